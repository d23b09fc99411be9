package com.pribevel.wechatrestore;

import com.pribevel.wechatrestore.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

public class TestSupport {

    /**
     * Starts the server stand-in with stubs/server's settings and the given users and history.
     */
    public static HttpServer startServer(String usersJson, String historyJson) throws IOException {
        return StubServer.start(new File("stubs/server/server.properties"), write(usersJson), write(historyJson));
    }

    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
        return file;
    }

    private static File write(String text) throws IOException {
        return write(File.createTempFile("stub", ".json"), text);
    }

    /**
     * Runs the main looper until condition holds, for work that AppExecutors does in the background.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
