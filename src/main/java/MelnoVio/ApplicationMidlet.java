package MelnoVio;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;

/**
 * The MIDlet: shows the disclaimer first, then the game, and asks for ads once per run.
 */
public final class ApplicationMidlet extends MIDlet {

    private String appId = "MelnoVio";
    private GameScreen gameScreen;
    private int gameOverCount;

    protected final void startApp() {
        if (this.gameScreen == null) {
            this.gameScreen = new GameScreen(this);
            new AdManager(this, this.appId, ScreenLayout.width, ScreenLayout.height, this.gameScreen, "other", "").loadAds();
            GameScreen.state = GameScreen.STATE_HELP;
            this.gameScreen.startGame();
        }
        Display.getDisplay(this).setCurrent(this.gameScreen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    final void goBack() {
        GameScreen.setPlayState();
    }

    /**
     * Every third game over of a run asks the player to rate the game, then returns to the game.
     */
    final void checkRateMe() {
        this.gameOverCount++;
        if (this.gameOverCount % 3 == 0) {
            Alert alert = new Alert("Rate me", "Enjoying the game? Please rate it!", null, AlertType.INFO);
            Display.getDisplay(this).setCurrent(alert, this.gameScreen);
        }
    }
}
