/*
 * Buffers touch events in a ring of 32 slots of three ints each: type, x and y. add appends only
 * while enabled and not blocked, and drops events once 32 are waiting. nextEvent moves the oldest
 * into the current-event fields read by getEventType, getX and getY. On an empty queue, nextEvent
 * keeps the previous values. All access is synchronized on the class, so the input and game
 * threads share the queue.
 */
package unnamed;

// The touch events, queued in order by the canvas and read one at a time by the game loop.
public final class Pointer {

    private static final int[] queue = new int[3 * 32];
    private static int head;
    private static int size;
    private static boolean enabled;
    private static boolean blocked;
    private static byte type;
    private static int x;
    private static int y;

    // type: 1 pressed, 2 released, 3 dragged
    static synchronized void add(int type, int x, int y) {
        if (enabled && !blocked && size < queue.length / 3) {
            // The slot wraps at 32, then is scaled by 3: head 30 with size 5 gives slot 3 and
            // array offset 9.
            int tail = (head + size) % (queue.length / 3) * 3;
            queue[tail] = type;
            queue[tail + 1] = x;
            queue[tail + 2] = y;
            size++;
        }
    }

    public static synchronized boolean hasEvent() {
        return size > 0;
    }

    public static synchronized void nextEvent() {
        if (size > 0) {
            type = (byte) queue[head * 3];
            x = queue[head * 3 + 1];
            y = queue[head * 3 + 2];
            head = (head + 1) % (queue.length / 3);
            size--;
        }
    }

    public static synchronized byte getEventType() {
        return type;
    }

    public static synchronized int getX() {
        return x;
    }

    public static synchronized int getY() {
        return y;
    }

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    public static synchronized void setBlocked(boolean on) {
        blocked = on;
    }
}
