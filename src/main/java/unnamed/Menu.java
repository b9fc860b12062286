package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Pages of MenuItems opened one above another: page is the depth open now and get(level, 0) the
 * page open at a depth. A chosen row opens the page its id names on the next poll, so the screen
 * reads the choice first.
 */
public final class Menu {

  public int page;

  /** Set by the screen: cancel does nothing at the root. */
  public boolean atRoot;

  /** Set to 1 to go back to the page before on the next poll. */
  public int back;

  /** Scroll of the open page. */
  public int scroll;

  /** Top and height of the page drawn last. */
  public int top;

  public int height;

  private final Vector[] pages;

  /** Per page: [0] width, [1] visible rows, [5] x and [6] y, -1 centres. */
  private final int[][] layouts;

  private final int[] open;

  private final int[] selected;

  private final int[] scrolls;

  private int next = -1;

  private int held;

  public Menu(Vector[] pages, int[][] layouts) {
    this.pages = pages;
    this.layouts = layouts;
    open = new int[pages.length];
    selected = new int[pages.length];
    scrolls = new int[pages.length];
  }

  /** Reads the keys pressed since the last poll: 0 nothing, 1 moved, 2 chosen, 3 cancelled. */
  public int poll() {
    if (back > 0) {
      if (page > 0) {
        page--;
      }
      back = 0;
    } else if (next >= 0) {
      open[++page] = next;
      next = -1;
    }
    int p = open[page];
    int row = selected[p];
    scroll = scrolls[p];
    int keys = 0;
    for (int k = 3; k >= 0; k--) {
      keys = keys << 1 | (Keys.isPressed(k) ? 1 : 0);
    }
    int pressed = keys & ~held;
    held = keys;
    if ((pressed & 1) != 0 && row >= 0) {
      next = ((MenuItem) pages[p].elementAt(row)).id;
      return 2;
    } else if ((pressed & 2) != 0 && !atRoot) {
      back = 1;
      return 3;
    } else if ((pressed & 4) != 0 && row > 0) {
      select(p, row - 1);
    } else if ((pressed & 8) != 0 && row < pages[p].size() - 1) {
      select(p, row + 1);
    } else {
      return 0;
    }
    return 1;
  }

  /** Field 0: the page open at depth level, 1: its selected row, 2: its scroll. */
  public int get(int level, int field) {
    int p = open[level];
    return field == 0 ? p : field == 1 ? selected[p] : scrolls[p];
  }

  /** Selects a row of page p, -1 none, and scrolls it into view. */
  public void select(int p, int row) {
    int rows = layouts[p][1];
    selected[p] = row;
    if (row < scrolls[p]) {
      scrolls[p] = Math.max(row, 0);
    } else if (row >= scrolls[p] + rows) {
      scrolls[p] = row - rows + 1;
    }
    scroll = scrolls[open[page]];
  }

  /** Draws the open pages from depth 0 up, each one the screen's paintPage does not draw. */
  public void paint(Screen screen, Graphics g) {
    for (int level = 0; level <= page; level++) {
      if (!screen.paintPage(g, level)) {
        drawPage(g, open[level]);
      }
    }
  }

  private void drawPage(Graphics g, int p) {
    int[] layout = layouts[p];
    int rowHeight = Device.lineHeight + 4;
    height = layout[1] * rowHeight;
    int x = layout[5] < 0 ? (Device.width - layout[0]) / 2 : layout[5];
    top = layout[6] < 0 ? (Device.height - height) / 2 : layout[6];
    g.setColor(0x303050);
    g.fillRect(x, top, layout[0], height);
    g.setFont(Device.font);
    for (int r = scrolls[p]; r < pages[p].size() && r < scrolls[p] + layout[1]; r++) {
      int y = top + (r - scrolls[p]) * rowHeight;
      g.setColor(0xFFCC00);
      if (r == selected[p]) {
        g.fillRect(x, y, layout[0], rowHeight);
        g.setColor(0);
      }
      g.drawString(((MenuItem) pages[p].elementAt(r)).text, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
    }
  }
}
