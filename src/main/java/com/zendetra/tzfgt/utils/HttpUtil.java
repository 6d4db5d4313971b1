/*
 * Sends POST requests and returns the reply text. Both public methods get a connection from open,
 * build the whole request body in memory, send it with a fixed length and read the reply through
 * readReply, which turns any status other than 200 into an IOException. Each method disconnects
 * its connection in a finally block, whether the call succeeds or fails. doPost turns every
 * IOException into null; uploadFile passes it on to the caller.
 */
package com.zendetra.tzfgt.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP calls to the back end; run them off the main thread. Both return the reply
 * body.
 */
public class HttpUtil {

    /**
     * Both timeouts are in milliseconds: 15 s to connect and 30 s between reads of the reply.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Multipart headers and boundaries must end with CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Posts the body as it is ("cipher=...&sign=..."; it is not url-encoded again) as an
     * application/x-www-form-urlencoded UTF-8 form and returns the reply body, or null when the
     * server cannot be reached or does not answer 200 (handlerCallback then reports the network
     * error message).
     */
    public static String doPost(String url, StringBuilder params) {
        // This catch also covers the IOException that readReply throws for a non-200 status, so
        // that case returns null as well.
        try {
            HttpURLConnection connection = open(url);
            try {
                byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The fixed length must be set before getOutputStream opens the connection; it
                // sends a Content-Length instead of chunked encoding.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    // The stream is closed before readReply, so the request is complete before the
                    // status is read.
                    out.close();
                }
                return readReply(connection);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts a multipart/form-data request: each map entry as a text part, the file as the part
     * named "file". Throws IOException when there is no file, the server cannot be reached or
     * does not answer 200.
     */
    public static String uploadFile(String url, Map<String, String> params, File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("No file to upload: " + file);
        }
        // The boundary is a random UUID with its dashes removed, e.g. "----tzfgt" plus 32 hex
        // characters, so it is unlikely to appear inside a part.
        String boundary = "----tzfgt" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The whole body is built first so it goes out with a Content-Length.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder part = new StringBuilder();
                    part.append("--").append(boundary).append(LINE_END);
                    part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    part.append(LINE_END);
                    // A null value is sent as an empty text part rather than the string "null".
                    part.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
                    out.write(part.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // The type is guessed from the file name's extension, e.g. "a.jpg" gives image/jpeg; a
            // name it does not recognise falls back to octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: ").append(contentType).append(LINE_END);
            head.append(LINE_END);
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file data, and the boundary with a trailing "--" marks the
            // last part.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
            byte[] body = out.toByteArray();
            // The length covers every text part, the file part and the closing boundary.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream stream = connection.getOutputStream();
            try {
                stream.write(body);
                stream.flush();
            } finally {
                stream.close();
            }
            return readReply(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        return connection;
    }

    /**
     * The status is checked before the body is read, so the caller never gets an error page's text
     * as a reply.
     */
    private static String readReply(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // The bytes are collected first and decoded only once, so a multi-byte UTF-8 character
            // split across two 8192-byte reads still decodes correctly.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
