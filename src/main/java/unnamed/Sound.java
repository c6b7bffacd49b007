/*
 * Contract for a slot-based sound player: load, query, play and stop clips.
 */
package unnamed;

public interface Sound {

    void setEnabled(boolean enabled);

    void load(int slot, int resourceId, int w, int h);

    void play(int id);

    void stop();

    boolean isLoaded(int id);

    boolean isPlaying(int id);
}
