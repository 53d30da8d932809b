package com.dranono.pay1distributor.testing;

import stub.backend.StubServer;

/**
 * Call setUp() from @Before in every test that lets app code reach the network: it starts the backend stand-in once
 * per JVM (stubs/backend) and makes Retrofit deliver callbacks on the main looper, as on a device.
 */
public final class Harness {
    private Harness() {
    }

    public static void setUp() throws Exception {
        StubServer.ensureStarted();
        retrofitCallbacksOnMainLooper();
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main looper) only when java.vm.name is "Dalvik"; the
     * property is set just while retrofit2.Platform initialises in this sandbox, so OkHttp stays on its JVM platform.
     */
    static void retrofitCallbacksOnMainLooper() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Harness.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
