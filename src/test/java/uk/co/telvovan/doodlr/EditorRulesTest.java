package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.telvovan.doodlr.constants.EditConstants.ContextModifierButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.EditMode;
import uk.co.telvovan.doodlr.constants.EditConstants.ModalToolButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/** Rules that jobs 4 to 9 rest on, each group driven through the app from the start. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    private final AppDriver driver = new AppDriver();
    private DocumentManager docs;

    @Before
    public void startEditor() {
        driver.startEditor();
        docs = GreetingCardAppState.getInstance().getDocumentManager();
    }

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void backgroundCoversThePostcardPhotoAreaEachTimeItIsChosen() throws Exception {
        tap("Create new card");
        tap("Create e-postcard");
        for (int time = 0; time < 2; time++) {
            driver.editor.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            driver.idle(1500);
            tap("Choose background");
            GridView grid = AppDriver.find(driver.editor.get().getWindow().getDecorView(), GridView.class);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            driver.idle(1500);
            PageModel page = docs.getCurrentPage();
            RectF background = new RectF(page.getStamps().get(0).getAssetBoundariesOnPageWithRotation());
            background.inset(-1, -1);
            Rect photo = page.getFocalRect();
            assertTrue(page.getStamps().get(0).isBackgroundAsset());
            assertTrue(background + " covers " + photo, background.contains(new RectF(photo)));
        }
    }

    @Test
    public void emptyTextAddsNothingAndRemovesAnEditedText() {
        tap("Create new card");
        tap("Create blank card");
        ui().toolButtonPressed(ModalToolButtons.DROP_TEXT);
        tapPage(300, 300);
        tap("Add text");
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertEquals(ModalToolButtons.SCALE_OBJECTS, ui().getModalToolMode());

        ui().toolButtonPressed(ModalToolButtons.DROP_TEXT);
        tapPage(300, 300);
        typeText("Hello");
        tap("Add text");
        assertEquals(1, docs.getCurrentPage().getStamps().size());
        ui().contextModifierPressed(ContextModifierButtons.EDIT_TEXT);
        driver.idle(1500);
        typeText("");
        tap("Change this text");
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertNull(docs.getCurrentlySelectedAsset());
    }

    @Test
    public void templateModeLetsTheUserChangeOnlyTheText() {
        tap("Create new card");
        tap("Ready-made cards");
        GridView grid = AppDriver.find(driver.editor.get().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        driver.idle(1500);
        tapPage(500, 600);
        assertNull("the locked tree is not selected", docs.getCurrentlySelectedAsset());
        TextInstance text = null;
        for (AbstractAssetInstance item : docs.getCurrentPage().getStamps()) {
            if (item instanceof TextInstance) {
                text = (TextInstance) item;
            }
        }
        RectF box = text.getAssetBoundariesOnPageWithRotation();
        tapPage(box.centerX(), box.centerY());
        assertEquals(text, docs.getCurrentlySelectedAsset());
        assertEquals(1, ui().getCurrentModifyDescriptions().size());
        assertEquals(ContextModifierButtons.EDIT_TEXT, ui().getCurrentModifyDescriptions().get(0).modifier);
        ui().contextModifierPressed(ContextModifierButtons.EDIT_TEXT);
        driver.idle(1500);
        assertNull("no font choice in template mode", driver.editor.get().findViewById(R.id.pick_font));
        typeText("Dear Gran");
        tap("Change this text");
        assertEquals("Dear Gran", text.getText());
        assertEquals(EditMode.TEMPLATE_EDIT_MODE, ui().getEditMode());
    }

    private UiState ui() {
        return GreetingCardAppState.getInstance().getUiState();
    }

    private void typeText(String text) {
        ((EditText) driver.editor.get().findViewById(R.id.edit_text)).setText(text);
    }

    private void tapPage(float x, float y) {
        ViewPort port = driver.surfaceView().getRenderViewPort();
        driver.tapAt(port.getCanvasXFromPageUnitsX(x), port.getCanvasYFromPageUnitsY(y));
    }

    private void tap(String label) {
        assertTrue("no button " + label, driver.tap(label));
    }
}
