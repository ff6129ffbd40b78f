/*
 * Collects the device report that GpuInfoReporter posts: add appends a key and value (a key may
 * repeat, as with each feature and GL extension), prepare joins them into a URL-encoded form body,
 * and finish logs whether the report went out and drops the collected entries.
 */
package com.solsatra.android.gdc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class BenchmarkReport {
    final GpuInfoReporter owner;
    private final StringBuilder entries = new StringBuilder();
    private String report = "";
    private boolean sent = false;

    BenchmarkReport(GpuInfoReporter owner) {
        this.owner = owner;
    }

    void add(String key, String value) {
        if (entries.length() > 0)
            entries.append('&');
        entries.append(encode(key)).append('=').append(encode(value));
    }

    void prepare() {
        report = entries.toString();
    }

    String getReport() {
        return report;
    }

    void setSent(boolean sent) {
        this.sent = sent;
    }

    void finish() {
        GDCUtil.logDebug("****************** SendBenchmark: report " + (sent ? "sent" : "not sent"));
        entries.setLength(0);
    }

    // A missing value (a null GL string or build field) is sent empty.
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
