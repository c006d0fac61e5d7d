/*
 * Draws the screen shown after a game and maps its input to two actions. Fire, or a tap anywhere
 * outside the corner image, sets the shared state to STATE_MENU and calls GameScreen.startGame;
 * the right soft key, or a tap on the corner image, ends the MIDlet. Taps go through handleKey, so
 * keys and pointer share one path.
 */
package MelnoVio;

import javax.microedition.lcdui.Graphics;

/**
 * Shown after leaving a game: the best score, fire or a tap for a new game, and the corner image
 * or the right soft key to leave the application.
 */
public final class PlayScreen {

    private GameScreen game;
    private ApplicationMidlet midlet;

    public PlayScreen(GameScreen game, ApplicationMidlet midlet) {
        this.game = game;
        this.midlet = midlet;
    }

    final void paint(Graphics graphics) {
        graphics.drawImage(GameScreen.playBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        int centre = this.game.screenWidth / 2;
        // The int cast drops any fraction of the best score, so a stored 12.0 shows as 12.
        graphics.drawString("Best score: " + (int) GameScreen.bestScore, centre, 100, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Fire: new game", centre, 140, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Back: exit", centre, 160, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(ImageUtil.cornerImage, this.game.screenWidth - ImageUtil.cornerImage.getWidth(), this.game.screenHeight - ImageUtil.cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Any key code other than -5 and -7 is ignored.
     */
    final void handleKey(int keyCode) {
        if (keyCode == -5) {
            GameScreen.state = GameScreen.STATE_MENU;
            this.game.startGame();
        } else if (keyCode == -7) {
            this.midlet.notifyDestroyed();
        }
    }

    final void handlePointer(int x, int y) {
        // The test is strict, so with a 240-px screen and an image w wide only x from 241 - w to
        // 239 exits; x = 240 - w starts a new game.
        if (x > this.game.screenWidth - ImageUtil.cornerImage.getWidth() && y > this.game.screenHeight - ImageUtil.cornerImage.getHeight()) {
            handleKey(-7);
        } else {
            handleKey(-5);
        }
    }
}
