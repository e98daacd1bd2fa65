package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Tile map operations used by the game and its entities.
 */
interface Layer {
    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;

    void clear();

    int getWidth();

    int getHeight();

    int getTileSize();

    int getValueAt(int x, int y);

    byte getTileAt(Hitbox hitbox);

    byte getTileAt(IntPoint point);

    byte getTileAt(IntPoint point, int offset);

    void setTile(int x, int y, int value);

    void fillTile(int x, int y, int value);

    boolean isSolid(int x, int y);

    void setTileKind(short kind);

    void draw(Graphics graphics, int x, int y, int width, int height);
}
