package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen the ScreenManager shows: updated once a frame, then painted.
 */
public abstract class Screen {

  public ScreenManager host;

  public Screen(ScreenManager host) {
    this.host = host;
  }

  /** Called with true when the screen becomes current, with false when it is left. */
  public abstract void setActive(boolean active);

  public abstract void update();

  public abstract void paint(Graphics g);

  /** Draws menu page level itself; false leaves it to the menu. */
  public abstract boolean paintPage(Graphics g, int level);

  public abstract boolean isState(int state);
}
