package unnamed;

/**
 * Looks up the device user agent in the background.
 */
final class UserAgentThread extends Thread {

    private AdManager manager;

    UserAgentThread(AdManager manager) {
        this.manager = manager;
    }

    public final void run() {
        AdManager.fetchUserAgent(this.manager);
    }
}
