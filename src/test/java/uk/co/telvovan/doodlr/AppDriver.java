/*
 * Drives the app under Robolectric the way a user and the device would. launch builds the splash
 * activity, and waitForEditor watches the started-activity queue until the editor's intent
 * appears, then builds that activity from it. Time only moves through idle, which steps the paused
 * main looper 50 ms at a time and calls syncSurface after each step. This gives the design surface
 * a bitmap-backed holder while it is shown. The fields splash, editor and surface are the shared
 * state; launch or startEditor must come first, and close should end each test.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.page.ZoomPropertiesVo;
import uk.co.telvovan.doodlr.view.activities.DesignSurfaceActivity;
import uk.co.telvovan.doodlr.view.activities.InitialiseApplicationActivity;
import uk.co.telvovan.doodlr.view.buttons.IconTextButton;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewMaster;
import uk.co.telvovan.doodlr.view.canvas_ui.DesignSurfaceView;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;
import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;
import uk.co.telvovan.doodlr.view.grid_picker.GridPickerAdapter;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/**
 * Does the device's part for the start example and the tests: launches the app,
 * opens the activity that the app starts, gives the design surface a canvas, taps and screenshots.
 */
public class AppDriver {

    /**
     * Set by launch; currentActivity falls back to it until editor is set.
     */
    public ActivityController<InitialiseApplicationActivity> splash;
    /**
     * Null until waitForEditor sees the editor's intent; surfaceView returns null while it is
     * null.
     */
    public ActivityController<DesignSurfaceActivity> editor;
    /**
     * Non-null exactly while the driver has called surfaceCreated on the view's callbacks and not
     * yet surfaceDestroyed.
     */
    public BitmapSurfaceHolder surface;

    /** Launches the launcher activity, as the home screen would. */
    public InitialiseApplicationActivity launch() {
        splash = Robolectric.buildActivity(InitialiseApplicationActivity.class).setup();
        // setup runs create, start and resume; idle(100) then gives two 50 ms looper steps for
        // work posted during startup.
        idle(100);
        return splash.get();
    }

    /** Launches, taps the startup dialog's OK when it shows and waits for the editor. */
    public DesignSurfaceActivity startEditor() {
        launch();
        // Only a showing dialog counts, so the tap happens only when the startup dialog is
        // actually up.
        if (topDialog() != null) {
            tap("OK");
        }
        waitForEditor();
        return editor.get();
    }

    public Activity currentActivity() {
        // Once the editor is open it receives everything, even though splash is still set.
        return editor != null ? editor.get() : splash.get();
    }

