package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Key/value settings kept in RMS, one record store per key.
 */
public final class Preferences {

    /**
     * Returns the empty string when nothing is stored under the key.
     */
    public static String get(String key) {
        String value = "";
        try {
            RecordStore store = RecordStore.openRecordStore(key, false);
            // An empty record reads back as null.
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            if (data != null) {
                value = new String(data);
            }
            store.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void set(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
