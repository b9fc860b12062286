package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Texts from GameConfig's text table and images from the jar, kept until released.
 */
public final class Resources {

  public static final int TXT_BACK = 1;
  public static final int TXT_PROMPT = 2;

  public static final int IMG_SCROLL_BG = 0;
  public static final int IMG_ANIM_LEFT = 1;
  public static final int IMG_ANIM_RIGHT = 2;
  public static final int IMG_MOVER = 3;
  public static final int IMG_PROMPT = 4;
  public static final int IMG_TITLE = 5;
  public static final int IMG_LOGO = 6;
  public static final int IMG_MENU_ICONS = 7;

  /** Frames side by side in each image. */
  private static final int[] FRAMES = { 1, 4, 4, 1, 1, 1, 1, 256 };

  private static final Sprite[] images = new Sprite[FRAMES.length];

  public static String text(int id) {
    return GameConfig.textTable[id];
  }

  /** Image id, loaded from "/" + id + ".png" on first use. */
  public static Sprite image(int id) {
    if (images[id] == null) {
      try {
        images[id] = new Sprite(Image.createImage("/" + id + ".png"), FRAMES[id]);
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }
    return images[id];
  }

  public static void release(int id) {
    images[id] = null;
  }
}
