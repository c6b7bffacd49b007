/*
 * Per-scene frame settings: a tick interval in milliseconds plus state flags.
 */
package unnamed;

public final class FrameConfig {

    public long intervalMs = 10;
    public boolean active = false;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean dirty = false;
    public boolean resetKeys = true;

}
