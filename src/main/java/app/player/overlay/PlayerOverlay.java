/*
 * Keeps a static shown flag that onPlay sets and onHide clears.
 */
package app.player.overlay;

public class PlayerOverlay {
    public static boolean shown;

    public static void onPlay() {
        shown = true;
    }

    public static void onHide() {
        shown = false;
    }
}
