/*
 * Drives the title screen through MicroEmulator with no window. The MIDlet starts once, and most
 * tests put a fresh MainMenuScreen behind a Stepper that the engine's thread calls once a frame.
 * Two semaphores make the test and the engine take turns, so frames(n) runs exactly n updates and
 * paints while the test sets keys between them. Tests share static state: Keys, GameConfig and
 * GameCanvas fields, Storage and record stores. Some restore what they change in finally blocks,
 * and the exit test ends the MIDlet and starts another.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import engine.GameMIDlet;

/**
 * Starts the MIDlet in MicroEmulator with no window; each test shows a new title screen as
 * GameCanvas does and runs its frames one at a time on the engine's thread.
 */
public class GameTest {

  static GameMIDlet midlet;
  static GameCanvas canvas;
  static Screen firstScreen;

  static MainMenuScreen title;
  /**
   * go lets the engine's thread run one frame, and done reports that frame finished. Both start
   * with no permits, so the engine blocks in Stepper.update until frames releases go.
   */
  static final Semaphore go = new Semaphore(0);
  static final Semaphore done = new Semaphore(0);
  /**
   * Made once and reused by every show, which keeps it bound to the manager it was built with.
   */
  static Screen stepper;

  @BeforeClass
  public static void start() throws InterruptedException {
    assertFalse(GameMIDlet.openUrl("http://localhost/"));
    startMIDlet();
  }

