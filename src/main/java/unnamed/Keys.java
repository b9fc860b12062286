package unnamed;

/**
 * Logical keys held now: 0 OK, 1 cancel, 2 up, 3 down.
 */
public final class Keys {

  private static int held;

  public static void clear() {
    held = 0;
  }

  public static boolean isPressed(int key) {
    return (held & 1 << key) != 0;
  }

  /** The lowest held key, -1 when none. */
  public static int getPressed() {
    for (int k = 0; k < 4; k++) {
      if (isPressed(k)) {
        return k;
      }
    }
    return -1;
  }

  static void set(int key, boolean down) {
    if (key >= 0) {
      held = down ? held | 1 << key : held & ~(1 << key);
    }
  }
}
