/*
 * Robolectric tests that feed StepDetector synthetic accelerometer events and read its two static
 * step counters. The counters are static fields shared by every detector, so the @Before method
 * zeroes both before each test. feed builds a 50 Hz signal of gravity plus a sine, and the tests
 * check the counts for walking, for small motion and for fast shaking.
 */
package com.zalvetec.search.step;

import android.hardware.Sensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final StepDetector detector = new StepDetector();

    @Before
    public void reset() {
        StepDetector.HEALTH_STEP = 0;
        StepDetector.SPORT_SETP = 0;
    }

    /** Feeds seconds of 50 Hz samples: gravity on z plus a wave of the given frequency and size. */
    private void feed(double seconds, double hz, double amplitude) {
        // At 50 samples a second, 5 seconds gives 250 samples, with t advancing by 0.02 s each
        // time.
        for (int i = 0; i < seconds * 50; i++) {
            double t = i / 50.0;
            // The signal is gravity 9.81 plus the wave, plus a 0.2 jitter stepping 2.3 radians per
            // sample, so it is not a pure sine.
            float z = (float) (9.81 + amplitude * Math.sin(2 * Math.PI * hz * t) + 0.2 * Math.sin(i * 2.3));
            // Timestamps are in nanoseconds, as sensor events use.
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[]{0.3f, 0.2f, z}).setTimestamp((long) (t * 1e9)).build());
        }
    }

    @Test
    public void walkingCountsOneStepPerSwingInBothCounters() {
        // A 2 Hz wave for 5 s has 10 swings, so both counters expect 10.
        feed(5, 2, 4);
        assertEquals(10, StepDetector.HEALTH_STEP);
        assertEquals(10, StepDetector.SPORT_SETP);
    }

    @Test
    public void stillOrShakingCountsNoExtraSteps() {
        // A swing of 0.5 around gravity must count no step.
        feed(5, 2, 0.5);
        assertEquals(0, StepDetector.HEALTH_STEP);
        // 10 peaks a second above the threshold, but at most one step every 250 ms.
        feed(2, 10, 4);
        // Over 2 s, one step per 250 ms allows at most 2000 / 250 = 8.
        assertTrue(StepDetector.HEALTH_STEP > 0 && StepDetector.HEALTH_STEP <= 8);
    }
}
