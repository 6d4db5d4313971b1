/*
 * Starts an HTTP server on a free loopback port before each test, points the shared upload
 * configuration at its two contexts, and checks that HttpUpload delivers a queued log entry. The
 * registration handler Base64-decodes the id element and answers 200 only for one application id.
 * The log handler checks the session element, refuses while the refusal count lasts, and otherwise
 * decodes the text element into the accepted queue. Each test then blocks on that queue and polls
 * LogBean's last sent sequence number until it equals the one it sent.
 */
package com.alromex.upload;

import static org.junit.Assert.assertEquals;

import com.alromex.bean.LogBean;
import com.alromex.util.Config;
import com.alromex.util.LoadConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * HttpUpload against a log server on loopback: it registers (the server hands out a session),
 * then posts the queued logs as XML with Base64 fields; the server parses what arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadTest {
    /**
     * Created anew for each test, so tests never share a port or handlers.
     */
    private HttpServer server;
    /** Texts of the logs the server accepted, decoded */
    private final BlockingQueue<String> accepted = new LinkedBlockingQueue<>();
    /** Answers the server gives to uploads before it accepts one */
    private int refusals;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the URLs below read the real one back from
        // getAddress. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/regist", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Document xml = parse(ex);
                // A body that is not XML yields an empty id, which gets 400.
                String app = xml == null ? "" : decode(xml.getElementsByTagName("id").item(0).getTextContent());
                // The log handler below accepts only session S42, the token at the start of this
                // reply body.
                reply(ex, app.equals("com.zendetra.tzfgt") ? 200 : 400, "S42 registered");
            }
        });
        server.createContext("/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Document xml = parse(ex);
                // The post-decrement compares before lowering: with refusals = 2 the first two
                // well-formed uploads get 503 and the third is accepted, leaving refusals at -1.
                // The session is compared as raw text, while id and text are Base64.
                if (xml == null || !"S42".equals(xml.getElementsByTagName("session").item(0).getTextContent())
                        || refusals-- > 0) {
                    reply(ex, 503, "");
                    return;
                }
                // Texts are decoded as UTF-8, so the Chinese message compares equal to the string
                // that was sent.
                accepted.add(decode(xml.getElementsByTagName("text").item(0).getTextContent()));
                reply(ex, 200, "");
            }
        });
        server.start();
        // Set after the server starts, so both URLs carry the port it was given.
        Config config = new Config();
        config.registServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/regist";
        config.upLoadlogServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        config.debug = true;
        LoadConfig.getInstance().setConfig(config);
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void logsReachTheServerOfTheConfiguration() throws Exception {
        HttpUpload upload = new HttpUpload();
        upload.initServerInfo(RuntimeEnvironment.getApplication());
        upload.send(log(7, "登录失败: 密码错误"));

        // poll returns null after 10 seconds, so a log that never arrives fails as a mismatch with
        // null.
        assertEquals("登录失败: 密码错误", accepted.poll(10, TimeUnit.SECONDS));
        // The sequence number may be recorded after the 200 reaches the client, so it is polled
        // rather than read once.
        waitForLastSentSeq(7);
    }

    @Test
    public void aRefusedBatchIsSentAgainUntilAccepted() throws Exception {
        // Two refusals, then acceptance: the same entry must be sent at least three times.
        refusals = 2;
        HttpUpload upload = new HttpUpload();
        upload.initServerInfo(RuntimeEnvironment.getApplication());
        upload.send(log(8, "upload retried"));

        assertEquals("upload retried", accepted.poll(10, TimeUnit.SECONDS));
        waitForLastSentSeq(8);
    }

    /**
     * Every field is fixed except seq and msg, which each test chooses.
     */
    private static LogBean log(long seq, String msg) {
        LogBean log = new LogBean();
        log.seq = seq;
        log.time = 1700000000000L;
        log.tag = "Login";
        log.className = "ActivityLogin";
        log.func = "onClick";
        log.line = 120;
        log.msg = msg;
        return log;
    }

    private static void waitForLastSentSeq(long seq) throws InterruptedException {
        // At most 1000 checks 20 ms apart, about 20 seconds; the assert below then reports the
        // last value seen.
        for (int i = 0; i < 1000 && LogBean.getLastSentSeq() != seq; i++) {
            Thread.sleep(20);
        }
        assertEquals(seq, LogBean.getLastSentSeq());
    }

    private static Document parse(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads the whole request body; the loop ends when read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.toByteArray()));
        } catch (Exception e) {
            // Any parse failure gives null, which both handlers treat as a refused request.
            return null;
        }
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        // For HttpServer, -1 means no body and 0 would mean a chunked body of unknown length, so
        // an empty text must map to -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange.
        out.close();
    }
}
