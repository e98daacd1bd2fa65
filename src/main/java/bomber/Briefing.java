/*
 * Runs a level's briefing screen. tick pans a camera focus point across the units in array order,
 * holding holdTime on each and gliding for moveTime to the next, wrapping at the end. Fire or gun
 * presses page through the text. The camera reads focus through getCameraTarget, and paint draws
 * the unit icons, panels, level name and current page. getState reports finished once the last
 * page is confirmed.
 */
package bomber;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Announces a level and moves between entities
 * in the level to take details of them.
 *
 */
public class Briefing extends Stage {

    protected Game game;

    protected String[] pages;
    /**
     * The unit the camera holds on or glides away from; it advances only when a glide completes.
     */
    protected int unitIndex;
    /**
     * Time since the current hold or glide began; reset to 0 at each switch.
     */
    protected int elapsed;
    protected Entity[] units;
    protected byte result = STATE_RUNNING;
    protected boolean transitioning;
    protected IntPoint focus;
    protected byte pageIndex;

    protected static final int holdTime = 2000;
    protected static final int moveTime = 200;

    /**
     * Reads units[0] to place the focus, so sample must hold at least one entity.
     */
    public Briefing(Game driver, String[] text, Entity[] sample) {
        setGame(driver);
        pages = text;
        units = sample;
        unitIndex = 0;
        game.setClip(30, game.getViewHeight() - 60);
        game.disableUpdates();
        transitioning = false;
        focus = new IntPoint();
        focus.copyFrom(units[0].getPosition());
    }

    public void setGame(Game driver) {
        game = driver;
    }

    public Object getCameraTarget() {
        return focus;
    }

    public byte getCameraMode() {
        return CAMERA_CENTRED;
    }

    public void tick(int dt) {
        elapsed += dt;
        TextRenderer.tickBlink(dt);
        if (transitioning) {
            Entity oldOne = units[unitIndex];
            // Both ends are taken before unitIndex may advance below, so the final step still
            // interpolates from the old unit to the new one.
            Entity newOne = units[(unitIndex + 1) % units.length];
            // Clamping elapsed to moveTime makes the last step land exactly on the new unit; an
            // overshoot to 230 is treated as 200.
            if (elapsed > moveTime) {
                elapsed = moveTime;
                transitioning = false;
                unitIndex = (unitIndex + 1) % units.length;
            }
            // The mul and divide pair scales each axis offset by elapsed over moveTime; at elapsed
            // 100 the focus is halfway between the two units.
            focus.set(oldOne.getPosition().x + MathUtil.divide(MathUtil.mul(
                    newOne.getPosition().x - oldOne.getPosition().x, elapsed),
                    moveTime),
                    oldOne.getPosition().y + MathUtil.divide(MathUtil.mul(
                            newOne.getPosition().y - oldOne.getPosition().y, elapsed),
                            moveTime));
            if (!transitioning) elapsed = 0;
        } else {
            if (elapsed > holdTime) {
                elapsed = 0;
                transitioning = true;
            }
            // Copying the position every tick keeps the focus on the unit if it moves.
            focus.copyFrom(units[unitIndex].getPosition());
        }
    }

    public byte getState() {
        return result;
    }

    private boolean isLastPage() {
        if (pageIndex == pages.length - 1) return true;
        return false;
    }

    public void onEvent(byte type, boolean down) {
        // Only presses count, not releases. On the last page a press finishes the briefing instead
        // of turning the page.
        if ((type == EVENT_FIRE || type == EVENT_GUN) && down) {
            if (isLastPage())
                result = STATE_FINISHED;
            else
                pageIndex++;
        }
    }

    public void paint(Graphics g, int width, int height) {
        TileSet icons = game.getLoader().getIcons();
        for (int c = 0; c < units.length; c++) {
            // Null entries are skipped when drawing icons.
            if (units[c] != null) {
                TextRenderer.drawSprite(g, units[c], icons,
                        0, width, height);
            }
        }
        game.getLoader().getPanels().drawAt(g, 2, 0, 0);
        game.getLoader().getPanels().drawAt(g, 4, 0,
                game.getViewHeight() - 30);
        TextRenderer.drawText(g, game.getLevelName(), 10, 35, (byte) 1);
        g.setColor(0);
        TextRenderer.drawWrapped(g, Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD, Font.SIZE_SMALL), pages[pageIndex], 10, 58, game.getViewWidth() - 10, 150, 0);
        // The Next prompt appears only while more pages follow.
        if (!isLastPage())
            g.drawString("Next >>>", game.getViewWidth() - 3,
                    game.getViewHeight() - 30, Graphics.BASELINE | Graphics.RIGHT);
        TextRenderer.drawPressFire(g, game.getViewHeight() - 20, game.getViewWidth(), (byte) 3);
    }

}
