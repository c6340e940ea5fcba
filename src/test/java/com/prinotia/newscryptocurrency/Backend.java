package com.prinotia.newscryptocurrency;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;

/**
 * Test side of the stand-in backend (stubs/backend): starts and ends its server process, which the
 * hosts file and trust store in the pom point the app's hosts at, and plays Android's part for
 * Retrofit, whose callbacks then arrive on the main looper.
 */
public final class Backend {

    private static Process sServer;

    public static void start() throws Exception {
        start("stubs/backend/BackendServer.java");
    }

    /** Starts the given single-file server program, which takes the key store and its password. */
    public static void start(String program) throws Exception {
        // Must run before any Retrofit is built elsewhere, or its callbacks would not be posted to
        // the main looper.
        mainThreadCallbacks();
        String java = System.getProperty("java.home") + "/bin/java";
        // The java launcher runs a single .java source file directly; "changeit" is the key store
        // password.
        sServer = new ProcessBuilder(java, program,
                System.getProperty("standin.keystore"), "changeit").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(sServer.getInputStream(), "UTF-8"));
        String line;
        // Echoes the server's output until it prints "listening". If its output ends first, the
        // server did not start.
        while ((line = out.readLine()) != null && !line.equals("listening")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("the stand-in backend did not start");
        }
        // Keeps reading the server's output so a full pipe never stalls it. It is a daemon so it
        // never keeps the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public static void stop() throws Exception {
        if (sServer != null) {
            sServer.destroy();
            // Waits for the process to exit so a later start cannot overlap it.
            sServer.waitFor();
            sServer = null;
        }
    }

    /**
     * Retrofit posts enqueue callbacks to Android's main looper only when java.vm.name reads
     * "Dalvik" as its Platform initialises; OkHttp must pick its platform before that, as a JVM.
     */
    public static void mainThreadCallbacks() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder().baseUrl("http://localhost/").build();
        } finally {
            // Restored even if the build throws, so only Retrofit's platform ever sees "Dalvik".
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Pauses briefly so work on other threads can post to the main looper.
            Thread.sleep(10);
        }
    }
}
