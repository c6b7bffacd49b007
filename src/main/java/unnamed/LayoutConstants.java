/*
 * Holds two mutable static layout values, set in a static initializer.
 */
package unnamed;

public final class LayoutConstants {
   public static int menuY;
   public static int textCount;

   static {
      menuY = 75;
      textCount = 458;
   }
}
