// Stand-in for the positioning core's native binding: attitude from the gyroscope and the accelerometer.
package com.galrivo.android.core;

public class IAttitudeFilter {

    private double yaw;
    private double pitch;
    private double roll;
    private long lastGyroscopeTimestamp;

    private IAttitudeFilter(float accX, float accY, float accZ, float initialAngleRad) {
        yaw = initialAngleRad;
        updateAccelometer(accX, accY, accZ, 0);
    }

    public static IAttitudeFilter createAttitudeFilter(float accX, float accY, float accZ, float initialAngleRad) {
        return new IAttitudeFilter(accX, accY, accZ, initialAngleRad);
    }

    /** Pitch and roll from the direction of gravity. */
    public void updateAccelometer(float x, float y, float z, long timestamp) {
        pitch = Math.atan2(-x, Math.sqrt(y * y + z * z));
        roll = Math.atan2(y, z);
    }

    /** Yaw integrated from the rotation rate about the vertical axis; timestamps in microseconds. */
    public void updateGyroscope(float x, float y, float z, long timestamp) {
        if (lastGyroscopeTimestamp != 0) {
            yaw -= z * (timestamp - lastGyroscopeTimestamp) / 1e6;
        }
        lastGyroscopeTimestamp = timestamp;
    }

    public double getYaw() {
        return yaw;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }
}
