/*
 * Runs a request through the base state machine and, once it has finished or failed, writes the
 * response bytes to a file named by the asset request's suffix.
 */
package com.solsatra.a.federation.executor;

import android.util.Log;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.ApiRequest;
import com.solsatra.request.assets.AssetBaseRequest;
import com.solsatra.http.HttpRequest;

import java.io.IOException;

public class DownloadRequestExecutor extends BaseRequestExecutor {
    public DownloadRequestExecutor(ServiceClient session, ApiRequest callback, String endpoint_url, HttpRequest http, ResponseCallback listener) {
        super(session, callback, endpoint_url, http, listener);
    }

    @Override
    protected void prepare() {
        super.prepare();

        if (isDone()) {
            // Assumes the callback is an AssetBaseRequest, and the cast throws otherwise. The
            // write repeats on every prepare call while isDone holds.
            AssetBaseRequest request = (AssetBaseRequest) getCallback();
            String suffix = request.getAssetSuffix();

            byte[] data = this.getResponse().getResponse().getData();
            try {
                CoreUtils.saveFile(suffix, data);
            } catch (IOException ioe) {
                CoreUtils.logMessage("Can't save downloaded asset", "DownloadAsset", Log.ERROR);
                CoreUtils.logException(ioe);
            }
        }
    }
}
