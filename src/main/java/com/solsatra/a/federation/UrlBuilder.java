/*
 * Builds request strings by appending encoded path segments and key=value pairs. appendQuery never
 * adds '?', so callers build a parameter list from an empty string and keep the returned String.
 */
package com.solsatra.a.federation;

import com.solsatra.util.CoreUtils;

/**
 * 
 * URL request builder class.
 *
 */
public class UrlBuilder {
    /**
     * Appends an encoded path segment to a URL.
     * @param url (original URL).
     * @param param (path segment).
     * @return URL with the appended, encoded segment.
     */
    public static String appendPath(String url, String param) {
        return url + '/' + CoreUtils.urlEncode(param);
    }

    /**
     * Internal helper to simplify URL construction with query
     * parameters.  NULL values are skipped.
     * @param url The URL.
     * @param key The parameter name.
     * @param value The parameter value.
     * @param encode Encode the value with URL-escape characters.
     * @return Appended and encoded URL and parameter pair.
     */
    public static String appendQuery(String url,
                                     String key,
                                     String value,
                                     boolean encode) {
        String res = url;
        // A null value returns url unchanged, so callers need no null check for optional
        // parameters.
        if (value != null) {
            if (encode) {
                value = CoreUtils.urlEncode(value);
            }
            // The separator goes only between pairs: ("", "k", "v", false) gives "k=v", then
            // ("k=v", "m", "w", false) gives "k=v&m=w".
            if (!"".equals(res)) {
                res += '&';
            }
            // A null key appends the bare value.
            if (key == null) {
                res += value;
            } else {
                res += key + '=' + value;
            }
        }
        return res;
    }
}
