/*
 * Images addressed by index, each with its own size, offset, frame index and extra byte; both draw
 * methods take a Graphics, an index and a position.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Interface for classes that render images.
 */
public interface TileSet {

	public void drawFrame(Graphics g, int index, int x, int y);

	public void drawAt(Graphics g, int index, int x, int y);

	public int getTileWidth(int index);
	public int getTileHeight(int index);
	public int getOffsetX(int index);
	public int getOffsetY(int index);
	public int getFrameIndex(int index);
	public byte getExtraData(int index);

}
