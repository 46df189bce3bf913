/*
 * Builds the full GET URL once in the constructor, then fetches it on the background thread and
 * returns the reply body as text. Any failure, such as a bad URL, no connection or an HTTP error
 * status, gives "" instead of an exception, so callers must check for an empty result. m_nCase is
 * public so whoever handles the finished task can read which request it was.
 */
package com.zenvotec.montessoriindus.shared;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls a web service method: args are the case, the method's URL and its parameters as
 * "{key=value, ...}". The result is the reply's text, "" when the request fails.
 */
public class KYCTask extends TaskBase<Object, String> {

    public int m_nCase;
    private final String m_strUrl;

    public KYCTask(Resources resources, String[] args) {
        m_nCase = Integer.parseInt(args[0]);
        m_strUrl = args[1] + buildQuery(args[2]);
    }

    /** "{a=1, b=x y}" gives "a=1&b=x+y". */
    private static String buildQuery(String strPairs) {
        StringBuilder query = new StringBuilder();
        // Drops the first and last characters, the braces, and splits on ", ": "{a=1, b=x y}"
        // gives the pieces "a=1" and "b=x y"; a string under two characters throws here.
        String strBody = strPairs.substring(1, strPairs.length() - 1);
        for (String strPair : strBody.split(", ")) {
            int nEquals = strPair.indexOf('=');
            if (nEquals < 0) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // The key and its '=' are copied as given, and only the value is encoded: "MI 9&9"
            // goes out as "MI+9%269", so the '&' cannot start a new parameter.
            query.append(strPair, 0, nEquals + 1);
            query.append(URLEncoder.encode(strPair.substring(nEquals + 1), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(m_strUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return reply.toString("UTF-8");
            } finally {
                // The stream from try-with-resources is closed before this runs, and the
                // connection is then released on success and failure alike.
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
