/*
 * Runs one level of the game. It owns the level's entities (kept sorted by x), its visual effects,
 * a terrain layer, a camera, and a current phase object that decides what the level is doing. Each
 * update scales elapsed time, tests entity and terrain collisions, and advances entities, telling
 * the phase about each one removed. It then advances effects, ticks the phase and moves the scene
 * through briefing, play, game over or bonus screens according to the phase's state. The camera is
 * placed last, from the phase's camera mode, and render draws from that camera. An eleven-slot
 * flag array records bonus conditions: they are disabled at the start of play for object kinds the
 * level lacks, and set when the mission ends.
 */
package bomber;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The class has no superclass and no static imports, so the unqualified START_GAME, START_MENU and
 * BONUS_ constants and Game.random come from the Game interface.
 */
public class LevelScene implements Game {

    /**
     * Values of state. Each show method pairs one with a phase: play with PlayerController, game
     * over with GameOverScreen, briefing with Briefing, bonus with ScorePanel, and menu with
     * MainMenu.
     */
    protected static final byte MODE_PLAY = 0;
    protected static final byte MODE_GAME_OVER = 1;
    protected static final byte MODE_BRIEFING = 2;
    protected static final byte MODE_BONUS = 3;
    protected static final byte MODE_MENU = 4;

    /** Entities, kept sorted by x, plus effects. */
    protected Vector sprites;
    /**
     * Actor objects that are updated and drawn after the sprites but never take part in
     * collisions. Each is dropped when its update returns 1.
     */
    protected Vector effects;
    /**
     * Terrain layer for the current level. It supplies terrain kinds, the lower camera limit and
     * the height below which terrain tests start, and it is released before a new one is loaded.
     */
    protected Layer map;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Top row and height of the screen band the scene draws into. resetClip restores the full
     * view, and the camera centres vertically inside this band.
     */
    protected int clipY;
    protected int   clipHeight;

    /** Camera position (x,y) in pixels. */
    protected int cameraX;
    protected int cameraY;
    /** Horizontal look-ahead offset of the camera. */
    protected int scrollVelocity;

    /** Minimum and maximum positions for the camera to move. */
    protected int minX;
    protected int maxX;
    /**
     * There is no stored lower limit; clampCamera takes the bottom edge from map.getCeiling().
     */
    protected int minY;

    /**
     * One of the MODE_ values. Together with phase.getState(), it selects the transition taken at
     * the end of update.
     */
    protected byte state;
    /**
     * When false, collisions and entity updates are frozen. Effects, the phase tick and the camera
     * keep running. Every show method and startPlay set it back to true.
     */
    protected boolean updating = true;
    /**
     * Nothing in this class sets it back to true after disableFollow. While false, the horizontal
     * look-ahead stays at zero.
     */
    protected boolean followEnabled = true;
    /** 1024 is normal speed. */
    protected int speedScale = 1024;
    protected String levelName;
    /**
     * Opaque to this class apart from index 7, which getReserveCount reads. It stays null until
     * setMissionData is called.
     */
    protected short[] missionData = null;

    /** Access to loaded resources. */
    protected ImageFactory loader;

    /** Playing state, briefing, menu... */
    protected GameObject phase;

    /** Set when the scene is done. */
    protected boolean finished;

    /**
     * One slot per bonus, indexed by the BONUS_ ids and matching the 0 to 10 cases of
     * getBonusPoints. A slot holds 0 when unset, 1 when earned and -1 when disabled. reset zeroes
     * all slots.
     */
    protected byte[] flags;

    /** Player score, kept in the range 0..99999. */
    protected int score;
    /** Current level number, zero-based. */
    protected byte level;
    /**
     * Read from the high score store on every reset. Values 0 and 1 give easy and normal, and any
     * other value gives hard in the level name and the label.
     */
    protected byte difficulty;

    /**
     * Entities the level requires removed, fixed in size when the level loads. update nulls an
     * entry once its entity stops being alive.
     */
    protected Entity[] targets;
    /**
     * Used both as the horizontal and vertical reach of the collision scan and as the margin added
     * to the clip width when culling sprites in render.
     */
    protected static final int VIEW_RANGE = 51200;

    /**
     * Four rows of five values. The row is picked by kind * 5, and its values are passed in order
     * to the Airplane or Aircraft constructor, so valid kinds are 0 to 3.
     */
    protected static final int[] SPRITE_TABLE = {
        80, 250, 50, 7, 2048,
        160, 750, 50, 9, 1024,
        100, 500, 40, 7, 2048,
        100, 300, 50, 7, 2048
    };
    /**
     * Colour sets for Debris, chosen by the kind argument of spawnSmoke: TINT_COLORS for 0,
     * PALETTE for 1, SPARK_COLORS for 2.
     */
    protected static final int[] PALETTE = { 0xf0f0ff, 0xeeeeff, 0xd0d0ff, 0xddddff, 0xffffff };
    protected static final int[] SPARK_COLORS = { 0x6ac78e, 0x46d875, 0x137e3a, 0xbc581c };
    protected static final int[] TINT_COLORS = { 0, 0x400000, 0x201010 };

