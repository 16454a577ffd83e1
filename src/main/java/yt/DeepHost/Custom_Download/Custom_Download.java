/*
 * Wraps a download library as a non-visible App Inventor extension that saves a file from a URL
 * into a folder under external storage and reports its progress as block events. The URL, file
 * name and folder are stored in fields by the setter blocks and are read only when Start calls
 * Download, so they must be set before Start. Download starts one request and keeps its id, which
 * Pause, Resume and Cancel then use. The library's listeners copy progress into fields read by the
 * getter blocks and raise the matching events.
 */
package yt.DeepHost.Custom_Download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.util.Locale;

@DesignerComponent(
        version = Custom_Download.VERSION,
        description = "<p>ExampleDev - Custom_Download Extension - <br><br> <a href = \"https://channel.example/extensions\" target = \"_blank\">Youtube Channel Link</a> </a></p>",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://cdn.example/images/ic.png")
@SimpleObject(external = true)
@UsesLibraries(libraries = "prdownloder.jar")
@UsesPermissions(permissionNames = "android.permission.INTERNET," +
        "android.permission.WRITE_EXTERNAL_STORAGE,android.permission.READ_EXTERNAL_STORAGE," +
        "android.permission.ACCESS_NETWORK_STATE")

public final class Custom_Download extends AndroidNonvisibleComponent implements Component {

    public static final int VERSION = 1;
    private static final String LOG_TAG = "Custom_Download";
    private final Activity activity;
    private String installer = "";
    /**
     * Holds only the id of the most recent request, so starting a second download leaves the first
     * one out of reach of Pause, Resume and Cancel.
     */
    private int download_id;
    /**
     * Last percentage reported, from 0 to 100; it keeps that value after the download ends.
     */
    private int progress_Bar;
    private String folder = "Download";
    /**
     * Stays null until the first progress callback arrives.
     */
    private String progress_size;
    /**
     * Full path of the latest download; listeners compare it with their own path to tell whether
     * they still belong to the latest request.
     */
    private String filepath = "";
    private String filename = "";
    private String dirPath;
    /**
     * Once Custom_Filename sets this, nothing clears it, so later downloads keep trying the stored
     * name.
     */
    private boolean custom_name = false;
    private Intent intent;
    /**
     * Used when URL is never set.
     */
    private String download_url = "http://techslides.com/demos/sample-videos/small.mp4";

    private ComponentContainer container;
    private Context context;

    /**
     * Both activity and context come from container.$context().
     */
    public Custom_Download(ComponentContainer container) {
        super(container.$form());

        Log.d("Phone_Call", "Checking_Installer");
        this.container = container;
        this.context = container.$context();
        this.activity = container.$context();
    }


    @SimpleEvent
    public void onStartOrResume() {
        EventDispatcher.dispatchEvent(this, "onStartOrResume");
    }

    @SimpleEvent
    public void onPause() {
        EventDispatcher.dispatchEvent(this, "onPause");
    }

    @SimpleEvent
    public void onCancel() {
        EventDispatcher.dispatchEvent(this, "onCancel");
    }

    @SimpleEvent
    public void onProgress(int progress, String size, String filename) {
        EventDispatcher.dispatchEvent(this, "onProgress", progress, size, filename);
    }

    @SimpleEvent
    public void onDownloadComplete(String filepath) {
        EventDispatcher.dispatchEvent(this, "onDownloadComplete", filepath);
    }

    @SimpleEvent
    public void onError() {
        EventDispatcher.dispatchEvent(this, "onError");
    }

    @SimpleFunction
    public void Start() {
        // Uses whatever URL is stored at this moment.
        Download(download_url);
    }

    @SimpleProperty
    public void URL(String url) {
        this.download_url = url;
    }

    @SimpleProperty
    public void Custom_Filename(String name) {
        // If the given name has no dot, Download ignores it and takes the URL's last segment
        // instead.
        custom_name = true;
        this.filename = name;
    }

    @SimpleFunction
    public void Custom_Download_Folder(String name) {
        // A path relative to the external storage root; it only affects a download if it is set
        // before Start.
        folder = name;
    }

    @SimpleFunction
    public void Pause() {
        // Once the latest download has ended, download_id is 0.
        PRDownloader.pause(download_id);
    }

    @SimpleFunction
    public void OpenFile() {
        // Opens the system list of downloads rather than the file just saved.
        intent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
        activity.startActivity(intent);
    }

    @SimpleFunction
    public void Resume() {
        PRDownloader.resume(download_id);
    }

    @SimpleFunction
    public void Cancel() {
        PRDownloader.cancel(download_id);
    }

    @SimpleFunction
    public int progress() {
        return progress_Bar;
    }

    @SimpleFunction
    public String size() {
        return progress_size;
    }

    @SimpleFunction
    public String filename() {
        // Returns the name chosen by the last Download, set by Custom_Filename, or lowercased by
        // PDF_Viewer.
        return filename;
    }

    @SimpleFunction
    public void PDF_Viewer(String File_Name) {
        // The path is built from the current folder and is given to Uri.parse as a bare path with
        // no scheme.
        String pdfPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/" + File_Name;
        // This overwrites the shared filename, so a later Download with a custom name may reuse
        // this lowercased name.
        filename = File_Name.toLowerCase();
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(pdfPath), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }

    public void Download(String url) {
        // Recomputed on every call, so the current folder value takes effect here.
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder;
        if (custom_name == false) {
            filename = url.substring(url.lastIndexOf('/') + 1);
        } else if (custom_name == true && !filename.contains(".")) {
            filename = url.substring(url.lastIndexOf('/') + 1);
        }

        // These locals fix this request's name and path for its listeners, while the filepath
        // field moves on with each new Download.
        String name = filename;
        String path = filepath = dirPath + "/" + name;

        // This id is what Pause, Resume and Cancel act on. The cancel, completion and error
        // listeners of the latest download set it back to 0.
        download_id = PRDownloader.download(url, dirPath, filename)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Custom_Download.this.onStartOrResume();
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        Custom_Download.this.onPause();
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Resets the id only if no later Download has changed filepath, so an old
                        // request ending cannot clear a newer request's id.
                        if (path.equals(filepath)) download_id = 0;
                        Custom_Download.this.onCancel();
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // For example, 5242880 of 20971520 bytes gives 524288000 / 20971520 = 25.
                        // The product is computed in long to avoid int overflow, and a total of 0
                        // or less gives 0.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        progress_Bar = (int) progressPercent;
                        progress_size = Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes);
                        // Passes this request's own name rather than the shared filename field.
                        Custom_Download.this.onProgress(progress_Bar, progress_size, name);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The event is raised before the id is reset.
                        Custom_Download.this.onDownloadComplete(path);
                        if (path.equals(filepath)) download_id = 0;
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if (path.equals(filepath)) download_id = 0;
                        Custom_Download.this.onError();
                    }
                });

    }

    public static final class Utils {

        /**
         * For example, 1572864 and 10485760 bytes give "1.50 MB/10.00 MB".
         */
        public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
            return getBytesToMBString(currentBytes) + "/" + getBytesToMBString(totalBytes);
        }

        private static String getBytesToMBString(long bytes) {
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language is.
            return String.format(Locale.ENGLISH, "%.2f MB", (bytes / (1024.00 * 1024.00)));
        }
    }

}
