package cn.evmerix.zhongpin;

import cn.evmerix.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;

/** A test against a fresh stand-in server: started before the test's own set-up, stopped after its tear-down. */
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
