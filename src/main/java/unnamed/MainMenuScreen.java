/*
 * Title and main-menu screen: update advances state each frame and paint draws it. There are three
 * phases. The first is a two-step control tutorial, shown on touch screens without a keypad until
 * introPlayed is set. The second is a sound on/off prompt run by subMenu until started is set. The
 * third is the scrolling title scene, where a key press reveals mainMenu. For the main menu,
 * update branches on mainMenu.get(page, 0) and acts when poll returns 2. paintPage draws custom
 * content for some of those handler ids. setActive loads or frees resources around the screen's
 * use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Screen {

  /**
   * saveItems holds the configured items with their ids, and slotItems holds the three save slots.
   */
  private Vector saveItems = new Vector();
  private Vector slotItems = new Vector();

  private Vector mainItems = new Vector();
  private Vector soundItems = new Vector();
  private Vector networkItems = new Vector();
  private Vector backItems = new Vector();
  private final MenuItem backItem = new MenuItem(
          Resources.text(Resources.TXT_BACK),
          Resources.text(Resources.TXT_BACK), -1);
  /**
   * Six item lists are paired by position with six rows of eight layout ints; several entries
   * scale with Device.charWidth so they follow the font size.
   */
  private Menu mainMenu = new Menu(
          new Vector[] { this.saveItems, this.slotItems, mainItems, soundItems, networkItems, backItems },
          new int[][] { { 104, 3, 0, 1, 0, -1, -1, 0 },
                        {Device.charWidth * 3 + 56, 3, 0, 1, 0, -1, -1, 53 },
                        { 120, 1, 0, 1, 1, -1, -1, 0 },
                        { Device.charWidth * 3, 3, 0, 1, 1, -1, -1, 21 }, { Device.charWidth * 3, 2, 0, 1, 1, -1, -1, 21 }, { 120, 1, 0, 1, 1, -1,-1, 0 } });
  /**
   * Text drawn on handler 2's page and scrolled through infoScroll.
   */
  private String infoText = GameConfig.title;
  private int holdTicks = 0;
  /**
   * infoScroll is 0 with the text at the top and goes negative as it moves up; infoDir is -1, 0 or
   * 1 for the current step.
   */
  private int infoScroll;
  private int infoDir;
  private int infoTimer;
  private Vector audioItems = new Vector();
  private Menu subMenu = new Menu(new Vector[] { audioItems }, new int[][] { { (Device.charWidth << 2) + 8, 2, 0, 1, 1, -1, -1, 21 } });
  private int frameCounter;
  /**
   * Static, so it outlives this instance. It is set once the sound prompt is answered or the
   * screen is deactivated, and from then on both the prompt and the tutorial are skipped.
   */
  public static boolean started = false;
  private boolean introDone = false;

  /**
   * Static so the tutorial is shown only once per run, however many times the screen is rebuilt.
   */
  private static boolean introPlayed = false;
  private int introStep = 0;
  /**
   * The background strip moves left by scrollStep pixels every scrollInterval paints, which is one
   * pixel every second frame with these values.
   */
  private int scrollX = 0;
  private int scrollY = 80;
  private int scrollStep = 1;
  private int scrollInterval = 2;
  private int scrollTick = 0;
  /**
   * The moving sprite starts at x 150 and loses spriteStep each paint; spriteLimit sets where it
   * wraps.
   */
  private int spriteX = 150;
  private int spriteY = Device.height - 55;
  private int spriteStep = -1;
  private int spriteLimit = 50;
  /**
   * Two animation frame numbers per save item, filled in the constructor.
   */
  private byte[] iconFrames;
  /**
   * Scroll state for the notice page, used the same way as the info fields.
   */
  private int noticeScroll;
  private int noticeDir;
  private int noticeHold;
  private int noticeTimer;

  public MainMenuScreen(ScreenManager manager) {
    super(manager);
    Storage.addMenuItems(this.saveItems, GameConfig.itemNames, null, GameConfig.itemIds);
    // For extraValues[i] = 3, index 2i gets 7 and index 2i+1 gets 6; values above 63 wrap negative
    // in the byte cast.
    iconFrames = new byte[saveItems.size() << 1];
    for (int i = 0; i < saveItems.size(); i++) {
      iconFrames[ (i << 1) + 1] = (byte) (GameConfig.extraValues[i] << 1);
      iconFrames[ (i << 1)] = (byte) ( (GameConfig.extraValues[i] << 1) + 1);
    }
    // save slot list
    String[] arrayOfString = { "\u5b58\u6863\u4e00",
                               "\u5b58\u6863\u4e8c",
                               "\u5b58\u6863\u4e09"
    };
    Storage.addMenuItems(this.slotItems, arrayOfString, null, null);

    // Storage numbers slots 1 to 3 while the list is 0-based. A slot whose stored value is
    // positive shows its saved label, and its style[3] is set to 10.
    for (int j = 0; j < 3; j++) {
      MenuItem item = (MenuItem) this.slotItems.elementAt(j);
      if (Storage.getSlotValue(j + 1) > 0L) {
        item.text = Storage.getSlotLabel(j + 1);
        item.style[3] = 10;
      }
    }
    // The same backItem object sits in both mainItems and backItems, so a change to it shows on
    // both pages.
    this.backItem.icon = -1;
    this.mainItems.addElement(this.backItem);
    this.backItems.addElement(this.backItem);
    // volume list
    Storage.addMenuItems(this.soundItems, new String[] { "\u5173\u95ed",
                                         "\u8f83\u5c0f",
                                         "\u8f83\u5927"
    }, null, null);
    // network select list
    Storage.addMenuItems(this.networkItems, new String[] { "\u76f4\u8fde",
                                           "\u4ee3\u7406"
    }, null, null);
    // audio mode list
    Storage.addMenuItems(this.audioItems, new String[] { "\u5f00\u542f\u58f0\u97f3",
                                         "\u5173\u95ed\u58f0\u97f3"
    }, null, null);
    // Index 1 is preselected when volumeLevel is 0 and index 0 otherwise; update treats index 0 as
    // turning sound on.
    int j = GameCanvas.volumeLevel == 0 ? 1 : 0;
    this.subMenu.select(0, j);
  }

  /**
   * With true it picks the starting selection, clears keys, restarts music if the sound prompt was
   * already answered, prepares graphics and opens a transition. With false it stops sound, sets
   * started and frees the title images.
   */
  public final void setActive(boolean paramBoolean) {
    if (paramBoolean) {
      // If any of the three save records exists, page 0's selection moves to index 1.
      if ( (Storage.findRecord("record1") != null) || (Storage.findRecord("record2") != null) || (Storage.findRecord("record3") != null)) {
        this.mainMenu.select(0, 1);
      }
      Keys.clear();
      this.frameCounter = 0;
      // On the very first activation started is false, so music waits for the answer to update's
      // sound prompt.
      if (started) {
        Sound.play("0.mid", -1);
      }
      Gfx.prepare();
      System.gc();
      Gfx.openTransition();
      this.introDone = false;
    } else {
      Sound.stop();
      // Setting started here means a later activation skips the sound prompt.
      started = true;
      Keys.clear();
      Gfx.stopTransition();
      Resources.release(Resources.IMG_SCROLL_BG);
      Resources.release(Resources.IMG_SCROLL_BG);
      Resources.release(Resources.IMG_ANIM_LEFT);
      Resources.release(Resources.IMG_ANIM_RIGHT);
      Resources.release(Resources.IMG_MOVER);
      Resources.release(Resources.IMG_PROMPT);
      Resources.release(Resources.IMG_TITLE);
      Resources.release(Resources.IMG_LOGO);
      Resources.release(Resources.IMG_MENU_ICONS);
      System.gc();
      Gfx.release();
    }
  }

  public final void update() {
    int i;

    this.frameCounter += 1;
    // The tutorial branch runs only on a touch screen without a keypad while introPlayed is still
    // false.
    if ( (introPlayed) || (!Device.touchScreen) || (Device.hasKeypad)) {
      if (started) {
        if (this.introDone) {
          // frameCounter was reset when introDone became true, so menu input is ignored until
          // Engine.isReady and Gfx.duration frames of the transition have passed.
          if ( (Engine.isReady()) && (this.frameCounter > Gfx.duration(Gfx.transitionType))) {
            if (this.mainMenu.page == 0) {
              this.mainMenu.atRoot = true;
            } else {
              this.mainMenu.atRoot = false;
            }
            // j is the poll result, k the handler id of the current page and selected its
            // highlighted index; most cases act only when j is 2.
            int j = this.mainMenu.poll();
            int k= this.mainMenu.get(this.mainMenu.page, 0);
            int selected= this.mainMenu.get(this.mainMenu.page, 1);
            switch (k) {
            default:          break;
            case 0:
              if (j==2) {
                // The configured level, not the item's position, decides the action. Level 1
                // starts a new game with slot 0. Levels 2 and 3 move to the slot and volume pages
                // with the current value preselected. Levels 9 and 12 set the info and notice
                // timers. Level 10 needs a subtitle, and level 11 exits unless the app property is
                // present. Other levels do nothing.
                int m = GameConfig.itemLevels[selected];
                switch (m) {
                case 1:
                  Storage.setCurrentSlot(0L);
                  this.host.startGame(new String[] { "trigger", "0" }, false);
                  break;
                case 3:
                  this.mainMenu.select(3, GameCanvas.volumeLevel);
                  break;
                case 2:
                  // Slot values are 1-based, so a stored 2 preselects list index 1 and a stored 0
                  // gives -1.
                  this.mainMenu.select(1, (int)Storage.getSlotValue(0) - 1);
                  break;
                case 9:
                  this.infoTimer=1;
                  break;
                case 10:
                  if (GameConfig.subtitle!=null) {
                    this.host.showScreen(0, 12);
                  }
                  break;
                case 11:
                  if (this.host.appProps.get("cmcc") == null) {
                    this.host.exitApp();
                  } else {
                    this.host.showScreen(0, 11);
                  }
                  break;
                case 12:
                  this.noticeTimer = 1;
                }
              }
              break;
            case 1:
              if (j==2) {
                // List index 0 maps to Storage slot 1; if loadSlot returns null, nothing happens.
                String saved = Storage.loadSlot(selected + 1, null);
                if (saved != null) {
                  this.host.resumeGame(-1, 0, saved, null, true);
                }
              }
              break;
            case 3:
              if (j==2) {
                // Volume index 0, 1 or 2 becomes 0, 33 or 66, and the level is saved so the audio
                // prompt and this list stay in step.
                Sound.setVolume(selected * 33);
                Sound.play("0.mid", -1);
                GameCanvas.volumeLevel = selected;
                this.mainMenu.back = 1;
              }
              break;
            case 2:
              // A new press sets holdTicks to 3, raised to 4 below; paintPage scrolls only while
              // it exceeds 3 and then drops it to 1, so each press moves at most one line. A new
              // press counts only once holdTicks is back to 0.
              if (Keys.isPressed(2) && this.holdTicks == 0) {
                this.infoDir = 1;
                this.holdTicks = 3;
              }else if (Keys.isPressed(3) && this.holdTicks == 0) {
                this.infoDir = -1;
                this.holdTicks = 3;
              }else {
                this.infoDir = 0;
              }
              if (this.infoDir != 0) {
                this.holdTicks+=1;
                this.infoTimer = 2;
              }else {
                this.holdTicks=0;
              }
              if (j==2) {
                this.mainMenu.back = 1;
              }
              break;
            case 4:
              if (j==2) {
                // Index 0 clears useProxy and any other index sets it.
                GameCanvas.useProxy = selected != 0;
                this.mainMenu.back = 1;
              }
              break;
            case 5:
              // This uses the same stepping as the info page, with noticeHold and noticeDir
              // feeding noticeScroll in paintPage.
              if (Keys.isPressed(2) && this.noticeHold == 0) {
                this.noticeDir = 1;
                this.noticeHold = 3;
              }else if (Keys.isPressed(3) && this.noticeHold == 0) {
                this.noticeDir = -1;
                this.noticeHold = 3;
              }else {
                this.noticeDir = 0;
              }
              if (this.noticeDir != 0) {
                this.noticeHold+=1;
                this.noticeTimer = 2;
              }else {
                this.noticeHold=0;
              }
              if (j==2) {
                this.mainMenu.back = 1;
              }
            }
          }
        } else if (Keys.getPressed() != -1) {
          this.introDone = true;
          this.frameCounter = 0;
        }
      } else if (Engine.isReady()) {
        i = this.subMenu.poll();
        int j = this.subMenu.get(0, 1);
        // A poll result below 2 means no choice yet. A result of 2 with index 0 turns sound on and
        // raises a zero volume to 1, which is 33; any other result of 2 or more mutes.
        if (i < 2) {
          return;
        }
        else if ( (i == 2) && (j == 0)) {
          if (GameCanvas.volumeLevel == 0) {
            GameCanvas.volumeLevel = 1;
          }
          Sound.setVolume(GameCanvas.volumeLevel * 33);
        } else {
          Sound.setVolume(0);
          GameCanvas.volumeLevel = 0;
        }
        started = true;
        Sound.play("0.mid", -1);
        Keys.clear();
      }
    } else {
      switch (this.introStep) {
      case 0:
        // Step 0 waits for key 0 and step 1 for key 1; the second press sets introPlayed, so the
        // next frame takes the normal path.
        if (Keys.isPressed(0)) {
          Keys.clear();
          this.introStep += 1;
        }
        break;
      case 1:
          if (Keys.isPressed(1)) {
            Keys.clear();
            this.introStep += 1;
            introPlayed = true;
          }
          break;
      }
    }
  }

  public final void paint(Graphics paramGraphics) {
    paramGraphics.setColor(0);
    paramGraphics.setClip(0, 0, Device.width, Device.height);
    paramGraphics.fillRect(0, 0, Device.width, Device.height);
    String str;
    if ( (introPlayed) || (!Device.touchScreen) || (Device.hasKeypad)) {
      if (started) {
        paramGraphics.setColor(16382192);
        paramGraphics.fillRect(0, 0, Device.width, Device.height / 2);
        paramGraphics.setColor(14081987);
        paramGraphics.fillRect(0, Device.height / 2, Device.width, Device.height / 2);
        // background strip scrolls left and wraps around
        Sprite background = Resources.image(Resources.IMG_SCROLL_BG);
        background.draw(paramGraphics, this.scrollX, this.scrollY);
        int bgWidth = background.getWidth();
        // Once the strip's right edge is on screen, a second copy is drawn after it to close the
        // gap. With a 400-pixel strip on a 240-wide screen this starts at scrollX = -161.
        if (this.scrollX < -(bgWidth - Device.width)) {
          background.draw(paramGraphics, bgWidth + this.scrollX, this.scrollY);
        }
        if (++this.scrollTick >= this.scrollInterval) {
          this.scrollX -= this.scrollStep;
          // At -bgWidth the second copy sits at x 0, so jumping back to 0 shows the same picture.
          if (this.scrollX <= -bgWidth) {
            this.scrollX = 0;
          }
          this.scrollTick = 0;
        }
        Resources.image(Resources.IMG_LOGO).draw(paramGraphics, 36, 24);
        Resources.image(Resources.IMG_TITLE).draw(paramGraphics, 62, 63);
        // Before the menu appears the prompt blinks and is skipped on every twentieth frame.
        if (!this.introDone && this.frameCounter % 20 != 0) {
          Resources.image(Resources.IMG_PROMPT).draw(paramGraphics, 60, Device.height - 27);
        }
        Resources.image(Resources.IMG_MOVER).draw(paramGraphics, this.spriteX, this.spriteY);
        this.spriteX += this.spriteStep;
        // With spriteLimit 50 and spriteStep -1 the bound is -20, so the sprite wraps to x 280
        // once it reaches -20.
        if (this.spriteX <= this.spriteLimit * this.spriteStep + 30) {
          this.spriteX = 280;
        }
        Gfx.drawOverlay(paramGraphics, 0, 0, Device.width, Device.height, 0);
        if (this.introDone) {
          Gfx.beginLayer(paramGraphics, 0, false);
          mainMenu.paint(this, paramGraphics);
          Gfx.endLayer(paramGraphics);
        }
      } else {
        // Touch-only devices also get a shaded lower-left box with a caption at (10, 270).
        if ( (Device.touchScreen) && (!Device.hasKeypad)) {
          Gfx.beginLayer(paramGraphics, 0, false);
          subMenu.paint(this, paramGraphics);
          Gfx.endLayer(paramGraphics);

          paramGraphics.setColor(16777215);
          str = Resources.text(Resources.TXT_PROMPT);
          // The prompt blinks, skipped one frame in ten, and sits 60 pixels below subMenu.
          if (this.frameCounter % 10 != 0) {
             Gfx.drawText(str, 0, 0, 0, paramGraphics, (Device.width - Gfx.textWidth(str)) / 2, this.subMenu.top + this.subMenu.height + 60, Device.font);
          }
          paramGraphics.setColor(13421772);
          paramGraphics.fillRect(1, Device.height - 61, Device.width / 2 - 10, 60);
          paramGraphics.setColor(0);
          Gfx.drawText("(\u786e\u5b9a)", 96, 0, 99, paramGraphics, 10, 270, Device.font);
        } else {
          Gfx.beginLayer(paramGraphics, 0, false);
          subMenu.paint(this, paramGraphics);
          Gfx.endLayer(paramGraphics);

          paramGraphics.setColor(16777215);
          str = Resources.text(Resources.TXT_PROMPT);
          if (this.frameCounter % 10 != 0) {
            Gfx.drawText(str, 0, 0, 0, paramGraphics, (Device.width - Gfx.textWidth(str)) / 2, this.subMenu.top + this.subMenu.height + 60, Device.font);
          }
        }
      }
    } else {
      // Tutorial screens: step 0 shades the lower-left region and step 1 the lower-right, while
      // update advances on key 0 and then key 1.
      String str1 = "\u6e38\u620f\u4e2d\u64cd\u4f5c\u7edf\u4e00\u5982\u4e0b";
      switch (this.introStep) {
      case 0:
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, Device.width, Device.height);
        Gfx.drawText(str1, 240, 0, 99, paramGraphics, (Device.width - Gfx.textWidth(str1)) / 2, 10, Device.font);

        // The instruction line is skipped on every fifth frame to make it blink.
        if (this.frameCounter % 5 != 0) {
          Gfx.drawText("\u8bf7\u70b9\u51fb(\u786e\u5b9a)\u7ee7\u7eed", 240, 0, 0, paramGraphics, (Device.width - Gfx.textWidth("\u8bf7\u70b9\u51fb(\u786e\u5b9a)\u7ee7\u7eed")) / 2, 80, Device.font);
        }
        paramGraphics.setColor(13421772);
        paramGraphics.fillRect(1, Device.height - 61, Device.width / 2 - 10, 60);
        paramGraphics.setColor(0);

        Gfx.drawText("(\u5de6\u4e0b)\u533a\u57df\u4e3a(\u786e\u5b9a)", 96, 0, 99, paramGraphics, 10, 270, Device.font);

        break;
      case 1:
        paramGraphics.fillRect(0, 0, Device.width, Device.height);
        Gfx.drawText(str1, 240, 0, 99, paramGraphics, (Device.width - Gfx.textWidth(str1)) / 2, 10, Device.font);

        if (this.frameCounter % 5 != 0) {
          Gfx.drawText("\u8bf7\u70b9\u51fb(\u53d6\u6d88)\u7ee7\u7eed", 240, 0, 99, paramGraphics, (Device.width - Gfx.textWidth("\u8bf7\u70b9\u51fb(\u53d6\u6d88)\u7ee7\u7eed")) / 2, 80, Device.font);
        }
        paramGraphics.setColor(13421772);
        paramGraphics.fillRect(Device.width / 2 + 10, Device.height - 61, Device.width / 2 - 11, 60);
        paramGraphics.setColor(0);

        Gfx.drawText("(\u53f3\u4e0b)\u533a\u57df\u4e3a(\u53d6\u6d88)", 96, 0, 99, paramGraphics, Device.width / 2 + 12, 270, Device.font);
        break;
      }
    }
  }

  /**
   * Draws custom content for the page whose handler id is mainMenu.get(level, 0) and returns true
   * when it did so; ids 1, 3, 4 and any unlisted id return false, as does any call before started.
   * Each drawing case closes the layer with endLayer and reopens it with beginLayer before
   * returning, so the layer state is the same on exit as on entry.
   */
  public final boolean paintPage(Graphics paramGraphics, int level) {
    if (!started) {
      return false;
    }
    int i = this.mainMenu.get(level, 0);
    switch (i) {
    case 0:
      Gfx.endLayer(paramGraphics);
      i= this.mainMenu.get(0, 1);

      // On page 0 the icon list follows the menu's live scroll; on other pages it uses the value
      // from get(0, 2) instead.
      int frameOffset= this.mainMenu.page == 0 ? this.mainMenu.scroll : this.mainMenu.get(0, 2);
      Gfx.drawIconList(paramGraphics,frameCounter,i, 68, 112,
              iconFrames,Resources.IMG_MENU_ICONS,
              20,0,8,8,frameOffset);
      // After the transition, both side animations step every 8 frames through 4 frames; at
      // frameCounter 35, 35 / 8 % 4 gives frame 0.
      if (this.frameCounter > Gfx.transitionFrames()) {
        frameOffset= (this.frameCounter / 8) % 4;
        Sprite animSprite = Resources.image(Resources.IMG_ANIM_LEFT);

        animSprite.drawFrame(paramGraphics, frameOffset, 77, 160);
        animSprite = Resources.image(Resources.IMG_ANIM_RIGHT);

        animSprite.drawFrame(paramGraphics, frameOffset,152, 160);
      }
      Gfx.beginLayer(paramGraphics,0, false);
      return true;
    case 1:
      return false;
    case 2:
      Gfx.endLayer(paramGraphics);
      i=Device.height - 24;

      // Visible line count: with height 320 and lineHeight 16, (320 - 24) / 16 gives 18 lines.
      int layoutHeight = i/ Device.lineHeight;

      infoTimer=1;

      // The text is drawn shifted by -infoScroll, and the call returns its total line count, used
      // for clamping.
      int numLines = Gfx.drawScrollText(paramGraphics, 0, 0, Device.width, Device.height, this.infoText, -infoScroll);

      if (holdTicks > 3) {
        infoScroll+=infoDir;

        // The scroll stays between layoutHeight - numLines and 0. With 18 visible lines and 30
        // lines of text, that range is -12 to 0. Text shorter than the view ends at 0, because the
        // second clamp wins.
        if (infoScroll < layoutHeight-numLines) infoScroll=layoutHeight-numLines;

        if (infoScroll > 0) infoScroll = 0;

        // A holdTicks of 1 sends update's next frame into its no-step branch, which zeroes it
        // before another step can start.
        holdTicks=1;
      }


      if (infoTimer > 0) {
        infoTimer-=1;
      }

      Gfx.beginLayer(paramGraphics,0, false);
      return true;
    case 4:
      return false;
    case 3:
      return false;
    case 5:
      // Same layout, clamping and stepping as handler 2, applied to GameConfig.notice with the
      // notice fields.
      Gfx.endLayer(paramGraphics);
      i=Device.height - 24;

      layoutHeight = i/ Device.lineHeight;

      noticeTimer=1;

      numLines = Gfx.drawScrollText(paramGraphics, 0, 0, Device.width, Device.height, GameConfig.notice, -noticeScroll);

      if (noticeHold > 3) {
        noticeScroll+=noticeDir;

        if (noticeScroll < layoutHeight-numLines) noticeScroll=layoutHeight-numLines;

        if (noticeScroll > 0) {
          noticeScroll = 0;
        }

        noticeHold=1;
      }


      if (noticeTimer > 0) {
        noticeTimer-=1;
      }

      Gfx.beginLayer(paramGraphics,0, false);
      return true;
    }
    return false;
  }

  /**
   * True only when state equals mainMenu's current page.
   */
  public final boolean isState(int state) {
    Menu menu = mainMenu;
    if (state == menu.page){
      return true;
    }else {
      return false;
    }
  }
}
