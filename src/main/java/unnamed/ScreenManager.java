package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Holds the current screen. The screens the title hands over to (the game, screens 11 and 12) are
 * not part of this program: a hand-over leaves the current screen, keeps its arguments in handed
 * and shows no screen.
 */
public final class ScreenManager {

  /** The MIDlet's "cmcc" app property, when the JAD or manifest sets it. */
  public Hashtable appProps = new Hashtable();

  public Screen current;

  public Object[] handed;

  private final MIDlet midlet;

  public ScreenManager(MIDlet midlet) {
    this.midlet = midlet;
    String cmcc = midlet.getAppProperty("cmcc");
    if (cmcc != null) {
      appProps.put("cmcc", cmcc);
    }
  }

  /** Leaves the current screen and makes s current; null shows none. */
  public void show(Screen s) {
    if (current != null) {
      current.setActive(false);
    }
    current = s;
    if (s != null) {
      s.setActive(true);
    }
  }

  public void exitApp() {
    show(null);
    Engine.stop();
    midlet.notifyDestroyed();
  }

  public void showScreen(int mode, int id) {
    handOver(new Object[] { new Integer(mode), new Integer(id) });
  }

  public void startGame(String[] script, boolean resumed) {
    handOver(new Object[] { script, new Boolean(resumed) });
  }

  public void resumeGame(int mode, int id, String name, Object data, boolean resumed) {
    handOver(new Object[] { new Integer(mode), new Integer(id), name, data, new Boolean(resumed) });
  }

  private void handOver(Object[] args) {
    handed = args;
    show(null);
  }
}
