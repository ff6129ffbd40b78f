/*
 * The record store could not be opened: it does not exist and was not to be created, or its file
 * could not be read.
 */
package midlet.rms.store;

public class StorageOpenException extends RecordStorageException {
    public StorageOpenException(String message) {
        super(message);
    }
}
