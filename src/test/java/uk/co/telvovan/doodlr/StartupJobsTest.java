/*
 * Checks first launch: the startup dialog, the splash going on to DesignSurfaceActivity, and the
 * intro menu the editor opens with. Each test launches through AppDriver and reads the app's state
 * from the GreetingCardAppState singleton and its default shared preferences. A launch shows the
 * dialog until OK stores the version code under "last_eula_version" and "last_update_version", so
 * the order of launches within a test matters.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.GcAssetManager;

/** The startup dialog, the splash and the intro menu. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    private GreetingCardAppState app() {
        return GreetingCardAppState.getInstance();
    }

    /** Cancel quits and asks again next time; OK stores the version and runs the splash; then no dialog. */
    @Test
    public void startupDialogCancelQuitsOkStoresVersionAndRunsSplash() {
        driver.launch();
        assertTrue(driver.tap("Cancel"));
        assertTrue(driver.splash.get().isFinishing());
        // Cancel finishes the splash without starting any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        driver.launch();
        // Cancel stored nothing, so the next launch asks again.
        assertNotNull("the dialog shows again until accepted", driver.topDialog());
        assertTrue(driver.tap("OK"));
        int version = app().getSoftwareVersionCode();
        assertTrue(version >= 1);
        // Both keys default to 0 here, so a missing value is always below the version code, which
        // is checked to be at least 1.
        assertEquals(version, PreferenceManager.getDefaultSharedPreferences(app()).getInt("last_eula_version", 0));
        assertEquals(version, PreferenceManager.getDefaultSharedPreferences(app()).getInt("last_update_version", 0));
        assertTrue("splash runs on to the editor", driver.waitForEditor());

        driver.launch();
        // After OK, later launches find the stored version and skip the dialog.
        assertNull("second launch shows no dialog", driver.topDialog());
    }

    /** The splash starts DesignSurfaceActivity once the assets have been processed. */
    @Test
    public void splashOpensEditorAfterAssetsProcessed() throws Exception {
        driver.launch();
        driver.tap("OK");
        // Waits up to 60 seconds of real time. Each pass runs the main looper and then sleeps
        // briefly so background asset processing can move on. peek leaves the started activity in
        // place for waitForEditor.
        long deadline = System.currentTimeMillis() + 60000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < deadline) {
            driver.idle(50);
            SystemClock.sleep(10);
        }
        // the asset folders are full when the editor is started, before the editor's own onStart
        long svgs;
        try (Stream<java.nio.file.Path> files = Files.walk(new File("src/main/assets/svg_assets").toPath())) {
            // Counts .svg files anywhere under svg_assets except those whose direct parent folder
            // is named exactly "system". Path.endsWith compares whole name elements, so a folder
            // such as "subsystem" still counts.
            svgs = files.filter(p -> p.toString().endsWith(".svg") && !p.getParent().endsWith("system")).count();
        }
        // The ALL folder must hold every counted SVG once the editor's start has been requested.
        assertEquals(svgs, app().getGcAssetManager().getImageFolder(GcAssetManager.AssetFolderId.ALL.name()).getNumImages());
        assertTrue(driver.waitForEditor());
    }

    /** The intro menu shows its text and "Create new card", which opens the create-new menu. */
    @Test
    public void introMenuShowsTextAndCreateNewCard() {
        driver.startEditor();
        View root = driver.editor.get().getWindow().getDecorView();
        TextView intro = root.findViewById(R.id.intro_text_field);
        // The intro resource is HTML, so its text is compared after Html.fromHtml renders it to
        // plain text.
        assertEquals(Html.fromHtml(app().getString(R.string.intro_text)).toString(), intro.getText().toString());
        // No document is open yet, so the intro menu offers no way back to an editor.
        assertNull(AppDriver.findByText(root, "Back to editor"));
        assertTrue(driver.tap("Create new card"));
        assertEquals(ScreenState.CREATE_NEW, app().getUiState().getCurrentPopupType());
        // Opening the create-new menu does not open a document by itself.
        assertFalse(app().getDocumentManager().isADocumentOpen());
    }
}
