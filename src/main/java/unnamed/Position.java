/*
 * A mutable pair of integer coordinates, with no behaviour.
 */
package unnamed;

public final class Position {

    public int x, y;
}
