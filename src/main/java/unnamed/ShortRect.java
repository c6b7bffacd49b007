/*
 * Takes minimum and maximum short coordinates; the constructor keeps no state.
 */
package unnamed;

public final class ShortRect
{

  public ShortRect(short minX, short minY, short maxX, short maxY)
  {
	
  }
}
