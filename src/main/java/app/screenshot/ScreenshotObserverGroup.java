/*
 * Picks screenshot watchers for the running API level and funnels their reports to one listener.
 * Above API 28 it uses a single media store observer. From 23 to 28 it polls six candidate
 * directories, and at 22 and below it attaches a FileObserver to the same six. Each watcher gets
 * the group as its listener, and onScreenshot forwards to the listener passed in. Callers start
 * the watchers with startAll and end with stopAll or release.
 */
package app.screenshot;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotObserverGroup implements ScreenshotListener {
    private List<ScreenshotWatcher> observers = new ArrayList<>();
    private ScreenshotListener listener;

    public ScreenshotObserverGroup(ScreenshotListener listener, Context context) {
        this(listener, "", context);
    }

    public ScreenshotObserverGroup(ScreenshotListener listener, String logFile, Context context) {
        this.listener = listener;

        // The six directories are Pictures/Screenshots, Screenshots and DCIM/Screenshots under
        // both the external storage root and the data directory. Each path ends in a slash, which
        // ScreenshotFileObserver relies on when joining names.
        if(Build.VERSION.SDK_INT > 28) {
            this.observers.add(new MediaStoreObserver(context, this));
        } else if(Build.VERSION.SDK_INT > 22) {
            this.observers.add(new PollingScreenshotObserver(Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/", this, logFile));
            this.observers.add(new PollingScreenshotObserver(Environment.getDataDirectory().toString() + "/Pictures/Screenshots/", this, logFile));
            this.observers.add(new PollingScreenshotObserver(Environment.getExternalStorageDirectory().toString() + "/Screenshots/", this, logFile));
            this.observers.add(new PollingScreenshotObserver(Environment.getDataDirectory().toString() + "/Screenshots/", this, logFile));
            this.observers.add(new PollingScreenshotObserver(Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots/", this, logFile));
            this.observers.add(new PollingScreenshotObserver(Environment.getDataDirectory().toString() + "/DCIM/Screenshots/", this, logFile));
        } else {
            this.observers.add(new ScreenshotFileObserver(Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/", this));
            this.observers.add(new ScreenshotFileObserver(Environment.getDataDirectory().toString() + "/Pictures/Screenshots/", this));
            this.observers.add(new ScreenshotFileObserver(Environment.getExternalStorageDirectory().toString() + "/Screenshots/", this));
            this.observers.add(new ScreenshotFileObserver(Environment.getDataDirectory().toString() + "/Screenshots/", this));
            this.observers.add(new ScreenshotFileObserver(Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots/", this));
            this.observers.add(new ScreenshotFileObserver(Environment.getDataDirectory().toString() + "/DCIM/Screenshots/", this));
        }
    }

    /**
     * Watchers are stopped and detached before the list and listener are dropped, so no watcher
     * keeps forwarding to this group.
     */
    public void release() {
        stopAll();
        observers.clear();
        listener = null;
    }

    public void startAll() {
        for(ScreenshotWatcher watcher : observers)
            watcher.startWatching();
    }

    /**
     * Also detaches the group from every watcher, so a later startAll reports nothing until
     * listeners are set again.
     */
    public void stopAll() {
        for(ScreenshotWatcher watcher : observers) {
            watcher.stopWatching();
            watcher.setListener(null);
        }
    }

    @Override
    public void onScreenshot(Uri uri) {
        this.listener.onScreenshot(uri);
    }
}
