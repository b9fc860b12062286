package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * What the phone offers, read once by init() before the first screen is built.
 */
public final class Device {

  public static int width;
  public static int height;
  /** Width of one CJK character in the default font. */
  public static int charWidth;
  public static int lineHeight;
  public static Font font;
  public static boolean touchScreen;
  public static boolean hasKeypad;

  public static void init() {
    Canvas c = new Canvas() {
      protected void paint(Graphics g) {
      }
    };
    c.setFullScreenMode(true);
    width = c.getWidth();
    height = c.getHeight();
    touchScreen = c.hasPointerEvents();
    // Full-touch phones report a keyboard type of "None".
    hasKeypad = !"None".equals(System.getProperty("com.nokia.keyboard.type"));
    font = Font.getDefaultFont();
    charWidth = font.charWidth('\u4e00');
    lineHeight = font.getHeight();
  }
}
