/*
 * Game canvas that runs a staged startup, turns touch input into key codes for the ScreenStack,
 * and paints. While loading, each drawFrame advances GameSession.loadCounter by one and builds one
 * stage at certain counts: session and stack at 4, fonts and touch layout at 6, text views at 7,
 * sounds at 8, scenes at 9, and the first scene at 10. The progress bar fills by the time the
 * count reaches 20. Any width other than 240 counts as rotated, which blocks input and shows a
 * rotate prompt. Pointer presses become pressKey calls chosen by currentScene, canvasState and
 * shownMenuScreen, and releases become releaseKey calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public final class MainCanvas extends BaseCanvas {

    /**
     * Created lazily by loadSounds, so it stays null until load step 8 or the first playSound.
     */
    private Sound sound;
    public static Renderer renderer;
    public ScreenStack sceneManager;
    private GameSession session;
    private boolean running;
    private boolean loaded;
    private boolean initialized;
    /**
     * While true, drawFrame shows a tap prompt, and the next press resumes the scene instead of
     * being dispatched.
     */
    public static boolean waitingForTap;
    /**
     * Set when the app is hidden (state 1) during loading.
     */
    public static boolean paused;
    public static Effect[] selectedMenuFont;
    public static Effect[] menuFont;
    public static Effect[] textFont;
    public static Effect[] spritesD;
    public static TextTable textTable;
    public static TextView paragraph;
    public static MainCanvas instance;
    public static boolean soundWanted;
    public ScrollableTextPanel textPanel;
    public SplashScene splashScene;
    private FrameConfig frameConfig;
    /**
     * Percent shown by the loading bar, derived as loadCounter * 100 / 20 and capped at 100.
     */
    private int loadProgress;
    /**
     * True from construction until the loading bar reaches 100; it gates input, suspend/resume and
     * the paint mode.
     */
    private boolean loading;
    /**
     * Set by update while the width is not 240, and cleared when it returns to 240.
     */
    private static boolean rotated;
    private static boolean sizeChanged;
    private static int sleepMs = 0;
    private int frameTime;
    /**
     * Soft-key hit rectangles sit this far in from the right and bottom edges.
     */
    private static int rightMargin = 50;
    private static int bottomMargin = 32;
    public static int slotX = 0;
    /**
     * Top y of each tappable list row; its length sets how many rows the press handler tests.
     */
    public static int[] slotY;
    /**
     * Initial values come from GameSession at class load; load step 6 recomputes both.
     */
    private static int slotWidth = GameSession.screenWidth;
    private static int slotHeight = GameSession.menuFontHeight;
    /**
     * Top-left corner of each BTN_ hit rectangle, indexed by the BTN_ constants and filled at load
     * step 6; each rectangle is buttonW by buttonH before any margin.
     */
    public static int[] posX;
    public static int[] posY;
    /**
     * Set true when a press hits game button 4, 5 or 8; handlePointer clears it on each release.
     */
    public static boolean actionTaken;
    /**
     * The BTN_ values are indices into posX and posY, not key codes.
     */
    public static byte BTN_LEFT_SOFT = 0;
    public static byte BTN_RIGHT_SOFT = 1;
    public static byte BTN_SCROLL_UP = 2;
    public static byte BTN_SCROLL_DOWN = 3;
    private static byte BTN_LEFT = 4;
    private static byte BTN_RIGHT = 5;
    private static byte BTN_6 = 6;
    private static byte BTN_7 = 7;
    private static byte BTN_8 = 8;
    private static byte BTN_9 = 9;
    private static byte BTN_10 = 10;
    private static byte BTN_11 = 11;
    private static byte BTN_12 = 12;
    private static byte BTN_13 = 13;
    private static byte BTN_14 = 14;
    private static byte BTN_15 = 15;
    private static byte BTN_16 = 16;
    public static byte BTN_LIST_UP = 17;
    public static byte BTN_LIST_DOWN = 18;
    private static byte BTN_TOP_LEFT = 19;
    private static byte BTN_TOP_RIGHT = 20;
    /**
     * One past the highest index, BTN_TOP_RIGHT (20), so posX and posY can hold every BTN_ slot.
     */
    private static int buttonCount = 21;
    public static int buttonW = 50;
    public static int buttonH = 50;
    private static int touchX;
    private static int touchY;
    /**
     * Index of the list row last tapped; it is set before pressKey(27) so the scene can read which
     * row was chosen.
     */
    public static int selectedSlot;

    /**
     * Resetting loadCounter to 0 makes drawFrame run the staged load from its first step.
     */
    public MainCanvas(MIDlet dlet) {
        super(dlet);
        instance = this;
        loading = true;
        paused = false;
        GameSession.loadCounter = 0;
    }

    /**
     * Handles platform state codes, then always passes the state on to the superclass.
     */
    public final void onStateChange(int state) {

        switch (state) {
            case 0:
                break;

            // State 5 re-enables sound output.
            case 5:
                if (sound != null) {
                    sound.setEnabled(true);
                }
                break;

            // State 1 stops and mutes sound. The scene is suspended only after loading, because
            // sceneManager does not exist before load step 4; during loading the pause is just
            // recorded.
            case 1: {
                if (sound != null) {
                    sound.stop();
                    sound.setEnabled(false);
                }
                if (loading == false && !GameSession.gameLoading) {
                    sceneManager.suspendScene();
                }
                if (loading == true) {
                    paused = true;
                }
                break;
            }
            // State 2 calls onPause, then resumes the scene unless a tap is awaited, loading is
            // still running, or canvasState is 10.
            case 2: {
                onPause();
                if (waitingForTap == false && loading == false && GameSession.canvasState != 10) {
                    sceneManager.resumeScene();
                }
                break;
            }
            default:
                break;
        }
        super.onStateChange(state);
    }

    public final void update() {
        int w = getWidth();
        // h is a copy of the width, so only the width decides rotation here.
        int h = w;

        if (h != 240) {

            // Runs onSizeChange(1) only on the first update after leaving 240, not on every frame.
            if (!rotated) {
                sizeChanged = true;
                onSizeChange(1);
            }
            rotated = true;
            sizeChanged = true;

        } else {
            // On returning to width 240 from rotated, onSizeChange(2) runs and the screen is
            // refreshed.
            if (rotated) {
                onSizeChange(2);
                refresh();
            }
            rotated = false;
            sizeChanged = false;

        }

        // Input is processed only once startup has reached step 10 and the width is 240.
        if (running && h == 240) {
            // canvasState 10 skips all input and only refreshes.
            if (GameSession.canvasState != 10) {
                byte key;
                processInput();
                // At most one pointer event is consumed per update.
                if (Pointer.hasEvent()) {
                    Pointer.nextEvent();
                    key = Pointer.getEventType();

                    switch (key) {
                        // Type 1 is a press. Each branch sends one key code and returns, so the
                        // first matching test wins.
                        case 1:

                            touchX = Pointer.getX();
                            touchY = Pointer.getY();
                            int px = touchX;
                            int py = touchY;
                            int x = px;
                            MainCanvas self = this;
                            // Presses are ignored while loading, while waiting for a tap, or while
                            // rotated.
                            if (loading == false && !waitingForTap && !sizeChanged) {

                                // In canvasState 18 or 20, a tap anywhere sends 21.
                                if (GameSession.canvasState == 18 || GameSession.canvasState == 20) {
                                    self.sceneManager.pressKey(21);

                                    return;
                                }
                                // In canvasState 5, a tap anywhere sends 29.
                                if (GameSession.canvasState == 5) {
                                    System.out.println("entered interface game canvas interface game intro screen");
                                    self.sceneManager.pressKey(29);

                                    return;
                                }

                                // A soft-key rectangle is live only when GameSession's matching
                                // soft key is not -1.
                                if (GameSession.leftSoftKey != -1 && hitPosition(x, py, BTN_LEFT_SOFT, 0)) {
                                    self.sceneManager.pressKey(27);

                                    return;
                                }

                                if (GameSession.rightSoftKey != -1 && hitPosition(x, py, BTN_RIGHT_SOFT, 0)) {
                                    self.sceneManager.pressKey(29);
                                    return;
                                }


                                // Menu scene. Which controls are live depends on shownMenuScreen.
                                if (GameSession.currentScene == 1) {
                                    if (GameSession.shownMenuScreen == 0 || GameSession.shownMenuScreen == 5 || GameSession.shownMenuScreen == 6) {
                                        // Rows are tested before the list arrows, so a tap where a
                                        // row and an arrow overlap selects the row.
                                        for (int i = 0; i < slotY.length; i++) {

                                            if (hitSlot(x, py, i)) {
                                                selectedSlot = i;
                                                self.sceneManager.pressKey(27);

                                                return;
                                            }
                                        }

                                        // hitSquare with half the menu font height gives a square
                                        // centred on the button point; with menuFontHeight 20 it
                                        // spans posX-10 to posX+10.
                                        if (hitSquare(x, py, BTN_LIST_UP, (GameSession.menuFontHeight >> 1))) {
                                            self.sceneManager.pressKey(1);

                                            return;
                                        }

                                        if (hitSquare(x, py, BTN_LIST_DOWN, (GameSession.menuFontHeight >> 1))) {
                                            self.sceneManager.pressKey(6);

                                            return;
                                        }
                                    }

                                    // The scroll buttons use a margin of 20, so a 50x50 button at
                                    // x 0 accepts x from -20 to 70.
                                    if (GameSession.shownMenuScreen == 2 || GameSession.shownMenuScreen == 3) {
                                        if (hitPosition(x, py, BTN_SCROLL_UP, 20)) {
                                            self.sceneManager.pressKey(1);

                                            return;
                                        }

                                        if (hitPosition(x, py, BTN_SCROLL_DOWN, 20)) {
                                            self.sceneManager.pressKey(6);

                                            return;
                                        }

                                        if (hitPosition(x, py, BTN_TOP_LEFT, 0)) {
                                            self.sceneManager.pressKey(17);

                                            return;
                                        }

                                        if (hitPosition(x, py, BTN_TOP_RIGHT, 0)) {

                                            self.sceneManager.pressKey(25);

                                            return;
                                        }
                                    }

                                    // Screen 6 adds left/right buttons with a 10-pixel margin,
                                    // sending 2 and 5.
                                    if (GameSession.shownMenuScreen == 6) {

                                        if (hitPosition(x, py, BTN_LEFT, 10)) {

                                            self.sceneManager.pressKey(2);

                                            return;
                                        }

                                        if (hitPosition(x, py, BTN_RIGHT, 10)) {

                                            self.sceneManager.pressKey(5);

                                            return;
                                        }
                                    }
                                }

                                if (GameSession.currentScene == 2) {

                                    // canvasState 4 in scene 2. Button 5 and the top-left button
                                    // work even after the game has ended.
                                    if (GameSession.canvasState == 4) {

                                        if (hitPosition(x, py, BTN_TOP_LEFT, 0)) {

                                            self.sceneManager.pressKey(10);

                                            return;
                                        }

                                        if (hitButton(x, py, 5)) {
                                            self.sceneManager.pressKey(27);

                                            GameScene.setPressedButton(5);
                                            actionTaken = true;
                                            return;
                                        }

                                        // Action buttons 0-3, 6, 7 and 4 are live only while the
                                        // game has not ended.
                                        if (GameScene.gameEnded == false) {
                                            if (hitButton(x, py, 0)) {
                                                self.sceneManager.pressKey(17);

                                                return;
                                            }

                                            if (hitButton(x, py, 1)) {
                                                self.sceneManager.pressKey(18);

                                                return;
                                            }

                                            if (hitButton(x, py, 2)) {
                                                self.sceneManager.pressKey(19);

                                                return;
                                            }

                                            if (hitButton(x, py, 3)) {
                                                self.sceneManager.pressKey(22);
                                                return;
                                            }

                                            if (hitButton(x, py, 6)) {
                                                self.sceneManager.pressKey(20);
                                                return;
                                            }

                                            if (hitButton(x, py, 7)) {
                                                self.sceneManager.pressKey(21);
                                                return;
                                            }

                                            if (hitButton(x, py, 4)) {
                                                self.sceneManager.pressKey(24);
                                                GameScene.setPressedButton(4);

                                                actionTaken = true;

                                                return;
                                            }
                                        }

                                        // Button 8 stays live after the game ends, and pressing it
                                        // clears gameEnded.
                                        if (hitButton(x, py, 8)) {
                                            self.sceneManager.pressKey(21);
                                            GameScene.setPressedButton(8);

                                            actionTaken = true;
                                            GameScene.gameEnded = false;
                                            return;
                                        }
                                    }

                                    // In canvasState 2 the rows are tested first; the scroll
                                    // buttons work only on menuPage 2, with margin 0 for up and 20
                                    // for down.
                                    if (GameSession.canvasState == 2) {
                                        for (int i = 0; i < slotY.length; i++) {

                                            if (hitSlot(x, py, i)) {
                                                selectedSlot = i;
                                                self.sceneManager.pressKey(27);

                                                return;
                                            }
                                        }

                                        if (GameScene.menuPage == 2) {
                                            if (hitPosition(x, py, BTN_SCROLL_UP, 0)) {
                                                self.sceneManager.pressKey(1);

                                                return;
                                            }

                                            if (hitPosition(x, py, BTN_SCROLL_DOWN, 20)) {
                                                self.sceneManager.pressKey(6);

                                                return;
                                            }
                                        }
                                    }
                                }

                                // This check does not depend on currentScene, so canvasState 3
                                // scrolls in any scene.
                                if (GameSession.canvasState == 3) {
                                    if (hitPosition(x, py, BTN_SCROLL_UP, 0)) {
                                        self.sceneManager.pressKey(1);

                                        return;
                                    }

                                    if (hitPosition(x, py, BTN_SCROLL_DOWN, 20)) {
                                        self.sceneManager.pressKey(6);

                                        return;
                                    }
                                }

                                // The high-score view handles its own hit testing, given the raw
                                // press point.
                                if (GameSession.canvasState == 7) {
                                    GameSession.highScores.handlePointerPressed(x, py);
                                }
                            }

                            // A tap while waiting resumes the scene. The title music (sound 0)
                            // restarts only on the splash intro or on menu screen 0.
                            if (waitingForTap) {
                                waitingForTap = false;
                                self.sceneManager.resumeScene();

                                if (soundWanted && !waitingForTap) {
                                    if (self.sceneManager.getCurrentScene() == 0 && SplashScene.phase == SplashScene.SCREEN_INTRO) {
                                        self.playSound((byte) 0);
                                    }

                                    if (self.sceneManager.getCurrentScene() == 1 && MenuScene.screenId == 0) {
                                        self.playSound((byte) 0);
                                    }
                                }
                            }
                            return;
                        // Types 2 and 3 both go to handlePointer, which sends releaseKey codes.
                        case 2:

                            touchX = Pointer.getX();
                            touchY = Pointer.getY();
                            handlePointer(touchX, touchY);
                            break;

                        case 3:

                            touchX = Pointer.getX();
                            touchY = Pointer.getY();
                            handlePointer(touchX, touchY);
                            return;
                    }
                    return;
                }
            } else {
                // canvasState 10 only repaints.
                refresh();
            }
        }
    }

    public final void drawFrame(Graphics g) {
        // The rotate prompt replaces all drawing, including the loading stages, so loading does
        // not advance while rotated.
        if (rotated || 240 != getWidth()) {
            // Rotated
            int w = getWidth();
            int h = getHeight();
            g.setClip(0, 0, w, h);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            g.setColor(255, 255, 255);
            g.drawString("Please rotate the screen", w >> 1, (h >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("to view this application", w >> 1, (h >> 1) + 15, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        if (loading) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            MainCanvas gc = (MainCanvas) this;

            // The screen size is copied into GameSession on each loading frame, before any stage
            // reads it.
            GameSession.screenWidth = (short) gc.getScreenWidth();
            GameSession.screenHeight = (short) gc.getScreenHeight();

            // Step 4 creates the session and the scene stack; every later step uses them.
            if (GameSession.loadCounter == 4) {
                gc.initialized = false;
                waitingForTap = false;
                gc.session = new GameSession();
                gc.sceneManager = new ScreenStack();
                gc.sceneManager.init(5, gc.session);
            }

            // Step 6 loads both fonts, stores their heights in GameSession, enables touch and lays
            // out every hit rectangle. It must come before any layout that reads menuFontHeight.
            if (GameSession.loadCounter == 6) {
                renderer = new Renderer();
                textFont = ResourceLoader.loadEffectBank(3072);
                menuFont = ResourceLoader.loadEffectBank(2048);
                renderer.setFont(textFont);
                GameSession.textFontHeight = (byte) renderer.getHeight();
                renderer.setFont(menuFont);
                GameSession.menuFontHeight = (byte) renderer.getHeight();
                Pointer.setEnabled(true);
                Pointer.setBlocked(false);
                posX = new int[buttonCount];
                posY = new int[buttonCount];

                posX[BTN_SCROLL_UP] = 0;
                posY[BTN_SCROLL_UP] = 0;
                posX[BTN_SCROLL_DOWN] = 0;
                posY[BTN_SCROLL_DOWN] = 0;

                posX[BTN_TOP_LEFT] = 5;
                posY[BTN_TOP_LEFT] = 5;
                // The top-right button starts 40 pixels in from the right edge.
                posX[BTN_TOP_RIGHT] = GameSession.screenWidth - 40;
                posY[BTN_TOP_RIGHT] = 5;

                posX[BTN_LEFT_SOFT] = 0;
                // On a 240x320 screen the left soft key sits at (0, 288) and the right one at
                // (190, 288).
                posY[BTN_LEFT_SOFT] = GameSession.screenHeight - bottomMargin;
                posX[BTN_RIGHT_SOFT] = GameSession.screenWidth - rightMargin;
                posY[BTN_RIGHT_SOFT] = GameSession.screenHeight - bottomMargin;

                posX[BTN_LEFT] = 0;
                posY[BTN_LEFT] = 0;
                posX[BTN_RIGHT] = 0;
                posY[BTN_RIGHT] = 0;

                // An 11-cell grid: rows at y 108, 163 and 219, with columns 55 apart; the third
                // row is offset to centre its three cells.
                posX[BTN_6] = 15;
                posY[BTN_6] = 108;
                posX[BTN_7] = 70;
                posY[BTN_7] = 108;
                posX[BTN_8] = 125;
                posY[BTN_8] = 108;
                posX[BTN_9] = 180;
                posY[BTN_9] = 108;

                posX[BTN_10] = 15;
                posY[BTN_10] = 163;
                posX[BTN_11] = 70;
                posY[BTN_11] = 163;
                posX[BTN_12] = 125;
                posY[BTN_12] = 163;
                posX[BTN_13] = 180;
                posY[BTN_13] = 163;

                posX[BTN_14] = 42;
                posY[BTN_14] = 219;
                posX[BTN_15] = 97;
                posY[BTN_15] = 219;
                posX[BTN_16] = 153;
                posY[BTN_16] = 219;

                // Half the screen minus 20; a 240-wide screen gives 100.
                slotWidth = GameSession.screenWidth / 2 - 20;
                slotHeight = GameSession.menuFontHeight;
            }

            // Step 7 builds the text views and initialises the session, then opens high-score view
            // 0.
            if (GameSession.loadCounter == 7) {
                paragraph = new TextView(gc);

                gc.session.init();

                gc.textPanel = new ScrollableTextPanel(gc);
                GameSession.highScores.enter(0);
            }

            // Step 8 loads sounds and builds the 70 ms frame config used by the splash scene.
            if (GameSession.loadCounter == 8) {
                gc.loadSounds();
                gc.frameConfig = new FrameConfig();
                gc.frameConfig.active = true;
                gc.frameConfig.dirty = true;
                gc.frameConfig.intervalMs = 70;
            }
            // Step 9 registers scene 0 (splash, with the frame config), scene 1 (menu) and scene 2
            // (game).
            if (GameSession.loadCounter == 9) {
                gc.splashScene = new SplashScene();
                gc.sceneManager.setScreen(0, gc.splashScene, gc.frameConfig);
                gc.sceneManager.setScreen(1, new MenuScene(), null);
                gc.sceneManager.setScreen(2, new GameScene(), null);
            }
            // Step 10 shows the splash and sets running, which enables input in update.
            if (GameSession.loadCounter == 10) {
                gc.sceneManager.goTo(0, true);

                GameSession.currentScene = 0;

                gc.loaded = false;
                gc.running = true;
            }

            g.setColor(0x00000);
            g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);

            // The count is tested before it is incremented, so stage N runs on frame N+1.
            if (GameSession.loadCounter < 100)
                GameSession.loadCounter++;

            // Five percent per frame: a count of 20 gives 100, which ends loading.
            loadProgress = (GameSession.loadCounter * (100)) / 20;

            if (loadProgress >= 100)
                loadProgress = 100;

            g.setColor(0xffffff);
            // The bar width is the screen width rounded down to a hundred, plus 4; a width of 240
            // gives 204 and x = 18.
            final int w = ((GameSession.screenWidth / 100) * 100) + 4;
            final int h = 15;
            int margin = 30;
            int x = (GameSession.screenWidth - w) >> 1;
            int y = GameSession.screenHeight - margin - 10;
            // Frame
            g.setColor(0x414141);
            // Three nested bars, each inset by one pixel: grey frame, white inside, black fill.
            // The fill is progress * (w / 100), so a width of 204 fills 200 pixels at 100%.
            drawBar(g, x, y, w, h, 15, 15);
            // Inner area
            g.setColor(0xffffff);
            drawBar(g, x + 1, y + 1, w - 2, h - 2, 13, 13);
            // Bar
            g.setColor(0x000000);
            drawBar(g, x + 2, y + 2, loadProgress * (w / 100), h - 4, 11, 11);

            // The counter resets to 0 once loading ends.
            if (loadProgress >= 100) {

                loading = false;
                GameSession.loadCounter = 0;
            }

        } else if (waitingForTap) {
            // The tap prompt draws text 8 of the text table, centred on a white screen.
            g.setColor(0xffffff);
            g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
            renderer.setFont(textFont);
            renderer.drawString(g, textTable.getText(8), GameSession.screenWidth >> 1, (GameSession.screenHeight - GameSession.menuFontHeight) >> 1, Graphics.HCENTER | Graphics.TOP);
        } else if (running) {
            sceneManager.paintStack(g);

            // Sleep out the rest of an 80 ms frame
            frameTime = GameSession.frameTimer.getFrameTime();

            // Frames that took between 1 and 79 ms are padded to 80 ms; a 30 ms frame sleeps 50. A
            // frame time of 0 or 80+ gets no sleep.
            if (frameTime > 0 && frameTime < 80) {
                sleepMs = 80 - frameTime;
                try {

                    Thread.sleep(sleepMs);
                } catch (Exception y) {

                }
            }
        }
    }

    public static void quit() {

        // Ends the app through the MIDlet's destroyApp with false.
        GameMIDlet.getInstance().destroyApp(false);
    }

    /**
     * Creates the player once, loads slots 0-4 from their resource ids only if not already loaded,
     * then releases the loader's resources.
     */
    private void loadSounds() {

        if (sound == null) {
            sound = new SoundPlayer(this, 7);
        }

        if (!sound.isLoaded(0)) {
            sound.load(0, 7171, 1, 1);
        }
        if (!sound.isLoaded(1)) {
            sound.load(1, 7168, 1, 1);
        }
        if (!sound.isLoaded(2)) {
            sound.load(2, 7169, 1, 1);
        }
        if (!sound.isLoaded(3)) {
            sound.load(3, 7172, 1, 1);
        }
        if (!sound.isLoaded(4)) {
            sound.load(4, 7170, 1, 1);
        }
        if (!sound.isLoaded(1)) {
            sound.load(1, 7168, 1, 1);
        }

        ResourceLoader.releaseAll();
    }

    /**
     * Does nothing unless soundWanted. It skips playing while slot 0 is playing, whatever index is
     * asked.
     */
    public final void playSound(byte index) {
        if (soundWanted) {
            if (sound == null) {
                loadSounds();
            }
            if (!sound.isPlaying(0)) {
                sound.setEnabled(true);
                sound.play(index);
            }
        }
    }

    public final void stopSounds() {
        if (sound != null) {
            sound.stop();
            sound.setEnabled(false);
        }
    }

    /**
     * Row i spans slotWidth by slotHeight from (slotX, slotY[i]).
     */
    private static boolean hitSlot(int x, int y, int i) {
        if (inRect(x, y, slotX, slotY[i], slotWidth, slotHeight)) {
            return true;
        }

        return false;
    }

    /**
     * Both edges are inclusive, so a rectangle at x 0 with w 50 accepts x 0 through 50.
     */
    private static boolean inRect(int px, int py, int rectX, int rectY, int w, int h) {
        if (px >= rectX && px <= rectX + w && py >= rectY && py <= rectY + h) {
            return true;
        }

        return false;
    }

    /**
     * Uses GameScene's button points, shifted 10 left and 20 up, with GameScene's hit size.
     */
    private static boolean hitButton(int px, int py, int i) {
        if (inRect(px, py, GameScene.slotX[i] - 10, GameScene.slotY[i] - 20, GameScene.buttonHitWidth, GameScene.buttonHitHeight)) {
            return true;
        }

        return false;
    }

    /**
     * The margin grows the rectangle on all four sides; a margin of 10 turns 50x50 into 70x70.
     */
    private static boolean hitPosition(int px, int py, int id, int margin) {
        if (inRect(px, py, posX[id] - margin, posY[id] - margin, buttonW + (margin << 1), buttonH + (margin << 1))) {
            return true;
        }

        return false;
    }

    /**
     * A square of side 2h centred on the button point.
     */
    private static boolean hitSquare(int px, int py, int id, int h) {
        if (inRect(px, py, posX[id] - h, posY[id] - h, h << 1, h << 1)) {
            return true;
        }

        return false;
    }

    /**
     * Turns a pointer release into releaseKey calls.
     */
    private void handlePointer(int x, int y) {
        int action = 0;

        actionTaken = false;

        // The left soft key releases 27 and the right releases 29; both are swapped when
        // motoKeysEnabled is set.
        if (hitPosition(x, y, BTN_LEFT_SOFT, 0)) {
            action = 27;

            if (GameMIDlet.motoKeysEnabled)
                action = 29;

            sceneManager.releaseKey(action);
        }

        if (hitPosition(x, y, BTN_RIGHT_SOFT, 0)) {
            action = 29;

            if (GameMIDlet.motoKeysEnabled)
                action = 27;

            sceneManager.releaseKey(action);
        }

        // In scene 1 the current action is released again: the soft-key code if one was hit,
        // otherwise 0.
        if (GameSession.currentScene == 1) {
            sceneManager.releaseKey(action);
        }

        if (GameSession.currentScene == 2) {
            // In game state 4, buttons 0-3, 6 and 7 release the same codes their presses sent;
            // buttons 4, 5 and 8 send no release.
            if (GameSession.canvasState == 4) {

                if (hitButton(x, y, 0)) {
                    sceneManager.releaseKey(17);

                    return;
                }

                if (hitButton(x, y, 1)) {
                    sceneManager.releaseKey(18);
                    return;
                }

                if (hitButton(x, y, 2)) {
                    sceneManager.releaseKey(19);

                    return;
                }

                if (hitButton(x, y, 3)) {
                    sceneManager.releaseKey(22);

                    return;
                }

                if (hitButton(x, y, 6)) {
                    sceneManager.releaseKey(20);
                    return;
                }

                if (hitButton(x, y, 7)) {
                    sceneManager.releaseKey(21);
                    return;
                }
            }
        }
    }
}
