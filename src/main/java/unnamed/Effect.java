package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// One frame of a bank: a glyph of a font or a sprite, cut from a strip image.
public class Effect {

    public int offsetX, offsetY, width, height;
    public int tag, ownerId, lifeTime, priority, speed;
    public Image sourcePixels;
    public int srcX, srcY;

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawRegion(sourcePixels, srcX, srcY, width, height, Sprite.TRANS_NONE, x + offsetX, y + offsetY, anchor);
    }

    // A copy of this frame drawn with the given alpha.
    public Effect tint(int alpha) {
        FlippableSprite sprite = new FlippableSprite(this);
        sprite.setAlpha(alpha);
        return sprite;
    }
}
