/*
 * Moves, scales, rotates and deletes an item, and pans and zooms the page, all through touches on
 * the editor surface. Positions are turned from page units into screen pixels with the ViewPort.
 * Edit handles are found among the surface's buttons once the render thread has placed them. A
 * screen drag of d pixels is expected to move d / zoomScale page units. fingers builds
 * MotionEvents with several pointers for the pinch. Document and zoom state are read from the
 * GreetingCardAppState singleton.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import uk.co.telvovan.doodlr.constants.EditConstants.ContextModifierButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ModalToolButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.UiButtonTypes;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.page.ZoomPropertiesVo;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/** Select, move, scale, rotate and delete an item; pan and zoom the page. */
@RunWith(RobolectricTestRunner.class)
public class TransformJobsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    private static DocumentManager docs() {
        return GreetingCardAppState.getInstance().getDocumentManager();
    }

    /** The centre on screen of an edit handle drawn on the surface, once the render thread has placed it. */
    private PointF at(UiButtonTypes type, Object id) {
        // Up to 100 passes, letting the app's threads run between them. A centre still at (0,0)
        // means the handle has not been placed yet.
        for (int tries = 0; tries < 100; tries++) {
            for (UiVectorButton b : driver.surfaceButtons()) {
                if (b.getButtonType() == type && b.getButtonId().equals(id)) {
                    // buttonPosition is read with AppDriver.field, and its centrePosition is in
                    // screen pixels.
                    PointF c = AppDriver.<UiVectorButton.LocationVo>field(UiVectorButton.class, b, "buttonPosition").centrePosition;
                    if (c.x != 0 || c.y != 0) {
                        return new PointF(c.x, c.y);
                    }
                }
            }
            driver.letThreadsRun();
        }
        throw new AssertionError("no button " + type + " " + id);
    }

    private PointF onScreen(PointF page) {
        ViewPort vp = driver.viewPort();
        // Converts a page-unit point to the canvas pixels that taps and drags use.
        return new PointF(vp.getCanvasXFromPageUnitsX(page.x), vp.getCanvasYFromPageUnitsY(page.y));
    }

    /** Opens a blank card and waits until the render thread has drawn it with the current zoom. */
    private void startBlankCard() {
        driver.startCard("Create blank card");
        // The returned ViewPort is not used. The call is there for its wait.
        driver.viewPort();
    }

    private AbstractAssetInstance startWithPicture() {
        startBlankCard();
        // A new blank card starts in drop-picture mode, so the next tap on the page places one
        // picture.
        assertEquals(ModalToolButtons.DROP_PICTURE, GreetingCardAppState.getInstance().getUiState().getModalToolMode());
        driver.tapAt(160, 150);
        assertEquals(1, docs().getCurrentPage().getStamps().size());
        return docs().getCurrentPage().getStamps().get(0);
    }

    @Test
    public void selectMoveScaleRotateAndDeleteAnItem() throws Exception {
        AbstractAssetInstance item = startWithPicture();
        // The number of screen pixels per page unit, used to turn the expected drags into page
        // units.
        float scale = driver.surfaceView().getRenderViewPort().zoomScale;

        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        driver.tapAt(20, 20); // empty page: nothing selected
        assertNull(docs().getCurrentlySelectedAsset());
        PointF start = new PointF(item.getAnchorPosition().x, item.getAnchorPosition().y);
        PointF c = onScreen(start);
        driver.tapAt(c.x, c.y);
        assertEquals(item, docs().getCurrentlySelectedAsset());
        driver.drag(c.x, c.y, c.x + 40, c.y + 30);
        // A 40 px drag moves the item 40/scale page units, within one pixel's worth. At scale 0.5,
        // for example, that is 80 ± 2 units.
        assertEquals(start.x + 40 / scale, item.getAnchorPosition().x, 1 / scale);
        assertEquals(start.y + 30 / scale, item.getAnchorPosition().y, 1 / scale);

        driver.tapToolbar(ModalToolButtons.SCALE_OBJECTS);
        float sx = item.getScaleX(), ratio = item.getScaleX() / item.getScaleY();
        c = onScreen(item.getAnchorPosition());
        // Handle 2 of the uniform scale handles. It is dragged outward by half its offset from the
        // item's centre, so its distance from the centre grows 1.5 times, well over the 1.2
        // checked.
        PointF h = at(UiButtonTypes.SCALE_OBJECT_UNIFORM, 2);
        driver.drag(h.x, h.y, h.x + (h.x - c.x) / 2, h.y + (h.y - c.y) / 2);
        assertTrue("scaled up: " + item.getScaleX(), item.getScaleX() > sx * 1.2f);
        assertEquals(ratio, item.getScaleX() / item.getScaleY(), 0.01); // corner handles keep the shape

        driver.tapToolbar(ModalToolButtons.ROTATE_OBJECTS);
        c = onScreen(item.getAnchorPosition());
        h = at(UiButtonTypes.ROTATE_OBJECT, 1);
        double a = Math.toRadians(45);
        float dx = h.x - c.x, dy = h.y - c.y;
        // The handle's offset from the centre is rotated 45° with the standard rotation matrix.
        // Since screen y points down, this turns it clockwise on screen.
        driver.drag(h.x, h.y, c.x + (float) (dx * Math.cos(a) - dy * Math.sin(a)), c.y + (float) (dx * Math.sin(a) + dy * Math.cos(a)));
        // The angle is folded into -180..180. For 405: (45 + 540) % 360 - 180 = 45. For -315:
        // (-315 + 540) % 360 - 180 = 45. The tolerance is 2°.
        assertEquals(45, ((item.getDegreesRotation() % 360) + 540) % 360 - 180, 2);

        driver.tapToolbar(ContextModifierButtons.DELETE_OBJECT);
        assertTrue(docs().getCurrentPage().getStamps().isEmpty());
        // Deleting the selected item also clears the selection.
        assertNull(docs().getCurrentlySelectedAsset());
    }

    /** Two fingers on the page: a MotionEvent with one pointer per x,y pair. */
    private void fingers(int action, float... xy) {
        // One pointer for each x,y pair. An odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Uses the full obtain overload: meta and button state 0, precision 1 on both axes, device
        // id, edge flags, source and flags all 0. Down time and event time are both the current
        // uptime.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        driver.editor.get().dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch and must not be used again.
        event.recycle();
        driver.idle(50);
    }

    @Test
    public void panPinchZoomAndZoomKeys() throws Exception {
        startBlankCard();
        ZoomPropertiesVo zoom = GreetingCardAppState.getInstance().getDragAndZoom().getZoomProperties();
        float x = zoom.zoomCentreX, y = zoom.zoomCentreY, scale = zoom.zoomScale;

        driver.tapToolbar(ModalToolButtons.MOVE_VIEW);
        driver.drag(100, 200, 140, 230);
        // In move-view mode a drag of (40,30) px moves the zoom centre the opposite way by
        // 40/scale and 30/scale page units. The scale stays the same and no stamp is dropped.
        assertEquals(x - 40 / scale, zoom.zoomCentreX, 1 / scale);
        assertEquals(y - 30 / scale, zoom.zoomCentreY, 1 / scale);
        assertEquals(scale, zoom.zoomScale, 1e-6);
        assertTrue(docs().getCurrentPage().getStamps().isEmpty());

        fingers(MotionEvent.ACTION_DOWN, 120, 200);
        // The pointer index 1 is shifted into the action, marking the second finger as the one
        // going down.
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 200, 200, 200);
        for (int d = 40; d <= 120; d += 20) {
            // The fingers spread evenly about x = 160, with d running from 40 to 120 in steps of
            // 20. The gap grows from 80 px to 240 px, three times as wide.
            fingers(MotionEvent.ACTION_MOVE, 160 - d, 200, 160 + d, 200);
        }
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 200, 280, 200);
        fingers(MotionEvent.ACTION_UP, 40, 200);
        assertTrue("pinched out: " + zoom.zoomScale, zoom.zoomScale > scale * 1.5f);
        assertTrue(docs().getCurrentPage().getStamps().isEmpty());

        // on the emulator, = zooms in and - zooms out
        ShadowBuild.setProduct("sdk");
        scale = zoom.zoomScale;
        driver.key(KeyEvent.KEYCODE_EQUALS);
        assertEquals(scale * 1.2f, zoom.zoomScale, 1e-4);
        driver.key(KeyEvent.KEYCODE_MINUS);
        driver.key(KeyEvent.KEYCODE_MINUS);
        // Each key scales the zoom by 1.2: one = and two - give scale × 1.2 / 1.2 / 1.2, which is
        // scale / 1.2.
        assertEquals(scale / 1.2f, zoom.zoomScale, 1e-4);

        // the default fit is worked out again (as on a layout change) without undoing the user's zoom
        scale = zoom.zoomScale;
        GreetingCardAppState.getInstance().getDragAndZoom().updateDefaultZoomSettings();
        assertEquals(scale, zoom.zoomScale, 1e-6);
    }
}
