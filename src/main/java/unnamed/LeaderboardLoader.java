/*
 * start resets finished and message, then runs run on a new thread. run opens
 * GameMIDlet.leaderboardUrl over HTTP and lets the session's leaderboard read the response body.
 * It sets Leaderboard.statusMessage to "YES" on success, or to the not-reachable line on any
 * failure, and sets finished either way. paint shows message centred on black, with the soft-key
 * labels.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

// Fetches the online leaderboard on its own thread and shows that it waits for it.
public final class LeaderboardLoader implements Runnable {

    public static int currentScreen;
    public boolean finished;
    // the line shown while waiting
    public String message;
    private GameSession game;

    public LeaderboardLoader(GameSession game) {
        this.game = game;
    }

    public void start() {
        finished = false;
        message = "Connecting...";
        new Thread(this).start();
    }

    public void run() {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(GameMIDlet.leaderboardUrl);
            // A non-OK status is thrown so that it takes the same catch path as a network failure.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("Leaderboard answered " + connection.getResponseCode());
            }
            in = connection.openInputStream();
            game.leaderboard.read(in);
            Leaderboard.statusMessage = "YES";
        } catch (Exception e) {
            Leaderboard.statusMessage = "Leaderboard not reachable";
        } finally {
            // Each close is guarded on its own, so a failure closing the stream still closes the
            // connection.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        // Set only after the status and both closes, so a finished loader has released its
        // connection.
        finished = true;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
        MainCanvas.renderer.setFont(MainCanvas.textFont);
        MainCanvas.renderer.drawString(g, message, GameSession.screenWidth >> 1, GameSession.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        game.drawSoftKeyLabels(-1, 1, g);
    }
}
