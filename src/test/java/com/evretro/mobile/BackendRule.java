package com.evretro.mobile;

import com.evretro.backend.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * Test helper: runs the replacement back end (stubs/backend) on the port BuildConfig.BACKEND_URL
 * points at, with a fresh store, for the tests of one class. Use as
 * {@code @ClassRule public static BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
