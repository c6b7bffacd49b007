/*
 * Runs the front-end menu: the static screenId picks which screen Menu draws and how keys behave,
 * and showScreen fills Menu's group for that screen with item label ids and a parallel table of
 * the screens each item leads to. keyPressed turns key codes into selection moves, text scrolling,
 * back navigation and actions, and on screen 2 also watches for two four-key sequences that set or
 * clear GameSession.cheatActive. handleAction runs the chosen item's effect, such as toggling
 * sound or handing over to scene 2, then follows the item's next-screen link through showScreen.
 * onFocus(false) must run before paint or keyPressed, since it creates the Menu and
 * LeaderboardLoader that onVisibility(false) discards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class MenuScene extends BaseScene {
  /**
   * Shared session object taken from BaseScene.sharedData; it is handed to the Menu and
   * LeaderboardLoader constructors in onFocus.
   */
  private GameSession game;
  /**
   * Static, so the screen survives this scene being dropped and rebuilt; onFocus reopens whichever
   * screen it still holds.
   */
  public static int screenId;
  MainCanvas resources = MainCanvas.instance;
  private Menu menu;
  private LeaderboardLoader leaderboardLoader;

  /**
   * ScreenStack calls this with true from suspendScene and with false when switching away. On
   * false the menu and loader are released, and onFocus(false) recreates them later.
   */
  public final void onVisibility(boolean keep) {
    System.out.println("In suspend");
    if (!keep) {
      this.menu = null;
      this.leaderboardLoader = null;
    }
  }

  // Key sequences entered on screen 2: cheatOnCode switches GameSession.cheatActive on, cheatOffCode switches it off
  private int[] cheatOnCode = {17, 19, 23, 25};
  /**
   * Last four keys pressed on screen 2, oldest first; it starts as all zeros and is rebuilt that
   * way after a match.
   */
  private int[] cheatOnKeys = new int[this.cheatOnCode.length];

  private int[] cheatOffCode = {25, 23, 19, 17};
  private int[] cheatOffKeys = new int[this.cheatOffCode.length];

  /**
   * Clears the whole screen with colour 0 before drawing the current screen's content.
   */
  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);

    switch (screenId) {
      case 5:
      case 0:

        this.menu.paintGroup(g, screenId);

        break;

      case 6:
      case 7:

        // Screen 7 shows loader progress until the loader reports finished; screen 6 sets finished
        // in showScreen, so it goes straight to the high-score table.
        if (!this.leaderboardLoader.finished) {
          this.leaderboardLoader.paint(g);
        } else {
          GameSession.highScores.drawResults(g, screenId);
        }

        break;

      default:

        this.menu.paintGroup(g, screenId);
    }

    // Records which screen was last drawn for code outside this class.
    GameSession.shownMenuScreen = screenId;
  }

  public final void keyReleased() {
  }

  protected final void keyPressed(int key) {
    // Keys are ignored until menu.cheatFrames is at least 20; a cheat match sets it back to 0, so
    // input pauses again until it is back at 20 or more.
    if (this.menu.cheatFrames < 20) {
      return;
    }

    // The sequences compared are rewritten on every press here, so the effective on-sequence is
    // 17, 25, 17, 25 and the off-sequence 25, 17, 25, 17.
    if (screenId == 2) {
      this.cheatOnCode[0] = 17;
      this.cheatOnCode[1] = 25;
      this.cheatOnCode[2] = 17;
      this.cheatOnCode[3] = 25;
      boolean cheatOnMatched = true;
      // Recreated after a match nulled it, so a new sequence has to be entered in full.
      if (this.cheatOnKeys == null) {
        this.cheatOnKeys = new int[this.cheatOnCode.length];
      }

      // Shifts history left and appends the new key. Example: history {0, 17, 25, 17} plus key 25
      // becomes {17, 25, 17, 25}, which matches the on-sequence.
      for (int idx = 0; idx < this.cheatOnCode.length - 1; idx++) {
        this.cheatOnKeys[idx] = this.cheatOnKeys[idx + 1];
      }

      this.cheatOnKeys[this.cheatOnCode.length - 1] = key;

      for (int idx = 0; idx < this.cheatOnCode.length; idx++) {
        if (this.cheatOnCode[idx] != this.cheatOnKeys[idx]) {
          cheatOnMatched = false;
        }
      }

      // On a match the cheat is enabled, history is dropped and cheatFrames restarts, which also
      // blocks the next keys for a while.
      if (cheatOnMatched) {
        GameSession.cheatActive = true;
        this.cheatOnKeys = null;
        this.menu.cheatFrames = 0;
      }

      this.cheatOffCode[0] = 25;
      this.cheatOffCode[1] = 17;
      this.cheatOffCode[2] = 25;
      this.cheatOffCode[3] = 17;
      boolean cheatOffMatched = true;
      if (this.cheatOffKeys == null) {
        this.cheatOffKeys = new int[this.cheatOffCode.length];
      }

      for (int idx = 0; idx < this.cheatOffCode.length - 1; idx++) {
        this.cheatOffKeys[idx] = this.cheatOffKeys[idx + 1];
      }

      this.cheatOffKeys[this.cheatOffCode.length - 1] = key;

      for (int idx = 0; idx < this.cheatOffCode.length; idx++) {
        if (this.cheatOffCode[idx] != this.cheatOffKeys[idx]) {
          cheatOffMatched = false;
        }
      }

      // Turning the cheat off also discards the on-sequence history, so a partial on-sequence
      // cannot complete straight afterwards.
      if (cheatOffMatched) {
        GameSession.cheatActive = false;
        this.cheatOffKeys = null;
        this.cheatOnKeys = null;
        this.menu.cheatFrames = 0;
      }
    }

    // 29 goes back or quits, 27 always acts, 8 and 21 act on most screens, 18 and 1 move up, 24
    // and 6 move down.
    switch (key) {
      case 29:

        // On screen 0 with a right label set, key 29 quits the application and returns before the
        // back handling below.
        if (this.menu.groups[screenId].rightLabelId != -1 && screenId == 0) {
          System.out.println("destroy 1111111");
          this.resources.quit();
          return;
        }

        if (this.menu.groups[screenId].rightLabelId != -1 && screenId == 0) {
          this.showScreen(4, false);
          return;
        }

        // Going back clears the session counter and the loader's finished flag and message, so
        // re-entering screen 7 loads afresh; the target screen keeps its previous selection
        // because no reset is asked for.
        if (this.menu.hasBackScreen(screenId)) {
          GameSession.counter = 0;
          this.leaderboardLoader.finished = false;
          this.leaderboardLoader.message = null;
          GameSession.soundOn = true;
          this.showScreen(this.menu.getBackScreen(screenId), false);
        }

        break;

      case 27:

        handleAction();

        break;

      case 8:
      case 21:

        // Screens 9, 4 and 10 react only to key 27, not to 8 or 21.
        if (screenId != 9 && screenId != 4 && screenId != 10) {
          handleAction();
        }

        break;

      case 18:
      case 1:

        // Screens 2 and 3 show scrolling text, so up and down scroll the text panel instead of
        // moving a selection.
        if (screenId != 2 && screenId != 3) {
          this.menu.selectPrevious(screenId);
        } else {
          this.resources.textPanel.scroll(true);
        }

        break;

      case 24:
      case 6:

        if (screenId != 2 && screenId != 3) {
          this.menu.selectNext(screenId);
        } else {
          this.resources.textPanel.scroll(false);
        }

        break;

      default:
        break;
    }
  }

  /**
   * Copies the canvas's selected slot into the current group first, so every check below reads the
   * item the player is on; after the per-screen action it follows that item's next-screen link.
   */
  private void handleAction() {
    this.menu.groups[screenId].selected = (byte) this.resources.selectedSlot;

    switch (screenId) {
      case 0:

        // Label ids -1 and -2 carry no action here.
        if (this.menu.items[this.menu.groups[screenId].selected].labelId != -1
            && this.menu.items[this.menu.groups[screenId].selected].labelId != -2) {

          switch (this.menu.items[this.menu.groups[screenId].selected].labelId) {
            // Labels 10 and 11 swap: choosing 10 turns sound off and stores 11 as the sound item,
            // choosing 11 turns it on and plays sound 3, so the rebuilt screen 0 shows the
            // opposite option.
            case 10:

              GameSession.soundItem = 11;
              this.resources.soundWanted = false;
              this.resources.stopSounds();

              break;

            case 11:

              GameSession.soundItem = 10;
              this.resources.soundWanted = true;
              this.resources.stopSounds();
              this.resources.playSound((byte) 3);

              break;

            // With a game already running the session resumes it (canvas state 15, no loading);
            // otherwise the score is reset and state 10 loads a new game. The menu image is
            // released and sounds stopped before scene 2 takes over.
            case 13:

              GameSession.currentScene = 2;

              if (GameSession.gameInProgress) {
                GameSession.canvasState = 15;
                GameSession.gameLoading = false;
              } else {
                GameScene.resetScore();
                GameSession.canvasState = 10;
                GameSession.gameLoading = true;
              }

              this.menu.releaseImage();
              this.resources.stopSounds();
              setScene(2, true);

              break;

            // Label 23 appears on screen 0 only while a game is in progress; it reloads the
            // high-score entries and enters scene 2 through state 10 with loading set but without
            // resetting the score.
            case 23:

              GameSession.highScores.loadEntries();
              GameSession.gameLoading = true;
              GameSession.canvasState = 10;
              this.menu.releaseImage();
              this.resources.stopSounds();
              setScene(2, true);

              break;

            default:
              break;
          }
        }

        break;

      case 4:

        this.resources.quit();

        break;

      // The server call runs on its own thread so the menu keeps painting, and the back screen is
      // shown with its selection reset.
      case 10:

        new Thread(new ServerCallTask(this)).start();
        this.showScreen(this.menu.getBackScreen(screenId), true);

        break;

      default:
        break;
    }

    // A link to a different screen resets that screen's group; a link back to the current screen
    // rebuilds it while keeping the selection.
    if (this.menu.hasNextScreen(screenId)) {
      boolean isForward;
      int next = this.menu.getNextScreen(screenId);
      if (next != screenId) {
        isForward = true;
      } else {
        isForward = false;
      }

      this.showScreen(next, isForward);
    }
  }

  /**
   * forceReset restores the target group's default selection; screen -1 stands for screen 0 with a
   * forced reset.
   */
  private void showScreen(int screen, boolean forceReset) {
    boolean reset = forceReset;

    if (screen == -1) {
      screenId = 0;
      screen = 0;
      reset = true;
    }

    // These four banks are reloaded on every screen change, whatever the target screen.
    this.resources.spritesD = ResourceLoader.loadEffectBank(17408);
    this.resources.textFont = ResourceLoader.loadEffectBank(3072);
    this.resources.menuFont = ResourceLoader.loadEffectBank(2048);
    this.resources.selectedMenuFont = ResourceLoader.loadEffectBank(2049);

    screenId = screen;
    // Defaults for every screen; each screen's setGroup call below supplies the rest of its
    // layout.
    this.menu.visibleRows = 8;
    this.menu.mode = 0;

    if (reset) {
      this.menu.groups[screen].reset();
    }

    LeaderboardLoader.currentScreen = screen;

    // Screen 0 has eight variants chosen by gameInProgress, catalogEnabled and galleryEnabled: a
    // running game puts item 23 first, the gallery adds item 25 linked to screen 12, and the
    // catalog adds item 19 linked to screen 10 at the end.
    switch (screen) {
      case 0:

        int[] items;
        int[] nextScreens;

        if (GameSession.gameInProgress) {
          if (GameMIDlet.catalogEnabled) {
            if (GameMIDlet.galleryEnabled) {
              items = new int[8];
              nextScreens = new int[8];

              // A next screen of -1 becomes screen 0 with a reset in showScreen.
              nextScreens[0] = -1;
              nextScreens[1] = -1;
              nextScreens[2] = 12;
              nextScreens[3] = 6;
              nextScreens[5] = 2;
              nextScreens[6] = 3;
              nextScreens[7] = 10;

              items[0] = 23;
              items[1] = 13;
              items[2] = 25;
              items[3] = 18;
              // The sound slot is left at the array default 0, which names screen 0 itself, so
              // toggling sound rebuilds screen 0 with the cursor kept on the toggle.
              items[4] = GameSession.soundItem;
              items[5] = 16;
              items[6] = 17;
              items[7] = 19;

              nextScreens[3] = 6;

              int nItems = items.length;

              this.menu.computeLayout(nItems);
              this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
              this.menu.setItems(screen, items, nItems);

              this.resources.playSound((byte) 0);
            } else {
              items = new int[7];
              nextScreens = new int[7];

              nextScreens[0] = -1;
              nextScreens[1] = -1;
              nextScreens[2] = 6;
              nextScreens[4] = 2;
              nextScreens[5] = 3;
              nextScreens[6] = 10;

              items[0] = 23;
              items[1] = 13;
              items[2] = 18;
              items[3] = GameSession.soundItem;
              items[4] = 16;
              items[5] = 17;
              items[6] = 19;

              // Item 18 leads to the screen 8 submenu only when the leaderboard is enabled with a
              // non-empty URL; otherwise it goes straight to screen 6.
              if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null
                  && !GameMIDlet.leaderboardUrl.equals("")) {
                nextScreens[2] = 8;
              } else {
                nextScreens[2] = 6;
              }

              int nItems = items.length;

              this.menu.computeLayout(nItems);
              this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, -1);
              this.menu.setItems(screen, items, nItems);

              this.resources.playSound((byte) 0);
            }
          } else {
            if (GameMIDlet.galleryEnabled) {
              items = new int[7];
              nextScreens = new int[7];

              nextScreens[0] = -1;
              nextScreens[1] = -1;
              nextScreens[2] = 12;
              nextScreens[3] = 6;
              nextScreens[5] = 2;
              nextScreens[6] = 3;

              items[0] = 23;
              items[1] = 13;
              items[2] = 25;
              items[3] = 18;
              items[4] = GameSession.soundItem;
              items[5] = 16;
              items[6] = 17;

              nextScreens[3] = 6;

              int nItems = items.length;

              this.menu.computeLayout(nItems);
              this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
              this.menu.setItems(screen, items, nItems);

              this.resources.playSound((byte) 0);
            } else {
              items = new int[6];
              nextScreens = new int[6];

              nextScreens[0] = -1;
              nextScreens[1] = -1;
              nextScreens[2] = 6;
              nextScreens[4] = 2;
              nextScreens[5] = 3;

              items[0] = 23;
              items[1] = 13;
              items[2] = 18;
              items[3] = GameSession.soundItem;
              items[4] = 16;
              items[5] = 17;

              if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null
                  && !GameMIDlet.leaderboardUrl.equals("")) {
                nextScreens[2] = 8;
              } else {
                nextScreens[2] = 6;
              }

              int nItems = items.length;

              this.menu.computeLayout(nItems);
              this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
              this.menu.setItems(screen, items, nItems);

              this.resources.playSound((byte) 0);
            }
          }
        } else if (GameMIDlet.catalogEnabled) {
          if (GameMIDlet.galleryEnabled) {
            items = new int[7];
            nextScreens = new int[7];

            nextScreens[0] = -1;
            nextScreens[1] = 12;
            nextScreens[2] = 6;
            nextScreens[4] = 2;
            nextScreens[5] = 3;
            nextScreens[6] = 10;

            items[0] = 13;
            items[1] = 25;
            items[2] = 18;
            items[3] = GameSession.soundItem;
            items[4] = 16;
            items[5] = 17;
            items[6] = 19;

            nextScreens[2] = 6;

            int nItems = items.length;

            this.menu.computeLayout(nItems);
            this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
            this.menu.setItems(screen, items, nItems);

            this.resources.playSound((byte) 0);
          } else {
            items = new int[6];
            nextScreens = new int[6];

            nextScreens[0] = -1;
            nextScreens[1] = 6;
            nextScreens[3] = 2;
            nextScreens[4] = 3;
            nextScreens[5] = 10;

            items[0] = 13;
            items[1] = 18;
            items[2] = GameSession.soundItem;
            items[3] = 16;
            items[4] = 17;
            items[5] = 19;

            if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null
                && !GameMIDlet.leaderboardUrl.equals("")) {
              nextScreens[1] = 8;
            } else {
              nextScreens[1] = 6;
            }

            int nItems = items.length;

            this.menu.computeLayout(nItems);
            this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
            this.menu.setItems(screen, items, nItems);

            this.resources.playSound((byte) 0);
          }
        } else {
          if (GameMIDlet.galleryEnabled) {
            items = new int[6];
            nextScreens = new int[6];

            nextScreens[0] = -1;
            nextScreens[1] = 12;
            nextScreens[2] = 6;
            nextScreens[4] = 2;
            nextScreens[5] = 3;

            items[0] = 13;
            items[1] = 25;
            items[2] = 18;
            items[3] = GameSession.soundItem;
            items[4] = 16;
            items[5] = 17;

            nextScreens[2] = 6;

            int nItems = items.length;

            this.menu.computeLayout(nItems);
            this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
            this.menu.setItems(screen, items, nItems);

            this.resources.playSound((byte) 0);
          } else {
            items = new int[5];
            nextScreens = new int[5];

            nextScreens[0] = -1;
            nextScreens[1] = 6;
            nextScreens[3] = 2;
            nextScreens[4] = 3;

            items[0] = 13;
            items[1] = 18;
            items[2] = GameSession.soundItem;
            items[3] = 16;
            items[4] = 17;

            if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null
                && !GameMIDlet.leaderboardUrl.equals("")) {
              nextScreens[1] = 8;
            } else {
              nextScreens[1] = 6;
            }

            int nItems = items.length;

            this.menu.computeLayout(nItems);
            this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, -1, -1, 1);
            this.menu.setItems(screen, items, nItems);

            this.resources.playSound((byte) 0);
          }
        }

        break;

      case 2:

        this.resources.stopSounds();

        // The text panel gets screenHeight - 30 as its view size here, while screen 3 passes a
        // count of text rows.
        int viewSize = GameSession.screenHeight - 30;

        String text = this.resources.textTable.getText(51);
        this.resources.textPanel.setText(text, viewSize, false);

        this.menu.setGroup(screen, null, null, 16, -1, 0, -1, 0, -1, 1);

        break;

      case 3:

        this.resources.stopSounds();

        // The about text is text 29, the version string and newline, text 30 and newline, then
        // text 31.
        text = this.resources.textTable.getText(29);
        text = text + "1.0.0\n";
        text = text + this.resources.textTable.getText(30) + "\n";
        text = text + this.resources.textTable.getText(31);

        // Rows of text that fit below one title row and a 60-pixel margin; for example height 320
        // and font height 20 give (320 - 20 - 60) / 20 = 12.
        viewSize = (GameSession.screenHeight - GameSession.textFontHeight - 60) / GameSession.textFontHeight;

        this.resources.textPanel.setText(text, viewSize, false);

        this.menu.setGroup(screen, null, null, 17, -1, 0, -1, 0, -1, 1);

        break;

      case 4:

        this.resources.stopSounds();

        // The text is wrapped to the screen width less four paddings so the panel has a padding on
        // each side of its text.
        this.resources.paragraph.wrap(this.resources.renderer, this.resources.textTable.getText(24),
            GameSession.screenWidth - (Menu.panelPadding << 2));
        this.resources.renderer.setFont(this.resources.textFont);
        // Height is twice the line height times the line count plus two paddings, then the panel
        // is centred vertically. Example: line height 12, 3 lines, padding 5 gives (36 << 1) + 10
        // = 82, and screen height 320 gives panelY = (320 - 82) >> 1 = 119.
        Menu.panelHeight = (this.resources.renderer.getHeight() * this.resources.paragraph.getLineCount() << 1)
            + (Menu.panelPadding << 1);
        Menu.panelY = (GameSession.screenHeight - Menu.panelHeight) >> 1;

        this.menu.setGroup(screen, null, null, -1, -1, 0, -1, 0, 2, 3);
        break;

      case 6:

        this.resources.stopSounds();

        // Marking the loader finished makes paint draw the stored results at once.
        this.leaderboardLoader.finished = true;

        this.menu.setGroup(screen, null, null, 18, -1, 0, -1, 0, -1, 1);

        break;

      case 7:

        this.resources.stopSounds();

        this.menu.setGroup(screen, null, null, 49, -1, 0, -1, 8, -1, 1);

        // Starts the loader that paint shows until it reports finished.
        this.leaderboardLoader.start();

        break;

      case 8:

        this.resources.stopSounds();

        // Submenu with two entries: item 18 leads to screen 6, item 49 to screen 7.
        items = new int[2];
        nextScreens = new int[2];

        nextScreens[0] = 6;
        nextScreens[1] = 7;

        items[0] = 18;
        items[1] = 49;

        int nItems = items.length;

        this.menu.computeLayout(nItems);
        this.menu.setGroup(screen, items, nextScreens, -1, -1, nItems, -1, 0, -1, 1);
        this.menu.setItems(screen, items, nItems);

        break;

      case 10:

        text = this.resources.textTable.getText(42);

        this.resources.stopSounds();

        this.resources.paragraph.wrap(this.resources.renderer, text, GameSession.screenWidth - (Menu.panelPadding << 2));
        this.resources.renderer.setFont(this.resources.textFont);

        Menu.panelHeight = (this.resources.renderer.getHeight() * this.resources.paragraph.getLineCount() << 1)
            + (Menu.panelPadding << 1);
        Menu.panelY = (GameSession.screenHeight - Menu.panelHeight) >> 1;

        this.menu.setGroup(screen, null, null, 19, -1, 0, -1, 0, 2, 3);

        break;

      case 12:

        this.resources.stopSounds();

        this.menu.setGroup(screen, null, null, 25, -1, 0, -1, 0, -1, 1);
    }
  }

  public MenuScene() {
    this.game = (GameSession) this.sharedData;

    // ScreenStack repaints this scene every 70 ms while active stays true.
    this.config.intervalMs = 70L;
    this.config.active = true;

    GameSession.focusIndex = 0;
  }

  /**
   * A resume (true) keeps everything as it was; only a fresh entry rebuilds the menu state.
   */
  public final void onFocus(boolean resumed) {
    if (!resumed) {
      if (this.resources.splashScene != null) {
        this.resources.splashScene = null;
        System.out.println("Logo null");
      }

      // Created only when absent, so after onVisibility(false) nulled them they are rebuilt here.
      if (this.menu == null) {
        this.menu = new Menu(this.game);
      }

      if (this.leaderboardLoader == null) {
        this.leaderboardLoader = new LeaderboardLoader(this.game);
      }

      if (this.menu.background == null) {
        this.menu.background = ResourceLoader.loadImage(8195);
      }

      if (this.resources.menuFont == null) {
        this.resources.menuFont = ResourceLoader.loadEffectBank(2048);
      }

      if (this.resources.selectedMenuFont == null) {
        this.resources.selectedMenuFont = ResourceLoader.loadEffectBank(2049);
      }

      // The text font is reloaded on every fresh entry, unlike the menu fonts, which are loaded
      // only when missing.
      this.resources.textFont = ResourceLoader.loadEffectBank(3072);

      this.menu.allocate(8, 13);

      this.showScreen(screenId, false);
      // The selection is forced to the first item after showScreen, since showScreen was called
      // without a reset.
      this.menu.groups[screenId].selected = 0;
    }
  }
}
