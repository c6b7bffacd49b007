/*
 * Base class for scenes. It provides empty input, visibility, focus and paint hooks that
 * subclasses override, and gives each scene its own FrameConfig. The static setScene queues a
 * switch on the shared ScreenStack and stores the id in GameSession.currentScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScene {

    protected FrameConfig config;
    static ScreenStack sharedSceneManager;
    public static Object sharedData;
    boolean enabled = true;
    int heldKeys = 0;

    public BaseScene() {
        config = new FrameConfig();
    }

    protected void keyPressed(int key) {

    }

    protected void keyReleased() {
    }

    protected void onVisibility(boolean visible) {
    }

    protected void onFocus(boolean focused) {
    }

    protected void paint(Graphics g) {
    }

    public static void setScene(int id, boolean refresh) {
        if (sharedSceneManager != null) {
            sharedSceneManager.setPending(id, true);
        }

        GameSession.currentScene = (byte) id;
    }
}
