package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollableTextPanel {
    private TextView textView;
    private TextBox box;
    private ScrollMenu owner;
    private int lineHeight = 0;
    private int visibleHeight = 8;
    private int scrollOffset = 0;
    private boolean scrollable = false;
    private boolean dirty;
    private boolean scrollingDown;
    private boolean scrollingUp;
    private int margin;

    public ScrollableTextPanel(ScrollMenu owner) {
        this.owner = owner;
        this.box = new TextBox();
        new TextBox();
        if (GameCanvas.screenWidth >= 240) {
            this.margin = 20;
        } else {
            this.margin = 10;
        }

        box.width = 240 - this.margin * 2;
        this.reset();
        this.dirty = false;
    }

    private void reset() {
        this.scrollOffset = 0;
        this.scrollable = false;
        this.dirty = false;
    }

    public final void paint(Graphics g, int baseX, boolean flag) {
        int boxHeight = this.lineHeight * this.visibleHeight;
        int scrollSpeed = GameCanvas.subState * this.visibleHeight;
        int centerX = GameCanvas.screenWidth;
        int x = centerX - this.box.width >> 1;
        Font font = owner.font;
        font.init(owner.fontImage);
        g.setClip(x, baseX, this.box.width, font.getHeight() * this.visibleHeight);
        this.textView
                .draw(g, (GameCanvas.screenWidth >> 1) - (this.box.width >> 1), baseX + this.scrollOffset, 4);
        if (this.scrollingUp) {
            ScrollableTextPanel.drawArrow(g, centerX - (GameCanvas.backgroundImage.getWidth() >> 1) >> 1,
                    (baseX - (GameCanvas.backgroundImage.getHeight() << 1)), true);
        }

        if (this.scrollingDown) {
            ScrollableTextPanel.drawArrow(g, centerX - (GameCanvas.backgroundImage.getWidth() >> 1) >> 1,
                    baseX + scrollSpeed - 20, false);
        }

        ScrollMenu.arrowX[ScrollMenu.upArrowIndex] = (centerX - (GameCanvas.backgroundImage.getWidth() >> 2)
                >> 1) - (ScrollMenu.buttonW >> 1);
        ScrollMenu.arrowY[ScrollMenu.upArrowIndex] = baseX - (GameCanvas.backgroundImage.getHeight() << 1)
                - (ScrollMenu.buttonH >> 1);
        ScrollMenu.arrowX[ScrollMenu.downArrowIndex] = (centerX - (GameCanvas.backgroundImage.getWidth() >> 2)
                >> 1) - (ScrollMenu.buttonW >> 1);
        ScrollMenu.arrowY[ScrollMenu.downArrowIndex] = baseX + boxHeight - (GameCanvas.backgroundImage.getHeight()
                >> 1) - (ScrollMenu.buttonH >> 1);
    }

    public final void setText(String text, int lineCount, boolean flag) {
        this.box.width = 240 - this.margin * 2;
        this.visibleHeight = lineCount;
        if (this.textView == null) {
            this.textView = new TextView(this.owner);
        } else {
            this.reset();
            this.textView.reset();
        }

        Font font = this.owner.font;
        Font fontImage = font;
        font.init(this.owner.fontImage);
        this.lineHeight = fontImage.getHeight();
        StringBuffer stringBuffer = new StringBuffer(text);
        StringUtil.replace(stringBuffer, "<br>", "\n");
        this.textView.layout(this.owner.font, stringBuffer.toString(), this.box.width);
        if (this.owner.font.getHeight() * this.textView.getLineCount() > this.owner.font.getHeight()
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

    public final void scroll(boolean direction) {
        if (!this.scrollable) {
            return;
        }

        int yOffset;
        if (direction) {
            if (this.scrollingUp) {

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

    private static void drawArrow(Graphics graphics, int x, int y, boolean flip) {
        graphics.setClip(x, y, GameCanvas.backgroundImage.getWidth() >> 1, GameCanvas.backgroundImage.getHeight());
        if (flip) {
            GraphicsUtil.drawImageRegion(graphics, GameCanvas.backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            GraphicsUtil.drawImageRegion(graphics, GameCanvas.backgroundImage,
                    x - (GameCanvas.backgroundImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
