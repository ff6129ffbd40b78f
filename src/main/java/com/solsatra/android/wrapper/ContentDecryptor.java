package com.solsatra.android.wrapper;

/**
 * Decoder of the app's bundled config (res/raw/content), read by GDCUtil.loadContentLines with
 * GDCUtil.authKey. The config is kept hidden in this build: R.raw.content is an empty placeholder
 * and this class decodes nothing, so the result is always empty and the app runs on its defaults.
 */
public class ContentDecryptor
{
    private static ContentDecryptor instance;

    public static synchronized ContentDecryptor getInstance()
    {
        if (instance == null)
            instance = new ContentDecryptor();
        return instance;
    }

    public String decrypt(String data, String key)
    {
        return "";
    }
}
