/*
 * Holds one LCDUI Image in a public field, with no methods.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Page {

    public Image image;
}
