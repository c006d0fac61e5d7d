/*
 * Checks the start sequence on the shared emulator: the help state comes first, and the right soft
 * key (-7) moves to the menu state with play neither active nor requested.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {

    @Test
    public void theDisclaimerShowsFirstAndTheRightSoftKeyLeavesItForTheIntro() throws Exception {
        GameScreen screen = Emulator.start();
        assertEquals(GameScreen.STATE_HELP, GameScreen.state);

        screen.keyPressed(-7);

        assertEquals(GameScreen.STATE_MENU, GameScreen.state);
        assertFalse(GameScreen.menuActive);
        assertFalse(GameScreen.startRequested);
    }
}
