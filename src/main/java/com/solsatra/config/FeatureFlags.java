/*
 * Exposes one implicitly static final boolean mirroring the GDC debug setting.
 */
package com.solsatra.config;

import com.solsatra.android.gdc.util.GDCUtil;

/**
 * Copy of GDCUtil.isDebugMode taken when this interface is initialized.
 */
public interface FeatureFlags {
    boolean enabled = GDCUtil.isDebugMode;
}
