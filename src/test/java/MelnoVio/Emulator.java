package MelnoVio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;
import unnamed.AdManager;
import unnamed.GameScene;

/**
 * Starts the game once per test JVM as README's start does, without a window: the ad server
 * stand-in, the proxy setting that points at it, then ApplicationMidlet in MicroEmulator. Returns
 * once the GameScreen is shown and the MIDlet's own ad has arrived.
 */
public final class Emulator {

    public static HttpServer adServer;
    private static GameScreen screen;

    public static synchronized GameScreen start() throws Exception {
        if (screen == null) {
            adServer = AdServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + adServer.getAddress().getPort());
            Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "MelnoVio.ApplicationMidlet"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen
                    && AdManager.topImage != null);
            screen = (GameScreen) Display.getDisplay(midlet()).getCurrent();
        }
        return screen;
    }

    public static ApplicationMidlet midlet() {
        return (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** What the play screen's fire does: a new game. */
    public static void newGame() throws Exception {
        GameScreen screen = start();
        GameScreen.state = GameScreen.STATE_PLAY;
        screen.keyPressed(-5);
    }

    public static void press(int... keys) throws Exception {
        for (int key : keys) {
            start().keyPressed(key);
        }
    }

    /** The GameScreen's own scene, which it keeps private. */
    public static GameScene scene(GameScreen screen) throws Exception {
        Field logic = GameScreen.class.getDeclaredField("logic");
        logic.setAccessible(true);
        return (GameScene) logic.get(screen);
    }

    /** Polls the condition for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}
