/*
 * Holds a frame count beside a Frame array, stored apart from its length.
 */
package unnamed;

public final class Section {

    public int frameCount;
    public Frame[] frames;
}
