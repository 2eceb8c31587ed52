/*
 * Wraps one MIDP record store held in the static store field. open sets it, the lookups and write
 * use it, and close closes it and resets it to null in every case, so a caller opens before any
 * lookup or write and closes afterwards. Records are told apart by a leading UTF key string rather
 * than by id.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public class Storage {
    public static RecordStore store;


    public static void open(String name) throws Exception {
        store = RecordStore.openRecordStore(name, true);
    }


    // Scans the records until one starts with the key; ends at the first invalid record id
    public static DataInputStream findRecord(String key) {
        ByteArrayInputStream bytes = null;
        DataInputStream stream = null;
        // Record ids in a MIDP record store start at 1. A match returns the stream positioned just
        // after the key, ready for the caller to read the value.
        int index = 1;
        try {
			while (true) {
				byte[] record = store.getRecord(index);
				if (record != null) {
					bytes = new ByteArrayInputStream(record);
					stream = new DataInputStream(bytes);
					if (key.equals(stream.readUTF())) {
						return stream;
					}
				}
                ++index;
            }
        } catch (Exception e) {
            ;
        }
        try {
            stream.close();
        } catch (Exception e) {
            ;
        }
        return null;
    }


    /**
     * Runs the same scan as findRecord but returns the matching record id for write, or -1 when
     * the scan ends without a match.
     */
    public static int findRecordIndex(String key) {
        ByteArrayInputStream bytes = null;
        DataInputStream stream = null;
        int index = 1;
        try {
			while (true) {
				byte[] record = store.getRecord(index);
				if (record != null) {
					bytes = new ByteArrayInputStream(record);
					stream = new DataInputStream(bytes);
					if (key.equals(stream.readUTF())) {
						return index;
					}
				}
                ++index;
            }
        } catch (Exception e) {
            ;
        }
        try {
            stream.close();
        } catch (Exception e) {
            ;
        }
        return -1;
    }


    public static boolean deleteStore(String name) {
        if (exists(name)) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true when open succeeds, closing the store again; open passes true to
     * openRecordStore, so a missing store is created by this check.
     */
    public static boolean exists(String name) {
        boolean found = false;
        try {
            open(name);
            if (store != null) {
                found = true;
                close();
            }
        } catch (Exception e) {
            ;
        }
        return found;
    }


    public static void close() {
        try {
            if (store == null) {
                return;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            return;
        } finally {
            store = null;
        }

    }


    public static void write(String key, byte[] data) throws Exception{
        int i = findRecordIndex(key);
        // A found id is positive, so that record is overwritten in place; -1 adds a new record
        // instead.
        if (i > 0) {
            store.setRecord(i, data, 0, data.length);
        } else {
            store.addRecord(data, 0, data.length);
        }
    }
}
