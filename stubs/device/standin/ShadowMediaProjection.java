// Stand-in for a screen-capture projection on the device (see ShadowMediaProjectionManager): it
// records each virtual display it is asked for, as "name widthxheight", and creates none; the
// picture a test puts on the screen is rendered once into the display's surface (see
// ShadowImageReader).
package standin;

import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    public static final List<String> displays = new ArrayList<>();
    /** The picture on the device's screen; null renders no frame. */
    public static Bitmap screen;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        displays.add(name + " " + width + "x" + height);
        ShadowImageReader.render(surface, screen);
        return null;
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
    }

    @Implementation
    protected void stop() {
    }
}
