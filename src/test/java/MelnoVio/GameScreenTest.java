/*
 * Drives the running GameScreen through its key, pointer, size and visibility callbacks and checks
 * the static state they change. All tests share the one emulator from Emulator.start, and @Before
 * only starts a new game, so statics such as score, state and bestScore carry over between tests
 * unless a test sets them. Preferences go to the emulator's in-memory record stores.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import unnamed.AdManager;
import unnamed.GameScene;
import unnamed.Preferences;

public class GameScreenTest {

    private GameScreen screen;

    @Before
    public void newGame() throws Exception {
        screen = Emulator.start();
        Emulator.newGame();
    }

    /** Where the game's own repaint, every 10 ms, last drew the plane. */
    private int planeX() {
        return GameScreen.planeSprite.getX();
    }

    @Test
    public void fireEndsTheIntroThenStartsPlayAndTheArrowsSteerThePlane() throws Exception {
        // The first fire only requests a start; the second activates play.
        screen.keyPressed(-5);
        assertTrue(GameScreen.startRequested);
        assertFalse(GameScreen.menuActive);

        screen.keyPressed(-5);
        assertTrue(GameScreen.menuActive);
        GameScene scene = Emulator.scene(screen);
        // The plane starts centred: its left edge is 120, half the 240-px screen, minus half its
        // width.
        Emulator.waitFor(() -> planeX() == 120 - GameScreen.planeSprite.getWidth() / 2);

        // Holding left (-3) lets the repaint timer move the plane until it stops at x 0; right
        // (-4) stops at 240 minus its width.
        screen.keyPressed(-3);
        Emulator.waitFor(() -> planeX() <= 0);
        screen.keyReleased(-3);
        assertFalse(screen.leftPressed);
        screen.keyPressed(-4);
        Emulator.waitFor(() -> planeX() >= 240 - GameScreen.planeSprite.getWidth());
        screen.keyReleased(-4);

        // By then the phase has advanced past 20.
        assertTrue(scene.phase > 20);
    }

    @Test
    public void hidingPausesTheGameAndFireResumesIt() {
        screen.keyPressed(-5);
        screen.keyPressed(-5);
        assertTrue(GameScreen.menuActive);

        // Calling hideNotify directly clears menuActive; a single fire restores it.
        screen.hideNotify();
        assertFalse(GameScreen.menuActive);

        screen.keyPressed(-5);
        assertTrue(GameScreen.menuActive);
    }

    @Test
    public void upAndDownWrapThroughTheBannerSlotsAndFireOnASlotOpensTheAd() throws Exception {
        List<String> messages = new Vector<>();
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        // Three slots, 0 to 2, wrapping both ways: up from 1 gives 0, 2, 1 and down then gives 2,
        // 0, 1, 2.
        int[] up = {0, 2, 1};
        for (int expected : up) {
            screen.keyPressed(-1);
            assertEquals(expected, screen.selectedItem);
        }
        assertTrue(GameScreen.menuActive);
        int[] down = {2, 0, 1, 2};
        for (int expected : down) {
            screen.keyPressed(-2);
            assertEquals(expected, screen.selectedItem);
        }
        assertFalse(GameScreen.menuActive);

        // Fire on the selected slot opens the top ad's link, which the emulator reports as a
        // Message ending in AdManager.topUrl, hence the listener.
        screen.keyPressed(-5);

        Emulator.waitFor(() -> messages.stream().anyMatch(text -> text.endsWith(AdManager.topUrl)));
    }

    @Test
    public void backLeadsToThePlayScreenWhoseFireStartsANewGame() {
        // A nonzero score lets the check after fire show that the new game reset it to 0.
        GameScreen.score = 7;
        screen.keyPressed(-7);
        assertEquals(GameScreen.STATE_PLAY, GameScreen.state);

        screen.keyPressed(-5);
        assertEquals(GameScreen.STATE_MENU, GameScreen.state);
        assertEquals(0, GameScreen.score, 0);

        // The bottom-right pixel of the 240×320 screen; from the menu state this tap gives
        // STATE_PLAY again.
        screen.pointerReleased(239, 319);
        assertEquals(GameScreen.STATE_PLAY, GameScreen.state);
    }

    @Test
    public void anotherScreenSizeIgnoresKeysUntilTheSizeComesBack() {
        // In landscape the screen ignores fire; the finally restores portrait so later tests on
        // the shared screen are not affected.
        screen.sizeChanged(320, 240);
        try {
            screen.keyPressed(-5);
            assertFalse(GameScreen.startRequested);
        } finally {
            screen.sizeChanged(240, 320);
        }
        screen.keyPressed(-5);
        assertTrue(GameScreen.startRequested);
    }

    @Test
    public void startGameReadsTheStoredBestAndKeepsItWhenUnreadable() throws Exception {
        // An empty stored best reads as 0, "12.0" parses to 12, and text that does not parse
        // leaves the previous 12 in place.
        Preferences.set("MAXscore", "");
        GameScreen.bestScore = 9;
        Emulator.newGame();
        assertEquals(0, GameScreen.bestScore, 0);

        Preferences.set("MAXscore", "12.0");
        Emulator.newGame();
        assertEquals(12, GameScreen.bestScore, 0);

        Preferences.set("MAXscore", "twelve");
        Emulator.newGame();
        assertEquals(12, GameScreen.bestScore, 0);
    }

    @Test
    public void gameOverStoresOnlyAStrictlyBetterScore() throws Exception {
        Preferences.set("MAXscore", "12.0");
        Emulator.newGame();
        // An equal score keeps "12.0"; only 13 replaces it, stored as "13.0" and copied to
        // bestScore.
        GameScreen.score = 12;
        screen.gameOver();
        assertEquals("12.0", Preferences.get("MAXscore"));

        GameScreen.score = 13;
        screen.gameOver();
        assertEquals("13.0", Preferences.get("MAXscore"));
        assertEquals(13, GameScreen.bestScore, 0);
    }

    @Test
    public void everyThirdGameOverAsksToRateTheGameThenReturnsToIt() throws Exception {
        // The game-over count lives in the MIDlet for the whole JVM and earlier tests add to it,
        // but any three consecutive counts hold exactly one multiple of three, so exactly one
        // alert is expected.
        Display display = Display.getDisplay(Emulator.midlet());
        int asked = 0;
        for (int i = 0; i < 3; i++) {
            screen.gameOver();
            if (display.getCurrent() instanceof Alert) {
                asked++;
                // The player dismisses it with its OK command.
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, display.getCurrent());
                // The alert was shown with the screen as its next displayable; waiting for it
                // keeps the next gameOver from running while the alert is still current.
                Emulator.waitFor(() -> display.getCurrent() == screen);
            }
        }
        assertEquals(1, asked);
    }
}
