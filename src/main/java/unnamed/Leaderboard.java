package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMIDlet;

// The online leaderboard: the rows fetched from LEADERBOARD_URL, and the sending of a score to it.
public final class Leaderboard {

    // "YES" once the table has arrived, otherwise the message to show
    public static String statusMessage = "";
    /**
     * Only entries[0..count) belong to the last read; slots past count may still hold rows from an
     * earlier, longer table.
     */
    public int count;
    public ScoreEntry[] entries = new ScoreEntry[HighScoreNameInput.maxEntries];
    private HttpConnection connection;

    public Leaderboard(GameSession game) {
    }

    // Reads the table, one "name,score" line a row, highest first.
    void read(InputStream in) throws Exception {
        // The whole body is buffered before parsing, one char per byte, so bytes above 127 become
        // the char with the same code.
        StringBuffer buffer = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            buffer.append((char) c);
        }
        String text = buffer.toString();
        count = 0;
        int start = 0;
        // Rows beyond entries.length are ignored.
        while (start < text.length() && count < entries.length) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            // The last comma splits name from score, so a name may itself contain commas; blank
            // lines, lines without a comma and lines with an empty name are skipped.
            int comma = line.lastIndexOf(',');
            if (comma > 0) {
                entries[count] = new ScoreEntry();
                entries[count].name = line.substring(0, comma);
                // A score that is not a number throws here and ends the read, leaving count at the
                // rows parsed so far.
                entries[count].score = Long.parseLong(line.substring(comma + 1).trim());
                count++;
            }
            start = end + 1;
        }
    }

    public void open() {
        try {
            // send and close both use this connection, so open has to run first.
            connection = (HttpConnection) Connector.open(GameMIDlet.leaderboardUrl);
            connection.setRequestMethod(HttpConnection.POST);
        } catch (Exception e) {
            statusMessage = e.toString();
        }
    }

    public void send(String name, String score) {
        OutputStream out = null;
        try {
            out = connection.openOutputStream();
            // getBytes uses the platform default encoding.
            out.write((name + "," + score + "\n").getBytes());
            out.close();
            // Cleared so the finally block does not close the stream a second time.
            out = null;
            // The stream is closed first so the whole body is written before the response code is
            // read.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                statusMessage = "Leaderboard answered " + connection.getResponseCode();
            }
        } catch (Exception e) {
            statusMessage = e.toString();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (Exception e) {
        }
        connection = null;
    }
}
