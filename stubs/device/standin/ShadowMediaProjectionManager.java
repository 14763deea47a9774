// Stand-in for the device's screen capture, which Robolectric (the app's host here) does not
// provide: a granted capture token gives a projection whose virtual displays are recorded. The
// device's frames themselves are not produced, as Robolectric's ImageReader cannot hand out image
// planes. Tests register it with @Config(shadows = ...).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {
    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        return resultCode == Activity.RESULT_OK && resultData != null ? Shadow.newInstanceOf(MediaProjection.class) : null;
    }
}
