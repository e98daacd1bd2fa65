/*
 * Full-screen high score table. paint covers a 176 by 208 area with wallpaper tile 0, draws the
 * heading, then one row for each of the HighScores.MAX_SCORES slots, showing the score and the
 * uppercased name. Slots past the stored count show dashes and a zero score. Any key press or
 * screen tap returns to the main menu.
 */
package bomber;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScoreCanvas
	extends FullCanvas
	implements Lifecycle {

	private BomberMIDlet midlet;
	private TileSet tiles;
	private HighScores profile;

	//=======================================================================
	public HighScoreCanvas(BomberMIDlet midlet) {
			this.midlet = midlet;
			tiles = midlet.getEngine().getWallpaper();
			profile = this.midlet.getEngine().getHighScores();
	}

	//=======================================================================
	protected void keyPressed(int keyCode){
		returnToMenu();
	}

	//=======================================================================
	protected void paint(Graphics g){
        // Both loops step by the tile size, so a tile that doesn't divide 176 or 208 evenly
        // overhangs the right or bottom edge.
        for(int y = 0; y < 208; y += tiles.getTileHeight(0)) {
    		for(int x = 0; x < 176; x += tiles.getTileWidth(0)) {
                this.tiles.drawAt(g, 0, x, y);
    		}
        }


		TextRenderer.drawText(g, "HIGH SCORE", 10, 176, (byte) 0);

		for(int i = 0; i < HighScores.MAX_SCORES; i++){
			// Rows start at y 40 and sit 14 pixels apart: slot 2 is at y 68.
			int y = 40 + i * 14;

			String name;
			int score;

			// Empty high score field:
			if(i >= profile.getCount()) {
			    name = "------";
			    score = 0;
			}

			// Display existing high score:
			else {
			    name = profile.getName(i);
			    score = profile.getScore(i);
			}

			TextRenderer.drawFiveDigits(g, score, 10, y);

			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// The name goes at x 60, to the right of the five-digit score drawn at x 10.
			g.drawString(name.toUpperCase(), 60, y,
				Graphics.TOP | Graphics.LEFT);
		}
	}

	//=======================================================================
	protected void pointerPressed(int x, int y) {
		returnToMenu();
	}

	//=======================================================================
	private void returnToMenu(){
		midlet.showMainMenu();
	}

	//=======================================================================
    public void stop() {}
 	public void pause() {}
 	public void start() {}

}
