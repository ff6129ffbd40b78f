/*
 * The install step of the download service: ApkDownloader starts it with the "urlPath" extra once
 * a game's APK is complete (and its notification reopens it). It hands the file to the system
 * package installer, through the FileProvider on API 24 and up, and closes when the installer
 * returns. pauseState is this screen's flag for GDCUtil's pause and resume tracking.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.solsatra.android.gdc.util.GDCUtil;

import java.io.File;

public class ApkInstallerActivity extends Activity {

    public static MutableFlag pauseState = new MutableFlag(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GDCUtil.logDebug("****************** ApkInstallerActivity: onCreate ******************");
        super.onCreate(savedInstanceState);
        GDCUtil.onActivityCreate();

        String urlPath = getIntent().getStringExtra("urlPath");
        if (urlPath == null) {
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setData(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(urlPath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setData(Uri.parse("file://" + urlPath));
        }
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, getPackageName());
        try {
            startActivityForResult(intent, 444);
        } catch (Exception e) {
            GDCUtil.logDebug("****************** ApkInstallerActivity: install: Exception: " + e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 444) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDCUtil.onActivityPause(this, pauseState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GDCUtil.onActivityResume(this, pauseState);
    }
}
