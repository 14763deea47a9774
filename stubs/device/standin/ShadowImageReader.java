// Stand-in for the frames of the device's screen capture, which Robolectric's ImageReader does not
// hand out: a virtual display of a projection (see ShadowMediaProjection) that renders into this
// reader's surface gives it one frame of the picture on the screen, handed out as an RGBA_8888
// Image whose one plane carries the pixels with their pixel and row strides (rows padded to 64
// bytes, as a device's buffers are). Tests register it with @Config(shadows = ...).
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@Implements(ImageReader.class)
public class ShadowImageReader {
    private static final Map<Surface, ShadowImageReader> readers = new HashMap<>();

    @RealObject
    private ImageReader realReader;
    private Surface surface;
    private ImageReader.OnImageAvailableListener listener;
    private Handler handler;
    private Image frame;

    @Implementation
    protected Surface getSurface() {
        if (surface == null) {
            surface = new Surface();
            readers.put(surface, this);
        }
        return surface;
    }

    @Implementation
    protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler != null ? handler : new Handler(Looper.myLooper());
    }

    @Implementation
    protected Image acquireLatestImage() {
        Image latest = frame;
        frame = null;
        return latest;
    }

    @Implementation
    protected void close() {
        readers.remove(surface);
        listener = null;
    }

    /** Renders the picture into the reader behind the surface, and tells its listener. */
    static void render(Surface surface, Bitmap picture) {
        final ShadowImageReader reader = readers.get(surface);
        if (reader == null || picture == null) {
            return;
        }
        int width = reader.realReader.getWidth();
        int height = reader.realReader.getHeight();
        // Each row is padded to 64 bytes: the padding is drawn as extra columns of the frame.
        int rowStride = (width * 4 + 63) / 64 * 64;
        Bitmap screen = Bitmap.createBitmap(rowStride / 4, height, Bitmap.Config.ARGB_8888);
        new Canvas(screen).drawBitmap(picture, 0, 0, null);
        ByteBuffer buffer = ByteBuffer.allocateDirect(rowStride * height);
        screen.copyPixelsToBuffer(buffer);
        buffer.rewind();
        reader.frame = new Frame(width, height, rowStride, buffer);
        reader.handler.post(new Runnable() {
            @Override
            public void run() {
                if (reader.listener != null) {
                    reader.listener.onImageAvailable(reader.realReader);
                }
            }
        });
    }

    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final Plane plane;

        Frame(int width, int height, final int rowStride, final ByteBuffer buffer) {
            this.width = width;
            this.height = height;
            this.plane = new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {plane};
        }

        @Override
        public void close() {
        }
    }
}
