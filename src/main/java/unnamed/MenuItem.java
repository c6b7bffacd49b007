package unnamed;

public final class MenuItem
{

  public String name = null;

  public int startIndex, endIndex;

  public int hits, score;
  
  public MenuItem(Menu menu) {
    reset();
  }

  public final void reset()
  {
    this.startIndex = this.endIndex = -1;
    this.hits = this.score = 0;
  }
  
}
