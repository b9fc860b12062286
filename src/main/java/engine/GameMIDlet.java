/*
 * MIDlet entry point. The constructor stores the instance so the static openUrl can call
 * platformRequest. The first startApp initialises Device, creates the GameCanvas and makes it
 * current. Later startApp and pauseApp calls go to the canvas's showNotify and hideNotify.
 */
package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Device;
import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet {

    private GameCanvas canvas;

    private static GameMIDlet instance;

    public static boolean openUrl(String url) {
        try {
            // Any exception, including the NullPointerException thrown before a GameMIDlet exists,
            // is returned as false.
            return instance.platformRequest(url);
        } catch (Exception e) {
            return false;
        }
    }

    public GameMIDlet() {
        instance = this;
    }

    public void startApp() {
        if (canvas == null) {
            try {
                Device.init();
                canvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(canvas);
            } catch (Exception e) {
                notifyDestroyed();
            }
        } else {
            canvas.showNotify();
        }
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }
}
