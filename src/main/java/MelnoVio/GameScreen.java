/*
 * Runs the menu-state canvas. The constructor scales each bitmap to ScreenLayout's size and builds
 * PlayScreen, GameScene and HelpScreen. startGame resets the session and starts a single 10 ms
 * timer. Painting and key or pointer input branch on the static state field: menu work is done
 * here, and other states are forwarded to PlayScreen or HelpScreen. Static flags (introShowing,
 * startRequested, menuActive, gameOver) plus score and bestScore are shared with other classes and
 * decide which overlay the menu shows. Ad banners arrive through the AdListener callbacks and are
 * kept in AdManager's static fields.
 */
package MelnoVio;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.AdManager;
import unnamed.GameScene;
import unnamed.Preferences;

/**
 * Canvas that owns the menu screen and hands painting and input to PlayScreen or HelpScreen by the
 * static state. While the canvas size differs from ScreenLayout it paints only a notice and
 * ignores keys and pointers.
 */
public final class GameScreen extends Canvas implements AdListener {

    /**
     * Raw best-score text read from Preferences in startGame; an empty value means no score has
     * been stored yet.
     */
    private String maxScore = "";
    public int screenHeight = ScreenLayout.height;
    public int screenWidth = ScreenLayout.width;
    /**
     * State codes compared against state; HelpScreen writes state directly to return to the menu.
     */
    public static int STATE_MENU = 1;
    public static int STATE_PLAY = 2;
    public static int STATE_HELP = 3;
    public static int state = STATE_MENU;
    /**
     * Index of the game entry in the menu; index 0 is the top ad slot and lastItemIndex + 1 the
     * bottom ad slot, so selectedItem normally runs from 0 to 2.
     */
    private int lastItemIndex = 1;
    int selectedItem = 1;
    private int firstItem;
    private int lastItem;
    /**
     * Per-slot switches, index 0 for the top slot and index 1 for the bottom slot; they fix
     * firstItem and lastItem once, in the constructor.
     */
    private static boolean[] adVisible = new boolean[]{true, true};
    /**
     * While false, paint shows only the orientation notice, and keyPressed, keyReleased,
     * pointerPressed and pointerReleased do nothing.
     */
    private boolean sizeOk;
    public static boolean startRequested = false;
    public static boolean gameOver = false;
    private static boolean introShowing = false;
    /**
     * While true, paint renders the GameScene and left/right input registers; clearing it (on
     * hide, game over, back or ad activation) lets the pause or game-over overlay appear.
     */
    public static boolean menuActive = false;
    private Image backgroundImage;
    private Image defaultAdImage;
    private static Image readyImage;
    private static Image gameOverImage;
    private static Image pauseImage;
    public static Image playBackgroundImage;
    /**
     * Banner edge shift: 15 pixels on screens shorter than 320, else 0, moving the top banner edge
     * up and the bottom one down.
     */
    public static int bannerOffset = 0;
    public static double score = 0;
    public static double bestScore = 0;
    private Timer timer;
    private HelpScreen helpScreen;
    ApplicationMidlet midlet;
    private PlayScreen playScreen;
    /**
     * Shorter and longer screen sides, handed to HelpScreen as its width and height.
     */
    private int minDimension;
    private int maxDimension;
    /**
     * Vertical shift read by HelpScreen.drawText; it moves both the help text and its banner
     * markers.
     */
    int scrollOffset;
    private Image helpImage;
    private Image bulletImage;
    public Image enemyImage;
    public Image altBulletImage;
    public Image loseImage;
    private GameScene logic;
    public static Sprite planeSprite;
    public static Sprite bulletSprite;
    /**
     * Input flags raised by moveLeft, moveRight and touches, and cleared on key or pointer
     * release.
     */
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean firePressed;
    public boolean actionPressed;

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    }

    /**
     * Only records whether the new size equals ScreenLayout; paint and the input handlers read the
     * flag.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == ScreenLayout.width && height == ScreenLayout.height) {
            this.sizeOk = true;
        } else {
            this.sizeOk = false;
        }
    }

    /**
     * Each image loads in its own try block, so an unreadable resource leaves only that field null
     * while the rest still load. Sizes are screen fractions: on 240x320, loseImage becomes
     * 200x200, the ready, pause and game-over banners 200x80, and each bullet 5x5.
     */
    public GameScreen(ApplicationMidlet midlet) {
        this.minDimension = 0;
        this.maxDimension = 0;
        this.sizeOk = true;
        setFullScreenMode(true);
        if (this.screenHeight < 320) {
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            bannerOffset = 15;
        } else {
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
            bannerOffset = 0;
        }
        if (this.screenWidth < this.screenHeight) {
            this.minDimension = this.screenWidth;
            this.maxDimension = this.screenHeight;
        } else {
            this.minDimension = this.screenHeight;
            this.maxDimension = this.screenWidth;
        }
        this.midlet = midlet;
        this.playScreen = new PlayScreen(this, midlet);
        this.logic = new GameScene(this, midlet);
        this.helpScreen = new HelpScreen(this);
        try {
            this.loseImage = ImageUtil.scale(Image.createImage("/res/lost.png"), (int) (0.8333333333333334 * this.screenWidth), (int) (0.625 * this.screenHeight));
        } catch (Exception e) {
        }
        try {
            playBackgroundImage = ImageUtil.scale(Image.createImage("/res/item/background/bg.png"), this.screenWidth, this.screenHeight);
        } catch (Exception e) {
        }
        try {
            this.helpImage = ImageUtil.scale(Image.createImage("/res/item/background/help.png"), this.screenWidth, this.screenHeight);
        } catch (Exception e) {
        }
        try {
            readyImage = ImageUtil.scale(Image.createImage("/res/item/decorator/ready.png"), (int) (0.8333333333333334 * this.screenWidth), (int) (0.25 * this.screenHeight));
        } catch (Exception e) {
        }
        try {
            gameOverImage = ImageUtil.scale(Image.createImage("/res/item/decorator/gameover.png"), (int) (0.8333333333333334 * this.screenWidth), (int) (0.25 * this.screenHeight));
        } catch (Exception e) {
        }
        try {
            pauseImage = ImageUtil.scale(Image.createImage("/res/item/decorator/pause.png"), (int) (0.8333333333333334 * this.screenWidth), (int) (0.25 * this.screenHeight));
        } catch (Exception e) {
        }
        try {
            this.defaultAdImage = ImageUtil.scale(Image.createImage("/res/add.png"), this.screenWidth, 50);
        } catch (Exception e) {
        }
        try {
            this.backgroundImage = ImageUtil.scale(Image.createImage("/res/item/background/bg.png"), this.screenWidth, this.screenHeight);
        } catch (Exception e) {
        }
        try {
            this.bulletImage = ImageUtil.scale(Image.createImage("/res/item/gameObjects/bullet.png"), (int) (this.screenWidth * 0.02083333333333333d), (int) (this.screenHeight * 0.015625d));
        } catch (Exception e) {
        }
        try {
            this.altBulletImage = ImageUtil.scale(Image.createImage("/res/item/gameObjects/bullet1.png"), (int) (this.screenWidth * 0.02083333333333333d), (int) (this.screenHeight * 0.015625d));
        } catch (Exception e) {
        }
        // These calls must follow the construction of logic, because loadEnemyImage ends with
        // logic.loadSprites().
        loadPlaneSprite();
        loadEnemySprite();
        loadEnemyImage();
        // The shorter side becomes the help width, so a 320x240 layout still wraps text to 240
        // pixels.
        this.helpScreen.setScreenSize(this.minDimension, this.maxDimension);
        // The whole bullet image serves as the sprite's single frame.
        this.bulletSprite = new Sprite(this.bulletImage, this.bulletImage.getWidth(), this.bulletImage.getHeight());
        this.sizeOk = true;
        // With both slots shown, firstItem is 0 and lastItem 2, so up/down cycles 0, 1, 2; with
        // neither shown, selection stays on 1.
        if (adVisible[0]) {
            this.firstItem = 0;
        } else {
            this.firstItem = 1;
        }
        if (adVisible[1]) {
            this.lastItem = this.lastItemIndex + 1;
        } else {
            this.lastItem = this.lastItemIndex;
        }
    }

    /**
     * Resets input and overlay flags so the intro help image shows first, restores bestScore from
     * Preferences, zeroes score, and resets GameScene before starting its timer.
     */
    final void startGame() {
        this.leftPressed = false;
        this.rightPressed = false;
        this.firePressed = false;
        this.actionPressed = false;
        startRequested = false;
        gameOver = false;
        this.selectedItem = 1;
        introShowing = true;
        menuActive = false;
        this.maxScore = Preferences.get("MAXscore");
        if (this.maxScore.length() == 0) {
            bestScore = 0.0d;
        } else {
            // A stored value that fails to parse leaves bestScore unchanged.
            try {
                bestScore = Double.parseDouble(this.maxScore);
            } catch (Exception e) {
            }
        }
        score = 0.0d;
        this.logic.reset();
        // The timer is created once per canvas and reused on later starts, so GameTimerTask runs
        // every 10 ms from 10 ms after the first start.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new GameTimerTask(this), 10, 10);
        }
        this.logic.startTimer();
    }

    /**
     * With menuActive cleared, the next menu paint shows the pause overlay instead of the running
     * scene, unless the intro, ready or game-over overlay takes priority.
     */
    protected final void hideNotify() {
        super.hideNotify();
        menuActive = false;
    }

    private void loadPlaneSprite() {
        // Each of the five frames is an eighth of the screen width: on 240x320 the sheet scales to
        // 150x25 and each frame is 30x25.
        int frameWidth = (int) (this.screenWidth * 0.125d);
        try {
            // the sheet holds five frames side by side
            Image image = ImageUtil.scale(Image.createImage("/res/item/gameObjects/plane.png"), frameWidth * 5, (int) (this.screenHeight * 0.078125d));
            this.planeSprite = new Sprite(image, image.getWidth() / 5, image.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadEnemySprite() {
        int frameWidth = (int) (this.screenWidth * 0.125d);
        try {
            Image image = ImageUtil.scale(Image.createImage("/res/item/gameObjects/Enemy.png"), frameWidth * 5, (int) (this.screenHeight * 0.078125d));
            new Sprite(image, image.getWidth() / 5, image.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadEnemyImage() {
        int frameWidth = (int) (this.screenWidth * 0.125d);
        try {
            // Scaled to the same five-frame sheet size as the plane.
            this.enemyImage = ImageUtil.scale(Image.createImage("/res/item/gameObjects/Enemy.png"), frameWidth * 5, (int) (this.screenHeight * 0.078125d));
        } catch (IOException e) {
            System.out.println("Exception in loadEnemyPlane1" + e);
        }
        // Runs after the enemyImage assignment, whether or not that load succeeded.
        this.logic.loadSprites();
    }

    public final void paint(Graphics graphics) {
        // Notice lines use fixed pixel offsets from the top and are centred on the current width.
        if (!this.sizeOk) {
            menuActive = false;
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", getWidth() / 2, 55, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("is not supported", getWidth() / 2, 75, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Please switch back to", getWidth() / 2, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("previous screen orientation", getWidth() / 2, 115, Graphics.HCENTER | Graphics.TOP);
        } else {
            // The background is drawn in every state, before the state-specific layers.
            drawBackground(graphics);
            if (state == STATE_MENU) {
                if (menuActive) {
                    drawBackground(graphics);
                    this.logic.render(graphics);
                }
                // Only one overlay is drawn, chosen in this order: intro help image, ready banner,
                // pause banner, game-over banner. The pause banner needs startRequested,
                // menuActive and gameOver all false.
                if (introShowing) {
                    graphics.drawImage(this.helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                } else if (startRequested) {
                    graphics.drawImage(readyImage, this.screenWidth / 2, (this.screenHeight / 2) - (gameOverImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                } else if (!startRequested && !menuActive && !gameOver) {
                    graphics.drawImage(pauseImage, this.screenWidth / 2, (this.screenHeight / 2) - (pauseImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                } else if (gameOver) {
                    graphics.drawImage(gameOverImage, this.screenWidth / 2, (this.screenHeight / 2) - (gameOverImage.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                }
                graphics.setColor(255, 255, 255);
                // If an AdManager image is still null, the resulting NullPointerException is
                // caught and the remaining banner drawing is skipped.
                try {
                    if (this.selectedItem == 0) {
                        graphics.setColor(246, 234, 46);
                        graphics.fillRect(0, 50 - bannerOffset, AdManager.topImage.getWidth(), 2);
                    }
                    // Highlight for the bottom ad slot when it is selected.
                    if (this.selectedItem == this.lastItemIndex + 1) {
                        graphics.setColor(246, 234, 46);
                        graphics.fillRect(0, (this.screenHeight - 50) - 2 + bannerOffset, AdManager.bottomImage.getWidth(), AdManager.bottomImage.getHeight());
                    }
                    if (adVisible[0]) {
                        graphics.drawImage(AdManager.bottomImage, 0, 50 - bannerOffset, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (adVisible[1]) {
                        graphics.drawImage(AdManager.topImage, 0, (this.screenHeight - 50) + bannerOffset, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                }
                // Anchored bottom-left at the right edge minus its own width, so it sits in the
                // bottom-right corner; the pointer handlers test the same width.
                graphics.drawImage(ImageUtil.cornerImage, this.screenWidth - ImageUtil.cornerImage.getWidth(), this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_PLAY) {
                this.playScreen.paint(graphics);
            } else if (state == STATE_HELP) {
                this.helpScreen.drawText(graphics);
            }
        }
    }

    private void drawBackground(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Vibrates for one second, raises the game-over overlay and triggers the rating prompt. Only
     * when score beats bestScore is the new best stored, as its decimal string, which startGame
     * parses back.
     */
    public final void gameOver() {
        Display.getDisplay(this.midlet).vibrate(1000);
        gameOver = true;
        this.midlet.checkRateMe();
        menuActive = false;
        if (score > bestScore) {
            bestScore = score;
            Preferences.set("MAXscore", "" + bestScore);
        }
    }

    public static void setPlayState() {
        state = STATE_PLAY;
    }

    /**
     * serviceRepaints waits until the queued paint has run, so the new frame is drawn before
     * callers continue.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * In menu state: -7 goes back, -5 activates, -4 steers right, -3 steers left, -2 selects the
     * next item and -1 the previous one. Any key pressed while sizeOk ends in a refresh.
     */
    protected final void keyPressed(int keyCode) {
        if (this.sizeOk) {
            if (state == STATE_MENU) {
                if (keyCode == -7) {
                    menuActive = false;
                    this.midlet.goBack();
                } else if (keyCode == -5) {
                    activate();
                } else if (keyCode == -4) {
                    moveRight();
                } else if (keyCode == -3) {
                    moveLeft();
                } else if (keyCode == -2) {
                    // Landing on lastItemIndex turns play on and any other index turns it off;
                    // passing lastItem then wraps to firstItem. With both slots shown, 2 becomes
                    // 3, clears menuActive and wraps to 0.
                    this.selectedItem++;
                    if (this.selectedItem != this.lastItemIndex) {
                        menuActive = false;
                    }
                    if (this.selectedItem == this.lastItemIndex) {
                        menuActive = true;
                    }
                    if (this.selectedItem > this.lastItem) {
                        this.selectedItem = this.firstItem;
                    }
                } else if (keyCode == -1) {
                    // Mirror of the step above: from 0 the value drops to -1, clears menuActive
                    // and wraps to lastItem.
                    this.selectedItem--;
                    if (this.selectedItem != this.lastItemIndex) {
                        menuActive = false;
                    }
                    if (this.selectedItem == this.lastItemIndex) {
                        menuActive = true;
                    }
                    if (this.selectedItem < this.firstItem) {
                        this.selectedItem = this.lastItem;
                    }
                }
            } else if (state == STATE_PLAY) {
                this.playScreen.handleKey(keyCode);
            } else if (state == STATE_HELP) {
                this.helpScreen.handleKey(keyCode);
            }
            refresh();
        }
    }

    protected final void keyReleased(int keyCode) {
        // Keys released while play is inactive leave the flags untouched.
        if (this.sizeOk && menuActive) {
            this.leftPressed = false;
            this.rightPressed = false;
            this.firePressed = false;
            this.actionPressed = false;
        }
    }

    private void moveLeft() {
        if (menuActive) {
            this.leftPressed = true;
        }
    }

    private void moveRight() {
        if (menuActive) {
            this.rightPressed = true;
        }
    }

    /**
     * Either ad index stops play and opens the ad link. Otherwise, the first activation leaves the
     * intro and requests the start, which shows the ready banner, and later activations set
     * menuActive.
     */
    private void activate() {
        if (this.selectedItem == 0) {
            menuActive = false;
            openAdLink();
        } else if (this.selectedItem == this.lastItemIndex + 1) {
            menuActive = false;
            openAdLink();
        } else if (introShowing) {
            introShowing = false;
            startRequested = true;
        } else {
            menuActive = true;
        }
    }

    /**
     * While play is active, a touch in the left or right half between the banner edges steers; the
     * three middle columns around width/2 do nothing.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.sizeOk) {
            if (state == STATE_MENU) {
                if (menuActive) {
                    int widthPos = this.screenWidth / 2;
                    int topPos = 50;
                    if (x < widthPos - 1 && y > topPos - bannerOffset && y < (this.screenHeight - topPos) + bannerOffset) {
                        moveLeft();
                    } else if (x > (this.screenWidth / 2) + 1 && y > topPos - bannerOffset && y < (this.screenHeight - topPos) + bannerOffset) {
                        moveRight();
                    }
                }
                // Touches then fall into three zones: the top banner (left of the corner column),
                // the bottom banner, or the play area. The play-area branch also takes the corner
                // column at any height.
                if (x < this.screenWidth - ImageUtil.cornerImage.getWidth() && y < 50 - bannerOffset) {
                    System.out.println("Top ADS");
                    this.selectedItem = 0;
                    activate();
                } else if (x >= this.screenWidth - ImageUtil.cornerImage.getWidth() || y <= (this.screenHeight - 50) + bannerOffset) {
                    // A single tap during the intro both requests the start and sets menuActive,
                    // because introShowing is already false at the second check.
                    if (introShowing) {
                        introShowing = false;
                        startRequested = true;
                    }
                    if (!introShowing) {
                        menuActive = true;
                    }
                } else {
                    System.out.println("Bottom ADS");
                    this.selectedItem = this.lastItemIndex + 1;
                    activate();
                }
                refresh();
            } else if (state == STATE_PLAY) {
                this.playScreen.handlePointer(x, y);
            } else if (state == STATE_HELP) {
                this.helpScreen.handlePointer(x, y);
            }
        }
    }

    /**
     * A release anywhere clears all input flags. A release in the bottom-right corner, below the
     * bottom banner edge, goes back in any state.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.sizeOk) {
            this.leftPressed = false;
            this.rightPressed = false;
            this.firePressed = false;
            this.actionPressed = false;
            if (x > this.screenWidth - ImageUtil.cornerImage.getWidth() && y > (this.screenHeight - 50) + bannerOffset) {
                menuActive = false;
                this.midlet.goBack();
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Expects the image at element 0 and the URL at element 1, and puts that one ad in both slots;
     * a null image falls back to defaultAdImage and the fixed URL. A Vector with fewer than two
     * elements makes elementAt throw.
     */
    public final void adsReceived(Vector ads) {
        AdManager.topImage = (Image) ads.elementAt(0);
        AdManager.topUrl = (String) ads.elementAt(1);
        AdManager.bottomImage = (Image) ads.elementAt(0);
        AdManager.bottomUrl = (String) ads.elementAt(1);
        if (AdManager.topImage == null) {
            AdManager.topImage = this.defaultAdImage;
            AdManager.topUrl = "http://www.gamestudio.example/";
        }
        if (AdManager.bottomImage == null) {
            AdManager.bottomImage = this.defaultAdImage;
            AdManager.bottomUrl = "http://www.gamestudio.example/";
        }
        refresh();
    }

    /**
     * Same fallback as a null ad in adsReceived, but without a refresh, so it appears on the next
     * repaint.
     */
    public final void adsReceivedError(int errorCode) {
        try {
            AdManager.bottomImage = this.defaultAdImage;
            AdManager.topImage = this.defaultAdImage;
            AdManager.topUrl = "http://www.gamestudio.example/";
            AdManager.bottomUrl = "http://www.gamestudio.example/";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ad slots call this, and it opens topUrl; adsReceived sets both URLs to the same value.
     * Exceptions from platformRequest are swallowed.
     */
    private void openAdLink() {
        try {
            this.midlet.platformRequest(AdManager.topUrl);
        } catch (Exception e) {
        }
    }
}
