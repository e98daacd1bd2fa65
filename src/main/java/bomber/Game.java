/*
 * Contract that game objects use to reach the running world. Through it they register sprites and
 * effects; spawn projectiles, debris, structures and aircraft; read the map and view; and track
 * score, bonus flags and mission data. It also holds the one Random from which Debris, Shrapnel
 * and Fragment draw their colors, angles, speeds and lifetimes.
 */
package bomber;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public interface Game {
    public static final byte START_GAME = 0;
    public static final byte START_MENU = 1;
    public static final byte BONUS_KAMIKAZE = 0;
    public static final byte BONUS_BOMBER = 1;
    public static final byte BONUS_GUNNER = 2;
    public static final byte BONUS_PRECISION = 3;
    public static final byte BONUS_DEVASTATOR = 4;
    public static final byte BONUS_LUMBER_JACK = 5;
    public static final byte BONUS_GOLD_MEDAL = 6;
    public static final byte BONUS_TANK_BUSTER = 7;
    public static final byte BONUS_CON_MAN = 8;
    public static final byte BONUS_IRON_MAN = 9;
    public static final byte BONUS_ACE = 10;
    /**
     * A single generator shared through the interface, so every user advances the same sequence.
     */
    public static final Random random = new Random();

    void addSprite(Entity entity);

    /**
     * Fragment hands its trail Marker to this method and keeps a reference so it can stop the
     * trail later. Each shown Actor reports that it is done by returning 1 from update.
     */
    void addEffect(Actor actor);

    int getScore();

    Entity spriteAt(int index);

    void setBounds(int top, int left, int right);

    void applyClip(Graphics graphics);

    void disableFollow();

    void disableUpdates();

    void addScore(int points);

    ImageFactory getLoader();

    TileSet getPlaneFrames(int index);

    int getViewHeight();

    int spriteCount();

    void setMissionData(short[] data);

    short[] getMissionData();

    int getReserveCount();

    void addExplosion(int x, int y, int duration);

    void setSpeedScale(int scale);

    int getViewWidth();

    void setFlag(byte flag);

    void clearFlag(byte flag);

    void forceFlag(byte flag);

    boolean hasFlag(byte flag);

    String getBonusLabel(byte flag);

    int getBonusPoints(byte flag);

    String getDifficultyLabel();

    String getLevelName();

    byte getDifficultyRank();

    boolean containsTarget(Entity entity);

    int getMinX();

    int getMaxX();

    /**
     * Fragment reads the sea level from this and passes it through MathUtil.toFixed, so it treats
     * the value as whole pixels.
     */
    Layer getMap();

    void setClip(int x, int y);

    void spawnBlast(int x, int y);

    void spawnSpark(int x, int y);

    void spawnRandomFlash(int x, int y);

    void spawnBomb(int x, int y, int velocityX, int velocityY);

    void spawnTrail(int x, int y, int angle, int spread, byte speed, byte speedSpread);

    void spawnBlastAt(int x, int y, int angle, int spread);

    Aircraft addAircraft(int kind, int x, int y, int heading, int speed);

    void addFragment(int x, int y, int velocityX, int velocityY, int lifespan, int explodes);

    /**
     * x and y are fixed-point world coordinates, since Fragment passes its stored position
     * unchanged.
     */
    void spawnMine(int x, int y, int radius, int power);

    /**
     * Fragment passes a kind of 0 or 1, count 8, spread 5, rise 30 and a drift of one tenth of its
     * horizontal speed.
     */
    void spawnSmoke(byte kind, int x, int y, byte count, byte spread, byte rise, byte drift);

    Building spawnBuilding(byte type, int x);

    Turret spawnTurret(byte type, int x);

    Turret spawnTurretAt(int x, int y);

    Missile spawnMissile(int x, int y, int speed, int hitPoints);

    Mover spawnMover(byte type, int x, int y, int speed);

    void spawnOrb(int x, int y, int velocityX, int velocityY, int lifespan);

    Airplane addAirplane(int kind, int x, int y, int heading, int speed);

    Bunker addBunker(int type, int x, byte hitPoints);
}
