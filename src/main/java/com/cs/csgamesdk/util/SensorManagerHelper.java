package com.cs.csgamesdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：getInstance 开始监听加速度传感器，stop 停止并释放；两次摇动间隔不少于 UPDATE_INTERVAL
 */
public class SensorManagerHelper implements SensorEventListener {

    /** 加速度变化超过此值算一次摇动 */
    private static final float SPEED_SHRESHOLD = 15f;
    private static final long UPDATE_INTERVAL = 1000L;

    private static SensorManagerHelper instance;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;
    private long lastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    private SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public static synchronized SensorManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SensorManagerHelper(context);
        }
        return instance;
    }

    private void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            if (instance.sensorManager != null) {
                instance.sensorManager.unregisterListener(instance);
            }
            instance.onShakeListener = null;
            instance = null;
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!hasLast) {
            hasLast = true;
        } else {
            float dx = x - lastX;
            float dy = y - lastY;
            float dz = z - lastZ;
            float delta = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            long now = System.currentTimeMillis();
            if (delta >= SPEED_SHRESHOLD && now - lastShakeTime >= UPDATE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
