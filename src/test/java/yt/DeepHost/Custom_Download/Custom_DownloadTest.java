/*
 * Runs Custom_Download against a local HTTP server under Robolectric and checks its events, saved
 * files, getters and started intents. Each test drives the component, then waits with await for
 * the line the stub Form logs when an event is dispatched, then compares the saved file byte for
 * byte with the served body. The server answers every path with one random body and serves it from
 * the Range offset when one is sent. It holds "/held" after sending headers until hold completes,
 * so Pause and Cancel can land mid-download.
 */
package yt.DeepHost.Custom_Download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yt.DeepHost.Custom_Download.DownloadExample.await;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import com.google.appinventor.components.runtime.Form;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class Custom_DownloadTest {
    /**
     * 100000 bytes is about 0.095 MB (100000/1048576), which shows as "0.10 MB" with two decimals.
     */
    private final byte[] body = new byte[100000];
    /**
     * Completing this releases every "/held" response. stop completes it too, so no handler thread
     * is left blocked.
     */
    private final CompletableFuture<Void> hold = new CompletableFuture<>();
    private final File external = Environment.getExternalStorageDirectory();
    /**
     * Port 0 lets the system choose a free port, and base reads that port back.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final String base = "http://127.0.0.1:" + server.getAddress().getPort();
    private final Form form = Robolectric.buildActivity(Form.class).setup().get();
    private final Custom_Download download = new Custom_Download(form);

    public Custom_DownloadTest() throws Exception {
    }

    @Before
    public void serve() {
        new Random().nextBytes(body);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Stripping non-digits from "bytes=4096-" leaves 4096, the offset to resume from. With
            // no Range header the whole body is sent from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Answers 206 with the remaining length when resuming, and 200 with the full length
            // otherwise.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            // The headers are already out at this point, so the client sees the response start
            // while the body waits.
            if (exchange.getRequestURI().getPath().equals("/held")) hold.join();
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        // The longer context path wins, so "/missing" gets 404, and -1 means no body.
        server.createContext("/missing", exchange -> exchange.sendResponseHeaders(404, -1));
        // Each exchange runs on its own thread, so a held request never stalls another one.
        server.setExecutor(request -> new Thread(request).start());
        server.start();
    }

    @After
    public void stop() {
        // Releases the held handlers before the server stops.
        hold.complete(null);
        server.stop(0);
    }

    private void assertServed(String path) throws Exception {
        assertArrayEquals(body, Files.readAllBytes(new File(external, path).toPath()));
    }

    @Test
    public void downloadsWithStartAndEvents() throws Exception {
        // These are the getters' values before any download has run.
        assertEquals(0, download.progress());
        assertNull(download.size());
        assertEquals("", download.filename());
        download.URL(base + "/files/movie.mp4");
        download.Start();
        // Form logs the event name followed by Arrays.toString of the arguments, which is why the
        // path appears in brackets.
        await("onDownloadComplete [" + external + "/Download/movie.mp4]");
        await("onProgress [100, 0.10 MB/0.10 MB, movie.mp4]");
        assertServed("Download/movie.mp4");
        assertEquals(100, download.progress());
        assertEquals("0.10 MB/0.10 MB", download.size());
        assertEquals("movie.mp4", download.filename());
    }

    @Test
    public void customNameAndFolderFallBackToUrlNameWithoutDot() throws Exception {
        download.Custom_Download_Folder("Docs");
        download.Custom_Filename("report.pdf");
        download.Download(base + "/a.pdf");
        await("onDownloadComplete");
        assertServed("Docs/report.pdf");
        // Clears the log so the next await cannot match the first download's onDownloadComplete.
        ShadowLog.clear();
        // The test expects a name without a dot to be ignored in favour of the URL's name, a.pdf,
        // while the Docs folder is kept.
        download.Custom_Filename("report");
        download.Download(base + "/a.pdf");
        await("onDownloadComplete");
        assertServed("Docs/a.pdf");
    }

    @Test
    public void pausesAndResumesToTheWholeFile() throws Exception {
        download.Download(base + "/held");
        // Pause is issued while the server still holds the body, and then the body is released.
        download.Pause();
        hold.complete(null);
        await("onPause");
        ShadowLog.clear();
        download.Resume();
        await("onStartOrResume");
        await("onDownloadComplete");
        assertServed("Download/held");
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        download.Download(base + "/a.pdf");
        // Two downloads run at once. Cancel is expected to stop the later, held one, after a.pdf
        // has finished.
        download.Download(base + "/held");
        await("onProgress [100, 0.10 MB/0.10 MB, a.pdf]");
        await("onDownloadComplete [" + external + "/Download/a.pdf]");
        download.Cancel();
        hold.complete(null);
        await("onCancel");
        assertFalse(new File(external, "Download/held").exists());
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        download.Download(base + "/missing");
        await("onError");
    }

    @Test
    public void opensTheDownloadsList() {
        download.OpenFile();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(form).getNextStartedActivity().getAction());
    }

    @Test
    public void opensAPdfAndKeepsItsNameLowercased() {
        download.Custom_Download_Folder("Docs");
        download.PDF_Viewer("Report.PDF");
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The path keeps the given case, while filename() reports the name in lower case.
        assertEquals(external + "/Docs/Report.PDF", intent.getDataString());
        assertEquals("application/pdf", intent.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());
        assertEquals("report.pdf", download.filename());
    }

    @Test
    public void sizeLineKeepsADotUnderACommaLocale() {
        // The German locale uses a decimal comma. 1572864 and 3145728 are 1.5 and 3 times 1048576,
        // and they must still print with dots.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("1.50 MB/3.00 MB", Custom_Download.Utils.getProgressDisplayLine(1572864, 3145728));
    }
}
