/*
 * Sets shadow state on Robolectric's environment and sensor manager, then hands over to the
 * inherited startup.
 */
package uk.co.telvovan.doodlr.model;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * Robolectric uses this in place of the app's Application class. A device has its SD
 * card mounted and its accelerometer and magnetic field sensor present before the app starts, so
 * both are set up before the app's own onCreate runs.
 */
public class TestGreetingCardAppState extends GreetingCardAppState {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Each addSensor registers one sensor on the shadow manager, so getDefaultSensor for that
		// type then returns it instead of null.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		super.onCreate();
	}
}
