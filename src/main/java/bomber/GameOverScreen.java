/*
 * Screen shown after a game ends: it records the final score in the high-score table, letterboxes
 * the view, and waits for a fire press while turning or removing entities that reach its blocks.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class GameOverScreen extends Stage
{
	private Game game;
	private IntPoint position;
	private byte over = STATE_RUNNING;
	private int highScoreRank;
	
	public GameOverScreen(Game game, int x, int y) throws Exception
	{
		setGame(game);
		position = new IntPoint(x, y);
		// The rank is found before addScore inserts the score, so it is where the score lands; -1
		// means it misses the table.
		highScoreRank = game.getLoader().getHighScores().findRank(game.getScore());		
		game.getLoader().getHighScores().addScore(game.getScore());
	}
	
	public void setGame(Game game)
	{
		this.game = game; 
		// Clip starts 30 pixels down and is 60 shorter than the view, matching the two 30-pixel
		// black bars that paint draws.
		game.setClip(30, game.getViewHeight() - 60);
	}
	
	public Object getCameraTarget()
	{
		return position;
	}
	
	public byte getCameraMode()
	{
		return CAMERA_FIXED;
	}
	
	public void tick(int dt)
	{
		TextRenderer.tickBlink(dt);
	}
	
	public byte getState()
	{
		return over;
	}
		
	public void onOutOfBounds(byte id, Entity other)
	{
		// Block 3 removes the entity; any other block turns an Angular entity by 184320, half of
		// the 368640 full turn used by RotatedBounds, with no heading check.
		if (id == 3) {
			other.kill();
		}
		else if (other instanceof Angular) {
			((Angular) other).setAngle(((Angular) other).getAngle() + 184320);
		}		
	}
	
	public void onEvent(byte id, boolean on)
	{
		if ((id == EVENT_FIRE || id == EVENT_GUN) && on) {
			// Only a press of FIRE or the gun key ends the screen; a release is ignored.
			over = STATE_FINISHED;
		}
	}
	
	public void paint(Graphics g, int x, int y)
	{
		g.setColor(0);
		g.fillRect(0, 0, game.getViewWidth(), 30);
		g.fillRect(0, game.getViewHeight() - 30, game.getViewWidth(), 30);
		TextRenderer.drawCentered(g, "GAME OVER", game.getViewHeight() / 2, game.getViewWidth(), (byte) 3);
		if (highScoreRank != -1) {
			TextRenderer.drawCentered(g, "NEW HIGH SCORE", game.getViewHeight() / 2 - 20, game.getViewWidth(), (byte) 1);
		}
		TextRenderer.drawPressFire(g, game.getViewHeight() - 20, game.getViewWidth(), (byte) 3);
	}	
}
