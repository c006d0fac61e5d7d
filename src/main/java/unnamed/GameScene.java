/*
 * Runs one play scene: a paddle called plane, a score board, and four formations of count coin
 * sprites each. reset restores five lives and sets phase to 0. It also starts at most one Timer,
 * which runs a GameTicker every 50 ms. checkCollisions awards score and removes lives only for the
 * formation whose phase window is active. render draws the score text, the life bar, the plane and
 * the formation chosen by drawnFormation. Sprites must be loaded before reset, because
 * SpriteRow.reset reads its head sprite's width.
 */
package unnamed;

import MelnoVio.ApplicationMidlet;
import MelnoVio.GameScreen;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Holds four coin formations. phase selects which formation can score or hurt, in windows of 250
 * ticks, and drawnFormation selects which one is drawn.
 */
public final class GameScene {

    /**
     * Source of the images and sprites, the score, bannerOffset and the game-over and menu flags
     * that this scene reads and writes.
     */
    GameScreen game;
    /**
     * Created on the first startTimer call and never cancelled in this class, so it keeps running
     * across resets.
     */
    private Timer spawnTimer;
    public Paddle plane;
    SpriteStream[] coinSetA;
    SpriteWave[] coinSetB;
    SpriteRow[] coinSetC;
    SpriteSwarm[] coinSetD;
    /**
     * Sprites per formation. The constructor sizes the four arrays from it, so it has to match
     * when reset and the loops run later.
     */
    public static int count = 1;
    public int drawnFormation;
    public int phase;
    private ScoreBoard scoreBoard;
    private boolean frameDrawn;
    /**
     * Set to 5 by reset. The life bar draws 10 pixels per life, so 5 lives fill its 50-pixel
     * outline exactly.
     */
    private int life;

    /**
     * Only builds the objects. Call loadSprites before reset, because reset reaches
     * SpriteRow.reset, which needs headSprite.
     */
    public GameScene(final GameScreen screen, final ApplicationMidlet midlet) {
        game = screen;
        coinSetA = new SpriteStream[count];
        coinSetB = new SpriteWave[count];
        coinSetC = new SpriteRow[count];
        coinSetD = new SpriteSwarm[count];
        plane = new Paddle(this);
        scoreBoard = new ScoreBoard();
        for (int i = 0; i < count; i++) {
            coinSetA[i] = new SpriteStream();
            coinSetB[i] = new SpriteWave();
            coinSetC[i] = new SpriteRow();
            coinSetD[i] = new SpriteSwarm();
        }

    }

    /**
     * startTimer runs once per sprite in each of the four loops, but only the first call creates
     * the timer, so one GameTicker schedule exists.
     */
    public final void reset() {
        life = 5;
        frameDrawn = false;
        plane.reset();
        scoreBoard.reset();
        phase = 0;
        for (int i = 0; i < count; i++) {
            coinSetA[i].reset();
            startTimer();
        }
        for (int i = 0; i < count; i++) {
            coinSetB[i].reset();
            startTimer();
        }
        for (int i = 0; i < count; i++) {
            coinSetC[i].reset();
            startTimer();
        }
        for (int i = 0; i < count; i++) {
            coinSetD[i].reset();
            startTimer();
        }

    }

    /**
     * The enemy image is cut into frames one fifth of its width. The alternate bullet image is
     * used whole as the marker or tile sprite.
     */
    public final void loadSprites() {

        for (int i = 0; i < count; i++) {
            coinSetA[i].loadSprite(game.enemyImage, game.enemyImage.getWidth() / 5, game.enemyImage.getHeight());
            coinSetA[i].loadMarker(game.altBulletImage, game.altBulletImage.getWidth(), game.altBulletImage.getHeight());
            coinSetB[i].loadSprite(game.enemyImage, game.enemyImage.getWidth() / 5, game.enemyImage.getHeight());
            coinSetB[i].loadMarker(game.altBulletImage, game.altBulletImage.getWidth(), game.altBulletImage.getHeight());
            coinSetC[i].createHeadSprite(game.enemyImage, game.enemyImage.getWidth() / 5, game.enemyImage.getHeight());
            coinSetC[i].createTileSprite(game.altBulletImage, game.altBulletImage.getWidth(), game.altBulletImage.getHeight());
            coinSetD[i].loadSprite(game.enemyImage, game.enemyImage.getWidth() / 5, game.enemyImage.getHeight());
            coinSetD[i].loadMarker(game.altBulletImage, game.altBulletImage.getWidth(), game.altBulletImage.getHeight());
        }
        scoreBoard.refresh();
        scoreBoard.layout();
    }

    /**
     * First run after 50 ms, then every 50 ms.
     */
    public final void startTimer() {
        if (spawnTimer == null) {
            spawnTimer = new Timer();
            spawnTimer.schedule(new GameTicker(this), 50, 50);
        }
    }

