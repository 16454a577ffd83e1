// PRDownloader stand-in: one HTTP download into dirPath/fileName on its own thread, callbacks on the main looper.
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
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger lastId = new AtomicInteger();
    private static final int RUNNING = 0, PAUSED = 1, CANCELLED = 2;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResume;
    private OnPauseListener onPause;
    private OnCancelListener onCancel;
    private OnProgressListener onProgress;
    private OnDownloadListener onDownload;
    private int id;
    private int state;
    private boolean running;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPause = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancel = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownload = listener;
        id = lastId.incrementAndGet();
        PRDownloader.requests.put(id, this);
        file.delete();
        run();
        return id;
    }

    synchronized void pause() {
        if (running) state = PAUSED;
    }

    synchronized void resume() {
        if (state != PAUSED) return;
        state = RUNNING;
        if (!running) run();
    }

    synchronized void cancel() {
        state = CANCELLED;
        if (!running) stopped();
    }

    private synchronized void run() {
        running = true;
        main.post(onStartOrResume::onStartOrResume);
        new Thread(this::fetch).start();
    }

    private synchronized boolean stopped() {
        if (state == RUNNING) return false;
        running = false;
        if (state == PAUSED) {
            main.post(onPause::onPause);
        } else {
            PRDownloader.requests.remove(id);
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
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, n);
                    Progress progress = new Progress(done += n, total);
                    main.post(() -> onProgress.onProgress(progress));
                    if (stopped()) return;
                }
            }
            PRDownloader.requests.remove(id);
            main.post(onDownload::onDownloadComplete);
        } catch (IOException e) {
            PRDownloader.requests.remove(id);
            main.post(() -> onDownload.onError(new Error()));
        }
    }
}
