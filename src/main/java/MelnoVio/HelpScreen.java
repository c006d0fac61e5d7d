/*
 * Shows a fixed disclaimer text. drawText re-wraps it with wrapText on each paint, shifts it by
 * the canvas's scrollOffset, and adds yellow banner markers and the bottom-right corner image. Key
 * and pointer handlers either set the shared GameScreen.state back to the menu or open AdManager's
 * bottom ad URL through the midlet. setScreenSize replaces the ScreenLayout defaults with the
 * dimensions GameScreen passes.
 */
package MelnoVio;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class HelpScreen {

    private GameScreen game;
    int screenHeight = ScreenLayout.height;
    private int screenWidth = ScreenLayout.width;
    private int lineIndex;
    private int lineY;
    private String helpText = "This app is for fun and entertainment. The results are for entertainment purposes only, and as such, they come with no guarantee of accuracy or usability of the information and advice contained within.";
    private String[] lines;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public HelpScreen(GameScreen game) {
        this.game = game;
    }

    final void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Text starts 55 pixels down, just below the top marker at 50, and each line advances by the
     * font height; anchor 0 places each line's top-left corner.
     */
    final void drawText(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        this.lines = wrapText(this.helpText, this.font, this.screenWidth);
        this.lineY = 55 - this.game.scrollOffset;
        this.lineIndex = 0;
        graphics.setFont(this.font);
        while (this.lineIndex < this.lines.length) {
            graphics.drawString(this.lines[this.lineIndex], 2, this.lineY, 0);
            this.lineY += this.font.getHeight();
            this.lineIndex++;
        }
        // A marker appears only for banners that have an image; the bottom one sits 2 pixels above
        // the lowest 50-pixel band.
        try {
            if (AdManager.topImage != null) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, 50 - this.game.scrollOffset, this.screenWidth, 2);
            }
            if (AdManager.bottomImage != null) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, (this.screenHeight - 50) - 2 + this.game.scrollOffset, this.screenWidth, 2);
            }
        } catch (Exception e) {
        }
        graphics.drawImage(ImageUtil.cornerImage, this.screenWidth - ImageUtil.cornerImage.getWidth(), this.screenHeight - ImageUtil.cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * -7 returns to the menu and -5 opens the bottom ad URL; a failed request only prints a
     * message.
     */
    protected final void handleKey(int keyCode) {
        if (keyCode == -7) {
            GameScreen.state = GameScreen.STATE_MENU;
        } else if (keyCode == -5) {
            try {
                this.game.midlet.platformRequest(AdManager.bottomUrl);
            } catch (Exception e) {
                System.out.println("Add");
            }
        }
    }

    protected final void handlePointer(int x, int y) {
        // Both ad bands act like key -5: the bottom 50-pixel band, minus the corner image's box,
        // and the top 50-pixel band. The corner box returns to the menu. The ad checks run first
        // and return.
        if (x > 0 && x < this.screenWidth && y > this.screenHeight - 50 && y < this.screenHeight - ImageUtil.cornerImage.getHeight()
                || x > 0 && x < this.screenWidth - ImageUtil.cornerImage.getWidth() && y > this.screenHeight - 50 && y < this.screenHeight) {
            handleKey(-5);
            return;
        }
        if (x > 0 && x < this.screenWidth && y > 0 && y < 50) {
            handleKey(-5);
            return;
        }
        if (x > this.screenWidth - ImageUtil.cornerImage.getWidth() && y > this.screenHeight - ImageUtil.cornerImage.getHeight()) {
            GameScreen.state = GameScreen.STATE_MENU;
        }
    }

    /**
     * Greedy wrap on single spaces: words are added while the running width, counting one space
     * width between words, stays within width, and the overflowing word starts the next line. With
     * width 50, words 30 wide and a 6-pixel space, the second word brings the total to 66, so the
     * first line holds one word. A word wider than width on an empty line is kept whole, and an
     * empty string yields an empty array.
     */
    public static String[] wrapText(String word, Font font, int width) {
        String nextLetter = "";
        String breakMark = "!";
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int startChar = 0;
        int endChar = word.indexOf(' ');
        if (endChar == -1) {
            endChar = word.length();
        }
        int lineWidth = 0;
        int spwidth = font.stringWidth(" ");
        while (endChar != -1) {
            String word2 = word.substring(startChar, endChar);
            // The break mark is seen only when the space lies more than three characters before
            // the end. For "a !b" it does not, so "!b" is treated as an ordinary word.
            if (endChar < word.length() - 3) {
                nextLetter = word.substring(endChar + 1, endChar + 2);
            } else {
                nextLetter = "";
            }
            int wordwidth = font.stringWidth(word2);
            lineWidth += wordwidth;
            if (line.length() > 0) {
                lineWidth += spwidth;
            }
            // a "!" following a word ends the line and is skipped
            if ((line.length() > 0 && lineWidth > width) || breakMark.equalsIgnoreCase(nextLetter)) {
                if (breakMark.equalsIgnoreCase(nextLetter)) {
                    if (line.length() > 0) {
                        line.append(' ');
                    }
                    line.append(word2);
                }
                result.addElement(line.toString());
                line.setLength(0);
                if (!breakMark.equalsIgnoreCase(nextLetter)) {
                    line.append(word2);
                }
                // The new line holds only the current word, or nothing after a "!" break, so its
                // width restarts at that word alone or at 0.
                lineWidth = breakMark.equalsIgnoreCase(nextLetter) ? 0 : wordwidth;
            } else {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word2);
            }
            // The only exit: after the fallback, endChar never becomes -1, so the loop ends when
            // the last word reaches the string length.
            if (endChar == word.length()) {
                break;
            }
            // Skips both the space and the mark, so in "one !two" the next word starts at "two".
            if (breakMark.equalsIgnoreCase(nextLetter)) {
                startChar = endChar + 2;
            } else {
                startChar = endChar + 1;
            }
            endChar = word.indexOf(' ', startChar);
            if (endChar == -1) {
                endChar = word.length();
            }
        }
        // Emits the words still in the buffer as the final line.
        if (line.length() > 0) {
            result.addElement(line.toString());
        }
        String[] lines2 = new String[result.size()];
        result.copyInto(lines2);
        return lines2;
    }
}
