/*
 * Finds new screenshots by listing one directory about once a second on a background thread.
 * startWatching records the images already there as known, so only files that appear afterwards
 * are reported. A new file goes to the listener once two reads in a row give the same byte count.
 * The thread ends after 600 polls (at least ten minutes), when stopWatching sets the stop flag, or
 * when a later startWatching replaces it.
 */
package app.screenshot;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PollingScreenshotObserver implements ScreenshotWatcher {

    public String directory;
    /**
     * Maps a file name to its File for images present at start or already reported; a name found
     * here is never reported again.
     */
    private HashMap<String, File> knownFiles;
    /**
     * Byte count per file name from the last isSizeStable read; it is kept across restarts.
     */
    private HashMap<String, Long> fileSizes = new HashMap<>();
    private ScreenshotListener listener;
    private volatile boolean stopped = false;
    /** The one thread polling now; a thread that a restart has replaced ends at its next check. */
    private volatile Thread pollThread;
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            int time = 0;
            // time counts only sleeps, so the loop ends after 600 rounds of 1000 ms, or sooner
            // when stopped or when pollThread names another thread.
            while(time < 600000 && !stopped && Thread.currentThread() == pollThread) {
                HashMap<String, File> newFiles = PollingScreenshotObserver.this.listScreenshots();
                for (String path : newFiles.keySet()) {
                    if (!PollingScreenshotObserver.this.knownFiles.containsKey(path)) {
                        // A new file needs at least two polls: the first only records its size.
                        // Once reported it counts as known, so it is reported only once.
                        if (PollingScreenshotObserver.this.isSizeStable(newFiles.get(path)) && listener != null) {
                            PollingScreenshotObserver.this.listener.onScreenshot(Uri.fromFile(newFiles.get(path)));
                            // Marking happens only after a report, so with a null listener the
                            // file stays unknown and is reported on a later poll once a listener
                            // is set.
                            PollingScreenshotObserver.this.knownFiles.put(path, newFiles.get(path));
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) { }
                time += 1000;
            }
        }
    };

    /**
     * Only stores the path and listener; nothing is watched until startWatching.
     */
    public PollingScreenshotObserver(String path, ScreenshotListener listener, String logFile) {
        this.listener = listener;
        this.directory = path;
    }

    @Override
    public void startWatching() {
        stopped = false;
        // Assigned before the thread starts, so the new thread sees this baseline, and images
        // present now are never reported.
        this.knownFiles = PollingScreenshotObserver.this.listScreenshots();
        // Replacing pollThread makes any earlier polling thread fail its identity check and exit.
        pollThread = new Thread(this.pollTask);
        pollThread.start();
    }

    @Override
    public void stopWatching() {
        // Only sets the flag; the thread notices at its next loop check, up to about a second
        // later.
        stopped = true;
    }

    @Override
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    /**
     * Returns an empty map when the path is not a directory or cannot be listed; otherwise maps
     * each file name ending in .png, .jpg or .jpeg (case-sensitive) to its File.
     */
    private HashMap<String, File> listScreenshots() {
        HashMap<String, File> result = new HashMap<>();
        File checkDirectory = new File(this.directory);

        if (!checkDirectory.isDirectory()) {
            return result;
        }

        File[] files = checkDirectory.listFiles();
        if(files == null) { return result; }

        for (File file : files) {
            if (file.isFile() && (file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg"))) {
                result.put(file.getName(), file);
            }
        }
        return result;
    }

    // A file counts as complete once its size is unchanged since the previous check
    private boolean isSizeStable(File file) {
        String filename = file.getName();
        InputStream is = null;
        try {
            long size = 0;
            byte[] buffer = new byte[1024];
            is = new BufferedInputStream(new FileInputStream(file));
            int read;
            // Size comes from reading the whole file. Example: the first check reads 0 bytes,
            // stores 0 and returns false; the next reads 52000, stores it and returns false; the
            // next reads 52000 again and returns true.
            while ((read = is.read(buffer)) != -1) {
                size += read;
            }
            try {
                is.close();
            } catch (IOException ignored) { }
            if (this.fileSizes.containsKey(filename)) {
                long oldSize = this.fileSizes.get(filename);
                this.fileSizes.put(filename, size);
                return oldSize == size;
            }
            this.fileSizes.put(filename, size);
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Covers the case where reading threw before the stream was closed above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) { }
            }
        }
    }
}
