package bomber;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Implements a generic bitmap font
public class BitmapFont 
{
	// Character range and bitmap
	protected short firstChar, lastChar;
	protected Image image;
	
	// Array of x lookup for each character
	protected short[] charX;
	
	// Clip size for backbuffer
	protected int clipWidth, clipHeight;
	
	// Font height
	protected byte charHeight;
		
	protected int baseline;
	
	public BitmapFont(Image bmp, short first, short last, short[] charX, byte charHeight,
		                int clipWidth, int clipHeight)
	{
		image = bmp;
		firstChar = first;
		lastChar = last;
		this.charX = charX;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.charHeight = charHeight;
	}
	
	public int getHeight()
	{ 
		return charHeight;
	}
	
	public int getStringWidth(String s)
	{
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {		
			sum += getCharWidth(s.charAt(i));
		}
		return sum;
	}
	
	public int getCharWidth(char c)
	{
		if (c < firstChar || c > lastChar) {
			// Characters outside the font range take 8 pixels of width but draw nothing.
			return 8;
		}
		// charX needs one entry more than the number of glyphs, since each width is the difference
		// from the next start.
		return charX[c - firstChar + 1] - charX[c - firstChar];
	}
	
	public void drawString(Graphics g, int x, int y, String str)
	{
		int totalX = x;
		for (int i = 0; i < str.length(); i++) {
			drawChar(g, totalX, y, str.charAt(i));
			totalX += getCharWidth(str.charAt(i));
		}		
	}
	
	// Draw a character
	
	public void drawChar(Graphics g, int x, int y, char c)
	{
		if (c < firstChar || c > lastChar) {
			return;
		}
		g.setClip(x, y, getCharWidth(c), getHeight());
		// Shifts the whole bitmap so that only the glyph falls inside the clip; baseline selects
		// the row for the scale.
		g.drawImage(image, x - charX[c - firstChar], y - baseline, 0);
		
		// Restore the full clipping rectangle
		g.setClip(0, 0, clipWidth, clipHeight);
	}
	
	// Select the row of glyphs in the bitmap
	public void setScale(byte s)
	{
		// Rows of glyphs are stacked charHeight apart, so scale s starts at s times charHeight.
		baseline = s * charHeight;
	}
}
