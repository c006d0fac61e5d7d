package unnamed;

import java.util.Random;

import MelnoVio.GameScreen;
import MelnoVio.ScreenLayout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A head sprite that climbs diagonally up and right, with one tile that drops from it.
 */
public final class SpriteRow {

    public Sprite headSprite;
    public Sprite tileSprite;
    private int[] xs;
    private int[] ys;//Y position
    private int[] xPositions;//X position for column
    private int[] yPositions;//Y position for column
    private int count;
    public int speedX = 3;
    public int speedY = 1;
    /**
     * Read once at class load, so later changes to ScreenLayout are not seen here.
     */
    private static int screenWidth = ScreenLayout.width;
    private static int screenHeight = ScreenLayout.height;

    public SpriteRow() {
        count = 1;//amount of sprites in this instance
        xPositions = new int[count];
        yPositions = new int[count];
    }

    public final void createHeadSprite(final Image image, final int width, final int height) {
        headSprite = new Sprite(image, width, height);
    }

    public final void createTileSprite(final Image image, final int width, final int height) {
        tileSprite = new Sprite(image, width, height);
    }

    // Places the head sprite left of the screen at the bottom edge
    public final void reset() {
        xs = new int[GameScene.count];//initialising mem for x-pos
        ys = new int[GameScene.count];//      "     "     "     y-pos

        // fillRandomX yields horizontal values left of the screen, and fillRandomY yields vertical
        // values near the bottom.
        fillRandomX(xs);
        fillRandomY(ys);

        speedX = 5;
        speedY = 5;
        // Slot 0 is then fixed: with a 240 by 320 screen the head starts at x=-80, y=320.
        xs[0] = -screenWidth / 3;
        ys[0] = screenHeight;
        for (int i = 0; i < count; i++) {
            // Centres the tile under the head.
            xPositions[i] = xs[i] + headSprite.getWidth() / 2;
            yPositions[i] = ys[i];
        }
    }

    /**
     * ** Draw the head sprite, and then the tiles **
     */
    public final void render(final Graphics graphics) {
        headSprite.setFrame(0);
        headSprite.setPosition(xs[0], ys[0]);
        headSprite.paint(graphics);
        for (int i = 0; i < count; i++) {
            tileSprite.setFrame(0);
            tileSprite.setPosition(xPositions[i], yPositions[i]);
            tileSprite.paint(graphics);
        }
    }

    final void move() {
        for (int i = 0; i < GameScene.count; i++) {
            xs[i] += speedX;
            ys[i] -= speedY;
            // Respawns once the head rises above the banner line or passes the right edge.
            if ((ys[i] < 50 - GameScreen.bannerOffset) || (xs[i] > screenWidth)) {
                final int[] values = new int[1];
                fillRandomY(values);
                ys[i] = values[0];
                fillRandomX(values);
                xs[i] = values[0];
            }
        }
    }

    /**
     * ** Move the tiles down and restart them at the head sprite **
     */
    final void fall() {
        for (int i = 0; i < count; i++) {
            // Tiles drop 10 pixels per call.
            yPositions[i] += 10;
            //once the tile has passed the bottom of the screen
            if (yPositions[i] > screenHeight) {
                yPositions[i] = ys[i] + headSprite.getHeight();
                xPositions[i] = xs[i] + headSprite.getWidth() / 2;
            }
        }
    }

    /**
     * ** Randomly fill the array with unique co-ordinate values **
     */
    // Ensures uniqueness
    private static void fillRandomY(final int[] arr) {//value within screen height range
        // The first value is drawn from [height-50, height-1], which is 270..319 on a 320 pixel
        // screen. Each later slot uses a different, shifted band.
        final int step = screenHeight - 50;
        int min = step;
        int random = 0;
        int max = screenHeight - 100;
        boolean flag = true;//used for termination
        boolean isDuplicate = false;
        int count = 0;
        while (flag) {
            random = randomInRange(min, max);// Uses rand class to choose value

            for (int i = 0; i < arr.length; i++) {
                // Slots not yet filled are 0; no band here includes 0, so they never count as
                // duplicates.
                if (arr[i] == random) {//If there are duplicates
                    isDuplicate = true;
                    break;//exit for loop
                }

            }
            if (isDuplicate) {
                isDuplicate = false;//duplicate found, repeat
            } else {
                arr[count] = random;
                count++;
                min = max;
                max += step;
            }
            if (count > arr.length - 1) {//number of items reached
                flag = false;//exit while loop
            }
        }
    }

    private static void fillRandomX(final int[] arr) {//value between two ranges within screen width
        // Values fall in [-width+30, -width/3 - 1], which is -210..-81 for a 240 pixel width, so
        // they are always off-screen to the left.
        int min = -screenWidth + 30;
        int max = -(screenWidth / 3);
        int random = 0;
        boolean flag = true;//used for termination
        boolean isDuplicate = false;
        int count = 0;
        while (flag) {
            random = randomInRange(min, max);
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == random) {//If there are duplicates
                    isDuplicate = true;
                    break;//exit for loop
                }
            }
            if (isDuplicate) {
                isDuplicate = false;//duplicate found, repeat
            } else {
                arr[count++] = random;
            }
            if (count > arr.length - 1) {//number of items reached
                flag = false;//exit while loop
            }
        }
    }

    /**
     * Returns min plus a value below |max - min|. When max equals min, the modulo by zero throws
     * ArithmeticException.
     */
    private static int randomInRange(final int min, final int max) {
        //Returns a random value starting at min, offset by less than (max - min)
        return min + Math.abs(new Random().nextInt()) % (max - min);

    }
}
