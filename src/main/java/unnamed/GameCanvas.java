package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import engine.GameMIDlet;

/**
 * The game's one Displayable: loads the settings, shows the title screen, paints the current
 * screen and turns keys and touches into Keys.
 */
public final class GameCanvas extends Canvas {

  /** 0 off, 1 low, 2 high; the title's volume page sets it. */
  public static int volumeLevel;

  public static boolean useProxy;

  final ScreenManager manager;

  public GameCanvas(GameMIDlet midlet) {
    setFullScreenMode(true);
    GameConfig.load();
    volumeLevel = GameConfig.musicOn ? 1 : 0;
    manager = new ScreenManager(midlet);
    manager.show(new MainMenuScreen(manager));
  }

  public void showNotify() {
    Engine.start(this);
    Sound.pause(false);
  }

  public void hideNotify() {
    Engine.stop();
    Sound.pause(true);
  }

  protected void paint(Graphics g) {
    Screen s = manager.current;
    if (s != null) {
      s.paint(g);
    } else {
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  protected void keyPressed(int code) {
    Keys.set(key(code), true);
  }

  protected void keyReleased(int code) {
    Keys.set(key(code), false);
  }

  // left soft key (-6) is OK, right soft key (-7) cancel
  private int key(int code) {
    if (code == -6 || code == -7) {
      return -6 - code;
    }
    int a = getGameAction(code);
    return a == FIRE ? 0 : a == UP ? 2 : a == DOWN ? 3 : -1;
  }

  /**
   * The bottom-left area is OK and the bottom-right cancel, as the tutorial shows; above them the
   * upper half is up and the lower half down.
   */
  protected void pointerPressed(int x, int y) {
    Keys.set(y >= Device.height - 61 ? (x < Device.width / 2 ? 0 : 1) : y < Device.height / 2 ? 2 : 3, true);
  }

  protected void pointerReleased(int x, int y) {
    Keys.clear();
  }
}
