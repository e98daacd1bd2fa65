/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas, written on MIDP 2.0 for this
 * project. It holds only the members the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand here does not throw.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        // Must come first: MicroEmulator caches getWidth()/getHeight() on their first call.
        setFullScreenMode(true);
    }
}
