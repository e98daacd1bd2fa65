/*
 * Runs the game on a full-screen canvas with its own thread. start builds a fresh LevelScene and
 * starts the thread. run keeps each frame at least frameMillis long, scales the elapsed time by
 * difficulty, updates the level under this object's lock, then repaints and waits for the repaint.
 * paint takes the same lock, so drawing and updating never overlap. Key presses and releases
 * become level events, soft keys toggle pause, and exitRequested, checked after each frame, hands
 * control back to the MIDlet through endGame.
 */
package bomber;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends FullCanvas implements Lifecycle, Runnable {
    private Thread gameThread;
    private int fps;
    /**
     * Shortest frame in milliseconds; run sleeps away any part of it that a frame did not use.
     */
    private final int frameMillis;
    private BomberMIDlet midlet;
    private ImageFactory imageFactory;
    private boolean paused;
    private LevelScene level;
    /**
     * Compared with Game.START_MENU to choose how soft keys act and whether the pause overlay
     * shows the EXIT/RESUME labels.
     */
    private byte mode;
    /**
     * Set by the left soft key while paused or when the level reports it is finished; run checks
     * it after every frame or pause sleep.
     */
    private boolean exitRequested;

    public GameScreen(BomberMIDlet midlet, byte mode) throws Exception {
        this.fps = 0;
        this.frameMillis = 20;
        setup(midlet, mode);
    }

    public void setup(BomberMIDlet midlet, byte mode) throws Exception {
        this.midlet = midlet;
        this.imageFactory = this.midlet.getEngine();
        this.mode = mode;
        this.exitRequested = false;
        this.paused = false;
        System.gc();
    }

    public void paint(Graphics g) {
        // Same monitor as the update step in run, so a frame is never drawn while the level is
        // halfway through an update.
        synchronized (this) {
            if (this.level != null) {
                this.level.render(g);
            }
        }
        if (this.paused) {
            // The pause shade is a grid of lines every 2 pixels over a fixed 176x208 area, so
            // about every other pixel of the scene stays visible.
            g.setColor(80, 80, 80);
            for (int y = 0; y < 208; y += 2) {
                g.drawLine(0, y, 175, y);
            }
            for (int x = 0; x < 176; x += 2) {
                g.drawLine(x, 0, x, 207);
            }
            TextRenderer.drawCentered(g, "PAUSED", 104, 176, (byte) 3);
            if (this.mode != Game.START_MENU) {
                this.imageFactory.getPanels().drawAt(g, 4, 0, 178);
                TextRenderer.drawText(g, "EXIT", 2, 196, (byte) 0);
                TextRenderer.drawRightAligned(g, "RESUME", 176, 196, (byte) 1);
            }
        }
    }

    /**
     * Synchronized, so a key event is applied between two level updates and never during one.
     * After a soft key is handled, control still falls through to the game-action mapping below.
     */
    protected synchronized void keyPressed(int keyCode) {
        // Soft keys -6 and -7 toggle pause; in the menu they only resume, and left soft exits while
        // paused.
        if (keyCode == -6 || keyCode == -7) {
            if (this.mode == Game.START_MENU) {
                this.paused = false;
            } else if (this.paused) {
                if (keyCode == -6) {
                    this.exitRequested = true;
                    return;
                }
                this.paused = false;
            } else {
                this.paused = true;
            }
        }
        if (this.level != null) {
            switch (getGameAction(keyCode)) {
                case UP:
                    this.level.sendEvent(GameObject.EVENT_UP, true);
                    return;
                case LEFT:
                    this.level.sendEvent((byte) 1, true);
                    return;
                case RIGHT:
                    this.level.sendEvent((byte) 2, true);
                    return;
                case DOWN:
                    this.level.sendEvent(GameObject.EVENT_DOWN, true);
                    return;
                case FIRE:
                    this.level.sendEvent(GameObject.EVENT_FIRE, true);
                    return;
                default:
                    // Keys '0'..'9', '#' and '*' all send the gun event.
                    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                        this.level.sendEvent(GameObject.EVENT_GUN, true);
                        return;
                    } else if (keyCode == KEY_POUND || keyCode == KEY_STAR) {
                        this.level.sendEvent(GameObject.EVENT_GUN, true);
                        return;
                    } else {
                        return;
                    }
            }
        }
    }

    /**
     * Mirrors keyPressed with down set to false, so the level sees each action end; releases never
     * change the pause state.
     */
    protected void keyReleased(int keyCode) {
        if (this.level != null) {
            switch (getGameAction(keyCode)) {
                case UP:
                    this.level.sendEvent(GameObject.EVENT_UP, false);
                    return;
                case LEFT:
                    this.level.sendEvent((byte) 1, false);
                    return;
                case RIGHT:
                    this.level.sendEvent((byte) 2, false);
                    return;
                case DOWN:
                    this.level.sendEvent(GameObject.EVENT_DOWN, false);
                    return;
                case FIRE:
                    this.level.sendEvent(GameObject.EVENT_FIRE, false);
                    return;
                default:
                    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                        this.level.sendEvent(GameObject.EVENT_GUN, false);
                        return;
                    } else if (keyCode == KEY_POUND || keyCode == KEY_STAR) {
                        this.level.sendEvent(GameObject.EVENT_GUN, false);
                        return;
                    } else {
                        return;
                    }
            }
        }
    }

    /**
     * Does nothing while a thread is still set. Otherwise it disposes any previous level and
     * builds a new one at the current canvas size, so calling start after stop restarts the level
     * rather than resuming it.
     */
    public synchronized void start() throws Exception {
        if (this.gameThread == null) {
            if (this.level != null) {
                this.level.dispose();
            }
            this.level = new LevelScene(this.imageFactory, getWidth(), getHeight(), this.mode);
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    public synchronized void stop() {
        // Clearing the field makes run's identity check fail, so the running loop ends after its
        // current frame without calling endGame.
        this.gameThread = null;
    }

    public synchronized void pause() {
        this.paused = true;
    }

    /**
     * An exception from the level update is passed to the MIDlet as a fatal error, and the loop
     * keeps running.
     */
    private void tick(int deltaTime) {
        try {
            this.level.update(deltaTime);
        } catch (Exception ex) {
            this.midlet.showFatalError(ex.getMessage());
        }
    }

    public void run() {
        Thread thisThread = Thread.currentThread();
        try {
            long startTime = System.currentTimeMillis();
            // The loop compares against its own thread, so a thread left over from before a
            // stop/start pair sees the new gameThread and exits.
            while (thisThread == this.gameThread) {
                if (!this.paused) {
                    // The time since the last frame is capped at 200 ms. If it is under 20, for
                    // example 12, the loop sleeps 8 ms and measures again, giving about 20.
                    long elapsed = (int) (System.currentTimeMillis() - startTime);
                    if (elapsed > 200) {
                        elapsed = 200;
                    }
                    if (elapsed < this.frameMillis) {
                        Thread.sleep(this.frameMillis - elapsed);
                        elapsed = System.currentTimeMillis() - startTime;
                    }
                    startTime = System.currentTimeMillis();
                    // Difficulty 0 runs the game at 60% speed and 1 at 80%; any other value uses
                    // real time. For example, 20 ms at difficulty 0 becomes 12.
                    switch (this.imageFactory.getHighScores().getDifficulty()) {
                        case 0:
                            elapsed = (60 * elapsed) / 100;
                            break;
                        case 1:
                            elapsed = (80 * elapsed) / 100;
                            break;
                    }
                    synchronized (this) {
                        tick((int) elapsed);
                        if (this.level.isFinished()) {
                            this.exitRequested = true;
                        }
                        // Frames per second from the scaled time, for example 1000 / 12 = 83.
                        this.fps = (int) (1000 / elapsed);
                    }
                    // Painting takes the same lock, so the repaint is waited for outside it.
                    repaint();
                    serviceRepaints();
                    if (this.exitRequested) {
                        this.midlet.endGame();
                        return;
                    }
                } else {
                    // While paused, the level gets no updates; the thread only wakes every 200 ms
                    // to see whether EXIT was chosen.
                    Thread.sleep(200);
                    if (this.exitRequested) {
                        this.midlet.endGame();
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
        } catch (Exception ex) {
            // Any other exception ends the loop, and its message is shown as a fatal error; an
            // InterruptedException ends it silently.
            ex.printStackTrace();
            this.midlet.showFatalError(ex.getMessage());
        }
    }

    /**
     * Pauses whenever the canvas leaves the screen, so time does not run while it is hidden.
     */
    protected void hideNotify() {
        pause();
    }
}
