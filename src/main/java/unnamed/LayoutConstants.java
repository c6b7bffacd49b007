package unnamed;

public final class LayoutConstants {
   public static int originX;
   public static int originY;

   static {
      originX = 75;
      originY = 458;
   }
}
