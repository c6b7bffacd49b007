/*
 * Pairs a text string, empty by default, with a long timestamp starting at zero.
 */
package unnamed;

public final class TextTimestamp
{

   public String text = "";

   public long timestamp = 0;
	
}
