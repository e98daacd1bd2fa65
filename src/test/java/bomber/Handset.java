package bomber;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BomberMIDlet in a headless MicroEmulator inside the test JVM, as the handset does, and
 * reads what it shows.
 */
final class Handset {
    static BomberMIDlet midlet;

    static BomberMIDlet start() throws Exception {
        // The emulator starts once per JVM, so all the tests share one MIDlet and its record
        // stores.
        if (midlet == null) {
            // The system class loader lets the test and the MIDlet share classes and static
            // fields.
            Headless.main(new String[] { "--usesystemclassloader", "bomber.BomberMIDlet" });
            midlet = (BomberMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** The loaded resources, with the menu's loop stopped so a test's own scene runs alone. */
    static ImageFactory engine() throws Exception {
        start();
        ((Lifecycle) await(GameScreen.class)).stop();
        Thread.sleep(100);
        return midlet.getEngine();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to two seconds for the shown screen to be of the given type. */
    static Displayable await(Class type) throws Exception {
        // 100 tries of 20 ms. On timeout it returns whatever is shown, so the caller's cast may
        // fail.
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(20);
        }
        return current();
    }

    /** Presses and releases a key on the shown canvas, as the handset does. */
    static void press(int keyCode) throws Exception {
        // Throws ClassCastException unless a GameScreen is shown.
        GameScreen screen = (GameScreen) current();
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
    }

    /** A fresh main menu, reached the way the screens return to it. */
    static LevelScene menu() throws Exception {
        start();
        midlet.showMainMenu();
        Thread.sleep(100);
        return scene(await(GameScreen.class));
    }

    /** Runs the private command of a form or text box, as its soft key does. */
    static void command(Displayable screen, String field) throws Exception {
        // getDeclaredField searches only the screen's own class, not its superclasses.
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((javax.microedition.lcdui.CommandListener) screen).commandAction(
                (javax.microedition.lcdui.Command) f.get(screen), screen);
    }

    /** A private field of a screen, read as the test's check needs it. */
    static Object field(Object screen, String name) throws Exception {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    /** The LevelScene that a GameScreen runs. */
    static LevelScene scene(Displayable screen) throws Exception {
        return (LevelScene) field(screen, "level");
    }
}
