/*
 * Holds an array of Part objects, with no behaviour of its own.
 */
package unnamed;

public final class Frame {

    public Part[] parts;
}
