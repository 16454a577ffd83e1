// PRDownloader stand-in: starts downloads and pauses, resumes or cancels them by id.
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PRDownloader {
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    public static void pause(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) request.pause();
    }

    public static void resume(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) request.resume();
    }

    public static void cancel(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) request.cancel();
    }
}
