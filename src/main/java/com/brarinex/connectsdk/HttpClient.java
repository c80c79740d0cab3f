/*
 * Sends params as a URL-encoded form body in one blocking POST, with 30-second connect and read
 * timeouts, and returns the status code and body text. I/O errors pass up to the caller, and the
 * connection is disconnected whether the call succeeds or fails.
 */
package com.brarinex.connectsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking POST of form-encoded parameters; the body of an error status is read from the error
 * stream.
 */
class HttpClient {
    private static final int TIMEOUT_MS = 30000;

    HttpResponse execute(URL url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // The length comes from the UTF-8 bytes, not the string, because fixed-length
            // streaming needs the exact byte count and multi-byte characters would miscount.
            byte[] body = encode(params).getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            HttpResponse response = new HttpResponse();
            int code = connection.getResponseCode();
            response.setCode(code);
            // Statuses of 400 and above send their body on the error stream, which can be null;
            // that case becomes an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.setResponse(in == null ? "" : read(in));
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins entries as key=value with &, each part URL-encoded, in the map's iteration order. A
     * null value is sent as empty and a null map gives an empty body; for example, {q: "a b"}
     * becomes q=a+b.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            // Decoding once at the end keeps intact any multi-byte character that is split across
            // 4096-byte chunks.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
