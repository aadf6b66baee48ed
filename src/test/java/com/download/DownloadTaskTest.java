/*
 * Each download test starts the content server and a loopback redirect server, then builds a task
 * that saves into a new temp folder. It records every progress report and blocks until a callback
 * sets outcome. The redirect-limit test drives CacheKeys.followRedirects directly on a prepared
 * HttpConnection. The last two tests check RandomFileWriter and CacheKeys.cacheKey without any
 * server.
 */
package com.download;

import static testing.Loopers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.download.http.HttpConnection;
import com.download.internal.AppRuntime;
import com.download.internal.io.RandomFileWriter;
import com.download.task.DownloadTask;
import com.download.task.TaskBuilder;
import com.download.util.CacheKeys;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {
    private static final String BASE = "http://127.0.0.1:" + ContentServer.PORT + "/";
    /**
     * The file the content server serves at SampleStudio/promo1.png; downloads are compared
     * against its bytes.
     */
    private static final File SERVED = new File("stubs/contentserver/data/SampleStudio/promo1.png");

    private ContentServer server;
    private HttpServer redirects;
    private File dir;
    private final List<Long> progress = new ArrayList<>();
    private String outcome;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // /hop/N answers 302 to /hop/N-1, and /hop/0 to the served file.
        redirects = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        redirects.createContext("/hop/", exchange -> {
            // substring(5) drops "/hop/", so /hop/2 gives 2.
            int n = Integer.parseInt(exchange.getRequestURI().getPath().substring(5));
            // Read at request time, after start has bound the free port chosen for port 0.
            String port = ":" + redirects.getAddress().getPort();
            exchange.getResponseHeaders().set("Location", n == 0
                    ? BASE + "SampleStudio/promo1.png" : "http://127.0.0.1" + port + "/hop/" + (n - 1));
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        redirects.start();
        dir = Files.createTempDirectory("downloads").toFile();
    }

    @After
    public void tearDown() {
        server.stop();
        redirects.stop(0);
    }

    private void download(String url) throws InterruptedException {
        DownloadTask task = new TaskBuilder(url, dir.getPath(), "saved.png").build();
        // Records the bytes downloaded at every progress report.
        task.listener = t -> progress.add(t.downloadedBytes);
        task.start(new TaskCallback() {
            @Override public void onComplete() {
                outcome = "complete";
            }

            @Override public void onError() {
                outcome = "error";
            }
        });
        // Blocks until either callback has set outcome. JUnit makes a new instance per test, so
        // outcome starts null each time.
        waitFor(() -> outcome != null);
    }

    private String hop(int n) {
        return "http://127.0.0.1:" + redirects.getAddress().getPort() + "/hop/" + n;
    }

    @Test
    public void savesServedFileWithProgressAndCompletion() throws Exception {
        download(BASE + "SampleStudio/promo1.png");
        assertEquals("complete", outcome);
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(dir, "saved.png").toPath()));
        // The last report must cover the whole file.
        assertEquals(Long.valueOf(SERVED.length()), progress.get(progress.size() - 1));
    }

    @Test
    public void followsRedirect() throws Exception {
        download(hop(2));
        assertEquals("complete", outcome);
        assertEquals(SERVED.length(), new File(dir, "saved.png").length());
    }

    @Test
    public void reportsMissingFileThroughCallback() throws Exception {
        download(BASE + "SampleStudio/missing.png");
        assertEquals("error", outcome);
        // A missing file ends in error before any progress is reported.
        assertTrue(progress.isEmpty());
    }

    @Test
    public void stopsAtTheTenthRedirect() throws Exception {
        // hop(8) takes eight hops to /hop/0 and one more to the file: nine redirects, all
        // followed.
        DownloadTask task = new TaskBuilder(hop(8), dir.getPath(), "a").build();
        HttpConnection http = AppRuntime.get().newConnection();
        http.prepare(task);
        assertEquals(200, CacheKeys.followRedirects(http, task).getResponseCode());

        task = new TaskBuilder(hop(9), dir.getPath(), "a").build();
        // The same connection object is prepared again for the new task.
        http.prepare(task);
        try {
            // hop(9) needs ten redirects, and the tenth must throw IllegalAccessException.
            CacheKeys.followRedirects(http, task);
            fail("a tenth redirect must not be followed");
        } catch (IllegalAccessException expected) {
            // The tenth Location, which is the served file's url, is already in task.url when the
            // exception is thrown.
            assertEquals(BASE + "SampleStudio/promo1.png", task.url);
        }
    }

    @Test
    public void writerPutsBufferedBytesBeforeASeek() throws Exception {
        File file = new File(dir, "seek");
        RandomFileWriter writer = new RandomFileWriter(file);
        // The three bytes may still be buffered when seek is called. "Xbc" shows they were written
        // at positions 0–2 before X overwrote byte 0.
        writer.write("abc".getBytes(), 3);
        writer.seek(0);
        writer.write("X".getBytes(), 1);
        writer.close();
        assertEquals("Xbc", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void cacheKeyDependsOnEveryPart() {
        // The key must repeat for the same parts and change when any one of the three parts
        // changes.
        int key = CacheKeys.cacheKey("u", "p", "n");
        assertEquals(key, CacheKeys.cacheKey("u", "p", "n"));
        assertNotEquals(key, CacheKeys.cacheKey("u", "p", "m"));
        assertNotEquals(key, CacheKeys.cacheKey("u", "q", "n"));
        assertFalse(key == CacheKeys.cacheKey("v", "p", "n"));
    }
}
