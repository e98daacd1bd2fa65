/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, written on MIDP 2.0 for this
 * project. It holds only the members the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new Wrapper(g);
    }

    /** Returns a mutable image filled with the colour's RGB; MIDP 2.0 drops the alpha. */
    public static Image createImage(int w, int h, int argb) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, w, h);
        return img;
    }

    private static class Wrapper implements DirectGraphics {
        private final Graphics g;

        Wrapper(Graphics g) {
            this.g = g;
        }

        public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            // Nokia turns counter-clockwise, MIDP's TRANS_ROTn clockwise. Anchor is always 0.
            int t;
            switch (manipulation) {
                case ROTATE_90: t = Sprite.TRANS_ROT270; break;
                case ROTATE_180: t = Sprite.TRANS_ROT180; break;
                case ROTATE_270: t = Sprite.TRANS_ROT90; break;
                // Flips draw unturned here; Nokia's class applies them.
                default: t = Sprite.TRANS_NONE; break;
            }
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), t, x, y,
                    Graphics.TOP | Graphics.LEFT);
        }

        public void drawPixels(short[] pix, boolean transparency, int offset, int scanlength,
                int x, int y, int width, int height, int manipulation, int format) {
            // Only the 4444 format with no manipulation is used.
            int[] argb = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int p = pix[offset + row * scanlength + col];
                    argb[row * width + col] = ((p >> 12) & 0xF) * 0x11000000
                            | ((p >> 8) & 0xF) * 0x110000
                            | ((p >> 4) & 0xF) * 0x1100
                            | (p & 0xF) * 0x11;
                }
            }
            g.drawRGB(argb, 0, width, x, y, width, height, transparency);
        }
    }
}
