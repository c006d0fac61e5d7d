/*
 * Fetches one advertisement for a MIDlet and reports it to an AdListener. The first AdManager
 * constructed starts a UserAgentThread. fetchUserAgent fills two static fields: userAgent, which
 * is escaped, sent in the POST body and stored in Preferences, and userAgentHeader, which is
 * unescaped and sent as the User-Agent of every GET. processAdResponse posts the app and screen
 * details to the ad endpoint and parses the JSON reply. It then downloads the banner through
 * httpGet, requests the beacon and, for full-screen ads, the click page, and hands a Vector or an
 * error code to the listener. Until a user agent is known, both fields are empty strings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdManager {

    // The banners shown in the top and bottom slots, and the pages they open.
    public static Image topImage;
    public static Image bottomImage;
    public static String topUrl;
    public static String bottomUrl;
    /**
     * adsUrl receives the POST from postRequest; fetchUserAgent appends the escaped platform name
     * to the other two.
     */
    private String adsUrl = "http://api.adserver.example/Advertisement/1.1/GetAds";
    private String userAgentUrl = "http://api.adserver.example/Advertisement/1.1/GetUserAgent?model=";
    private String setUserAgentUrl = "http://api.adserver.example/Advertisement/1.1/SetUserAgent?model=";
    /**
     * Defaults that the constructor always overwrites; postRequest sends the values as width and
     * height.
     */
    private int width = 240;
    private int height = 320;
    private Image adImage = null;
    private String clickUrl = "";
    private String appId = "";
    private MIDlet midlet;
    /**
     * showAt, isAdFound and beaconUrl hold raw JSON strings and are compared case-insensitively,
     * so "TRUE" and "true" count alike.
     */
    private String showAt = "";
    private String isAdFound = "";
    private String beaconUrl = "";
    /**
     * Escaped form of the user agent, used as the ua form field and as the stored Preferences
     * value.
     */
    public static String userAgent = "";
    /**
     * Unescaped form of the user agent, sent by httpGet as the User-Agent header on the first
     * request and on every redirect hop.
     */
    private static String userAgentHeader = "";
    private AdListener listener = null;
    private String adText;
    /**
     * Preferences key under which fetchUserAgent caches the escaped user agent, so later runs skip
     * the lookup request.
     */
    private String userAgentKey = "deviceuseragent";
    private String appStore = "other";
    private String wrapper = "";

    /**
     * Any Exception in the body is swallowed. Escaping userAgent again on a later construction
     * leaves it unchanged, because '%' and digits pass through urlEncode: "a%20b" stays "a%20b".
     */
    public AdManager(final MIDlet midlet, final String appId, final int width, final int height, final AdListener listener, final String appStore, final String wrapper) {
        try {
            this.midlet = midlet;
            this.appId = appId;
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.appStore = appStore;
            this.wrapper = wrapper;
            userAgent = urlEncode(userAgent);
            // instanceCount is static and is only ever incremented, so only the first AdManager
            // starts the user-agent lookup and later instances share its static results.
            if (instanceCount == 0) {
                new UserAgentThread(this).start();
                instanceCount++;
                System.out.println("Count = " + instanceCount);
            }
        } catch (final Exception ex) {
        }
    }

    /**
     * Returns at once; the network work runs on the new AdLoaderThread, so results arrive through
     * the listener rather than as a return value.
     */
    public final void loadAds() {
        new AdLoaderThread(this).start();
    }

    /**
     * Escapes only space, '-', '<', '>', '/' and ':'; every other character, '%' included, is
     * copied. For example "Nokia 6300/07.21" becomes "Nokia%206300%2F07.21".
     */
    private static String urlEncode(String original) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < original.length(); i++) {
            switch (original.charAt(i)) {
                case ' ':
                    buffer.append("%20");
                    break;
                case '-':
                    buffer.append("%2D");
                    break;
                case '<':
                    buffer.append("%3C");
                    break;
                case '>':
                    buffer.append("%3E");
                    break;
                case '/':
                    buffer.append("%2F");
                    break;
                case ':':
                    buffer.append("%3A");
                    break;
                default:
                    buffer.append(original.charAt(i));
                    break;
            }
        }
        return buffer.toString();
    }

    /**
     * Turns the six escapes that urlEncode writes back into their characters, so "a%20b%2Fc%3Ad"
     * becomes "a b/c:d"; every other character passes through as is.
     */
    private static String urlDecode(String encoded) {
        // Each escape is three characters long, so a match at index k maps to characters.charAt(k
        // / 3): "%2F" is found at 12, and 12 / 3 = 4 gives '/'. Because '%' occurs only at
        // multiples of three, a match always covers a whole escape.
        final String escapes = "%20%2D%3C%3E%2F%3A";
        final String characters = " -<>/:";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < encoded.length(); i++) {
            int escape = -1;
            // The length test keeps substring inside the string, so a trailing "%2" is copied
            // literally.
            if (encoded.charAt(i) == '%' && i + 3 <= encoded.length()) {
                escape = escapes.indexOf(encoded.substring(i, i + 3));
            }
            if (escape >= 0) {
                buffer.append(characters.charAt(escape / 3));
                // Together with the loop's own increment, this skips the two hex digits just
                // consumed.
                i += 2;
            } else {
                buffer.append(encoded.charAt(i));
            }
        }
        return buffer.toString();
    }

    /**
     * On a JsonException the trace is printed and the empty string is returned, so one missing
     * field does not abort the remaining reads.
     */
    private static String readJsonField(final JsonObject json, final String key) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (final JsonException ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Downloads with httpGet and decodes the bytes. Any failure returns null, including a null
     * download, which throws at image.toString() and is caught below.
     */
    private Image loadImage(final String url) {
        Image img = null;
        System.out.println("10 " + url);
        try {
            final byte[] image = httpGet(url);
            System.out.println("11" + image.toString());
            // 0xFF 0xD8 is the JPEG start marker; the test only logs and does not stop other data
            // from being decoded.
            if (image[0] == (byte) 0xFF && image[1] == (byte) 0xD8) {
                System.out.println("Image Length valid ");
            }
            System.out.println("12");
            img = Image.createImage(image, 0, image.length);
            System.out.println("12");
        } catch (final Exception ex) {
            System.out.println(ex.toString());
        }
        System.out.println("13");
        return img;
    }

    /**
     * Passes the URL to the MIDlet's platformRequest; a ConnectionNotFoundException is only
     * printed.
     */
    public final void openPlatformUrl(final String url) {
        try {
            this.midlet.platformRequest(url);
        } catch (final ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the response body for HTTP 200, and null for any other status or failure, including
     * a connection that could not be opened.
     */
    private byte[] postRequest(final String url) {
        byte[] data = null;
        HttpConnection httpConn = null;
        OutputStream os = null;
        try {
            try {
                httpConn = (HttpConnection) Connector.open(url);
            } catch (final IOException e) {
            } catch (final Exception e) {
            }
            if (httpConn != null) {
                httpConn.setRequestMethod(HttpConnection.POST);
                httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                os = httpConn.openOutputStream();
                String data2 = "";
                // Only ua is escaped, earlier by urlEncode; the other values go out as given, e.g.
                // "aid=X&width=240&height=320&ua=Nokia%206300&AppStore=other&wrapper=".
                data2 += "aid=" + appId;
                data2 += "&width=" + width;
                data2 += "&height=" + height;
                data2 += "&ua=" + userAgent;
                data2 += "&AppStore=" + appStore;
                data2 += "&wrapper=" + wrapper;
                System.out.println(data2);
                os.write(data2.getBytes());
                data2 = "";
                if (httpConn.getResponseCode() == HttpConnection.HTTP_OK) {
                    final DataInputStream dis = httpConn.openDataInputStream();
                    int length;
                    // With a Content-Length, exactly that many bytes are read. When getLength
                    // returns -1, the body is read one byte at a time until end of stream.
                    if ((length = (int) httpConn.getLength()) != -1) {
                        final byte[] buffer = new byte[length];
                        dis.readFully(buffer);
                        data = buffer;
                    } else // Length not available...
                    {
                        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int ch;
                        while ((ch = dis.read()) != -1) {
                            bos.write(ch);
                        }
                        data = bos.toByteArray();
                        bos.close();
                    }
                    dis.close();
                }
            }
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                httpConn.close();
                httpConn = null;
                System.gc();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Static so that the static helpers can call it without an instance. Returns the body only on
     * HTTP 200, otherwise null.
     */
    private static byte[] httpGet(final String url) {
        byte[] data = null;
        HttpConnection httpConn = null;
        try {
            try {
                httpConn = (HttpConnection) Connector.open(url);
            } catch (final IOException e) {
            } catch (final Exception e) {
            }
            if (httpConn != null) {
                httpConn.setRequestMethod(HttpConnection.GET);
                httpConn.setRequestProperty("User-Agent", userAgentHeader);
                int responseCode = httpConn.getResponseCode();
                // Follow at most five redirects
                int redirect = 0;
                // Each 307, 302 or 301 closes the current connection and reopens the Location URL
                // with the same header. If a redirect code remains after five hops, responseCode
                // is not 200 and the method returns null.
                while (redirect < 5
                        && (responseCode == HttpConnection.HTTP_TEMP_REDIRECT || responseCode == HttpConnection.HTTP_MOVED_TEMP || responseCode == HttpConnection.HTTP_MOVED_PERM)) {
                    final String location = httpConn.getHeaderField("location");
                    httpConn.close();
                    System.gc();
                    httpConn = (HttpConnection) Connector.open(location);
                    httpConn.setRequestMethod(HttpConnection.GET);
                    httpConn.setRequestProperty("User-Agent", userAgentHeader);
                    responseCode = httpConn.getResponseCode();
                    redirect++;
                }
                if (responseCode == HttpConnection.HTTP_OK) {
                    final DataInputStream dis = httpConn.openDataInputStream();
                    int length;
                    if ((length = (int) httpConn.getLength()) != -1) {
                        final byte[] buffer = new byte[length];
                        dis.readFully(buffer);
                        data = buffer;
                    } else // Length not available...
                    {
                        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int ch;
                        while ((ch = dis.read()) != -1) {
                            bos.write(ch);
                        }
                        data = bos.toByteArray();
                        bos.close();
                    }
                    dis.close();
                }
            }
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (httpConn != null) {
                    httpConn.close();
                }
                httpConn = null;
                System.gc();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Runs one full ad request and always ends in exactly one listener call: adsReceived with a
     * Vector that may be empty, or adsReceivedError(-1).
     */
    static void processAdResponse(final AdManager adManager) {
        String adData = null;
        final Vector myads = new Vector();
        try {
            //Make http request
            final byte[] requestData = adManager.postRequest(adManager.adsUrl);
            if (requestData != null) {
                adData = new String(requestData);
            }

            // The reply must start with '{' and be longer than two characters, so "{}" and
            // non-JSON text are skipped and the listener gets an empty Vector.
            if (adData != null && adData.startsWith("{") && adData.length() > 2) {
                // Cleared first so an earlier ad and its beacon are not reported again.
                adManager.beaconUrl = "";
                adManager.isAdFound = "";
                System.out.println("Json  new = " + adData);
                try {
                    final JsonObject json = new JsonObject(adData);
                    System.out.println("1");
                    adManager.clickUrl = readJsonField(json, "url");
                    System.out.println("2");
                    final String imageUrl = readJsonField(json, "image");
                    System.out.println("3");
                    final String adImageType = readJsonField(json, "type");
                    System.out.println("4");
                    adManager.adText = readJsonField(json, "text");
                    System.out.println("5");
                    adManager.showAt = readJsonField(json, "ShowAt");
                    System.out.println("6");
                    adManager.isAdFound = readJsonField(json, "isAdFound");
                    System.out.println("7");
                    adManager.beaconUrl = readJsonField(json, "BeaconURL");
                    System.out.println("8");
                    // The image is fetched after all fields have been read. A failed download
                    // leaves adImage null, which skips both the beacon and the click request.
                    adManager.adImage = adManager.loadImage(imageUrl);
                    System.out.println("9");
                    if (adManager.adImage != null) {
                        if (!adManager.beaconUrl.equalsIgnoreCase("false") && !adManager.beaconUrl.equalsIgnoreCase("")) {
                            System.out.println("10");
                            parseBeaconData(adManager, adManager.beaconUrl);
                            System.out.println("11");
                        }
                        // For full-screen ads the click URL is fetched at once and its response is
                        // discarded.
                        if (adManager.showAt.equalsIgnoreCase("full")) {
                            httpGet(adManager.clickUrl);
                        }
                    }
                } catch (final JsonException ex) {
                    System.out.println("Json Parser Ex");
                    ex.printStackTrace();
                } catch (final Exception ex) {
                    System.out.println("Json Parser Ex");
                    ex.printStackTrace();
                }
                System.out.println("Json Parser end");
                // A parse failure before isAdFound is read leaves it as the empty string set
                // above, so no ad is added.
                if (adManager.isAdFound.equalsIgnoreCase("true")) {
                    // Listeners receive four elements in this fixed order: image, click URL,
                    // beacon URL, text. The image is null if its download failed.
                    myads.addElement(adManager.adImage);
                    myads.addElement(adManager.clickUrl);
                    myads.addElement(adManager.beaconUrl);
                    myads.addElement(adManager.adText);
                }
            }
        } catch (final Exception ex) {
            // Exceptions in the JSON block are handled there, so only failures outside it reach
            // this point; adsReceived is then not called.
            adManager.listener.adsReceivedError(-1);
            return;

        }
        adManager.listener.adsReceived(myads);
    }

    /**
     * Uses the cached Preferences value if there is one. Otherwise it asks the server for a user
     * agent matching the microedition.platform name.
     */
    static void fetchUserAgent(final AdManager adManager) {
        String urlWithModel = "";
        String data = Preferences.get(adManager.userAgentKey);
        if (data.equalsIgnoreCase("")) {
            urlWithModel = adManager.userAgentUrl + urlEncode(System.getProperty("microedition.platform"));
            data = "";
            byte[] requestData;
            if ((requestData = httpGet(urlWithModel)) != null) {
                data = new String(requestData);
            }
            // An empty reply also covers a failed request, since httpGet returns null then. The
            // device's browser is sent to the set-user-agent page and the static fields are left
            // unchanged, so a later call tries the lookup again.
            if (data.equalsIgnoreCase("false") || data.equalsIgnoreCase("")) {
                urlWithModel = adManager.setUserAgentUrl + urlEncode(System.getProperty("microedition.platform"));
                try {
                    adManager.midlet.platformRequest(urlWithModel);
                } catch (final ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
            } else {
                userAgent = data;
                userAgentHeader = data;
                userAgent = urlEncode(userAgent);
                // The escaped form is stored, and the cached branch below decodes it for the
                // header: a stored "Nokia%206300" gives the header "Nokia 6300".
                Preferences.set(adManager.userAgentKey, userAgent);
            }
        } else {
            userAgent = data;
            userAgentHeader = urlDecode(data);
        }
    }

    /**
     * Fetches the beacon URL and only prints the response. A null download throws in new String
     * and is caught here.
     */
    private static void parseBeaconData(final AdManager adManager, final String url) {
        try {
            System.out.println("parseBeaconData = " + url);
            final byte[] data = httpGet(url);
            final String beaconResponse = new String(data);
            System.out.println("Becon Resposce = " + beaconResponse);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shared by all instances; it gates the one-time user-agent thread in the constructor.
     */
    private static int instanceCount = 0;
}