    /**
     * Colour sets for Shrapnel effects. The single-colour arrays serve spawnRandomFlash, and
     * WHITE_COLORS serves the blast and trail effects.
     */
    private static final int[] RED_COLORS = { 0xff0000, 0xff4040, 0xff6060, 0xff8080 };
    private static final int[] RED = new int[] { 0xff0000 };
    private static final int[] BLUE = new int[] { 0x0000ff };
    private static final int[] GREEN = new int[] { 0x00ff00 };
    private static final int[] WHITE_COLORS = { 0xfde059, 0xffff40, 0xffff80, 0xffffff };

    /**
     * Common setup shared by the constructor.
     * @param loader   Provides access to resources.
     * @param viewWidth Screen width in pixels.
     * @param viewHeight Screen height in pixels.
     */
    private void initialize(ImageFactory loader, int viewWidth, int viewHeight) {
        sprites = new Vector();
        effects = new Vector();
        this.loader = loader;
        this.viewWidth = viewWidth;
        // viewHeight must be stored before resetClip runs, since resetClip copies it into
        // clipHeight.
        this.viewHeight = viewHeight;

        // Eleven slots, the same count reset clears and getBonusPoints covers.
        flags = new byte[11];

        resetClip();
        score = 0;
        level = 0;
    }

    /**
     * @param loader  Provides access to resources.
     * @param viewWidth Width of the view area.
     * @param viewHeight Height of the view area.
     * @param mode <code>START_GAME</code> starts the current level,
     * <code>START_MENU</code> shows the main menu.
     */
    public LevelScene(ImageFactory loader, int viewWidth, int viewHeight, byte mode) throws Exception {
        initialize(loader, viewWidth, viewHeight);

        // Any other mode value leaves map and phase null, so update() and render() would fail on
        // the first frame.
        if (mode == START_GAME) {
            // reset loads the level given by the zero-based counter, level 0 here, and opens on
            // its briefing.
            reset();
        } else if (mode == START_MENU) {
            this.state = MODE_MENU;
            // The menu reuses terrain layer 0 and passes -1 to loadObjects. It builds no targets.
            map = this.loader.loadLayer(this, 0, true);
            this.loader.loadObjects(this, -1);
            phase = new MainMenu(this);
        }
    }

    /**
     * Obtain list of objects that have to be removed from arena in order
     * to consider level completed.
     * @param spriteType Value to test against <code>Entity.getId()</code>.
     */
    private void collectTargets(int spriteType) {
        // Counting is necessary in order to allocate array with correct size.
        int targetCount = 0;
        // The first pass sizes the array and the second fills it in sprite order. For example,
        // with sprite ids 1, 3, 1, the array has length 2 and holds the first and third sprites.
        for (int i = 0; i < spriteCount(); i++) {
            if (spriteAt(i).getId() == spriteType) {
                targetCount++;
            }
        }
        targets = new Entity[targetCount];
        int j = 0;
        for (int i = 0; i < sprites.size(); i++) {
            if (spriteAt(i).getId() == spriteType) {
                targets[j++] = spriteAt(i);
            }
        }
    }

    /**
     * The score multiplier of the current difficulty.
     */
    public String getDifficultyLabel() {
        // The multipliers shown match addScore for difficulties 0, 1 and 2.
        String label = "X ";
        switch (difficulty) {
        case 0:
            label += "1";
            break;
        case 1:
            label += "1.5";
            break;
        default:
            label += "2";
            break;
        }
        return label;
    }

    /**
     * Add objects to the new level. */
    protected void startLevel(int level) throws Exception {
        // Levels cycle through five layouts. For example, level 7 gives stage 2, is named LEVEL 8,
        // and takes its targets from sprites with id 7 % 2 + 1 = 2.
        int stage = level % 5;

        // The name uses the field this.level plus one, so the displayed number is one-based.
        switch (difficulty) {
        case 0:
            levelName = "LEVEL " + Integer.toString(this.level + 1) + " - EASY";
            break;
        case 1:
            levelName = "LEVEL " + Integer.toString(this.level + 1) + " - NORMAL";
            break;
        default:
            levelName = "LEVEL " + Integer.toString(this.level + 1) + " - HARD";
            break;
        }

        if (stage == 2) {
            // Stage 2 shares layer and object set 0 with the main menu. Stages 0, 1, 3 and 4 use
            // sets 1, 2, 3 and 4.
            map = loader.loadLayer(this, 0, true);
            loader.loadObjects(this, 0);

            // The target id alternates between 1 and 2 with the parity of the level. All other
            // stages use id 1.
            collectTargets(level % 2 + 1);

            // Targets are collected before the briefing is shown, because Briefing receives the
            // targets array.
            showBriefing(Briefings.BRIEFING_2);
        } else if (stage == 0) {
            map = loader.loadLayer(this, 1, true);
            loader.loadObjects(this, 1);

            collectTargets(1);

            showBriefing(Briefings.BRIEFING_0);
        } else if (stage == 1) {
            map = loader.loadLayer(this, 2, false);
            loader.loadObjects(this, 2);

            collectTargets(1);

            showBriefing(Briefings.BRIEFING_1);
        } else if (stage == 3) {
            map = loader.loadLayer(this, 3, false);
            loader.loadObjects(this, 3);

            collectTargets(1);

            showBriefing(Briefings.BRIEFING_3);
        } else if (stage == 4) {
            map = loader.loadLayer(this, 4, false);

            loader.loadObjects(this, 4);

            collectTargets(1);

            showBriefing(Briefings.BRIEFING_4);
        }

        // Forces initial camera positioning.
        update(0);
    }

