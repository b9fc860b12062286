/*
 * Constants: two class names, five flag bits with their indices, two codes and two counts.
 */
package unnamed;

public interface ConfigTables {
  String[] CLASS_NAMES = { "XMessage", "XConnection" };

  byte[] FLAG_BITS = { 0, 2, 4, 8, 16 };
  byte[] FLAG_INDICES = { 0, 1, 2, 3, 4 };
  int[] CODES = {29, 38 };
  int[] COUNTS = {2, 1};
}
