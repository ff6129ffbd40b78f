/*
 * Persists one byte record per named record store, encrypting it through CoreUtils when
 * GameConfig.leaderboardEnabled is set and a key is given. Every save or load opens the store into
 * the single static recordStore, touches record 1 and closes it again, so calls must not overlap.
 * The public overloads only turn a key string into bytes and forward to writeRecordChunks or
 * readRecord.
 */
package com.solsatra.util;

import com.solsatra.config.GameConfig;

import midlet.rms.store.RecordStorage;
import midlet.rms.store.RecordStorageException;
import midlet.rms.store.StorageOpenException;
import midlet.rms.store.StorageWriteException;

public class RmsStorage {
    private static void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.close();
            }
            catch (RecordStorageException exception) {
                CoreUtils.logInfo("ERROR! Failed closing RMS: " + exception);
            }
            // Cleared even when close fails, so the next open starts fresh.
            recordStore = null;
        }
    }

    private static void writeRecordAt(String storeName, byte[] data, int offset, int length, byte[] key) throws StorageOpenException, StorageWriteException {
        RmsStorage.writeRecordChunks(storeName, data, offset, length, key);
    }

    public static void saveRecord(String storeName, byte[] data, String keyStr) throws StorageOpenException, StorageWriteException {
        byte[] keyBytes = null;
        // A null or empty key string leaves the key null, so the data is stored unencrypted.
        if (!"".equals(keyStr) && keyStr != null) {
            keyBytes = keyStr.getBytes();
        }
        RmsStorage.saveRecordWithKey(storeName, data, keyBytes);
    }

    public static void saveRecordWithKey(String storeName, byte[] data, byte[] key) throws StorageOpenException, StorageWriteException {
        RmsStorage.writeRecordAt(storeName, data, 0, data.length, key);
    }

    public static byte[] loadRecord(String storeName) {
        // Loads without a key, so the bytes come back exactly as stored.
        return RmsStorage.loadRecordWithKey(storeName, "");
    }

    public static byte[] loadRecordWithKey(String storeName, String keyStr) {
        byte[] keyBytes = null;
        if (!"".equals(keyStr) && keyStr != null) {
            keyBytes = keyStr.getBytes();
        }
        return RmsStorage.loadRecordDecrypted(storeName, keyBytes);
    }

    public static byte[] loadRecordDecrypted(String storeName, byte[] key) {
        return RmsStorage.readRecord(storeName, key);
    }

    public static void deleteRecordStore(String storeName) throws RecordStorageException {
        // Deletes only when a record could be read; a store with no record, or one that fails to
        // read, is left in place.
        byte[] record = RmsStorage.loadRecord(storeName);
        if (record != null) {
            RecordStorage.delete(storeName);
        }
    }

    public static void saveRecordDefault(String storeName, byte[] data) throws StorageOpenException, StorageWriteException {
        RmsStorage.saveRecord(storeName, data, "");
    }

    private static void writeRecordChunks(String storeName, byte[] data, int offset, int length, byte[] key) throws StorageOpenException, StorageWriteException {
        int dataLen = length;
        byte[] writeData = data;

        if (GameConfig.leaderboardEnabled && key != null) {
            // Encryption appends a length word, so the stored record is longer than the input and
            // a whole number of words; the whole array is encrypted, matching the offset 0 that
            // callers pass.
            writeData = CoreUtils.xxteaEncryptBytes(data, key, true);
            dataLen = writeData.length;
        }

        RmsStorage.openStore(storeName);
        // The store holds a single record: the first save adds it and later saves overwrite record
        // 1 in place.
        try {
            if (recordStore.getRecordCount() <= 0) {
                recordStore.addRecord(writeData, offset, dataLen);
            } else {
                recordStore.setRecord(1, writeData, offset, dataLen);
            }
        } finally {
            RmsStorage.closeStore();
        }
    }

    private static void openStore(String storeName) throws StorageOpenException {
        CoreUtils.logInfo(" Open recordstore : " + storeName);
        recordStore = RecordStorage.open(storeName, true);
    }

    private static byte[] readRecord(String storeName, byte[] key) {
        byte[] recordData = null;
        try {
            RmsStorage.openStore(storeName);
            // Only record 1 is read; an empty store or a read error leaves recordData null.
            if (RmsStorage.recordStore.getRecordCount() > 0) {
                recordData = RmsStorage.recordStore.getRecord(1);
            }
        } catch (RecordStorageException exception) {
            CoreUtils.logInfo("ERROR! Failed reading from RMS: " + exception);
        }

        byte[] result;
        // Decryption uses the length word to restore the original size, and a null record passes
        // through as null.
        if (GameConfig.leaderboardEnabled && key != null) {
            result = CoreUtils.xxteaDecryptBytes(recordData, key, true);
        } else {
            result = recordData;
        }

        // Reached on every path, including after a read error, so the store is always closed
        // before returning.
        RmsStorage.closeStore();
        return result;
    }

    private static RecordStorage recordStore;
}
