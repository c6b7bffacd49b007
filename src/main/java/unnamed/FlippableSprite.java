/*
 * Keeps its own copy of an effect's pixel rectangle and draws it with an overall alpha that can
 * change between frames. The constructor copies placement, timing and pixels from a source effect,
 * and setAlpha only records the wanted alpha. draw then rewrites the ARGB array in place, only
 * when alpha differs from the value last applied. A pending flip is mirrored on the pixels, and on
 * any alpha mask, before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FlippableSprite extends Effect
{

  /**
   * This attribute describes the pixels.
   */   
    private int pixels[];

  /**
   * This attribute holds the alpha value of the pixels.
   */

   private byte alpha = (byte)0xFF,  lastAlpha;

   /**
   * This attribute holds the flip state currently applied to the pixels.
   */

    private byte flip;

  /**
   * This attribute holds the original alpha of each pixel when the pixels are translucent.
   */

    private byte alphaMask[];

    /**
     * Accessor method for the alpha.     *     * @param alpha the alpha to set     */
    public final void setAlpha(int alpha)
    {

        // The int is narrowed to a byte, so 255 is stored as -1; draw reads it through & 0xFF and
        // treats 0 as hidden.
        this.alpha = (byte) alpha;
    
    }

   /**
   * Copies the pixels of the source effect into a new sprite.
   * @param eff an Effect
   */

   FlippableSprite(Effect eff)
   {
      this.offsetX = eff.offsetX;
      this.offsetY = eff.offsetY;
      this.width = eff.width;
      this.height = eff.height;
      this.tag = eff.tag;
      this.ownerId = eff.ownerId;
      this.lifeTime = eff.lifeTime;
      this.priority = eff.priority;
      this.speed = eff.speed;
      ResourceLoader.flush();
      // The copy is row-major with stride width, so pixel offsets in draw are row*width+column.
      this.pixels = new int[this.width * this.height];
      BaseCanvas.copyPixels(eff.sourcePixels, this.pixels, 0, width, eff.srcX, eff.srcY, width, height);
   }

   private FlippableSprite() {}
    
    // Returns this effect.
    public final Effect self()
    {
        return this;
    }


    /**
     * Always true for this sprite.
     */    public final boolean isOpaque()
    {

        return true;
    
    }

   /**
   * Draws the pixels, first undoing any applied flip and updating
   * the pixel alpha when the alpha value has changed.
   */

   public final void draw(Graphics g, int x, int y, int anchor)
   {
      // Alpha 0 draws nothing and leaves pixels and lastAlpha untouched, so a later nonzero alpha
      // is still compared with the last applied value.
      if (this.alpha == 0)
         return;
      x += this.offsetX;
      y += this.offsetY;
      int f;
      if ((f = this.flip) != 0)
          {
            // The flip is cleared before pixels move, so the same mirroring is never applied
            // twice.
            this.flip = 0;
            int i, j, a = 0, b, t;
            // Value 3 means both mirrors at once, which reversing the whole array achieves: with
            // width 2 and height 2 the order 0,1,2,3 becomes 3,2,1,0.
            if (f == 3)
            {
               for (i = 0, j = this.pixels.length-1; i < j; i++, j--)
               {
                  t = this.pixels[i];
                  this.pixels[i] = this.pixels[j];
                  this.pixels[j] = t;
               }
            }
            else
            {
               // Bit 2 mirrors each row left to right; a advances by width to the next row start.
               if ((f & 2) != 0)
               {
                  for (b = 0; b < this.height; b++)
                  {
                     for (i = a, j = a+this.width-1; i < j; i++, j--)
                     {
                        t = this.pixels[i];
                        this.pixels[i] = this.pixels[j];
                        this.pixels[j] = t;
                     }
                     a += this.width;
                  }
               }
               // Bit 1 mirrors each column top to bottom, stepping j down and b up by one row.
               if ((f & 1) != 0)
               {
                  for (i = 0; i < this.width; i++)
                  {
                     for (j = i, b = i+this.width*(this.height-1); j < b; j += this.width, b -= this.width)
                     {
                        t = this.pixels[j];
                        this.pixels[j] = this.pixels[b];
                        this.pixels[b] = t;
                     }
                  }
               }
            }
            // The mask gets the same permutation so each stored original alpha stays with its
            // pixel.
            if (this.alphaMask != null)
            {
               if (f == 3)
               {
                  for (i = 0, j = this.alphaMask.length-1; i < j; i++, j--)
                  {
                     byte ta = this.alphaMask[i];
                     this.alphaMask[i] = this.alphaMask[j];
                     this.alphaMask[j] = ta;
                  }
               }
               else
               {
                  if ((f & 2) != 0)
                  {
                     // a is reset because the pixel pass left it at the array end.
                     a = 0;
                     for (b = 0; b < this.height; b++)
                     {
                        for (i = a, j = a+this.width-1; i < j; i++, j--)
                        {
                           byte ta = this.alphaMask[i];
                           this.alphaMask[i] = this.alphaMask[j];
                           this.alphaMask[j] = ta;
                        }
                        a += this.width;
                     }
                  }
                  if ((f & 1) != 0)
                  {
                     for (i = 0; i < this.width; i++)
                     {
                        for (j = i, b = i+this.width*(this.height-1); j < b; j += this.width, b -= this.width)
                        {
                           byte ta = this.alphaMask[j];
                           this.alphaMask[j] = this.alphaMask[b];
                           this.alphaMask[b] = ta;
                        }
                     }
                  }
               }
            }
         }
         // Pixels are rewritten only when alpha changed since the last rewrite; otherwise they are
         // drawn as they stand.
         if (this.alpha != this.lastAlpha)
         {
            if (this.alpha != 0)
            {
               // lastAlpha 0 means the pixels still hold their loaded alphas and have not been
               // prepared.
               if (this.lastAlpha == 0)
               {
                  // Full alpha on first preparation draws the pixels as loaded and returns,
                  // leaving lastAlpha at 0 so preparation runs on the next change.
                  if ((this.alpha & 0xFF) == 0xFF)
                  {
                     BaseCanvas.drawPixels(g, this.pixels, 0, this.width, x, y, this.width, this.height, true);
                     return;
                  }

                  // Any pixel alpha other than 0 or 0xFF means per-pixel translucency, so the
                  // original alphas must be kept for scaling.
                  boolean translucent = false;
                  for (int i = this.pixels.length-1; i >= 0; i--)
                  {
                     int a = this.pixels[i] >>> 24;
                     if ((a != 0) && (a != 0xFF))
                     {
                        translucent = true;
                        break;
                     }
                  }
                  if (translucent)
                  {
                     this.alphaMask = new byte[this.pixels.length];
                     for (int i = this.pixels.length-1; i >= 0; i--)
                     {
                        this.alphaMask[i] = (byte)(this.pixels[i] >> 24);
                     }
                  }
                  else
                  {
                     // Without translucency each visible pixel is forced to alpha 0xFF and each
                     // invisible one becomes the marker 0x00FF00FF, which the XOR pass skips so it
                     // stays invisible.
                     for (int i = this.pixels.length-1; i >= 0; i--)
                     {
                        if ((this.pixels[i] & 0xFF000000) != 0)
                        this.pixels[i] = 0xFF000000 | (this.pixels[i] & 0x00FFFFFF);
                        else
                        this.pixels[i] = 0x00FF00FF;
                     }
                  }
                  // -1 is 0xFF as a byte, recording that the pixels now sit at full alpha.
                  this.lastAlpha = -1;
               }

               if (this.alphaMask != null)
               {
                  // mask*((alpha+1)<<16) leaves about mask*alpha/256 in the top byte: mask 0xFF
                  // with alpha 0x80 gives 255*129 = 0x807F, shifted to 0x807F0000, masked to alpha
                  // 0x80.
                  int m = ((this.alpha & 0xFF)+1) << 16;
                  for (int i = this.pixels.length-1; i >= 0; i--)
                  {
                     this.pixels[i] = this.pixels[i] & 0x00FFFFFF | ((this.alphaMask[i] & 0xFF)*m) & 0xFF000000;
                  }
               }
               else
               {
                  // Each visible pixel's top byte equals lastAlpha, so XOR with alpha^lastAlpha
                  // yields alpha: from 0xFF to 0x80 the mask is 0x7F<<24 and 0xFF^0x7F = 0x80.
                  final int m = (this.alpha ^ this.lastAlpha) << 24;
                  for (int i = this.pixels.length-1; i >= 0; i--)
                  {
                     if (this.pixels[i] != 0x00FF00FF)
                     this.pixels[i] ^= m;
                  }
               }
               this.lastAlpha = this.alpha;
            }
         }
         BaseCanvas.drawPixels(g, this.pixels, 0, this.width, x, y, this.width, this.height, true);
        }  

}
