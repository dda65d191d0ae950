/*
 * Starts what the app talks to, on this machine only, once per test JVM: a mosquitto broker on a
 * free port and the stand-in API server (stubs/server), and points the app's server setting at it.
 */
package com.drarania.tlgl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import standin.server.ApiServer;

public final class Hosts {
    public static ApiServer server;
    public static int brokerPort;
    private static Process broker;

    public static synchronized ApiServer start() throws Exception {
        if (server != null) {
            return server;
        }
        brokerPort = freePort();
        Path dir = Files.createTempDirectory("mosquitto");
        Path conf = dir.resolve("mosquitto.conf");
        Files.write(conf, ("listener " + brokerPort + " 127.0.0.1\nallow_anonymous true\n").getBytes());
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("mosquitto.log").toFile()).start();
        for (int i = 0; i < 100 && !listening(brokerPort); i++) {
            Thread.sleep(50);
        }
        server = new ApiServer(0).setBrokerPort(brokerPort).start();
        System.setProperty("tlgl.server", "http://127.0.0.1:" + server.getPort() + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            broker.destroy();
        }));
        return server;
    }

    /**
     * Runs the main looper, its clock in step with real time, while the app's background threads
     * and the servers answer.
     */
    public static void settle(int millis) throws InterruptedException {
        for (int done = 0; done < millis; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