    /** Perform actual level change. */
    protected void reset() throws Exception {
        // Old entities are disposed before the vector is emptied, and the old layer is released
        // before startLevel replaces it.
        for (int i = 0; i < sprites.size(); i++) {
            spriteAt(i).dispose();
        }
        sprites.removeAllElements();
        effects.removeAllElements();
        if (map != null) map.release();
        for (int i = 0; i < 11; i++) {
            flags[i] = 0;
        }

        // Difficulty is re-read on every level change, so a changed setting applies from the next
        // level.
        difficulty = loader.getHighScores().getDifficulty();

        // The level counter is not changed here. showMissionComplete advances it before the bonus
        // phase leads back here, and game over ends the scene without calling reset.
        startLevel(level);

        System.gc();
    }

    /**
     * Returns the index in the sprite vector that corresponds to an
     * entity with given x value. It uses binary search
     * to locate it. Vector has to be sorted by x.
     */
    protected int findInsertIndex(int x) {
        // Binary search over [left, right). It returns the index of a sprite at exactly x, or else
        // the last middle probed, which is only near x. On an empty vector it returns 0.
        // processCollisions therefore widens and clamps the range it gets from this.
        int left = 0;
        int right = sprites.size();
        int middle = left;
        while (left < right) {
            middle = (left + right) / 2;
            if (((Entity) sprites.elementAt(middle)).getPosition().x < x) {
                left = middle + 1;
            } else if (((Entity) sprites.elementAt(middle)).getPosition().x > x) {
                right = middle - 1;
            } else {
                return middle;
            }
        }
        return middle;
    }

    /**
     * Keeps vector sorted by x: every element that is lower than the one
     * before it is shifted to the left until it reaches its place.
     */
    void sortSprites() {
        // Insertion sort. Entities move only a little each frame, so the vector stays nearly
        // sorted and few shifts are needed. Example: x values 10, 30, 20. At i = 2, 30 is copied
        // right, then 10 is copied right and the loop stops, because 20 >= 10. Writing 20 at index
        // 1 then gives 10, 20, 30.
        int n = sprites.size();
        for (int i = 1; i < n; i++) {
            if (((Entity) sprites.elementAt(i)).getPosition().x
                    < ((Entity) sprites.elementAt(i - 1)).getPosition().x) {
                Entity sprite = (Entity) sprites.elementAt(i);
                int j;
                for (j = i; j > 0; j--) {
                    sprites.setElementAt(sprites.elementAt(j - 1), j);
                    if (sprite.getPosition().x
                            >= ((Entity) sprites.elementAt(j - 1)).getPosition().x) {
                        break;
                    }
                }
                sprites.setElementAt(sprite, j);
            }
        }
    }

    public void addSprite(Entity sprite) {
        // Appends without regard to order. The vector becomes sorted again at the end of the next
        // entity update pass.
        sprites.addElement(sprite);
    }

    public void setBounds(int top, int left, int right) {
        // Values are in pixels. getMinX and getMaxX return minX and maxX converted with
        // MathUtil.toFixed.
        minX = left;
        maxX = right;
        minY = top;
    }

    /** Centres the camera on the given point, with a limited horizontal look-ahead. */
    void updateCamera(int targetX, int targetY, int msec) {
        if (followEnabled) {
            // The look-ahead is kept within plus or minus a limit derived from the view width.
            int limit = MathUtil.mul(MathUtil.toFixed(viewWidth), 200L);
            if (scrollVelocity > limit) {
                scrollVelocity = limit;
            } else if (scrollVelocity < -limit) {
                scrollVelocity = -limit;
            }
        } else {
            scrollVelocity = 0;
        }
        // Centres the target horizontally, then shifts the view by the look-ahead. For example,
        // with a 240-pixel view and a target at pixel 500, the camera starts at 380 before the
        // look-ahead is added.
        cameraX = MathUtil.fromFixed(targetX) - viewWidth / 2 + MathUtil.fromFixed(scrollVelocity);
        // Centres the target vertically inside the clip band, 20 pixels lower than the exact
        // centre, and offsets by clipY because the band starts clipY rows down the screen.
        cameraY = MathUtil.fromFixed(targetY) - clipHeight / 2 + 20 - clipY;
        clampCamera();
    }

    /** Ensure camera does not move outside allowed bounds. */
    void clampCamera() {
        // Bottom row of the clip band. The camera's lowest allowed position keeps this row at or
        // above the map's ceiling value.
        int rightClip = clipY + clipHeight;
        if (cameraY > map.getCeiling() - rightClip) {
            cameraY = map.getCeiling() - rightClip;
        } else if (cameraY < minY + clipY) {
            cameraY = minY + clipY;
        }

        if (cameraX < minX) {
            cameraX = minX;
        } else if (cameraX > maxX - viewWidth) {
            cameraX = maxX - viewWidth;
        }
    }

