/*
 * Runs PayClient against a local TLS gateway that records each posted form body and answers with a
 * success JSON. It then checks the fields and sign of a Query2 request, and checks the sign helper
 * on its own. The gateway thread puts bodies on a queue the test polls, and the handler puts the
 * parsed reply on a second queue, so both asserts wait up to 20 s for the asynchronous call.
 */
package com.telvebex.core.client.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.HashHelper;
import com.telvebex.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayClientFormTest {

    /** Answers a pay request over TLS with a pay reply. */
    private static ServerSocket startGateway(final BlockingQueue<String> forms) throws Exception {
        // Port 0 lets the system pick a free loopback port, which the test reads back with
        // getLocalPort.
        final ServerSocket ss = StandInServers.tls().getServerSocketFactory().createServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try (Socket s = ss.accept()) {
                    InputStream in = new BufferedInputStream(s.getInputStream());
                    StringBuilder head = new StringBuilder();
                    while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
                    int len = 0;
                    for (String h : head.toString().split("\r\n")) {
                        // 15 is the length of "content-length:", so the trimmed rest is the
                        // number. Without this header the body length stays 0.
                        if (h.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (int i = 0; i < len; i++) body.write(in.read());
                    // The form is queued before the reply is written, so the test can check it
                    // even if handling the reply fails.
                    forms.add(body.toString("UTF-8"));
                    byte[] reply = "{\"ResultCode\":\"1\",\"ResultMsg\":\"ok\",\"ResultVal\":{\"IsPaySuccess\":true}}".getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    // Connection close with an exact Content-Length lets the client read the whole
                    // reply and end the exchange; each accepted connection serves one request.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: "
                            + reply.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(reply);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive. Closing the socket in the test's
        // try-with-resources ends the accept loop.
        t.setDaemon(true);
        t.start();
        return ss;
    }

    @Test
    public void query2LeavesNullCuidoldOutOfTheFormButSignsIt() throws Exception {
        BlockingQueue<String> forms = new ArrayBlockingQueue<>(4);
        final BlockingQueue<PayClientResponse> replies = new ArrayBlockingQueue<>(1);
        try (ServerSocket ss = startGateway(forms)) {
            // The null between M1 and CU1 is the cuidold value the test name refers to.
            new PayClient().startAlipayQuery2("t", "127.0.0.1:" + ss.getLocalPort(), false, "1024-ABC", "M1", null, "CU1",
                    new PayBaseHandler<PayClientResponse>() {
                        @Override
                        public void onSuccess(String host, String msg, PayClientResponse data) {
                            replies.add(data);
                        }

                        @Override
                        public void onFailure(String host, String message) {
                        }

                        @Override
                        public void onFailure(String host, String message, Exception e) {
                        }
                    });
            String form = forms.poll(20, TimeUnit.SECONDS);
            assertNotNull(form);
            Map<String, String> fields = new HashMap<>();
            // Splits on & and on the first = only, then URL-decodes both sides, so a value that
            // contains = stays whole.
            for (String kv : form.split("&")) {
                String[] p = kv.split("=", 2);
                fields.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
            }
            assertEquals("Query2", fields.get("ActionCmd"));
            assertEquals("M1", fields.get("out"));
            assertEquals("CU1", fields.get("cuid"));
            // cuidold is absent from the form, yet the expected sign still contains cuidold=null.
            // The keys are in alphabetical order and every value is lower-cased before the key
            // suffix is appended.
            assertFalse(fields.containsKey("cuidold"));
            assertEquals(HashHelper.getMD5Code("cuid=cu1&cuidold=null&dogno=1024-abc&out=m1&key=YOUR_SIGN_KEY"), fields.get("sign"));
            PayClientResponse reply = replies.poll(20, TimeUnit.SECONDS);
            assertNotNull(reply);
            assertTrue(reply.isSuccess());
        }
    }

    @Test
    public void signIsLowerCaseMd5OfSortedLowerCasedFields() {
        // A TreeMap keeps the keys sorted. dogNo mixes case, so both the ordering and the
        // lower-casing feed into the expected hash.
        java.util.TreeMap<String, String> p = new java.util.TreeMap<>();
        p.put("subject", "Sub");
        p.put("total", "0.01");
        p.put("body", "Body");
        p.put("member", "M1");
        p.put("cuid", "CU1");
        p.put("dogNo", "1024-ABC");
        assertEquals("90123b9c5b5221557c88f43802c1d52a", com.telvebex.core.utils.CommonUtil.genSign(p, "&key=YOUR_SIGN_KEY"));
    }
}
