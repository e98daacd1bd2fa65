/*
 * Runs the game's screen switching and lifecycle: each show or new method stops the current
 * Lifecycle screen and puts up the next one, and a stopped GameScreen is set up again in a new
 * mode rather than rebuilt. startApp, pauseApp and destroyApp pass the platform's lifecycle calls
 * on to whichever screen is current if it is a Lifecycle. All screen changes are synchronized, so
 * two of them never interleave.
 */
package bomber;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BomberMIDlet extends MIDlet {
    /**
     * destroyApp sets display and engine to null, so no screen method may run after it.
     */
    private Display display = Display.getDisplay(this);
    private ImageFactory engine = new ImageFactory(this);
    /**
     * Tells the first startApp, which shows the intro and loads resources, apart from a resume
     * after pauseApp.
     */
    private boolean started = false;

    public BomberMIDlet () {
    }

    /**
     * The Alert is made current and the MIDlet is then ended at once; destroyApp first stops any
     * current Lifecycle screen.
     */
    public void showFatalError(String msg) {
        display.setCurrent(new Alert("Fatal Error", msg, null, AlertType.ERROR));
        destroyApp(false);
        notifyDestroyed();
    }

    ImageFactory getEngine() {
        return engine;
    }

    /**
     * Returns the screen only when it is a GameScreen, so callers can reuse it; other screens are
     * stopped, null is returned and a fresh screen replaces them.
     */
    protected synchronized GameScreen stopCurrentScreen() {
        if (display.getCurrent() instanceof Lifecycle) {
            ((Lifecycle)display.getCurrent()).stop();

            if (display.getCurrent() instanceof GameScreen) {
                return (GameScreen)display.getCurrent();
            }
        }

        return null;
    }

    /**
     * START_GAME starts a fresh game; an existing GameScreen is set up again in place rather than
     * replaced.
     */
    public synchronized void newGame() {
        GameScreen prevWindow = stopCurrentScreen();

        try {
            // A reused GameScreen is already current, so only a newly built one needs setCurrent.
            if (prevWindow != null) {
                prevWindow.setup(this, Game.START_GAME);
                prevWindow.start();
            } else {
                GameScreen window = new GameScreen(this, Game.START_GAME);
                window.start();
                display.setCurrent(window);
            }
        } catch (Exception ex) {
            // Any failure in setup, construction or start ends the MIDlet with the exception's
            // message.
            showFatalError(ex.getMessage());
        }
    }

    /**
     * Same as newGame but in START_MENU mode, which both setup and the constructor receive here.
     */
    public synchronized void showMainMenu() {
        GameScreen prevWindow = stopCurrentScreen();

        try {
            if (prevWindow != null) {
                prevWindow.setup(this, Game.START_MENU);
                prevWindow.start();
            } else {
                GameScreen window = new GameScreen(this, Game.START_MENU);
                window.start();
                display.setCurrent(window);
            }
        } catch (Exception ex) {
            showFatalError(ex.getMessage());
        }
    }

    /**
     * Always builds a new GameScreen in START_MENU mode; the previous screen is neither stopped nor
     * reused.
     */
    public synchronized void newMainMenu() {
        try {
            GameScreen window = new GameScreen(this, Game.START_MENU);
            window.start();
            display.setCurrent(window);
        } catch (Exception ex) {
            showFatalError(ex.getMessage());
        }
    }

    /**
     * Goes through showMainMenu, so the GameScreen that ran the game is reused in menu mode.
     */
    public synchronized void endGame() {
        showMainMenu();
    }

    public synchronized void showNameEntry() {
        stopCurrentScreen();
        display.setCurrent(new NameEntryBox(this));
    }

    public synchronized void showHighScores() {
        stopCurrentScreen();
        Canvas canvas = new HighScoreCanvas(this);
        display.setCurrent(canvas);
        // The repaint comes after setCurrent so the new canvas is drawn once it is shown.
        canvas.repaint();
    }

    public synchronized void showInstructions() {
        stopCurrentScreen();
        display.setCurrent(new InstructionsForm(this));
    }

    void quit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public synchronized void startApp() {
        try {
            // On resume only a Lifecycle screen is restarted; any other current screen is left as
            // it is.
            if (started && display.getCurrent() instanceof Lifecycle)
                ((Lifecycle)display.getCurrent()).start();
            else if (!started) {
                started = true;
                IntroScreen introScreen = new IntroScreen(display, 
                                                          engine.getSplash(), 
                                                          this);
                // The intro is made current before engine.load() runs, so the splash shows during
                // loading, and onLoaded is called only after load returns.
                display.setCurrent(introScreen);
                engine.load();
                introScreen.onLoaded();
            }
        } catch (Exception ex) {
            showFatalError(ex.getMessage());
        }
    }

    public synchronized void pauseApp() {
        if (display.getCurrent() instanceof Lifecycle)
            ((Lifecycle)display.getCurrent()).pause();
        // Pausing the current screen comes before the collection request.
        System.gc();
    }

    public synchronized void destroyApp(boolean unconditional) {
        if (display.getCurrent() instanceof Lifecycle)
            ((Lifecycle)display.getCurrent()).stop();
        this.display = null;
        engine = null;
    }}
