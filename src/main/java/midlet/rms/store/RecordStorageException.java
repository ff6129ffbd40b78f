/*
 * Base failure of the record store: open, read, write, close or delete went wrong.
 */
package midlet.rms.store;

public class RecordStorageException extends Exception {
    public RecordStorageException(String message) {
        super(message);
    }
}
