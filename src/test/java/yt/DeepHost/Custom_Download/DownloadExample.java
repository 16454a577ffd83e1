/*
 * Provides await, which the tests share, and a runnable example. The example downloads the URL in
 * the system property url, with optional name and folder properties. It prints the progress, size
 * and filename, then asks for the PDF viewer and the downloads list and prints each intent
 * Robolectric recorded.
 */
package yt.DeepHost.Custom_Download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.appinventor.components.runtime.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    /**
     * Polls every 5 ms for up to 30 s, idling the main looper on each pass so that posted
     * callbacks run and log. It returns the first "Form" log message that starts with any of the
     * given prefixes, and throws AssertionError when time runs out. Earlier log lines still match,
     * so callers clear ShadowLog between waits.
     */
    static String await(String... events) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Form")) {
                for (String event : events) {
                    if (item.msg.startsWith(event)) return item.msg;
                }
            }
        }
        throw new AssertionError("no " + String.join(", ", events));
    }

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Form form = Robolectric.buildActivity(Form.class).setup().get();
        Custom_Download download = new Custom_Download(form);
        download.URL(System.getProperty("url"));
        if (System.getProperty("name") != null) download.Custom_Filename(System.getProperty("name"));
        if (System.getProperty("folder") != null) download.Custom_Download_Folder(System.getProperty("folder"));
        download.Start();
        // Waits for either outcome, so a failed download also ends the run.
        await("onDownloadComplete", "onError");
        System.out.println(download.progress() + " " + download.size() + " " + download.filename());
        download.PDF_Viewer(download.filename());
        download.OpenFile();
        // Drains the recorded intents until none are left.
        for (Intent intent; (intent = shadowOf(form).getNextStartedActivity()) != null; ) {
            System.out.println(intent + " " + intent.getData());
        }
    }
}
