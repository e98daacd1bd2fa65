/*
 * Loads image frames from a data stream and draws each one anchored at a per-frame offset point.
 * Frames arrive either as separate encoded images or cut from one strip image. An optional leading
 * block of extra bytes is kept for getExtraData. When rotatable, each stored frame also serves as
 * three rotated copies. Indices then run over four times the stored count, and the size, offset
 * and drawing code map each index back to its stored frame and quarter turn.
 */
package bomber;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sequence of images that optionally rotates.
 *
 */
public class FrameSet implements TileSet {

    protected Image[] frames;
    /**
     * Two signed bytes per stored frame, x then y: the anchor point inside the frame, measured
     * from its top-left corner.
     */
    protected byte[] offsets;
    protected boolean rotatable;
    protected byte[] extraData;

    public FrameSet(DataInputStream dat, boolean rotates) throws IOException {
        int frameCount = dat.readByte();
        // A count of zero marks an extra-data block: a length byte, that many bytes, then the real
        // count.
        if (frameCount == 0) {
            // optional extra data
            extraData = new byte[dat.readByte()];
            dat.readFully(extraData);
            frameCount = dat.readByte();
        }
        boolean grouped = false;
        // A negative count marks the strip format, and its magnitude is the frame count.
        if (frameCount < 0) {
            grouped = true;
            frameCount = -frameCount;
        }
        frames = new Image[frameCount];
        offsets = new byte[2 * frameCount];
        rotatable = rotates;
        if (grouped) {
            byte[] heights = new byte[frameCount];
            byte[] widths = new byte[frameCount];
            for (int c = 0; c < frameCount; c++) {
                widths[c] = dat.readByte();
                heights[c] = dat.readByte();
                offsets[2 * c] = dat.readByte();
                offsets[2 * c + 1] = dat.readByte();
            }
            // read full image directly
            int imageLength = dat.readInt();
            byte[] bigData = new byte[imageLength];
            dat.readFully(bigData, 0, imageLength);
            Image fullImage = Image.createImage(bigData, 0, bigData.length);
            int pos = 0;
            for (int c = 0; c < frames.length; c++) {
                // Each frame starts as a blank image filled with ARGB 0, which is transparent. The
                // strip is drawn into it shifted left by the widths of the frames before it; with
                // widths 8 and 12, frame 1 draws the strip at x = -8.
                frames[c] = DirectUtils.createImage(widths[c],
                        heights[c], 0);
                frames[c].getGraphics().drawImage(fullImage, -pos, 0, 0);
                pos += widths[c];
            }
        } else {
            // In this format each frame carries its offsets, then an int length and its own
            // encoded image bytes.
            for (int c = 0; c < frames.length; c++) {
                offsets[2 * c] = dat.readByte();
                offsets[2 * c + 1] = dat.readByte();

                // read image data directly
                int rawLength = dat.readInt();
                byte[] rawData = new byte[rawLength];
                dat.readFully(rawData, 0, rawLength);
                frames[c] = Image.createImage(rawData, 0, rawData.length);
            }
        }
    }

    protected int getFrameExtent(int c, boolean horiz) {
        boolean hor = horiz;
        // In a rotatable set, index bands n..2n-1 and 3n..4n-1 are quarter turns, so width and
        // height swap; band 2n..3n-1 is a half turn and keeps them.
        if (rotatable && c >= frames.length) {
            if (c < 2 * frames.length) {
                hor = !hor;
                c -= frames.length;
            } else if (c < 3 * frames.length) {
                c -= 2 * frames.length;
            } else {
                hor = !hor;
                c -= 3 * frames.length;
            }
        }
        if (hor) return frames[c].getHeight();
        else return frames[c].getWidth();
    }

    public int getTileWidth(int c) {
        return getFrameExtent(c, false);
    }

    public int getTileHeight(int c) {
        return getFrameExtent(c, true);
    }

    public int getOffsetX(int c) {
        byte offX = offsets[2 * (c % frames.length)];
        byte offY = offsets[2 * (c % frames.length) + 1];
        // Offsets follow the anchor through the rotation. For one 10 by 6 frame with offsets (2,
        // 1), index 1 gives (5, 2), index 2 gives (8, 5) and index 3 gives (1, 8), matching where
        // drawAt places each rotated image.
        if (rotatable) {
            if (c < frames.length) return offX;
            else if (c < 2 * frames.length)
                return getTileWidth(c) - offY;
            else if (c < 3 * frames.length)
                return getTileWidth(c) - offX;
            else return offY;
        } else return offX;
    }

    public int getOffsetY(int c) {
        byte offX = offsets[2 * (c % frames.length)];
        byte offY = offsets[2 * (c % frames.length) + 1];
        if (rotatable) {
            if (c < frames.length)
                return offY;
            else if (c < 2 * frames.length)
                return offX;
            else if (c < 3 * frames.length)
                return getTileHeight(c) - offY;
            else return getTileHeight(c) - offX;
        } else return offY;
    }

    /**
     * Throws if the stream had no extra-data block, because extraData then stays null.
     */
    public byte getExtraData(int index) {
        return extraData[index];
    }

    public int getFrameCount() {
        if (rotatable) {
            return 4 * frames.length;
        } else return frames.length;
    }

    public int getFrameIndex(int angle) {
        // Adding half of one frame's share of 368640 before dividing rounds to the nearest frame,
        // and the modulo folds the top back to 0. With 16 frames, angle 23040 gives frame 1 and
        // angle 363640 gives frame 0.
        return getFrameCount() * (angle + 368640 / (getFrameCount() * 2)) / 368640 % getFrameCount();
    }

    public void drawFrame(Graphics g, int angle, int midX, int midY) {
        drawAt(g, getFrameIndex(angle), midX, midY);
    }

    public void drawAt(Graphics g, int i, int midX, int midY) {
        // Rotated indices draw their stored frame through DirectGraphics with the matching
        // rotation, subtracting the rotated anchor from the midpoint. Unrotated frames draw
        // anchored at the top-left, so the offset point lands on (midX, midY).
        if (rotatable && i >= frames.length) {
            DirectGraphics direct = DirectUtils.getDirectGraphics(g);
            if (i < 2 * frames.length) {
                int t = i - frames.length;
                direct.drawImage(frames[t], midX - (frames[t].getHeight() -
                        offsets[t * 2 + 1]),
                        midY - offsets[t * 2], 0, DirectGraphics.ROTATE_270);
            } else if (i < 3 * frames.length) {
                int t = i - 2 * frames.length;
                direct.drawImage(frames[t], midX - (frames[t].getWidth() -
                        offsets[t * 2]),
                        midY - (frames[t].getHeight() -
                                offsets[t * 2 + 1]), 0,
                        DirectGraphics.ROTATE_180);
            } else {
                int t = i - 3 * frames.length;
                direct.drawImage(frames[t], midX - offsets[t * 2 + 1],
                        midY - (frames[t].getWidth() -
                                offsets[t * 2]), 0, DirectGraphics.ROTATE_90);
            }
        } else g.drawImage(frames[i], midX - offsets[i * 2],
                midY - offsets[i * 2 + 1], 0);
    }

}
