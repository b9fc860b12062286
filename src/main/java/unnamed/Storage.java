package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Resource streams, menu rows and save slots. Save slot n (1 to 3) is the first record of the
 * record store "record" + n: a long value, a UTF label and the UTF name of the saved game.
 */
public final class Storage {

  public static DataInputStream openStream;

  private static long currentSlot;

  public static void open(String dir, String name) {
    openStream = new DataInputStream(Storage.class.getResourceAsStream(dir + name));
  }

  public static void close() throws IOException {
    openStream.close();
  }

  /** One row per text; ids null gives every row -1. */
  public static void addMenuItems(Vector items, String[] texts, String[] texts2, int[] ids) {
    for (int i = 0; i < texts.length; i++) {
      items.addElement(new MenuItem(texts[i], texts2 == null ? null : texts2[i], ids == null ? -1 : ids[i]));
    }
  }

  /** The store's first record, null when the store does not exist. */
  public static byte[] findRecord(String name) {
    try {
      RecordStore rs = RecordStore.openRecordStore(name, false);
      try {
        return rs.getRecord(1);
      } finally {
        rs.closeRecordStore();
      }
    } catch (Exception e) {
      return null;
    }
  }

  /** Slot n's value, 0 when empty; slot 0 is the current slot. */
  public static long getSlotValue(int n) {
    if (n == 0) {
      return currentSlot;
    }
    try {
      return slot(n).readLong();
    } catch (Exception e) {
      return 0L;
    }
  }

  public static String getSlotLabel(int n) {
    return loadSlot(n, null, 1);
  }

  public static void setCurrentSlot(long n) {
    currentSlot = n;
  }

  /** The saved game's name read from in, or from slot n when in is null; null for an empty slot. */
  public static String loadSlot(int n, DataInputStream in) {
    return loadSlot(n, in, 2);
  }

  private static String loadSlot(int n, DataInputStream in, int field) {
    try {
      if (in == null) {
        in = slot(n);
      }
      in.readLong();
      String s = in.readUTF();
      return field == 1 ? s : in.readUTF();
    } catch (Exception e) {
      return null;
    }
  }

  // throws NullPointerException for an empty slot
  private static DataInputStream slot(int n) {
    return new DataInputStream(new ByteArrayInputStream(findRecord("record" + n)));
  }
}
