/*
 * Runs the player's mission: it spawns and controls the player's plane, counts lives, launches
 * enemy planes one at a time from a reserve, and scores the game's removal callbacks. A state
 * machine drives both the camera and the spawn prompt. WAITING turns into CONTROLLED on a fire or
 * gun press. Losing the plane leads to FOLLOWING the wreck, then CRASHED for RESPAWN_DELAY ms,
 * then WAITING again. getState counts the targets left and awards the end bonuses once they are
 * all gone. paint draws the target markers, the enemy arrow and the HUD rows.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class PlayerController extends Stage {

    protected Game game;
    protected byte lives;
    /**
     * The targets still standing are the non-null entries; getState counts them into targetCount,
     * which paint then shows.
     */
    protected Entity[] targets;
    protected int targetCount;
    protected Airplane player;
    protected Entity followTarget;
    protected byte state;
    protected IntPoint spawnPoint;
    protected IntPoint enemySpawn;
    protected int launchHeading;
    protected int enemyHeading;
    protected boolean gunFired = false, bombDropped = false, lifeLost = false;
    /**
     * Screen y where the status bar starts; the game view is clipped above it and the enemy arrow
     * stays inside it.
     */
    protected int hudTop;
    protected int reserveCount;
    protected Aircraft aircraft;
    protected int timeLeft;
    protected int animTick;
    protected int crashTimer;
    protected int blinkTimer;
    protected boolean showEnemyArrow;

    static final short RESPAWN_DELAY = 1000;
    static final byte STATE_CONTROLLED = 0;
    static final byte STATE_FOLLOWING = 1;
    static final byte STATE_CRASHED = 2;
    static final byte STATE_WAITING = 3;
    /**
     * Length of the animation cycle in ms; the spawn preview plane is shown during the first half
     * of each cycle.
     */
    static final int MAX_TICK = 400;

    public PlayerController(Game world, Entity[] targets) {
        initialize(world);
        hudTop = game.getViewHeight() - game.getLoader().getStatusBar().getTileHeight(0);
        game.setClip(0, hudTop);
        this.targets = targets;
        state = STATE_WAITING;
    }

    public void initialize(Game world) {
        game = world;
        lives = 5;
        // The enemy plane count is one more than the game's reserve. With a reserve of 2, three
        // planes are launched in turn. ACE is set here only when the reserve is -1, that is, when
        // there are no enemies.
        reserveCount = 1 + game.getReserveCount();
        if (reserveCount == 0) game.forceFlag(Game.BONUS_ACE);
        // The mission array is read in a fixed order: time, spawn x, spawn y, launch heading, enemy
        // x, enemy y, enemy heading.
        timeLeft = MathUtil.toFixed(game.getMissionData()[0]);
        spawnPoint = new IntPoint(MathUtil.toFixed(game.getMissionData()[1]), MathUtil.toFixed(game.getMissionData()[2]));
        launchHeading = MathUtil.toFixed(game.getMissionData()[3]);
        enemySpawn = new IntPoint(MathUtil.toFixed(game.getMissionData()[4]), MathUtil.toFixed(game.getMissionData()[5]));
        enemyHeading = MathUtil.toFixed(game.getMissionData()[6]);
    }

    /**
     * A target bunker scores 1; any other bunker costs 2 and the PRECISION bonus.
     */
    public void onBunkerRemoved(Bunker object) {
        if (game.containsTarget(object))
            game.addScore(1);
        else {
            game.addScore(-2);
            game.clearFlag(Game.BONUS_PRECISION);
        }
    }

    /**
     * Turrets always score: 5 for a target, 2 for any other, and destroying a turret that is not a
     * target also loses PRECISION.
     */
    public void onTurretRemoved(Turret object) {
        if (!game.containsTarget(object)) {
            game.clearFlag(Game.BONUS_PRECISION);
            game.addScore(2);
        } else {
            game.addScore(5);
        }
    }

    public void onMissileRemoved(Missile object) {
        game.addScore(50);
    }

    /**
     * The return type is Object because the states give different kinds of value: the player's
     * plane, the wreck, the spawn point, or null after a crash.
     */
    public Object getCameraTarget() {
        switch (state) {
            case STATE_CONTROLLED:
                return player;
            case STATE_FOLLOWING:
                return followTarget;
            case STATE_CRASHED:
                return null;
            case STATE_WAITING:
                return spawnPoint;
        }
        return null;
    }

    public byte getCameraMode() {
        switch (state) {
            case STATE_CONTROLLED:
                return CAMERA_FOLLOW;
            case STATE_FOLLOWING:
                return CAMERA_FOLLOW;
            case STATE_CRASHED:
                return CAMERA_FOLLOW;
            case STATE_WAITING:
                return CAMERA_CENTRED;
        }

        return CAMERA_FOLLOW;
    }

    public void tick(int ms) {
        if (aircraft != null && !aircraft.isAlive()) {
            this.aircraft = null;
        }

        // A new enemy plane appears only once the previous one is dead or gone, and it is aimed at
        // the current player, which may be null.
        if (aircraft == null && reserveCount > 0) {
            reserveCount--;
            aircraft = game.addAircraft(1, enemySpawn.x, enemySpawn.y, enemyHeading, 0);
            aircraft.setTarget(player);
        }
        if (aircraft != null) {
            this.blinkTimer += ms;
            if (state == STATE_CONTROLLED) {
                int dis = player.getPosition().manhattanDistanceTo(aircraft.getPosition());
                // Close to the player, the enemy arrow blinks with a period in ms of twice the
                // fixed-point-converted distance, so it blinks faster as the enemy nears; farther
                // away, or when the player is not flying, it stays lit.
                if (dis < 409600) {
                    dis = MathUtil.fromFixed(dis) * 2;
                    if (blinkTimer > dis) {
                        blinkTimer = 0;
                        showEnemyArrow = !showEnemyArrow;
                    }
                } else {
                    showEnemyArrow = true;
                }
            } else {
                showEnemyArrow = true;
            }
        }
        animTick = (animTick + ms) % MAX_TICK;
        if (state == STATE_FOLLOWING) {
            if (!followTarget.isAlive()) {
                state = STATE_CRASHED;
                crashTimer = RESPAWN_DELAY;
                followTarget = null;
            }
        } else if (state == STATE_CRASHED) {
            crashTimer -= ms;
            if (crashTimer <= 0) {
                state = STATE_WAITING;
            }
        }
        // The mission clock keeps counting below zero; paint hides it and GOLD_MEDAL is lost once
        // it is not positive.
        timeLeft -= ms;
        TextRenderer.tickBlink(ms);
    }

    // Awards the end-of-mission bonuses.
    protected void awardBonuses() {
        // CON_MAN replaces the other play-style bonuses. Otherwise at most one of KAMIKAZE, BOMBER
        // or GUNNER is given, plus IRON_MAN if no life was lost. For example, gun used, no bombs
        // and no deaths gives GUNNER and IRON_MAN.
        if (!gunFired && !bombDropped && !lifeLost) {
            game.setFlag(Game.BONUS_CON_MAN);
        } else {
            if (!gunFired && !bombDropped) {
                game.setFlag(Game.BONUS_KAMIKAZE);
            } else if (!gunFired) {
                game.setFlag(Game.BONUS_BOMBER);
            } else if (!bombDropped) {
                game.setFlag(Game.BONUS_GUNNER);
            }
            if (!lifeLost) {
                game.setFlag(Game.BONUS_IRON_MAN);
            }
        }
        // ACE needs every reserve plane launched and the last one no longer alive.
        if (reserveCount == 0 && (aircraft == null || !aircraft.isAlive())) {
            game.setFlag(Game.BONUS_ACE);
        }
        if (timeLeft > 0) {
            game.setFlag(Game.BONUS_GOLD_MEDAL);
        }
    }

    public byte getState() {
        // Returns -1 once lives reach 0, which happens on the fifth loss. Each call also refreshes
        // targetCount, and awardBonuses runs on every call that finds no targets left.
        if (lives <= 0) return -1;
        targetCount = 0;

        for (int i = 0; i < targets.length; ++i) {
            if (targets[i] != null) ++targetCount;
        }
        if (targetCount > 0) return STATE_RUNNING;
        awardBonuses();
        return STATE_FINISHED;
    }

    public void onEntityRemoved(Entity object) {
    }

    public void onOutOfBounds(byte direction, Entity entity) {
        super.onOutOfBounds(direction, entity);
        // Leaving the map sideways (directions 1 or 2) refills the player's bombs to 5, as the
        // help text describes.
        if (entity == player && entity instanceof Airplane && (direction == 1 || direction == 2)) {
            ((Airplane) entity).setBombsLeft((byte) 5);
        }
    }

    public void onPlaneRemoved(Airplane object) {
        if (object == player) {
            onPlayerDown(object);
        } else {
            // bonus for any other plane
            game.addScore(20);
        }
    }

    private void onPlayerDown(Entity plane) {
        // While any lives remain, one is taken and the camera follows the wreck; after the
        // last one, the player is cleared.
        if (lives > 0) {
            lifeLost = true;
            lives--;
            state = STATE_FOLLOWING;
            followTarget = player.getWreck();
        } else {
            player = null;
        }
    }

    protected int getBombsLeft() {
        if (player == null) return 0;
        return player.getBombsLeft();
    }

    private void notifyAllEnemies() {
        // Every sprite with the hunter flag is treated as a TargetListener and aimed at the newly
        // spawned player.
        for (int j = 0; j < game.spriteCount(); ++j) {
            if ((game.spriteAt(j).getFlags() & Entity.FLAG_HUNTER) != 0) {
                ((TargetListener) game.spriteAt(j)).setTarget(player);
            }
        }
    }

    //Controlling Player Plane
    public void onEvent(byte id, boolean down) {

        // A fire or gun press outside CONTROLLED spawns a plane at the mission spawn point. The
        // press is used up by the return, so it does not also drop a bomb or fire the gun.
        if ((state == STATE_WAITING || state == STATE_FOLLOWING || state == STATE_CRASHED) && (id == EVENT_FIRE || id == EVENT_GUN) && down) {
            this.player = game.addAirplane(0, spawnPoint.x, spawnPoint.y, launchHeading, 0);
            this.state = STATE_CONTROLLED;
            notifyAllEnemies();
            return;
        }
        if (state == STATE_CONTROLLED) {
            switch (id) {
                // UP turns the plane left and DOWN turns it right; the flag stays set until the
                // matching release event arrives.
                case EVENT_UP:
                    player.setTurningLeft(down);
                    break;
                case EVENT_DOWN:
                    player.setTurningRight(down);
                    break;

                case EVENT_FIRE:
                    player.setBombing(down);
                    // Only presses count toward the bonuses, so a single bomb or burst is enough
                    // to lose KAMIKAZE or CON_MAN.
                    if (down) bombDropped = true;
                    break;
                case EVENT_GUN:
                    player.setShooting(down);
                    if (down) gunFired = true;
                    break;

            }
        }
    }

    public void paint(Graphics g, int x, int y) {
        int i;
        TileSet sprites = game.getLoader().getIcons();

        for (i = 0; i < targets.length; ++i) {
            if (targets[i] != null) TextRenderer.drawSprite(g, targets[i], sprites, 0, x, y);
        }
        if (state == STATE_WAITING || state == STATE_FOLLOWING || state == STATE_CRASHED) {
            TextRenderer.drawPressFire(g, game.getViewHeight() - 50, game.getViewWidth(), (byte) 3);
            if (state == STATE_WAITING) {
                TextRenderer.drawText(g, game.getLevelName(), 40, 14, (byte) 1);
                // Before spawning, the player's plane is drawn at the spawn point and heading
                // during half of each 400 ms cycle, so it blinks.
                if (animTick < MAX_TICK / 2) game.getPlaneFrames(0).drawFrame(g, launchHeading, MathUtil.fromFixed(spawnPoint.x - x), MathUtil.fromFixed(spawnPoint.y - y));
            }
        }
        if (aircraft != null && showEnemyArrow)
            TextRenderer.drawEdgeArrow(g, x, y, aircraft, 0, 0, game.getViewWidth(), hudTop);
        // HUD rows go down from y=10 in 15 px steps: targets left, then enemy planes, then time.
        // The plane row shows reserveCount+1 and only appears while any enemy is left.
        int yc = 10;
        sprites.drawAt(g, 2, 2, yc);
        TextRenderer.drawNumber(g, targetCount, 16, yc + 2, 2);
        yc += 15;
        if (reserveCount > 0 || (aircraft != null && aircraft.isAlive())) {
            sprites.drawAt(g, 3, 2, yc);
            TextRenderer.drawNumber(g, reserveCount + 1, 16, yc + 2, 2);
            yc += 15;
        }
        if (timeLeft > 0) {
            sprites.drawAt(g, 4, 2, yc);
            TextRenderer.drawNumber(g, MathUtil.fromFixed(timeLeft), 16, yc + 2, 2);
        }
        TextRenderer.drawStatus(g, hudTop, game.getScore(), lives, getBombsLeft());
    }

}
