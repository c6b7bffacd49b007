/*
 * Plays through levels 2 to 8 with the cheat on, pressing the star key in each level once its
 * intro is over and play is running. With the cheat off and score set to 100, it refills lives
 * until the win picture appears (canvasState 20), and then key 5 must lead to the name entry
 * (state 7).
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WinTest {

    @Test
    public void gettingThroughLevelEightShowsTheWinPictureThenTheNameEntry() throws Exception {
        Game.toMenu(false);
        Game.press(Game.FIRE);
        Game.waitFor("the intro picture", () -> GameSession.canvasState == 5);
        Game.press(Game.RIGHT_SOFT);
        GameScene game = Game.game();
        GameSession.cheatActive = true;
        for (int level = 2; level <= 8; level++) {
            final int next = level;
            Game.waitFor("play after the level's intro", () -> GameSession.canvasState == 4
                    && (Short) Game.get(game, "waveTimer") > 25 && (Boolean) Game.get(game, "running"));
            Game.press(Game.KEY_STAR);
            Game.waitFor("level " + next, () -> (Byte) Game.get(game, "level") == next);
        }
        GameSession.cheatActive = false;
        GameScene.score = 100;
        long end = System.currentTimeMillis() + 90000;
        while (GameSession.canvasState != 20 && System.currentTimeMillis() < end) {
            // Setting lives back to 5 every 100 ms, for up to 90 seconds, keeps the last level
            // from ending in a loss.
            Game.set(game, "lives", (byte) 5);
            Thread.sleep(100);
        }
        assertEquals("the win picture", 20, GameSession.canvasState);
        Game.press(Game.KEY_NUM0 + 5);
        Game.waitFor("the name entry", () -> GameSession.canvasState == 7);
    }
}
