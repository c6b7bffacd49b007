/*
 * Draws a string from one horizontal font strip image, a glyph at a time. drawString fills the
 * per-character offset and width tables and drops any text up to a "<B>" marker. Then, for each
 * printable character, it clips the canvas to that glyph's box and draws the whole strip shifted
 * left so only that glyph shows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFontRenderer {
    /**
     * Screen size is copied from GameSession once, when the class loads. The full-screen clip
     * restored after each glyph uses these values.
     */
    private static int screenWidth = GameSession.screenWidth;
    private static int screenHeight = GameSession.screenHeight;
    private int[] glyphOffsets;
    private int[] glyphWidths;
    private int spacing;
    private int textLength;

    public BitmapFontRenderer(GameScene parentCanvas) {
        new Vector<>(1);
        new Vector<>(1);
        new Vector<>(1);
    }

    /**
     * Each non-space character adds its glyph width plus the spacing, and each space adds 5. One
     * extra spacing is added at the end. A character whose index falls outside glyphWidths adds
     * only the spacing, because the lookup exception is caught. Example with spacing 2: a width-5
     * glyph then a space gives 5+2+5+2 = 14.
     */
    private int measureWidth(String text) {
        int totalWidth = 0;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            char ch;
            if ((ch = text.charAt(i)) != ' ') {
                try {
                    totalWidth += this.glyphWidths[ch - 33];
                } catch (Exception e) {}

                totalWidth += this.spacing;
                continue;
            }

            totalWidth += 5;
        }

        return totalWidth + this.spacing;
    }

    public final void drawString(Graphics g, Image font, String text, 
    		int x, int y, int width, int height) {
        // Spacing is set before measureWidth runs, since that method reads this field.
        this.spacing = 2;

        try {
            // With no image passed in, a font strip is fetched from ResourceLoader; any exception
            // from that load is printed and not rethrown.
            if (font == null) {
                font = ResourceLoader.loadImage(10242);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // x position of each glyph in the font strip, indexed by (char - 33)
        this.glyphOffsets = new int[]{
                0, 1, 4, 9, 14, 21, 28, 29, 32, 35,
                38, 43, 44, 46, 47, 50, 55, 58, 63, 68,
                74, 79, 84, 89, 94, 99, 100, 101, 105, 110,
                114, 120, 129, 136, 141, 146, 151, 156, 160, 166,
                171, 172, 176, 182, 187, 194, 199, 205, 210, 216,
                221, 226, 231, 236, 243, 252, 259, 266, 272, 274,
                276, 279, 284, 290, 291, 295, 299, 303, 307, 311,
                314, 318, 322, 323, 325, 329, 330, 337, 341, 345,
                349, 353, 355, 359, 362, 366, 371, 378, 383, 388,
                393, 396, 399, 404, 502, 505, 505, 505, 505, 505,
                505};
        // width of each glyph in the font strip, indexed by (char - 33)
        this.glyphWidths = new int[]{
                1, 3, 5, 5, 7, 7, 1, 3, 3, 3,
                5, 1, 2, 1, 3, 5, 3, 5, 5, 6,
                5, 5, 5, 5, 5, 1, 1, 4, 5, 4,
                6, 9, 7, 5, 5, 5, 5, 4, 6, 5,
                1, 4, 6, 5, 7, 5, 6, 5, 6, 5,
                5, 5, 5, 7, 9, 7, 7, 6, 2, 2,
                3, 5, 6, 1, 4, 4, 4, 4, 4, 3,
                4, 4, 1, 2, 4, 1, 7, 4, 4, 4,
                4, 2, 4, 3, 4, 5, 7, 5, 5, 5,
                3, 3, 5, 8, 0, 0, 0, 0, 0, 0,
                0};

        // The tables above are assigned before this call because measureWidth reads glyphWidths.
        this.measureWidth(text);
        int fontHeight = font.getHeight();
        int drawX = x;
        // drop everything up to and including the "<B>" marker
        if (text.indexOf("<B>") != -1) {
            text = text.substring(text.indexOf("<B>") + 3, text.length());
        }

        this.spacing = 2;
        this.textLength = text.length();

        for (int i = 0; i < this.textLength; ++i) {
            char ch;
            // Only characters above space whose index fits the tables are drawn. Spaces, control
            // characters and anything past the table end advance the pen by 5 pixels.
            if ((ch = text.charAt(i)) > ' ' && ch - 33 < this.glyphWidths.length) {
                int charIndex = ch - 33;
                // The clip limits drawing to one glyph box, and the strip is placed so the glyph's
                // offset lands at drawX; anchor 20 is TOP | LEFT. Example: a glyph at offset 9
                // drawn at drawX 30 puts the strip at x 21.
                g.setClip(drawX, y, this.glyphWidths[charIndex], fontHeight);
                BaseCanvas.drawImage(g, font, drawX - this.glyphOffsets[charIndex], y, 20);
                // The full-screen clip is restored so later drawing on this Graphics is not cut to
                // the last glyph.
                g.setClip(0, 0, screenWidth, screenHeight);
                // The pen advances by glyph width plus spacing, e.g. 5 + 2 = 7.
                drawX += this.glyphWidths[charIndex] + this.spacing;
            } else {
                drawX += 5;
            }
        }

    }
}
