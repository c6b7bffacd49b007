/*
 * wrap measures the text with the given renderer and breaks it into lines, growing the lines array
 * by eight at a time and keeping the widest line's width. draw paints the lines lineHeight apart,
 * shifting x by the anchor. draw uses the renderer stored by wrap, so wrap must run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A text block wrapped to a width with the renderer's current font.
public final class TextView {

    private String[] lines = new String[0];
    private int lineCount;
    private int lineHeight;
    private int width;
    private Renderer renderer;

    public TextView(MainCanvas owner) {
    }

    public void reset() {
        lineCount = 0;
        width = 0;
    }

    // Breaks the text at '\n' and between words so that no line is wider than maxWidth.
    public void wrap(Renderer renderer, String text, int maxWidth) {
        this.renderer = renderer;
        lineHeight = renderer.getHeight();
        reset();
        int start = 0;
        // Using <= makes a text ending in '\n' add a trailing empty line, and an empty text gives
        // one empty line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int lineStart = start;
            int lastBreak = -1;
            for (int i = start; i <= end; i++) {
                if (i == end || text.charAt(i) == ' ') {
                    // A line breaks only at an earlier space. A single word wider than maxWidth
                    // stays whole on its own line, since lastBreak must lie past lineStart. For
                    // "aa bb cc" with room for five characters, the end check finds it too wide
                    // and emits "aa bb", then "cc" is added after the loop.
                    if (renderer.stringWidth(text.substring(lineStart, i)) > maxWidth && lastBreak > lineStart) {
                        addLine(text.substring(lineStart, lastBreak));
                        lineStart = lastBreak + 1;
                    }
                    lastBreak = i;
                }
            }
            addLine(text.substring(lineStart, end));
            start = end + 1;
        }
    }

    private void addLine(String line) {
        if (lineCount == lines.length) {
            String[] grown = new String[lineCount + 8];
            System.arraycopy(lines, 0, grown, 0, lineCount);
            lines = grown;
        }
        lines[lineCount++] = line;
        width = Math.max(width, renderer.stringWidth(line));
    }

    // Horizontal anchors place each line within the widest line's span, starting at x.
    public void draw(Graphics g, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x += width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += width;
        }
        for (int i = 0; i < lineCount; i++) {
            renderer.drawString(g, lines[i], x, y + i * lineHeight, anchor);
        }
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getWidth() {
        return width;
    }
}
