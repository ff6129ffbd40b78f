/*
 * Accepts the per-core folders of /sys/devices/system/cpu (cpu0, cpu1, ...), so that their count
 * is the number of logical cores.
 */
package com.solsatra.android.gdc.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class CpuCoreFilter implements FileFilter {
    final GpuInfoReporter owner;

    CpuCoreFilter(GpuInfoReporter owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
