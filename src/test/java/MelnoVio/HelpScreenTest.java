/*
 * Checks HelpScreen.wrapText: a line breaks at the last space that fits the width, and a "!" in
 * front of a word starts a new line with that word and is dropped from the output. Emulator.start
 * comes first so a default font exists.
 */
package MelnoVio;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class HelpScreenTest {

    @Test
    public void wrapTextWrapsAtTheWidthAndBreaksAfterAWordFollowedByAnExclamationMark() throws Exception {
        Emulator.start();
        Font font = Font.getDefaultFont();

        assertArrayEquals(new String[]{"one two", "three"},
                HelpScreen.wrapText("one two three", font, font.stringWidth("one two")));
        assertArrayEquals(new String[]{"Hello", "world again"},
                HelpScreen.wrapText("Hello !world again", font, 240));
        assertArrayEquals(new String[]{"Hello there", "world again"},
                HelpScreen.wrapText("Hello there !world again", font, 240));
    }
}
