/*
 * Holds a menu entry's name, label and target-screen ids, and position; -1 marks unset ids.
 */
package unnamed;

public final class MenuItem
{

  public String name = null;

  public int labelId, nextScreen;

  public int itemX, itemY;
  
  public MenuItem(Menu menu) {
    reset();
  }

  public final void reset()
  {
    this.labelId = this.nextScreen = -1;
    this.itemX = this.itemY = 0;
  }
  
}
