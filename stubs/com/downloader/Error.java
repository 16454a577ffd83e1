// PRDownloader stand-in: what a failed download hands to onError.
package com.downloader;

public class Error {
}
