/*
 * Maps each char to font[c - ' '] and places glyphs left to right, each advancing by its own
 * width. setFont must be called before any measuring or drawing, and font[0]'s height serves as
 * the line height. Chars outside the bank fall back to '?', so the bank must reach '?'.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Draws text with a bitmap font: an Effect bank holding the glyphs of the characters from ' ' on.
public final class Renderer {

    private Effect[] font;

    public void setFont(Effect[] font) {
        this.font = font;
    }

    private Effect glyph(char c) {
        if (c < ' ' || c - ' ' >= font.length) {
            c = '?';
        }
        return font[c - ' '];
    }

    public int getHeight() {
        return font[0].height;
    }

    public int charWidth(char c) {
        return glyph(c).width;
    }

    public int stringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += charWidth(s.charAt(i));
        }
        return width;
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        // Anchors shift the origin: HCENTER with a 40-pixel string moves x left by 20, and then
        // every glyph is drawn TOP|LEFT.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(s) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getHeight();
        }
        for (int i = 0; i < s.length(); i++) {
            Effect e = glyph(s.charAt(i));
            e.draw(g, x, y, Graphics.TOP | Graphics.LEFT);
            x += e.width;
        }
    }
}
