/*
 * A process-wide singleton that turns accelerometer readings into shake callbacks. Callers call
 * init with a context to get the sensor service, set a listener, then call start to register at
 * game rate and stop to unregister. start and stop do nothing before init. Each reading's
 * magnitude is compared with 2.3 g, and lastShake keeps accepted shakes more than a second apart.
 */
package com.quaralia.core.util.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake with the accelerometer: an acceleration well beyond gravity, at most once a
 * second.
 */
public class ShakeManager implements SensorEventListener {
    private static final ShakeManager INSTANCE = new ShakeManager();
    /**
     * A phone at rest reads about 9.81 (gravity alone), so the threshold of about 22.56 m/s² takes
     * a firm movement to pass.
     */
    private static final float SHAKE_THRESHOLD = 2.3f * SensorManager.GRAVITY_EARTH;
    private static final long MIN_INTERVAL_MS = 1000;

    private SensorManager sensorManager;
    private ShakeListener listener;
    /**
     * Starts at 0, so the first reading over the threshold always counts.
     */
    private long lastShake;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (sensorManager == null) {
            // The application context is stored so that the singleton does not keep an activity
            // alive.
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude of the vector; for example (15, 15, 9.8) gives about 23.4, which is above
        // 22.56.
        double force = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        // lastShake is updated even when no listener is set, so a shake with no listener still
        // starts the one-second gap.
        if (force > SHAKE_THRESHOLD && now - lastShake > MIN_INTERVAL_MS) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
