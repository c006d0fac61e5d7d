package unnamed;

/**
 * Fetches one ad in the background.
 */
final class AdLoaderThread extends Thread {

    private AdManager manager;

    AdLoaderThread(AdManager manager) {
        this.manager = manager;
    }

    public final void run() {
        AdManager.processAdResponse(this.manager);
    }
}
