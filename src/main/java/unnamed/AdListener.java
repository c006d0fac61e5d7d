package unnamed;

import java.util.Vector;

/**
 * Receives the result of AdManager.loadAds.
 */
public interface AdListener {

    void adsReceived(Vector ads);

    void adsReceivedError(int errorCode);
}
