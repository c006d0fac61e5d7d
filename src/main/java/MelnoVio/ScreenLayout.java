package MelnoVio;

/**
 * The screen size that the layout of every screen and sprite assumes.
 */
public final class ScreenLayout {

    public static int width = 240;
    public static int height = 320;
}
