/*
 * Static drawing helpers for the game's screens. They cover bitmap-font text (centered,
 * right-aligned, blinking or laid out as a menu), word-wrapped system-font text, and tile-based
 * status digits, numbers and off-screen arrows. bitmapFont and images are shared static state and
 * must be set before any helper that uses them. The scale a helper sets on bitmapFont stays set
 * afterwards. drawWrapped resets the clip to the full 176 by 208 area rather than to the caller's
 * clip.
 */
package bomber;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    public static final int BLINK_PERIOD = 1000;
    /**
     * Starts at one full period, and the first tickBlink wraps it to that call's deltaTime.
     */
    private static int blinkPhase = BLINK_PERIOD;
    public static BitmapFont bitmapFont;
    public static ImageFactory images;

    private TextRenderer() {
    }

    public static void drawPressFire(Graphics g, int y, int screenWidth, byte scale) {
        // Visible for the first half of each period: phases 0..499 show the text and 500..999 hide
        // it.
        if (blinkPhase < BLINK_PERIOD / 2) {
            bitmapFont.setScale(scale);
            int width = bitmapFont.getStringWidth("PRESS FIRE");
            // The left edge is half the screen minus half the text, so a width of 60 on a 176-wide
            // screen starts at 58.
            bitmapFont.drawString(g, -width / 2 + screenWidth / 2, y, "PRESS FIRE");
        }
    }

    public static void tickBlink(int deltaTime) {
        blinkPhase = (blinkPhase + deltaTime) % BLINK_PERIOD;
    }

    public static void setScreenClip(Graphics g) {
        g.setClip(0, 0, 176, 208);
    }

    public static void drawCentered(Graphics g, String text, int y, int screenWidth, byte scale) {
        bitmapFont.setScale(scale);
        int width = bitmapFont.getStringWidth(text);
        bitmapFont.drawString(g, -width / 2 + screenWidth / 2, y, text);
    }

    public static void drawRightAligned(Graphics g, String text, int rightEdge, int y, byte scale) {
        bitmapFont.setScale(scale);
        bitmapFont.drawString(g, rightEdge - bitmapFont.getStringWidth(text), y, text);
    }

    public static void drawMenu(Graphics g, String[] items, int x, int y, int selected) {
        for (int i = 0; i < items.length; i++) {
            // Unselected items get this fixed swatch color; only the selected item takes a palette
            // color.
            int color = 8421504;
            if (i != selected) {
                drawText(g, items[i], x, y, (byte) 3);
            } else {
                drawText(g, items[i], x, y, (byte) 1);
                color = ImageFactory.colors[(i + 1) % ImageFactory.colors.length];
            }
            drawSwatch(g, x - 14, y, color);
            y += bitmapFont.getHeight() + 4;
        }
    }

    public static void drawWrapped(Graphics g, Font font, String text, int x, int y, int maxWidth, int bottomY, int scrollY) {
        g.setFont(font);
        // bottomY serves as the clip height and as the vertical extent of the text, not as an
        // absolute y.
        g.setClip(x, y, maxWidth, bottomY);
        int y2 = y - scrollY;
        int startX = x;
        int startY = y2;
        int newlineFlag = 0;
        int i = 0;
        while (i < text.length()) {
            // Stops once a line starts below the visible area, and restores the clip on this exit
            // too.
            if (y2 > startY + bottomY) {
                setScreenClip(g);
                return;
            }
            // Each token runs from i through the next space inclusive, so the trailing space is
            // measured and drawn with the word. With no space left, the token runs to the end of
            // the text.
            int nextSpace = text.indexOf(" ", i);
            int endIndex = nextSpace;
            if (nextSpace == -1) {
                endIndex = text.length() - 1;
            }
            int next = endIndex + 1;
            int nextNewline = text.indexOf("\n", i);
            // A newline before that space cuts the token just before the newline, skips over it,
            // and forces a line break after drawing.
            if (nextNewline != -1 && nextNewline < endIndex) {
                newlineFlag = 1;
                endIndex = nextNewline - 1;
                next = nextNewline + 1;
            }
            int stringWidth = font.substringWidth(text, i, (endIndex - i) + 1);
            // A token that would cross the right edge starts a new line; a token wider than
            // maxWidth is still drawn there and clipped.
            if (x + stringWidth > startX + maxWidth) {
                x = startX;
                y2 += font.getHeight() + 2;
            }
            g.drawSubstring(text, i, (endIndex - i) + 1, x, y2, 20);
            x += stringWidth;
            if (newlineFlag != 0) {
                x = startX;
                y2 += font.getHeight() + 2;
                newlineFlag = 0;
            }
            i = next;
        }
        setScreenClip(g);
    }

    public static void drawText(Graphics g, String text, int x, int y, byte scale) {
        bitmapFont.setScale(scale);
        bitmapFont.drawString(g, x, y, text);
    }

    public static void drawStatus(Graphics g, int top, int score, int lives, int bombs) {
        TileSet status = images.getStatusBar();
        status.drawAt(g, 0, 0, top);
        int row = top + 3;
        // Only the last five digits of the score are shown, zero-padded.
        drawFiveDigits(g, score, 3, row);
        for (int i = 0; i < 5; i++) {
            // Tile 10 fills each slot below the bomb count and tile 11 fills the rest, so with 2
            // bombs slots 0-1 show 10 and slots 2-4 show 11. Lives use tiles 12 and 13 the same
            // way.
            images.getDigits().drawAt(g, i >= bombs ? 11 : 10, 60 + (i * 10), row);
        }
        for (int i2 = 0; i2 < 5; i2++) {
            images.getDigits().drawAt(g, i2 >= lives ? 13 : 12, 126 + (i2 * 10), row);
        }
    }

    public static void drawFiveDigits(Graphics g, int value, int x, int y) {
        // Digits are peeled off from the least significant end and placed right to left at 7-pixel
        // steps, so 123 draws 0,0,1,2,3.
        for (int i = 0; i < 5; i++) {
            int digit = value % 10;
            value /= 10;
            images.getDigits().drawAt(g, digit, x + ((4 - i) * 7), y);
        }
    }

    public static void drawSprite(Graphics g, Entity entity, TileSet sheet, int anim, int cameraX, int cameraY) {
        // Only y is offset by the radius, and the offset is applied before conversion because both
        // values are fixed point.
        sheet.drawAt(g, anim, MathUtil.fromFixed(entity.getPosition().x - cameraX), MathUtil.fromFixed((entity.getPosition().y - cameraY) - entity.getRadius()));
    }

    public static void drawEdgeArrow(Graphics g, int x, int y, Entity entity, int left, int top, int right, int bottom) {
        int radius = MathUtil.fromFixed(entity.getRadius());
        int entityX = MathUtil.fromFixed(entity.getPosition().x - x);
        int entityY = MathUtil.fromFixed(entity.getPosition().y - y);
        int offscreenDirX = 0;
        int offscreenDirY = 0;
        int edgeX;
        // A margin of one radius keeps the arrow hidden until the entity is wholly out of view;
        // the arrow is then clamped to that edge.
        if (entityX < left - radius) {
            edgeX = left;
            offscreenDirX = -1;
        } else if (entityX > right + radius) {
            edgeX = right;
            offscreenDirX = 1;
        } else {
            edgeX = entityX;
        }
        int edgeY;
        if (entityY < top - radius) {
            edgeY = top;
            offscreenDirY = -1;
        } else if (entityY > bottom + radius) {
            edgeY = bottom;
            offscreenDirY = 1;
        } else {
            edgeY = entityY;
        }
        if (offscreenDirX == 0 && offscreenDirY == 0) {
            return;
        }
        // Arrow frame for each off-screen direction
        int arrowSprite;
        // Frames run clockwise from the right: 0 right, 1 down-right, 2 down, 3 down-left, 4 left,
        // 5 up-left, 6 up, 7 up-right.
        if (offscreenDirX == 0 && offscreenDirY == 1) {
            arrowSprite = 2;
        } else if (offscreenDirX == 1 && offscreenDirY == 0) {
            arrowSprite = 0;
        } else if (offscreenDirX == 1 && offscreenDirY == 1) {
            arrowSprite = 1;
        } else if (offscreenDirX == 0 && offscreenDirY == -1) {
            arrowSprite = 6;
        } else if (offscreenDirX == -1 && offscreenDirY == 0) {
            arrowSprite = 4;
        } else if (offscreenDirX == -1 && offscreenDirY == -1) {
            arrowSprite = 5;
        } else if (offscreenDirX == 1 && offscreenDirY == -1) {
            arrowSprite = 7;
        } else {
            arrowSprite = 3;
        }
        images.getArrows().drawAt(g, arrowSprite, edgeX, edgeY);
    }

    public static void drawNumber(Graphics g, int value, int x, int y, int minDigits) {
        String s = Integer.toString(value);
        int padDigits = Math.max(minDigits - s.length(), 0);
        TileSet digits = images.getDigits();
        for (int i = 0; i < padDigits; i++) {
            // 7 with minDigits 3 draws 007.
            digits.drawAt(g, 0, x, y);
            // Each digit advances x by its own tile width.
            x += digits.getTileWidth(0);
        }
        for (int j = 0; j < s.length(); j++) {
            int digit = s.charAt(j) - '0';
            digits.drawAt(g, digit, x, y);
            x += digits.getTileWidth(digit);
        }
    }

    public static void drawSwatch(Graphics g, int x, int y, int color) {
        g.setColor(0);
        // The outline covers 11 by 11 pixels, and the 9 by 9 fill sits just inside it.
        g.drawRect(x, y, 10, 10);
        g.setColor(color);
        g.fillRect(x + 1, y + 1, 9, 9);
    }
}
