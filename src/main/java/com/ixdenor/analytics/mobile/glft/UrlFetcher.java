/*
 * Performs one uncached GET and returns the decoded UTF-8 body, limited by readStream, wrapped in
 * a FetchResult. An HTTP status of 400 or higher, or any IOException, gives an empty result and
 * never an exception. The stream is closed in the finally block whether or not reading succeeded.
 */
package com.ixdenor.analytics.mobile.glft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.ixdenor.analytics.mobile.glft.support.functional.FetchResult;

class UrlFetcher {

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "SameParameterValue"})
    static FetchResult fetchUrl(String urlString) {
        InputStream inputStream = null;

        try {
            URL url = new URL(urlString);

            HttpURLConnection urlConnection =
                    (HttpURLConnection) url.openConnection();

            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();

            // An error status returns before a stream is opened, so the finally block finds
            // inputStream null and does nothing.
            if (urlConnection.getResponseCode() >= 400) {
                return FetchResult.empty();
            }

            inputStream = urlConnection.getInputStream();

            String result = readStream(inputStream);
            return FetchResult.of(result);

        } catch (IOException e) {
            return FetchResult.empty();
        } finally {
            if (inputStream != null) {
                // Errors while closing are ignored so they cannot replace the result already
                // returned.
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Reads until the stream ends or at least 1024 chars have been read
    private static String readStream(InputStream inputStream) throws IOException {
        final char[] buffer = new char[256];
        final StringBuilder out = new StringBuilder();
        final Reader in = new InputStreamReader(inputStream, "UTF-8");
        int count = 0;
        while (true) {
            int rsz = in.read(buffer, 0, buffer.length);
            // read returns -1 at end of stream; the loop also stops on zero.
            if (rsz <= 0)
                break;
            count += rsz;
            out.append(buffer, 0, rsz);
            // The limit is checked only after a whole chunk has been appended, so the text can run
            // past 1024 chars: reads of 1000 and then 256 return 1256 chars.
            if (count >= 1024) {
                break;
            }
        }

        return out.toString();
    }
}
