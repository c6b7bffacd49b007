/*
 * Boots the MIDlet and checks that the canvas is shown and both font heights are read. It then
 * answers yes to the sound question and checks that the main menu is reached with sound on.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import main.GameMIDlet;

import org.junit.Test;

public class BootTest {

    @Test
    public void startShowsTheCanvasLoadsAndReachesTheMainMenu() throws Exception {
        Game.boot();
        assertSame(MainCanvas.instance, Display.getDisplay(GameMIDlet.instance).getCurrent());
        assertTrue("the fonts' heights are read at boot", GameSession.textFontHeight > 0 && GameSession.menuFontHeight > 0);
        Game.press(Game.LEFT_SOFT);
        Game.menu(0);
        assertTrue("yes to the sound question turns sound on", MainCanvas.soundWanted && GameSession.soundItem == 10);
    }
}
