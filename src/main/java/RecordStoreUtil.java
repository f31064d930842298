/*
 * Wraps the RMS calls on a record store so that no exception reaches the caller: a failure becomes
 * null from open and read, 0 from count, and nothing at all from set, add and close. Values are
 * stored as strings converted with the platform's default encoding, and records are addressed by
 * RMS record ids, which start at 1.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {
    // Opens the store, creating it if needed; null if it cannot be opened.
    public static RecordStore open(String name) {
        try {
            return RecordStore.openRecordStore(name, true);
        } catch (Exception ex) {
            return null;
        }
    }

    public static int count(RecordStore store) {
        try {
            return store.getNumRecords();
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String read(RecordStore store, int recordId) {
        try {
            return new String(store.getRecord(recordId));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Overwrites an existing record; an id not yet in the store fails quietly, so add must create
     * the record first.
     */
    public static void set(RecordStore store, String value, int recordId) {
        try {
            byte[] data = value.getBytes();
            store.setRecord(recordId, data, 0, data.length);
        } catch (Exception ex) {}
    }

    public static void add(RecordStore store, String value) {
        try {
            byte[] data = value.getBytes();
            store.addRecord(data, 0, data.length);
        } catch (Exception ex) {}
    }

    public static void close(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception ex) {}
    }
}
