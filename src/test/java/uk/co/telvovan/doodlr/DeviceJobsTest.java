/*
 * Robolectric tests that drive the running app through AppDriver and check its reactions. The
 * orientation test injects sensor events through the SensorManager shadow and records what the
 * display manager dispatches. The tracking test reads the log shadow, and the controller test
 * calls the controller directly without starting the editor. Each test ends with driver.close,
 * which destroys the surface if one was created.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.telvovan.doodlr.command.Command;
import uk.co.telvovan.doodlr.command.GcController;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.DeviceDisplayManager;
import uk.co.telvovan.doodlr.model.ui.DeviceDisplayManager.Orientation;
import uk.co.telvovan.doodlr.model.ui.events.DeviceDisplayEvent;

/** Orientation from the sensors, usage tracking, commands through the controller. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    /** Turning the device so another edge faces up dispatches NEW_SCREEN_ORIENTATION with that edge. */
    @Test
    public void sensorsTurnScreenOrientation() {
        driver.startEditor();
        DeviceDisplayManager display = GreetingCardAppState.getInstance().getDeviceDisplay();
        List<Object> dispatched = new ArrayList<>();
        // The listener is added after startup, so only events caused by the injected readings are
        // recorded; any other event type fails inside the listener.
        display.addEventListener((from, event) -> {
            assertEquals(DeviceDisplayEvent.EventType.NEW_SCREEN_ORIENTATION, event.eventType);
            dispatched.add(event.data);
        });
        SensorManager sensors = (SensorManager) GreetingCardAppState.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // the field points north and down, as in Europe; gravity is read along the edge facing up
        send(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        float g = 9.81f;
        // Read against OrientationManager's 45 degree rule, the rows give: (0,g,0) pitch -90, top;
        // (-g,0,1) roll about +84, left; (-g,0.5,2) roll about +78, still left; (0,-g,0) pitch
        // +90, bottom; (0,0,g) both angles near 0, kept; (g,0,1) roll about -84, right; (0,g,2)
        // pitch about -78, top.
        float[][] gravity = {{0, g, 0}, {-g, 0, 1}, {-g, 0.5f, 2}, {0, -g, 0}, {0, 0, g}, {g, 0, 1}, {0, g, 2}};
        for (float[] up : gravity) {
            send(sensors, Sensor.TYPE_ACCELEROMETER, up);
        }
        // upright first: no change; lying flat keeps the last edge
        assertEquals(Arrays.asList(Orientation.LEFT_UP, Orientation.BOTTOM_UP, Orientation.RIGHT_UP, Orientation.TOP_UP),
                dispatched);
    }

    /**
     * Builds an event for the default sensor of that type and hands it to the registered listeners
     * before returning.
     */
    private void send(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    /** A tapped button's event reaches the tracker stand-in. */
    @Test
    public void tappedButtonIsTracked() {
        driver.startEditor();
        // Clears earlier logs so a match can only come from this tap.
        ShadowLog.clear();
        assertTrue(driver.tap("Create new card"));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
                .anyMatch(log -> log.msg.equals("trackEvent ButtonEvent / new_card / no_label / 0")));
    }

    /** The controller runs the command it is given. */
    @Test
    public void controllerExecutesCommand() {
        List<String> ran = new ArrayList<>();
        // The assertion follows the call directly, so the test expects the command to run before
        // executeCommand returns.
        GcController.getInstance().executeCommand(new Command() {
            @Override
            public void execute() {
                ran.add("execute");
            }
        });
        assertEquals(Arrays.asList("execute"), ran);
    }
}
