/*
 * Copies the accelerometer's Y-axis reading into the shared static BikeStrikeLite.tiltY on each
 * update; readings from other sensor types and accuracy changes are ignored.
 */
package com.dalrevan.BikeStrikeLite;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerListener implements SensorEventListener {
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            BikeStrikeLite.tiltY = event.values[1];
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
