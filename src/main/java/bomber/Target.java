/*
 * A destructible mission building drawn with wreck frames, which ignores terrain contact.
 */
package bomber;

public class Target extends Bunker {

    public Target(Game world, int x, byte angle) {
        super(world, world.getLoader().getWreckFrames(), x, angle);
    }

    void onHit(Entity other, int dt) {
        if (state==2) return;
        health -= other.getImpactDamage(dt);
        if (health <= 0) {
            state = 2;
            game.spawnSpark(path.getOrigin().x, path.getOrigin().y);
            // Destruction happens once: a spark plus a crater of radius 19 and depth 3 at its
            // column.
            game.getMap().carveCrater(MathUtil.fromFixed(path.getOrigin().x), 19, 3);
        }
    }

    void onTerrainHit(Layer layer, boolean water, int dt) {
    }

    byte getType() {
        return TYPE_TARGET;
    }
}
