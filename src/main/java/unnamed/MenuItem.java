package unnamed;

/**
 * A menu row: its text, a second text, and the page it opens (id, -1 none).
 */
public final class MenuItem {

  public String text;

  public String text2;

  public final int id;

  public int[] style = new int[4];

  public int icon;

  public MenuItem(String text, String text2, int id) {
    this.text = text;
    this.text2 = text2;
    this.id = id;
  }
}
