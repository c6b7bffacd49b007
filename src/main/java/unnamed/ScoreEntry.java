/*
 * Pairs a name string with a long score in public fields.
 */
package unnamed;

public final class ScoreEntry {

    public String name;
    public long score;
}
