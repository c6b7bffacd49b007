package unnamed;

public interface Sound {

    void setOpen(boolean open);

    void setBounds(int slot, int itemId, int w, int h);

    void setSelectedItem(int id);

    void clearItems();

    boolean isItemShown(int id);

    boolean isItemSelected(int id);
}
