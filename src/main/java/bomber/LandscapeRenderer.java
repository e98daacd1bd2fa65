/*
 * Stores the terrain as one height per column and answers collision queries against ground, sea
 * and sky. It draws the terrain through a small pool of cached images, each covering a 30-column
 * segment. Explosions and other effects change heights and damage through carveCrater,
 * raiseTerrain and flattenRange; these mark the segments they touch as dirty, and drawScene
 * redraws a dirty segment the next time it is visible. When the pool is full, loadTile reuses an
 * image from a segment outside the visible range. release hands every image back to the
 * ImageFactory and clears all references.
 */
package bomber;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LandscapeRenderer implements Layer {

    private static final byte DEFAULT_SEA_LEVEL = -10;

    Game world;

    // Height of each terrain column; the ground surface of column x lies at y = -terrainHeights[x].
    protected byte terrainHeights[];
    /**
     * Depth of scorched earth per column, capped at 20 by the crater and raise methods; it sets
     * how thick the boundary band drawn in renderRow is.
     */
    protected byte terrainDamage[];
    /**
     * Y of the sea surface, in the same coordinates as -terrainHeights. It is negative, so water
     * fills the bottom -seaLevel rows of every tile, for example 10 rows with the default.
     */
    protected short seaLevel;
    /**
     * Pixels for one tile, row by row with a stride of segmentSize, reused for every segment that
     * is rendered.
     */
    protected short cacheBuffer[];
    protected Image edgeTile;
    /**
     * One image slot per segment, null until loaded and set back to null when its image is lent to
     * another segment.
     */
    protected Image cache[];
    protected boolean dirty[];
    /**
     * segmentSize is the column count per tile, rowHeight the tile height in pixels, and pageCount
     * the most images created before reuse starts.
     */
    protected short segmentSize, rowHeight, pageSize, skySpacing, initialRowHeight, pageCount;
    protected byte cachedPages;
    /**
     * For each created image, the segment that currently holds it; -1 while the entry is unused.
     */
    protected short cacheIndex[];
    protected IntPoint scratchPoint;
    protected boolean enableParallaxBg;
    protected short skyColors[];
    protected ImageFactory imageFactory;

    public LandscapeRenderer(Game world, byte[] shape, short tileHeight,
                             short viewWidth, short groundLevel, ImageFactory imageFactory,
                             boolean backdrop) {

        this.world = world;
        this.imageFactory = imageFactory;

        this.enableParallaxBg = backdrop;
        terrainHeights = shape;
        terrainDamage = new byte[shape.length];
        seaLevel = DEFAULT_SEA_LEVEL;
        scratchPoint = new IntPoint();

        segmentSize = 30;
        rowHeight = tileHeight;
        pageSize = viewWidth;
        skySpacing = groundLevel;
        cacheBuffer = new short[segmentSize * rowHeight];
        initialRowHeight = tileHeight;
        // Enough images to cover about 1.25 view widths: for a 176 px view, 5*176/(4*30)+1 =
        // 880/120+1 = 8.
        pageCount = (short) (5 * viewWidth / (4 * segmentSize) + 1);
        // One slot per 30-column segment plus one, for example 21 slots for 600 columns.
        cache = new Image[shape.length / segmentSize + 1];
        dirty = new boolean[shape.length / segmentSize + 1];
        cacheIndex = new short[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            cacheIndex[i] = -1;
        }
        skyColors = new short[rowHeight];
        // A tile of sky over water, used for segments beyond either end of the map.
        edgeTile = imageFactory.createImage();
        drawBackdrop(edgeTile.getGraphics());
    }

    /**
     * Converts the fixed-point point to a column and row and returns 2 for ground, 1 for sea and 0
     * for sky. Larger y is lower, so ground starts at -height and water at seaLevel.
     */
    public byte kindAt(IntPoint loc) {
        int x = MathUtil.fromFixed(loc.x), y = MathUtil.fromFixed(loc.y);
        if (x >= 0 && x < terrainHeights.length) {
            if (y >= -terrainHeights[x]) return 2;          // inside the ground
            if (y >= seaLevel) return 1;                    // inside the sea
            return 0;                                       // sky
        } else {
            if (y >= seaLevel) return 1;                     // inside the sea
            return 0;                                        // sky
        }
    }

    public byte kindNear(IntPoint loc, int range) {
        int x = MathUtil.fromFixed(loc.x);
        // The columns under the circle, x - range to x + range, must all lie in the terrain array.
        if (x > MathUtil.fromFixed(range) && x < terrainHeights.length - MathUtil.fromFixed(range) - 1) {
            // Walks the columns under the span in steps of 1024 fixed-point units and reports
            // ground as soon as a surface point lies within the Manhattan range. Otherwise it
            // falls back to the sea test on the lowest point of the span.
            for (int fx = loc.x - range; fx < loc.x + range; fx += 1024) {
                if (loc.manhattanDistance(fx, MathUtil.toFixed(-terrainHeights[MathUtil.fromFixed(fx)])) <= range)
                    return 2;
            }
            if (MathUtil.fromFixed(loc.y + range) >= seaLevel) return 1;
            return 0;
        } else {
            if (MathUtil.fromFixed(loc.y + range) >= seaLevel) return 1;
            return 0;
        }
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public int getMinY() {
        return -rowHeight;
    }

    protected static final short[] damagePalette = new short[] {
            (short) 0xF000, (short) 0xF010, (short) 0xF020, (short) 0xF030,
            (short) 0xF040, (short) 0xF050, (short) 0xF060, (short) 0xF070,
            (short) 0xF080, (short) 0xF090, (short) 0xF0A0, (short) 0xF0B0,
            (short) 0xF0C0, (short) 0xF0D0, (short) 0xF0E0, (short) 0xF0F0,
    };

    public byte kindAtCorners(Hitbox quad) {
        // The largest kind among the four corners wins, so any corner in the ground gives 2 and
        // any in the sea gives 1.
        return (byte) Math.max(Math.max(Math.max(Math.max(0, kindAt(quad.getCorner(0))), kindAt(quad.getCorner(1))), kindAt(quad.getCorner(2))), kindAt(quad.getCorner(3)));
    }

    protected void fillSky(Graphics graphics) {
        // Rows above rowHeight+seaLevel get a sky colour, which depends on whether the parallax
        // backdrop is enabled; the rows below it get the water colour. Both renderRow and
        // drawBackdrop read this column.
        for (int j = 0; j < skyColors.length + seaLevel; ++j) {
            if (enableParallaxBg) skyColors[j] = (short) ((0x0B << 8) + (0x0B << 4) + 0x0B + 0xF000);
            else skyColors[j] = (short) 0xF0BE;
        }
        for (int j = skyColors.length + seaLevel; j < skyColors.length; ++j) {
            skyColors[j] = (short) 0xF08F;
        }
    }

    private void drawBackdrop(Graphics graphics) {
        fillSky(graphics);
        DirectGraphics temp = DirectUtils.getDirectGraphics(graphics);
        // The same sky/water column is copied into each of the segmentSize x positions to fill the
        // edge tile.
        for (int y = 0; y < segmentSize; ++y) {
            temp.drawPixels(skyColors, false, 0, 1, y, 0, 1, rowHeight, 0, 4444);
        }
        graphics.setColor(0, 128, 255);
        graphics.fillRect(graphics.getClipX(), graphics.getClipHeight() + seaLevel, graphics.getClipWidth(), graphics.getClipHeight());
    }

    private void renderRow(Graphics graphics, int seg) {
        DirectGraphics temp = DirectUtils.getDirectGraphics(graphics);
        for (int x = 0; x < segmentSize; ++x) {
            int h, pos, i;
            // Columns past the map end are drawn as rowHeight+seaLevel sky rows followed by
            // -seaLevel water rows, for example rowHeight-10 and 10.
            if (seg + x >= terrainHeights.length) {
                pos = x;
                for (i = 0; i < rowHeight + seaLevel; ++i) {
                    cacheBuffer[pos] = skyColors[i];
                    pos += segmentSize;
                }
                for (i = 0; i < -seaLevel; ++i) {
                    cacheBuffer[pos] = (short) 0xF08F;
                    pos += segmentSize;
                }
            } else {
                // h is the number of sky rows above the surface. For height 20 in a 60 px tile,
                // rows 0 to 39 take sky colours.
                h = rowHeight - terrainHeights[seg + x];
                pos = x;
                for (i = 0; i < h; ++i) {
                    cacheBuffer[pos] = skyColors[i];
                    pos += segmentSize;
                }
                // When the surface lies below the sea surface, the rows between the waterline and
                // the ground are repainted as water.
                if (-terrainHeights[seg + x] > seaLevel) {
                    for (i = rowHeight + seaLevel; i < Math.min(h, rowHeight); ++i) {
                        cacheBuffer[x + segmentSize * i] = (short) 0xF08F;
                    }
                }

                // A surface band of min(damage, height-2)+2 rows, capped at 15. Damage 0 gives 2
                // rows; damage 20 on height 30 gives 22, capped to 15. The index i/2 therefore
                // stays within 0 to 7.
                int boundaryDepth = Math.min(terrainDamage[seg + x], terrainHeights[seg + x] - 2) + 2;
                if (boundaryDepth > 15) boundaryDepth = 15;
                pos = x + segmentSize * h;
                for (i = 0; i < boundaryDepth; ++i) {
                    cacheBuffer[pos] = damagePalette[i / 2];
                    pos += segmentSize;
                }
                pos = x + segmentSize * (h + boundaryDepth);
                // Below the band, the ground colour is picked by (x*i) modulo the palette length,
                // which gives a fixed, non-random texture.
                for (i = h + boundaryDepth; i < rowHeight; ++i) {
                    cacheBuffer[pos] = (short) groundPalette[(x * i) % groundPalette.length];
                    pos += segmentSize;
                }
            }
        }
        // The whole segmentSize by rowHeight buffer is written once, as 16-bit ARGB 4444 pixels.
        temp.drawPixels(cacheBuffer, false, 0, segmentSize, 0, 0, segmentSize, rowHeight, 0, 4444);
    }

    private void loadTile(Graphics g, short slot, short visibleStart, short visibleEnd) {
        // Once all image slots are in use, an image is taken from a tile outside [visibleStart,
        // visibleEnd], which is the visible range passed in by drawScene.
        if (cachedPages >= pageCount) {
            // The first image whose segment falls outside the visible range is moved to the
            // requested slot, and its old slot is set to null so that segment loads again later.
            for (int j = 0; j < cacheIndex.length; ++j) {
                if ((cacheIndex[j] < visibleStart) || (cacheIndex[j] > visibleEnd)) {
                    cache[slot] = cache[cacheIndex[j]];
                    cache[cacheIndex[j]] = null;
                    cacheIndex[j] = slot;
                    break;
                }
            }
        } else {
            // While the pool has room, a new image is created and recorded in the next free
            // cacheIndex entry.
            cache[slot] = imageFactory.createImage();
            cacheIndex[cachedPages] = slot;
            cachedPages++;
        }
        renderTile(g, slot);
    }

    public void renderTile(Graphics g, short index) {
        // The dirty flag is cleared before drawing, so a change made after this point marks the
        // segment again.
        dirty[index] = false;
        renderRow(cache[index].getGraphics(), index * segmentSize);
    }

    public void carveCrater(int center, int radius, int depth) {
        int start = center - radius, end = center + radius, delta;
        if (start < 0) start = 0;
        if (end >= terrainDamage.length) end = terrainDamage.length - 1;
        for (int x = start; x < end; ++x) {
            // The sine argument grows linearly from 0 at the crater's left edge to 180*1024 at its
            // right edge, so delta forms a bump that is deepest in the middle. For radius 19,
            // columns center-19 to center+18 are changed.
            delta = MathUtil.fixedToByte(depth * MathUtil.sin(1024 * (x - (center - radius)) * 180 / (radius * 2)));
            // Each hit thickens the scorched band by delta/2+3, up to 20; the height never drops
            // below 0.
            terrainDamage[x] = (byte) Math.min(terrainDamage[x] + delta / 2 + 3, 20);
            terrainHeights[x] = (byte) Math.max(0, terrainHeights[x] - delta);
            dirty[x / segmentSize] = true;
        }
    }

    public void raiseTerrain(int center, int radius, int i) {
        int start = center - radius, end = center + radius;
        if (start < 0) start = 0;
        if (end >= terrainDamage.length) end = terrainDamage.length - 1;

        for (int x = start; x < end; ++x) {
            // Like carveCrater, but with a random extra 0 to 5 added to the strength before the
            // sine profile is applied.
            int delta = MathUtil.fixedToByte((i + Math.abs(Game.random.nextInt() % 6)) * MathUtil.sin(1024 * (x - (center - radius)) * 180 / (radius * 2)));
            terrainDamage[x] = (byte) Math.min(terrainDamage[x] + delta / 2 + 3, 20);
            // Height never goes above rowHeight, the top of the terrain tile.
            terrainHeights[x] = (byte) Math.min(rowHeight, terrainHeights[x] + delta);
            dirty[x / segmentSize] = true;
        }
    }

    /**
     * Returns the largest -height, meaning the lowest surface, over columns start to start+max-1.
     * For heights 5, 3 and 8 it returns -3. If no column is in range, it returns seaLevel.
     */
    public int maxDepthInRange(int start, int max) {
        int maxY = -10000;
        int end = start + max;
        if (start < 0) start = 0;
        if (end >= terrainDamage.length) end = terrainDamage.length - 1;

        for (int x = start; x < end; ++x) {
            if (-terrainHeights[x] > maxY) {
                maxY = -terrainHeights[x];
            }
        }
        if (maxY == -10000) return seaLevel;
        return maxY;
    }

    /**
     * Lowers every column in the range to the lowest surface found by maxDepthInRange and marks
     * its segment dirty. It returns true only if nothing needed lowering: heights 5, 3, 8 become
     * 3, 3, 3 and the call returns false, and a second call returns true.
     */
    public boolean flattenRange(int i, int max) {
        boolean flag = true;
        int levelHeight = maxDepthInRange(i, max);
        int end = i + max;
        if (i < 0) i = 0;
        if (end >= terrainDamage.length) end = terrainDamage.length - 1;
        for (int x = i; x < end; ++x) {
            if (-terrainHeights[x] < levelHeight) {
                terrainHeights[x] = (byte) -levelHeight;
                dirty[x / segmentSize] = true;
                flag = false;
            }
        }
        return flag;
    }

    public void drawScene(Graphics graphics, int cameraX, int cameraY, int width, int ceiling) {
        int parallaxLength = imageFactory.getBackdrop().getTileWidth(0);
        // The backdrop scrolls at a third of camera speed and wraps every tile width; horizon is
        // the screen y just above the terrain tiles.
        int parallaxOffset = -cameraX / 3 % parallaxLength, horizon = -rowHeight - cameraY - 1;

        graphics.setColor(0, 0xB0, 0xE0);
        if (enableParallaxBg) {
            imageFactory.getBackdrop().drawAt(graphics, 0, parallaxOffset, horizon);
            // Copies are drawn at one tile width to the right and left as well, so the backdrop
            // has no gap while it scrolls.
            if (parallaxOffset + parallaxLength < graphics.getClipWidth()) imageFactory.getBackdrop().drawAt(graphics, 0, parallaxOffset + parallaxLength, horizon);
            if (parallaxOffset - parallaxLength < graphics.getClipWidth()) imageFactory.getBackdrop().drawAt(graphics, 0, parallaxOffset - parallaxLength, horizon);
            graphics.fillRect(graphics.getClipX(), 0, graphics.getClipWidth(), horizon - imageFactory.getBackdrop().getTileHeight(0) + 1);
        } else {
            graphics.fillRect(graphics.getClipX(), 0, graphics.getClipWidth(), horizon + 1);
        }

        imageFactory.getOverlayTiles().drawAt(graphics, 0, 40, horizon - imageFactory.getBackdrop().getTileHeight(0) + 1 - 30);

        int seaY = -rowHeight - cameraY, terrainX = cameraX + graphics.getClipX(), clipX = graphics.getClipX();
        short tileStart = (short) (terrainX / segmentSize),
                tileEnd = (short) ((terrainX + graphics.getClipWidth()) / segmentSize + 1);
        // Java division rounds toward zero, so left of the map the first tile index is lowered by
        // one. For terrainX -45, -45/30 = -1 becomes -2.
        if ((terrainX < 0) && (cameraX % segmentSize != 0)) tileStart--;
        for (short tile = tileStart; tile < tileEnd; ++tile) {
            if (tile < 0 || tile >= cache.length) {
                if (tile < 0) {
                    // The remainder is negative there as well, so a segment is added back. For
                    // -45, -45 % 30 = -15, plus 30 = 15, which places tile -2 (columns -60 to -31)
                    // at screen x clipX-15.
                    int offset = terrainX % segmentSize;
                    if (terrainX % segmentSize != 0) offset += segmentSize;
                    graphics.drawImage(edgeTile, clipX - offset, seaY, 0);
                    graphics.setColor(0, 128, 255);
                    graphics.fillRect(clipX - offset, rowHeight + seaLevel + seaY, segmentSize, -seaLevel);
                } else {
                    graphics.drawImage(edgeTile, clipX - terrainX % segmentSize, seaY, 0);
                    graphics.setColor(0, 128, 255);
                    graphics.fillRect(clipX - terrainX % segmentSize, rowHeight + seaLevel + seaY, segmentSize, -seaLevel);
                }
                terrainX += segmentSize;
                clipX += segmentSize;
                continue;
            }
            // A segment with no image is loaded from the pool; one that changed since it was last
            // drawn is rendered again in its existing image.
            if (cache[tile] == null) {
                loadTile(graphics, tile, tileStart, tileEnd);
            } else if (dirty[tile]) {
                renderTile(graphics, tile);
            }
            graphics.drawImage(cache[tile], clipX - terrainX % segmentSize, seaY, 0);
            terrainX += segmentSize;
            clipX += segmentSize;
        }
    }

    public int getCeiling() {
        return 0;
    }

    public void setSeaLevel(short seaLevel) {
        this.seaLevel = seaLevel;
    }

    protected static final short groundPalette[] = new short[] {
                        (short) 0xF183, (short) 0xF182,
                        (short) 0xF281, (short) 0xF191, (short) 0xF181, (short) 0xF181,
            (short) 0xF191, (short) 0xF181, (short) 0xF182, (short) 0xF181, (short) 0xF1A1,};

    /**
     * Returns every cached image and the edge tile to the factory and clears all references; the
     * renderer cannot be used after this.
     */
    public void release() {
        for (int i = 0; i < cache.length; ++i) {
            if (cache[i] != null) imageFactory.releaseImage(cache[i]);
            cache[i] = null;
        }
        cache = null;
        world = null;

        terrainHeights = null;
        terrainDamage = null;
        cacheBuffer = null;
        if (edgeTile != null) imageFactory.releaseImage(edgeTile);
        edgeTile = null;
        dirty = null;
        cacheIndex = null;
        scratchPoint = null;
        skyColors = null;
        imageFactory = null;
    }
}
