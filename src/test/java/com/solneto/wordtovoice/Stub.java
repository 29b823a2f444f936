package com.solneto.wordtovoice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts the stub account server (stubs/AccountServer.java) once, as the README does, and waits for the app's threads. */
public class Stub {

    static {
        try {
            // The server runs as a separate process; the shutdown hook stops it when the test JVM
            // exits.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AccountServer.java").start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Waits until port 8090 accepts connections, so no test calls the server before it
        // listens.
        await(() -> {
            try (Socket socket = new Socket("127.0.0.1", 8090)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /**
     * Empty: calling it only loads the class, so the static block runs once per JVM.
     */
    static void start() {
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            // Fails the test after 20 seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
