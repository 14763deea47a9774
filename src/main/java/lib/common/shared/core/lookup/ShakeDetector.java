package lib.common.shared.core.lookup;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * The overlay service's shake detector: while loaded it listens to the accelerometer and tells its
 * listener when the device is shaken, at most once every half second.
 */
public class ShakeDetector {
    /** A shake is an acceleration of at least this many times gravity. */
    static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    static final long SHAKE_SLOP_TIME_MS = 500;

    public interface Listener {
        void onShake();
    }

    private static SensorManager sensorManager;
    private static Listener listener;
    private static long lastShake;

    private static final SensorEventListener accelerometer = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            long now = SystemClock.elapsedRealtime();
            if (gForce >= SHAKE_THRESHOLD_GRAVITY && now - lastShake >= SHAKE_SLOP_TIME_MS && listener != null) {
                lastShake = now;
                listener.onShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void init(Context context, Listener shakeListener) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        listener = shakeListener;
        lastShake = SystemClock.elapsedRealtime() - SHAKE_SLOP_TIME_MS;
    }

    /** Starts listening to the accelerometer. */
    public static void load() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(accelerometer, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /** Stops listening to the accelerometer. */
    public static void unload() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(accelerometer);
        }
    }

    public static void release() {
        unload();
        sensorManager = null;
        listener = null;
    }
}
