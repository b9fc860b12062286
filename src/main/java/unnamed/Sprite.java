/*
 * Draws one frame of an image cut into equal-width frames side by side, using drawRegion from the
 * frame's top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image of equally wide frames side by side.
 */
public final class Sprite {

  private final Image image;

  private final int frameWidth;

  Sprite(Image image, int frames) {
    this.image = image;
    // This is integer division: a 10-pixel image with 4 frames gives width 2 and leaves 2 pixels
    // unused.
    frameWidth = image.getWidth() / frames;
  }

  public int getWidth() {
    return frameWidth;
  }

  public void draw(Graphics g, int x, int y) {
    drawFrame(g, 0, x, y);
  }

  public void drawFrame(Graphics g, int frame, int x, int y) {
    g.drawRegion(image, frame * frameWidth, 0, frameWidth, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
