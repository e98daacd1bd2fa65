package bomber;

public class Target extends Bunker {

    public Target(Game world, int x, byte angle) {
        super(world, world.getLevel().getTargetType(), x, angle);
    }

    /**
     * A target already in state 2 ignores further hits. The one that destroys it also leaves a
     * crater of radius 19 at its column.
     */
    void takeDamage(Entity source, int impactDamage) {
        if (state==2) return;
        health -= source.getImpactDamage(impactDamage);
        if (health <= 0) {
            state = 2;
            Effects.spawnExplosion(path.getPosition().x, path.getPosition().y);
            Effects.getLandscape().carveCrater(MathUtil.fromFixed(path.getPosition().x), 19, 3);
        }
    }

    void onTick(Layer layer, boolean canSee, int stepMs) {
    }

    byte getTypeId() {
        return 8;
    }
}
