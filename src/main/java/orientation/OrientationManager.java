/*
 * Turns raw accelerometer and magnetic field readings into azimuth, pitch and roll in degrees, and
 * into a coarse signal of which screen edge faces up. isSupported checks that both sensors exist.
 * startListening registers one anonymous listener for both sensors. That listener keeps the latest
 * reading of each sensor and builds a rotation matrix once both have arrived. It passes the three
 * angles to the OrientationListener on every usable reading, and calls one of the four edge
 * callbacks only when the chosen edge differs from the last one.
 */
package orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and the magnetic field sensor, reports the orientation angles and tells
 * the listener whenever the screen edge facing up changes.
 */
public class OrientationManager {

    /** Degrees of tilt past which an edge counts as facing up */
    private static final float EDGE_UP_ANGLE = 45f;

    /**
     * @return true when the device has both sensors the orientation is worked out from
     */
    public static boolean isSupported(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A null manager means there is no sensor service, which counts as unsupported. Both
        // sensors are required because the rotation matrix needs gravity and the magnetic field
        // together.
        return manager != null
                && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /**
     * Registers with the sensor manager; the listener hears every new reading and each change of
     * the edge facing up.
     */
    public static void startListening(final OrientationListener listener, Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        SensorEventListener sensorEventListener = new SensorEventListener() {
            // State owned by this one listener: the latest copy of each sensor's three values,
            // plus reused work arrays for the 3x3 rotation matrix and the three angles in radians.
            private final float[] gravity = new float[3];
            private final float[] geomagnetic = new float[3];
            private final float[] rotation = new float[9];
            private final float[] angles = new float[3];
            // Each flag stays false until its sensor has reported once, and no angles are computed
            // before both are true.
            private boolean hasGravity, hasGeomagnetic;
            // -1 means no edge has been chosen yet, so the first reading past the threshold always
            // triggers a callback; 0 is top, 1 bottom, 2 left, 3 right.
            private int edgeUp = -1;

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The values are copied into the listener's own array so they survive until
                    // this sensor reports again; each computation pairs the newest reading of one
                    // sensor with the last reading of the other.
                    System.arraycopy(event.values, 0, gravity, 0, 3);
                    hasGravity = true;
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                    hasGeomagnetic = true;
                }
                // getRotationMatrix returns false when it cannot build a matrix from the two
                // vectors, for example in free fall; such a reading is dropped without calling the
                // listener.
                if (!hasGravity || !hasGeomagnetic
                        || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    return;
                }
                // getOrientation fills the angles in radians, in the order azimuth, pitch, roll.
                SensorManager.getOrientation(rotation, angles);
                float azimuth = (float) Math.toDegrees(angles[0]);
                float pitch = (float) Math.toDegrees(angles[1]);
                float roll = (float) Math.toDegrees(angles[2]);
                // This is sent on every usable reading, whether or not the edge changes.
                listener.onOrientationChanged(azimuth, pitch, roll);

                // pitch is -90 upright and +90 upside down; roll is +90 with the left edge up
                int newEdgeUp = edgeUp;
                // Pitch is tested before roll, so a reading past 45 degrees on both axes picks top
                // or bottom. When both angles are within ±45 (device near flat), no branch runs
                // and the previous edge is kept. Example: gravity (-9.81, 0, 1) gives pitch 0 and
                // roll about +84, so the left edge (2).
                if (pitch < -EDGE_UP_ANGLE) {
                    newEdgeUp = 0;
                } else if (pitch > EDGE_UP_ANGLE) {
                    newEdgeUp = 1;
                } else if (roll > EDGE_UP_ANGLE) {
                    newEdgeUp = 2;
                } else if (roll < -EDGE_UP_ANGLE) {
                    newEdgeUp = 3;
                }
                // Repeated readings in the same band stop here, so each edge callback fires once
                // per change of edge.
                if (newEdgeUp == edgeUp) {
                    return;
                }
                edgeUp = newEdgeUp;
                switch (edgeUp) {
                    case 0: listener.onTopUp(); break;
                    case 1: listener.onBottomUp(); break;
                    case 2: listener.onLeftUp(); break;
                    case 3: listener.onRightUp(); break;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }
}
