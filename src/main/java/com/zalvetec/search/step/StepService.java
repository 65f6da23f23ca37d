/*
 * While this service runs, a StepDetector is registered for the default accelerometer at game
 * rate. onCreate raises FLAG and registers the detector; onDestroy unregisters the same detector
 * and then clears FLAG. onBind returns null, so the service is only started, never bound.
 */
package com.zalvetec.search.step;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 计步服务: the StepDetector listens to the accelerometer while the service runs. FLAG is true
 * for that time.
 */
public class StepService extends Service {

    /**
     * Static, so other code can check whether counting is active without binding to the service.
     */
    public static boolean FLAG = false;

    private SensorManager sensorManager;
    /**
     * Kept in a field because unregisterListener needs the same listener instance that was
     * registered.
     */
    private StepDetector stepDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        FLAG = true;
        stepDetector = new StepDetector();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(stepDetector,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(stepDetector);
        FLAG = false;
        super.onDestroy();
    }
}
