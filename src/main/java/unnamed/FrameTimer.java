/*
 * Measures the gap between successive tick calls, which getFrameTime returns. The constructor's
 * reset stamps lastFrame, so the first tick measures from construction.
 */
package unnamed;

public final class FrameTimer {

    private int interval;
    private int count;
    private long lastTime;
    private long lastFrame;
    private int periodMs = 1000;
    private int frameTime;
    private long elapsed;

    public FrameTimer() {
        interval = periodMs;
        reset();
    }

    public final void reset() {
        count = 0;
        lastFrame = lastTime = System.currentTimeMillis();
        elapsed = 0;
    }

    public final int getFrameTime() {
        return frameTime;
    }

    public final void tick() {
        long nowTime = System.currentTimeMillis();
        count++;
        elapsed = nowTime - lastTime;

        // Once more than one period (1000 ms) has passed since lastTime, the tick count restarts
        // and the window start moves to now.
        if (elapsed > interval) {
            count = 0;
            lastTime = nowTime;
        }

        // Time since the previous tick in milliseconds
        frameTime = (int) (nowTime - lastFrame);
        lastFrame = nowTime;
    }
}
