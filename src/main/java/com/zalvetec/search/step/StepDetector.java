package com.zalvetec.search.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 计步: counts a step at each peak of the acceleration magnitude that rises above PEAK_THRESHOLD
 * and comes at least MIN_INTERVAL after the last step. Each step adds one to both counters.
 */
public class StepDetector implements SensorEventListener {

    public static int HEALTH_STEP = 0;
    public static int SPORT_SETP = 0;

    /** m/s²; gravity alone is 9.81, a walking step peaks near 12 and more. */
    private static final float PEAK_THRESHOLD = 11.5f;
    /** ns; at most four steps a second. */
    private static final long MIN_INTERVAL = 250000000L;

    private float lastMagnitude;
    private boolean rising;
    private long lastStepTime = -MIN_INTERVAL;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        // The previous sample was a peak when the magnitude stops rising.
        if (rising && magnitude < lastMagnitude && lastMagnitude > PEAK_THRESHOLD
                && event.timestamp - lastStepTime >= MIN_INTERVAL) {
            lastStepTime = event.timestamp;
            HEALTH_STEP++;
            SPORT_SETP++;
        }
        rising = magnitude >= lastMagnitude;
        lastMagnitude = magnitude;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
