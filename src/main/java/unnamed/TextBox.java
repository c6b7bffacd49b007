/*
 * Holds a y coordinate, a width and a height as public int fields.
 */
package unnamed;

public final class TextBox {

    public int y, width, height;
}
