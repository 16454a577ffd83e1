// PRDownloader stand-in: the OnProgressListener callback.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
