package unnamed;

import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Boots the real MIDlet in MicroEmulator inside the test JVM and drives it as a user would.
final class Game {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    static void boot() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "400",
                "main.GameMIDlet", "--propertiesjad", "target/game.jad"});
        waitFor("the sound question", () -> SplashScene.phase == SplashScene.SCREEN_PRESET);
    }

    // Boots and answers the sound question, up to the main menu.
    static void toMenu(boolean sound) throws Exception {
        boot();
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("the main menu", () -> GameScreen.lastSelected == 1 && GameScreen.lastCount == 0);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        Thread.sleep(150);
        display().keyReleased(keyCode);
        Thread.sleep(150);
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(150);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
