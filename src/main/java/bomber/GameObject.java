/*
 * Declares the contract and shared constants for game objects: camera modes, run states,
 * directions and input event ids. Each group counts up from its first value by adding one.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for anything the game loop ticks, draws and routes input or collisions to; each removed
 * entity kind has its own handler.
 */
public interface GameObject {
    static final byte CAMERA_FIXED = 0;
    static final byte CAMERA_CENTRED = CAMERA_FIXED + 1;
    static final byte CAMERA_FOLLOW = CAMERA_CENTRED + 1;
    static final byte STATE_RUNNING = 0;
    static final byte STATE_FINISHED = STATE_RUNNING + 1;
    static final byte STATE_ABORTED = STATE_FINISHED + 1;
    static final byte DIRECTION_NONE = 0;
    static final byte DIRECTION_FORWARD = DIRECTION_NONE + 1;
    /**
     * BACKWARD is the negative of FORWARD, so a direction can serve as a sign.
     */
    static final byte DIRECTION_BACKWARD = -1;
    static final byte MARKER_CODE = 66;
    /**
     * Event ids start at 3, giving UP 3, DOWN 4, FIRE 5, GUN 6 and PAUSE 7.
     */
    static final byte EVENT_UP = 3;
    static final byte EVENT_DOWN = EVENT_UP + 1;
    static final byte EVENT_FIRE = EVENT_DOWN + 1;
    static final byte EVENT_GUN = EVENT_FIRE + 1;
    static final byte EVENT_PAUSE = EVENT_GUN + 1;
    
    byte getCameraMode();
    
    Object getCameraTarget();

    void paint(Graphics g, int cameraX, int cameraY);

    void onPlaneRemoved(Airplane plane);

    void onBunkerRemoved(Bunker bunker);

    void onTurretRemoved(Turret turret);
    
    void onMissileRemoved(Missile missile);

    void onEntityRemoved(Entity entity);
    
    void onOutOfBounds(byte side, Entity other);

    byte getState();
    
    void tick(int loopTime);
    
    void onEvent(byte eventId, boolean down);
}
