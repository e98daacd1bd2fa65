/*
 * Shows the bonuses earned, the difficulty and the score as a fixed-camera stage. Setting the game
 * adds the bonus points and sets its clip. Ticks fire random flashes on a timer, and fire or gun
 * ends the stage once enough time has passed.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class ScorePanel extends Stage {

	protected Game game;
	protected String title;
	protected IntPoint position;
	protected int flashTimer;
	protected int elapsed;
	
	/**
	 * Only onEvent changes this, and only to STATE_FINISHED.
	 */
	protected byte state = STATE_RUNNING;
	
	static final int FLASH_INTERVAL = 900;
	static final int BONUS_THRESHOLD = 1000;
	
	public ScorePanel(Game game, String title, int x, int y) {
		setGame(game);
		this.title = title;
		position = new IntPoint(x, y);
	}

	/**
	 * Adds the points of every bonus earned to the score, so calling this twice for the same game
	 * counts them twice.
	 */
	public void setGame(Game g) {
		game = g;
		game.setClip(30, 
				game.getViewHeight() - 60);
		// Add the points of every bonus earned to the score
		for(byte i = 0; i < 11; ++i) {
			if(game.hasFlag(i)) {
				game.addScore(game.getBonusPoints(i));
			}
		}
	}

	public Object getCameraTarget() {
		return position;
	}
	
	public byte getCameraMode() {
		return CAMERA_FIXED;
	}

	public void tick(int loopTime) {

		elapsed += loopTime;
		flashTimer += loopTime;
		if(flashTimer > FLASH_INTERVAL) {
			// Subtracting keeps the overshoot, so a timer at 950 carries 50 into the next
			// interval.
			flashTimer -= FLASH_INTERVAL;
			// nextInt() % 150 lies in -149..149; the absolute value keeps each flash to the right
			// of and below position.
			game.spawnRandomFlash(position.x + 
					Math.abs(MathUtil.toFixed(
							Game.random.nextInt() % 150)), 
					position.y + 
					Math.abs(MathUtil.toFixed(
							Game.random.nextInt() % 150)));
		}
		TextRenderer.tickBlink(loopTime);
	}

	public byte getState() {
		return state;
	}
	
	/**
	 * Only presses count, and only once elapsed is past 1000, so a fire press at 800 is ignored.
	 */
	public void onEvent(byte eventId, boolean state) {
		if((eventId == EVENT_FIRE || eventId == EVENT_GUN) &&
				state && (elapsed > BONUS_THRESHOLD)) {
			this.state = STATE_FINISHED;
		}
	}
	
	public void paint(Graphics g, int x, int y) {

		game.getLoader().getPanels().drawAt(g, 3, 0, 0);
		game.getLoader().getPanels().drawAt(g, 4, 0, game.getViewHeight() - 30);
		
		// Rows start at 40 and move down 10 for each bonus earned.
		int yOfs = 40;
		for(byte i = 0; i < 11; ++i) {
			if(game.hasFlag(i)) {
				TextRenderer.drawSwatch(g, 1, yOfs, 
						ImageFactory.colors[(i + 1) % ImageFactory.colors.length]);
				TextRenderer.drawText(g, game.getBonusLabel(i), 14, yOfs, (byte) 3);
				TextRenderer.drawText(g, 
						new StringBuffer("+").
							append(Integer.toString(game.getBonusPoints(i))).
							toString(), 
							130, yOfs, (byte) 1);
				yOfs += 10;
			}
		}
		
		TextRenderer.drawText(g, "DIFFICULTY", 4, game.getViewHeight() - 42, (byte) 3);
		TextRenderer.drawText(g, game.getDifficultyLabel(), 130, game.getViewHeight() - 42, (byte) 1);
		TextRenderer.drawText(g, "SCORE", 4, game.getViewHeight() - 26, (byte) 3);
		TextRenderer.drawText(g, Integer.toString(game.getScore()), 130, game.getViewHeight() - 26, (byte) 1);
		
		// The prompt appears at the same threshold at which onEvent starts to accept input.
		if(elapsed > BONUS_THRESHOLD) {
			TextRenderer.drawPressFire(g, 
							game.getViewHeight() - 20, game.getViewWidth(), (byte) 3);
		}
	}
	
}
