/*
 * Shows wrapped text in a window of a set number of lines and moves through it one line at a time.
 * setText must run first: it creates or resets the TextView, wraps the text to the box width and
 * decides whether scrolling is needed. scroll moves a zero-or-negative offset by one line height
 * and updates which arrows show. paint clips to the box, draws the text at that offset and draws
 * the arrows, then stores the scroll button positions in MainCanvas's shared arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollableTextPanel {
    private TextView textView;
    private TextBox box;
    private MainCanvas owner;
    private int lineHeight = 0;
    private int visibleHeight = 8;
    /**
     * This value is zero or negative: how far the text is pushed up, in whole multiples of
     * lineHeight.
     */
    private int scrollOffset = 0;
    private boolean scrollable = false;
    private boolean dirty;
    /**
     * These flags control whether the down and up arrows are shown and whether that scroll
     * direction moves.
     */
    private boolean scrollingDown;
    private boolean scrollingUp;
    private int margin;

    public ScrollableTextPanel(MainCanvas owner) {
        this.owner = owner;
        this.box = new TextBox();
        new TextBox();
        // Screens at least 240 pixels wide get a 20 pixel margin on each side, and narrower
        // screens get 10; a width of 240 gives a 200 pixel box.
        if (GameSession.screenWidth >= 240) {
            this.margin = 20;
        } else {
            this.margin = 10;
        }

        box.width = GameSession.screenWidth - this.margin * 2;
        this.reset();
        this.dirty = false;
    }

    /**
     * Returns to the top and clears the scrollable flag; setText sets the arrow flags afterwards.
     */
    private void reset() {
        this.scrollOffset = 0;
        this.scrollable = false;
        this.dirty = false;
    }

    public final void paint(Graphics g, int panelTop, boolean flag) {
        int boxHeight = this.lineHeight * this.visibleHeight;
        int viewHeight = GameSession.textFontHeight * this.visibleHeight;
        int centerX = GameSession.screenWidth;
        // Shift binds looser than minus, so this is (screenWidth - box width) / 2, which centers
        // the box; with 240 and 200 the result is 20.
        int x = centerX - this.box.width >> 1;
        Renderer renderer = owner.renderer;
        renderer.setFont(owner.textFont);
        // The clip hides lines outside the window, so a negative scrollOffset brings later lines
        // into view.
        g.setClip(x, panelTop, this.box.width, renderer.getHeight() * this.visibleHeight);
        this.textView
                .draw(g, (GameSession.screenWidth >> 1) - (this.box.width >> 1), panelTop + this.scrollOffset, 4);
        if (this.scrollingUp) {
            // x is (screenWidth - half the arrow width) / 2, which centers one half of the arrow
            // image. The up arrow sits two arrow heights above the panel.
            ScrollableTextPanel.drawArrow(g, centerX - (GameSession.arrowImage.getWidth() >> 1) >> 1,
                    (panelTop - (GameSession.arrowImage.getHeight() << 1)), true);
        }

        if (this.scrollingDown) {
            ScrollableTextPanel.drawArrow(g, centerX - (GameSession.arrowImage.getWidth() >> 1) >> 1,
                    panelTop + viewHeight - 20, false);
        }

        // Button areas of buttonW by buttonH are centered around the arrow spots.
        MainCanvas.posX[MainCanvas.BTN_SCROLL_UP] = (centerX - (GameSession.arrowImage.getWidth() >> 2)
                >> 1) - (MainCanvas.buttonW >> 1);
        MainCanvas.posY[MainCanvas.BTN_SCROLL_UP] = panelTop - (GameSession.arrowImage.getHeight() << 1)
                - (MainCanvas.buttonH >> 1);
        MainCanvas.posX[MainCanvas.BTN_SCROLL_DOWN] = (centerX - (GameSession.arrowImage.getWidth() >> 2)
                >> 1) - (MainCanvas.buttonW >> 1);
        MainCanvas.posY[MainCanvas.BTN_SCROLL_DOWN] = panelTop + boxHeight - (GameSession.arrowImage.getHeight()
                >> 1) - (MainCanvas.buttonH >> 1);
    }

    public final void setText(String text, int lineCount, boolean flag) {
        this.box.width = GameSession.screenWidth - this.margin * 2;
        this.visibleHeight = lineCount;
        if (this.textView == null) {
            this.textView = new TextView(this.owner);
        } else {
            this.reset();
            this.textView.reset();
        }

        Renderer renderer = this.owner.renderer;
        renderer.setFont(this.owner.textFont);
        this.lineHeight = renderer.getHeight();
        StringBuffer stringBuffer = new StringBuffer(text);
        // Each "<br>" becomes a newline before wrapping.
        StringUtil.replace(stringBuffer, "<br>", "\n");
        this.textView.wrap(this.owner.renderer, stringBuffer.toString(), this.box.width);
        // Both sides use the same font height, so this holds when the wrapped text has more lines
        // than the window; only then is the down arrow shown at first.
        if (this.owner.renderer.getHeight() * this.textView.getLineCount() > this.owner.renderer.getHeight()
                * this.visibleHeight) {
            this.scrollable = true;
            this.scrollingUp = false;
            this.scrollingDown = true;
        } else {
            this.scrollable = false;
            this.scrollingUp = false;
            this.scrollingDown = false;
        }
    }

    public final void scroll(boolean upward) {
        if (!this.scrollable) {
            return;
        }

        int yOffset;
        if (upward) {
            if (this.scrollingUp) {

                // Moving up brings the offset toward zero. Reaching or passing zero clamps it
                // there and hides the up arrow.
                this.scrollOffset += this.lineHeight;

                if (this.scrollOffset >= 0) {
                    this.scrollOffset = 0;
                    this.scrollingDown = true;
                    this.scrollingUp = false;
                } else {
                    this.scrollingUp = true;
                    this.scrollingDown = true;
                }
            }
        } else {
            yOffset = this.lineHeight;
            if (this.scrollingDown) {

                this.scrollOffset -= this.lineHeight;

                // The lowest offset is -(lineHeight × lines not shown). Example: lineHeight 12, 10
                // lines and 4 visible give -72, reached after six steps down, which hides the down
                // arrow.
                if (this.scrollOffset <= -(yOffset * (this.textView.getLineCount() - this.visibleHeight))) {
                    this.scrollingDown = false;
                    this.scrollingUp = true;
                } else {
                    this.scrollingUp = true;
                    this.scrollingDown = true;
                }
            }
        }

    }

    /**
     * The clip shows only half of the arrow image's width. With flip the left half is drawn at x;
     * otherwise the image moves left by half its width so the right half shows.
     */
    private static void drawArrow(Graphics graphics, int x, int y, boolean flip) {
        graphics.setClip(x, y, GameSession.arrowImage.getWidth() >> 1, GameSession.arrowImage.getHeight());
        if (flip) {
            BaseCanvas.drawImage(graphics, GameSession.arrowImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            BaseCanvas.drawImage(graphics, GameSession.arrowImage,
                    x - (GameSession.arrowImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
