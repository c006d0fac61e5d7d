package MelnoVio;

import java.util.TimerTask;

/**
 * Repaints the game screen on every tick of GameScreen's timer.
 */
final class GameTimerTask extends TimerTask {

    private GameScreen game;

    GameTimerTask(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        this.game.refresh();
    }
}
