package bomber;

import javax.microedition.lcdui.Graphics;

// Base class for stages; handles what happens to entities that touch the
// stage's blocks.
public abstract class Stage implements GameObject
{
	
	public void onOutOfBounds(byte id, Entity other)
	{
		// Type 2 entities are killed on any block, and block 3 kills every entity.
		if (other.getType() == Entity.TYPE_MOVING_UNIT) {
			other.kill();			
		}
		else if (id == 3) {
			other.kill();
		}
		// Otherwise turn objects with angles around.
		else if (other instanceof Angular) {
			int angle = ((Angular) other).getAngle();
			// Angles are in the 368640-per-turn scale, so 92160 is a quarter turn and 184320 a
			// half turn. Each block reverses only the headings moving into it; the result may
			// reach 368640 or more unless setAngle wraps it.
			if (id == 1 && angle > 92160 && angle < 276480) {
				((Angular) other).setAngle(angle + 184320);
			}
			else if (id == 2 && (angle > 276480 || angle < 92160)) {
				((Angular) other).setAngle(angle + 184320);
			}
			else if (id == 0 && angle > 184320) {
				((Angular) other).setAngle(angle + 184320);				
			}				
		}			
	}
	
	public void onTurretRemoved(Turret v)
	{
	}
	
	public void onMissileRemoved(Missile m)
	{
	}
		
	public void onEntityRemoved(Entity e)
	{
	}
	
	public void onPlaneRemoved(Airplane e)
	{
	}

	public void onBunkerRemoved(Bunker b)
	{
	}

	
	public abstract void onEvent(byte eventType, boolean started);
	
	public abstract void tick(int dt);
	
	public abstract byte getState();
	
	public abstract void paint(Graphics g, int x, int y);
		
	// Each stage can nominate a variable that the game uses to determine
	// where scrolling begins to take place
	public abstract Object getCameraTarget();
	
	public abstract byte getCameraMode();
	
}
