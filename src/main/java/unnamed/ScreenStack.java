/*
 * Holds up to five scenes in numbered slots and drives the current one. A switch requested through
 * goTo or setPending is only recorded and is carried out on the next paintStack call, which
 * otherwise repaints the current scene whenever its frame deadline has passed. Key presses,
 * releases, suspend and resume reach the scene only while one is current and no switch is pending.
 * init must run first, since it creates the slots and publishes this stack and the shared data to
 * BaseScene; until then the methods that use the slots do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenStack {
  private BaseScene[] screens = null;
  private int current = -1;
  private int pending = -1;
  private boolean repaint = false;
  private boolean visible = false;
  /**
   * Time in milliseconds of the next paint of the current scene; -1 stops timed painting until
   * scheduleNextFrame sets it again.
   */
  private long deadline = -1L;

  /**
   * Only the first call has any effect; later calls keep the existing slots and shared data.
   */
  public final void init(int id, Object data) {
    if (this.screens == null) {
      BaseScene.sharedSceneManager = this;
      BaseScene.sharedData = data;
      this.screens = new BaseScene[5];
    }
  }

  /**
   * Null scenes, out-of-range slots and a scene equal to the one already in the slot are ignored.
   * Config values are copied into the scene's own FrameConfig, not shared with the passed object.
   */
  public final void setScreen(int index, BaseScene screen, FrameConfig config) {
    if (this.screens != null && screen != null && index >= 0
        && index < this.screens.length && !screen.equals(this.screens[index])) {

      if (this.screens[index] != null) {
        this.screens[index] = null;
      }

      this.screens[index] = screen;

      if (config != null) {
        FrameConfig target = screen.config;
        target.intervalMs = config.intervalMs;
        target.active = config.active;
        target.visible = config.visible;
        target.enabled = config.enabled;
        target.dirty = config.dirty;
        target.resetKeys = config.resetKeys;
      }

    }
  }

  /**
   * draw decides whether paintStack paints the new scene at once and starts its timer; with false
   * the scene gets no timed frames until resumeScene or a later switch schedules one.
   */
  public final void goTo(int index, boolean draw) {
    this.pending = index;
    this.repaint = draw;
  }

  public final int getCurrentScene() {
    return (this.screens != null) && (this.current >= 0) ? this.current : -1;
  }

  final void setPending(int index, boolean draw) {
    this.pending = index;
    this.repaint = draw;
  }

  public final void pressKey(int key) {
    if (this.screens != null && this.pending < 0 && this.current >= 0
        && this.screens[this.current] != null) {

      // Each held key sets bit key - 16, so key 16 is bit 0 and key 29 is bit 13.
      this.screens[this.current].heldKeys |= 1 << key - 16;
      this.screens[this.current].keyPressed(key);
    }
  }

  public final void releaseKey(int key) {
    if (this.screens != null && this.pending < 0 && this.current >= 0
        && this.screens[this.current] != null) {

      this.screens[this.current].heldKeys &= ~(1 << key - 16);
      this.screens[this.current].keyReleased();
    }
  }

  public final void suspendScene() {
    if (this.screens != null && this.pending < 0 && this.current >= 0
        && this.screens[this.current] != null) {

      // Clearing the deadline halts timed painting; true tells the scene to keep its state, which
      // MenuScene does by holding on to its menu.
      this.deadline = -1L;
      this.screens[this.current].onVisibility(true);
    }
  }

  public final void resumeScene() {
    if (this.screens != null && this.pending < 0 && this.current >= 0
        && this.screens[this.current] != null) {

      // Frame timing restarts only when config.enabled is set.
      this.screens[this.current].onFocus(true);

      if (this.screens[this.current].config.resetKeys) {
        this.screens[this.current].heldKeys = 0;
        this.screens[this.current].enabled = true;
      }

      if (this.screens[this.current].config.enabled) {
        this.scheduleNextFrame();
      }
    }
  }

  public final void paintStack(Graphics g) {
    if (this.screens != null) {
      // A pending switch takes priority over timed painting, and pending is cleared even when the
      // target slot is empty or out of range; current then stays unchanged but its deadline is
      // left cleared.
      if (this.pending >= 0) {
        this.deadline = -1L;

        if (this.current >= 0 && this.screens[this.current] != null) {
          if (this.screens[this.current].config.visible) {
            this.screens[this.current].onVisibility(false);
          }

          // A dirty scene is dropped from its slot, so switching back to that index finds nothing
          // until setScreen fills it again.
          if (this.screens[this.current].config.dirty) {
            this.screens[this.current] = null;
          }
        }

        if (this.pending < this.screens.length && this.screens[this.pending] != null) {
          this.current = this.pending;

          if (this.screens[this.pending].config.resetKeys) {
            this.screens[this.pending].heldKeys = 0;
            this.screens[this.pending].enabled = true;
          }

          if (this.screens[this.pending].config.visible) {
            this.screens[this.pending].onFocus(false);
          }

          if (this.repaint) {
            this.screens[this.pending].paint(g);
            this.scheduleNextFrame();
          }
        }

        this.pending = -1;

      } else if (this.current >= 0 && this.deadline >= 0L) {
        long now = System.currentTimeMillis();

        // Paints only after the deadline has passed; a scene whose config.active is false stops
        // being timed at this point.
        if (this.deadline - now < 0L) {
          if (this.screens[this.current].config.active) {
            this.screens[this.current].paint(g);
            this.scheduleNextFrame();
          } else {
            this.deadline = -1L;
          }
        }

      }

    }
  }

  /**
   * Example: with MenuScene's 70 ms interval, a paint at t = 1000 is followed by the first
   * paintStack call after 1070.
   */
  private void scheduleNextFrame() {
    this.deadline = System.currentTimeMillis() + this.screens[this.current].config.intervalMs;
  }
}
