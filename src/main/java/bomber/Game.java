package bomber;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Services entities call on the running game; random is one generator shared by all effects.
 */
public interface Game {
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_2 = 2;
    public static final byte FLAG_0 = 0;
    public static final byte FLAG_1 = 1;
    public static final byte FLAG_2 = 2;
    public static final byte FLAG_3 = 3;
    public static final byte FLAG_4 = 4;
    public static final byte FLAG_5 = 5;
    public static final byte FLAG_6 = 6;
    public static final byte FLAG_7 = 7;
    public static final byte FLAG_8 = 8;
    public static final byte FLAG_9 = 9;
    public static final byte FLAG_10 = 10;
    public static final byte FLAG_11 = 11;
    public static final Random random = new Random();

    void addSprite(Entity entity);

    void addEffect(Actor actor);

    int getScore();

    Entity spriteAt(int index);

    void setBounds(int top, int left, int right);

    void applyClip(Graphics graphics);

    void disableFollow();

    void disableUpdates();

    void addScore(int points);

    ImageFactory getLoader();

    TileSet getImage(int index);

    int getViewHeight();

    int spriteCount();

    void setTileData(short[] data);

    short[] getTileData();

    int getReserveCount();

    void addPlatform(int x, int y, int width);

    void setSpeedScale(int scale);

    int getViewWidth();

    void setFlag(byte flag);

    void clearFlag(byte flag);

    void forceFlag(byte flag);

    boolean hasFlag(byte flag);

    String getLabel(byte flag);

    int getItemCost(byte item);

    String getDifficultyLabel();

    String getLevelName();

    byte getDifficultyRank();

    boolean containsTarget(Entity entity);

    int getMinX();

    int getMaxX();

    Layer getMap();

    void setClip(int x, int y);

    void spawnBlast(int x, int y);

    void spawnSpark(int x, int y);

    void spawnRandomFlash(int x, int y);

    void spawnBomb(int x, int y, int velocityX, int velocityY);

    void spawnTrail(int x, int y, int angle, int spread, byte speed, byte speedSpread);

    void spawnBlastAt(int x, int y, int angle, int spread);

    Aircraft addCannon(int kind, int x, int y, int heading, int damage);

    void addBlock(int x, int y, int velocityX, int velocityY, int lifespan, int explodes);

    /**
     * Fragment calls this with radius 8192 and power 3072.
     */
    void spawnBonus(int x, int y, int radius, int power);

    /**
     * Fragment passes a kind of 0 or 1, count 8, size 5, speed 30 and a drift of one tenth of its
     * horizontal speed.
     */
    void spawnSmoke(byte kind, int x, int y, byte count, byte size, byte speed, byte drift);

    Building spawnSmallBomb(byte type, int x);

    Turret spawnMissile(byte type, int x);

    Turret spawnTargetAt(int x, int y);

    Missile spawnBalloon(int x, int y, int speed, int hitPoints);

    Mover spawnMine(byte type, int x, int y, int speed);

    void spawnEnemy(int x, int y, int velocityX, int velocityY, int lifespan);

    Airplane addGunner(int kind, int x, int y, int heading, int damage);

    Bunker addDrone(int type, int x, byte hitPoints);
}
