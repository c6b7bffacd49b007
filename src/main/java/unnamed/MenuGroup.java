package unnamed;

// One screen of the menu: its selection, scrolling, title, soft keys and where it leads.
public final class MenuGroup {

    public int selected, firstVisible, count;
    /**
     * The ids and screen links use -1 for unset.
     */
    public int titleId, leftLabelId, rightLabelId, defaultNextScreen, backScreen;

    public MenuGroup(Menu menu) {
        reset();
    }

    public final void reset() {
        selected = firstVisible = count = 0;
        // -1 marks every id and target screen as unset; counts and positions return to 0.
        titleId = leftLabelId = rightLabelId = defaultNextScreen = backScreen = -1;
    }
}
