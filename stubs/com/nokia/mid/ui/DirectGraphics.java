/*
 * Stand-in for the Nokia UI API interface com.nokia.mid.ui.DirectGraphics, written on MIDP 2.0
 * for this project. It holds only the members the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** Counter-clockwise quarter turns, as in the Nokia API. */
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;

    /** Draws img turned by manipulation; (x, y) is the top-left of the turned bounds. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** Draws width x height pixels read from pix[offset + row * scanlength + col]. */
    void drawPixels(short[] pix, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format);
}
