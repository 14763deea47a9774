/*
 * Callback receiving the URI of each detected screenshot.
 */
package app.screenshot;

import android.net.Uri;

public interface ScreenshotListener {
    void onScreenshot(Uri uri);
}
