/*
 * Tests RuntimeLogger under Robolectric by reading the files it leaves under the app's external
 * cache folder "runtime", where each two-part name gets its own folder. The first test expects
 * that open writes its third argument as a first line and that log appends to that file. It also
 * expects that a log with an empty first argument reaches both open pairs, and that unopened or
 * closed pairs get nothing. The second test expects that enabling uploads and deletes closed files
 * while keeping open ones, and that disabling deletes the rest. The third expects that a file the
 * server refuses stays.
 */
package com.xiaomi.gamecenter.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.logserver.LogCollectionServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RuntimeLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * getInstance gives one shared logger, so state left by one test reaches the next; the finally
     * blocks below undo what each test changes.
     */
    private final RuntimeLogger logger = RuntimeLogger.getInstance();
    private File base;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        logger.init(context);
        // The tests find the logger's output only through this path, so it must match where the
        // logger writes.
        base = new File(context.getExternalCacheDir(), "runtime");
    }

    @Test
    public void recordsEachPairInItsOwnFile() throws Exception {
        logger.open("sdk", "pay", "app 1.7.5");
        logger.open("sdk", "login", "app 1.7.5");
        logger.log("sdk", "pay", "paid");
        logger.log("", "login", "to all");
        logger.log("sdk", "share", "to nobody");
        logger.close("sdk", "share");
        logger.close("sdk", "pay");
        logger.log("sdk", "pay", "after close");
        logger.close("sdk", "login");

        // linesIn gives an empty list unless the folder holds exactly one file, so await keeps
        // polling until one file with exactly these lines exists.
        await(() -> linesIn("sdk/pay").equals(Arrays.asList("app 1.7.5", "paid", "to all")));
        await(() -> linesIn("sdk/login").equals(Arrays.asList("app 1.7.5", "to all")));
        assertFalse(new File(base, "sdk/share").exists());
    }

    @Test
    public void switchingOnUploadsClosedFilesAndOffDeletesAll() throws Exception {
        File received = tmp.newFolder();
        HttpServer server = LogCollectionServer.start(0, received);
        // Port 0 lets the system choose a free port, and the system property points the uploader
        // at this server.
        System.setProperty(RuntimeLoggerUploader.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            logger.open("game", "done", "app");
            logger.close("game", "done");
            await(() -> linesIn("game/done").equals(List.of("app")));
            File done = onlyFile("game/done");
            logger.open("game", "open", "app");
            // This waits for the open pair's file to exist, so that onlyFile finds exactly one
            // file before uploading is switched on.
            await(() -> new File(base, "game/open").list().length == 1);
            File open = onlyFile("game/open");

            logger.setEnabled(true);
            await(() -> !done.exists());
            // LogCollectionServer stores each upload under the last part of the File-Name header,
            // so the copy is expected to keep the local file's name.
            assertEquals(List.of("app"), lines(new File(received, done.getName())));
            assertTrue(open.exists());

            logger.setEnabled(false);
            await(() -> !open.exists());
            logger.open("game", "off", "app");
            assertFalse(new File(base, "game/off").exists());
        } finally {
            logger.close("game", "open");
            // This resets the shared logger directly, so a later test does not start with it
            // switched off.
            logger.enabled = true;
            server.stop(0);
            System.clearProperty(RuntimeLoggerUploader.SERVER_PROPERTY);
        }
    }

    @Test
    public void aFileTheServerDidNotTakeStays() throws IOException {
        File log = tmp.newFile("kept.log");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(RuntimeLoggerUploader.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // run is called on this thread, so the assertion after it needs no polling.
            new RuntimeLoggerUploader(log.getPath(), true).run();
            assertTrue(log.exists());
        } finally {
            server.stop(0);
            System.clearProperty(RuntimeLoggerUploader.SERVER_PROPERTY);
        }
    }

    private File onlyFile(String pair) {
        File[] files = new File(base, pair).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static List<String> lines(File file) throws IOException {
        return Files.readAllLines(file.toPath());
    }

    private List<String> linesIn(String pair) {
        File[] files = new File(base, pair).listFiles();
        try {
            // listFiles gives null when the folder does not exist.
            return files == null || files.length != 1 ? List.of() : lines(files[0]);
        } catch (IOException e) {
            return List.of();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, which is about 10 seconds. The final assertion
        // then fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
