package bomber;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * Loads and holds the game's resources (frame sets, the bitmap font, terrain and object lists),
 * the stored settings and the sounds.
 */
public class ImageFactory {

    /** Palette for the menu and bonus swatches. */
    public static int[] colors = { 0xff0000, 0xffff00, 0x00c000, 0x00c0ff, 0x4040ff, 0xff00ff };

    private BomberMIDlet midlet;
    private HighScores highScores;
    private TileSet panels, icons, statusBar, digits, arrows, backdrop, overlay, wallpaper;
    private TileSet turretBase, gunner;
    private TileSet[] planes, bombs, bunkers, buildings, turrets, movers;
    private short tileHeight;

    public ImageFactory(BomberMIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * A missing resource gives a null stream here. The failure shows up as an exception on the
     * first read, not when the stream is opened.
     */
    private DataInputStream open(String name) {
        return new DataInputStream(getClass().getResourceAsStream("/res/" + name));
    }

    private TileSet frames(String name, boolean rotates) throws IOException {
        return frames(getClass().getResourceAsStream("/res/" + name), rotates);
    }

    /**
     * Closes the stream even when FrameSet fails to parse it, so callers must not reuse it.
     */
    private TileSet frames(InputStream in, boolean rotates) throws IOException {
        try {
            return new FrameSet(new DataInputStream(in), rotates);
        } finally {
            in.close();
        }
    }

    /** Every set named prefix0, prefix1, ... that the resources hold. */
    private TileSet[] frameList(String prefix) throws IOException {
        Vector list = new Vector();
        InputStream in;
        // Stops at the first missing index, so a gap in the numbering ends the list. With no
        // prefix0 the result is empty. The index in the list is the variant number.
        while ((in = getClass().getResourceAsStream("/res/" + prefix + list.size())) != null) {
            list.addElement(frames(in, false));
        }
        TileSet[] sets = new TileSet[list.size()];
        list.copyInto(sets);
        return sets;
    }

    /** The splash picture, loaded apart so the intro can show it before load(). */
    public TileSet getSplash() throws IOException {
        return frames("splash", false);
    }

    public void load() throws Exception {
        // Created first. playSound reads the sound setting from this object, so it must not be
        // called before load().
        highScores = new HighScores();
        panels = frames("panels", false);
        icons = frames("icons", false);
        statusBar = frames("statusbar", false);
        digits = frames("digits", false);
        arrows = frames("arrows", false);
        backdrop = frames("backdrop", false);
        overlay = frames("overlay", false);
        wallpaper = frames("wallpaper", false);
        planes = new TileSet[] { frames("plane", true), frames("plane_w", true),
                frames("enemy", true), frames("enemy_w", true) };
        bombs = new TileSet[] { frames("bomb", true), frames("bomb_w", true) };
        bunkers = frameList("bunker");
        buildings = frameList("building");
        turrets = frameList("turret");
        movers = frameList("mover");
        turretBase = frames("turretbase", false);
        gunner = frames("gunner", false);

        // The font file holds the first and last char codes, the row height, then last - first + 2
        // x positions (a start for each char plus the end), then the PNG length and bytes. For
        // example, first 32 and last 126 give 96 positions.
        DataInputStream in = open("font");
        try {
            short first = in.readShort();
            short last = in.readShort();
            byte charHeight = in.readByte();
            short[] charX = new short[last - first + 2];
            for (int i = 0; i < charX.length; i++) {
                charX[i] = in.readShort();
            }
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            TextRenderer.bitmapFont = new BitmapFont(Image.createImage(png, 0, png.length),
                    first, last, charX, charHeight, 176, 208);
        } finally {
            in.close();
        }
        // Set only after the font, so TextRenderer never sees this factory without a font.
        TextRenderer.images = this;
    }

    /**
     * Reads terrain layer index (column heights, band height, ground level, top bound), sets the
     * game's bounds from it and returns its renderer.
     */
    public Layer loadLayer(Game game, int index, boolean backdrop) throws Exception {
        // The layer file holds the column count, one shape byte per column, the band height, the
        // ground level and the top bound. The column count becomes the game's width.
        DataInputStream in = open("layer" + index);
        try {
            byte[] shape = new byte[in.readShort()];
            in.readFully(shape);
            // Kept for createImage, which always uses the band height of the last layer loaded.
            tileHeight = in.readShort();
            short groundLevel = in.readShort();
            game.setBounds(in.readShort(), 0, shape.length);
            return new LandscapeRenderer(game, shape, tileHeight, (short) game.getViewWidth(),
                    groundLevel, this, backdrop);
        } finally {
            in.close();
        }
    }

    /**
     * Reads object list index (-1 is the menu): the mission values and reserve count, then the
     * objects, each created through the game and given its target id.
     */
    public void loadObjects(Game game, int index) throws Exception {
        DataInputStream in = open("objects" + index);
        try {
            // Eight mission shorts come first, then the object count. Each object is 9 bytes:
            // kind, variant, x, y, p, id.
            short[] mission = new short[8];
            for (int i = 0; i < mission.length; i++) {
                mission[i] = in.readShort();
            }
            game.setMissionData(mission);
            for (int n = in.readShort(); n > 0; n--) {
                byte kind = in.readByte();
                byte variant = in.readByte();
                short x = in.readShort();
                short y = in.readShort();
                short p = in.readShort();
                byte id = in.readByte();
                Entity e = null;
                switch (kind) {
                case 0:
                    // x stays in whole units here and p is narrowed to a byte, so a p outside
                    // -128..127 wraps.
                    e = game.addBunker(variant, x, (byte) p);
                    break;
                case 1:
                    e = game.spawnBuilding(variant, MathUtil.toFixed(x));
                    break;
                case 2:
                    e = game.spawnTurret(variant, MathUtil.toFixed(x));
                    break;
                case 3:
                    e = game.spawnTurretAt(MathUtil.toFixed(x), MathUtil.toFixed(y));
                    break;
                case 4:
                    // x and y stay in whole units; only p is converted to fixed point.
                    e = game.spawnMissile(x, y, MathUtil.toFixed(p), variant);
                    break;
                default:
                    // Any other kind, negative ones included, spawns a mover, and a mover gets no
                    // target id.
                    game.spawnMover(variant, MathUtil.toFixed(x), MathUtil.toFixed(y), MathUtil.toFixed(p));
                    break;
                }
                if (e != null) {
                    e.setId(id);
                }
            }
        } finally {
            in.close();
        }
    }

    /** A terrain tile image: 30 columns of the current layer's band height. */
    public Image createImage() {
        // tileHeight is 0 until loadLayer has run, and MIDP rejects a zero-height image, so a
        // layer must be loaded first.
        return Image.createImage(30, tileHeight);
    }

    public void releaseImage(Image image) {
    }

    /** Plays sound id as a short tone when sound is on; never throws. */
    public void playSound(byte id) {
        if (!highScores.isSoundOn()) {
            return;
        }
        try {
            // Note 60 + 4 * id for 80 ms at volume 60; id 3 gives note 72. An id above 16 pushes
            // the note past 127. The exception that follows is swallowed, so nothing plays.
            Manager.playTone(60 + 4 * id, 80, 60);
        } catch (Exception e) {
        }
    }

    public BomberMIDlet getMidlet() {
        return midlet;
    }

    public HighScores getHighScores() {
        return highScores;
    }

    /** 0 the player's plane, 1 its wreck below the water, 2 the enemy plane, 3 its wreck. */
    public TileSet getPlaneFrames(int index) {
        return planes[index];
    }

    /** 0 the bomb, 1 the bomb below the sea line. */
    public TileSet getBombFrames(int index) {
        return bombs[index];
    }

    public TileSet getBunkerFrames(int index) {
        return bunkers[index];
    }

    /** The wreck a destroyed bunker leaves: the last bunker set. */
    public TileSet getWreckFrames() {
        // The wreck must stay the highest-numbered bunker file. A new bunkerN added after it would
        // become the wreck.
        return bunkers[bunkers.length - 1];
    }

    public TileSet getBuildingFrames(byte index) {
        return buildings[index];
    }

    public TileSet getTurretFrames(byte index) {
        return turrets[index];
    }

    public TileSet getTurretBaseFrames() {
        return turretBase;
    }

    public TileSet getMissileFrames() {
        return gunner;
    }

    public TileSet getMoverFrames(byte index) {
        return movers[index];
    }

    public TileSet getPanels() {
        return panels;
    }

    public TileSet getIcons() {
        return icons;
    }

    public TileSet getStatusBar() {
        return statusBar;
    }

    public TileSet getDigits() {
        return digits;
    }

    public TileSet getArrows() {
        return arrows;
    }

    public TileSet getBackdrop() {
        return backdrop;
    }

    public TileSet getOverlayTiles() {
        return overlay;
    }

    public TileSet getWallpaper() {
        return wallpaper;
    }
}
