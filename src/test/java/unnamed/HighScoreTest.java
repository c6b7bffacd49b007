/*
 * The tests run in name order from the main menu without sound and share the saved table. The
 * first test plays until death and types a name. The second sends names through the name screen
 * directly and reads the table back from storage. The third starts a leaderboard stub server,
 * reads the online table, then stops the server and checks the not-reachable path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Name entry after a game, the saved local table and its rules, and the online leaderboard.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest {

    static Graphics g;

    @BeforeClass
    public static void toTheMenu() throws Exception {
        Game.toMenu(false);
        // An off-screen 240 by 400 image, so the name screen can be drawn from the test thread.
        g = Image.createImage(240, 400).getGraphics();
    }

    // Types on the host keyboard, as into the emulator's window.
    static void type(String text) {
        // An empty component that serves only as the source of the key events.
        Component source = new Component() {
        };
        for (char c : text.toCharArray()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
                    new KeyEvent(source, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    // The table as a new start of the game reads it from the record store.
    static String table() throws Exception {
        // A fresh instance reads the saved table, so the result shows what was stored rather than
        // what the live screen holds.
        HighScoreNameInput loaded = new HighScoreNameInput(MainCanvas.instance, (GameSession) BaseScene.sharedData);
        StringBuilder rows = new StringBuilder();
        // Only the first table is read, with empty rows skipped, as "NAME score;" pairs.
        for (ScoreEntry entry : ((ScoreEntry[][]) Game.get(loaded, "entries"))[0]) {
            if (entry != null) {
                rows.append(entry.name).append(' ').append(entry.score).append(';');
            }
        }
        return rows.toString();
    }

    // The game's name screen: shown, cleared and typed into, and its submit image tapped,
    // under the canvas lock, as the game loop loads and releases the resources under it.
    static void submit(String name, int score) throws Exception {
        HighScoreNameInput input = GameSession.highScores;
        synchronized (MainCanvas.instance) {
            input.enter(0);
            input.drawNameScreen(g);
        }
        // Ten backspaces clear up to ten characters already in the field before the name is typed.
        type("\b\b\b\b\b\b\b\b\b\b" + name);
        synchronized (MainCanvas.instance) {
            input.drawNameScreen(g);
            // The score is set just before the tap, so the entry is stored with this value.
            GameScene.score = score;
            // The submit image sits near the top-right corner.
            input.handlePointerPressed(GameSession.screenWidth - 10, 5);
        }
    }

    @Test
    public void a_aNameTypedAfterAGameIsStoredAndShown() throws Exception {
        Game.press(Game.FIRE);
        Game.waitFor("the intro picture", () -> GameSession.canvasState == 5);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("play", () -> GameSession.canvasState == 4);
        GameScene game = Game.game();
        GameScene.score = 700;
        // With one life and no shield left, the run reaches the death sequence.
        Game.set(game, "lives", (byte) 1);
        Game.set(game, "shieldLeft", (byte) 0);
        Game.waitFor("the death sequence", () -> (Boolean) Game.get(game, "deathSeq"));
        // Key '5' during the death sequence leads to name entry, canvasState 7.
        Game.press(Game.KEY_NUM0 + 5);
        Game.waitFor("the name entry", () -> GameSession.canvasState == 7);
        // The pauses give the name screen time to appear and take the typed text.
        Thread.sleep(300);
        type("ZED");
        Thread.sleep(300);
        Game.tap(GameSession.screenWidth - 10, 5);
        // After the name is submitted, the menu shows screen 6.
        Game.menu(6);
        assertEquals("ZED 700;", table());
    }

    @Test
    public void b_theTableKeepsTheFiveBestSortedAndRefusesShortNames() throws Exception {
        submit("A", 900);
        assertEquals("a one-letter name is not stored", "ZED 700;", table());
        submit("BOB", 300);
        submit("CAT", 900);
        submit("DAN", 100);
        submit("EVE", 500);
        // Entries are sorted by score from highest down, and a one-letter name is never added.
        assertEquals("CAT 900;ZED 700;EVE 500;BOB 300;DAN 100;", table());
        submit("FAY", 50);
        assertEquals("a full table keeps its entries when not beaten", "CAT 900;ZED 700;EVE 500;BOB 300;DAN 100;", table());
        submit("GUS", 400);
        // GUS 400 takes its place in order, and the lowest entry, DAN 100, drops out.
        assertEquals("CAT 900;ZED 700;EVE 500;GUS 400;BOB 300;", table());
    }

    @Test
    public void c_theOnlineTableComesFromTheLeaderboardOrSaysItIsNotReachable() throws Exception {
        int port;
        // Binding port 0 finds a free port, which is closed again for the server to use.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File scores = File.createTempFile("scores", ".txt");
        try (FileWriter out = new FileWriter(scores)) {
            // The rows are written unsorted, and the asserts expect them highest first: TOP, then
            // MID, then LOW with 10.
            out.write("LOW,10\nTOP,9000\nMID,500\n");
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/leaderboard/LeaderboardServer.java", "" + port, scores.getPath()).redirectErrorStream(true).start();
        try {
            // The server's first output line is taken as its sign that it is ready.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            GameMIDlet.leaderboardUrl = "http://127.0.0.1:" + port + "/scores";
            // Back to menu 0, down and select for menu 8, then down and select the online table.
            Game.press(Game.RIGHT_SOFT);
            Game.menu(0);
            Game.press(Game.DOWN);
            Game.press(Game.FIRE);
            Game.menu(8);
            Game.press(Game.DOWN);
            Game.press(Game.FIRE);
            Game.waitFor("the online table", () -> "YES".equals(Leaderboard.statusMessage));
            Leaderboard online = ((GameSession) BaseScene.sharedData).leaderboard;
            assertEquals(3, online.count);
            assertEquals("TOP", online.entries[0].name);
            assertEquals(10, online.entries[2].score);
        } finally {
            // The server is stopped before the second attempt, so that attempt fails.
            server.destroy();
            server.waitFor();
        }
        Game.press(Game.RIGHT_SOFT);
        Game.menu(8);
        Game.press(Game.FIRE);
        // Without a server the loader reports the not-reachable line, and the menu is left on
        // screen 7.
        Game.waitFor("the message", () -> Leaderboard.statusMessage.equals("Leaderboard not reachable"));
        assertEquals(7, MenuScene.screenId);
    }
}
