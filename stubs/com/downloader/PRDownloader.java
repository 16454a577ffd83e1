// PRDownloader stand-in: HTTP downloads on their own threads, callbacks on the main looper.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class PRDownloader {
    private static final List<PRDownloader> requests = new ArrayList<>();
    private static final int RUNNING = 0, PAUSED = 1, CANCELLED = 2;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResume;
    private OnPauseListener onPause;
    private OnCancelListener onCancel;
    private OnProgressListener onProgress;
    private OnDownloadListener onDownload;
    private int state;
    private boolean running;

    private PRDownloader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static PRDownloader download(String url, String dirPath, String fileName) {
        return new PRDownloader(url, new File(dirPath, fileName));
    }

    public static void pause(int id) {
        if (id > 0) requests.get(id - 1).pause();
    }

    public static void resume(int id) {
        if (id > 0) requests.get(id - 1).resume();
    }

    public static void cancel(int id) {
        if (id > 0) requests.get(id - 1).cancel();
    }

    public PRDownloader build() {
        return this;
    }

    public PRDownloader setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    public PRDownloader setOnPauseListener(OnPauseListener listener) {
        onPause = listener;
        return this;
    }

    public PRDownloader setOnCancelListener(OnCancelListener listener) {
        onCancel = listener;
        return this;
    }

    public PRDownloader setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownload = listener;
        requests.add(this);
        file.delete();
        run();
        // The id is the 1-based position in a static list, counting up across all downloads.
        // PRDownloader itself derives the id from the URL, folder and file name.
        return requests.size();
    }

    private synchronized void pause() {
        if (running) state = PAUSED;
    }

    private synchronized void resume() {
        if (state != PAUSED) return;
        state = RUNNING;
        if (!running) run();
    }

    private synchronized void cancel() {
        state = CANCELLED;
        if (!running) stopped();
    }

    private void run() {
        running = true;
        // Listeners are called without a null check, so all of them must be set here. PRDownloader
        // skips any that are unset.
        main.post(onStartOrResume::onStartOrResume);
        new Thread(this::fetch).start();
    }

    private synchronized boolean stopped() {
        if (state == RUNNING) return false;
        running = false;
        if (state == PAUSED) {
            main.post(onPause::onPause);
        } else {
            file.delete();
            main.post(onCancel::onCancel);
        }
        return true;
    }

    private void fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long done = file.length();
            if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
            int status = connection.getResponseCode();
            if (status >= 400) throw new IOException("HTTP " + status);
            if (status != HttpURLConnection.HTTP_PARTIAL) done = 0;
            long total = done + connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            // Writes straight into the target file, whereas PRDownloader writes a temporary file
            // and renames it when the download is done.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, n);
                    Progress progress = new Progress(done += n, total);
                    main.post(() -> onProgress.onProgress(progress));
                    if (stopped()) return;
                }
            }
            main.post(onDownload::onDownloadComplete);
        } catch (IOException e) {
            main.post(() -> onDownload.onError(new Error()));
        }
    }
}
