/*
 * Keeps small settings in a device record store opened under the name "settings", with one value
 * per record, addressed by the numbered slot constants. open must run first: until it does, reads
 * return null or Integer.MIN_VALUE and writes are silently dropped. Each write serializes a single
 * UTF string or int into a byte array and replaces the whole record, first adding empty records
 * when the slot lies beyond the store's end. Each read decodes the same format. loadSetting and
 * saveSetting store a unit by its name and look it up again in its Quantity.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {

    /**
     * RecordStore record IDs start at 1, so slot numbers serve directly as record IDs; a slot
     * should hold either a string or an int, because each reader expects its own encoding.
     */
    public static int SLOT_1 = 1;
    public static int SLOT_2 = 2;
    public static int SLOT_3 = 3;
    public static int SLOT_4 = 4;
    public static int SLOT_5 = 5;
    public static int SLOT_6 = 6;
    public static int SLOT_8 = 8;
    public static int SLOT_9 = 9;
    public static int SLOT_10 = 10;
    public static int SLOT_11 = 11;
    public static int SLOT_12 = 12;
    public static int SLOT_15 = 15;
    public static int SLOT_16 = 16;
    public static int SLOT_17 = 17;
    public static int SLOT_18 = 18;
    public static int SETTING_UNIT_SYSTEM = SLOT_15;
    public static int SETTING_AUTOMATIC_LAYOUT = SLOT_16;
    public static int SETTING_CUSTOM_ITEMS = SLOT_17;

    private static RecordStore store;

    public static void open() throws RecordStoreException {
        store = RecordStore.openRecordStore("settings", true);
    }

    /**
     * Falls back to the quantity's default unit when the record is missing or cannot be decoded,
     * or when findUnit gives null for the stored name.
     */
    public static Unit loadSetting(int offset, Quantity quantity) {
        Unit unit = null;
        try {
            String name = readString(offset);
            if (name != null) {
                unit = quantity.findUnit(name);
            }
        } catch (Exception ignore) {
        }

        if (unit == null) {
            unit = quantity.getDefaultUnit();
        }
        return unit;
    }

    public static void saveSetting(int offset, Unit unit) {
        writeString(offset, unit.getName());
    }

    private static DataInputStream openRecord(int i) throws RecordStoreException {
        DataInputStream ds = null;
        // Gives null for a slot past the last record; the callers then fail on the null stream and
        // their catch blocks return the fallback value.
        if (store != null && i <= store.getNumRecords()) {
            ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(i));
            ds = new DataInputStream(bais);
        }
        return ds;
    }

    private static String readString(int i) {
        try {
            DataInputStream ds = openRecord(i);
            String name = ds.readUTF();
            ds.close();
            return name;
        } catch (Exception ignore) {
            return null;
        }
    }

    public static int readInt(int i) {
        try {
            DataInputStream ds = openRecord(i);
            int ret = ds.readInt();
            ds.close();
            return ret;
        } catch (Exception ignore) {
            // Integer.MIN_VALUE marks an absent or unreadable value, which readBoolean reports as
            // false.
            return Integer.MIN_VALUE;
        }
    }

    public static boolean readBoolean(int i) {
        if(readInt(i) == 1) {
            return true;
        }
        return false;
    }

    private static void ensureRecords(int i) throws RecordStoreException {
        if (store == null) {
            throw new RecordStoreException();
        }
        int n = store.getNumRecords();
        int k = i;
        // Appends empty records while k is at or above the starting count: with no records and
        // slot 3, k runs 3, 2, 1, 0, adding four records; nothing is added when the slot is below
        // the current count.
        while (k >= n) {
            store.addRecord(null, 0, 0);
            k--;
        }
    }

    public static void writeString(int i, String value) {
        try {
            ensureRecords(i);
            ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(outputstream);
            ds.writeUTF(value);
            ds.flush();
            byte arr[] = outputstream.toByteArray();
            // Replaces the record's whole contents with writeUTF's 2-byte length prefix followed
            // by the modified UTF-8 bytes.
            store.setRecord(i, arr, 0, arr.length);
            ds.close();
        } catch (Exception ignore) {
        }
    }

    public static void writeInt(int i, int value) {
        try {
            ensureRecords(i);
            ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(outputstream);
            ds.writeInt(value);
            ds.flush();
            byte arr[] = outputstream.toByteArray();
            // The int is stored as four big-endian bytes, matching what readInt decodes.
            store.setRecord(i, arr, 0, arr.length);
            ds.close();
        } catch (Exception ignore) {
        }

    }

    public static void writeBoolean(int i, boolean value) {
        // Stored as 1 or 0, so readBoolean's comparison with 1 recovers the value.
        writeInt(i, value ? 1 : 0);
    }

}
