package uk.co.telvovan.doodlr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.activities.DesignSurfaceActivity;

/** Add a photo from the gallery or the camera; the app's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndDialogJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with its own
     * driver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Set in setUp. Tests read its files map to find the path behind the camera's EXTRA_OUTPUT
     * URI, and call add to issue a URI for a gallery pick.
     */
    private MediaStoreStandIn media;

    @Before
    public void setUp() {
        media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void galleryPhotoBecomesABitmapItem() throws Exception {
        driver.startCard("Create blank card");
        Intent pick = photoFrom("Photo from gallery");
        // The started intent is a chooser wrapping the real request in EXTRA_INTENT, and that
        // inner request must be ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The item's asset id is compared with this path below, so the photo must be written at
        // the exact path the provider hands out.
        File photo = writePhoto(new File(driver.editor.get().getExternalCacheDir(), "DCIM/holiday.jpg"));

        // the gallery covers the editor while the user picks, then hands back the photo's media store URI
        driver.close();
        // Pause, stop and restart follow the lifecycle of an editor fully covered by the gallery,
        // so the result arrives after the restart and before the resume, in the same order as on a
        // device.
        driver.editor.pause().stop().restart();
        shadowOf(driver.editor.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add(photo.getPath())));
        driver.editor.resume();
        driver.idle(1000);
        AbstractAssetInstance item = onlyItem();
        assertEquals(EditConstants.AssetTypes.BITMAP, item.assetType);
        // The asset id is the file path, not the content URI, which shows the URI was resolved
        // through the query.
        assertEquals(photo.getPath(), item.getAssetId());
        assertNotNull(item.getAsset());
        // Once the photo is added, the popup state is back to the page editor, so no dialog was
        // left open.
        assertEquals(EditConstants.ScreenState.PAGE_EDITOR, GreetingCardAppState.getInstance().getUiState().getCurrentPopupType());
    }

    @Test
    public void cameraPhotoIsAddedAndAnUnreadablePickShowsCantReadPhoto() throws Exception {
        driver.startCard("Create blank card");
        Intent capture = photoFrom("Photo from camera");
        // The camera is asked for by its IMAGE_CAPTURE action, without a chooser around it.
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // the camera writes the photo where the app asked, through the media store's URI for that file
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI was issued by this provider (call adds the path it is given), so the map
        // returns the file the camera is meant to fill.
        File photo = writePhoto(new File(media.files.get(output)));
        // The camera result carries no data Intent, so the app can only use the output location it
        // kept when it made the request.
        shadowOf(driver.editor.get()).receiveResult(capture, Activity.RESULT_OK, null);
        driver.idle(1000);
        assertEquals(photo.getPath(), onlyItem().getAssetId());
        // a saved card keeps its photo
        driver.menu("Save card");
        driver.menu("Create new card");
        driver.tap("Create blank card");
        driver.menu("Load saved card");
        // Index 0 is the first card in the saved-card list, which is the card saved just above.
        driver.pick(0);
        assertEquals(photo.getPath(), onlyItem().getAssetId());
        assertNotNull(onlyItem().getAsset());

        // a cancelled pick adds nothing
        Intent pick = photoFrom("Photo from gallery");
        // The pick intent is reused: receiveResult matches the request the editor started, so each
        // call stands for one answer to it.
        shadowOf(driver.editor.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        driver.idle(1000);
        assertEquals(1, GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getStamps().size());
        assertNull(driver.topDialog());

        // a pick that gives neither a path nor a media store entry
        shadowOf(driver.editor.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("picasa:12")));
        driver.idle(1000);
        // The dialog opens, the stamp count stays at one, and OK closes the dialog.
        assertEquals("I can't find that photo", driver.dialogTitle());
        assertEquals(1, GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getStamps().size());
        assertTrue(driver.tap("OK"));
        assertNull(driver.topDialog());
    }

    /**
     * The chooser covers the editor only in part, so it pauses without stopping; the pick is a
     * media store URI with no row behind it.
     */
    @Test
    public void pickUnknownToTheMediaStoreShowsCantReadPhoto() throws Exception {
        driver.startCard("Create blank card");
        UiState ui = GreetingCardAppState.getInstance().getUiState();
        Intent pick = photoFrom("Photo from gallery");
        driver.close();
        // The editor is paused but never stopped before the result arrives, which is the partly
        // covered case.
        driver.editor.pause();
        shadowOf(driver.editor.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        driver.editor.resume();
        driver.idle(1000);
        assertEquals("I can't find that photo", driver.dialogTitle());
        assertEquals(0, GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getStamps().size());

        // each resume builds the views again; those of the resume before are let go
        int listeners = ui.countEventListeners();
        driver.close();
        driver.editor.pause().resume();
        driver.idle(500);
        assertEquals(listeners, ui.countEventListeners());
    }

    /** The system makes the editor again while the camera is in front: the photo still arrives. */
    @Test
    public void cameraPhotoReachesTheEditorMadeAgain() throws Exception {
        driver.startCard("Create blank card");
        Intent capture = photoFrom("Photo from camera");
        // The cast picks the Uri overload of getParcelableExtra's result for the Map lookup.
        File photo = writePhoto(new File(media.files.get((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        driver.close();
        Bundle saved = new Bundle();
        // The old instance saves its state and is destroyed. The new one is created from the same
        // Bundle, so whatever the editor needs to find the camera's output must survive in that
        // Bundle.
        driver.editor.pause().stop().saveInstanceState(saved).destroy();
        // driver.editor is replaced so that later driver calls reach the new instance and not the
        // destroyed one.
        driver.editor = Robolectric.buildActivity(DesignSurfaceActivity.class).create(saved).start();
        // The request code is read from DesignSurfaceActivity's TAKE_PHOTO field, with a null
        // instance because the field is static.
        int takePhoto = AppDriver.field(DesignSurfaceActivity.class, null, "TAKE_PHOTO");
        // The result is delivered after start and before postCreate and resume, the point at which
        // a re-created activity receives a pending result.
        driver.editor.get().onActivityResult(takePhoto, Activity.RESULT_OK, null);
        driver.editor.postCreate(saved).resume().visible();
        driver.idle(1000);
        assertEquals(photo.getPath(), onlyItem().getAssetId());
    }

    /** A device without an SD card: the real Application, with storage left unmounted. */
    @Test
    @Config(application = GreetingCardAppState.class)
    public void noStorageAndNoPrintingDialogsShowAndClose() {
        driver.startEditor();
        assertEquals("No storage detected", driver.dialogTitle());
        assertTrue(driver.tap("OK"));
        assertNull(driver.topDialog());

        driver.tap("Create new card");
        driver.tap("Create blank card");
        driver.key(KeyEvent.KEYCODE_MENU);
        // Without storage the menu shows no Save card button, so tap returns false.
        assertFalse("no saving without storage", driver.tap("Save card"));
        assertTrue(driver.tap("Send card"));
        assertTrue(driver.tap("Send by post"));
        assertEquals("No mail facility yet", driver.dialogTitle());
        assertTrue(driver.tap("OK"));
        assertNull(driver.topDialog());
    }

    /** The toolbar's choose-picture button, the picker's Add a photo, then gallery or camera. */
    private Intent photoFrom(String source) throws Exception {
        driver.tapToolbar(EditConstants.ContextModifierButtons.CHOOSE_PICTURE);
        assertTrue(driver.tap("Add a photo"));
        assertTrue(driver.tap(source));
        // The returned intent is the same object receiveResult needs in order to match a result to
        // this request.
        return shadowOf(driver.editor.get()).getNextStartedActivityForResult().intent;
    }

    private AbstractAssetInstance onlyItem() {
        List<AbstractAssetInstance> items = GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getStamps();
        // Fails unless the page holds exactly one stamp, so an extra item added twice would show
        // up here.
        assertEquals(1, items.size());
        return items.get(0);
    }

    private File writePhoto(File file) throws IOException {
        // mkdirs creates folders such as DCIM that don't exist yet in the cache directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64x48 bitmap saved as JPEG at quality 90, just enough for the app to decode
            // it as a photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's media store: gives the camera's file a content URI and answers the gallery's DATA query. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Maps each URI issued by add to a file path. Lookups use Uri equality, so a URI parsed
         * again from the same string finds the same entry.
         */
        final Map<Uri, String> files = new HashMap<>();

        Uri add(String path) {
            // Ids count up from the map's size. The first add gives .../media/0, the second
            // .../media/1, and so on.
            Uri uri = Uri.parse("content://media/external/images/media/" + files.size());
            files.put(uri, path);
            return uri;
        }

        /**
         * Whatever the method name, the argument is treated as a file path, and the new URI is
         * returned in the Bundle under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        /**
         * Projection, selection and sort order are ignored. The cursor always has the single DATA
         * column, with one row for a known URI and none for any other, and the can't-find test
         * depends on that empty case.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (files.containsKey(uri)) {
                cursor.addRow(new Object[] {files.get(uri)});
            }
            return cursor;
        }

        /**
         * Returning true lets the provider be created and used. getType always answers image/jpeg,
         * and the write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