    /**
     * Draws the score board first, then the score and life text in black, the life bar outline,
     * and the red fill.
     */
    public final void render(final Graphics g) {
        scoreBoard.render(g);
        g.setColor(0, 0, 0);
        // Text moves up by bannerOffset together with the bar below.
        g.drawString("Score:" + (int) game.score, 0, 50 - game.bannerOffset + Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString("Life:" + life, 190, 50 - game.bannerOffset + Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        // Life bar
        g.drawRect(game.screenWidth - 60, 55 - game.bannerOffset, 50, 5);
        g.setColor(0xff0000);
        // Fill width is 10 × life: 3 lives give 30 of the 50 pixels.
        g.fillRect(game.screenWidth - 60, 55 - game.bannerOffset, 10 * life, 5);

        // Red is still the current colour when the plane and the coins are painted.
        plane.paint(g);
        frameDrawn = false;
        System.out.println("---randomvalue" + drawnFormation);
        for (int i = 0; i < count; i++) {

            // Values outside 0 to 3 draw set B.
            switch (drawnFormation) {
                case 0:
                    coinSetA[i].paint(g);
                    break;
                case 1:
                    coinSetB[i].paint(g);
                    break;
                case 2:
                    coinSetC[i].render(g);
                    break;
                case 3:
                    coinSetD[i].paint(g);
                    break;
                default:
                    coinSetB[i].paint(g);
                    break;
            }
        }
    }

    /**
     * Both indices advance together, so they are always equal, and the loop runs min(plane.count,
     * count) times. Windows are: phase 0-249 set A, 250-499 B, 500-749 C, 750-999 D.
     */
    public final void checkCollisions() {
        int bulletIndex = 0;
        for (int coinIndex = 0; (coinIndex < plane.count) && (bulletIndex < count); coinIndex++, bulletIndex++) {
            // Sets A and B score on horizontal distance alone: plane x 100 and coin x 101 differ
            // by 1, which is under 2, so the score goes up and that coin is reset.
            if ((Math.abs(game.planeSprite.getX() - coinSetA[coinIndex].sprite.getX())) < 2 && (phase >= 0 && phase < 250)) {
                game.score += 1;
                System.out.println("---------------------collide with coin");
                coinSetA[bulletIndex].reset();
            }
            if ((Math.abs(game.planeSprite.getX() - coinSetB[coinIndex].sprite.getX())) < 2 && (phase >= 250 && phase < 500)) {
                game.score += 1;
                System.out.println("---------------------collide with mycoin2");
                coinSetB[bulletIndex].reset();
            }
            // Sets C and D score only when game.bulletSprite touches them at pixel level.
            if (game.bulletSprite.collidesWith(coinSetC[bulletIndex].headSprite, true) && (phase >= 500 && phase < 750)) {
                game.score += 1;
                System.out.println("---------------------collide with mycoin3");
                coinSetC[bulletIndex].reset();
            }
            if (game.bulletSprite.collidesWith(coinSetD[bulletIndex].sprite, true) && (phase >= 750 && phase < 1000)) {
                game.score += 1;
                System.out.println("---------------------collide with mycoin4");
                coinSetD[bulletIndex].reset();
            }
            // Every damaging hit costs one life and resets the plane. At zero lives the game ends
            // and the scene resets itself.
            if (coinSetC[bulletIndex].tileSprite.collidesWith(game.planeSprite, true) && (phase >= 500 && phase < 750)) {
                life--;
                plane.reset();
                System.out.println("------------------game over------im 3rd coin");
                // life is tested right after each decrement, so it reaches zero here. reset then
                // brings it back to 5 before any later check in the same pass.
                if (life == 0) {
                    game.menuActive = false;
                    game.startRequested = false;
                    game.gameOver();
                    reset();
                }
            }
            if (coinSetD[bulletIndex].markerSprite.collidesWith(game.planeSprite, true) && (phase >= 750 && phase < 1000)) {
                life--;
                plane.reset();
                System.out.println("------------------game over--------im 4th coin");
                if (life == 0) {
                    game.menuActive = false;
                    game.startRequested = false;
                    game.gameOver();
                    reset();
                }
            }
            // Touching a set A or B coin in its window also costs a life, so one pass can both
            // score from that coin and take damage from it.
            if (game.planeSprite.collidesWith(coinSetA[bulletIndex].sprite, true) && (phase >= 0 && phase < 250)) {
                life--;
                System.out.println("--------------------collision+movement+coin");
                plane.reset();
                if (life == 0) {
                    game.menuActive = false;
                    game.startRequested = false;
                    game.gameOver();
                    reset();
                }
            }
            if (game.planeSprite.collidesWith(coinSetB[bulletIndex].sprite, true) && (phase >= 250 && phase < 500)) {
                life--;
                System.out.println("--------------------collision+movement+mycoin2");
                plane.reset();
                if (life == 0) {
                    game.menuActive = false;
                    game.startRequested = false;
                    game.gameOver();
                    reset();
                }
            }
            if (game.planeSprite.collidesWith(coinSetC[bulletIndex].headSprite, true) && (phase >= 500 && phase < 750)) {
                life--;
                System.out.println("--------------------collision+movement+mycoin3");
                plane.reset();
                if (life == 0) {
                    game.menuActive = false;
                    game.startRequested = false;
                    game.gameOver();
                    reset();
                }
            }
            if (game.planeSprite.collidesWith(coinSetD[bulletIndex].sprite, true) && (phase >= 750 && phase < 1000)) {
                life--;
                System.out.println("--------------------collision+movement");
                plane.reset();
                if (life == 0) {
                    game.menuActive = false;
                    game.startRequested = false;
                    game.gameOver();
                    reset();
                }
            }
        }
    }
}
