package com.quavivik.ralnotor.module.tgroup.live;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;

import o.AccountSdk;
import o.FlowManager;
import o.GroupEnterState;
import o.MuteManager;
import o.ProxyFactory;
import stub.server.StubServer;

/** The live room's tests: 张三 (1001) signed in against the seed(); the live's state is reset after each. */
public abstract class LiveScreenTest {
    protected AppDriver driver;

    protected abstract String seed();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource(seed()));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
        // The live's state outlives the screens (one process): the next test starts without it.
        FlowManager.INSTANCE.destroyFlow();
        GroupEnterState.INSTANCE.stopMedia();
        GroupEnterState.INSTANCE.resumeLive();
        MuteManager.getInstance().clearMute(42);
    }
}
