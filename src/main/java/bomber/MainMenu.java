/*
 * Title screen. A plane added at (-300, -200) is followed by the camera for 1.5 s and then
 * disposed. After that the camera stays on startPosition while tick drops bombs in a repeating
 * loop. A seven-item menu is painted over the scene. onEvent moves the wrapping selection and
 * passes activate and left/right presses to executeItem, which opens other screens or changes
 * sound and difficulty in HighScores and then rebuilds the labels.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class MainMenu
	extends Stage {

	private Game world;
	private IntPoint startPosition;
	private byte state;
	private byte stage;
	private int timer;
	private Airplane titleSprite;
	private int selected;

	private BomberMIDlet midlet;
	private String[] items;

	public MainMenu(Game world)
		throws Exception {

		this.state = STATE_RUNNING;
		this.selected = 0;

		this.world = world;
		this.startPosition = new IntPoint(0, MathUtil.toFixed(-200));

		titleSprite = world.addAirplane(0,
			MathUtil.toFixed(-300), MathUtil.toFixed(-200), 0, 0);
		world.setBounds(-500, -500, 200);

		world.disableFollow();
		
		this.midlet = world.getLoader().getMidlet();
		this.items = new String[7];
		this.refreshItems();

		// With a 40-pixel panel tile and a 208-pixel view, this passes 40 and 138.
		int scale = this.world.getLoader().getPanels().getTileHeight(0);
		world.setClip(scale, this.world.getViewHeight() - (scale + 30));
	}

	public Object getCameraTarget() {
		if (titleSprite != null) {
			return titleSprite;
		}

		return startPosition;
	}

	public byte getCameraMode() {
		if (titleSprite != null) {
			return CAMERA_FOLLOW;
		}

		return CAMERA_FIXED;
	}

	public void tick(int delta) {
		timer += delta;

		if (titleSprite == null) {
			// Loop timeline in ms: bombs fall at 1000, 1500 and 2000, then the speed scale is set
			// to 256 at 5100 and to 1024 at 5800. nextInt() % 3 ranges from -2 to 2, so the first
			// bomb's third argument is 2 to 6 units.
			if (timer >= 1000 && stage == 0) {
				world.spawnBomb(MathUtil.toFixed(20),
					MathUtil.toFixed(-240), MathUtil.toFixed(4 + (Game.random.nextInt() % 3)), 0);
				stage++;
			}

			if (timer > 1500 && stage == 1) {
				world.spawnBomb(MathUtil.toFixed(80),
					MathUtil.toFixed(-240), MathUtil.toFixed(6 + (Game.random.nextInt() % 3)), 0);
				stage++;
			}

			if (timer > 2000 && stage == 2) {
				world.spawnBomb(MathUtil.toFixed(120),
					MathUtil.toFixed(-240), MathUtil.toFixed(5 + (Game.random.nextInt() % 3)), 0);
				stage++;
			}

			if (timer > 5100 && stage == 3) {
				world.setSpeedScale(256);
				stage++;
			}

			if (timer > 5800 && stage == 4) {
				world.setSpeedScale(1024);
				stage++;
			} else if (timer > 7000 && stage == 5) {
				timer = 1000;
				stage = 0;
			}
		} else {
			// Zeroing the timer starts the bomb loop from the moment the title plane is removed.
			if (timer > 1500) {
				titleSprite.dispose();
				titleSprite = null;
				timer = 0;
			}
		}
	}

	public byte getState() {
		return this.state;
	}

	/**
	 * Activation and adjustment run before the UP/DOWN check, so they act on the item that was
	 * selected before the move.
	 */
	public void onEvent(byte eventID, boolean keyDown) {
		if(keyDown){
			// FIRE and the gun key activate the item, events 1 and 2 adjust it to the left or right
			if(eventID != EVENT_FIRE && eventID != EVENT_GUN){
				if(eventID == 1){
					this.executeItem((byte) -1);
				} else if(eventID == 2){
					this.executeItem((byte) 1);
				}
			} else {
				this.executeItem((byte) 0);
			}
			// UP and DOWN move the selection
			if(eventID == EVENT_UP){
					// Adding items.length first keeps the result nonnegative: from 0, UP wraps to
					// 6.
					this.selected = (this.selected - 1 + this.items.length) % this.items.length;
			}
			if(eventID == EVENT_DOWN){
					this.selected = (this.selected + 1) % this.items.length;
			}
		}
	}

	/**
	 * eventID 0 activates and -1 or 1 adjusts. Sound toggles on any of these values. Difficulty
	 * drops only on -1, so activating raises it, clamped to 0..2 (at 2 it stays 2).
	 */
	private void executeItem(byte eventID) {
		try {
			HighScores highScores;
			switch (this.selected) {
				case 0:
					// PLAY!
					if(eventID == 0) {
						this.midlet.newGame();
					}
					break;
				case 1:
					// INSTRUCTIONS
					if(eventID == 0) {
						this.midlet.showInstructions();
					}
					break;
				case 2:
					// HIGH SCORES
					if(eventID == 0) {
						this.midlet.showHighScores();
					}
					break;
				case 3:
					// GAME SOUND
					highScores = this.world.getLoader().getHighScores();
					highScores.setSoundOn(!highScores.isSoundOn());
					refreshItems();
					break;
				case 4:
					// GAME DIFFICULTY
					highScores = this.world.getLoader().getHighScores();
					byte difficulty = highScores.getDifficulty();
					byte newDifficulty;
					if(eventID == -1){
						newDifficulty = (byte)Math.max(0, difficulty - 1);
					} else {
						newDifficulty = (byte)Math.min(2, difficulty + 1);
					}
					highScores.setDifficulty(newDifficulty);
					refreshItems();
					break;
				case 5:
					// SET PLAYER NAME
					if(eventID == 0) {
						this.midlet.showNameEntry();
					}
					break;
				case 6:
					// EXIT
					if(eventID == 0) {
						this.midlet.quit();
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			this.world.getLoader().getMidlet().showFatalError(e.getMessage());
		}
	}

	private void refreshItems(){
		HighScores highScores = this.world.getLoader().getHighScores();
		items[0] = "PLAY!";
		items[1] = "INSTRUCTIONS";
		items[2] = "HIGH SCORES";
		if(highScores.isSoundOn()){
			items[3] = "SOUND ON";
		} else {
			items[3] = "SOUND OFF";
		}
		// Any difficulty other than 0 or 1 is labelled HARD GAME.
		if(highScores.getDifficulty() == 0){
			items[4] = "EASY GAME";
		} else if(highScores.getDifficulty() == 1){
			items[4] = "NORMAL GAME";
		} else {
			items[4] = "HARD GAME";
		}
		items[5] = "SET PLAYER NAME";
		items[6] = "EXIT";

	}

	public void paint(Graphics g, int width, int height) {
		this.world.getLoader().getPanels().drawAt(g, 0, 0, 0);

		this.world.getLoader().getPanels().drawAt(g, 1, 0, 178);
		TextRenderer.drawMenu(g, items, 20, 70, this.selected);
	}
}
