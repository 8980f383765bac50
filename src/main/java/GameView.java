/*
 * Draws the game's non-play screens on a fixed 128×128 area: the main menu, the help text, the
 * credits and the high-score table with its three-letter name entry. start must run before any
 * painting, because it sets the size, stores the ScoreBoard and loads the images the paint methods
 * draw. Images are drawn as sprites. configureSprite sets a sprite's visible size and source
 * offset, and drawSprite clips drawing to that window so only that part of the sheet shows. The
 * score screen reads the board's scores, packed names, insertIndex and highlight, and uses letters
 * for the row being edited.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView implements GameStrings {

    /**
     * Sheet of menu entries: paintMenu shows one 32×16 frame per entry, taken at source y 16 ×
     * entry index.
     */
    public Sprite menuSprite;

    public Sprite titleSprite;

    /**
     * Letter strip read by drawLetter: one row 10 pixels high holding the glyphs side by side.
     */
    public Sprite alphaSprite;

    public Sprite arrowSprite;

    /**
     * Letter codes of the name being entered, one per position; drawn for the positions not
     * currently under the arrows.
     */
    public int[] letters = new int[3];

    public Image background;

    /**
     * drawArrow moves the arrows apart by wobble % 3 pixels, so for non-negative values they cycle
     * through 0, 1 and 2.
     */
    public int wobble;

    public Image tile;

    public int width;

    public int height;

    public pecMidlet midlet;

    /**
     * paintScores shifts the whole table by 35 pixels when mode is 3 and by 5 when it is 2; any
     * other value, such as the 1 set by start, leaves it unshifted.
     */
    public int mode;

    public int fontHeight;

    public ScoreBoard scoreBoard;

    public int selection = 0;

    public int count = 0;

    public GameView(pecMidlet midlet) {
        this.midlet = midlet;
    }

    public final void start(ScoreBoard scoreBoard) {
        this.scoreBoard = scoreBoard;
        // The size is fixed rather than read from the display, and every layout offset below is
        // computed from these two values.
        width = 128;
        height = 128;
        mode = 1;
        letters[0] = letters[1] = letters[2] = 1;
        // Height of the small system font, the same font paintHelp uses to wrap and space its
        // lines.
        fontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        loadImages();
    }

    public final void loadImages() {
        // Each image loads only while still null, so after releaseImages a second call recreates
        // the sprites and leaves background and tile alone.
        if (background == null) {
            try {
                background = Image.createImage("/images/bg.png");
            } catch (Exception ex) {
            }
        }
        // All four sprites are guarded by menuSprite alone, so they are always loaded together.
        if (menuSprite == null) {
            menuSprite = createSprite("menu");
            titleSprite = createSprite("title");
            alphaSprite = createSprite("alpha");
            arrowSprite = createSprite("arrow");
        }
        if (tile == null) {
            tile = loadImage("/images/back.png");
        }
    }

    /**
     * Drops only the four sprite references; background and tile stay loaded, and loadImages must
     * run again before the menu or score screen is painted.
     */
    public final void releaseImages() {
        menuSprite = null;
        titleSprite = null;
        alphaSprite = null;
        arrowSprite = null;
    }

    public final void paintHelp(Graphics graphics) {
        Counters rect = new Counters();
        Counters rect2 = new Counters();
        setRect(rect, 5, 5, width - 5, height - 12);
        setRect(rect2, 0, 0, width, height);
        // packRgb(96, 146, 197) gives 0x6092C5, which fills the whole screen before the tiles are
        // drawn over it.
        fillRectOf(graphics, rect2, packRgb(96, 146, 197));
        paintTiles(graphics);
        drawBorder(graphics, 5, 5, width - 10, height - 10);
        // Wrapping at width - 20, 108 pixels here, keeps text that starts at x 10 inside the
        // border drawn 5 pixels from each edge.
        Vector lines = GameState.wrapText("连续答对3题奖生命1,生命上限为9.\n[菜单]上下键选择,左软键确定.\n[游戏]方向键选择,左软键确定,右软键呼叫退出菜单.数字1234直接选择答案.", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), width - 20, "");
        graphics.setColor(0xffffff);
        for (int i = 0; i < lines.size(); i++) {
            // Row i starts at y = 12 + font height × i, so the lines sit directly under each other
            // with no extra gap.
            int y = 12 + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i;
            graphics.drawString((String)lines.elementAt(i), 10, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintCredits(Graphics graphics) {
        int x = width / 2;
        // With height 128, top is (128 - 105) / 2 = 11, and the six lines at 20-pixel steps run
        // from y 11 to y 111.
        int top = (height - 105) / 2;
        paintTiles(graphics);
        drawBorder(graphics, 5, 5, width - 10, height - 10);
        graphics.setColor(0xffffff);
        graphics.drawString(GameStrings.texts[0], x, top, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameStrings.texts[1], x, top + 20, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameStrings.texts[3], x, top + 40, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameStrings.texts[4], x, top + 60, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameStrings.texts[5], x, top + 80, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameStrings.texts[6], x, top + 100, Graphics.TOP | Graphics.HCENTER);
    }

    public final void paintMenu(Graphics graphics, int selection) {
        // With height 128, top starts at 128 / 3 - 2 = 40, and the five entries land at y 40, 57,
        // 74, 91 and 108.
        int top = height / 3 - 2;
        graphics.setColor(0, 0, 255);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0);
        // The background is bottom-aligned to the screen.
        graphics.drawImage(background, 0, height - background.getHeight(), Graphics.TOP | Graphics.LEFT);
        // (128 - 126) / 2 = 1 centres the 126-pixel-wide title.
        drawSprite(graphics, titleSprite, (width - 126) / 2, 9);
        // The 32×16 frame size is set once; inside the loop only the source row changes.
        configureSprite(menuSprite, 1, 32, 16);
        for (int i = 0; i < 5; i++) {
            configureSprite(menuSprite, 2, 0, 16 * i);
            // The selected entry is drawn 5 pixels further right than the others, at x 91 instead
            // of 86.
            if (i == selection) {
                drawSprite(graphics, menuSprite, 91, top);
            } else {
                drawSprite(graphics, menuSprite, 86, top);
            }
            top += 17;
        }
    }

    public final void paintTiles(Graphics graphics) {
        // The + 1 adds a column (and below a row) so a partial tile covers any remainder. For
        // example, a 30-pixel tile gives 128 / 30 + 1 = 5 columns, reaching 150 pixels.
        for (int x = 0; x < width / tile.getWidth() + 1; x++) {
            for (int y = 0; y < height / tile.getHeight() + 1; y++) {
                graphics.drawImage(tile, tile.getWidth() * x, tile.getHeight() * y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void drawNumber(Graphics graphics, int x, int y, int number) {
        // An anchor of 0 is treated by MIDP as TOP | LEFT.
        graphics.drawString(String.valueOf(number), x, y, 0);
    }

    private void drawArrow(Graphics graphics, int x0, int y0, int x1, int y1) {
        // The frame at source y 0 is lifted and the frame at source y 5 is lowered by this phase,
        // so the pair pulses apart as wobble advances.
        int y = wobble % 3;
        configureSprite(arrowSprite, 1, 10, 5);
        configureSprite(arrowSprite, 2, 0, 0);
        drawSprite(graphics, arrowSprite, x0, y0 - y);
        configureSprite(arrowSprite, 2, 0, 5);
        drawSprite(graphics, arrowSprite, x1, y1 + y);
    }

    private void drawLetter(Graphics graphics, int x, int y, int n) {
        // Most glyphs are 8 wide, but codes 13, 14 and 23 are 10 wide, so later offsets jump by 2.
        // For example, n = 15 starts at 96 + 10 + 10 = 116, and n = 24 at 116 + 8 × 8 + 10 = 190.
        // Codes outside 1 to 26, including 0, draw nothing.
        if (n >= 1 && n <= 12) {
            configureSprite(alphaSprite, 1, 8, 10);
            configureSprite(alphaSprite, 2, 8 * (n - 1), 0);
            drawSprite(graphics, alphaSprite, x, y);
        } else if (n == 13) {
            configureSprite(alphaSprite, 1, 10, 10);
            configureSprite(alphaSprite, 2, 96, 0);
            drawSprite(graphics, alphaSprite, x, y);
        } else if (n == 14) {
            configureSprite(alphaSprite, 1, 10, 10);
            configureSprite(alphaSprite, 2, 106, 0);
            drawSprite(graphics, alphaSprite, x, y);
        } else if (n > 14 && n < 23) {
            configureSprite(alphaSprite, 1, 8, 10);
            configureSprite(alphaSprite, 2, 116 + 8 * (n - 15), 0);
            drawSprite(graphics, alphaSprite, x, y);
        } else if (n == 23) {
            configureSprite(alphaSprite, 1, 10, 10);
            configureSprite(alphaSprite, 2, 180, 0);
            drawSprite(graphics, alphaSprite, x, y);
        } else if (n > 23 && n < 27) {
            configureSprite(alphaSprite, 1, 8, 10);
            configureSprite(alphaSprite, 2, 190 + 8 * (n - 24), 0);
            drawSprite(graphics, alphaSprite, x, y);
        }
    }

    public final void paintScores(Graphics graphics, int selected) {
		int mx = 0;
        if (mode == 3) {
            mx = 35;
        } else if (mode == 2) {
            mx = 5;
        }
        paintTiles(graphics);
        graphics.drawString("排名", 40 + mx, 11 + mx, 0);
        graphics.drawString("名字", 24 + mx, 26 + mx, 0);
        graphics.drawString("积分", 70 + mx, 26 + mx, 0);
        // Rank and score columns are drawn for all five rows, 15 pixels apart starting at y 46 +
        // mx.
        for (int i = 0; i <= 4; i++) {
            drawNumber(graphics, 8 + mx, 46 + 15 * i + mx, i + 1);
            drawNumber(graphics, 70 + mx, 46 + 15 * i + mx, scoreBoard.scores[i]);
        }
        for (int k = 0; k <= 4; k++) {
            // The row being edited is drawn below from letters[] and selected instead.
            if (k != scoreBoard.insertIndex) {
                // the stored name is three base-30 letter codes packed into one int
                int letter1 = scoreBoard.names[k] / 900;
                // Worked example: 1234 gives letter1 = 1, then 1234 - 900 = 334 gives letter2 =
                // 11, and 334 - 330 = 4 gives letter3.
                int letter2 = (scoreBoard.names[k] - letter1 * 900) / 30;
                int letter3 = (scoreBoard.names[k] - letter1 * 900) - letter2 * 30;
                drawLetter(graphics, 24 + mx, 46 + 15 * k + mx, letter1);
                drawLetter(graphics, 34 + mx, 46 + 15 * k + mx, letter2);
                drawLetter(graphics, 44 + mx, 46 + 15 * k + mx, letter3);
            }
        }
        // insertIndex 5 is the value load sets when no entry is pending. Highlight 3 selects the
        // case below that draws no arrows.
        if (scoreBoard.insertIndex == 5) {
            scoreBoard.highlight = 3;
        }
        // highlight is the letter being edited; that letter shows selected with arrows, the others
        // show letters[].
        switch (scoreBoard.highlight) {
            case 0:
                // Arrows sit 1 pixel left of the letter, 5 pixels above its row and 10 below it.
                drawArrow(graphics, 23 + mx, 46 + 15 * scoreBoard.insertIndex - 5 + mx, 23 + mx, 46 + 15 * scoreBoard.insertIndex + 10 + mx);
                drawLetter(graphics, 24 + mx, 46 + 15 * scoreBoard.insertIndex + mx, selected);
                drawLetter(graphics, 34 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[1]);
                drawLetter(graphics, 44 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[2]);
                return;
            case 1:
                drawArrow(graphics, 33 + mx, 46 + 15 * scoreBoard.insertIndex - 5 + mx, 33 + mx, 46 + 15 * scoreBoard.insertIndex + 10 + mx);
                drawLetter(graphics, 24 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[0]);
                drawLetter(graphics, 34 + mx, 46 + 15 * scoreBoard.insertIndex + mx, selected);
                drawLetter(graphics, 44 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[2]);
                return;
            case 2:
                drawArrow(graphics, 43 + mx, 46 + 15 * scoreBoard.insertIndex - 5 + mx, 43 + mx, 46 + 15 * scoreBoard.insertIndex + 10 + mx);
                drawLetter(graphics, 24 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[0]);
                drawLetter(graphics, 34 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[1]);
                drawLetter(graphics, 44 + mx, 46 + 15 * scoreBoard.insertIndex + mx, selected);
                return;
            case 3:
                drawLetter(graphics, 24 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[0]);
                drawLetter(graphics, 34 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[1]);
                drawLetter(graphics, 44 + mx, 46 + 15 * scoreBoard.insertIndex + mx, letters[2]);
                return;
        }
    }
    
    /**
     * Any exception from createImage, such as a missing resource, yields null instead of
     * propagating.
     */
    private static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (Exception ex) {
        }
        return image;
    }

    /**
     * Shifting the image by (-imageX, -imageY) puts the wanted source region at (x, y), and the
     * clip limits drawing to width × height. The old clip is restored afterwards so later drawing
     * is not cut to this window.
     */
    private static void drawClipped(Graphics graphics, Image image, int x, int y, int imageX, int imageY, int width, int height) {
		int clipX;
		int clipY;
		int clipWidth;
		int clipHeight;
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - imageX, y - imageY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final Sprite createSprite(String name) {
        // A failed load gives a Sprite built around a null image.
        return new Sprite(loadImage("/images/" + name + ".png"));
    }

    // what == 1 sets the visible size, what == 2 sets the source offset in the image
    public static void configureSprite(Sprite sprite, int what, int a, int b) {
        // Any other value of what leaves the sprite unchanged.
        if (what == 1) {
            sprite.width = a;
            sprite.height = b;
        } else if (what == 2) {
            sprite.sourceX = a;
            sprite.sourceY = b;
        }
    }

    public static void drawSprite(Graphics graphics, Sprite sprite, int x, int y) {
        drawClipped(graphics, sprite.image, x, y, sprite.sourceX, sprite.sourceY, sprite.width, sprite.height);
    }

    private static void setRect(Counters r, int a, int b, int c, int d) {
        r.x = a;
        r.y = b;
        r.width = c;
        r.height = d;
    }

    private static void fillRectOf(Graphics graphics, Counters r, int color) {
        graphics.setColor(color);
        graphics.fillRect(r.x, r.y, r.width, r.height);
    }

    private static int packRgb(int r, int g, int b) {
        // Components are expected in 0 to 255; for example (96, 146, 197) packs to 0x6092C5.
        return r << 16 | g << 8 | b;
    }

    private static void drawBorder(Graphics graphics, int x, int y, int width, int height) {
        // Draws a 0xFF17FF outline with an L-shaped mark inset 2 pixels in each corner, made of a
        // 6×3 and a 3×6 bar.
        graphics.setColor(0xff, 0x17, 0xff);
        graphics.drawRect(x, y, width, height);
        graphics.fillRect(x + 2, y + 2, 6, 3);
        graphics.fillRect(x + 2, y + 2, 3, 6);
        graphics.fillRect((x + width) - 8, y + 2, 6, 3);
        graphics.fillRect((x + width) - 5, y + 2, 3, 6);
        graphics.fillRect(x + 2, (y + height) - 5, 6, 3);
        graphics.fillRect(x + 2, (y + height) - 8, 3, 6);
        graphics.fillRect((x + width) - 8, (y + height) - 5, 6, 3);
        graphics.fillRect((x + width) - 5, (y + height) - 8, 3, 6);
    }
}
