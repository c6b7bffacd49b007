package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Boots the real MIDlet in MicroEmulator inside the test JVM and drives it as a user would.
final class Game {

    /**
     * Key codes as MicroEmulator sends them: negative for soft keys and directions, and character
     * codes for the digits and the star.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5, KEY_NUM0 = 48, KEY_STAR = 42;

    static void boot() throws Exception {
        boot("target/game.jad");
    }

    static void boot(String jad) throws Exception {
        // Runs MicroEmulator headless on a 240 by 400 device, with the system class loader, so the
        // tests see the game's own static fields.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "400",
                "main.GameMIDlet", "--propertiesjad", jad});
        waitFor("the sound question", () -> SplashScene.phase == SplashScene.SCREEN_SOUND_QUESTION);
    }

    // Boots and answers the sound question, up to the main menu.
    static void toMenu(boolean sound) throws Exception {
        boot();
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        menu(0);
    }

    // Waits until the menu scene is shown on the given screen.
    static void menu(int screen) throws Exception {
        waitFor("menu screen " + screen, () -> BaseScene.sharedSceneManager.getCurrentScene() == 1
                && MenuScene.screenId == screen && GameSession.shownMenuScreen == screen);
        // The empty synchronized block waits for the game loop to release the canvas, so the
        // current update finishes before the test reads state.
        synchronized (MainCanvas.instance) {
        }
    }

    // The game scene (scene 2 of the scene stack).
    static GameScene game() throws Exception {
        return (GameScene) ((Object[]) get(BaseScene.sharedSceneManager, "screens"))[2];
    }

    // Reads a private field of the game's own classes, to check what the keys did.
    static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Searches up through the superclasses. A name found nowhere ends at a null class and
            // throws.
            return field(type.getSuperclass(), name);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        // Holds the key for 100 ms so that the game loop sees the press before the release.
        Thread.sleep(100);
        display().keyReleased(keyCode);
        handled();
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(100);
        display().pointerReleased(x, y);
        handled();
    }

    // Waits until the game loop has taken the queued input and finished its update.
    static void handled() throws Exception {
        // Sleeps first so the event is queued before keyCount is read as empty.
        Thread.sleep(50);
        waitFor("the input to be handled", () -> (Integer) get(MainCanvas.instance, "keyCount") == 0
                && !Pointer.hasEvent());
        synchronized (MainCanvas.instance) {
        }
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms and gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
