/*
 * A named store of byte records, kept as one file per store in the app's files directory under
 * "rms". Record ids start at 1 and follow the order of addRecord. Every add or set writes the whole
 * file again, so a record is saved as soon as the call returns.
 */
package midlet.rms.store;

import com.solsatra.android.gdc.util.GDCUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordStorage {
    private final File file;
    private final List<byte[]> records = new ArrayList<byte[]>();
    private boolean open = true;

    private RecordStorage(File file) {
        this.file = file;
    }

    private static File storeFile(String name) {
        return new File(new File(GDCUtil.getContext().getFilesDir(), "rms"), name);
    }

    public static RecordStorage open(String name, boolean create) throws StorageOpenException {
        File file = storeFile(name);
        RecordStorage store = new RecordStorage(file);
        if (!file.exists()) {
            if (!create)
                throw new StorageOpenException("record store not found: " + name);
            return store;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                for (int count = in.readInt(); count > 0; count--) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    store.records.add(record);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new StorageOpenException("cannot read record store " + name + ": " + e);
        }
        return store;
    }

    public static void delete(String name) throws RecordStorageException {
        File file = storeFile(name);
        if (!file.delete())
            throw new RecordStorageException("cannot delete record store: " + name);
    }

    public int getRecordCount() {
        return records.size();
    }

    public int addRecord(byte[] data, int offset, int length) throws StorageWriteException {
        checkOpen();
        records.add(copy(data, offset, length));
        save();
        return records.size();
    }

    public void setRecord(int id, byte[] data, int offset, int length) throws StorageWriteException {
        checkOpen();
        if (id < 1 || id > records.size())
            throw new StorageWriteException("no record " + id + " in " + file.getName());
        records.set(id - 1, copy(data, offset, length));
        save();
    }

    public byte[] getRecord(int id) throws RecordStorageException {
        if (!open || id < 1 || id > records.size())
            throw new RecordStorageException("no record " + id + " in " + file.getName());
        byte[] record = records.get(id - 1);
        return copy(record, 0, record.length);
    }

    public void close() throws RecordStorageException {
        if (!open)
            throw new RecordStorageException("record store already closed: " + file.getName());
        open = false;
    }

    private void checkOpen() throws StorageWriteException {
        if (!open)
            throw new StorageWriteException("record store closed: " + file.getName());
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] record = new byte[length];
        if (length > 0)
            System.arraycopy(data, offset, record, 0, length);
        return record;
    }

    private void save() throws StorageWriteException {
        try {
            file.getParentFile().mkdirs();
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(records.size());
                for (byte[] record : records) {
                    out.writeInt(record.length);
                    out.write(record);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new StorageWriteException("cannot write record store " + file.getName() + ": " + e);
        }
    }
}
