/*
 * Ticks a GameTicker by hand on a GameScene of its own and checks what one tick changes: the
 * plane's steering, frame and edge limits, the phase counter and formation choice, formation and
 * shot speeds, and how far the markers of the first two formations fall. tick turns
 * GameScreen.menuActive on for exactly one run and off after it. The screen, its key flags, score
 * and planeSprite are statics or objects shared with the running game, so the setup zeroes score
 * and the @After releases both keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import MelnoVio.Emulator;
import MelnoVio.GameScreen;

public class GameTickerTest {

    private GameScreen screen;
    private GameScene scene;
    private GameTicker ticker;
    private Graphics graphics;

    /** A scene of its own, set up without GameScene.reset so that no timer ticks it but the test. */
    @Before
    public void newScene() throws Exception {
        screen = Emulator.start();
        scene = new GameScene(screen, Emulator.midlet());
        // loadSprites and the individual resets set up the plane and one member of each formation
        // without GameScene.reset.
        scene.loadSprites();
        scene.plane.reset();
        scene.coinSetA[0].reset();
        scene.coinSetB[0].reset();
        scene.coinSetC[0].reset();
        scene.coinSetD[0].reset();
        ticker = new GameTicker(scene);
        graphics = Image.createImage(240, 320).getGraphics();
        GameScreen.planeSprite.setPosition(-9000, -1000);
        GameScreen.score = 0;
    }

    @After
    public void releaseKeys() {
        // Releases both keys so the shared screen is not left steering in later tests.
        screen.leftPressed = false;
        screen.rightPressed = false;
    }

    private void tick() {
        GameScreen.menuActive = true;
        ticker.run();
        GameScreen.menuActive = false;
    }

    @Test
    public void thePlaneStopsAtTheScreenEdges() {
        screen.leftPressed = true;
        scene.plane.left = 7;
        // From 7 moving left: one step of 5 gives 2, then it is clamped at 0; frame 0 is the frame
        // for steering left.
        for (int left : new int[]{2, 0, 0, 0, 0}) {
            tick();
            assertEquals(left, scene.plane.left);
        }
        assertEquals(0, scene.plane.frame);

        screen.leftPressed = false;
        screen.rightPressed = true;
        scene.plane.left = 203;
        // From 203 moving right: 208, then clamped at 210, the rightmost left edge; frame 4 is the
        // right-steering frame and frame 2 the level one with no key held.
        for (int left : new int[]{208, 210, 210, 210, 210}) {
            tick();
            assertEquals(left, scene.plane.left);
        }
        assertEquals(4, scene.plane.frame);

        screen.rightPressed = false;
        tick();
        assertEquals(2, scene.plane.frame);
    }

    @Test
    public void thePhasePicksTheFormationAndWrapsAt1000() {
        // 248 becomes 249, still formation 0; the next tick reaches 250 and formation 1. Later 998
        // becomes 999, then wraps to 0 and formation 0.
        scene.phase = 248;
        tick();
        assertEquals(0, scene.drawnFormation);
        tick();
        assertEquals(250, scene.phase);
        assertEquals(1, scene.drawnFormation);

        scene.phase = 998;
        tick();
        tick();
        assertEquals(0, scene.phase);
        assertEquals(0, scene.drawnFormation);
    }

    /**
     * Positions are read after paint, which places the sprites; the last value is the shot's y.
     */
    private int[] positions() {
        scene.coinSetA[0].paint(graphics);
        scene.coinSetB[0].paint(graphics);
        scene.coinSetC[0].render(graphics);
        scene.coinSetD[0].paint(graphics);
        return new int[]{scene.coinSetA[0].sprite.getX(), scene.coinSetB[0].sprite.getX(),
            scene.coinSetC[0].headSprite.getX(), scene.coinSetC[0].headSprite.getY(),
            scene.coinSetD[0].sprite.getX(), scene.coinSetD[0].sprite.getY(), scene.plane.drawY[0]};
    }

    private void assertMoves(int[] expected) {
        int[] before = positions();
        tick();
        int[] after = positions();
        for (int i = 0; i < expected.length; i++) {
            assertEquals("coordinate " + i, expected[i], after[i] - before[i]);
        }
    }

    @Test
    public void eachTickMovesTheFormationsAndTheShotFasterAbove20Points() {
        // Below 21 points A moves 3 right, B 3 left, C's head 5 right and 5 up, D 5 left and 5 up,
        // and the shot 25 up; at score 21 A and B move 8, C and D 7, and the shot is unchanged.
        assertMoves(new int[]{3, -3, 5, -5, -5, -5, -25});

        GameScreen.score = 21;
        assertMoves(new int[]{8, -8, 7, -7, -7, -7, -25});

        // From y 70 a single tick returns the shot to the plane: y to its top, x to its centre,
        // left plus half the sprite width.
        scene.plane.drawY[0] = 70;
        tick();
        assertEquals(scene.plane.top, scene.plane.drawY[0]);
        assertEquals(scene.plane.left + GameScreen.planeSprite.getWidth() / 2, scene.plane.drawX[0]);
    }

    @Test
    public void theFirstTwoFormationsDropMarkersThatFallAsFarAsThePlane() {
        // Lowest row where each set's marker colour appeared over 80 ticks; -1 if it never did.
        int[] lowest = {-1, -1};
        int[] pixels = new int[240 * 320];
        for (int t = 0; t < 80; t++) {
            tick();
            for (int set = 0; set < 2; set++) {
                Image frame = Image.createImage(240, 320);
                if (set == 0) {
                    scene.coinSetA[0].paint(frame.getGraphics());
                } else {
                    scene.coinSetB[0].paint(frame.getGraphics());
                }
                // Each set is painted onto a fresh frame so only its own pixels are scanned; the
                // row is the pixel index divided by 240.
                frame.getRGB(pixels, 0, 240, 0, 0, 240, 320);
                for (int i = 0; i < pixels.length; i++) {
                    // The colour of the marker image, bullet1.png
                    if ((pixels[i] & 0xffffff) == 0xff3cff) {
                        lowest[set] = Math.max(lowest[set], i / 240);
                    }
                }
            }
        }
        // Both sets' markers must reach at least the plane's top row.
        assertTrue("set A: " + lowest[0], lowest[0] >= scene.plane.top);
        assertTrue("set B: " + lowest[1], lowest[1] >= scene.plane.top);
    }
}
