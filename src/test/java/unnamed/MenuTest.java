/*
 * Drives the game's main menu with key presses and taps through the Game helper, and checks the
 * results in MainCanvas, GameSession and fields read by name with Game.get. The tests run in name
 * order and share one running game, which toTheMenu brings to the menu once, so each test starts
 * on whatever screen the test before it left. open and back move between the main menu and a
 * sub-screen. The last test quits the game, so it has to sort last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import main.GameMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

// The main menu's jobs, driven by keys and taps. Items: play, high scores, sound, help, about, more games.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Values of MainCanvas.selectedSlot. Play is slot 0 and has no constant, and test e opens slot
     * 1 by its number.
     */
    static final int HIGH_SCORES = 1, SOUND = 2, HELP = 3, ABOUT = 4, MORE_GAMES = 5;

    @BeforeClass
    public static void toTheMenu() throws Exception {
        Game.toMenu(true);
    }

    static void open(int item) throws Exception {
        // The bound of 8 ends the loop if the selection never reaches item. The assert below then
        // fails and shows the slot where it stopped.
        for (int i = 0; i < 8 && MainCanvas.selectedSlot != item; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals(item, MainCanvas.selectedSlot);
        Game.press(Game.FIRE);
    }

    static void back() throws Exception {
        Game.press(Game.RIGHT_SOFT);
        Game.menu(0);
    }

    @Test
    public void a_keysMoveTheSelectionAndATapSelectsARow() throws Exception {
        // This step expects the selection at slot 0, where toMenu(true) leaves it: DOWN gives 1.
        Game.press(Game.DOWN);
        assertEquals(1, MainCanvas.selectedSlot);
        // The number keys act as arrows. Key 8 moves 1 to 2, then UP moves to 1 and key 2 moves to
        // 0.
        Game.press(Game.KEY_NUM0 + 8);
        assertEquals(2, MainCanvas.selectedSlot);
        Game.press(Game.UP);
        Game.press(Game.KEY_NUM0 + 2);
        assertEquals(0, MainCanvas.selectedSlot);
        Game.press(Game.UP);
        assertEquals("the selection wraps", MORE_GAMES, MainCanvas.selectedSlot);
        // The tap lands 5 and 2 pixels inside the About row, so it selects that row without any
        // arrow keys.
        Game.tap(MainCanvas.slotX + 5, MainCanvas.slotY[ABOUT] + 2);
        Game.menu(3);
        TextView about = (TextView) Game.get(MainCanvas.instance.textPanel, "textView");
        assertTrue(((String[]) Game.get(about, "lines"))[1].contains("1.0.0"));
        // Returning to the main menu here lets b start from there.
        back();
    }

    @Test
    public void b_theHelpScreenTakesTheCheatCodes() throws Exception {
        open(HELP);
        Game.menu(2);
        Menu menu = (Menu) Game.get(((Object[]) Game.get(BaseScene.sharedSceneManager, "screens"))[1], "menu");
        // Typing 1919 turns the cheat on, and typing 9191 below turns it off. Each code restarts
        // the message, which counts cheatFrames up to 20.
        for (int digit : new int[] {1, 9, 1, 9}) {
            Game.press(Game.KEY_NUM0 + digit);
        }
        assertTrue(GameSession.cheatActive);
        assertTrue("the message shows", menu.cheatFrames < 20);
        // The second code is typed only once the counter is back at 20, so the wait after it
        // checks a new run of the message.
        Game.waitFor("the message to pass", () -> menu.cheatFrames == 20);
        for (int digit : new int[] {9, 1, 9, 1}) {
            Game.press(Game.KEY_NUM0 + digit);
        }
        assertFalse(GameSession.cheatActive);
        Game.waitFor("the message to pass", () -> menu.cheatFrames == 20);
        back();
    }

    @Test
    public void c_theSoundItemSwitchesTheSoundOffAndOn() throws Exception {
        SoundPlayer sound = (SoundPlayer) Game.get(MainCanvas.instance, "sound");
        // Selecting the sound item switches the sound in place, with soundItem 11 for off and 10
        // for on. No back() follows, and d opens its item straight from here.
        open(SOUND);
        Game.waitFor("sound off", () -> GameSession.soundItem == 11);
        assertFalse(MainCanvas.soundWanted);
        assertFalse("nothing plays", sound.isPlaying(-1));
        Game.press(Game.FIRE);
        Game.waitFor("sound on", () -> GameSession.soundItem == 10);
        assertTrue(MainCanvas.soundWanted);
        Game.waitFor("a sound playing", () -> sound.isPlaying(-1));
    }

    @Test
    public void d_moreGamesAsksTheHostToOpenTheCatalog() throws Exception {
        final Vector<String> messages = new Vector<String>();
        // Collects the text of each message the emulator host shows, so the test can find the
        // catalog request below.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.add(text);
            }
        });
        open(MORE_GAMES);
        Game.menu(10);
        // With motoKeysEnabled set, the soft-key labels are swapped (left 3, right 2). Clearing
        // the flag restores them before LEFT_SOFT is pressed.
        GameMIDlet.motoKeysEnabled = true;
        Game.waitFor("MOTO_KEYS' swapped labels", () -> GameSession.leftSoftKey == 3 && GameSession.rightSoftKey == 2);
        GameMIDlet.motoKeysEnabled = false;
        Game.waitFor("the yes/no labels", () -> GameSession.leftSoftKey == 2 && GameSession.rightSoftKey == 3);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("the host's answer", () -> messages.toString().contains(GameMIDlet.unityCatalog));
    }

    @Test
    public void e_theGalleryScreenWhenTheJadSwitchesItOn() throws Exception {
        GameMIDlet.galleryEnabled = true;
        open(HELP);
        back();
        // Slot 1 is the high scores item. While galleryEnabled is set it leads to screen 12, and
        // the flag is cleared again before the test leaves.
        open(1);
        Game.menu(12);
        GameMIDlet.galleryEnabled = false;
        back();
    }

    @Test
    public void f_anInterruptionStopsTheSoundUntilTheGameIsBack() throws Exception {
        SoundPlayer sound = (SoundPlayer) Game.get(MainCanvas.instance, "sound");
        MainCanvas.instance.playSound((byte) 0);
        Game.waitFor("the menu tune", () -> sound.isPlaying(0));
        // pauseApp clears soundEnabled and stops all sound at once, since the asserts do not wait.
        // startApp sets soundEnabled again, and the DOWN press then shows that input still works.
        GameMIDlet.instance.pauseApp();
        assertFalse(MainCanvas.instance.soundEnabled);
        assertFalse(sound.isPlaying(-1));
        GameMIDlet.instance.startApp();
        assertTrue(MainCanvas.instance.soundEnabled);
        int selected = MainCanvas.selectedSlot;
        Game.press(Game.DOWN);
        assertEquals(selected + 1, MainCanvas.selectedSlot);
    }

    @Test
    public void g_anotherWidthAsksToRotateAndTheGameCarriesOnAt240() throws Exception {
        J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        DisplayAccess display = Game.display();
        // A 400-wide display, against the 240 the game carries on at, brings up the rotate screen.
        screen.setDisplayRectangle(new Rectangle(0, 0, 400, 240));
        display.sizeChanged();
        Game.waitFor("the rotate screen", () -> (Boolean) Game.get(MainCanvas.instance, "rotated"));
        int selected = MainCanvas.selectedSlot;
        // The key is sent straight to the display, not through Game.press. The fixed sleep is what
        // gives the game time to ignore it.
        display.keyPressed(Game.DOWN);
        display.keyReleased(Game.DOWN);
        Thread.sleep(300);
        assertEquals("no input while rotated", selected, MainCanvas.selectedSlot);
        screen.setDisplayRectangle(new Rectangle(0, 0, 240, 400));
        display.sizeChanged();
        Game.waitFor("the game again", () -> !(Boolean) Game.get(MainCanvas.instance, "rotated"));
        assertEquals(selected, MainCanvas.selectedSlot);
        Game.press(Game.DOWN);
        assertEquals(selected + 1, MainCanvas.selectedSlot);
    }

    @Test
    public void h_theRightSoftKeyOnTheMainMenuQuits() throws Exception {
        // back() first returns to the main menu, where RIGHT_SOFT quits. Once alive is false, the
        // emulator's current MIDlet is no longer the game.
        back();
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("the end of the game", () -> !(Boolean) Game.get(MainCanvas.instance, "alive"));
        assertTrue(MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
    }
}
