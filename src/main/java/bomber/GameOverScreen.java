package bomber;

import javax.microedition.lcdui.Graphics;

public class GameOverScreen extends Stage
{
	private Game game;
	private IntPoint position;
	private byte over = 0;
	private int highScoreRank;
	
	public GameOverScreen(Game game, int x, int y) throws Exception
	{
		setGame(game);
		position = new IntPoint(x, y);
		// The rank is looked up before addScore inserts this score, so it reflects the old table;
		// -1 means the score does not make the table.
		highScoreRank = game.getLoader().getHighScores().findRank(game.getScore());		
		game.getLoader().getHighScores().addScore(game.getScore());
	}
	
	public void setGame(Game game)
	{
		this.game = game; 
		// Leaves a 30-pixel band at the top and the bottom, matching the black bars drawn in
		// paint.
		game.setClip(30, game.getViewHeight() - 60);
	}
	
	public Object getTarget()
	{
		return position;
	}
	
	public byte getLayer()
	{
		return 0;
	}
	
	public void tick(int dt)
	{
		TextRenderer.tickBlink(dt);
	}
	
	public byte getState()
	{
		return over;
	}
		
	public void onCollide(byte id, Entity other)
	{
		if (id == 3) {
			other.kill();
		}
		else if (other instanceof Angular) {
			((Angular) other).setAngle(((Angular) other).getAngle() + 184320);
		}		
	}
	
	public void onEvent(byte id, boolean on)
	{
		if ((id == 5 || id ==  6) && on) {
			// Only the press of event 5 or 6 ends the screen; a release is ignored.
			over = 1;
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
