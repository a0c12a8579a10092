/*
 * Tests PDHttpBase.doPost against the test's server and against a closed port. The listener calls
 * are recorded as strings: "start" first, then either the HTTP status and reply data, or a status,
 * message and reply code. Each call must run on the main looper. post waits for both entries and
 * returns them, so each test checks the second.
 */
package com.obvanix.utils.network;

import static org.junit.Assert.*;

import android.os.Looper;

import com.obvanix.example.Player;
import com.obvanix.pd.SdkTest;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDHttpBaseTest extends SdkTest {

    // the listener calls in order, each made on the main looper
    private List<String> post(String url, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        final List<String> got = new ArrayList<>();
        PDHttpBase.doPost(url, p, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            public void onStart() {
                got.add("start");
            }

            public void onSuccess(int status, HttpMoudleBase r) {
                // Success and failure must both be delivered on the main looper, not on a worker
                // thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(status + " " + r.getData());
            }

            public void onFailed(int status, String content, Object r) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                // A failure without a parsed reply ends in "null".
                got.add(status + " " + content + " " + (r == null ? null : ((HttpMoudleBase) r).getCode()));
            }
        });
        // Two entries: start plus exactly one outcome.
        Player.waitFor(() -> got.size() == 2);
        assertEquals("start", got.get(0));
        return got;
    }

    @Test
    public void successGivesReplyDataAfterStart() throws Exception {
        // A registration reply's data is JSON with a 64-hex-digit token and a decimal user id.
        assertTrue(post(server.getBaseUrl() + "/account/register", "type", "account", "account", "p1", "password", "x")
                .get(1).matches("200 \\{\"token\":\"[0-9a-f]{64}\",\"userid\":\"\\d+\"\\}"));
    }

    // server error code, HTTP status and refused connection
    @Test
    public void failuresGiveCodeOrStatus() throws Exception {
        // A server error code 1003 arrives as the status with its message, and also as the reply's
        // code.
        assertEquals("1003 Unknown account 1003", post(server.getBaseUrl() + "/account/login", "account", "nobody", "password", "x").get(1));
        // A plain HTTP 404 has no parsed reply.
        assertEquals("404 Not found null", post(server.getBaseUrl() + "/nothing").get(1));
        ServerSocket s = new ServerSocket(0);
        // Binding port 0 picks a free port; closing it leaves a port nobody listens on, so the
        // connection is refused.
        s.close();
        String refused = post("http://127.0.0.1:" + s.getLocalPort() + "/account/login").get(1);
        // A refused connection gives status -1 and no reply; the message text in between is not
        // fixed.
        assertTrue(refused, refused.startsWith("-1 ") && refused.endsWith(" null"));
    }
}
