/*
 * Runs the game screen: characters appear in six fixed window slots, the player fires at a slot by
 * key, and hostages, goons, pickups, lives, shield, ammo and score are tracked across levels 1 to
 * 8. paint is the entry point; it draws the view chosen by the shared GameSession.canvasState and,
 * in state 4, then calls runGameLoop, so game logic advances once per paint call and its sleeps
 * delay the next frame. runGameLoop spawns through spawnCharacter and ages windows through
 * updateCharacters. keyPressed sends pause-menu keys to the static Menu and other keys to
 * handleGameKey, where lane keys call shootLane. resetLevel, restartGame and startNextLevel
 * rebuild level state, and images are loaded lazily on paint and released again on level changes,
 * cutscenes and exits.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends BaseScene {

    /**
     * Canvas singleton taken from MainCanvas.instance; this class uses it for sounds, the
     * scrolling text panel and text lookups.
     */
    private MainCanvas host;

    /**
     * Static, so it outlives any one scene instance; onFocus creates it when not resumed and
     * onVisibility sets it to null, so every menu path assumes onFocus has run since the last
     * onVisibility(false).
     */
    private static Menu pauseMenu;

    /**
     * Shared GameSession read from BaseScene.sharedData; it supplies soft-key labels and the
     * leaderboard connection used when scores are submitted.
     */
    private GameSession display;

    /**
     * Page of pauseMenu now shown. openMenu sets it; paint and keyPressed read it to pick
     * scrolling or selection and to decide whether the game view is drawn under the menu, which
     * happens for pages 1 and 3.
     */
    public static int menuPage;

    public static int activeIndex;

    /**
     * Guards the one-time high-score read done at load step 10 in paint; the restart from state 15
     * clears it so the next loading pass reads the scores again.
     */
    private boolean loaded;

    private Image pauseIcon;

    private LeaderboardLoader leaderboardLoader;

    private BitmapFontRenderer hud;

    private short screenWidth;

    private short screenHeight;

    /**
     * Becomes 1 once the bottom-row explosion has created its strip image, so that image is
     * created only on the first such explosion.
     */
    private byte stripState = 0;

    /**
     * Which of the three level-up pictures (0 to 2) paintCutscene draws; rolled with
     * randomIndex(3) when a level is cleared.
     */
    private byte levelUpPicture;

    private byte level;

    /**
     * Number of window slots, set to 6 in the constructor before characters is sized. Every
     * per-slot loop is bounded by it, so it must not exceed the six entries of spawnXs and
     * spawnYs.
     */
    private byte charCount;

    /**
     * While true runGameLoop may call spawnCharacter; runGameLoop closes it shortly before each
     * level's end so no new characters appear during the last ticks.
     */
    private boolean spawnOpen;

    /**
     * Occupied-window count: spawnCharacter adds one, and updateCharacters takes one away when a
     * character finishes dying or outlives its lifetime.
     */
    private byte activeCount;

    /**
     * One PlayerState per window slot. Index = 3 * row + column, so 0 to 2 form the top row and 3
     * to 5 the bottom row, matching spawnXs/spawnYs and lanes 1 to 6 of shootLane.
     */
    private PlayerState[] characters;

    /**
     * Only its visible flag is used here: true draws the centre gun pose, false while a side lane
     * key was the last one pressed.
     */
    private PlayerState player;

    private boolean gameOver;

    private boolean levelEnd;

    public static boolean gameEnded;

    /**
     * Asks paintGame to tile the hit-flash image over the screen on its next call; paintGame
     * clears it after that one draw.
     */
    private boolean flashing;

    /**
     * Ticks of spawnTimer between spawns: 10 after a reset, then 9 for levels 3-4, 8 for 5-6 and
     * 12 for 7-8 as set by startNextLevel.
     */
    private short spawnInterval;

    private short spawnTimer;

    private int targetY;

    private Image gunCenter;

    private Image gunLeft;

    private Image gunRight;

    /**
     * Backgrounds by level pair: index 0 for levels 1-2, 1 for 3-4, 2 for 5-6 and 3 for 7-8, each
     * handled by its own loadFrameN/unloadFrameN pair.
     */
    private Image[] frames;

    private Image hitFlashTile;

    private Image windowHitImage;

    private Image shieldIcon;

    private Image livesIcon;

    private Image weaponIcon;

    private Image lifePickupIcon;

    private Image pickupGlow;

    /**
     * Parity toggle for the pickup glow: each draw of a carried pickup moves it between an even
     * and an odd value.
     */
    private int frameCounter;

    private Image gunCenterAlt;

    private Image gunLeftAlt;

    private Image gunRightAlt;

    private Image muzzleFlashLeft;

    private Image muzzleFlashRight;

    private Image muzzleFlashCenter;

    private Image panelA;

    private Image panelB;

    private Image introImage;

    /**
     * leftHeld and rightHeld choose the side gun pose in paintGun; the lane keys set them and the
     * centre lanes clear them, while key release leaves them as they are.
     */
    private boolean leftHeld = false;

    private boolean rightHeld = false;

    /**
     * Set, with bonusTimer = 5, on each spawn; runGameLoop counts bonusTimer down by one per loop
     * pass while it is above 0.
     */
    private boolean bonusActive;

    private byte bonusTimer;

    private boolean dirtyFlag;

    /**
     * Set true in the constructor; runGameLoop returns at once while it is false, and shooting
     * keys also require it.
     */
    private boolean running;

    /**
     * Raised when waveTimer passes the level's end or by the cheat key; runGameLoop then runs the
     * level-up cutscene passes and advances the level.
     */
    private boolean levelClear;

    /**
     * Slot chosen by the last spawn, 3 * spawnRow + spawnCol; the resets only seed it with a
     * random value that the next spawn replaces.
     */
    private int spawnIndex;

    private short spawnCol;

    private short spawnRow;

    /**
     * Counts loop passes on level 1 only; once above 50 the next spawn clears the new character's
     * facingRight and the count restarts from 0.
     */
    private short levelTicks;

    /**
     * Goons killed in the current level; it drives the pickup thresholds and the level-clear
     * summary and is zeroed at every level start.
     */
    private short goonsShot;

    private short hostagesShot;

    /**
     * Set by a hit or a collected pickup in shootLane; paintGame draws the hit marker at
     * targetX/targetYCoord once and then clears it.
     */
    private boolean targetShown;

    private boolean pendingHit;

    /**
     * Drives the muzzle flash that paintGun draws on levels 3 and up; set by shootLane and cleared
     * on key release, after the marker is drawn, and while the intro text shows.
     */
    private boolean showTarget = false;

    /**
     * Sleep of a normal loop pass in milliseconds: 500 in the constructor, 200 after resetLevel,
     * then 15 less per startNextLevel, so level 8 reached from level 1 runs at 200 - 7 * 15 = 95
     * ms.
     */
    private short tickMs;

    private int targetX;

    private int targetYCoord;

    /**
     * Set by every shot so paintGame looks at the hit marker exactly once; while it is set
     * paintLevelBackground also drops showTarget.
     */
    private boolean redrawTarget;

    /**
     * Shows the blinking out-of-ammo panel; runGameLoop recomputes it each pass from the selected
     * weapon's rounds.
     */
    private boolean ammoEmpty;

    /**
     * Counts paints of the out-of-ammo panel; its parity alternates the text colour between red
     * and yellow.
     */
    private short blinkFrame;

    private short weaponCount;

    /**
     * Rounds per refill for weapons 0, 1 and 2. Key 24 reloads weapon 0 to 6, and an ammo pickup
     * adds one full refill to its weapon.
     */
    private byte[] ammoMax = { 6, 5, 1 };

    /**
     * Rounds left per weapon. Only weapon 0 starts loaded; the others gain rounds only from ammo
     * pickups and keep them across levels, because startNextLevel refills weapon 0 alone.
     */
    private short[] ammo = { 6, 0, 0 };

    /**
     * Highest weapon index that may fire; a shot needs weaponIndex <= maxWeapon. resetLevel gives
     * 0 on level 1, and startNextLevel sets 1 for levels 3 to 6 and 2 for levels 7 and 8.
     */
    private byte maxWeapon;

    /**
     * Selected weapon, an index into ammo, ammoMax and shootLane's damage table; paths that find
     * its rounds at zero fall back to 0.
     */
    private int weaponIndex;

    private Image shieldPickupIcon;

    private Image goonCorpse;

    private Image targetMarker;

    private Image hostageIcon;

    private Image goonIcon;

    private Image goonDead;

    private Image levelUpTitle;

    private Image levelUpA;

    private Image levelUpB;

    private Image levelUpC;

    private Image winImage;

    private Image weaponIconAlt;

    private boolean winFlag = false;

    /**
     * True while the level-up pictures show; paintGame then swaps the game images for the level-up
     * images, and runGameLoop counts cutsceneTicks toward the level advance.
     */
    private boolean cutscene;

    private int cutsceneTicks;

    /**
     * The level advances when cutsceneTicks exceeds this value, so with 2 it happens on the third
     * pass through the level-clear branch, each pass having slept 2 seconds.
     */
    private static int cutsceneLimit = 2;

    private Image goonStrip;

    private Image hostageStrip;

    /**
     * Starting and maximum lives (5): it caps life pickups, refills lives on each new level and
     * scales the lives bar.
     */
    private byte maxLives;

    private byte lives;

    /**
     * Absorbs goon shots before lives are lost; starts at shieldStart (4), and a shield pickup
     * adds 2, capped at shieldStart.
     */
    private byte shieldLeft;

    private byte shieldStart;

    /**
     * One flag per hostage type 0 to 2, 1 while that type is on screen, so spawnCharacter never
     * shows the same type in two windows; freed on death, expiry and level start.
     */
    private byte[] hostageSlots = new byte[3];

    /**
     * One flag per goon type, used the same way; spawnCharacter draws types 0 to 2 on levels 1 to
     * 6 and 0 to 3 on levels 7 and 8.
     */
    private byte[] goonSlots = new byte[8];

    private boolean respawnPending;

    /**
     * Points for a goon, depending on its age when its death is processed: fastScore (1000) before
     * age reaches shootDelay, slowScore (500) after.
     */
    private short fastScore;

    private short slowScore;

    /**
     * Static running score. resetScore and resetLevel zero it, while startNextLevel keeps it, so
     * it accumulates across levels; high-score entry and leaderboard submission read it.
     */
    public static int score;

    /**
     * Each pickup kind uses three fields: Due once its goonsShot threshold is met, Shown while a
     * spawned character carries it, and next* as the multiplier for the following threshold.
     */
    private boolean shieldPickupDue;

    private boolean shieldPickupShown;

    private short nextShieldPickup;

    private boolean lifePickupDue;

    private boolean lifePickupShown;

    private short nextLifePickup;

    private boolean ammoPickupDue;

    private boolean ammoPickupShown;

    private short nextAmmoPickup;

    private short ammoPickupWeapon;

    /**
     * Set once the death sequence in runGameLoop has run so it does not repeat; deathStage reaches
     * 2 during it, which lets paintGame show the loss text.
     */
    private boolean deathSeq;

    private short deathStage;

    private boolean gameCompleted;

    /**
     * Heavy-weapon shot on level 4: shakeActive lasts three 250 ms passes, then shakePhase steps
     * shakeStep up to 4, and at step 3 explodeLane clears the row picked by shakeDir.
     */
    private boolean shakeActive;

    private short shakeTicks;

    private boolean shakePhase;

    private byte shakeStep;

    /**
     * Lane index 0 to 5 of the heavy shot; values below 3 explode the top row and the rest the
     * bottom row.
     */
    private byte shakeDir;

    private Random random = new Random();

    /**
     * Window origin per slot, filled by setSpawnPositions; shootLane also aims the hit marker at
     * the fired slot's entry.
     */
    private int[] spawnXs = new int[6];

    private int[] spawnYs = new int[6];

    /**
     * Normal loop passes into the current level: the intro text shows below 25, spawning and
     * shooting need more than 25, and the level's end is judged from it in runGameLoop.
     */
    private short waveTimer;

    private int padCount;

    /**
     * Loading-bar fill from 0 to 100, derived from GameSession.loadCounter on each loading paint.
     */
    private int loadPercent;

    /**
     * Raised by the cheat key; while GameSession.cheatActive holds, paint picks which background
     * to load from it. The resets set it back to 1.
     */
    private int cheatLevel;

    public static int buttonHitHeight = 120;

    public static int buttonHitWidth = 50;

    /**
     * Shared touch table for 9 buttons: 0 to 2 the top windows, 3 the bottom-right window, 6 and 7
     * the bottom-left and bottom-middle ones, 4 and 8 one shared action spot, 5 the pause icon.
     */
    public static int slotX[] = new int[9];

    public static int slotY[] = new int[9];

    /**
     * Last button passed to setPressedButton; drawTouchButtons shows a pressed icon for buttons 4
     * and 8 while MainCanvas.actionTaken is set.
     */
    private static int pressedButton;

    private static int pressedFrame;

    /**
     * Static effect bank built at load step 5; buttonIconsLit holds a tint(255) copy of each entry
     * at the same index.
     */
    private static Effect[] buttonIcons;

    private static Effect[] buttonIconsLit;

    public GameScene() {
        new Vector(1, 1);
        new Vector(1, 1);
        this.padCount = 0;
        this.cheatLevel = 1;
        // The shared session object must be a GameSession; the cast throws otherwise.
        this.display = (GameSession) BaseScene.sharedData;
        this.config.active = true;
        // Starts in state 4, the state in which paint also runs runGameLoop.
        GameSession.canvasState = 4;
        this.host = MainCanvas.instance;
        this.leaderboardLoader = new LeaderboardLoader(this.display);
        resetScore();
        this.hud = new BitmapFontRenderer(this);
        this.charCount = 6;
        this.running = true;
        // resetLevel at the end of the constructor replaces this with 200, so play starts at 200
        // ms per pass.
        this.tickMs = 500;
        this.maxLives = 5;
        this.shieldStart = 4;
        this.nextShieldPickup = 1;
        this.nextLifePickup = 1;
        this.nextAmmoPickup = 1;
        this.weaponCount = 3;

        // cheatLevel was set to 1 just above, so the cheat branch also yields level 1; resetLevel
        // sets the level again anyway.
        if (GameSession.cheatActive == true) {

            switch (this.cheatLevel) {
                case 1:
                    this.level = 1;
                    break;
                case 2:
                    this.level = 3;
                    break;
                case 3:
                    this.level = 5;
                    break;
                case 4:
                    this.level = 7;
                    break;
            }
        } else {
            this.level = 1;
        }
        this.waveTimer = 0;
        this.player = new PlayerState(this);
        this.screenWidth = GameSession.screenWidth;
        this.screenHeight = GameSession.screenHeight;
        this.frames = new Image[4];
        this.characters = new PlayerState[charCount];

        // spawnXs and spawnYs still hold Java's default zeros here; resetLevel below fills them
        // through setSpawnPositions and copies them into each slot, so this loop mainly creates
        // the slot objects.
        for (byte i = 0; i < charCount; ++i) {
            characters[i] = new PlayerState(i);
            characters[i].startX = spawnXs[i];
            characters[i].startY = spawnYs[i];

        }

        // Needs characters to exist, since it resets and positions every slot.
        resetLevel();
    }

    /**
     * Clears the score and both session timestamps; also used when restarting from state 15.
     */
    public static void resetScore() {
        score = 0;
        GameSession.startTime = 0L;
        GameSession.lastTime = 0L;
    }

    /**
     * Clears only lastTime and keeps startTime, unlike resetScore; used when leaving from state
     * 17.
     */
    private static void resetTimer() {
        GameSession.lastTime = 0L;
    }

    /**
     * Loads resources for a canvas state in steps. paint calls it on every loading frame with the
     * load counter as step, so for state 4 the button bank is built at step 5, once, guarded by
     * the null check; state 2 loads the pause menu's resources.
     */
    private static void loadForState(int step, int canvasState) {
        switch (canvasState) {
            case 2:
                pauseMenu.loadResources();
                break;
            case 4:
                switch (step) {
                    case 1:
                        return;
                    case 3:
                        return;
                    case 5:
                        if (GameScene.buttonIcons == null) {
                            GameScene.buttonIcons = ResourceLoader.loadEffectBank(28672);
                            // The tinted array is built right after the bank with the same length,
                            // because drawTouchButtons indexes both with the same numbers.
                            GameScene.buttonIconsLit = new Effect[GameScene.buttonIcons.length];
                            for (int i = 0; i < GameScene.buttonIcons.length; ++i) {
                                GameScene.buttonIconsLit[i] = GameScene.buttonIcons[i].tint(255);
                            }
                            break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Loads each game image only while its field is null, so paint can call it every frame and
     * only images released by unloadGameImages, startNextLevel or a cutscene are loaded again. If
     * a load throws, the error is printed and the remaining fields stay null until the next paint
     * retries them.
     */
    private void loadGameImages() {
        try {
            if (goonStrip == null) {
                goonStrip = ResourceLoader.loadImage(12288);
            }
            if (hostageStrip == null) {
                hostageStrip = ResourceLoader.loadImage(14338);
            }
            if (windowHitImage == null) {
                windowHitImage = ResourceLoader.loadImage(13316);
            }
            if (hitFlashTile == null) {
                hitFlashTile = ResourceLoader.loadImage(10240);
            }
            if (shieldPickupIcon == null) {
                shieldPickupIcon = ResourceLoader.loadImage(20486);
            }
            if (goonCorpse == null) {
                goonCorpse = ResourceLoader.loadImage(16385);
            }
            if (targetMarker == null) {
                targetMarker = ResourceLoader.loadImage(12289);
            }
            if (hostageIcon == null) {
                hostageIcon = ResourceLoader.loadImage(14344);
            }
            if (goonIcon == null) {
                goonIcon = ResourceLoader.loadImage(14337);
            }
            if (goonDead == null) {
                goonDead = ResourceLoader.loadImage(14336);
            }
            if (weaponIconAlt == null) {
                weaponIconAlt = ResourceLoader.loadImage(11265);
            }
            if (livesIcon == null) {
                livesIcon = ResourceLoader.loadImage(13314);
            }
            if (lifePickupIcon == null) {
                lifePickupIcon = ResourceLoader.loadImage(13313);
            }
            if (pickupGlow == null) {
                pickupGlow = ResourceLoader.loadImage(14340);
            }
            if (shieldIcon == null) {
                shieldIcon = ResourceLoader.loadImage(13317);
            }
            if (gunCenter == null) {
                gunCenter = ResourceLoader.loadImage(28675);
            }
            if (gunLeft == null) {
                gunLeft = ResourceLoader.loadImage(30720);
            }
            if (weaponIcon == null) {
                weaponIcon = ResourceLoader.loadImage(11264);
            }
            if (gunCenterAlt == null) {
                gunCenterAlt = ResourceLoader.loadImage(21506);
            }
            if (gunLeftAlt == null) {
                gunLeftAlt = ResourceLoader.loadImage(21507);
            }
            if (muzzleFlashLeft == null) {
                muzzleFlashLeft = ResourceLoader.loadImage(21508);
            }
            if (muzzleFlashCenter == null) {
                muzzleFlashCenter = ResourceLoader.loadImage(21509);
            }
            if (panelA == null) {
                panelA = ResourceLoader.loadImage(19456);
            }
            if (panelB == null) {
                panelB = ResourceLoader.loadImage(19457);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Drops the references so the images can be collected; the next paint's loadGameImages brings
     * them back. Only the fields listed here are cleared: gunCenter, gunLeft and the mirrored
     * images built in paintGun stay loaded.
     */
    private void unloadGameImages() {
        try {
            if (goonStrip != null) {
                goonStrip = null;
            }
            if (hostageStrip != null) {
                hostageStrip = null;
            }
            if (windowHitImage != null) {
                windowHitImage = null;
            }
            if (hitFlashTile != null) {
                hitFlashTile = null;
            }
            if (shieldPickupIcon != null) {
                shieldPickupIcon = null;
            }
            if (goonCorpse != null) {
                goonCorpse = null;
            }
            if (targetMarker != null) {
                targetMarker = null;
            }
            if (goonIcon != null) {
                goonIcon = null;
            }
            if (hostageIcon != null) {
                hostageIcon = null;
            }
            if (goonDead != null) {
                goonDead = null;
            }
            if (weaponIconAlt != null) {
                weaponIconAlt = null;
            }
            if (livesIcon != null) {
                livesIcon = null;
            }
            if (lifePickupIcon != null) {
                lifePickupIcon = null;
            }
            if (pickupGlow != null) {
                pickupGlow = null;
            }
            if (shieldIcon != null) {
                shieldIcon = null;
            }
            if (weaponIcon != null) {
                weaponIcon = null;
            }
            if (gunCenterAlt != null) {
                gunCenterAlt = null;
            }
            if (gunLeftAlt != null) {
                gunLeftAlt = null;
            }
            if (muzzleFlashLeft != null) {
                muzzleFlashLeft = null;
            }
            if (muzzleFlashCenter != null) {
                muzzleFlashCenter = null;
            }
            if (panelA != null) {
                panelA = null;
            }
            if (panelB != null) {
                panelB = null;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Each loadFrameN/unloadFrameN pair manages one background. The load returns early when the
     * image is present, so repeated calls cost a single null check.
     */
    private void loadFrame0() {
        try {
            if (frames[0] != null) {
                return;
            }
            frames[0] = ResourceLoader.loadImage(14341);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void unloadFrame0() {
        try {
            frames[0] = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void loadFrame1() {
        try {
            if (frames[1] != null) {
                return;
            }
            frames[1] = ResourceLoader.loadImage(14342);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void unloadFrame1() {
        try {
            frames[1] = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void loadFrame2() {
        try {
            if (frames[2] != null) {
                return;
            }
            frames[2] = ResourceLoader.loadImage(14343);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void unloadFrame2() {
        try {
            frames[2] = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void loadFrame3() {
        try {
            if (frames[3] != null) {
                return;
            }
            frames[3] = ResourceLoader.loadImage(16384);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void unloadFrame3() {
        try {
            frames[3] = null;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Also makes sure frames[0] is loaded. Below level 10 it copies a fixed 3 by 2 grid, columns
     * at x 24, 101 and 181 and rows at y 135 and 266, so slot 4 gets (101, 266); from level 10 up
     * the arrays keep their earlier values.
     */
    private void setSpawnPositions(byte levelNo) {
        this.loadFrame0();
        if (levelNo < 10) {
            int[] xs = new int[]{24, 101, 181, 24, 101, 181};
            int[] ys = new int[]{135, 135, 135, 266, 266, 266};

            // Bounded by charCount, which must stay at most 6 to fit xs, ys and both spawn arrays.
            for (byte i = 0; i < this.charCount; ++i) {
                this.spawnXs[i] = xs[i];
                this.spawnYs[i] = ys[i];
            }
            return;
        }
    }

    /**
     * Returns a value in 0 to bound - 1: >>> 1 clears the sign bit of nextInt, so the remainder is
     * never negative; bound 3 yields 0, 1 or 2. The byte cast means bound must stay at 128 or
     * below.
     */
    private byte randomIndex(int bound) {
        return (byte) ((this.random.nextInt() >>> 1) % bound);
    }

    /**
     * Full reset for a new game: level 1, 200 ms passes, full lives and shield, empty windows and
     * type flags, six rounds in weapon 0, pickup thresholds back to their first step, and score
     * zero. Backgrounds 1 to 3 are released, and setSpawnPositions loads frames[0].
     */
    private void resetLevel() {
        this.unloadFrame1();
        this.unloadFrame2();
        this.unloadFrame3();
        this.cheatLevel = 1;
        this.player.visible = true;
        this.leftHeld = false;
        this.rightHeld = false;
        this.cutscene = false;
        this.cutsceneTicks = 0;
        this.lives = this.maxLives;
        this.deathStage = 0;
        // cheatLevel was set to 1 above, so this branch also picks level 1.
        if (GameSession.cheatActive == true) {

            switch (this.cheatLevel) {
                case 1:
                    this.level = 1;
                    break;
                case 2:
                    this.level = 2;
                    break;
                case 3:
                    this.level = 3;
                    break;
                case 4:
                    this.level = 4;
                    break;

            }
        } else {
            this.level = 1;
        }
        this.deathSeq = false;
        this.respawnPending = true;
        this.gameCompleted = false;
        this.tickMs = 200;
        this.waveTimer = 0;
        // Positions must be set before the loop below copies them into each slot.
        setSpawnPositions(this.level);

        for (byte i = 0; i < this.charCount; ++i) {
            this.characters[i].reset();
            this.characters[i].startX = spawnXs[i];
            this.characters[i].startY = spawnYs[i];
        }

        for (byte i = 0; i < this.hostageSlots.length; ++i) {
            this.hostageSlots[i] = 0;
        }

        for (byte i = 0; i < this.goonSlots.length; ++i) {
            this.goonSlots[i] = 0;
        }
        this.ammo[0] = 6;
        this.weaponIndex = 0;
        this.spawnIndex = this.randomIndex(3);
        this.spawnCol = 0;
        this.spawnRow = 0;

        // Level 1 allows weapon 0 only, levels 2 and 3 weapon 1, level 4 weapon 2.
        if (this.level == 1) {
            this.maxWeapon = 0;
        } else if (this.level == 2) {
            this.maxWeapon = 1;
        } else if (this.level == 3) {
            this.maxWeapon = 1;
        } else if (this.level == 4) {
            this.maxWeapon = 2;
        }

        this.goonsShot = 0;
        this.hostagesShot = 0;
        // Unlike restartGame, this clears the score.
        score = 0;
        this.bonusActive = false;
        this.spawnTimer = 0;
        this.spawnInterval = 10;
        this.spawnOpen = true;
        this.gameOver = false;
        this.levelClear = false;
        this.levelEnd = false;
        this.weaponIndex = 0;
        this.shieldLeft = this.shieldStart;
        this.shieldPickupShown = false;
        this.lifePickupShown = false;
        this.ammoPickupShown = false;
        // Goon points are restored here for every new game: 1000 for a quick kill, 500 for a slow
        // one.
        this.fastScore = 1000;
        this.slowScore = 500;
        this.ammoEmpty = false;
        this.blinkFrame = 0;
        this.goonsShot = 0;
        this.flashing = false;
        this.shakeActive = false;
        this.shakePhase = false;
        this.nextAmmoPickup = 1;
        this.nextShieldPickup = 1;
        this.nextLifePickup = 1;
        this.shieldPickupDue = false;
        this.lifePickupDue = false;
        this.ammoPickupDue = false;
    }

    /**
     * Draws the play field in layers: the level pair's background, the gun through paintGun, each
     * occupied window, the pickup carried by slot 0, and an overlay on slot 0 when its goon is one
     * update from shooting. Later images cover earlier ones, and each clipped strip draw is
     * followed by a reset to the full-screen clip.
     */
    private void paintLevelBackground(int levelNo, Graphics g) {

        // Levels 3 and up load their background here on demand; levels 1 and 2 draw frames[0] only
        // if it is loaded.
        switch (levelNo) {
            case 1:
            case 2:
                if (this.frames[0] != null) {
                    BaseCanvas.drawImage(g, this.frames[0], 0, 0, 20);
                }
                break;
            case 3:
            case 4:
                this.loadFrame1();
                BaseCanvas.drawImage(g, this.frames[1], 0, 0, 20);
                break;
            case 5:
            case 6:
                this.loadFrame2();
                BaseCanvas.drawImage(g, this.frames[2], 0, 0, 20);
                break;
            case 7:
            case 8:
                this.loadFrame3();
                BaseCanvas.drawImage(g, this.frames[3], 0, 0, 20);
                break;
            default:
                break;
        }

        // The gun goes down before the characters, so window figures paint over it.
        paintGun(g, levelNo);

        for (byte b = 0; b < this.charCount; ++b) {

            // A window with facingRight set draws a goon when kind is 1; a window without it draws
            // a hostage when kind is 0.
            if (this.characters[b].inWindow) {

                if (this.characters[b].facingRight) {

                    if (this.characters[b].kind == 1) {

                        if (b <= PlayerState.frameHeight / 2 - 1) {
                            System.out.println("bl[i].enemy_no" + characters[b].goonType);
                            System.out.println("i" + b);

                            // Levels 1 and 2 draw one icon offset by (+10, -7) from the slot
                            // origin. Later levels clip to a frame-sized box at the slot and shift
                            // the strip left by goonFrameWidth * goonType + goonStripOffset, so
                            // goonType 2 shows the third frame.
                            if (levelNo < 3) {
                                System.out.println("37,19 green bulb");
                                BaseCanvas.drawImage(g, this.goonIcon, this.characters[b].startX + 10, this.characters[b].startY - 7, 20);
                            } else {
                                g.setClip(this.characters[b].startX, this.characters[b].startY, PlayerState.goonFrameWidth, PlayerState.frameHeight);
                                BaseCanvas.drawImage(g, this.goonStrip, this.characters[b].startX - PlayerState.goonFrameWidth * this.characters[b].goonType - PlayerState.goonStripOffset, this.characters[b].startY, 20);
                            }
                        } else if (b == PlayerState.frameHeight / 2 - 1) {
                            if (levelNo < 3) {
                                BaseCanvas.drawImage(g, this.goonIcon, this.characters[b].startX + 10, this.characters[b].startY - 7, 20);
                            } else {
                                System.out.println("bl[i].enemy_no" + characters[b].goonType);
                                System.out.println("i" + b);
                                g.setClip(this.characters[b].startX, this.characters[b].startY, PlayerState.goonFrameWidth, PlayerState.frameHeight);
                                // This branch shifts the strip one further frame width to the
                                // left.
                                BaseCanvas.drawImage(g, this.goonStrip, this.characters[b].startX - PlayerState.goonFrameWidth * this.characters[b].goonType - PlayerState.goonStripOffset - PlayerState.goonFrameWidth, this.characters[b].startY, 20);
                            }
                        } else {
                            if (levelNo < 3) {
                                BaseCanvas.drawImage(g, this.goonIcon, this.characters[b].startX + 10, this.characters[b].startY - 7, 20);
                            } else {
                                System.out.println("bl[i].enemy_no" + characters[b].goonType);
                                System.out.println("i" + b);

                                g.setClip(this.characters[b].startX, this.characters[b].startY, PlayerState.goonFrameWidth, PlayerState.frameHeight);
                                BaseCanvas.drawImage(g, this.goonStrip, this.characters[b].startX - PlayerState.goonFrameWidth * this.characters[b].goonType - PlayerState.goonStripOffset, this.characters[b].startY, 20);
                            }
                        }
                    }
                    // Restores the full-screen clip so later draws are not cut to the last
                    // window's box.
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                } else if (this.characters[b].kind == 0) {
                    if (b <= PlayerState.frameHeight / 2 - 1) {
                        if (levelNo < 3) {
                            BaseCanvas.drawImage(g, this.hostageIcon, this.characters[b].startX + 10, this.characters[b].startY - 7, 20);
                        } else {
                            // Hostage strips use the same clipping scheme, with hostageFrameWidth
                            // and hostageType in place of the goon values.
                            g.setClip(this.characters[b].startX, this.characters[b].startY, PlayerState.hostageFrameWidth, PlayerState.frameHeight);
                            BaseCanvas.drawImage(g, this.hostageStrip, this.characters[b].startX - PlayerState.hostageFrameWidth * this.characters[b].hostageType - PlayerState.hostageStripOffset, this.characters[b].startY, 20);
                        }

                    } else if (b == PlayerState.frameHeight / 2 - 1) {
                        if (levelNo < 3) {
                            BaseCanvas.drawImage(g, this.hostageIcon, this.characters[b].startX + 10, this.characters[b].startY - 7, 20);
                        } else {
                            g.setClip(this.characters[b].startX, this.characters[b].startY, PlayerState.hostageFrameWidth, PlayerState.frameHeight);
                            BaseCanvas.drawImage(g, this.hostageStrip, this.characters[b].startX - PlayerState.hostageFrameWidth * this.characters[b].hostageType - PlayerState.hostageStripOffset - PlayerState.hostageFrameWidth, this.characters[b].startY, 20);
                        }
                    } else {
                        if (levelNo < 3) {
                            BaseCanvas.drawImage(g, this.hostageIcon, this.characters[b].startX + 10, this.characters[b].startY - 7, 20);
                        } else {
                            g.setClip(this.characters[b].startX, this.characters[b].startY, PlayerState.hostageFrameWidth, PlayerState.frameHeight);
                            BaseCanvas.drawImage(g, this.hostageStrip, this.characters[b].startX - PlayerState.hostageFrameWidth * this.characters[b].hostageType - PlayerState.hostageStripOffset, this.characters[b].startY, 20);
                        }
                    }
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                }

                if (this.redrawTarget) {
                    this.showTarget = false;
                }
            }
        }

        // Pickups are drawn only for slot 0, the top-left window, and only while the matching
        // Shown flag holds; the icon goes over its glow.
        if ((this.characters[0].carriesShieldPickup) && (this.shieldPickupShown)) {

            // the glow is drawn only on every other frame
            if (this.frameCounter % 2 == 0) {
                BaseCanvas.drawImage(g, this.pickupGlow, this.characters[0].startX + 18, this.characters[0].startY + 12, 3);
                ++this.frameCounter;
            } else if (this.frameCounter % 2 != 0) {
                System.out.println("ss");
                --this.frameCounter;
            }
            BaseCanvas.drawImage(g, this.shieldPickupIcon, this.characters[0].startX + 17, this.characters[0].startY + 12, 3);
        }
        if ((this.characters[0].carriesLifePickup) && (this.lifePickupShown)) {

            if (this.frameCounter % 2 == 0) {
                BaseCanvas.drawImage(g, this.pickupGlow, this.characters[0].startX + 18, this.characters[0].startY + 6, 3);
                ++this.frameCounter;
            } else if (this.frameCounter % 2 != 0) {
                System.out.println("ss");
                --this.frameCounter;
            }
            BaseCanvas.drawImage(g, this.lifePickupIcon, this.characters[0].startX + 17, this.characters[0].startY + 6, 3);

        }
        // When slot 0's goon has timer at least shootDelay - 1 and no attack running, an overlay
        // is drawn: windowHitImage on levels 1 and 2, targetMarker after. updateCharacters raises
        // timer before testing it against shootDelay, so this shows one update before the shot.
        if (this.characters[0].hurt && this.characters[0].timer >= this.characters[0].shootDelay - 1 && this.characters[0].kind == 1
                && this.characters[0].attackTimer <= 0 && this.characters[0].facingRight) {

            System.out.println("level : " + levelNo);

            if (0 <= PlayerState.frameHeight / 2 - 1) {
                System.out.println("window hit" + characters[0].startX);
                System.out.println("window hit" + characters[0].startY);

                if (levelNo < 3) {
                    BaseCanvas.drawImage(g, this.windowHitImage, this.characters[0].startX + 2, this.characters[0].startY, 20);
                    return;
                }
                BaseCanvas.drawImage(g, this.targetMarker, this.characters[0].startX + 8, this.characters[0].startY + 15, 20);
                return;
            }
            if (0 != PlayerState.frameHeight - 1) {
                System.out.println("window hit" + characters[0].startX);
                System.out.println("window hit" + characters[0].startY);

                if (levelNo < 3) {
                    BaseCanvas.drawImage(g, this.windowHitImage, this.characters[0].startX + 2, this.characters[0].startY, 20);
                    return;
                }
                BaseCanvas.drawImage(g, this.targetMarker, this.characters[0].startX + 8, this.characters[0].startY + 15, 20);
                return;
            }
            System.out.println("window hit" + characters[0].startX);
            System.out.println("window hit" + characters[0].startY);

            if (levelNo < 3) {
                BaseCanvas.drawImage(g, this.windowHitImage, this.characters[0].startX + 2, this.characters[0].startY, 20);
                return;
            }
            BaseCanvas.drawImage(g, this.targetMarker, this.characters[0].startX + 8, this.characters[0].startY + 15 - 20, 20);
        }
    }

    /**
     * Fires the selected weapon at a window; lane 1 to 6 maps to characters[lane - 1]. It plays
     * the shot sound, aims the marker at the slot, then resolves in order: a carried shield
     * pickup, a carried life pickup, then the window's occupant. One round of the selected weapon
     * is taken at the end whatever was hit.
     */
    private void shootLane(int lane) {
        host.playSound((byte) 2);

        this.showTarget = true;
        // Damage per weapon index: 1, 2 and 9, so weapon 1 kills a type-2 goon (health 2) in one
        // shot and weapon 2 kills any goon spawned here.
        byte[] damage = new byte[]{1, 2, 9};
        this.redrawTarget = true;
        if (level < 10) {
            if (lane - 1 <= PlayerState.frameHeight / 2 - 1) {
                // The marker is aimed at the fired slot's origin in both branches; the first
                // branch can also request the hit flash on levels 1 and 2.
                this.targetX = this.spawnXs[lane - 1];
                this.targetYCoord = this.spawnYs[lane - 1];

                for (byte b = 0; b < this.charCount; ++b) {
                    if (this.characters[b].inWindow && this.characters[b].facingRight) {
                        System.out.println("Char present");
                        if (this.characters[b].kind == 0) {
                            System.out.println("Char type==0");
                            if (this.level < 3) {
                                System.out.println("Player is hitted");
                                this.flashing = true;
                            }
                        }
                    }
                }
            } else {
                this.targetX = this.spawnXs[lane - 1];
                this.targetYCoord = this.spawnYs[lane - 1];
            }
        }

        this.respawnPending = false;
        if (this.ammo[this.weaponIndex] <= 0) {
            this.weaponIndex = 0;
        } else if (this.ammo[this.weaponIndex] > 0) {
            // Starts the two-update hit state that updateCharacters finishes.
            this.characters[lane - 1].active = true;
            this.characters[lane - 1].frameIndex = 0;
        }

        // Shooting a carrier collects its pickup instead of hurting it, and facingRight is cleared
        // so it no longer counts as a target.
        if ((this.characters[lane - 1].carriesShieldPickup) && (this.shieldPickupShown)) {
            this.targetShown = true;
            this.characters[lane - 1].facingRight = false;
            collectPickup((byte) (lane - 1));
            this.characters[lane - 1].carriesShieldPickup = false;
            this.shieldPickupShown = false;
        } else if ((this.characters[lane - 1].carriesLifePickup) && (this.lifePickupShown)) {
            this.targetShown = true;
            this.characters[lane - 1].facingRight = false;
            collectPickup((byte) (lane - 1));
            this.characters[lane - 1].carriesLifePickup = false;
            this.lifePickupShown = false;
        } else if (this.characters[lane - 1].inWindow) {
            if ((this.weaponIndex != 3) && (this.characters[lane - 1].kind == 1)) {
                // Resetting timer restarts the goon's countdown to shoot back.
                this.characters[lane - 1].health -= damage[this.weaponIndex];
                this.characters[lane - 1].timer = 0;
                // Only a goon still facing right is marked killed, and its type flag is freed at
                // once so that type can spawn again.
                if ((this.characters[lane - 1].health <= 0) && (this.characters[lane - 1].facingRight)) {
                    this.characters[lane - 1].killed = true;
                    this.goonSlots[this.characters[lane - 1].goonType] = 0;
                }

                if (this.characters[lane - 1].facingRight) {
                    this.targetShown = true;
                    this.pendingHit = false;
                    this.characters[lane - 1].facingRight = false;
                }
            } else if ((this.weaponIndex != 3) && (this.characters[lane - 1].kind == 0) && (this.characters[lane - 1].facingRight)) {
                --this.characters[lane - 1].health;
                this.characters[lane - 1].killed = true;
                ++this.hostagesShot;
                this.hostageSlots[this.characters[lane - 1].hostageType] = 0;
                this.characters[lane - 1].facingRight = false;
                this.pendingHit = false;
                --this.lives;
                // The penalty is skipped when score is below 500, so score cannot go negative
                // here: 700 drops to 200, while 400 stays 400.
                if (score >= 500) {
                    score -= 500;
                }
            }

            // Any occupant that no longer faces right hands over what it carries, including an
            // ammo pickup.
            if ((this.weaponIndex != 3) && (this.characters[lane - 1].inWindow) && (!this.characters[lane - 1].facingRight)) {
                collectPickup((byte) (lane - 1));
            }

            this.dirtyFlag = true;
            // Running an update at once turns killed into dying in the same shot; score and
            // goonsShot change on the following update.
            updateCharacters();
        }

        // Callers only fire when the selected weapon has rounds, so this does not go below zero
        // from those paths.
        this.ammo[this.weaponIndex] -= 1;
        if (this.ammo[this.weaponIndex] == 0) {
            this.ammoEmpty = true;
        }
    }

    /**
     * Draws the gun pose for the last lane key. On levels 1 and 2, y = screenHeight - height - 45
     * + (432 - screenHeight) = 387 - height, so the gun sits at the same y on any screen height.
     */
    private void paintGun(Graphics g, int levelNo) {
        int offset = 432 - GameSession.screenHeight;
        if (levelNo < 3) {
            if (this.gunRight == null) {
                // Right-hand images are built once by mirroring the left ones (transform 2 is
                // Sprite.TRANS_MIRROR in MIDP).
                this.gunRight = Image.createImage(this.gunLeft, 0, 0, this.gunLeft.getWidth(), this.gunLeft.getHeight(), 2);
            }
            if (this.player.visible) {
                BaseCanvas.drawImage(g, this.gunCenter, this.screenWidth / 2 - this.gunCenter.getWidth() / 2, this.screenHeight - this.gunCenter.getHeight() - 45 + offset, 20);
            }
            if (this.leftHeld) {
                BaseCanvas.drawImage(g, this.gunLeft, this.screenWidth / 2 - this.gunCenter.getWidth() / 2, this.screenHeight - this.gunLeft.getHeight() - 45 + offset, 20);
            }
            if (this.rightHeld) {
                BaseCanvas.drawImage(g, this.gunRight, this.screenWidth / 2 - this.gunCenter.getWidth() / 2, this.screenHeight - this.gunLeft.getHeight() - 45 + offset, 20);
                return;
            }
        } else {
            if (this.gunRightAlt == null) {
                this.gunRightAlt = Image.createImage(this.gunLeftAlt, 0, 0, this.gunLeftAlt.getWidth(), this.gunLeftAlt.getHeight(), 2);
            }
            if (this.muzzleFlashRight == null) {
                this.muzzleFlashRight = Image.createImage(this.muzzleFlashLeft, 0, 0, this.muzzleFlashLeft.getWidth(), this.muzzleFlashLeft.getHeight(), 2);
            }
            if (this.player.visible) {
                // On levels 3 and up the centre pose is placed at screenHeight - height + height /
                // 3, so a third of it lies below the bottom edge; the muzzle flash is added only
                // while showTarget holds.
                BaseCanvas.drawImage(g, this.gunCenterAlt, (this.screenWidth / 2) - this.gunCenterAlt.getWidth() / 2, this.screenHeight - (this.gunCenterAlt.getHeight()) + this.gunCenterAlt.getHeight() / 3, 20);
                if (this.showTarget) {
                    BaseCanvas.drawImage(g, this.muzzleFlashCenter, this.screenWidth / 2 - this.muzzleFlashCenter.getWidth() / 2, this.screenHeight - this.gunCenterAlt.getHeight() - 1 + this.gunCenterAlt.getHeight() / 3, 36);
                }
            }
            if (this.leftHeld) {
                if (this.showTarget) {
                    BaseCanvas.drawImage(g, this.muzzleFlashLeft, this.screenWidth / 2 - this.gunCenterAlt.getWidth() - this.muzzleFlashLeft.getWidth() / 2, this.screenHeight - this.gunLeftAlt.getWidth() - 1, 36);
                }
                BaseCanvas.drawImage(g, this.gunLeftAlt, (this.screenWidth / 2) - this.gunCenterAlt.getWidth() / 2, this.screenHeight - (this.gunLeftAlt.getWidth()), 20);
            }
            if (this.rightHeld) {
                if (this.showTarget) {
                    BaseCanvas.drawImage(g, this.muzzleFlashRight, this.screenWidth / 2 + this.gunCenterAlt.getWidth() - this.muzzleFlashLeft.getWidth() / 2, this.screenHeight - this.gunLeftAlt.getWidth() - 1, 36);
                }
                BaseCanvas.drawImage(g, this.gunRightAlt, this.screenWidth / 2 + this.gunCenterAlt.getWidth() / 2, this.screenHeight - this.gunLeftAlt.getWidth(), 24);
            }
        }
    }

    /**
     * Paints either the level-up screen (cutscene true) or the intro image with text 94 in a
     * bottom panel. It first releases frames 0 to 2 and all game images; the background loaders
     * and loadGameImages bring them back once play resumes.
     */
    private void paintCutscene(Graphics q) {
        unloadFrame0();
        unloadFrame1();
        unloadFrame2();
        unloadGameImages();

        q.setClip(0, 0, this.screenWidth, this.screenHeight);
        q.setColor(0);
        MainCanvas.paragraph.draw(q, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) - 4, 17);
        if (cutscene == true) {

            q.setColor(0, 0, 0);
            q.fillRect(0, 0, screenWidth, screenHeight);
            switch (this.levelUpPicture) {
                case 0:
                    // Shift binds after subtraction, so this is (screenWidth - width) >> 1, the
                    // centring x; each picture sits just below the title's height.
                    BaseCanvas.drawImage(q, this.levelUpA, GameSession.screenWidth - this.levelUpA.getWidth() >> 1, this.levelUpTitle.getHeight(), 20);
                    break;
                case 1:
                    BaseCanvas.drawImage(q, this.levelUpB, GameSession.screenWidth - this.levelUpB.getWidth() >> 1, this.levelUpTitle.getHeight(), 20);
                    break;
                case 2:
                    BaseCanvas.drawImage(q, this.levelUpC, GameSession.screenWidth - this.levelUpC.getWidth() >> 1, this.levelUpTitle.getHeight(), 20);
                    break;
                default:
                    break;
            }
            BaseCanvas.drawImage(q, this.levelUpTitle, GameSession.screenWidth - this.levelUpTitle.getWidth() >> 1, 0, 20);
            System.out.println("Inside level up image");
            return;
        }
        BaseCanvas.drawImage(q, this.introImage, 0, 0, 20);
        System.out.println("Inside cut scne iamge");
        // Wraps at the screen width less four times the padding.
        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(94), GameSession.screenWidth - (Menu.panelPadding << 2));
        MainCanvas.renderer.setFont(MainCanvas.textFont);
        // Panel height = 2 * lineHeight * lines + 2 * padding; with 12-pixel lines, 3 lines and
        // padding 4 that is 72 + 8 = 80.
        Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
        // Anchors the panel 14 pixels above the bottom edge.
        Menu.panelY = GameSession.screenHeight - Menu.panelHeight - 14;
        q.fillRect(0, Menu.panelY, screenWidth, screenHeight);
        MainCanvas.paragraph.draw(q, Menu.panelPadding + 8, Menu.panelY + 20, 20);
        this.display.drawSoftKeyLabels(-1, -1, q);
    }

    /**
     * Paints the play screen, called directly in states 17 and 18 and through redraw in states 1,
     * 2 and 4: cutscene or field, touch buttons, hit flash, hit marker, out-of-ammo panel,
     * game-over or level-clear panels, HUD bars and the level intro text.
     */
    private void paintGame(Graphics q) {

        int j = 0;
        int i = 0;
        q.setColor(0, 0, 0);
        q.fillRect(0, 0, this.screenWidth, this.screenHeight);
        if (this.cutscene) {
            unloadGameImages();
            // These loads run on every paint while the cutscene lasts, after unloadGameImages has
            // freed the game images.
            levelUpTitle = ResourceLoader.loadImage(20485);
            levelUpA = ResourceLoader.loadImage(20483);
            levelUpB = ResourceLoader.loadImage(20481);
            levelUpC = ResourceLoader.loadImage(20480);
            this.paintCutscene(q);
        } else {
            // Leaving the cutscene drops the four level-up images, so the game images can be
            // loaded again.
            if (this.levelUpTitle != null) {
                this.levelUpTitle = null;
            }
            if (this.levelUpC != null) {
                this.levelUpC = null;
            }
            if (this.levelUpB != null) {
                this.levelUpB = null;
            }
            if (this.levelUpA != null) {
                this.levelUpA = null;
            }
            this.paintLevelBackground(this.level, q);

            this.drawTouchButtons(q);
            if (this.flashing) {
                // Tiles an 8 by 8 grid of hitFlashTile from the top left, e.g. 256 by 256 pixels
                // with 32-pixel tiles; flashing is then cleared, so the flash lasts one paint.
                for (byte k = 0; k < 8; ++k) {
                    for (byte b = 0; b < 8; ++b) {
                        BaseCanvas.drawImage(q, this.hitFlashTile, j, i, 20);
                        j += this.hitFlashTile.getWidth();
                    }
                    i += this.hitFlashTile.getHeight();
                    j = 0;
                }
                this.flashing = false;
            }
            if ((!this.bonusActive || this.level > 3) && (!this.bonusActive || this.level != 4 || this.targetY >= 56)
                    && this.bonusActive && this.level == 4) {
                int spawnY = this.targetY;
            }

            if (this.redrawTarget) {
                q.setClip(0, 0, this.screenWidth, this.screenHeight);
                // The marker is skipped while a heavy shot is still shaking; it is drawn once,
                // then both flags clear.
                if ((this.targetShown) && (!this.shakeActive)) {
                    if (this.level < 3) {
                        System.out.println("target x" + targetX);
                        BaseCanvas.drawImage(q, this.windowHitImage, this.targetX, this.targetYCoord, 20);
                    } else {
                        System.out.println("target x" + targetX);
                        BaseCanvas.drawImage(q, this.targetMarker, this.targetX, this.targetYCoord, 20);
                    }

                    this.targetShown = false;
                    this.showTarget = false;
                }

                this.redrawTarget = false;
            }

            if (this.ammoEmpty) {
                // The text colour alternates red and yellow on each paint of this panel.
                if (this.blinkFrame % 2 == 0) {
                    q.setColor(255, 0, 0);
                } else {
                    q.setColor(253, 252, 122);
                }

                if (level < 3) {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(78), GameSession.screenWidth - (Menu.panelPadding << 2));
                } else {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(79), GameSession.screenWidth - (Menu.panelPadding << 2));
                }
                MainCanvas.renderer.setFont(MainCanvas.textFont);
                Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
                // Vertical centring, (screenHeight - panelHeight) >> 1, e.g. (320 - 80) >> 1 =
                // 120.
                Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                GameSession.drawPanel(q, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight);
                MainCanvas.paragraph.draw(q, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) - 4, 17);
                q.setClip(0, 0, this.screenWidth, this.screenHeight);
                ++this.blinkFrame;
            }

            q.setClip(0, 0, this.screenWidth, this.screenHeight);
            if (this.gameOver) {
                // Marks the session as no longer in progress, so the loading screen next goes to
                // the intro rather than back into play.
                GameSession.gameInProgress = false;
                q.setClip(0, 0, this.screenWidth, this.screenHeight);
                q.setColor(0, 0, 0);

                q.setColor(253, 252, 122);
                // A positive score after the death sequence, or after level 8 is completed, leads
                // on: with lives left it switches to the win state 20, otherwise it shows the loss
                // panel. A zero score shows the loss panel once deathStage passes 1.
                if (((score > 0) && (this.deathStage > 1)) || ((score > 0) && (this.gameCompleted))) {
                    if (this.lives > 0) {
                        gameEnded = true;

                        System.out.println("Game WIn state assigned");
                        GameSession.canvasState = 20;
                        winFlag = true;
                    } else {
                        gameEnded = true;
                        if (this.level == 1) {
                            MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(70), GameSession.screenWidth - (Menu.panelPadding << 2));
                        } else if (this.level == 8) {
                            MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(95), GameSession.screenWidth - (Menu.panelPadding << 2));
                        } else if ((this.level < 8) && (this.level > 1)) {
                            // Loss text index: 70 for level 1, 95 for level 8, and 84 + level - 2
                            // between, so level 3 uses 85.
                            MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(84 + this.level - 2), GameSession.screenWidth - (Menu.panelPadding << 2));
                        }
                        MainCanvas.renderer.setFont(MainCanvas.textFont);
                        Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
                        Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                        GameSession.drawPanel(q, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight + 20);
                        MainCanvas.paragraph.draw(q, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) + 10, 17);
                    }

                } else if (this.deathStage > 1) {
                    gameEnded = true;
                    if (this.level == 1) {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(70), GameSession.screenWidth - (Menu.panelPadding << 2));
                    } else if (this.level == 8) {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(95), GameSession.screenWidth - (Menu.panelPadding << 2));
                    } else if ((this.level < 8) && (this.level > 1)) {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(84 + this.level - 2), GameSession.screenWidth - (Menu.panelPadding << 2));
                    }
                    MainCanvas.renderer.setFont(MainCanvas.textFont);
                    Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
                    Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                    GameSession.drawPanel(q, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight + 20);
                    MainCanvas.paragraph.draw(q, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) + 10, 17);
                }
            }

            // Level-clear summary for levels 1 to 6 while levelEnd is false. Each pair releases
            // the background of the following pair (frames[1] for levels 1-2, frames[2] for 3-4,
            // frames[3] for 5-6) before the text is wrapped.
            if ((!this.levelEnd) && (this.levelClear) && (this.level <= 6)) {
                if ((this.level == 1) || (this.level == 2)) {
                    this.unloadFrame1();
                    if (this.level == 1) {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(71), GameSession.screenWidth - (Menu.panelPadding << 2));
                    } else {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(73), GameSession.screenWidth - (Menu.panelPadding << 2));
                    }
                } else if ((this.level == 3) || (this.level == 4)) {
                    this.unloadFrame2();
                    if (this.level == 3) {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(74), GameSession.screenWidth - (Menu.panelPadding << 2));
                    } else {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(80), GameSession.screenWidth - (Menu.panelPadding << 2));
                    }
                } else if ((this.level == 5) || (this.level == 6)) {
                    this.unloadFrame3();
                    if (this.level == 5) {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(81), GameSession.screenWidth - (Menu.panelPadding << 2));
                    } else {
                        MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(82), GameSession.screenWidth - (Menu.panelPadding << 2));
                    }
                }

                MainCanvas.renderer.setFont(MainCanvas.textFont);

                Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1) + 10;

                Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                GameSession.drawPanel(q, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight + 32);
                MainCanvas.paragraph.draw(q, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2), 17);
                // On level 1 the two count lines are drawn 8 pixels lower.
                if ((this.level > 1)) {
                    MainCanvas.renderer.drawString(q, "GOONS SHOT : " + this.goonsShot, GameSession.screenWidth >> 1, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) + 14 + 4 + 5, 17);
                    MainCanvas.renderer.drawString(q, "HOSTAGES SHOT : " + this.hostagesShot, GameSession.screenWidth >> 1, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) + 28 + 4 + 5, 17);
                } else {
                    MainCanvas.renderer.drawString(q, "GOONS SHOT : " + this.goonsShot, GameSession.screenWidth >> 1, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) + 14 + 4 + 8 + 5, 17);
                    MainCanvas.renderer.drawString(q, "HOSTAGES SHOT : " + this.hostagesShot, GameSession.screenWidth >> 1, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2) + 28 + 4 + 8 + 5, 17);
                }

                MainCanvas.renderer.setFont(MainCanvas.textFont);
            }

            this.drawStatusBar(q);
            // lives bar
            q.setColor(255, 255, 255);
            // Outer width is 18% of the screen and the red fill is lives * innerWidth / maxLives;
            // on a 240-wide screen the outer bar is 43, the inner 41, and 3 of 5 lives fill 3 * 41
            // / 5 = 24 pixels.
            q.fillRect(13, 1, screenWidth * 18 / 100, 8);
            q.setColor(0);
            q.fillRect(14, 2, screenWidth * 18 / 100 - 2, 6);
            q.setColor(255, 0, 0);
            q.fillRect(14, 2, (this.lives * (screenWidth * 18 / 100 - 2) / this.maxLives), 6);
            // shield bar
            q.setColor(255, 255, 255);
            q.fillRect(13, 12, screenWidth * 18 / 100, 8);
            q.setColor(0);
            q.fillRect(14, 13, screenWidth * 18 / 100 - 2, 6);
            q.setColor(0, 255, 0);
            // The shield fill uses the same formula over shieldStart: on that screen 2 of 4 fills
            // 2 * 41 / 4 = 20 pixels.
            q.fillRect(14, 13, (this.shieldLeft * (screenWidth * 18 / 100 - 2) / this.shieldStart), 6);
            q.clipRect(85, 2, 13, 13);

            q.setClip(85, 2, 13, 13);

            // Intro text while waveTimer is below 25, with showTarget forced off so no muzzle
            // flash shows over it. Text index is 67, 72, 75 and 76 for levels 1 to 4, then 90 +
            // level - 5, so level 5 uses 90 and level 8 uses 93.
            if ((this.waveTimer < 25) && (this.running)) {
                this.showTarget = false;
                q.setClip(0, 0, this.screenWidth, this.screenHeight);
                if (this.level == 1) {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(67), GameSession.screenWidth - (Menu.panelPadding << 2));
                } else if (this.level == 2) {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(72), GameSession.screenWidth - (Menu.panelPadding << 2));
                } else if (this.level == 3) {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(75), GameSession.screenWidth - (Menu.panelPadding << 2));

                } else if (this.level == 4) {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(76), GameSession.screenWidth - (Menu.panelPadding << 2));
                } else if (this.level > 4) {
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(90 + this.level - 5), GameSession.screenWidth - (Menu.panelPadding << 2));
                }
                MainCanvas.renderer.setFont(MainCanvas.textFont);
                Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
                Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                GameSession.drawPanel(q, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight);
                MainCanvas.paragraph.draw(q, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2), 17);
            }
        }
        q.setColor(0);
    }

    /**
     * Ages every occupied window by one tick; called from runGameLoop each pass and from shootLane
     * right after a hit. For each character it checks the shoot-back timer, then the death steps
     * (killed, then dying with scoring) or expiry after lifetime ticks, and finally the two-update
     * hit state.
     */
    private void updateCharacters() {

        for (byte b = 0; b < this.charCount; ++b) {
            if (this.characters[b].inWindow) {
                ++this.characters[b].age;
                ++this.characters[b].timer;
                // Trace with shootDelay 10: timer reaches 10 on the tenth update, the goon fires
                // once (shield first, then lives) and attackTimer becomes 1. The next update takes
                // the else branch and clears timer and attackTimer, so it fires again ten updates
                // later.
                if (this.characters[b].hurt && this.characters[b].timer >= this.characters[b].shootDelay
                        && this.characters[b].kind == 1 && this.characters[b].attackTimer <= 0) {
                    // a goon left on screen too long shoots back
                    if (this.characters[b].inWindow && this.characters[b].facingRight) {
                        if (this.level > 2) {
                            System.out.println("Inside Game Logic" + this.flashing);
                            this.flashing = true;
                        }
                        ++this.characters[b].attackTimer;
                        if (this.shieldLeft <= 0) {
                            --this.lives;
                        } else {
                            --this.shieldLeft;
                        }
                    }
                } else if (this.characters[b].attackTimer > 0) {
                    this.flashing = false;
                    this.characters[b].timer = 0;
                    this.characters[b].attackTimer = 0;
                }

                // killed, set by shootLane, becomes dying here; the dying branch runs on the next
                // update, so score and counts come one update after the kill.
                if (this.characters[b].killed) {
                    this.characters[b].killed = false;
                    this.characters[b].dying = true;
                } else if (this.characters[b].dying) {

                    // Only goons score: fastScore if age is still below shootDelay, else
                    // slowScore. Hostages also pass through dying, but that only turns them away.
                    if (this.characters[b].kind > 0) {
                        if (this.characters[b].age < this.characters[b].shootDelay) {
                            score += this.fastScore;
                        } else {
                            score += this.slowScore;
                        }

                        ++this.goonsShot;
                        this.goonSlots[this.characters[b].goonType] = 0;
                    }

                    // The character stays in its window, no longer facing right, until its
                    // lifetime runs out in the branch below.
                    this.characters[b].facingRight = false;
                    this.characters[b].dying = false;
                    this.characters[b].killed = false;
                    --this.activeCount;
                } else if (this.characters[b].age >= this.characters[b].lifetime) {
                    this.characters[b].inWindow = false;

                    if (b <= 2) {
                        this.characters[b].alive = true;
                    } else {
                        this.characters[b].alive = false;
                    }

                    if (this.characters[b].goonType != -1) {
                        this.goonSlots[this.characters[b].goonType] = 0;
                    }

                    if (this.characters[b].hostageType != -1) {
                        this.hostageSlots[this.characters[b].hostageType] = 0;
                    }

                    if (this.characters[b].carriesShieldPickup) {
                        this.shieldPickupShown = false;
                    }

                    if (this.characters[b].carriesLifePickup) {
                        this.lifePickupShown = false;
                    }
                    this.characters[b].reset();
                    --this.activeCount;
                }

                // A hit sets active with frameIndex 0; the first update moves it to 1 and the
                // second clears it, so the hit state spans two updates.
                if (this.characters[b].active) {
                    if (this.characters[b].frameIndex > 0) {
                        this.characters[b].active = false;
                        this.characters[b].frameIndex = 0;
                    } else {
                        ++this.characters[b].frameIndex;
                    }
                }
            }
        }

    }

    /**
     * Draws the HUD icons, score box and ammo count. The score box is a red 62 by 20 rectangle
     * centred on screenWidth / 2 with a black 58 by 16 inside, and the score string is anchored at
     * screenWidth / 2 - 31 + 30, one pixel left of centre.
     */
    private void drawStatusBar(Graphics g) {
        BaseCanvas.drawImage(g, this.shieldIcon, 1, 10, 20);
        BaseCanvas.drawImage(g, this.livesIcon, 2, 0, 20);
        if (level < 3) {
            BaseCanvas.drawImage(g, this.weaponIcon, this.screenWidth - this.weaponIcon.getWidth() - 1, 5, 20);
        } else {
            BaseCanvas.drawImage(g, this.weaponIconAlt, this.screenWidth - this.weaponIconAlt.getWidth() - 1, 5, 20);
        }

        g.setColor(255, 0, 0);
        g.fillRect(this.screenWidth / 2 - 31, 1, 62, 20);
        g.setColor(0);
        g.fillRect(this.screenWidth / 2 - 29, 3, 58, 16);
        g.setClip(this.screenWidth / 2 - 21, 3, 38, 10);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        MainCanvas.renderer.setFont(MainCanvas.textFont);
        MainCanvas.renderer.drawString(g, "" + score, this.screenWidth / 2 - 31 + 30, 3, 17);
        // Shows the selected weapon's rounds through the bitmap font renderer.
        hud.drawString(g, null, "" + this.ammo[this.weaponIndex], this.screenWidth - 10, 10, 20, 11);
    }

    /**
     * One logic step, run from paint in state 4 after drawing, so every sleep here holds up the
     * next frame. It handles a pending level clear, then one pass of a kind: shake and explode
     * passes of 250 ms, or a normal pass of tickMs that advances waveTimer and checks the level's
     * end. It then spawns, ages characters and unlocks pickups; exceptions there are swallowed,
     * ending that pass. Last it checks for death and an empty weapon.
     */
    private void runGameLoop() {
        if (!this.running) {
            return;
        }

        try {
            if ((this.levelClear) || (this.levelEnd)) {
                System.out.println("level_end ********* ");
                this.ammoEmpty = false;
                this.blinkFrame = 0;
                try {
                    // Blocks for 2 seconds on each pass while the level is clear.
                    Thread.sleep(2000L);
                } catch (Exception e) {
                }
                if (this.running) {
                    // Levels 1 to 7 roll one of three pictures when the cutscene starts; level 8
                    // has no case here, so no picture is rolled for it.
                    switch (this.level) {
                        case 1:
                        case 2:
                            if (!this.cutscene) {
                                this.levelUpPicture = this.randomIndex(3);
                                cutscene = true;
                            }
                            break;
                        case 3:
                        case 4:
                            if (!this.cutscene) {
                                this.levelUpPicture = this.randomIndex(3);
                                cutscene = true;
                            }
                            break;
                        case 5:
                        case 6:
                            if (!this.cutscene) {
                                levelUpPicture = this.randomIndex(3);
                                cutscene = true;
                            }
                            break;
                        case 7:
                            if (!this.cutscene) {
                                this.levelUpPicture = this.randomIndex(3);
                                cutscene = true;
                                levelUpPicture = this.randomIndex(3);
                            }
                            break;
                        default:
                            break;
                    }

                    if (this.level > 8) {
                        this.levelEnd = true;
                        this.levelClear = false;
                        this.gameOver = true;
                    } else {
                        // cutsceneTicks counts passes; on the third (above cutsceneLimit of 2) the
                        // level advances, capped at 8, and startNextLevel rebuilds the field.
                        this.cutsceneTicks += 1;
                        if (cutsceneTicks > cutsceneLimit) {
                            this.cutscene = false;
                            this.cutsceneTicks = 0;
                            this.level += 1;
                            if (this.level > 8) {
                                this.level = 8;
                            }

                            System.out.println("level no" + level);
                            startNextLevel(this.level);
                        }

                    }
                    // levelClear stays set while the cutscene runs, so this branch repeats on
                    // every pass until the advance.
                    if (!this.cutscene) {
                        levelClear = false;
                    }
                }
            }
            if (this.running) {
                // spawnTimer grows on every pass, including shake passes; spawnCharacter compares
                // it with spawnInterval.
                ++this.spawnTimer;
                if (this.dirtyFlag) {
                    this.dirtyFlag = false;
                }
                if ((this.bonusActive) && (this.bonusTimer > 0)) {
                    --this.bonusTimer;
                }

                // Three 250 ms passes with shakeActive (shakeTicks 0, 1, then 2 ends it), then
                // shakePhase steps shakeStep 1 to 4, exploding the row at step 3, and one more
                // pass ends it. waveTimer does not advance meanwhile.
                if (this.shakeActive) {
                    if (this.shakeTicks < 2) {
                        this.shakeTicks += 1;
                    } else {
                        this.shakeActive = false;
                        this.shakePhase = true;
                        this.shakeStep = 0;
                        this.shakeTicks = 0;
                    }
                    Thread.sleep(250L);
                } else if (this.shakePhase) {
                    if (this.shakeStep < 4) {
                        this.shakeStep += 1;

                        if (this.shakeStep == 3) {
                            if (this.shakeDir < 3) {
                                explodeLane((byte) 0);
                            } else if (this.shakeDir >= 3) {
                                explodeLane((byte) 1);
                                if (this.shakePhase && this.shakeDir >= 3 && this.stripState == 0) {
                                    Image.createImage("/car_strip1.png");

                                    this.stripState = 1;
                                }
                            }
                        }
                    } else {
                        this.shakePhase = false;
                        this.shakeStep = 0;
                    }
                    Thread.sleep(250L);
                } else {
                    // Normal pass: sleep for the level's tick, then advance waveTimer.
                    Thread.sleep(this.tickMs);

                    ++this.waveTimer;
                    if (!this.gameOver) {
                        switch (this.level) {
                            case 1:
                            case 2:
                                // Levels 1 to 4 stop spawning after pass 160 and clear after 180;
                                // levels 5 to 7 use 180 and 200. At 200 ms per pass, 180 passes
                                // take at least 36 seconds.
                                if (this.waveTimer > 180) {
                                    this.levelClear = true;
                                } else if (this.waveTimer > 160) {
                                    this.spawnOpen = false;
                                }

                                break;
                            case 3:
                            case 4:
                                if (this.waveTimer > 180) {
                                    this.levelClear = true;
                                } else if (this.waveTimer > 160) {
                                    this.spawnOpen = false;
                                }

                                break;
                            case 5:
                            case 6:
                                if (this.waveTimer > 200) {
                                    this.levelClear = true;
                                } else if (this.waveTimer > 180) {
                                    this.spawnOpen = false;
                                }

                                break;
                            case 7:
                                if (this.waveTimer > 200) {
                                    this.levelClear = true;
                                } else if (this.waveTimer > 180) {
                                    this.spawnOpen = false;
                                }

                                break;
                            case 8:
                                // Level 8 ends the whole game at the same point instead of
                                // clearing, marking it completed.
                                if (this.waveTimer > 200) {
                                    this.gameOver = true;
                                    this.respawnPending = true;
                                    this.gameCompleted = true;
                                } else if (this.waveTimer > 180) {

                                    this.spawnOpen = false;

                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Spawning only begins after the intro period (waveTimer above 25); spawnCharacter
                // also waits for spawnInterval.
                if ((this.spawnOpen) && (!this.gameOver) && (this.waveTimer > 25)) {
                    this.spawnCharacter();

                }

                if (!this.gameOver) {
                    updateCharacters();
                }

                if (this.level == 1) {
                    this.levelTicks += 1;

                }

                // pickups are unlocked by the number of goons shot
                if ((!this.shieldPickupDue) && (this.goonsShot > this.nextShieldPickup * 15) && (this.shieldLeft < 3)) {
                    this.shieldPickupDue = true;
                    this.nextShieldPickup += 1;
                } else if ((this.level > 1) && (!this.ammoPickupDue) && (this.goonsShot > this.nextAmmoPickup * 7)) {
                    this.ammoPickupDue = true;
                    this.nextAmmoPickup += 1;
                } else if ((!this.lifePickupDue) && (this.goonsShot > this.nextLifePickup * 20) && (this.lives < 4)) {
                    this.lifePickupDue = true;
                    this.nextLifePickup += 1;
                }
            }
        } catch (Exception e) {
        }

        if (!this.running) {
            return;
        }

        // Runs once per game: gameOver is set, then deathStage steps 0, 1, 2 with a 1-second sleep
        // each. The sleeps block this paint call, so the screen holds still for 3 seconds before
        // the loss text can appear.
        if ((this.lives <= 0) && (!this.deathSeq)) {
            this.gameOver = true;
            this.ammoEmpty = false;
            this.blinkFrame = 0;

            this.deathStage = 0;
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
            this.deathStage = 1;
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
            this.deathStage = 2;
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }

            this.respawnPending = true;
            this.deathSeq = true;
        }

        // A dry selected weapon falls back to weapon 0 and sets ammoEmpty in this pass even if
        // weapon 0 has rounds; the next pass recomputes it from weapon 0.
        if (this.ammo[this.weaponIndex] <= 0) {
            this.weaponIndex = 0;

            this.ammoEmpty = true;
        } else {
            this.ammoEmpty = false;
            this.blinkFrame = 0;
        }

        if (!this.gameOver && !this.respawnPending) {
            this.respawnPending = true;
        }
    }

    /**
     * Clears a whole row for the heavy shot: row 0 covers slots 0 to 2 and row 1 slots 3 to 5.
     * Each occupant still facing right is turned away and set dying with its type flag freed;
     * hostages from level 3 on also count as shot and cost a life and up to 500 points. Occupants
     * already turned away hand over their pickups. Goons set dying here score on the next update.
     */
    private void explodeLane(byte row) {
        if (row == 0) {
            for (byte slot = 0; slot < 3; ++slot) {
                if ((this.characters[slot].inWindow) && (this.characters[slot].facingRight)) {
                    if (this.characters[slot].kind == 0) {
                        if (this.level < 3) {
                            System.out.println("Inside explosion intense");
                        } else {
                            ++this.hostagesShot;
                            this.hostageSlots[this.characters[slot].hostageType] = 0;
                            --this.lives;
                            if (score >= 500) {
                                score -= 500;
                            }
                        }
                    } else if (this.characters[slot].kind == 1) {
                        this.goonSlots[this.characters[slot].goonType] = 0;
                    }

                    this.characters[slot].facingRight = false;
                    this.characters[slot].dying = true;
                } else if ((this.characters[slot].inWindow) && (!this.characters[slot].facingRight)) {
                    collectPickup(slot);
                }
            }
            return;
        }
        if (row == 1) {
            for (byte slot = 3; slot < 6; ++slot) {
                if ((this.characters[slot].inWindow) && (this.characters[slot].facingRight)) {
                    if (this.characters[slot].kind == 0) {
                        if (this.level < 3) {
                            System.out.println("Inside exp intense pos=1");
                        } else {
                            ++this.hostagesShot;
                            this.hostageSlots[this.characters[slot].hostageType] = 0;
                            --this.lives;
                            if (score >= 500) {
                                score -= 500;
                            }
                        }
                    } else if (this.characters[slot].kind == 1) {
                        this.goonSlots[this.characters[slot].goonType] = 0;
                    }

                    this.characters[slot].facingRight = false;
                    this.characters[slot].dying = true;
                } else if ((this.characters[slot].inWindow) && (!this.characters[slot].facingRight)) {
                    collectPickup(slot);
                }
            }
            return;
        }

    }

    /**
     * Applies what the slot carries, each only while its Shown flag holds, then clears that flag:
     * shield +2 capped at shieldStart (3 becomes 4), one life capped at maxLives, or one refill of
     * ammoMax added to ammoPickupWeapon with no cap (weapon 1 at 2 rounds becomes 7).
     */
    private void collectPickup(byte slot) {
        if ((this.characters[slot].carriesShieldPickup) && (this.shieldPickupShown)) {
            this.shieldLeft += 2;
            if (this.shieldLeft > this.shieldStart) {
                this.shieldLeft = this.shieldStart;
            }

            this.shieldPickupShown = false;
            this.characters[slot].carriesShieldPickup = false;
        }

        if ((this.characters[slot].carriesLifePickup) && (this.lifePickupShown)) {
            ++this.lives;
            if (this.lives > this.maxLives) {
                this.lives = this.maxLives;
            }

            this.lifePickupShown = false;
            this.characters[slot].carriesLifePickup = false;
        }

        if ((this.characters[slot].carriesAmmoPickup) && (this.ammoPickupShown)) {
            this.ammo[this.ammoPickupWeapon] += this.ammoMax[this.ammoPickupWeapon];
            this.ammoPickupShown = false;
            this.characters[slot].carriesAmmoPickup = false;
        }

    }

    /**
     * Rebuilds the field for levelNo after a clear: a 15 ms shorter pass, fresh windows and type
     * flags, weapon 0 refilled to 6 while other weapons keep their rounds, lives and shield
     * refilled, pickup thresholds restarted. Score is left alone, so it accumulates. Level 2 keeps
     * the previous spawnInterval and maxWeapon.
     */
    private void startNextLevel(byte levelNo) {
        this.waveTimer = 0;
        this.tickMs -= 15;
        this.setSpawnPositions(levelNo);
        this.spawnOpen = true;
        this.flashing = false;

        for (byte i = 0; i < this.charCount; ++i) {
            this.characters[i].reset();
            this.characters[i].startX = this.spawnXs[i];
            this.characters[i].startY = this.spawnYs[i];
        }

        for (byte i = 0; i < this.hostageSlots.length; ++i) {
            this.hostageSlots[i] = 0;
        }

        for (byte i = 0; i < this.goonSlots.length; ++i) {
            this.goonSlots[i] = 0;
        }

        this.ammo[0] = 6;

        // From level 3 on, every background and the game images are released and collection
        // requested before loading only the new pair's background; loadGameImages restores the
        // game images on the next paint.
        if ((levelNo == 3) || (levelNo == 4)) {
            this.unloadGameImages();
            this.unloadFrame1();
            this.unloadFrame2();
            this.unloadFrame0();
            this.unloadFrame3();
            System.gc();
            this.loadFrame1();
            this.spawnInterval = 9;

        } else if ((levelNo == 5) || (levelNo == 6)) {
            this.unloadGameImages();
            this.unloadFrame2();
            this.unloadFrame1();
            this.unloadFrame0();
            this.unloadFrame3();
            System.gc();
            this.loadFrame2();
            this.spawnInterval = 8;
        } else if ((levelNo == 7) || (levelNo == 8)) {
            this.unloadGameImages();
            this.unloadFrame3();
            this.unloadFrame1();
            this.unloadFrame0();
            this.unloadFrame2();
            System.gc();
            this.loadFrame3();
            this.spawnInterval = 12;
        }
        this.weaponIndex = 0;
        this.spawnIndex = this.randomIndex(3);
        this.spawnCol = 0;
        this.spawnRow = 0;

        if ((levelNo == 3) || (levelNo == 4) || (levelNo == 5) || (levelNo == 6)) {
            this.maxWeapon = 1;
        } else if ((levelNo == 7) || (levelNo == 8)) {
            this.maxWeapon = 2;
        }
        this.goonsShot = 0;
        this.hostagesShot = 0;
        this.spawnTimer = 0;
        this.spawnOpen = true;
        this.gameOver = false;
        this.lives = this.maxLives;
        this.shieldLeft = this.shieldStart;
        this.shakeActive = false;
        this.shakePhase = false;
        this.nextAmmoPickup = 1;
        this.nextShieldPickup = 1;
        this.nextLifePickup = 1;
        this.shieldPickupDue = false;
        this.lifePickupDue = false;
        this.ammoPickupDue = false;
        this.shieldPickupShown = false;
        this.lifePickupShown = false;
        this.ammoPickupShown = false;
        this.bonusActive = false;
    }

    /**
     * Puts a new character in a window once spawnTimer reaches spawnInterval. The row is 0 or 1
     * and slot = 3 * row + column, so row 1, column 2 gives slot 5. A randomIndex(9) roll of 0
     * (one in nine) makes a hostage, any other value a goon. Goon health is 1 for types 0 and 1, 2
     * for type 2 and 3 for type 3, and a due pickup is attached, at most one per spawn.
     */
    private void spawnCharacter() {
        if (this.spawnTimer < this.spawnInterval) {
            return;
        }

        // pick a column whose top and bottom slots are both free
        do {
            // The loop ends only once some column has both windows empty, so at least one such
            // column must exist when this runs.
            this.spawnCol = this.randomIndex(3);
        } while ((this.characters[this.spawnCol].inWindow) || (this.characters[3 + this.spawnCol].inWindow));

        this.spawnRow = this.randomIndex(2);
        this.spawnIndex = (byte) (3 * this.spawnRow + this.spawnCol);

        this.characters[this.spawnIndex].inWindow = true;
        this.characters[this.spawnIndex].age = 0;

        byte kindRoll;
        if ((kindRoll = this.randomIndex(9)) == 0) {
            this.characters[this.spawnIndex].kind = 0;
        } else {
            this.characters[this.spawnIndex].kind = 1;
        }

        if (this.characters[this.spawnIndex].kind == 1) {
            this.characters[this.spawnIndex].health = 1;

            if (this.level < 5) {
                this.characters[this.spawnIndex].goonType = this.randomIndex(3);
            } else if ((this.level == 5) || (this.level == 6)) {
                this.characters[this.spawnIndex].goonType = this.randomIndex(3);
            } else if ((this.level == 7) || (this.level == 8)) {
                this.characters[this.spawnIndex].goonType = this.randomIndex(4);
            }

            // Re-rolls until the type's flag is free, so a free goon type must exist: three types
            // on levels 1 to 6, four on levels 7 and 8.
            while (this.goonSlots[this.characters[this.spawnIndex].goonType] != 0) {
                if (this.level < 5) {
                    this.characters[this.spawnIndex].goonType = this.randomIndex(3);
                } else if ((this.level == 5) || (this.level == 6)) {
                    this.characters[this.spawnIndex].goonType = this.randomIndex(3);
                } else if ((this.level == 7) || (this.level == 8)) {
                    this.characters[this.spawnIndex].goonType = this.randomIndex(4);
                }
            }

            if (this.characters[this.spawnIndex].goonType < 2) {
                this.characters[this.spawnIndex].health = 1;
            } else if (this.characters[this.spawnIndex].goonType == 2) {
                this.characters[this.spawnIndex].health = 2;
            }
            if (this.characters[this.spawnIndex].goonType == 3) {
                this.characters[this.spawnIndex].health = 3;

            }

            this.goonSlots[this.characters[this.spawnIndex].goonType] = 1;
        } else {
            this.characters[this.spawnIndex].health = 1;

            // Hostages pick among three types and rely on a free one the same way.
            do {
                this.characters[this.spawnIndex].hostageType = this.randomIndex(3);
            } while (this.hostageSlots[this.characters[this.spawnIndex].hostageType] != 0);

            this.hostageSlots[this.characters[this.spawnIndex].hostageType] = 1;
        }

        this.activeCount += 1;

        this.targetY = this.spawnYs[this.spawnIndex];
        this.spawnTimer = 0;

        this.bonusActive = true;

        this.bonusTimer = 5;
        // hurt lets updateCharacters start this character's shoot-back timer.
        this.characters[this.spawnIndex].hurt = true;
        this.characters[this.spawnIndex].alive = false;

        // Only level 1 advances levelTicks, so this applies on level 1 alone.
        if (this.levelTicks > 50) {
            this.characters[this.spawnIndex].facingRight = false;
            this.levelTicks = 0;
        }
        // Pickups are attached in the order shield, life, ammo; the first two return at once, and
        // every carrier has facingRight cleared so a shot collects instead of killing.
        if ((this.shieldPickupDue) && (!this.shieldPickupShown)) {
            this.characters[this.spawnIndex].facingRight = false;
            this.characters[this.spawnIndex].carriesShieldPickup = true;
            this.shieldPickupDue = false;
            this.shieldPickupShown = true;
            return;
        }
        if ((this.lifePickupDue) && (!this.lifePickupShown)) {
            this.characters[this.spawnIndex].facingRight = false;
            this.characters[this.spawnIndex].carriesLifePickup = true;
            this.lifePickupDue = false;
            this.lifePickupShown = true;
            return;
        }
        if ((this.level > 1) && (this.ammoPickupDue) && (!this.ammoPickupShown)) {
            this.characters[this.spawnIndex].facingRight = false;
            this.characters[this.spawnIndex].carriesAmmoPickup = true;
            this.ammoPickupDue = false;

            if ((this.level == 3) || (this.level == 4)) {
                this.ammoPickupWeapon = 1;
            } else if ((this.level == 5) || (this.level == 6)) {
                byte typeRoll;
                // A roll of 0 to 8 below 3 (three chances in nine) picks weapon 1, otherwise
                // weapon 2.
                if ((typeRoll = this.randomIndex(9)) < 3) {
                    this.ammoPickupWeapon = 1;
                } else {
                    this.ammoPickupWeapon = 2;
                }
            } else if ((this.level == 7) || (this.level == 8)) {
                byte typeRoll;
                if ((typeRoll = this.randomIndex(9)) < 3) {
                    this.ammoPickupWeapon = 1;
                } else {
                    this.ammoPickupWeapon = 2;
                }
            }
            this.ammoPickupShown = true;
        }
    }

    /**
     * Inverse of loadForState: state 2 releases the pause menu's resources, 4 drops buttonIcons, 5
     * the intro image, 20 the win image. buttonIconsLit is not cleared, and loadForState rebuilds
     * both only while buttonIcons is null.
     */
    private void unloadForState(int canvasState) {
        switch (canvasState) {
            case 2:
                pauseMenu.unloadResources();
                break;
            case 4:
                if (buttonIcons != null) {
                    buttonIcons = null;
                    return;
                }
                break;
            case 5:
                releaseCutsceneImage();
                return;
            case 20:
                if (this.winImage != null) {
                    this.winImage = null;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Per-paint entry. Outside loading it ticks the frame timer, animates the pause menu, makes
     * sure the game images and a background are loaded, draws the view for GameSession.canvasState
     * and, in state 4, runs one game step after drawing. While loading it draws the progress bar
     * and advances the load counter one step instead.
     */
    public final void paint(Graphics g) {
        if (!GameSession.gameLoading) {
            GameSession.frameTimer.tick();
            if (GameSession.canvasState == 2) {
                Menu menuEngine = pauseMenu;
                // State 0 steps animFrame through the first cached level's frames and counts
                // wraps; after the second wrap (animLoops above 1) it settles in state 1 at frame
                // 0, until menu navigation sets state 0 again.
                switch (menuEngine.animState) {
                    case 0:
                        menuEngine.animFrame++;
                        if (menuEngine.animFrame == menuEngine.pageCache.levels[0].frameCount) {
                            menuEngine.animFrame = 0;
                            menuEngine.animLoops++;
                            if (menuEngine.animLoops > 1) {
                                menuEngine.animState = 1;
                            }
                        }
                        break;
                    case 1:
                        menuEngine.animFrame = 0;
                        break;
                    default:
                        break;
                }
            }
            // Called every paint; only null fields are actually loaded.
            loadGameImages();
            if (GameSession.cheatActive) {
                switch (this.cheatLevel) {
                    case 1:
                        loadFrame0();
                        break;
                    case 2:
                        loadFrame1();
                        break;
                    case 3:
                        loadFrame2();
                        break;
                    case 4:
                        loadFrame3();
                        break;
                    default:
                        break;
                }
            } else {
                loadFrame0();
            }
            switch (GameSession.canvasState) {
                case 1:
                    redraw(g);
                    break;
                case 2:
                    // Pages 1 and 3 are drawn over the live game view.
                    if (menuPage == 1 || menuPage == 3) {
                        redraw(g);
                    }
                    pauseMenu.paint(g, menuPage);
                    break;
                case 3: {
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    // State 3 shows text 16 as a title over the host's scrolling text panel; its
                    // scroll and confirm keys are handled in handleGameKey.
                    String title = MainCanvas.textTable.getText(16);
                    MainCanvas.renderer.setFont(MainCanvas.menuFont);
                    MainCanvas.renderer.drawString(g, title, GameSession.screenWidth >> 1, 8, 17);
                    this.host.textPanel.paint(g, 15 + GameSession.menuFontHeight + 8, true);
                    g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    this.display.drawSoftKeyLabels(57, -1, g);
                    break;
                }
                case 4:
                    releaseCutsceneImage();
                    redraw(g);
                    break;
                case 5:
                    // State 5 loads the intro image on each paint and releases frames[0]; key 29
                    // then releases the image and reloads frames[0] before play.
                    this.introImage = ResourceLoader.loadImage(20484);
                    unloadFrame0();
                    paintCutscene(g);
                    break;
                case 7:
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    // restartGame runs on every paint of the name-entry screen.
                    restartGame();
                    GameSession.highScores.drawNameScreen(g);
                    break;
                case 9:
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    GameSession.highScores.drawResults(g, GameSession.canvasState);
                    break;
                case 11:
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    // State 11 prompt with text 6 and soft keys 2 and 3; key 27 there starts the
                    // leaderboard load (state 12).
                    MainCanvas.renderer.drawString(g, this.host.getText(6), GameSession.screenWidth >> 1, (GameSession.screenHeight >> 1) - 10, 17);
                    g.setClip(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    this.display.drawSoftKeyLabels(2, 3, g);
                    break;
                case 12:
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    this.leaderboardLoader.paint(g);
                    break;
                case 15:
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    drawMessage(g, MainCanvas.textTable.getText(12));
                    break;
                case 16: {
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    MainCanvas.renderer.setFont(MainCanvas.textFont);
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(62), GameSession.screenWidth);
                    // The panel is two text lines tall and centred vertically.
                    int boxHeight = MainCanvas.renderer.getHeight() << 1;
                    int boxY = (GameSession.screenHeight >> 1) - (boxHeight >> 1);
                    GameSession.drawPanel(g, 0, boxY, GameSession.screenWidth, boxHeight);
                    MainCanvas.paragraph.draw(g, GameSession.screenWidth - MainCanvas.paragraph.getWidth() >> 1, boxY + (MainCanvas.renderer.charWidth('R') >> 1), 17);
                    this.display.drawSoftKeyLabels(-1, -1, g);
                    break;
                }
                case 17:
                    paintGame(g);
                    drawMessage(g, MainCanvas.textTable.getText(58));
                    break;
                case 18:
                    paintGame(g);
                    this.display.drawSoftKeyLabels(-1, -1, g);
                    break;
                case 20:
                    System.out.println("inside state ingame win");
                    System.out.println("isUnloadIngameImages" + this.winFlag);
                    System.out.println("Level No" + this.level);
                    if (this.winFlag) {
                        if (this.winImage == null) {
                            this.winImage = ResourceLoader.loadImage(29696);
                        }
                        System.out.println("Afer load win image");
                        unloadGameImages();
                        unloadFrame3();
                        System.out.println("Afer unload images");
                    }
                    g.setColor(0);
                    g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
                    BaseCanvas.drawImage(g, this.winImage, GameSession.screenWidth >> 1, GameSession.screenHeight >> 1, 3);
                    this.display.drawSoftKeyLabels(-1, -1, g);
                    // winFlag is cleared after the first paint, so the game images are released
                    // once; later paints only redraw winImage.
                    this.winFlag = false;
                    break;
                case 21:
                    MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(77), GameSession.screenWidth - (Menu.panelPadding << 2));
                    MainCanvas.renderer.setFont(MainCanvas.textFont);
                    Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
                    Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                    GameSession.drawPanel(g, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight);
                    MainCanvas.paragraph.draw(g, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2), 17);
                    break;
                default:
                    break;
            }
            // The step runs after drawing, so each frame shows the state from before its own step.
            switch (GameSession.canvasState) {
                case 4:
                    runGameLoop();
                    break;
                default:
                    break;
            }
            return;
        }
        // loading screen with progress bar
        g.setColor(0);
        g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
        // Each loading paint adds 5%: loadCounter * 100 / 20, so counter 7 gives 35% and counter
        // 20 reaches 100.
        this.loadPercent = GameSession.loadCounter * 100 / 20;
        if (this.loadPercent >= 100) {
            this.loadPercent = 100;
        }
        g.setColor(16777215);
        // screenWidth / 100 * 100 rounds down to whole hundreds first: 240 gives a 204-pixel bar,
        // and barWidth / 100 is 2 pixels per percent, so 100% fills 200 pixels.
        int barWidth = GameSession.screenWidth / 100 * 100 + 4;
        int barY = GameSession.screenHeight - 30 - 10;
        // (screenWidth - barWidth) >> 1 centres the bar: (240 - 204) >> 1 = 18.
        int barX = GameSession.screenWidth - barWidth >> 1;
        g.setColor(4276545);
        BaseCanvas.drawBar(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(16777215);
        BaseCanvas.drawBar(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(0);
        BaseCanvas.drawBar(g, barX + 2, barY + 2, this.loadPercent * (barWidth / 100), 11, 11, 11);
        if (this.loadPercent < 100) {
            GameSession.loadCounter++;
        } else {
            // A new game goes to the intro (state 5); a game already in progress returns straight
            // to play (state 4).
            if (!GameSession.gameInProgress) {
                GameSession.canvasState = 5;
            } else {
                GameSession.canvasState = 4;
            }
            GameSession.gameLoading = false;
            GameSession.loadCounter = 0;
        }
        // Step 5 of this call builds the button icon bank; once loading finishes the counter is
        // already back at 0, which loads nothing.
        loadForState(GameSession.loadCounter, 4);
        // High scores are read once per loading pass, at step 10.
        if (GameSession.loadCounter == 10 && !this.loaded) {
            HighScoreNameInput.clearSession();
            GameSession.highScores.loadEntries();
            this.loaded = true;
        }
    }

    /**
     * With resumed false it creates the static pause menu with allocate(8, 4), opens page 0,
     * restarts the load counter, stops sounds and loads the pause icon. With resumed true during
     * play (state 4) it switches to the pause state 2 with the menu's resources loaded.
     */
    public final void onFocus(boolean resumed) {
        if (!resumed) {
            (pauseMenu = new Menu(this.display)).allocate(8, 4);
            openMenu(0, true);
            GameSession.loadCounter = 0;
            this.host.stopSounds();
            this.pauseIcon = ResourceLoader.loadImage(10243);
            return;
        }
        if (GameSession.canvasState == 4) {
            pauseMenu.loadResources();
            GameSession.canvasState = 2;
        }
    }

    /**
     * With resumed false it drops the pause menu and pause icon; menu code reached afterwards
     * needs onFocus to have created the menu again.
     */
    public final void onVisibility(boolean resumed) {
        if (!resumed) {
            if (pauseMenu != null) {
                pauseMenu = null;
            }
            this.pauseIcon = null;
        }
    }

    /**
     * Switches pauseMenu to page, resetting that page's selection only when resetPage is true; -1
     * means page 0 with a reset. Page 0 is the pause list whose second entry is
     * GameSession.soundItem, page 2 loads text 51 into the host's scroll panel, and page 3
     * precomputes the centred panel for text 45.
     */
    private void openMenu(int page, boolean resetPage) {
        MainCanvas.renderer.setFont(MainCanvas.textFont);
        if (page == -1) {
            page = 0;
            menuPage = 0;
            resetPage = true;
        }
        menuPage = page;
        pauseMenu.visibleRows = 8;
        pauseMenu.mode = 0;
        if (resetPage) {
            pauseMenu.groups[page].reset();
        }
        pauseMenu.computeLayout(5);
        switch (page) {
            case 0: {
                // items and actions are parallel arrays of the same length, passed together with
                // their count.
                int[] items = {21, GameSession.soundItem, 16, 22};
                int[] actions = {-1, 0, 2, 3};
                int count = items.length;
                pauseMenu.setGroup(page, items, actions, -1, -1, count, -1, -1, -1, -1);
                pauseMenu.setItems(page, items, count);
                return;
            }
            case 2: {
                int textY = GameSession.screenHeight - 60;
                String text = MainCanvas.textTable.getText(51);
                this.host.textPanel.setText(text, textY, false);
                pauseMenu.setGroup(page, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3: {
                MainCanvas.paragraph.wrap(MainCanvas.renderer, MainCanvas.textTable.getText(45), GameSession.screenWidth - (Menu.panelPadding << 2));
                MainCanvas.renderer.setFont(MainCanvas.textFont);
                Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
                Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
                pauseMenu.setGroup(page, null, null, -1, -1, 0, -1, 0, 2, 3);
                return;
            }
            default:
                break;
        }
    }

    private void releaseCutsceneImage() {
        if (this.introImage != null) {
            this.introImage = null;
        }
    }

    /**
     * Key entry point, ignored while loading. State 5 leaves the intro on key 29; states 2 and 16
     * continue into the menu navigation below, state 16 first ending the session on 8, 21 or 27;
     * every other state goes to handleGameKey.
     */
    public final void keyPressed(int key) {
        if (GameSession.gameLoading) {
            return;
        }
        System.out.println(String.valueOf(key) + "key press alex" + GameSession.canvasState);
        switch (GameSession.canvasState) {
            case 2:
                break;
            case 5:
                switch (key) {
                    case 29:
                        this.host.playSound((byte) 0);
                        System.out.println("Key pressed in cut scene image screen");
                        releaseCutsceneImage();
                        loadFrame0();
                        GameSession.canvasState = 4;
                        break;
                    default:
                        break;
                }
                return;
            case 16:
                switch (key) {
                    case 8:
                    case 21:
                    case 27:
                        GameSession.running = false;
                        GameSession.canvasState = 7;
                        break;
                    default:
                        break;
                }
                break;
            default:
                handleGameKey(key);
                return;
        }
        // menu navigation
        switch (key) {
            // Keys 1 and 18 move up, 6 and 24 down, scrolling the text panel instead on page 2;
            // both restart the menu animation.
            case 1:
            case 18:
                if (menuPage == 2) {
                    this.host.textPanel.scroll(true);
                } else {
                    pauseMenu.selectPrevious(menuPage);
                }
                pauseMenu.animLoops = 0;
                pauseMenu.animState = 0;
                return;
            case 6:
            case 24:
                if (menuPage == 2) {
                    this.host.textPanel.scroll(false);
                } else {
                    pauseMenu.selectNext(menuPage);
                }
                pauseMenu.animLoops = 0;
                pauseMenu.animState = 0;
                break;
            case 8:
            case 21:
            case 27: {
                boolean handled = false;
                // The highlighted row is copied from MainCanvas.selectedSlot before acting on it.
                pauseMenu.groups[menuPage].selected = (byte) MainCanvas.selectedSlot;
                switch (menuPage) {
                    case 0:
                        if (pauseMenu.items[pauseMenu.groups[menuPage].selected].labelId != -1 && pauseMenu.items[pauseMenu.groups[menuPage].selected].labelId != -2) {
                            switch (pauseMenu.items[pauseMenu.groups[menuPage].selected].labelId) {
                                // Labels 10 and 11 are the two sound entries: choosing one stores
                                // the other as soundItem and flips MainCanvas.soundWanted. Label
                                // 21 resumes play, resetting the frame timer and releasing the
                                // menu's resources.
                                case 10:
                                    GameSession.soundItem = 11;
                                    MainCanvas.soundWanted = false;
                                    this.host.stopSounds();
                                    break;
                                case 11:
                                    GameSession.soundItem = 10;
                                    MainCanvas.soundWanted = true;
                                    this.host.stopSounds();
                                    this.host.playSound((byte) 3);
                                    break;
                                case 21:
                                    handled = true;
                                    GameSession.frameTimer.reset();
                                    pauseMenu.unloadResources();
                                    GameSession.canvasState = 4;
                                    GameSession.nextState = -1;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 3:
                        // On page 3 only key 27 quits to scene 1, after releasing every
                        // background, the game images, the button icons and the menu's resources.
                        if (key != 8 && key != 21) {
                            GameSession.gameInProgress = true;
                            unloadFrame0();
                            unloadFrame1();
                            unloadFrame2();
                            unloadFrame3();
                            unloadGameImages();
                            MenuScene.screenId = 0;
                            GameSession.focusIndex = 0;
                            BaseScene.setScene(1, true);
                            unloadForState(4);
                            unloadForState(2);
                            break;
                        }
                        return;
                    default:
                        break;
                }
                // Otherwise it follows the page's next screen, resetting the selection only when
                // that is a different page.
                if (!handled && pauseMenu.hasNextScreen(menuPage)) {
                    int nextPage = pauseMenu.getNextScreen(menuPage);
                    boolean changed;
                    if (nextPage != menuPage) {
                        changed = true;
                    } else {
                        changed = false;
                    }
                    openMenu(nextPage, changed);
                }
                return;
            }
            case 29: {
                // Key 29 resumes play from page 0, or goes back one page elsewhere.
                if (menuPage == 0) {
                    GameSession.canvasState = 4;
                    break;
                }
                if (pauseMenu.hasBackScreen(menuPage)) {
                    openMenu(pauseMenu.getBackScreen(menuPage), false);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Handles keys outside the pause menu. In state 7, keys 27 and 29 both reset the level and
     * return to scene 1. In state 4 with waveTimer above 25, keys 17 to 22 fire at lanes 1 to 6,
     * 23 cycles weapons, 24 reloads weapon 0 and 10 is the cheat clear. A second switch then
     * handles confirm (8, 21, 27), back (29) and scroll keys per state.
     */
    private void handleGameKey(int key) {
        if (GameSession.canvasState == 7) {
            switch (key) {
                case 27:
                    MenuScene.screenId = 0;
                    GameSession.focusIndex = 0;
                    unloadForState(4);
                    unloadGameImages();
                    BaseScene.setScene(1, true);
                    loadFrame0();
                    resetLevel();
                    break;
                case 29:
                    loadFrame0();
                    resetLevel();
                    MenuScene.screenId = 0;
                    GameSession.focusIndex = 0;
                    unloadForState(4);
                    unloadGameImages();
                    BaseScene.setScene(1, true);
                    return;
                default:
                    break;
            }
            return;
        }
        if (this.waveTimer > 25 && this.running) {
            switch (GameSession.canvasState) {
                case 4:
                    switch (key) {
                        case 10:
                            if (GameSession.cheatActive) {
                                System.out.println("star key hitttttttteddddddddddddddd");
                                System.out.println("cheatLevelCnt--------------> " + this.cheatLevel);
                                this.levelClear = true;
                                this.cheatLevel++;
                                break;
                            }
                            return;
                        case 17:
                            // Side lanes set leftHeld or rightHeld and hide the centre pose,
                            // middle lanes show it. On level 4 with weapon 2 loaded, a lane key
                            // also starts the shake sequence with shakeDir = lane - 1, and the
                            // shot still goes through shootLane.
                            this.leftHeld = true;
                            this.rightHeld = false;
                            this.player.visible = false;
                            if (!this.levelClear && !this.gameOver) {
                                if (this.level == 4 && this.weaponIndex == 2 && this.ammo[this.weaponIndex] > 0) {
                                    this.shakeActive = true;
                                    this.shakeTicks = 0;
                                    this.shakeDir = 0;
                                }
                                // A shot needs a weapon within maxWeapon that has rounds;
                                // otherwise the selection falls back to weapon 0 without firing.
                                if (this.weaponIndex <= this.maxWeapon && this.ammo[this.weaponIndex] > 0) {
                                    shootLane(1);
                                } else {
                                    this.weaponIndex = 0;
                                }
                            }
                            break;
                        case 18:
                            this.player.visible = true;
                            this.leftHeld = false;
                            this.rightHeld = false;
                            if (!this.levelClear && !this.gameOver) {
                                if (this.level == 4 && this.weaponIndex == 2 && this.ammo[this.weaponIndex] > 0) {
                                    this.shakeActive = true;
                                    this.shakeTicks = 0;
                                    this.shakeDir = 1;
                                }
                                if (this.weaponIndex <= this.maxWeapon && this.ammo[this.weaponIndex] > 0) {
                                    shootLane(2);
                                } else {
                                    this.weaponIndex = 0;
                                }
                            }
                            break;
                        case 19:
                            this.rightHeld = true;
                            this.player.visible = false;
                            this.leftHeld = false;
                            if (!this.levelClear && !this.gameOver) {
                                if (this.level == 4 && this.weaponIndex == 2 && this.ammo[this.weaponIndex] > 0) {
                                    this.shakeActive = true;
                                    this.shakeTicks = 0;
                                    this.shakeDir = 2;
                                }
                                if (this.weaponIndex <= this.maxWeapon && this.ammo[this.weaponIndex] > 0) {
                                    shootLane(3);
                                } else {
                                    this.weaponIndex = 0;
                                }
                            }
                            break;
                        case 20:
                            this.leftHeld = true;
                            this.rightHeld = false;
                            this.player.visible = false;
                            if (this.level == 4 && this.weaponIndex == 2 && this.ammo[this.weaponIndex] > 0) {
                                this.shakeActive = true;
                                this.shakeTicks = 0;
                                this.shakeDir = 3;
                            }
                            if (!this.levelClear && !this.gameOver) {
                                if (this.weaponIndex <= this.maxWeapon && this.ammo[this.weaponIndex] > 0) {
                                    shootLane(4);
                                } else {
                                    this.weaponIndex = 0;
                                }
                            }
                            break;
                        case 21:
                            this.player.visible = true;
                            this.leftHeld = false;
                            this.rightHeld = false;
                            if (!this.levelClear && !this.gameOver) {
                                if (this.level == 4 && this.weaponIndex == 2 && this.ammo[this.weaponIndex] > 0) {
                                    this.shakeActive = true;
                                    this.shakeTicks = 0;
                                    this.shakeDir = 4;
                                }
                                if (!this.gameOver) {
                                    if (this.weaponIndex <= this.maxWeapon && this.ammo[this.weaponIndex] > 0) {
                                        shootLane(5);
                                    } else {
                                        this.weaponIndex = 0;
                                    }
                                }
                            }
                            // Key 21 also ends a finished game: with points it opens high-score
                            // entry (state 7), with none it resets and returns to scene 1.
                            if (!this.gameOver && !this.gameCompleted) {
                                break;
                            }
                            this.host.stopSounds();
                            System.out.println("Game Overrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
                            if (score > 0) {
                                GameSession.highScores.enter(GameSession.startTime);
                                GameSession.canvasState = 7;
                                break;
                            }
                            MenuScene.screenId = 0;
                            GameSession.focusIndex = 0;
                            resetLevel();
                            unloadGameImages();
                            BaseScene.setScene(1, true);
                            break;
                        case 22:
                            this.rightHeld = true;
                            this.player.visible = false;
                            this.leftHeld = false;
                            if (!this.levelClear && !this.gameOver) {
                                if (this.level == 4 && this.weaponIndex == 2 && this.ammo[this.weaponIndex] > 0) {
                                    this.shakeActive = true;
                                    this.shakeTicks = 0;
                                    this.shakeDir = 5;
                                }
                                if (this.weaponIndex <= this.maxWeapon && this.ammo[this.weaponIndex] > 0) {
                                    shootLane(6);
                                } else {
                                    this.weaponIndex = 0;
                                }
                            }
                            break;
                        case 23:
                            // cycle to the previous weapon that still has ammo
                            if (!this.levelClear && !this.gameOver) {
                                // From weapon 0 it wraps to maxWeapon even if that weapon is
                                // empty, and a shot then falls back to 0. Moving down it skips
                                // empty weapons: with ammo {6, 0, 3} and index 2 it steps to 1,
                                // finds 0 rounds and stops at 0.
                                if (this.weaponIndex == 0) {
                                    this.weaponIndex = this.maxWeapon;
                                } else if (this.weaponIndex > 0) {
                                    do {
                                        this.weaponIndex--;
                                    } while (this.weaponIndex > 0 && this.ammo[this.weaponIndex] == 0);
                                } else if (this.level == 4) {
                                    this.weaponIndex = this.weaponCount - 1;
                                }
                            }
                            break;
                        case 24:
                            // reload the default weapon
                            if (!this.levelClear && !this.gameOver && this.weaponIndex == 0) {
                                // Reload works only for weapon 0 and also clears the out-of-ammo
                                // panel.
                                this.ammo[this.weaponIndex] = this.ammoMax[this.weaponIndex];
                                this.ammoEmpty = false;
                                this.blinkFrame = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        switch (key) {
            case 1:
            case 18:
                // In state 3, keys 1 and 18 scroll the text panel up and 6 and 24 scroll it down.
                if (GameSession.canvasState == 3) {
                    this.host.textPanel.scroll(true);
                    return;
                }
                break;
            case 6:
            case 24:
                if (GameSession.canvasState == 3) {
                    this.host.textPanel.scroll(false);
                }
                break;
            case 8:
            case 21:
            case 27:
                switch (GameSession.canvasState) {
                    case 3:
                        // Confirming in state 3 returns to play.
                        GameSession.canvasState = 4;
                        GameSession.nextState = -1;
                        return;
                    case 4:
                        // Key 27 during play opens pause page 0 and loads the menu's resources.
                        if (key == 27) {
                            openMenu(0, true);
                            GameSession.canvasState = 2;
                            loadForState(0, GameSession.canvasState);
                            return;
                        }
                        return;
                    case 8:
                        return;
                    case 9:
                        // Submits only while statusMessage is not "YES": opens the connection,
                        // sends the entered name with the score when a name exists, and closes it.
                        if (!Leaderboard.statusMessage.equals("YES")) {
                            this.display.leaderboard.open();
                            if (HighScoreNameInput.nameText != null && HighScoreNameInput.nameText.length() > 0) {
                                this.display.leaderboard.send(HighScoreNameInput.nameText, "" + score);
                            }
                            this.display.leaderboard.close();
                            return;
                        }
                        return;
                    case 11:
                        if (key != 8 && key != 21) {
                            GameSession.canvasState = 12;
                            LeaderboardLoader.currentScreen = 12;
                            this.leaderboardLoader.start();
                            return;
                        }
                        return;
                    case 12:
                        return;
                    case 15:
                        // Restart on key 27: releases the button icons, clears score and level
                        // state and re-enters loading; loaded = false makes the next pass read
                        // high scores again, and step 5 rebuilds the button bank.
                        if (key != 21 && key != 8) {
                            unloadForState(4);
                            GameSession.gameInProgress = false;
                            resetScore();
                            this.loaded = false;
                            resetLevel();
                            loadFrame0();
                            GameSession.gameLoading = true;
                            GameSession.loadCounter = 0;
                            return;
                        }
                        return;
                    case 16:
                        GameSession.running = false;
                        GameSession.canvasState = 7;
                        return;
                    case 17:
                        return;
                    case 18:
                        return;
                    case 20:
                        // Leaving the win screen opens high-score entry when there are points,
                        // then releases the game images, the last background and the win image.
                        if (score > 0) {
                            GameSession.highScores.enter(GameSession.startTime);
                            GameSession.canvasState = 7;
                        }
                        this.winFlag = false;
                        System.out.println("Before unload game images");
                        unloadGameImages();
                        System.out.println("After unload game images");
                        unloadFrame3();
                        System.out.println("After unload level78");
                        unloadForState(20);
                        return;
                    case 21:
                        // State 21 reopens pause page 0; with a zero score the level is also set
                        // back to 1.
                        openMenu(0, true);
                        if (score > 0) {
                            return;
                        }
                        this.level = 1;
                        break;
                    default:
                        break;
                }
                return;
            case 29:
                switch (GameSession.canvasState) {
                    case 3:
                        return;
                    case 8:
                        return;
                    case 9:
                        // Back from the results screen resets the leaderboard loader's flags and
                        // the level before returning to scene 1.
                        GameSession.counter = 0;
                        this.leaderboardLoader.finished = false;
                        this.leaderboardLoader.message = null;
                        GameSession.soundOn = true;
                        MenuScene.screenId = 0;
                        GameSession.focusIndex = 0;
                        resetLevel();
                        unloadForState(4);
                        unloadGameImages();
                        BaseScene.setScene(1, true);
                        break;
                    case 11:
                        MenuScene.screenId = 0;
                        GameSession.focusIndex = 0;
                        unloadForState(4);
                        unloadGameImages();
                        BaseScene.setScene(1, true);
                        return;
                    case 12:
                        GameSession.counter = 0;
                        this.leaderboardLoader.finished = false;
                        this.leaderboardLoader.message = null;
                        GameSession.soundOn = true;
                        MenuScene.screenId = 0;
                        GameSession.focusIndex = 0;
                        unloadForState(4);
                        unloadGameImages();
                        BaseScene.setScene(1, true);
                        return;
                    case 15:
                        BaseScene.setScene(1, true);
                        return;
                    case 17:
                        MenuScene.screenId = 0;
                        GameSession.focusIndex = 0;
                        resetTimer();
                        unloadForState(4);
                        unloadGameImages();
                        BaseScene.setScene(1, true);
                        return;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Releasing a key during play ends the muzzle flash.
     */
    public final void keyReleased() {
        switch (GameSession.canvasState) {
            case 4:
                this.showTarget = false;
                break;
            default:
                break;
        }
    }

    /**
     * Centred text panel with soft keys 2 and 3; unlike the other panels here it wraps at the
     * screen width less twice the padding.
     */
    private void drawMessage(Graphics g, String text) {
        MainCanvas.paragraph.wrap(MainCanvas.renderer, text, GameSession.screenWidth - (Menu.panelPadding << 1));
        MainCanvas.renderer.setFont(MainCanvas.textFont);
        Menu.panelHeight = (MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() << 1) + (Menu.panelPadding << 1);
        Menu.panelY = GameSession.screenHeight - Menu.panelHeight >> 1;
        GameSession.drawPanel(g, 0, Menu.panelY - Menu.panelPadding, GameSession.screenWidth, Menu.panelHeight);
        MainCanvas.paragraph.draw(g, Menu.panelPadding, Menu.panelY + (Menu.panelHeight - MainCanvas.renderer.getHeight() * MainCanvas.paragraph.getLineCount() >> 2), 17);
        this.display.drawSoftKeyLabels(2, 3, g);
    }

    /**
     * The same reset as resetLevel, except that score is left unchanged and frames[0] is released
     * first; setSpawnPositions then loads frames[0] again, so each call reloads that image.
     */
    private void restartGame() {
        this.unloadFrame0();
        this.unloadFrame1();
        this.unloadFrame2();
        this.unloadFrame3();
        this.cheatLevel = 1;
        this.player.visible = true;
        this.leftHeld = false;
        this.rightHeld = false;
        this.cutscene = false;
        this.cutsceneTicks = 0;
        this.lives = this.maxLives;
        this.deathStage = 0;
        if (GameSession.cheatActive == true) {

            switch (this.cheatLevel) {
                case 1:
                    this.level = 1;
                    break;
                case 2:
                    this.level = 2;
                    break;
                case 3:
                    this.level = 3;
                    break;
                case 4:
                    this.level = 4;
                    break;

            }
        } else {
            this.level = 1;
        }
        this.deathSeq = false;
        this.respawnPending = true;
        this.gameCompleted = false;
        this.tickMs = 200;
        this.waveTimer = 0;
        setSpawnPositions(this.level);

        for (byte i = 0; i < this.charCount; ++i) {
            this.characters[i].reset();
            this.characters[i].startX = spawnXs[i];
            this.characters[i].startY = spawnYs[i];
        }

        for (byte i = 0; i < this.hostageSlots.length; ++i) {
            this.hostageSlots[i] = 0;
        }

        for (byte i = 0; i < this.goonSlots.length; ++i) {
            this.goonSlots[i] = 0;
        }
        this.ammo[0] = 6;
        this.weaponIndex = 0;
        this.spawnIndex = this.randomIndex(3);
        this.spawnCol = 0;
        this.spawnRow = 0;

        if (this.level == 1) {
            this.maxWeapon = 0;
        } else if (this.level == 2) {
            this.maxWeapon = 1;
        } else if (this.level == 3) {
            this.maxWeapon = 1;
        } else if (this.level == 4) {
            this.maxWeapon = 2;
        }

        this.goonsShot = 0;
        this.hostagesShot = 0;
        this.bonusActive = false;
        this.spawnTimer = 0;
        this.spawnInterval = 10;
        this.spawnOpen = true;
        this.gameOver = false;
        this.levelClear = false;
        this.levelEnd = false;
        this.weaponIndex = 0;
        this.shieldLeft = this.shieldStart;
        this.shieldPickupShown = false;
        this.lifePickupShown = false;
        this.ammoPickupShown = false;
        this.fastScore = 1000;
        this.slowScore = 500;
        this.ammoEmpty = false;
        this.blinkFrame = 0;
        this.goonsShot = 0;
        this.flashing = false;
        this.shakeActive = false;
        this.shakePhase = false;
        this.nextAmmoPickup = 1;
        this.nextShieldPickup = 1;
        this.nextLifePickup = 1;
        this.shieldPickupDue = false;
        this.lifePickupDue = false;
        this.ammoPickupDue = false;
        System.out.println("Life Count " + this.lives);
    }

    /**
     * Every state that shows the game view goes through paintGame.
     */
    private void redraw(Graphics g) {
        paintGame(g);
    }

    /**
     * Rewrites the static touch table on every call with the grid that setSpawnPositions uses,
     * then draws the pause icon at slot 5 and the action button at slot 4: lit icon 0 once
     * gameEnded is set, lit icon 1 before. Touch numbering differs from characters, since touch
     * slot 3 is the bottom-right window.
     */
    private void drawTouchButtons(Graphics g) {
        int topY = 0;
        int bottomY = 0;
        int topLeftX = 0;
        int topMidX = 0;
        int topRightX = 0;
        int bottomLeftX = 0;
        int bottomMidX = 0;
        int bottomRightX = 0;

        if (this.level < 10) {
            topY = 135;
            bottomY = 266;
            topLeftX = 24;
            topMidX = 101;
            topRightX = 181;
            bottomLeftX = 24;
            bottomMidX = 101;
            bottomRightX = 181;
        }

        slotX[2] = topRightX;
        slotY[2] = topY;

        slotX[1] = topMidX;
        slotY[1] = topY;

        slotX[0] = topLeftX;
        slotY[0] = topY;

        slotX[3] = bottomRightX;
        slotY[3] = bottomY;

        slotX[6] = bottomLeftX;
        slotY[6] = bottomY;

        slotX[7] = bottomMidX;
        slotY[7] = bottomY;

        // Slots 4 and 8 share one spot 40 pixels from the right and 50 from the bottom, e.g. (200,
        // 270) on a 240 by 320 screen.
        slotX[4] = GameSession.screenWidth - 40;
        slotY[4] = GameSession.screenHeight - 50;
        slotX[8] = GameSession.screenWidth - 40;
        slotY[8] = GameSession.screenHeight - 50;
        slotX[5] = (GameSession.screenWidth - 45);
        slotY[5] = 30;
        BaseCanvas.drawImage(g, pauseIcon, slotX[5], slotY[5], 20);

        if (gameEnded) {
            buttonIconsLit[0].draw(g, slotX[4], slotY[4], 0);
        } else {
            buttonIconsLit[1].draw(g, slotX[4], slotY[4], 0);
        }

        // While MainCanvas.actionTaken is set and button 4 or 8 was pressed, frame pressedFrame of
        // the plain bank is drawn 5 pixels up and to the left, over the lit icon.
        if (MainCanvas.actionTaken && pressedButton == 4) {
            buttonIcons[pressedFrame].draw(g, slotX[4] - 5, slotY[4] - 5, 0);
            return;
        }
        if (MainCanvas.actionTaken && pressedButton == 8) {
            buttonIcons[pressedFrame].draw(g, slotX[4] - 5, slotY[4] - 5, 0);
        }
    }

    /**
     * Records a touched button and selects frame 2 of the icon bank for its pressed look in
     * drawTouchButtons.
     */
    public static void setPressedButton(int button) {
        pressedButton = button;
        pressedFrame = 2;
    }
}
