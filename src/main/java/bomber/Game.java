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

    Entity getEntity(int index);

    void setBounds(int min, int max);

    void applyClip(Graphics graphics);

    void disableFollow();

    void disableUpdates();

    void addScore(int points);

    ImageFactory getLoader();

    TileSet getTileSet(int index);

    int getSceneWidth();

    int getEntityLimit();

    void setShortData(short[] data);

    short[] getShortData();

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

    String getCaption();

    byte getDifficultyRank();

    boolean containsTarget(Entity entity);

    int getMinX();

    int getMaxX();

    Layer getMap();

    void setClip(int x, int y);

    void spawnBlast(int x, int y);

    void setViewOrigin(int x, int y);

    void addRect(int x, int y, int width, int height);

    void addBlock(int x, int y, int width, int height, byte type, byte variant);

    void addZone(int x, int y, int width, int height);

    void addCannon(int x, int y, int width, int height, int value);

    void addWall(int x, int y, int width, int height, int minValue, int maxValue);

    /**
     * Fragment calls this with radius 8192 and power 3072.
     */
    void spawnExplosion(int x, int y, int radius, int power);

    void addPoint(int x, int y, int value);

    /**
     * Fragment passes a kind of 0 or 1, count 8, size 5, speed 30 and a drift of one tenth of its
     * horizontal speed.
     */
    void spawnSmoke(byte kind, int x, int y, byte count, byte size, byte speed, byte drift);

    Airplane createAirplane(byte type, int x);

    Vehicle createVehicle(byte type, int x);

    Vehicle createVehicleAt(int x, int y);

    Fortress createFortress(int x, int y, int width, int height);

    Turret createTurret(byte type, int x, int y, int angle);

    Missile createMissile(int x, int y, int velocityX, int velocityY, int lifespan);

    Bunker createBunker(int x, int y, int width, int height, int strength);

    Enemy createEnemy(int x, int y, byte type);
}