  static void startMIDlet() throws InterruptedException {
    canvas = null;
    // The system class loader is the app loader, so the test reads the same static fields as the
    // MIDlet. The 240 by 320 screen is what startsOnTheTitle checks through Device.width.
    Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "engine.GameMIDlet" });
    // Polls up to 100 times, 100 ms apart (about 10 seconds), until the MIDlet's GameCanvas is the
    // current Displayable.
    for (int i = 0; i < 100 && canvas == null; i++) {
      Thread.sleep(100);
      midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
      canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }
    // Saved before any test replaces the screen, so the first test can check what GameCanvas
    // showed itself.
    firstScreen = canvas.manager.current;
  }

  /**
   * Stands in the manager for the title, so that the engine's thread runs each frame of it when
   * frames() asks.
   */
  static class Stepper extends Screen {
    /**
     * An offscreen image the title paints into, so painting also runs on the engine's thread
     * inside update.
     */
    final Graphics g = Image.createImage(Device.width, Device.height).getGraphics();

    Stepper() {
      super(canvas.manager);
    }

    public void update() {
      // Blocks the engine's thread until frames releases a permit, so the title runs no frame the
      // test did not ask for.
      go.acquireUninterruptibly();
      title.update();
      title.paint(g);
      done.release();
    }

    public void setActive(boolean active) {
      // Forwards to whichever title is current, so the title's own activation and leave logic
      // runs.
      title.setActive(active);
    }

    /**
     * Left empty because the title was already painted into the offscreen image during update.
     */
    public void paint(Graphics g) {
    }

    public boolean paintPage(Graphics g, int level) {
      return false;
    }

    public boolean isState(int state) {
      return false;
    }
  }

  /** Leaves the screen shown before and shows a new title screen. */
  void show(boolean started) {
    // Engine.start does nothing while a thread exists, so this only restarts a stopped engine; it
    // also resumes sound.
    canvas.showNotify();
    // Leaving through Stepper calls the previous title's setActive(false) before the new title
    // exists.
    canvas.manager.show(null);
    title = new MainMenuScreen(canvas.manager);
    canvas.manager.show(stepper == null ? stepper = new Stepper() : stepper);
    MainMenuScreen.started = started;
  }

  void frames(int n) {
    for (int i = 0; i < n; i++) {
      go.release();
      // Waits up to 5 seconds, so a frame that never runs fails here instead of hanging.
      assertTrue("a frame ran", tryAcquire());
    }
  }

  boolean tryAcquire() {
    try {
      return done.tryAcquire(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      return false;
    }
  }

  /** A frame with no key, then one with key held. */
  void press(int key) {
    // The key-free frame comes first because Menu.poll acts only on keys not held at its last
    // poll.
    frames(1);
    Keys.set(key, true);
    frames(1);
    // Released straight away, so the next press of the same key counts as new.
    Keys.set(key, false);
  }

  /** Answers nothing: any key opens the menu, then waits out the opening transition. */
  void openMenu() {
    show(true);
    press(3);
    frames(Gfx.transitionFrames());
  }

  /** Moves down to row and presses OK; the page the row opens is open after one more frame. */
  void choose(int row) {
    for (int i = 0; i < row; i++) {
      press(3);
    }
    press(0);
  }

  int field(String name) throws Exception {
    Field f = MainMenuScreen.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.getInt(title);
  }

  @Test
  public void startsOnTheTitleWithTheSettingsLoaded() {
    assertTrue(firstScreen instanceof MainMenuScreen);
    assertEquals(240, Device.width);
    assertEquals(8, GameConfig.itemNames.length);
    assertEquals("http://localhost/", GameConfig.baseUrl);
    assertEquals("Back", Resources.text(Resources.TXT_BACK));
    assertEquals(GameConfig.itemNames.length, GameConfig.extraValues.length);
    assertNotNull(GameConfig.notice);
    // GameData keeps every byte left after the settings; the shipped cfg.bin leaves four.
    assertEquals(4, GameData.data.length);
  }

  @Test
  public void pauseStopsTheLoopAndResumeRestartsIt() {
    midlet.pauseApp();
    // isReady reads the static thread field, which Engine.stop sets to null.
    assertFalse(Engine.isReady());
    midlet.startApp();
    assertTrue(Engine.isReady());
  }

  @Test
  public void soundPromptTurnsSoundOnOrOff() {
    GameCanvas.volumeLevel = 0;
    show(false);
    // Up then OK must set level 1 and mark the prompt answered; down then OK below must set 0.
    press(2);
    press(0);
    assertTrue(MainMenuScreen.started);
    assertEquals(1, GameCanvas.volumeLevel);
    show(false);
    press(3);
    press(0);
    assertEquals(0, GameCanvas.volumeLevel);
  }

  @Test
  public void menuInputWaitsForTheOpeningTransition() {
    show(true);
    press(3);
    // This OK falls inside the transition and must be ignored, so only the OK after it hands over
    // and clears current.
    press(0);
    frames(Gfx.transitionFrames());
    assertNotNull(canvas.manager.current);
    press(0);
    assertNull(canvas.manager.current);
  }

  @Test
  public void newGameStartsTheGameFromSlotZero() {
    // Slot 2 is set first, so the check that new game resets the current slot to 0 means
    // something.
    Storage.setCurrentSlot(2);
    openMenu();
    choose(0);
    assertNull(canvas.manager.current);
    assertEquals("0", ((String[]) canvas.manager.handed[0])[1]);
    assertEquals(0, Storage.getSlotValue(0));
  }

  @Test
  public void continueResumesAFilledSlotAndIgnoresAnEmptyOne() throws Exception {
    RecordStore rs = RecordStore.openRecordStore("record1", true);
    // Storage's slot layout: the long 7, the UTF label "Day 3" (length 5), then the UTF name "g1"
    // (length 2).
    byte[] save = { 0, 0, 0, 0, 0, 0, 0, 7, 0, 5, 'D', 'a', 'y', ' ', '3', 0, 2, 'g', '1' };
    rs.addRecord(save, 0, save.length);
    rs.closeRecordStore();
    try {
      openMenu();
      choose(0); // a save present selects Continue
      frames(1);
      assertTrue(title.isState(1));
      choose(2);
      assertNotNull(canvas.manager.current);
      press(2);
      press(2);
      press(0);
      // The resumed game's name is the third handed argument and must come from record1.
      assertEquals("g1", canvas.manager.handed[2]);
    } finally {
      // Deleted even when an assertion fails, so later tests find no save.
      RecordStore.deleteRecordStore("record1");
    }
  }

  @Test
  public void volumePageSetsTheVolumeAndGoesBack() {
    GameCanvas.volumeLevel = 1;
    openMenu();
    choose(2);
    frames(1);
    choose(1);
    frames(1);
    assertEquals(2, GameCanvas.volumeLevel);
    assertTrue(title.isState(0));
  }

  @Test
  public void helpAndNoticeScrollALinePerPress() throws Exception {
    openMenu();
    choose(4);
    frames(1);
    press(3);
    // One down press must leave infoScroll at -1, so scrolling down lowers the value.
    assertEquals(-1, field("infoScroll"));
    press(0);
    frames(1);
    assertTrue(title.isState(0));
    choose(1);
    frames(1);
    press(3);
    assertEquals(-1, field("noticeScroll"));
  }

  @Test
  public void networkPageSetsTheProxy() {
    GameCanvas.useProxy = false;
    openMenu();
    choose(3);
    frames(1);
    choose(1);
    assertTrue(GameCanvas.useProxy);
  }

  @Test
  public void moreShowsScreenTwelve() {
    openMenu();
    choose(6);
    // handed[1] holds the Integer id from showScreen, which equals the autoboxed 12.
    assertEquals(12, canvas.manager.handed[1]);
  }

  @Test
  public void exitShowsScreenElevenWithCmccElseEndsTheMIDlet() throws Exception {
    // With the cmcc property set, exit must hand over screen 11; without it, exit must stop the
    // engine and end the MIDlet.
    canvas.manager.appProps.put("cmcc", "1");
    openMenu();
    choose(7);
    assertEquals(11, canvas.manager.handed[1]);
    canvas.manager.appProps.remove("cmcc");
    openMenu();
    choose(7);
    assertFalse(Engine.isReady());
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    // The ended MIDlet's manager is gone, so stepper is cleared and a new MIDlet is started; the
    // next show then builds a Stepper on the new manager.
    stepper = null;
    startMIDlet();
  }

  @Test
  public void leavingTheTitleAnswersThePromptForLaterVisits() {
    show(false);
    // Leaving and showing the same title again without answering the prompt; choosing row 0
    // afterwards must start a script whose first entry is trigger.
    canvas.manager.show(null);
    canvas.manager.show(stepper);
    press(3);
    frames(Gfx.transitionFrames());
    choose(0);
    assertEquals("trigger", ((String[]) canvas.manager.handed[0])[0]);
  }

  @Test
  public void loadThrowsOnABrokenFileAndKeepsWhatItReadBefore() throws Exception {
    Path cfg = Paths.get(GameConfig.class.getResource("/cfg.bin").toURI());
    Path extra = Paths.get(GameConfig.class.getResource("/exdata.bin").toURI());
    byte[] shipped = Files.readAllBytes(cfg);
    byte[] shippedExtra = Files.readAllBytes(extra);
    String notice = GameConfig.notice;
    try {
      // Keeps the 4-byte header and half of the body, then rewrites the header as the new length.
      // For example, 104 bytes become 54 with header 50, so the length agrees but the data ends
      // early.
      byte[] half = Arrays.copyOf(shipped, 4 + (shipped.length - 4) / 2);
      ByteBuffer.wrap(half).putInt(half.length - 4);
      Files.write(cfg, half);
      GameConfig.baseUrl = null;
      assertThrows(EOFException.class, GameConfig::load);
      // baseUrl is read before the data runs out, so load sets it again even though it throws.
      assertEquals("http://localhost/", GameConfig.baseUrl);

      byte[] otherMask = shipped.clone();
      for (int i = 4; i < otherMask.length; i++) {
        // Flips bit 0x40 in every byte after the header; load must still throw EOFException.
        otherMask[i] ^= 0x40;
      }
      Files.write(cfg, otherMask);
      assertThrows(EOFException.class, GameConfig::load);

      Files.write(cfg, shipped);
      byte[] negative = shippedExtra.clone();
      int at = 2 + notice.length();
      negative[4 + at] = (byte) (0x80 ^ "XianLv".charAt(at % 6));
      Files.write(extra, negative);
      GameConfig.notice = null;
      // notice is read before the failing read, so it must be set again although load throws.
      assertThrows(NegativeArraySizeException.class, GameConfig::load);
      assertEquals(notice, GameConfig.notice);
    } finally {
      Files.write(cfg, shipped);
      Files.write(extra, shippedExtra);
      // Reloads the shipped files so later tests see the normal settings.
      GameConfig.load();
    }
  }

  @Test
  public void loadReadsFilesThatArriveAByteAtATime() throws Exception {
    URL classes = GameConfig.class.getProtectionDomain().getCodeSource().getLocation();
    // Parented to the platform loader so GameConfig is defined again with its own statics. Every
    // read returns at most one byte, so load must fill its buffers in a loop.
    ClassLoader byteAtATime = new URLClassLoader(new URL[] {classes},
        ClassLoader.getPlatformClassLoader()) {
      @Override
      public InputStream getResourceAsStream(String name) {
        return new FilterInputStream(super.getResourceAsStream(name)) {
          @Override
          public int read(byte[] b, int off, int len) throws IOException {
            return super.read(b, off, Math.min(len, 1));
          }
        };
      }
    };
    Class<?> config = byteAtATime.loadClass(GameConfig.class.getName());
    config.getMethod("load").invoke(null);
    assertEquals(GameConfig.baseUrl, config.getField("baseUrl").get(null));
    assertEquals(GameConfig.notice, config.getField("notice").get(null));
  }

  @Test
  public void textScrollStaysWithinItsLines() throws Exception {
    String notice = GameConfig.notice;
    openMenu();
    choose(4);
    frames(1);
    press(2);
    assertEquals(0, field("infoScroll"));
    // last is the lowest scroll: the lines that fit above the bottom 24 pixels minus the title's
    // line count. For example, height 320 with line height 16 fits 18 lines, so a 30-line title
    // gives -12.
    int last = (Device.height - 24) / Device.lineHeight - GameConfig.title.split("\n").length;
    // Presses one down beyond -last, to check that scrolling stops at last.
    for (int i = 0; i <= -last; i++) {
      press(3);
    }
    assertEquals(last, field("infoScroll"));
    press(0);
    // A one-line notice fits, so a down press must leave noticeScroll at 0.
    GameConfig.notice = "fits";
    try {
      choose(1);
      frames(1);
      press(3);
      assertEquals(0, field("noticeScroll"));
    } finally {
      GameConfig.notice = notice;
    }
  }

  @Test
  public void cancelGoesBackFromAPageAndStaysAtTheRoot() {
    GameCanvas.volumeLevel = 1;
    openMenu();
    // Cancel at the root must keep state 0; on the volume page, down then cancel must go back
    // without changing volumeLevel.
    press(1);
    frames(1);
    assertTrue(title.isState(0));
    choose(2);
    frames(1);
    press(3);
    press(1);
    frames(1);
    assertTrue(title.isState(0));
    assertEquals(1, GameCanvas.volumeLevel);
  }

  @Test
  public void touchAreasAreKeys() {
    show(true);
    // On 240 by 320, the bottom 61 pixels split at x 120 into OK and cancel, and y below 160 is
    // up. y 250 lies between 160 and 259, so it is down.
    int[][] touches = { { 10, Device.height - 10, 0 }, { Device.width - 10, Device.height - 10, 1 },
                        { 10, 10, 2 }, { 10, Device.height - 70, 3 } };
    for (int[] t : touches) {
      canvas.pointerPressed(t[0], t[1]);
      assertEquals(t[2], Keys.getPressed());
      canvas.pointerReleased(t[0], t[1]);
      // pointerReleased clears every key, not only the one pressed.
      assertEquals(-1, Keys.getPressed());
    }
  }
}
