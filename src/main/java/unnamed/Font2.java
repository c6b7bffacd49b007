package unnamed;

// The string table: a text by its id, or null for an absent id.
public final class Font2 {

    private String[] texts;

    Font2(String[] texts) {
        this.texts = texts;
    }

    public String getText(int id) {
        return id >= 0 && id < texts.length ? texts[id] : null;
    }
}
