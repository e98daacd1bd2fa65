/*
 * A full-screen canvas that paints the splash scene centred on a white background, then hands
 * control to the midlet's main menu once loading is reported done; stop drops all three
 * references, so nothing may paint or call onLoaded after it.
 */
package bomber;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class IntroScreen extends FullCanvas implements Lifecycle {

    private Display display;
    private BomberMIDlet midlet;
    private TileSet scene;

    public IntroScreen(Display display, TileSet scene, BomberMIDlet midlet) {
        this.display = display;
        this.scene = scene;
        this.midlet = midlet;
    }

    /**
     * Called once the resources are loaded and goes straight to the menu, holding this screen's
     * lock for the whole hand-over.
     */
    public synchronized void onLoaded() {
        refreshLocked();
    }

    protected void paint(Graphics gc) {
        gc.setColor(0xFFFFFF);
        // The white fill clears the whole canvas, so nothing from an earlier screen shows around
        // the scene.
        gc.fillRect(0, 0, getWidth(), getHeight());
        scene.drawAt(gc, 0, getWidth() / 2, getHeight() / 2);
    }

    protected void showNotify() {
    }

    private synchronized void refreshLocked() {
        showMainMenu();
    }

    private void showMainMenu() {
        this.midlet.newMainMenu();
    }

    public void pause() {
    }

    public void start() throws Exception {
    }

    public void stop() {
        display = null;
        midlet = null;
        scene = null;
    }
}
