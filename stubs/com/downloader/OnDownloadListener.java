// PRDownloader stand-in: the callback for a download's end.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
