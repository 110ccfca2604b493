package com.alralor.sim.game.savecats.util;

/**
 * Listener callback for keyboard height changes.
 */
public interface KeyboardHeightListener {

    /**
     * height value is 0 for hidden keyboard and value > 0 for visible keyboard
     * @param height - in pixels
     * @param orientation - phone orientation
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
