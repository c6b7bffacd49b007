/*
 * The tests run in name order on one game started once, so score, lives and level carry from each
 * test to the next. Setup goes through the menu without sound, then the intro picture (canvasState
 * 5), then play (canvasState 4). Private fields are read and set through Game.get and Game.set,
 * and the cheat flag is switched on only for the steps that need it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import main.GameMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One game played through the keys, in order: play, the scoring rules, pause, levels, continue, a level's summary.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static GameScene game;

    @BeforeClass
    public static void startAGame() throws Exception {
        Game.toMenu(false);
        Game.press(Game.FIRE);
        Game.waitFor("the intro picture", () -> GameSession.canvasState == 5);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("play", () -> GameSession.canvasState == 4);
        game = Game.game();
    }

    /**
     * characters is indexed by window, 0 to 5.
     */
    static PlayerState at(int window) throws Exception {
        return ((PlayerState[]) Game.get(game, "characters"))[window];
    }

    static int lives() throws Exception {
        return ((Byte) Game.get(game, "lives")).intValue();
    }

    // Waits for a goon or a hostage standing in a window and returns the window.
    static int waitForSomeone(int kind) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (int w = 0; w < 6; w++) {
                PlayerState p = at(w);
                // Accepts only someone who has just come up (age under 5) and has not been shot
                // (health 1).
                if (p.inWindow && p.facingRight && p.kind == kind && p.health == 1 && p.age < 5) {
                    return w;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nobody of kind " + kind + " showed up");
    }

    @Test
    public void a_shootingAGoonQuicklyScores1000() throws Exception {
        Game.press(Game.KEY_NUM0 + 8);
        int before = GameScene.score;
        int window = waitForSomeone(1);
        // Window w is shot with key '1' + w, so window 2 uses '3'.
        Game.press(Game.KEY_NUM0 + 1 + window);
        Game.waitFor("the score", () -> GameScene.score != before);
        assertEquals(before + 1000, GameScene.score);
    }

    @Test
    public void b_tappingAHostageCostsALifeAnd500() throws Exception {
        Game.press(Game.KEY_NUM0 + 8);
        // the next one to come up is a hostage in the top left window, in view (levelTicks under 50);
        // the random is swapped between two updates, as the spawn loops on a taken column
        Random random = (Random) Game.get(game, "random");
        // A Random whose nextInt always gives 0, which makes the next spawn a hostage in window 0.
        Random zero = new Random() {
            public int nextInt() {
                return 0;
            }
        };
        Game.waitFor("a free first column", () -> {
            // The swap is made under the canvas lock, so it falls between two updates and never
            // inside one.
            synchronized (MainCanvas.instance) {
                boolean free = !at(0).inWindow && !at(3).inWindow;
                if (free) {
                    Game.set(game, "random", zero);
                    Game.set(game, "levelTicks", (short) 0);
                }
                return free;
            }
        });
        Game.waitFor("a hostage", () -> {
            synchronized (MainCanvas.instance) {
                if (at(0).inWindow) {
                    // Puts the real random back as soon as someone stands in window 0, so later
                    // spawns vary again.
                    Game.set(game, "random", random);
                }
                return at(0).inWindow;
            }
        });
        int score = GameScene.score, lives = lives();
        assertEquals(0, at(0).kind);
        // Taps 5 pixels inside window 0's slot.
        Game.tap(GameScene.slotX[0] + 5, GameScene.slotY[0] + 5);
        Game.waitFor("the shot", () -> lives() != lives);
        assertEquals(lives - 1, lives());
        assertEquals(score - 500, GameScene.score);
    }

    @Test
    public void c_thePauseIconAndAnInterruptionPauseAndKeepTheGame() throws Exception {
        int score = GameScene.score;
        // A tap inside slot 5 opens the pause menu, canvasState 2.
        Game.tap(GameScene.slotX[5] + 5, GameScene.slotY[5] + 5);
        Game.waitFor("the pause menu", () -> GameSession.canvasState == 2);
        Game.press(Game.FIRE);
        Game.waitFor("play again", () -> GameSession.canvasState == 4);
        // Calling pauseApp and then startApp stands for an interruption; the game must come back
        // in the pause menu.
        GameMIDlet.instance.pauseApp();
        GameMIDlet.instance.startApp();
        Game.waitFor("the pause menu", () -> GameSession.canvasState == 2);
        Game.press(Game.FIRE);
        Game.waitFor("play again", () -> GameSession.canvasState == 4);
        assertEquals(score, GameScene.score);
    }

    @Test
    public void d_theStarKeySkipsALevelWhileTheCheatIsOn() throws Exception {
        byte level = (Byte) Game.get(game, "level");
        Game.press(Game.KEY_STAR);
        Thread.sleep(1000);
        assertEquals("no cheat, no skip", level, Game.get(game, "level"));
        GameSession.cheatActive = true;
        Game.press(Game.KEY_STAR);
        // The boxed level is compared with the level before the cheat plus one.
        Game.waitFor("the next level", () -> (Byte) Game.get(game, "level") == level + 1);
        GameSession.cheatActive = false;
    }

    @Test
    public void e_continueResumesTheGameLeftForTheMenu() throws Exception {
        Game.waitFor("play", () -> GameSession.canvasState == 4);
        int score = GameScene.score;
        Object level = Game.get(game, "level");
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("the pause menu", () -> GameSession.canvasState == 2);
        // Moves up in the pause menu and selects, then leaves for menu screen 0, where FIRE
        // continues the game.
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.press(Game.LEFT_SOFT);
        Game.menu(0);
        Game.press(Game.FIRE);
        // currentScene 2 is the game scene.
        Game.waitFor("play", () -> GameSession.currentScene == 2 && GameSession.canvasState == 4);
        assertEquals(score, GameScene.score);
        assertEquals(level, Game.get(game, "level"));
    }

    @Test
    public void f_clearingLevelTwoShowsItsSummary() throws Exception {
        // Waits until waveTimer is above 25 before skipping, so the skip happens during play.
        Game.waitFor("play", () -> GameSession.canvasState == 4 && (Short) Game.get(game, "waveTimer") > 25);
        Game.set(game, "lives", (byte) 5);
        GameSession.cheatActive = true;
        Game.press(Game.KEY_STAR);
        Game.waitFor("the summary of level 2",
                () -> "Level 2 cleared!".equals(((String[]) Game.get(MainCanvas.paragraph, "lines"))[0]));
        GameSession.cheatActive = false;
    }
}
