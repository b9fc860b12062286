package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Title screen drawing: the opening transition, layers, wrapped and scrolled text, icon lists.
 */
public final class Gfx {

  private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

  /** Frames each transition type runs. */
  private static final int[] DURATIONS = { 36 };

  /** 0: bars that open from the middle. */
  public static int transitionType;

  // frames the transition has drawn, -1 when none runs
  private static int step = -1;

  private static int layerY;

  // wrapped lines of each scrolled text, kept from prepare() to release()
  private static Hashtable wrapped;

  public static void prepare() {
    wrapped = new Hashtable();
  }

  public static void release() {
    wrapped = null;
  }

  public static void openTransition() {
    step = 0;
  }

  public static void stopTransition() {
    step = -1;
  }

  public static int duration(int type) {
    return DURATIONS[type];
  }

  public static int transitionFrames() {
    return duration(transitionType);
  }

  /** Draws the running transition over the area in color and advances it a frame. */
  public static void drawOverlay(Graphics g, int x, int y, int w, int h, int color) {
    int total = transitionFrames();
    if (step >= 0 && step < total) {
      int bar = h / 2 * (total - step++) / total;
      g.setColor(color);
      g.fillRect(x, y, w, bar);
      g.fillRect(x, y + h - bar, w, bar);
    }
  }

  /** Moves drawing down by dy until endLayer; clip keeps it on the screen. */
  public static void beginLayer(Graphics g, int dy, boolean clip) {
    layerY = dy;
    g.translate(0, dy);
    if (clip) {
      g.clipRect(0, 0, Device.width, Device.height - dy);
    }
  }

  public static void endLayer(Graphics g) {
    g.translate(0, -layerY);
    g.setClip(0, 0, Device.width, Device.height);
  }

  /**
   * Draws s in color (0 keeps the Graphics colour), wrapped at width w unless w is 0, at most
   * maxLines lines unless that is 0.
   */
  public static void drawText(String s, int w, int color, int maxLines, Graphics g, int x, int y, Font f) {
    if (color != 0) {
      g.setColor(color);
    }
    g.setFont(f);
    Vector lines = wrap(s, w, f);
    for (int i = 0; i < lines.size() && (maxLines == 0 || i < maxLines); i++) {
      g.drawString((String) lines.elementAt(i), x, y + i * f.getHeight(), TOP_LEFT);
    }
  }

  public static int textWidth(String s) {
    return Device.font.stringWidth(s);
  }

  /**
   * Draws up to rows icons from row first, each dy lower and dx further right. Row r shows frame
   * frames[2r + 1], the selected row frames[2r] in the first half of every 2 * blink ticks.
   */
  public static void drawIconList(Graphics g, int tick, int selected, int x, int y, byte[] frames, int image,
          int dy, int dx, int rows, int blink, int first) {
    Sprite icons = Resources.image(image);
    for (int r = first; r < first + rows && 2 * r < frames.length; r++) {
      int on = r == selected && tick / blink % 2 == 0 ? 0 : 1;
      icons.drawFrame(g, frames[2 * r + on] & 255, x + (r - first) * dx, y + (r - first) * dy);
    }
  }

  /**
   * Fills the area and draws text wrapped to it from line first, in the lines that fit above its
   * bottom 24 pixels. Returns the number of lines.
   */
  public static int drawScrollText(Graphics g, int x, int y, int w, int h, String text, int first) {
    Vector lines = (Vector) wrapped.get(text);
    if (lines == null) {
      lines = wrap(text, w - 8, Device.font);
      wrapped.put(text, lines);
    }
    g.setColor(0);
    g.fillRect(x, y, w, h);
    g.setColor(0xFFFFFF);
    g.setFont(Device.font);
    for (int i = first; i < lines.size() && (i - first + 1) * Device.lineHeight <= h - 24; i++) {
      g.drawString((String) lines.elementAt(i), x + 4, y + (i - first) * Device.lineHeight, TOP_LEFT);
    }
    return lines.size();
  }

  // breaks at '\n' and, when w is not 0, before the character that would pass w
  private static Vector wrap(String s, int w, Font f) {
    Vector lines = new Vector();
    int start = 0;
    for (int i = 0; i <= s.length(); i++) {
      if (i == s.length() || s.charAt(i) == '\n') {
        lines.addElement(s.substring(start, i));
        start = i + 1;
      } else if (w > 0 && i > start && f.substringWidth(s, start, i - start + 1) > w) {
        lines.addElement(s.substring(start, i));
        start = i;
      }
    }
    return lines;
  }
}
