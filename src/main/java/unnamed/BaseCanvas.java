/*
 * Runs the game loop on its own thread. Each pass updates under the canvas lock, repaints and
 * waits for the paint, drives the sound player, and sleeps 10 ms. Key events become engine codes
 * in a queue, which processInput drains into the scene manager; pointer events go to Pointer.
 * State changes all pass through the synchronized changeState, where 2 starts the loop and 3 stops
 * it and destroys the MIDlet. Static cursors read and write little-endian ints, longs and
 * length-prefixed strings, and records are kept in the "game" record store.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class BaseCanvas extends Canvas implements Runnable {

    public static byte[] buffer;
    public static int offset;
    /**
     * The write cursor. The caller sizes writeBuffer, and a write past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] writeBuffer;
    public static int writePos;

    public boolean soundEnabled;
    /**
     * A one-shot flag. The loop clears it on its next pass and sends state 5.
     */
    public boolean deviceAvailable;
    public SoundPlayer soundPlayer;

    private MIDlet midlet;
    /**
     * Read by the loop thread and written from the host's threads, so it is volatile. Clearing it
     * ends the loop after the current pass.
     */
    private volatile boolean alive;
    private Image frame;
    private TextTable texts;
    // queued keys: game key code, positive when pressed and negative when released
    private int[] keys = new int[32];
    /**
     * Guarded by the keys array's lock, not by the canvas.
     */
    private int keyCount;

    public BaseCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public void run() {
        while (alive) {
            // the host paints on its own thread: update and paint take turns on this canvas
            synchronized (this) {
                update();
            }
            repaint();
            // Forces the pending paint to finish before the next update starts.
            serviceRepaints();
            if (soundPlayer != null) {
                soundPlayer.run();
            }
            if (deviceAvailable) {
                // Cleared before the state change, so one flag gives exactly one state 5.
                deviceAvailable = false;
                changeState(5);
            }
            try {
                // An interrupt is ignored, and the loop goes on while alive holds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }

    public void update() {
    }

    public void drawFrame(Graphics g) {
    }

    protected final void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // Rebuilt when missing or when the canvas size changes, for example after a rotation.
        if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
            frame = Image.createImage(w, h);
        }
        // scenes repaint only when their frame is due, so the last frame is kept off-screen
        synchronized (this) {
            drawFrame(frame.getGraphics());
        }
        g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void showNotify() {
        // State 2 starts the loop if it is not running, and state 5 follows it.
        changeState(2);
        changeState(5);
    }

    public void hideNotify() {
        changeState(1);
    }

    /**
     * Locks the same canvas monitor as update and drawFrame, so a state change never lands in the
     * middle of either.
     */
    public synchronized void changeState(int state) {
        onStateChange(state);
    }

    public void onStateChange(int state) {
        // The alive check keeps a second loop thread from starting while one runs.
        if (state == 2 && !alive) {
            alive = true;
            new Thread(this).start();
        }
        if (state == 3) {
            // Sound stops before the MIDlet is destroyed, and the loop exits on its next check.
            alive = false;
            if (soundPlayer != null) {
                soundPlayer.stopAll();
            }
            midlet.notifyDestroyed();
        }
    }

    protected void onSizeChange(int state) {
        changeState(state);
    }

    protected void onPause() {
        // Drops key events still queued. The frame timer is reset only when one exists.
        synchronized (keys) {
            keyCount = 0;
        }
        if (GameSession.frameTimer != null) {
            GameSession.frameTimer.reset();
        }
    }

    public void refresh() {
        repaint();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    protected void keyPressed(int keyCode) {
        queueKey(toEngineKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        // A release is queued as the negative engine code; an unmapped key gives 0 and is
        // discarded.
        queueKey(-toEngineKey(keyCode));
    }

    protected void pointerPressed(int x, int y) {
        Pointer.add(1, x, y);
    }

    protected void pointerReleased(int x, int y) {
        Pointer.add(2, x, y);
    }

    protected void pointerDragged(int x, int y) {
        Pointer.add(3, x, y);
    }

    // soft keys first, then digits and '*', then the game actions
    private int toEngineKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case -21:
                return 27;
            case -7:
            case -22:
                return 29;
            case KEY_STAR:
                return 10;
        }
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // Digits map to 16 through 25, so KEY_NUM5 (53) gives 16 + 53 - 48 = 21.
            return 16 + keyCode - KEY_NUM0;
        }
        // getGameAction throws IllegalArgumentException for an invalid code; that case falls
        // through to 0.
        try {
            switch (getGameAction(keyCode)) {
                case UP:
                    return 1;
                case LEFT:
                    return 2;
                case RIGHT:
                    return 5;
                case DOWN:
                    return 6;
                case FIRE:
                    return 8;
            }
        } catch (IllegalArgumentException e) {
        }
        return 0;
    }

    private void queueKey(int key) {
        synchronized (keys) {
            // A full queue of 32 drops further keys without notice.
            if (key != 0 && keyCount < keys.length) {
                keys[keyCount++] = key;
            }
        }
    }

    protected void processInput() {
        int[] pending;
        int count;
        // Takes a snapshot under the lock and dispatches outside it, so key events are not blocked
        // while the scene manager runs.
        synchronized (keys) {
            count = keyCount;
            pending = new int[count];
            System.arraycopy(keys, 0, pending, 0, count);
            keyCount = 0;
        }
        for (int i = 0; i < count; i++) {
            if (pending[i] > 0) {
                BaseScene.sharedSceneManager.pressKey(pending[i]);
            } else {
                BaseScene.sharedSceneManager.releaseKey(-pending[i]);
            }
        }
    }

    public void loadTexts(int id) {
        texts = ResourceLoader.loadTexts(id);
    }

    public String getText(int id) {
        // loadTexts must have run first, or texts is null.
        return texts.getText(id);
    }

    public void sendRequest(String url) throws Exception {
        midlet.platformRequest(url);
    }

    public static void drawBar(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }

    public static void drawPixels(Graphics g, int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        g.drawRGB(rgb, off, scan, x, y, w, h, alpha);
    }

    public static void copyPixels(Image src, int[] dst, int off, int scan, int x, int y, int w, int h) {
        src.getRGB(dst, off, scan, x, y, w, h);
    }

    public static void appendInt(StringBuffer sb, int value) {
        sb.append(value);
    }

    // The read cursor: buffer/offset, set by ResourcePack.prepareSize or to a loaded record.
    public static byte readByte() {
        return buffer[offset++];
    }

    // little-endian, like ShortReader.readShort
    public static int readInt() {
        // Bytes 01 02 00 00 give 0x0201 = 513. The top byte is not masked, so its sign becomes the
        // result's sign.
        return (readByte() & 0xFF) | (readByte() & 0xFF) << 8 | (readByte() & 0xFF) << 16 | readByte() << 24;
    }

    public static long readLong() {
        // The low word is masked so that its sign bit does not spread into the high half.
        return (readInt() & 0xFFFFFFFFL) | (long) readInt() << 32;
    }

    public static String readString() {
        int length = readInt();
        // Bytes are decoded with the platform's default encoding, as writeString encodes them.
        String s = new String(buffer, offset, length);
        offset += length;
        return s;
    }

    public static void writeValue(byte value) {
        writeBuffer[writePos++] = value;
    }

    public static void writeInt(int value) {
        for (int i = 0; i < 4; i++) {
            // Low byte first: shifts of 0, 8, 16 and 24.
            writeValue((byte) (value >> (i << 3)));
        }
    }

    public static void writeLong(long value) {
        writeInt((int) value);
        writeInt((int) (value >> 32));
    }

    public static void writeString(String s) {
        byte[] bytes = s.getBytes();
        // The prefix counts encoded bytes, not characters, matching readString.
        writeInt(bytes.length);
        System.arraycopy(bytes, 0, writeBuffer, writePos, bytes.length);
        writePos += bytes.length;
    }

    // Record id of the game's record store, or null when it has none.
    public static byte[] loadRecord(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore("game", true);
            try {
                // Ids start at 1, and an id above the count gives null. Id 0 or below makes
                // getRecord throw, and the catch then returns null.
                return id <= store.getNumRecords() ? store.getRecord(id) : null;
            } finally {
                // Runs before the outer catch, so the store is closed on failure too.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRecord(int id, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore("game", true);
            try {
                // Pads the store with copies of data until the id exists, then overwrites it. With
                // an empty store and id 3, three records are added and then record 3 is set.
                while (store.getNumRecords() < id) {
                    store.addRecord(data, 0, data.length);
                }
                store.setRecord(id, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // Failures are only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
