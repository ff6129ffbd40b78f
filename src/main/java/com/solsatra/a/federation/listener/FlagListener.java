package com.solsatra.a.federation.listener;

/**
 * Flag store interface for federation clients.
 *
 */
public interface FlagListener {
    /**
     * Load flag listener.
     * @param flag Read flag value.
     */
    void        onLoad(boolean flag);

    /**
     * Save flag listener.
     * @param flag Saved flag value.
     */
    void        onSave(boolean flag);
}
