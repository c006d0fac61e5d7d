package unnamed;

import MelnoVio.GameScreen;
import MelnoVio.ScreenLayout;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The light strip behind the score line, showing the best score.
 */
final class ScoreBoard {

    private int top;
    private int height;
    private String bestText = "";

    final void reset() {
        refresh();
    }

    final void refresh() {
        bestText = "Best:" + (int) GameScreen.bestScore;
    }

    /**
     * Matches the score line that GameScene draws: one default font line below the top strip.
     */
    final void layout() {
        height = Font.getDefaultFont().getHeight();
        top = 50 - GameScreen.bannerOffset + height;
    }

    final void render(final Graphics g) {
        g.setColor(0xe0e0e0);
        g.fillRect(0, top, ScreenLayout.width, height);
        g.setColor(0, 0, 0);
        g.drawString(bestText, ScreenLayout.width / 2, top, Graphics.TOP | Graphics.HCENTER);
    }
}
