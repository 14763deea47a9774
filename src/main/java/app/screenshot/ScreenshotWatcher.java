/*
 * Start, stop and listener contract shared by the three kinds of screenshot watcher.
 */
package app.screenshot;

public interface ScreenshotWatcher {
    void startWatching();
    void stopWatching();
    void setListener(ScreenshotListener listener);
}
