/*
 * Starts what the app talks to, on this machine only, once per test JVM: a mosquitto broker on a
 * free port and the stand-in API server (stubs/server), and points the app's server setting at it.
 * start, and the short tests that need no hosts, first wait for the app's own start to settle.
 */
package com.drarania.tlgl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.drarania.tlgl.mqtt.MqttPushService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

public final class Hosts {
    public static ApiServer server;
    public static int brokerPort;
    private static Process broker;
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public static synchronized ApiServer start() throws Exception {
        awaitAppStart();
        if (server != null) {
            return server;
        }
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int c) {
                out.write(c);
                synchronized (log) {
                    log.write(c);
                }
            }

            @Override
            public void write(byte[] buf, int off, int len) {
                out.write(buf, off, len);
                synchronized (log) {
                    log.write(buf, off, len);
                }
            }
        }, true));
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
     * Waits until GlSecurity_Application has registered its receivers, which it does on the shared
     * pool. Robolectric calls the app's onTerminate at the end of every test (a device never does),
     * and that unregisters them: a test that ended before they were in would fail there.
     */
    public static void awaitAppStart() throws InterruptedException {
        GlSecurity_Application app = (GlSecurity_Application) RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        org.junit.Assert.assertTrue("the app registered its receivers", settleUntil(
                () -> shadowOf(app).getReceiversForIntent(boot).contains(app.notificationReceiver), 10000));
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

    /** Settles until the condition holds, at most maxMillis; returns the condition. */
    public static boolean settleUntil(BooleanSupplier done, int maxMillis) throws InterruptedException {
        for (int t = 0; t < maxMillis && !done.getAsBoolean(); t += 50) {
            settle(50);
        }
        return done.getAsBoolean();
    }

    /**
     * The push service's MQTT client is connected. The service sets its static client to null
     * while it builds a new one, so the field is read once.
     */
    public static boolean pushConnected() {
        MqttClient client = MqttPushService.mqttClient;
        return client != null && client.isConnected();
    }

    /** All that the app and the stand-ins printed since the start. */
    public static String log() {
        synchronized (log) {
            return log.toString();
        }
    }

    /** The first group of the last match in the printed log (the stand-in's SMS codes, captcha texts). */
    public static String last(String regex) {
        Matcher m = Pattern.compile(regex).matcher(log());
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        org.junit.Assert.assertNotNull(regex, found);
        return found;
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
