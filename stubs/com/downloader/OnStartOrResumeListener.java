// PRDownloader stand-in: the OnStartOrResumeListener callback.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