    /** Runs the main looper for the given time, letting timers, animations and posts finish. */
    public void idle(long millis) {
        // Time moves in whole 50 ms steps: idle(100) is two steps, and idle(120) runs at t=0, 50
        // and 100, so three steps or 150 ms. syncSurface runs after each step so a visibility
        // change made by posted work is answered before the next step.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            syncSurface();
        }
    }

    /** Runs the splash until it starts the next activity, then opens that activity as Android would. */
    public boolean waitForEditor() {
        // The 60 s deadline is wall-clock time, since the loop also sleeps for real between looper
        // steps.
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            // getNextStartedActivity removes the intent it returns, so intents for other
            // activities are dropped here and never seen again.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(DesignSurfaceActivity.class.getName())) {
                openEditor(next);
                return true;
            }
            idle(50);
            SystemClock.sleep(10);
        }
        return false;
    }

    private void openEditor(Intent intent) {
        // The splash is paused and stopped before the editor is built, the order Android uses when
        // one activity replaces another. The intent is passed on so the editor receives its
        // extras.
        splash.pause().stop();
        editor = Robolectric.buildActivity(DesignSurfaceActivity.class, intent).setup();
        idle(100);
    }

    /**
     * Gives the design surface a surface while it is shown and takes it away while it is hidden,
     * calling its callbacks with a holder that draws into a bitmap, as the system would.
     */
    public void syncSurface() {
        DesignSurfaceView view = surfaceView();
        if (view == null) {
            return;
        }
        java.util.Collection<SurfaceHolder.Callback> callbacks = shadowOf(view).getFakeSurfaceHolder().getCallbacks();
        // A surface is made only when none exists, the view is VISIBLE, and it has registered at
        // least one callback. Before layout the width and height are 0, so the screen size is used
        // instead.
        if (surface == null && view.getVisibility() == View.VISIBLE && !callbacks.isEmpty()) {
            int w = view.getWidth() > 0 ? view.getWidth() : screenWidth();
            int h = view.getHeight() > 0 ? view.getHeight() : screenHeight();
            surface = new BitmapSurfaceHolder(w, h);
            // Iterates over a copy so a callback that adds or removes callbacks during the call
            // cannot break the loop. surfaceCreated comes before surfaceChanged, as on a device.
            for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(callbacks)) {
                callback.surfaceCreated(surface);
                callback.surfaceChanged(surface, android.graphics.PixelFormat.RGBA_8888, w, h);
            }
        } else if (surface != null && view.getVisibility() != View.VISIBLE) {
            // Hiding the view destroys the surface, so showing it again produces a fresh holder
            // through the first branch.
            close();
        }
    }

    public DesignSurfaceView surfaceView() {
        // Searches the editor's whole window depth-first for the first DesignSurfaceView.
        return editor == null ? null : find(editor.get().getWindow().getDecorView(), DesignSurfaceView.class);
    }

    /** Stops the render thread, as the system does when the surface goes. */
    public void close() {
        DesignSurfaceView view = surfaceView();
        if (view != null && surface != null) {
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceDestroyed(surface);
            }
            // Clearing surface lets the next syncSurface create a new holder if the view is still
            // shown.
            surface = null;
        }
    }

    public int screenWidth() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public int screenHeight() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recently created dialog is checked; if it has been dismissed this returns
        // null, even when an older dialog is still showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the shown button or text whose label is the given text (ignoring case). */
    public boolean tap(String text) {
        Dialog dialog = topDialog();
        // A showing dialog takes the search, so buttons in the activity behind it cannot be tapped
        // while it is up.
        View root = dialog != null ? dialog.getWindow().getDecorView() : currentActivity().getWindow().getDecorView();
        View view = findByText(root, text);
        if (view == null) {
            return false;
        }
        view.performClick();
        // 1.5 s of looper time after the click lets transitions and posted work settle before the
        // caller checks state.
        idle(1500);
        return true;
    }

    /** Taps the screen at a point, as a finger would. */
    public void tapAt(float x, float y) {
        // Coordinates are window coordinates, since the event goes through the activity's
        // dispatch.
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    /** Drags a finger from one point to another in a few moves. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
            idle(50);
            // Moves go in fifths: from (0,0) to (100,50) they land at (20,10), (40,20), (60,30),
            // (80,40) and (100,50), so the last move already equals the release point.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        idle(500);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0. The event is
        // recycled once dispatch returns, so nothing may keep a reference to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        currentActivity().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Starts the editor and opens a new card from the intro menu: Create new card, then the given kind. */
    public void startCard(String kind) {
        startEditor();
        assertTrue(tap("Create new card"));
        assertTrue(kind, tap(kind));
    }

    /** Presses and releases a key as the device does; returns whether the activity used the release. */
    public boolean key(int keyCode) {
        editor.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Only the release's result is returned; the press's result is ignored.
        boolean used = editor.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(1000);
        return used;
    }

    /** Opens the options menu with the Menu key and taps one of its buttons. */
    public void menu(String label) {
        key(KeyEvent.KEYCODE_MENU);
        assertTrue("no option " + label, tap(label));
    }

    /** The shown alert dialog's title. */
    public String dialogTitle() {
        // Expects the top dialog to be an AlertDialog.
        return shadowOf((AlertDialog) topDialog()).getTitle().toString();
    }

    /** Taps the shown grid picker's cell, as a finger on it would. */
    public void pick(int index) {
        GridView grid = find(editor.get().getWindow().getDecorView(), GridView.class);
        assertNotNull(grid);
        grid.setSelection(index); // scrolls the cell into view, as a swipe would
        idle(300);
        // waits, as the eye does, until the shown previews have loaded (they load one at a time)
        Object previews = grid.getAdapter() instanceof GridPickerAdapter ? field(GridPickerAdapter.class, grid.getAdapter(), "loadImages") : null;
        // At most 200 rounds, each a 20 ms real sleep plus 50 ms of looper time; the wait ends
        // early once processing is false.
        for (int i = 0; i < 200 && previews != null && (Boolean) field(previews.getClass(), previews, "processing"); i++) {
            letThreadsRun();
        }
        // Child views exist only for visible cells, so the index is made relative to the first
        // visible one: index 12 with cell 9 first visible is child 3.
        View cell = grid.getChildAt(index - grid.getFirstVisiblePosition());
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        tapAt(at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f);
        idle(1000);
    }

    /** The buttons drawn on the design surface: the toolbar's and the edit handles. */
    public List<UiVectorButton> surfaceButtons() {
        // Returns a copy so later changes to the surface's list cannot affect a caller iterating
        // it. The field is read through CanvasViewMaster because that is the class that declares
        // it.
        return new ArrayList<UiVectorButton>(field(CanvasViewMaster.class, surfaceView(), "allButtonsOnSurface"));
    }

    /** The surface's button with that id, or null when the surface does not show it. */
    public UiVectorButton button(Object buttonId) {
        for (UiVectorButton button : surfaceButtons()) {
            // Ids are compared with equals, so any object used as a button id matches, such as an
            // enum constant.
            if (buttonId.equals(button.getButtonId())) {
                return button;
            }
        }
        return null;
    }

    /** Taps a toolbar button once it is laid out: its rectangle is in the toolbar bitmap, drawn centred below the page. */
    public void tapToolbar(Object buttonId) {
        UiVectorButton button = button(buttonId);
        // An all-zero interactionRect means the button has not been laid out yet; up to 100 rounds
        // are allowed for it to appear and get its rectangle.
        for (int i = 0; i < 100 && (button == null || field(UiVectorButton.class, button, "interactionRect").equals(new RectF())); i++) {
            letThreadsRun();
            button = button(buttonId);
        }
        if (button == null) {
            throw new AssertionError("no toolbar button " + buttonId);
        }
        RectF rect = field(UiVectorButton.class, button, "interactionRect");
        // The rectangle is relative to the toolbar, which sits centreInterfacePx in from the left
        // and renderPageHeight down from the view's top. Example: view at (0, 50), offset 40, page
        // height 600 and rectangle centre (30, 20) give a tap at (70, 670).
        int left = field(ToolBarView.class, null, "centreInterfacePx");
        int top = GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight();
        int[] at = new int[2];
        surfaceView().getLocationInWindow(at);
        tapAt(at[0] + left + rect.centerX(), at[1] + top + rect.centerY());
        idle(1000);
    }

    /** The render thread's view port, once it has caught up with the zoom (it does so on its next frame). */
    public ViewPort viewPort() {
        ZoomPropertiesVo zoom = GreetingCardAppState.getInstance().getDragAndZoom().getZoomProperties();
        ViewPort port = surfaceView().getRenderViewPort();
        // Polls up to 200 rounds until the scale and both centre values match exactly. After that
        // the last port is returned as is, possibly still different or null.
        for (int i = 0; i < 200 && (port == null || port.zoomScale != zoom.zoomScale
                || port.zoomCenterXPU != zoom.zoomCentreX || port.zoomCenterYPU != zoom.zoomCentreY); i++) {
            letThreadsRun();
            port = surfaceView().getRenderViewPort();
        }
        return port;
    }

    /** Taps the screen where the page point is shown. */
    public void tapPage(float pageX, float pageY) {
        ViewPort port = viewPort();
        int[] at = new int[2];
        surfaceView().getLocationInWindow(at);
        // Page units go to canvas pixels through the port, then the view's window offset turns
        // them into window coordinates for tapAt.
        tapAt(at[0] + port.getCanvasXFromPageUnitsX(pageX), at[1] + port.getCanvasYFromPageUnitsY(pageY));
    }

    /** Waits a moment in real time, for the app's own threads (render, previews), and runs the main looper. */
    public void letThreadsRun() {
        try {
            // Uses a real sleep because threads outside the main looper do not advance with idle.
            // An interrupt fails the test instead of being swallowed.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(50);
    }

    /** Reads a private field (static when target is null). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Class<?> owner, Object target, String name) {
        try {
            // getDeclaredField sees only fields declared by owner itself, not inherited ones, so
            // owner must be the declaring class. The cast to T is unchecked, so a wrong type
            // surfaces as a ClassCastException where the caller uses the value.
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves what the screen shows: the surface under the window's views, then any dialog. */
    public File screenshot(File file) throws IOException {
        int w = screenWidth(), h = screenHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        View content = currentActivity().findViewById(android.R.id.content);
        clearEndedFades(content);
        // The white base shows wherever neither the surface frame nor the views draw.
        canvas.drawColor(Color.WHITE);
        DesignSurfaceView view = surfaceView();
        if (view != null && surface != null && view.isShown()) {
            // Waits for two new frames, so at least one was started after this call rather than
            // being already under way.
            surface.awaitFrames(2);
            // the render thread posts firstRenderDone, which drops the view's white background
            shadowOf(Looper.getMainLooper()).idle();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            canvas.drawBitmap(surface.frame(), at[0], at[1], null);
        }
        content.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            // Draws a translucent black layer over everything drawn so far, as behind a device's
            // dialog.
            canvas.drawColor(0x99000000);
            View decor = dialog.getWindow().getDecorView();
            // A dialog not yet laid out is measured here, capped at 90% of the screen (1080x1920
            // allows at most 972x1728), and is then centred.
            if (decor.getWidth() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
                decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            }
            canvas.save();
            canvas.translate((w - decor.getWidth()) / 2f, (h - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        // Creates the output folder if needed. PNG is lossless, so the quality value of 100 has no
        // effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** A view removed while fading out is no longer drawn once its fade has ended, as on a device. */
    private static void clearEndedFades(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Drops children that are still drawn only for a removal animation, at every level of
            // the tree.
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                clearEndedFades(group.getChildAt(i));
            }
        }
    }

    /** The label a view shows: a TextView's text, or an app button's title. */
    public static String label(View view) {
        if (view instanceof IconTextButton) {
            IconTextButton button = (IconTextButton) view;
            // The label comes from the string resource named after the lower-case button type,
            // looked up in the app's package. Locale.ROOT keeps the lower-casing the same whatever
            // the default locale is.
            int id = view.getResources().getIdentifier(button.getButtonType().name().toLowerCase(java.util.Locale.ROOT), "string",
                    view.getContext().getPackageName());
            return view.getContext().getString(id);
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return null;
    }

    public static View findByText(View root, String text) {
        // INVISIBLE and GONE subtrees are skipped, so hidden views are never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text.equalsIgnoreCase(label(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are searched last first. Later children are drawn over earlier ones, so the
            // topmost match wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // Pre-order, first child first: returns the first match in layout order, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A surface holder whose canvas draws into a bitmap; each posted frame is kept. */
    public static class BitmapSurfaceHolder implements SurfaceHolder {
        /**
         * This is a double buffer. The render thread draws into back between lockCanvas and
         * unlockCanvasAndPost. front holds the last complete frame and is only touched under this
         * object's lock.
         */
        private final Bitmap back;
        private final Bitmap front;
        private final Rect frame;
        private int framesPosted;

        BitmapSurfaceHolder(int width, int height) {
            back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame = new Rect(0, 0, width, height);
        }

        /** The last frame posted. */
        public synchronized Bitmap frame() {
            // Copied under the same lock as the post, so a caller never sees a half-copied frame;
            // the copy is immutable.
            return front.copy(Bitmap.Config.ARGB_8888, false);
        }

        /** Waits until the render thread has posted the given number of new frames (10 s at most). */
        public synchronized void awaitFrames(int count) {
            // The target is relative to frames already posted: with 7 posted, awaitFrames(2) waits
            // for 9. wait releases the lock so the render thread can post, and the 100 ms wakeups
            // recheck the deadline. An interrupt returns early with fewer frames.
            int target = framesPosted + count;
            long deadline = System.currentTimeMillis() + 10000;
            while (framesPosted < target && System.currentTimeMillis() < deadline) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * Not synchronized, so drawing into back never blocks frame(). The overload taking a dirty
         * rectangle ignores it and hands out the whole bitmap.
         */
        @Override public Canvas lockCanvas() {
            // paced like a display refresh
            SystemClock.sleep(16);
            return new Canvas(back);
        }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // Copies the finished back buffer to front, counts it, and wakes any awaitFrames
            // caller.
            new Canvas(front).drawBitmap(back, 0, 0, new Paint());
            framesPosted++;
            notifyAll();
        }
        @Override public Rect getSurfaceFrame() { return frame; }
        @Override public Surface getSurface() { return null; }
        @Override public boolean isCreating() { return false; }
        /**
         * Callback registration does nothing here, because the driver calls the view's callbacks
         * itself from syncSurface and close.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
