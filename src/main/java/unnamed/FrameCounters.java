/*
 * Holds three mutable int counters, frame, tick and depth, each starting at zero.
 */
package unnamed;

public final class FrameCounters
{

   public int frame = 0;

   public int tick = 0;

   public int depth = 0;
  
}
