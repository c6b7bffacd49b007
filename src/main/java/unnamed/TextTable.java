package unnamed;

// The string table: a text by its id, or null for an absent id.
public final class TextTable {

    private String[] texts;

    /**
     * Keeps the given array itself, so later changes to that array show here.
     */
    TextTable(String[] texts) {
        this.texts = texts;
    }

    public String getText(int id) {
        return id >= 0 && id < texts.length ? texts[id] : null;
    }
}
