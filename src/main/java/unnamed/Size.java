/*
 * Holds no state; the constructor ignores both of its arguments.
 */
package unnamed;

public final class Size {

    public Size(int w, int h) {
    }
}
