/*
 * A record could not be written: the store is closed, the record id is unknown or the file could
 * not be saved.
 */
package midlet.rms.store;

public class StorageWriteException extends RecordStorageException {
    public StorageWriteException(String message) {
        super(message);
    }
}
