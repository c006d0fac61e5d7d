package MelnoVio;

import javax.microedition.lcdui.Image;

/**
 * Image helpers shared by the screens, and the back button drawn in the bottom-right corner.
 */
public final class ImageUtil {

    public static Image cornerImage;

    static {
        try {
            cornerImage = Image.createImage("/res/back.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nearest-neighbour scaling that keeps the alpha channel.
     */
    public static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
