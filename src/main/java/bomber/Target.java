package bomber;

public class Target extends Bunker {

    public Target(Game world, int x, byte angle) {
        super(world, world.getLoader().getWreckFrames(), x, angle);
    }

    /**
     * A target already in state 2 ignores further hits. The one that destroys it also leaves a
     * crater of radius 19 at its column.
     */
    void onHit(Entity source, int impactDamage) {
        if (state==2) return;
        health -= source.getImpactDamage(impactDamage);
        if (health <= 0) {
            state = 2;
            game.spawnSpark(path.getOrigin().x, path.getOrigin().y);
            game.getMap().carveCrater(MathUtil.fromFixed(path.getOrigin().x), 19, 3);
        }
    }

    void onTerrainHit(Layer layer, boolean canSee, int stepMs) {
    }

    byte getType() {
        return TYPE_TARGET;
    }
}
