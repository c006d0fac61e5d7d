/*
 * Stand-in for the emulator's Sprite, the one MicroEmulator class replaced here: MicroEmulator
 * 2.0.4's pixel-level collidesWith takes a frame's place in the image from the row count, where
 * its paint takes it from the column count, so every frame but the first of a one-row sheet (the
 * plane's five frames) is read outside the image and the hit throws. This class holds only the
 * members the game calls; Layer and everything else stay MicroEmulator's. It stands ahead of
 * MicroEmulator's jar on the classpath of run.sh and of the tests, and is not one of the game's
 * classes.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    private final Image image;
    private final int columns;
    private int frame;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        this.columns = image.getWidth() / frameWidth;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /** Frames run left to right, then top to bottom in the image. */
    private int frameX() {
        return frame % columns * getWidth();
    }

    private int frameY() {
        return frame / columns * getHeight();
    }

    public final void paint(Graphics g) {
        g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Whether the two frame rectangles intersect and, with pixelLevel, whether at least one pixel
     * of the overlap is not transparent in both frames.
     */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left, top, width, height);
        int[] theirs = other.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    /** This frame's pixels under the given area of the screen. */
    private int[] pixels(int left, int top, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, frameX() + left - getX(), frameY() + top - getY(), width, height);
        return rgb;
    }
}
