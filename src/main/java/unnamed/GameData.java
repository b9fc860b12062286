package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The game's own data: what follows levelData in cfg.bin, kept whole for the game.
 */
public final class GameData {

  public static byte[] data;

  public static void read(DataInputStream in) throws IOException {
    data = new byte[in.available()];
    in.readFully(data);
  }
}
