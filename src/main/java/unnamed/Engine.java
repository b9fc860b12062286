/*
 * Runs the frame loop on its own thread. Each pass updates the current screen, repaints and waits
 * for that paint, then sleeps out the rest of the frame. The static thread field is also the run
 * flag: stop clears it, and the loop ends once the pass under way finishes.
 */
package unnamed;

/**
 * The frame loop: updates the current screen, then repaints, every FRAME_MS milliseconds.
 */
public final class Engine implements Runnable {

  private static final int FRAME_MS = 40;

  private static Thread thread;

  private final GameCanvas canvas;

  private Engine(GameCanvas canvas) {
    this.canvas = canvas;
  }

  /** True while the loop runs. */
  public static boolean isReady() {
    return thread != null;
  }

  static void start(GameCanvas canvas) {
    if (thread == null) {
      thread = new Thread(new Engine(canvas));
      thread.start();
    }
  }

  static void stop() {
    thread = null;
  }

  public void run() {
    Thread self = Thread.currentThread();
    while (thread == self) {
      long end = System.currentTimeMillis() + FRAME_MS;
      Screen s = canvas.manager.current;
      if (s != null) {
        s.update();
      }
      canvas.repaint();
      canvas.serviceRepaints();
      long left = end - System.currentTimeMillis();
      try {
        // A frame that overran its 40 ms still sleeps 1 ms.
        Thread.sleep(left > 0 ? left : 1);
      } catch (InterruptedException e) {
      }
    }
  }
}
