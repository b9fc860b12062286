/*
 * Loads the game's static configuration from two bundled resources, cfg.bin and exdata.bin, into
 * public static fields. Each resource is read as a length int followed by that many bytes. The
 * bytes are XORed in place with a repeating key and then parsed in order with a DataInputStream.
 * load must run before any of these fields is read, and it ends by passing the same stream to
 * GameData.read and then calling loadExtra. Fields are read in a fixed sequence, so adding or
 * moving one means changing the data files to match.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameConfig {

   public static String[] labels;

   public static int[] itemIds;

   public static int[] itemLevels;

   /**
    * Read as a signed byte; zero or a negative value leaves the four slot arrays null.
    */
   private static byte slotCount;

   public static String[] itemNames;

   private static String[] slotNames;

   private static String[] slotFiles;

   private static int[] slotSizes;

   private static boolean[] slotLocked;

   public static int maxLevel;

   public static String title;

   public static String subtitle;

   public static String[] hints;

   public static short[][] tileData;

   public static int[][] levelData;

   static String[] textTable;

   public static boolean enabled;

   public static String baseUrl;

   public static int[] extraValues;

   public static boolean musicOn;

   public static String notice;

   public static void load() {

      try {
         byte[] key = "XianLv".getBytes();
         byte[] data;
         // Storage.open exposes the resource as Storage.openStream; its first int sizes the buffer
         // exactly, and readFully throws EOFException if fewer bytes follow.
         Storage.open("/", "cfg.bin");
         data = new byte[Storage.openStream.readInt()];
         Storage.openStream.readFully(data);
         Storage.close();
         // Unmasking must finish before the DataInputStream below is built over the buffer,
         // because every read after that sees the decoded bytes.
         xorUnmask(data, key);

         DataInputStream in = new DataInputStream(
                 new ByteArrayInputStream(data));

         slotCount = in.readByte();
         if (slotCount > 0) {
            slotNames = new String[slotCount];
            slotFiles = new String[slotCount];
            slotSizes = new int[slotCount];
            slotLocked = new boolean[slotCount];
            int i = 0;
            while (i < slotCount) {
               slotNames[i] = in.readUTF();
               slotFiles[i] = in.readUTF();
               slotSizes[i] = in.readInt();
               slotLocked[i] = in.readBoolean();
               i++;
            }
         }
         musicOn = in.readBoolean();
         maxLevel = in.readInt();
         baseUrl = in.readUTF();
         // These values are read and discarded so that every later field still starts at its
         // offset in the stream.
         in.readUTF();
         in.readUTF();
         enabled = in.readBoolean();
         in.readUTF();
         in.readBoolean();
         in.readInt();
         in.readInt();
         in.readInt();
         // Each list is a count int followed by that many entries; a negative count makes the
         // array allocation throw NegativeArraySizeException.
         int count = in.readInt();
         labels = new String[count];
         int i = 0;
         while (i < count) {
            labels[i] = in.readUTF();
            i++;
         }
         // Name, id and level are read together for each item, so the three arrays share one
         // index; MainMenuScreen uses itemLevels[selected] to choose what a menu entry does.
         int itemCount = in.readInt();
         itemNames = new String[itemCount];
         itemIds = new int[itemCount];
         itemLevels = new int[itemCount];
         i = 0;
         while (i < itemCount) {
            itemNames[i] = in.readUTF();
            itemIds[i] = in.readInt();
            itemLevels[i] = in.readInt();
            i++;
         }
         title = in.readUTF();
         subtitle = in.readUTF();
         count = in.readInt();
         hints = new String[count];
         i = 0;
         while (i < count) {
            hints[i] = in.readUTF();
            i++;
         }

         // index 0 of tileData and textTable stays unused
         int rows = in.readInt();
         // With rows = 3 the array has length 4 and tileId runs from 1 to 3, so an id indexes its
         // row directly.
         tileData = new short[rows + 1][];
         int tileId = 1;
         while (tileId < rows + 1) {
            int len = in.readInt();
            short[] row = new short[len];
            int j = 0;
            while (j < len) {
               row[j] = in.readShort();
               j++;
            }
            tileData[tileId] = row;
            tileId++;
         }

         count = in.readInt();
         textTable = new String[count + 1];
         i = 1;
         while (i < count + 1) {
            textTable[i] = in.readUTF();
            i++;
         }
         rows = in.readInt();
         // Unlike tileData and textTable, levelData is indexed from 0.
         levelData = new int[rows][];
         int lvl = 0;
         while (lvl < rows) {
            int[] frames = new int[in.readInt()];
            int f = 0;
            while (f < frames.length) {
               frames[f] = in.readInt();
               f++;
            }
            levelData[lvl] = frames;
            lvl++;
         }
         // GameData consumes the rest of the same decoded stream, so this call must stay after
         // every read above.
         GameData.read(in);
         in.close();

         loadExtra();
      } catch (Throwable t) {
         // rethrow passes any failure on unchanged, checked or not, so a missing or short resource
         // ends load with its own exception.
         throw rethrow(t);
      }
      return;
   }

   /**
    * Reads exdata.bin with the same length prefix and XOR step: a notice string, then a byte count
    * of unsigned-byte values, then one trailing byte that is read and dropped.
    */
   private static void loadExtra() throws IOException {
      byte[] key = "XianLv".getBytes();
      Storage.open("/", "exdata.bin");
      byte[] data = new byte[Storage.openStream.readInt()];
      Storage.openStream.readFully(data);
      Storage.openStream.close();
      xorUnmask(data, key);
      DataInputStream in = new DataInputStream(
              new ByteArrayInputStream(data));
      notice = in.readUTF();
      // The count is a signed byte, so at most 127 values. MainMenuScreen reads extraValues[i] for
      // each save menu item, so there must be at least that many.
      extraValues = new int[in.readByte()];
      int i = 0;
      while (i < extraValues.length) {
         extraValues[i] = in.readUnsignedByte();
         i++;
      }
      in.readUnsignedByte();
   }

   /**
    * XORs each byte in place with the key byte at its position modulo the key length. With a
    * six-byte key, data[7] uses key[1]. Running it twice restores the input.
    */
   private static void xorUnmask(byte[] data, byte[] key) {
      int len = data.length;
      int klen = key.length;
      int m = 0;
      int k = 0;
      while (k < len) {
         data[k] = (byte)(data[k] ^ key[m]);
         m++;
         if (m == klen) {
            m = 0;
         }
         k++;
      }
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
