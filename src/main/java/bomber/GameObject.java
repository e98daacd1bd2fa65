package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for anything the game loop ticks, draws and routes input or collisions to; each removed
 * entity kind has its own handler.
 */
public interface GameObject {
    static final byte CATEGORY_SCREEN = 0;
    static final byte CATEGORY_PLAYER = CATEGORY_SCREEN + 1;
    static final byte CATEGORY_ENEMY = CATEGORY_PLAYER + 1;
    static final byte CATEGORY_PROJECTILE = CATEGORY_ENEMY + 1;
    static final byte STATE_RUNNING = 0;
    static final byte STATE_FINISHED = STATE_RUNNING + 1;
    static final byte STATE_ABORTED = STATE_FINISHED + 1;
    static final byte DIRECTION_NONE = 0;
    static final byte DIRECTION_FORWARD = DIRECTION_NONE + 1;
    /**
     * Backward is -1 so a direction can be multiplied into a velocity; none is 0 and forward is 1.
     */
    static final byte DIRECTION_BACKWARD = -1;
    static final byte MARKER_CODE = 66;
    /**
     * Event ids start at 3 and run consecutively through EVENT_PAUSE at 7.
     */
    static final byte EVENT_LEFT = 3;
    static final byte EVENT_RIGHT = EVENT_LEFT + 1;
    static final byte EVENT_FIRE = EVENT_RIGHT + 1;
    static final byte EVENT_BOMB = EVENT_FIRE + 1;
    static final byte EVENT_PAUSE = EVENT_BOMB + 1;
    
    byte getLayer();
    
    Object getTarget();

    void paint(Graphics g, int z, int w);

    void onPlaneEvent(Airplane plane);

    void onTargetHit(Bunker bunker);

    void onVehicleHit(Turret turret);
    
    void onMissionEnd(Missile missile);

    void onTargetRemoved(Entity entity);
    
    void onCollide(byte collisionType, Entity other);

    byte getState();
    
    void tick(int loopTime);
    
    void onEvent(byte eventId, boolean state);
}
