// PRDownloader stand-in: the OnPauseListener callback.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
