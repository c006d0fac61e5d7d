/*
 * Tests GameScene.checkCollisions directly on the running game's scene. The @Before parks every
 * formation sprite and the bullet far off screen, each at its own x so none overlap, and the plane
 * further out, so each test moves only the sprites it needs and sets phase by hand. The cases show
 * phase choosing the active formation: A in 0 to 249, B in 250 to 499, C in 500 to 749 and D in
 * 750 to 999; A and B are collected by the plane, C and D shot by the bullet, and in its own
 * window any of them costs a life on touching the plane.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

import MelnoVio.Emulator;
import MelnoVio.GameScreen;

public class GameSceneTest {

    private GameScene scene;

    /** Starts a new game and moves every sprite apart, far off the screen. */
    @Before
    public void newGame() throws Exception {
        Emulator.newGame();
        scene = Emulator.scene(Emulator.start());
        Sprite[] sprites = {scene.coinSetA[0].sprite, scene.coinSetB[0].sprite, scene.coinSetC[0].headSprite,
            scene.coinSetC[0].tileSprite, scene.coinSetD[0].sprite, scene.coinSetD[0].markerSprite, GameScreen.bulletSprite};
        for (int i = 0; i < sprites.length; i++) {
            // x runs -1000, -2000 and so on down to -7000, so no two parked sprites overlap.
            sprites[i].setPosition(-1000 * (i + 1), -1000);
        }
        // The frame reset leaves the plane on, as Paddle.paint sets it.
        GameScreen.planeSprite.setFrame(scene.plane.frame);
        // At -9000 the plane lies past every parked sprite.
        GameScreen.planeSprite.setPosition(-9000, -1000);
    }

    /**
     * Runs one collision check at the given phase and returns the score it added.
     */
    private double scoreAt(int phase) {
        double before = GameScreen.score;
        scene.phase = phase;
        scene.checkCollisions();
        return GameScreen.score - before;
    }

    /** Whether a collision at this phase cost a life, which puts the plane back in the centre. */
    private boolean hurtsAt(int phase) {
        scene.plane.left = 0;
        scene.phase = phase;
        scene.checkCollisions();
        return scene.plane.left != 0;
    }

    @Test
    public void eachFormationScoresOnlyInItsPhaseWindow() {
        // Sets A and B are collected by the plane when within 2 px horizontally.
        scene.coinSetA[0].sprite.setPosition(50, 60);
        // The plane's y is 140 below the coin, so the pickup depends on x alone: 51 against 50
        // here, 51 against 52 for set B.
        GameScreen.planeSprite.setPosition(51, 200);
        assertEquals(1, scoreAt(0), 0);
        assertEquals(0, scoreAt(250), 0);
        scene.coinSetA[0].sprite.setPosition(-1000, -1000);

        scene.coinSetB[0].sprite.setPosition(52, 60);
        assertEquals(1, scoreAt(499), 0);
        assertEquals(0, scoreAt(249), 0);
        scene.coinSetB[0].sprite.setPosition(-2000, -1000);

        // Sets C and D are shot.
        GameScreen.planeSprite.setPosition(-9000, -1000);
        scene.coinSetC[0].headSprite.setPosition(100, 100);
        // The bullet at (110,110) overlaps the head at (100,100); the plane is parked again so
        // only the shot can score.
        GameScreen.bulletSprite.setPosition(110, 110);
        assertEquals(1, scoreAt(500), 0);
        assertEquals(0, scoreAt(750), 0);
        scene.coinSetC[0].headSprite.setPosition(-3000, -1000);

        // Set D's sprite takes the same spot, where the bullet still waits.
        scene.coinSetD[0].sprite.setPosition(100, 100);
        assertEquals(1, scoreAt(999), 0);
        assertEquals(0, scoreAt(749), 0);
    }

    @Test
    public void eachFormationHurtsOnlyInItsPhaseWindow() {
        // Level, as the ticker leaves it with no key held.
        GameScreen.planeSprite.setFrame(2);
        GameScreen.planeSprite.setPosition(100, 200);
        // Each row: a sprite, a phase inside its window where touching the plane costs a life, and
        // one outside where it does not.
        Object[][] hurting = {
            {scene.coinSetA[0].sprite, 0, 250},
            {scene.coinSetB[0].sprite, 250, 500},
            {scene.coinSetC[0].headSprite, 500, 499},
            {scene.coinSetC[0].tileSprite, 749, 750},
            {scene.coinSetD[0].sprite, 750, 0},
            {scene.coinSetD[0].markerSprite, 999, 500},
        };
        for (Object[] row : hurting) {
            Sprite sprite = (Sprite) row[0];
            int x = sprite.getX();
            // (105,205) overlaps the plane at (100,200).
            sprite.setPosition(105, 205);
            assertTrue(hurtsAt((Integer) row[1]));
            assertFalse(hurtsAt((Integer) row[2]));
            // Back to its own x, so the rows stay apart.
            sprite.setPosition(x, -1000);
        }
    }

    @Test
    public void atZeroLivesTheGameEndsAndABetterScoreIsTheNextGamesBest() throws Exception {
        GameScreen.bestScore = 0;
        GameScreen.planeSprite.setPosition(50, 60);
        scene.coinSetA[0].sprite.setPosition(50, 60);
        // With set A on the plane at phase 100, each check adds 1 to the score and costs a life;
        // the game is still running before each of the five checks and over after the fifth.
        for (int hit = 1; hit <= 5; hit++) {
            assertFalse(GameScreen.gameOver);
            scene.phase = 100;
            scene.checkCollisions();
        }
        assertTrue(GameScreen.gameOver);
        assertFalse(GameScreen.menuActive);
        // Game over resets phase to 0 and has already stored the score as "5.0".
        assertEquals(0, scene.phase);
        assertEquals(5, GameScreen.score, 0);
        assertEquals("5.0", Preferences.get("MAXscore"));

        // Back then fire starts the next game, which takes the stored 5 as its best and restarts
        // the score at 0.
        Emulator.press(-7, -5);

        assertEquals(5, GameScreen.bestScore, 0);
        assertEquals(0, GameScreen.score, 0);
        assertFalse(GameScreen.gameOver);
    }
}
