/*
 * Sends cards through each route of the send menu and checks the intent the app starts and the
 * image file it attaches. send taps the route directly when its button is on screen, and otherwise
 * opens the menu's Send card first. nextStarted takes the next activity started on the
 * application's shadow, so each call uses up one start and returns null when none is left.
 * assertImage reads only the header of the file behind EXTRA_STREAM. After each send a feedback
 * dialog follows until the user answers Yes, which is stored in the default shared preferences.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.telvovan.doodlr.model.GreetingCardAppState;

/** Send the card by MMS, e-mail, post or share; the feedback dialog that follows. */
@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void sendByMmsRendersThePageIntoTheMessage() throws Exception {
        driver.startCard("Create blank card");
        send("Send by MMS");
        Intent mms = nextStarted();
        assertEquals(Intent.ACTION_SEND, mms.getAction());
        // With no package set up in the shadow package manager, the MMS intent names the stock
        // messaging compose activity directly.
        assertEquals("com.android.mms.ui.ComposeMessageActivity", mms.getComponent().getClassName());
        // a 1000x1000 page at a quarter scale
        assertImage(mms, "card.png", 250, 250, "image/png");
        // Each send is followed by the feedback dialog, and it has to be closed before the next
        // step.
        assertEquals("Can you please give positive feeback?", driver.dialogTitle());
        driver.tap("Cancel");

        // with the image cache folder gone the page can't be rendered, so nothing is shared
        FileUtils.deleteDirectory(GreetingCardAppState.getInstance().getLibraryManager().getImageCacheDirectory());
        send("Share");
        // Nothing was started, so nextStarted returns null.
        assertNull(nextStarted());
    }

    @Test
    public void eachRouteSendsTheRenderAtItsScaleAndPostShowsNoPrinting() {
        driver.startCard("Create e-postcard");
        // a phone with the system chooser but without the stock messaging app
        ResolveInfo chooserApp = new ResolveInfo();
        chooserApp.activityInfo = new ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        chooserApp.activityInfo.name = "ChooserActivity";
        // The system chooser is made resolvable, and checkActivities(true) makes startActivity
        // throw for any intent nothing can handle. Together these make the named MMS activity
        // fail, so the app falls back to a chooser around an intent with no component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        send("Send by MMS");
        Intent mms = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mms.getAction());
        assertNull(mms.getComponent());
        // A quarter of the 1050x700 postcard: 262.5 comes out as 263 wide, and 700/4 is 175 high.
        assertImage(mms, "card.png", 263, 175, "image/png");
        driver.tap("Cancel");

        send("Send by e-mail");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Greetings", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // the 1050x700 postcard at half scale
        assertImage(email, "card.png", 525, 350, "image/png");
        driver.tap("Cancel");

        send("Share");
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends a JPEG named card.jpg at half scale, while MMS and e-mail send card.png.
        assertEquals("image/jpeg", share.getType());
        assertImage(share, "card.jpg", 525, 350, "image/jpeg");
        driver.tap("Cancel");

        send("Send by post");
        assertEquals("No mail facility yet", driver.dialogTitle());
        // Post starts no activity and only shows the dialog, which OK closes.
        assertNull(nextStarted());
        assertTrue(driver.tap("OK"));
        assertNull(driver.topDialog());
    }

    @Test
    public void feedbackDialogFollowsEachSendUntilAccepted() {
        driver.startCard("Create blank card");
        send("Send by MMS");
        nextStarted();
        assertTrue(driver.tap("Cancel"));
        assertNull("Cancel opens nothing", nextStarted());
        // Cancel stores nothing, so no preference holds true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().containsValue(true));

        send("Send by MMS");
        nextStarted();
        assertTrue("asked again after Cancel", driver.tap("Yes"));
        // Yes opens the store page for the app's package and stores true.
        assertEquals(Uri.parse("market://details?id=uk.co.telvovan.doodlr"), nextStarted().getData());
        assertTrue(GreetingCardAppState.getInstance().getPreferencesManager().getHasUserSaidYesToFeedback());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().containsValue(true));

        driver.tap("Back to editor");
        send("Send by MMS");
        // The send itself still starts an activity. Once the answer is Yes, no feedback dialog
        // follows.
        assertNotNull(nextStarted());
        assertNull("not asked once accepted", driver.topDialog());

        // the stored answer is the one given
        GreetingCardAppState.getInstance().getPreferencesManager().setHasUserSaidYesToFeedback(false);
        // Setting false replaces the stored true rather than adding a second value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().containsValue(true));
    }

    /** Options menu (menu key), its Send card button, then the given send button. */
    private void send(String route) {
        // tap returns false when no button on screen shows the route text, which means the send
        // menu is not open yet.
        if (!driver.tap(route)) {
            driver.menu("Send card");
            assertTrue(route, driver.tap(route));
        }
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertImage(Intent intent, String name, int width, int height, String mime) {
        File file = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(name, file.getName());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth, outHeight and outMimeType without decoding pixels.
        // Joining them into one string makes a failure show all three values.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(width + "x" + height + " " + mime, size.outWidth + "x" + size.outHeight + " " + size.outMimeType);
    }
}
