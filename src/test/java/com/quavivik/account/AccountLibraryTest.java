/*
 * Runs the account library against a stub server seeded from a resource. setUp logs out and signs
 * in user 1001. requestSecurity fires the security request, lets the driver settle, records the
 * outcome through the callback and returns the security calls the server saw, in order. The tests
 * check which host is tried first, that a failure is tried once more, and that SecureManager's
 * flags follow the signed-in user. tearDown turns openCDN off again, because the flag is static
 * and would carry into the next test.
 */
package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.app.register.ISecureStatusListener;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.ContextHolder;
import shared.APICallback;
import stub.server.StubServer;

/** The account library: which host a request tries first, its one retry, and per-user secure flags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLibraryTest {
    /**
     * Both expected request lines carry the token that signIn makes: "token-" plus the user id.
     */
    private static final String EDGE = "GET /login-edge.service.example/v1.1/user/security?access_token=token-1001";
    private static final String LOGIN = "GET /login.service.example/v1.1/user/security?access_token=token-1001";

    private Application app;
    private AppDriver driver;
    private final List<String> outcome = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // Logging out first means each test starts signed out before user 1001 is signed in,
        // whatever an earlier test left.
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/settings_seed.json"));
        signIn(1001);
    }

    @After
    public void tearDown() throws Exception {
        AccountAPI.openCDN = false;
        driver.shutdown();
    }

    private static void signIn(long userId) {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(userId, "u", null, null), "token-" + userId);
    }

    private List<String> requestSecurity() {
        AccountAPI.requestUserSecurityInfo(new APICallback<SecurityResult>() {
            @Override
            public void onSuccess(SecurityResult data) {
                outcome.add("success");
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.add("failure " + code);
            }
        });
        // The driver runs for the time given, so the request and its retry finish before the calls
        // and the outcome are read.
        driver.settle(2000);
        List<String> calls = new ArrayList<>();
        // The server records every call the app makes, so only the security requests are kept.
        for (String call : driver.getServer().getCalls()) {
            if (call.contains("/user/security")) {
                calls.add(call);
            }
        }
        return calls;
    }

    @Test
    public void theEdgeHostComesFirstAndItsFailureIsRetriedOnceOnTheLoginHost() {
        // The seed has the edge host down.
        AccountAPI.openCDN = true;
        // With openCDN set, the edge host goes first. Because the seed has it down, the one retry
        // goes to the login host, and that one succeeds.
        assertEquals(java.util.Arrays.asList(EDGE, LOGIN), requestSecurity());
        assertEquals(java.util.Collections.singletonList("success"), outcome);
    }

    @Test
    public void withoutTheEdgeTheLoginHostIsTriedTwiceAtMost() {
        JsonArray down = new JsonArray();
        down.add("login.service.example");
        // Marks the login host down in the server's live state. Without openCDN, both tries go
        // there, and the second failure reaches the callback as 503.
        driver.getServer().getState().getAsJsonObject("account").add("downHosts", down);
        assertEquals(java.util.Arrays.asList(LOGIN, LOGIN), requestSecurity());
        assertEquals(java.util.Collections.singletonList("failure 503"), outcome);
    }

    @Test
    public void secureFlagsArePerUser() {
        final List<Boolean> heard = new ArrayList<>();
        // The listener records only real-name changes.
        SecureManager.INSTANCE.addListener(new ISecureStatusListener() {
            @Override
            public void onPasswordChanged(boolean changed) {
            }

            @Override
            public void onPayPasswordChanged(boolean set) {
            }

            @Override
            public void onRealNameAuthChanged(boolean auth) {
                heard.add(auth);
            }
        });
        // Setting the flag tells the listener exactly once.
        SecureManager.INSTANCE.setRealNameAuth(true);
        assertEquals(java.util.Collections.singletonList(true), heard);

        // User 1002 starts with fresh flags. Its real-name flag is false, and clear wipes the
        // password flag just set for it.
        signIn(1002);
        assertFalse(SecureManager.INSTANCE.isRealNameAuth());
        SecureManager.INSTANCE.setChangedPassword(true);
        SecureManager.INSTANCE.clear();
        assertFalse(SecureManager.INSTANCE.isChangedPassword());

        // Back on user 1001, its earlier real-name flag is still set, so the flags are kept per
        // user and the clear done for 1002 did not touch them.
        signIn(1001);
        assertTrue(SecureManager.INSTANCE.isRealNameAuth());
    }
}
