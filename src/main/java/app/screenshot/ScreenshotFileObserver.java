/*
 * Reports new images in one directory from FileObserver events, and the group uses it at API level
 * 22 and below. startWatching and stopWatching are FileObserver's own methods, which satisfy the
 * ScreenshotWatcher interface.
 */
package app.screenshot;

import android.net.Uri;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotFileObserver extends FileObserver implements ScreenshotWatcher {

    public String directory;
    private ScreenshotListener listener;
    private boolean modified = false;
    /**
     * Names already reported, so each file name is reported at most once while this object lives.
     */
    private List<String> reported = new ArrayList<>();

    public ScreenshotFileObserver(String path, ScreenshotListener listener) {
        super(path, FileObserver.ALL_EVENTS);
        this.listener = listener;
        this.directory = path;
    }

    @Override
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        // Report an image only after a write to an image has been seen first
        if (event == FileObserver.CLOSE_WRITE && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) && !reported.contains(path) && modified) {
            // path is a name relative to the watched directory, so directory must end with a
            // separator, as the group's paths do.
            String fullPath = this.directory + path;
            if (listener != null)
                listener.onScreenshot(Uri.fromFile(new File(fullPath)));
            reported.add(path);
        } else if (event == FileObserver.MODIFY && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) && !reported.contains(path) && !modified) {
            // modified is shared by all files and never reset, so after the first image write any
            // later closed, unreported image is reported.
            modified = true;
        }
    }
}
