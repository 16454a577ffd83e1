// PRDownloader stand-in: the OnCancelListener callback.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
