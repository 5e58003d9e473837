/*
 * Launches the app through AppDriver and saves a numbered screenshot of the start screen. Then,
 * for each non-empty tap in the taps property, it taps a point or a button by its text, lets the
 * splash run on to the editor when nothing holds it back, and saves another screenshot named after
 * the tap.
 */
package uk.co.telvovan.doodlr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start example: runs the app under Robolectric and performs the taps named on the command
 * line, in order, saving what the screen shows after each step under target/screens/.
 * A tap is a button's text, or a point on the screen written x,y (e.g. -Dtaps="OK;Create new card;120,200").
 * Taps are separated by ';'.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        File dir = new File("target/screens");
        int step = 0;
        driver.launch();
        driver.screenshot(new File(dir, String.format("%02d-start.png", step++)));
        // With no property the default is empty, and splitting "" gives one empty entry, which is
        // skipped, so only the start screen is saved.
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(";")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            // Only non-negative numbers, with optional decimals, count as a point. Text such as
            // "-5,3" is tried as a button label.
            if (tap.matches("\\d+(\\.\\d+)?,\\d+(\\.\\d+)?")) {
                String[] xy = tap.split(",");
                driver.tapAt(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (!driver.tap(tap)) {
                System.out.println("No button shows \"" + tap + "\"");
            }
            // A null editor means the splash is still in front. With no dialog open and the splash
            // not finishing, nothing stops it from going on.
            if (driver.editor == null && driver.topDialog() == null && !driver.splash.get().isFinishing()) {
                // the splash runs on to the editor, as it would on the device
                driver.waitForEditor();
            }
            driver.idle(500);
            // Each run of characters other than letters and digits becomes "_", so "Create new
            // card" at step 2 is saved as 02-Create_new_card.png.
            driver.screenshot(new File(dir, String.format("%02d-%s.png", step++, tap.replaceAll("[^A-Za-z0-9]+", "_"))));
        }
        driver.close();
        System.out.println("Screens saved in " + dir.getAbsolutePath());
    }
}