    public void update(int msec) throws Exception {
        if (updating) {
            if (speedScale != 1024) {
                // Elapsed time is scaled when speedScale is not the normal 1024. A positive
                // interval that scales to 0 is raised to 1, so time still advances at very low
                // speeds.
                int temp = MathUtil.mul(msec, speedScale);
                if (msec > 0 && temp == 0) temp = 1;
                msec = temp;
            }
            // Collisions are tested before entities move, and their position order is what the
            // collision scan's binary search relies on.
            processCollisions(msec);
            for (int i = 0; i < sprites.size(); i++) {
                Entity sprite = (Entity) sprites.elementAt(i);
                // An update result of 1 removes the entity. The phase is told by entity type
                // before dispose runs, and the i-- keeps the next element from being skipped after
                // removal.
                if (sprite.update(msec) == 1) {
                    if (sprite.getType() == Entity.TYPE_AIRPLANE) {
                        phase.onPlaneRemoved((Airplane) sprite);
                    } else if (sprite.getType() == Entity.TYPE_TURRET) {
                        phase.onTurretRemoved((Turret) sprite);
                    } else if (sprite.getType() == Entity.TYPE_MISSILE) {
                        phase.onMissileRemoved((Missile) sprite);
                    } else if (sprite.getType() == Entity.TYPE_BUNKER) {
                        phase.onBunkerRemoved((Bunker) sprite);
                    } else {
                        phase.onEntityRemoved(sprite);
                    }
                    sprites.removeElementAt(i--);
                    sprite.dispose();
                }
            }
            // Restores x order after this frame's movement and any entities appended during the
            // pass.
            sortSprites();
        }
        // Effects keep animating even while updating is false.
        for (int i = 0; i < effects.size(); i++) {
            Actor effect = (Actor) effects.elementAt(i);
            if (effect.update(msec) == 1) {
                effects.removeElementAt(i--);
            }
        }
        // Drop targets that are no longer alive.
        if (targets != null) {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null && !targets[i].isAlive()) targets[i] = null;
            }
        }
        // The phase ticks with the scaled time and may change its state, which the checks below
        // act on in the same frame.
        phase.tick(msec);

        // Only one transition happens per frame. In play, state -1 from the phase means the level
        // was lost. In the other modes, any state other than running ends that screen.
        if (state == MODE_PLAY && phase.getState() == -1) {
            showGameOver();
        } else if (state == MODE_PLAY && phase.getState() == GameObject.STATE_FINISHED) {
            showMissionComplete();
        } else if (state == MODE_GAME_OVER && phase.getState() != GameObject.STATE_RUNNING) {
            finished = true;
        } else if (state == MODE_BRIEFING && phase.getState() != GameObject.STATE_RUNNING) {
            startPlay();
        } else if (state == MODE_BONUS && phase.getState() != GameObject.STATE_RUNNING) {
            // The level counter was already advanced in showMissionComplete, so reset loads the
            // next level.
            reset();
        } else if (state == MODE_MENU && phase.getState() != GameObject.STATE_RUNNING) {
            finished = true;
        }

        IntPoint view;
        // The camera mode is read from the phase after any transition above, so a newly created
        // phase positions the camera in the same frame.
        switch (phase.getCameraMode()) {
        // Fixed view.
        case GameObject.CAMERA_FIXED:
            scrollVelocity = 0;
            view = (IntPoint) phase.getCameraTarget();
            cameraX = MathUtil.fromFixed(view.x);
            cameraY = MathUtil.fromFixed(view.y);
            clampCamera();
            break;

        // Centred on a point.
        case GameObject.CAMERA_CENTRED:
            scrollVelocity = 0;
            view = (IntPoint) phase.getCameraTarget();
            updateCamera(view.x, view.y, msec);
            break;

        // Follows a live entity.
        case GameObject.CAMERA_FOLLOW:
            // When the followed entity is null or no longer alive, the camera stays where it was.
            Entity liveUnit = (Entity) phase.getCameraTarget();
            if (liveUnit != null && liveUnit.isAlive()) {
                IntPoint origin = liveUnit.getPosition();
                if (liveUnit instanceof Angular) {
                    int orientation = ((Angular) liveUnit).getAngle();
                    // The push is half the view width scaled by the cosine of the heading. It
                    // builds up with elapsed time and is multiplied by a fixed factor each frame,
                    // then clamped in updateCamera.
                    int velocityX = MathUtil.mul(MathUtil.toFixed(viewWidth) / 2,
                            MathUtil.cos(orientation));
                    scrollVelocity += MathUtil.mul(velocityX, msec);
                    scrollVelocity = MathUtil.mul(scrollVelocity, 950L);
                }
                updateCamera(origin.x, origin.y, msec);
            }
            break;
        }
    }

    public void render(Graphics g) {
        applyClip(g);
        // The pixel camera is converted to the units of entity positions, which sprites, effects
        // and the phase draw relative to.
        int cameraNoFracI = MathUtil.toFixed(cameraX);
        int cameraNoFracJ = MathUtil.toFixed(cameraY);

        map.drawScene(g, cameraX, cameraY, viewWidth, clipHeight);
        // Culling is horizontal only. A live sprite is drawn when its x is within VIEW_RANGE plus
        // the clip width of the camera, whatever its height.
        int xRange = VIEW_RANGE + MathUtil.toFixed(g.getClipWidth());
        for (int i = 0; i < sprites.size(); i++) {
            Entity sprite = (Entity) sprites.elementAt(i);
            if (!sprite.isAlive()) {
                continue;
            }
            if (Math.abs(sprite.getPosition().x - cameraNoFracI) > xRange) {
                continue;
            }
            sprite.draw(g, cameraNoFracI, cameraNoFracJ);
        }
        // Effects are not culled.
        for (int i = 0; i < effects.size(); i++) {
            Actor effect = (Actor) effects.elementAt(i);
            effect.draw(g, cameraNoFracI, cameraNoFracJ);
        }

        TextRenderer.setScreenClip(g);

        // The phase overlay is drawn last, on top of the map, sprites and effects.
        phase.paint(g, cameraNoFracI, cameraNoFracJ);
    }

    /**
     * For every live sprite: reports leaving the bounds, tests collisions
     * with the sprites near it in the (sorted) vector and tests collisions
     * with the terrain.
     */
    public void processCollisions(int msec) {
        // Terrain tests only start for sprites whose lower edge reaches this height.
        int arenaHeight = MathUtil.toFixed(map.getMinY());

        for (int i = 0; i < sprites.size(); i++) {
            Entity spriteA = (Entity) sprites.elementAt(i);
            if (!spriteA.isAlive()) {
                continue;
            }

            int top = MathUtil.toFixed(minY);
            int left = MathUtil.toFixed(minX);
            int right = MathUtil.toFixed(maxX);

            // The vertical play band runs from minY down to y = 0. Side codes passed to the phase
            // are 0 above the band, 3 below it, 1 left of minX and 2 right of maxX.
            if ((spriteA.getFlags() & Entity.FLAG_BOUNDS) != 0) {
                int radius = spriteA.getRadius();
                if (spriteA.getPosition().y + radius < top) {
                    phase.onOutOfBounds((byte) 0, spriteA);
                } else if (spriteA.getPosition().y - radius > 0) {
                    phase.onOutOfBounds((byte) 3, spriteA);
                }

                if (spriteA.getPosition().x + radius < left) {
                    phase.onOutOfBounds((byte) 1, spriteA);
                } else if (spriteA.getPosition().x - radius > right) {
                    phase.onOutOfBounds((byte) 2, spriteA);
                }
                // The phase may kill the sprite when it reports leaving the bounds. A dead sprite
                // then skips collisions and terrain.
                if (!spriteA.isAlive()) {
                    continue;
                }
            }

            boolean touchGround = (spriteA.getFlags() & Entity.FLAG_GROUNDED) != 0;

            if ((spriteA.getFlags() & Entity.FLAG_COLLIDE) != 0) {
                // Scanning starts at i + 1, so each pair is tested once, by the sprite with the
                // lower index. The two onHit calls then notify both sides.
                int xMin = Math.max(findInsertIndex(spriteA.getPosition().x - VIEW_RANGE), i + 1);
                int xMax = Math.min(findInsertIndex(spriteA.getPosition().x + VIEW_RANGE) + 1, sprites.size() - 1);

                for (int j = xMin; j <= xMax; j++) {
                    Entity spriteB = (Entity) sprites.elementAt(j);
                    if (!spriteB.isAlive()) continue;

                    // The scan is bounded by x only, so height is checked here with the same
                    // range.
                    if (Math.abs(spriteA.getPosition().y - spriteB.getPosition().y) > VIEW_RANGE) continue;
                    // Two sprites that both carry flag 0x80 do not collide.
                    if (touchGround && (spriteB.getFlags() & Entity.FLAG_GROUNDED) != 0) continue;
                    // Only the hit test of the sprite that owns the scan is used, but both sprites
                    // receive onHit, each with the other as argument.
                    if (spriteA.hitBy(spriteB)) {
                        spriteB.onHit(spriteA, msec);
                        spriteA.onHit(spriteB, msec);
                    }
                }
            }

            if ((spriteA.getFlags() & Entity.FLAG_TERRAIN) != 0) {
                if (spriteA.getPosition().y + spriteA.getRadius() >= arenaHeight) {

                    byte side;
                    // The terrain kind is taken from the hitbox corners when the sprite has a
                    // hitbox, from the area within its radius when the radius is positive, and
                    // otherwise from the single point at its position.
                    Hitbox collBox = spriteA.getBounds();
                    if (collBox != null) {
                        side = map.kindAtCorners(collBox);
                    } else {
                        if (spriteA.getRadius() > 0) {
                            side = map.kindNear(spriteA.getPosition(), spriteA.getRadius());
                        } else {
                            side = map.kindAt(spriteA.getPosition());
                        }
                    }

                    if (side != Layer.KIND_SKY) {
                        // With flag 8 set, every hit except the sea cuts a crater of depth 5 at the
                        // sprite's x.
                        if ((spriteA.getFlags() & Entity.FLAG_CRATER) != 0 && side != Layer.KIND_SEA) {
                            map.carveCrater(MathUtil.fromFixed(spriteA.getPosition().x),
                                MathUtil.fromFixed(spriteA.getRadius()), 5);
                        }
                        // Any terrain kind other than sky counts as a hit. The sprite is told
                        // whether it hit the sea.
                        spriteA.onTerrainHit(map, side == Layer.KIND_SEA, msec);
                    }
                }
            }
        }
    }

    protected void showGameOver() throws Exception {
        // Each show method resets the clip band and re-enables updates, so a previous phase's
        // changes do not carry over.
        resetClip();
        enableUpdates();
        phase = new GameOverScreen(this,
            MathUtil.toFixed(cameraX), MathUtil.toFixed(cameraY));
        state = MODE_GAME_OVER;
    }

    protected void showMissionComplete() {
        resetClip();
        enableUpdates();
        // Cleared bonuses are judged before the counter advances. The panel then shows the new
        // counter, which equals the finished level's one-based number: finishing level 0 shows
        // "1".
        setClearedBonuses();
        level++;
        phase = new ScorePanel(this, Integer.toString(level),
                MathUtil.toFixed(cameraX), MathUtil.toFixed(cameraY));
        state = MODE_BONUS;
    }

    /** Shows the briefing text of a level. */
    protected void showBriefing(String[] text) {
        resetClip();
        enableUpdates();
        state = MODE_BRIEFING;
        phase = new Briefing(this, text, targets);
    }

    protected void startPlay() {
        resetClip();
        enableUpdates();
        // Bonuses for object kinds the level lacks are disabled just as play begins, after the
        // briefing.
        forceAbsentBonuses();
        phase = new PlayerController(this, targets);
        state = MODE_PLAY;
    }

    public int spriteCount() {
        return sprites.size();
    }

    public Entity spriteAt(int index) {
        return (Entity) sprites.elementAt(index);
    }

    public void addEffect(Actor effect) {
        effects.addElement(effect);
    }

    /* Creation methods */

    public void spawnBomb(int x, int y, int velocityX, int velocityY) {
        addSprite(new Launcher(this, loader.getBombFrames(0),
                loader.getBombFrames(1), velocityX, velocityY, 20000, x, y));
    }

    /**
     * Both spawn methods append to sprites, so the new object takes part in collisions once the
     * next update sorts it into place.
     */
    public void spawnOrb(int x, int y, int velocityX, int velocityY, int lifespan) {
        addSprite(new Orb(this, x, y, velocityX, velocityY, lifespan,
            20000));
    }

    public void spawnMine(int x, int y, int radius, int power) {
        addSprite(new Mine(this, x, y, radius, power));
    }

    public void addScore(int points) {
        // Gets more points depending on difficulty level
        if (points > 0) {
            switch (difficulty) {
            case 1:
                points = points * 3 / 2;
                break;
            case 2:
                points *= 2;
                break;
            default:
                break;
            }
        }
        score += points;
        if (score < 0) {
            score = 0;
        }
        if (score > 99999) {
            score = 99999;
        }
    }

    public Layer getMap() {
        return map;
    }

    public void spawnSpark(int x, int y) {
        addEffect(new Shrapnel(RED_COLORS, x, y, (byte) 20, 6000, 6000));
    }

    public void spawnRandomFlash(int x, int y) {
        // The remainder of a negative int is negative, so Math.abs maps the results -2 through 2
        // onto cases 0 to 2.
        switch (Math.abs(Game.random.nextInt() % 3)) {
        case 0:
            addEffect(new Shrapnel(GREEN, x, y, (byte) 20, 6000, 6000));
            break;
        case 1:
            addEffect(new Shrapnel(RED, x, y, (byte) 20, 6000, 6000));
            break;
        case 2:
            addEffect(new Shrapnel(BLUE, x, y, (byte) 20, 6000, 6000));
            break;
        }
    }

    public void spawnBlast(int x, int y) {
        addEffect(new Shrapnel(WHITE_COLORS, x, y, (byte) 6, 4000, 6000));
    }

    public void spawnBlastAt(int x, int y, int angle, int spread) {
        addEffect(new Shrapnel(WHITE_COLORS, x, y, (byte) 6, 4000, 6000, angle, spread, (byte) -1, (byte) -1));
    }

    public void spawnTrail(int x, int y, int angle, int spread, byte speed, byte speedSpread) {
        addEffect(new Shrapnel(WHITE_COLORS, x, y, (byte) 6, 4000, 6000, angle, spread, speed, speedSpread));
    }

    public void spawnSmoke(byte kind, int x, int y, byte count, byte spread, byte rise, byte drift) {
        // A kind outside 0 to 2 adds nothing.
        switch (kind) {
        case 0:
            addEffect(new Debris(x, y, count, (byte) 3, 40000, spread, rise, drift, TINT_COLORS));
            break;
        case 1:
            addEffect(new Debris(x, y, count, (byte) 3, 40000, spread, rise, drift, PALETTE));
            break;
        case 2:
            addEffect(new Debris(x, y, count, (byte) 3, 40000, spread, rise, drift, SPARK_COLORS));
            break;
        }
    }

    public int getScore() {
        return score;
    }

    public Airplane addAirplane(int kind, int x, int y, int heading, int speed) {
        // Row kind * 5 of SPRITE_TABLE supplies the constructor values. Position, speed and
        // heading are set before the airplane joins the sprite list.
        int table = kind * 5;
        Airplane airplane = new Airplane(this, 
            loader.getPlaneFrames(0), 
            loader.getPlaneFrames(1), 
            SPRITE_TABLE[table + 0], SPRITE_TABLE[table + 1], SPRITE_TABLE[table + 2], SPRITE_TABLE[table + 3], SPRITE_TABLE[table + 4]
            );
        airplane.setPosition(x, y);
        airplane.setSpeed(speed);
        airplane.setAngle(heading);
        addSprite(airplane);
        return airplane;
    }

    public Aircraft addAircraft(int kind, int x, int y, int heading, int speed) {
        int table = kind * 5;
        // Same table as addAirplane, but Aircraft uses plane frame sets 2 and 3 instead of 0 and
        // 1.
        Aircraft aircraft = new Aircraft(this, loader.getPlaneFrames(2), loader.getPlaneFrames(3),
            SPRITE_TABLE[table + 0], SPRITE_TABLE[table + 1], SPRITE_TABLE[table + 2], SPRITE_TABLE[table + 3], SPRITE_TABLE[table + 4]);
        aircraft.setPosition(x, y);
        aircraft.setSpeed(speed);
        aircraft.setAngle(heading);
        addSprite(aircraft);
        return aircraft;
    }

    public TileSet getPlaneFrames(int imageIndex) {
        return loader.getPlaneFrames(imageIndex);
    }

    public void addExplosion(int x, int y, int duration) {
        addEffect(new Explosion(x, y, duration));
    }

    public void addFragment(int x, int y, int velocityX, int velocityY, int lifespan, int explodes) {
        addSprite(new Fragment(this, x, y, velocityX, velocityY, lifespan, explodes));
    }

    public Bunker addBunker(int type, int x, byte hitPoints) {
        // The given x is converted with MathUtil.toFixed here. spawnBuilding and spawnTurret pass
        // x to their constructors unconverted.
        Bunker bunker = new Bunker(this, loader.getBunkerFrames(type), MathUtil.toFixed(x), hitPoints);
        addSprite(bunker);
        return bunker;
    }

    public void sendEvent(byte eventId, boolean down) {
        // Input goes only to the current phase, so what a key does depends on which screen is
        // active.
        phase.onEvent(eventId, down);
    }

    public boolean isFinished() {
        return finished;
    }

    public ImageFactory getLoader() {
        return loader;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void resetClip() {
        clipY = 0;
        clipHeight = viewHeight;
    }
    
    public void setClip(int top, int height) {
        clipY = top;
        clipHeight = height;
    }

    public void applyClip(Graphics g) {
        g.setClip(0, clipY, viewWidth, clipHeight);
    }

    public void enableUpdates() {
        updating = true;
    }

    public void disableUpdates() {
        updating = false;
    }

    /**
     * After this, sprites, effects, map and phase are null, and update or render can no longer be
     * called on this scene.
     */
    public void dispose() {
        for (int i = 0; i < sprites.size(); i++) {
            spriteAt(i).dispose();
        }
        sprites.removeAllElements();
        effects.removeAllElements();
        sprites = null;
        effects = null;
        if (map != null) {
            map.release();
        }
        map = null;
        targets = null;
        loader = null;
        phase = null;
    }

    public Building spawnBuilding(byte type, int x) {
        Building building = new Building(this, loader.getBuildingFrames(type), x);
        addSprite(building);
        return building;
    }

    public Turret spawnTurret(byte type, int x) {
        Turret turret = new Turret(this, loader.getTurretFrames(type), x);
        addSprite(turret);
        return turret;
    }

    public Turret spawnTurretAt(int x, int y) {
        Turret turret = new Turret(this, loader.getTurretBaseFrames(), x, y);
        addSprite(turret);
        return turret;
    }

    public Missile spawnMissile(int x, int y, int speed, int hitPoints) {
        Missile missile = new Missile(this, loader.getMissileFrames(), x, y, speed, hitPoints);
        addSprite(missile);
        return missile;
    }

    public Mover spawnMover(byte type, int x, int y, int speed) {
        Mover mover = new Mover(this, loader.getMoverFrames(type), x, y, speed);
        // A Mover goes into effects rather than sprites. It never collides, never counts as a
        // target, never affects bonuses, and is drawn after every sprite.
        addEffect(mover);
        return mover;
    }

    public boolean hasFlag(byte flagId) {
        // True only for an earned flag (1). Unset (0) and disabled (-1) both read false.
        return flags[flagId] > 0;
    }
    
    /** Activates a flag in the game model, unless it is disabled. */
    public void setFlag(byte flagId) {
        // Only changes 0 to 1. For example, after forceFlag the slot stays -1 and setFlag has no
        // effect.
        if (flags[flagId] == 0) {
            flags[flagId] = 1;
        }
    }
    
    /** Clears a flag in the game model. */
    public void clearFlag(byte flagId) {
        if (flags[flagId] == 1) {
            flags[flagId] = 0;
        }
    }
    
    /** Marks a flag as disabled; setFlag and clearFlag no longer change it. */
    public void forceFlag(byte flagId) {
        flags[flagId] = -1;        
    }
    
    public String getLevelName() {
        return levelName;
    }

    public byte getDifficultyRank() {
        // Capped at 10. For example, level 3 at difficulty 2 gives 4 + 4 = 8, and level 6 at
        // difficulty 2 would give 11, so it returns 10.
        return (byte) Math.min(level + 1 + difficulty * 2, 10);
    }

    public String getBonusLabel(byte flag) {
        return Briefings.LABELS[flag];
    }

    public boolean containsTarget(Entity target) {
        if (targets == null) {
            return false;
        }
        for (int i = 0; i < targets.length; i++) {
            // Compares by identity. Entries already nulled for dead targets never match.
            if (targets[i] == target) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Disables the flags of object kinds that are absent from the level
     * or only present as targets.
     */
    protected void forceAbsentBonuses() {
        // PRECISION is forced off when there are no targets. It may still be set below if non-target
        // bunkers or turrets exist.
        if (targets == null || targets.length == 0) {
            forceFlag(BONUS_PRECISION);
        }

        boolean bunkers = false;
        boolean buildings = false;
        boolean turrets = false;
        boolean anyTarget = false;
        
        for (int i = 0; i < spriteCount(); i++) {
            Entity sprite = spriteAt(i);
            // anyTarget records whether a bunker or turret exists that is not a target. Buildings
            // do not count toward it.
            if (sprite.getType() == Entity.TYPE_BUNKER && !containsTarget(sprite)) {
                bunkers = true;
                anyTarget = true;
            }
            if (sprite.getType() == Entity.TYPE_BUILDING && !containsTarget(sprite)) {
                buildings = true;
            }
            if (sprite.getType() == Entity.TYPE_TURRET && !containsTarget(sprite)) {
                turrets = true;
                anyTarget = true;
            }
        }
        
        if (!bunkers) forceFlag(BONUS_DEVASTATOR);
        if (!buildings) forceFlag(BONUS_LUMBER_JACK);
        if (!turrets) forceFlag(BONUS_TANK_BUSTER);
        // setFlag only changes a slot that holds 0. If PRECISION was forced above, it stays
        // disabled. Otherwise it starts earned when a non-target bunker or turret exists and stays
        // forced when none does.
        if (!anyTarget) {
            forceFlag(BONUS_PRECISION);
        }
        else setFlag(BONUS_PRECISION);
    }

    /** Sets the flags of object kinds that have no live object left. */
    protected void setClearedBonuses() {
        // Each kind counts as cleared when no live object of that kind remains, targets included.
        // A bonus forced at the start of play stays -1, because setFlag leaves it.
        boolean bunkers = true;
        boolean buildings = true;
        boolean turrets = true;
        
        for (int i = 0; i < spriteCount(); i++) {
            Entity sprite = spriteAt(i);
            if (!sprite.isAlive()) continue;
            if (sprite.getType() == Entity.TYPE_BUNKER) {
                bunkers = false;
            }
            else if (sprite.getType() == Entity.TYPE_TURRET) {
                turrets = false;
            }
            else if (sprite.getType() == Entity.TYPE_BUILDING) {
                buildings = false;
            }
        }
        if (bunkers) setFlag(BONUS_DEVASTATOR);
        if (buildings) setFlag(BONUS_LUMBER_JACK);
        if (turrets) setFlag(BONUS_TANK_BUSTER);
    }

    public int getBonusPoints(byte flag) {
        // Points for each flag index 0 to 10. Any other index is worth nothing.
        switch (flag) {
        case 0: return 100;
        case 1: return 10;
        case 2: return 50;

        case 3: return 100;
        case 4: return 50;
        case 5: return 10;

        case 6: return 100;
        case 7: return 50;
        case 8: return 200;
        case 9: return 25;
        case 10: return 20;

        default: return 0;
        }
    }

    // Useful horizontal limits.

    public int getMinX() {
        // Converted with MathUtil.toFixed to the units of entity positions. The stored bounds are
        // pixels.
        return MathUtil.toFixed(minX);
    }

    public int getMaxX() {
        return MathUtil.toFixed(maxX);
    }

    public void disableFollow() {
        followEnabled = false;
    }

    /** @param scale speed factor, 1024 is normal speed. */
    public void setSpeedScale(int scale) {
        this.speedScale = scale;
    }

    public short[] getMissionData() {
        return missionData;
    }

    public void setMissionData(short[] data) {
        this.missionData = data;
    }

    /** Enemy planes of this level less one, or -1 when it has none; stored after the mission values. */
    public int getReserveCount() {
        // Requires setMissionData to have supplied an array of at least eight values. The field is
        // null until then.
        return missionData[7];
    }

}
