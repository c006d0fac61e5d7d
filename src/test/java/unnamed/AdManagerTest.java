/*
 * Tests the ad client against two local HTTP servers reached through the http.proxyHost and
 * http.proxyPort properties: the one Emulator starts and a scripted one whose replies each test
 * fills in. Tests call processAdResponse and fetchUserAgent directly on the test thread, or
 * loadAds for the background path, and collect outcomes with Recorder, whose latch opens once
 * either callback has run. useScriptedServer switches the proxy port and clears the recorded
 * replies and requests; the @After switches back so later tests reach the Emulator's server again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.cldc.http.Connection;

import com.sun.net.httpserver.HttpServer;

import MelnoVio.Emulator;
import MelnoVio.GameScreen;

public class AdManagerTest {

    /**
     * Path prefix of every ad service call; reply keys and expected URLs are built on it.
     */
    private static final String BASE = "/Advertisement/1.1/";
    /**
     * The link the game screen falls back to when no usable ad arrives, as the fallback tests
     * assert.
     */
    private static final String HOME = "http://www.gamestudio.example/";
    private static GameScreen screen;
    /** A server whose replies each test sets: path to "status body"; other paths answer 404. */
    private static HttpServer scripted;
    /**
     * Concurrent collections because the server's handler thread writes them while the test thread
     * reads them.
     */
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static final List<String> requests = new Vector<>();
    /**
     * Volatile for the same reason: written by the handler thread, read by the test.
     */
    private static volatile String lastUserAgent;

    @BeforeClass
    public static void startGame() throws Exception {
        screen = Emulator.start();
        // The MIDlet's own user agent lookup has stored its answer.
        Emulator.waitFor(() -> Preferences.get("deviceuseragent").length() > 0);
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scripted.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            requests.add(exchange.getRequestURI().getPath());
            lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            // A reply is "status body": the first three characters are the status code and the
            // body starts at index 4, after the space; the default "404 " gives 404 with no body.
            String reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "404 ");
            byte[] body = reply.substring(4).getBytes();
            // HttpServer takes -1 as no body at all, while 0 would mean a chunked body.
            exchange.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        scripted.start();
    }

    private static void useScriptedServer() {
        replies.clear();
        requests.clear();
        System.setProperty("http.proxyPort", "" + scripted.getAddress().getPort());
    }

    @After
    public void useStandIn() {
        // Restores the port of the Emulator's server after every test, including those that never
        // switched.
        System.setProperty("http.proxyPort", "" + Emulator.adServer.getAddress().getPort());
    }

    /** Keeps what the ad client reports and hands it on. */
    private static final class Recorder implements AdListener {
        /**
         * When set, the real listener also receives the ads so its slots can be checked; errors
         * are not passed on.
         */
        private final AdListener next;
        private final CountDownLatch done = new CountDownLatch(1);
        Vector ads;
        int error;

        Recorder(AdListener next) {
            this.next = next;
        }

        public void adsReceived(Vector ads) {
            this.ads = ads;
            if (next != null) {
                next.adsReceived(ads);
            }
            // Counting down after forwarding means await returns only once the screen has taken
            // the ads.
            done.countDown();
        }

        public void adsReceivedError(int errorCode) {
            error = errorCode;
            done.countDown();
        }
    }

    private static AdManager manager(AdListener listener) {
        // The same arguments ApplicationMidlet passes, apart from the application id, on a 240×320
        // screen.
        return new AdManager(Emulator.midlet(), "test-app", 240, 320, listener, "other", "");
    }

    /**
     * Runs the whole ad request on the test thread; error stays 0 unless adsReceivedError ran with
     * a nonzero code, and the returned Vector may be empty.
     */
    private static Vector adsFor(String getAdsReply) {
        replies.put(BASE + "GetAds", getAdsReply);
        Recorder recorder = new Recorder(null);
        AdManager.processAdResponse(manager(recorder));
        assertEquals(0, recorder.error);
        return recorder.ads;
    }

    @Test
    public void loadAdsDeliversTheAdToTheGameScreenWhichShowsItInBothSlots() throws Exception {
        Recorder recorder = new Recorder(screen);
        manager(recorder).loadAds();
        // loadAds works in a background thread, so the test waits up to 10 s.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));

        // The Vector holds the image scaled to 240×50 first, then three strings, all nonempty
        // here.
        assertEquals(4, recorder.ads.size());
        Image image = (Image) recorder.ads.elementAt(0);
        assertEquals(240, image.getWidth());
        assertEquals(50, image.getHeight());
        for (int i = 1; i < 4; i++) {
            assertTrue(((String) recorder.ads.elementAt(i)).length() > 0);
        }
        assertSame(image, AdManager.topImage);
        assertSame(image, AdManager.bottomImage);
        assertEquals(recorder.ads.elementAt(1), AdManager.topUrl);

        // The frame is painted after the right soft key; pixels (1,1) and (1,271) must both match
        // the banner's (1,1), so the top slot starts at y 0 and the bottom one at y 270, which is
        // 320 minus the 50-px banner.
        Emulator.press(-7);
        Image frame = Image.createImage(240, 320);
        screen.paint(frame.getGraphics());
        int[] banner = new int[1];
        int[] top = new int[1];
        int[] bottom = new int[1];
        image.getRGB(banner, 0, 1, 1, 1, 1, 1);
        frame.getRGB(top, 0, 1, 1, 1, 1, 1);
        frame.getRGB(bottom, 0, 1, 1, 271, 1, 1);
        assertEquals(banner[0], top[0]);
        assertEquals(banner[0], bottom[0]);
    }

    @Test
    public void noAdGivesTheListenerAnEmptyList() {
        useScriptedServer();
        // Full ad fields shared by the three cases, so only isAdFound or the status decides: no
        // isAdFound, isAdFound false and a 500 status each give an empty list with no error.
        String ad = "\"url\":\"http://ad.example/\",\"image\":\"http://ad.example/i.png\",\"type\":\"png\",\"text\":\"t\",\"ShowAt\":\"\",\"BeaconURL\":\"false\"";
        assertEquals(0, adsFor("200 {}").size());
        assertEquals(0, adsFor("200 {\"isAdFound\":\"false\"," + ad + "}").size());
        assertEquals(0, adsFor("500 {\"isAdFound\":\"true\"," + ad + "}").size());
    }

    @Test
    public void anAdWhoseImageDoesNotLoadComesWithoutImageAndTheScreenShowsTheBundledOne() {
        useScriptedServer();
        // No reply is set for the image path, so the scripted server answers 404 for it.
        Vector ads = adsFor("200 {\"isAdFound\":\"true\",\"url\":\"http://ad.example/go\",\"image\":\"http://ad.example/missing.png\",\"BeaconURL\":\"http://ad.example/beacon\"}");

        assertEquals(4, ads.size());
        assertNull(ads.elementAt(0));
        assertEquals("http://ad.example/go", ads.elementAt(1));
        // Element 3 comes back empty even though a beacon URL was sent.
        assertEquals("", ads.elementAt(3));
        // No image, so no beacon: only the ad request and the image were asked for.
        assertEquals(2, requests.size());

        // Handing this Vector to the screen puts a bundled image in both slots and HOME as the top
        // link.
        screen.adsReceived(ads);
        assertNotNull(AdManager.topImage);
        assertSame(AdManager.topImage, AdManager.bottomImage);
        assertEquals(HOME, AdManager.topUrl);
    }

    @Test
    public void anAdErrorFallsBackToTheBundledImage() {
        // The images are cleared first so the asserts show the error path set them rather than an
        // earlier ad.
        AdManager.topImage = null;
        AdManager.bottomImage = null;
        screen.adsReceivedError(-1);
        assertEquals(240, AdManager.topImage.getWidth());
        assertEquals(50, AdManager.topImage.getHeight());
        assertSame(AdManager.topImage, AdManager.bottomImage);
        assertEquals(HOME, AdManager.topUrl);
        assertEquals(HOME, AdManager.bottomUrl);
    }

    @Test
    public void theUserAgentIsFetchedOnceAndThenReadFromPreferences() throws Exception {
        useScriptedServer();
        // The raw user agent holds a space and a slash; both userAgent and the stored preference
        // get it percent-encoded as %20 and %2F.
        replies.put(BASE + "GetUserAgent", "200 Phone X/2.0");
        Preferences.set("deviceuseragent", "");

        AdManager.fetchUserAgent(manager(null));
        assertEquals("Phone%20X%2F2.0", AdManager.userAgent);
        assertEquals("Phone%20X%2F2.0", Preferences.get("deviceuseragent"));

        // With a value cached the second call asks the server nothing, so the one recorded request
        // is the first GetUserAgent.
        Preferences.set("deviceuseragent", "Cached%20Phone%2F1.0");
        AdManager.fetchUserAgent(manager(null));
        assertEquals("Cached%20Phone%2F1.0", AdManager.userAgent);
        assertEquals(1, requests.size());
        // The GET requests that follow carry the cached user agent as it was fetched.
        adsFor("200 {\"isAdFound\":\"true\",\"image\":\"http://ad.example/i.png\"}");
        // The header arrives decoded: %20 and %2F back to a space and a slash.
        assertEquals("Cached Phone/1.0", lastUserAgent);
    }

    @Test
    public void anUnknownModelOrNoNetworkOpensTheSetUserAgentPageAndCachesNothing() throws Exception {
        useScriptedServer();
        // "false" answers an unknown model; the second pass turns the emulator's network off to
        // reach the failure path, and the finally turns it back on for later tests.
        replies.put(BASE + "GetUserAgent", "200 false");
        Preferences.set("deviceuseragent", "");
        List<String> messages = new Vector<>();
        Message.addListener((level, title, text, throwable) -> messages.add(text));

        for (boolean network : new boolean[]{true, false}) {
            messages.clear();
            Connection.setAllowNetworkConnection(network);
            try {
                AdManager.fetchUserAgent(manager(null));
            } finally {
                Connection.setAllowNetworkConnection(true);
            }
            // Both passes open the SetUserAgent page with a model parameter, seen as an emulator
            // Message, and store nothing.
            Emulator.waitFor(() -> messages.stream().anyMatch(text -> text.contains(BASE + "SetUserAgent?model=")));
            assertEquals("", Preferences.get("deviceuseragent"));
        }
    }
}
