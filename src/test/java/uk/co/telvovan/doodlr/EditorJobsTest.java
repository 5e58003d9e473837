package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.telvovan.doodlr.constants.EditConstants.ContextModifierButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.DocumentTypes;
import uk.co.telvovan.doodlr.constants.EditConstants.EditMode;
import uk.co.telvovan.doodlr.constants.EditConstants.ModalToolButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.constants.EditConstants.SpecialButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.UiButtonTypes;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.page.ZoomPropertiesVo;
import uk.co.telvovan.doodlr.model.page.documents.DocumentModel;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewMaster;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;
import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/** Jobs 4 to 9 of JOBS.md, each driven from the start through the app's own buttons and page taps. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    private final AppDriver driver = new AppDriver();
    private DocumentManager docs;
    private UiState ui;

    @Before
    public void startEditor() {
        driver.startEditor();
        docs = GreetingCardAppState.getInstance().getDocumentManager();
        ui = GreetingCardAppState.getInstance().getUiState();
    }

    @After
    public void close() {
        driver.close();
    }

    @Test
    public void createNewOpensEachKindOfCard() throws Exception {
        taps("Create new card", "Create e-postcard");
        PageModel page = docs.getCurrentPage();
        assertEquals(DocumentTypes.POSTCARD, docs.getDocumentType());
        assertEquals(1050, page.getPageWidth());
        assertEquals(700, page.getPageHeight());
        assertEquals("foreground_postcard", page.getStamps().get(0).getAssetId());
        assertTrue(page.getStamps().get(0).isForegroundAsset());
        assertTrue(((TextInstance) page.getStamps().get(1)).getText().startsWith("Your friend"));
        assertEquals(ScreenState.PAGE_EDITOR, ui.getCurrentPopupType());

        newCard("Draw on photos");
        assertEquals(DocumentTypes.DRAW_ON_PHOTO, docs.getDocumentType());
        assertEquals(1000, docs.getCurrentPage().getPageWidth());
        assertEquals(0, docs.getCurrentPage().getStamps().size());

        newCard("Create blank card");
        assertEquals(DocumentTypes.BLANK_CARD, docs.getDocumentType());
        tapPage(500, 500);
        DocumentModel saved = docs.getCurrentDocument();
        taps("MENU", "Save card");

        newCard("Load saved card");
        assertEquals(ScreenState.SAVED_DOCS_MENU, ui.getCurrentPopupType());
        pick(0);
        assertEquals(saved.guid, docs.getCurrentDocument().guid);
        assertEquals(1, docs.getCurrentPage().getStamps().size());
        assertEquals(EditMode.FULL_EDIT_MODE, ui.getEditMode());
    }

    @Test
    public void templateAndBackgroundPickers() throws Exception {
        taps("Create new card", "Create blank card");
        tapPage(500, 500);
        AbstractAssetInstance own = docs.getCurrentPage().getStamps().get(0);
        taps("MENU", "Choose background");
        assertEquals(ScreenState.PICK_BACKGROUND, ui.getCurrentPopupType());
        pick(0);
        List<AbstractAssetInstance> items = docs.getCurrentPage().getStamps();
        assertTrue(items.size() > 1);
        assertEquals(own, items.get(items.size() - 1));
        for (AbstractAssetInstance item : items.subList(0, items.size() - 1)) {
            assertTrue(item.isBackgroundAsset());
            assertFalse(item.isSelectable());
        }

        taps("MENU", "Create new card", "Ready-made cards");
        assertEquals(ScreenState.TEMPLATE_DOCS_MENU, ui.getCurrentPopupType());
        pick(0);
        assertEquals(ScreenState.PAGE_EDITOR, ui.getCurrentPopupType());
        assertEquals(EditMode.TEMPLATE_EDIT_MODE, ui.getEditMode());
        assertEquals(DocumentTypes.TEMPLATE_CARD, docs.getDocumentType());
        DocumentModel template = (DocumentModel) GreetingCardAppState.getInstance().getLibraryManager()
                .getTemplateFoldersContainer().getCurrentFolder().getItem(0);
        assertEquals(template.getOriginalFilename(), docs.getCurrentDocument().getOriginalFilename());
        assertEquals(template.getPage(0).getStamps().size(), docs.getCurrentPage().getStamps().size());
    }

    @Test
    public void toolbarToolsChangeToolAndButtons() throws Exception {
        taps("Create new card", "Create blank card");
        assertEquals(ModalToolButtons.DROP_PICTURE, ui.getModalToolMode());
        assertEquals(List.of(ContextModifierButtons.CHOOSE_PICTURE, ContextModifierButtons.CHOOSE_COLOR), contextButtons());
        tapPage(500, 500);

        tapButton(ModalToolButtons.SELECT_OBJECTS);
        assertEquals(ModalToolButtons.SELECT_OBJECTS, ui.getModalToolMode());
        assertTrue(button(ModalToolButtons.SELECT_OBJECTS).isSelected());
        assertFalse(button(ModalToolButtons.DROP_PICTURE).isSelected());
        assertEquals(List.of(ContextModifierButtons.DELETE_OBJECT, ContextModifierButtons.CHOOSE_PICTURE,
                ContextModifierButtons.CHOOSE_COLOR), contextButtons());
        tapButton(ContextModifierButtons.DELETE_OBJECT);
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertEquals(List.of(), contextButtons());

        tapButton(ModalToolButtons.DROP_TEXT);
        assertEquals(ModalToolButtons.DROP_TEXT, ui.getModalToolMode());
        assertEquals(List.of(ContextModifierButtons.CHOOSE_COLOR), contextButtons());

        tapButton(ModalToolButtons.MOVE_VIEW);
        assertTrue(ui.getCanDragToPanDisplay());

        tapButton(SpecialButtons.MENU_BUTTON);
        assertEquals(ScreenState.OPTIONS_MENU, ui.getCurrentPopupType());
    }

    @Test
    public void tapDropsPickedPictureAtPagePoint() throws Exception {
        taps("Create new card", "Create blank card");
        tapButton(ContextModifierButtons.CHOOSE_PICTURE);
        assertEquals(ScreenState.PICK_PICTURE, ui.getCurrentPopupType());
        Spinner folders = AppDriver.find(driver.editor.get().getWindow().getDecorView(), Spinner.class);
        int nature = 0;
        while (!folders.getItemAtPosition(nature).toString().equalsIgnoreCase("nature")) {
            nature++;
        }
        folders.setSelection(nature);
        driver.idle(500);
        pick(2);
        String picked = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentContextSelectedImageAssetId();
        assertTrue(picked.startsWith("stamp_"));
        assertTrue(new java.io.File("src/main/assets/svg_assets/nature/" + picked + ".svg").exists());

        tapPage(300, 650);
        AbstractAssetInstance dropped = docs.getCurrentPage().getStamps().get(0);
        assertEquals(picked, dropped.getAssetId());
        assertEquals(300, dropped.getAnchorPosition().x, 5);
        assertEquals(650, dropped.getAnchorPosition().y, 5);
    }

    @Test
    public void addAndEditTextWithFont() throws Exception {
        taps("Create new card", "Create blank card");
        tapButton(ModalToolButtons.DROP_TEXT);
        tapPage(200, 300);
        assertEquals(ScreenState.TEXT_TOOL, ui.getCurrentPopupType());
        typeText("Happy birthday");
        Spinner fonts = (Spinner) driver.editor.get().findViewById(R.id.pick_font);
        fonts.setSelection(4);
        driver.idle(500);
        taps("Add text");
        TextInstance text = (TextInstance) docs.getCurrentPage().getStamps().get(0);
        assertEquals("Happy birthday", text.getText());
        assertEquals("Sniglet", text.getFontId());
        assertEquals(200, text.getAnchorPosition().x, 5);
        assertEquals(300, text.getAnchorPosition().y, 5);

        tapButton(ContextModifierButtons.EDIT_TEXT);
        assertEquals("Happy birthday", ((EditText) driver.editor.get().findViewById(R.id.edit_text)).getText().toString());
        typeText("Many happy returns");
        taps("Change this text");
        assertEquals("Many happy returns", text.getText());
        assertEquals(1, docs.getCurrentPage().getStamps().size());
    }

    @Test
    public void recolourNextDropAndSelectedItem() throws Exception {
        taps("Create new card", "Create blank card");
        int[] palette = GreetingCardAppState.getInstance().getColourState().getColourTable();
        tapButton(ContextModifierButtons.CHOOSE_COLOR);
        assertEquals(ScreenState.PICK_COLOUR, ui.getCurrentPopupType());
        pick(5);
        tapPage(500, 500);
        AbstractAssetInstance item = docs.getCurrentPage().getStamps().get(0);
        assertEquals(palette[5], item.getAssetColor());

        tapButton(ModalToolButtons.SELECT_OBJECTS);
        tapPage(500, 500);
        assertEquals(item, docs.getCurrentlySelectedAsset());
        tapButton(ContextModifierButtons.CHOOSE_COLOR);
        pick(9);
        assertEquals(palette[9], item.getAssetColor());
    }

    // --- rules these jobs rest on ---

    @Test
    public void backgroundCoversThePostcardPhotoAreaEachTimeItIsChosen() throws Exception {
        taps("Create new card", "Create e-postcard");
        for (int time = 0; time < 2; time++) {
            driver.editor.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            driver.idle(1500);
            taps("Choose background");
            pick(0);
            PageModel page = docs.getCurrentPage();
            RectF background = new RectF(page.getStamps().get(0).getAssetBoundariesOnPageWithRotation());
            background.inset(-1, -1);
            Rect photo = page.getFocalRect();
            assertTrue(page.getStamps().get(0).isBackgroundAsset());
            assertTrue(background + " covers " + photo, background.contains(new RectF(photo)));
        }
    }

    @Test
    public void emptyTextAddsNothingAndRemovesAnEditedText() throws Exception {
        taps("Create new card", "Create blank card");
        tapButton(ModalToolButtons.DROP_TEXT);
        tapPage(300, 300);
        taps("Add text");
        assertEquals(ScreenState.PAGE_EDITOR, ui.getCurrentPopupType());
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertEquals(ModalToolButtons.SCALE_OBJECTS, ui.getModalToolMode());

        tapButton(ModalToolButtons.DROP_TEXT);
        tapPage(300, 300);
        typeText("Hello");
        taps("Add text");
        assertEquals(1, docs.getCurrentPage().getStamps().size());
        tapButton(ContextModifierButtons.EDIT_TEXT);
        typeText("");
        taps("Change this text");
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertNull(docs.getCurrentlySelectedAsset());
    }

    @Test
    public void templateModeLetsTheUserChangeOnlyTheText() throws Exception {
        taps("Create new card", "Ready-made cards");
        pick(0);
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
        assertEquals(1, ui.getCurrentModifyDescriptions().size());
        assertEquals(ContextModifierButtons.EDIT_TEXT, ui.getCurrentModifyDescriptions().get(0).modifier);
        tapButton(ContextModifierButtons.EDIT_TEXT);
        assertNull("no font choice in template mode", driver.editor.get().findViewById(R.id.pick_font));
        typeText("Dear Gran");
        taps("Change this text");
        assertEquals("Dear Gran", text.getText());
        assertEquals(EditMode.TEMPLATE_EDIT_MODE, ui.getEditMode());
        tapButton(SpecialButtons.FINSIHED_BUTTON);
        assertEquals(ScreenState.CHOOSE_SEND, ui.getCurrentPopupType());
    }

    @Test
    public void pickersGoToTheSelectedItemElseToTheNextDrop() throws Exception {
        taps("Create new card", "Create blank card");
        String nextPicture = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentImageAssetId();
        tapPage(500, 500);
        AbstractAssetInstance item = docs.getCurrentPage().getStamps().get(0);
        tapButton(ModalToolButtons.SELECT_OBJECTS);
        tapButton(ContextModifierButtons.CHOOSE_PICTURE);
        pick(1);
        assertFalse(nextPicture.equals(item.getAssetId()));
        assertEquals(nextPicture, GreetingCardAppState.getInstance().getGcAssetManager().getCurrentImageAssetId());
        assertEquals(500, item.getAnchorPosition().x, 5);

        int[] palette = GreetingCardAppState.getInstance().getColourState().getColourTable();
        tapButton(ModalToolButtons.DROP_TEXT);
        tapButton(ContextModifierButtons.CHOOSE_COLOR);
        pick(3);
        tapPage(100, 100);
        typeText("Hi");
        taps("Add text");
        assertEquals(palette[3], docs.getCurrentlySelectedAsset().getAssetColor());
        assertFalse(palette[3] == item.getAssetColor());
    }

    // --- the device's part, through the app's own classes ---

    private void taps(String... labels) {
        for (String label : labels) {
            if (label.equals("MENU")) {
                tapButton(SpecialButtons.MENU_BUTTON);
            } else {
                assertTrue("no button " + label, driver.tap(label));
            }
        }
    }

    /** Opens Create new from the options menu and taps one of its buttons. */
    private void newCard(String label) {
        taps("MENU", "Create new card", label);
    }

    private void typeText(String text) {
        ((EditText) driver.editor.get().findViewById(R.id.edit_text)).setText(text);
    }

    /** Taps the shown grid picker's cell, as a finger on it would. */
    private void pick(int index) {
        GridView grid = AppDriver.find(driver.editor.get().getWindow().getDecorView(), GridView.class);
        assertNotNull(grid);
        grid.setSelection(index); // scrolls the cell into view, as a swipe would
        driver.idle(300);
        View cell = grid.getChildAt(index - grid.getFirstVisiblePosition());
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        driver.tapAt(at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f);
        driver.idle(1000);
    }

    /** Taps the screen where the page point is shown. */
    private void tapPage(float x, float y) throws InterruptedException {
        // the render thread brings its view port up to the zoom on its next frame
        ZoomPropertiesVo zoom = GreetingCardAppState.getInstance().getDragAndZoom().getZoomProperties();
        ViewPort port = driver.surfaceView().getRenderViewPort();
        for (int i = 0; i < 200 && (port == null || port.zoomScale != zoom.zoomScale
                || port.zoomCenterXPU != zoom.zoomCentreX || port.zoomCenterYPU != zoom.zoomCentreY); i++) {
            Thread.sleep(20);
            driver.idle(50);
            port = driver.surfaceView().getRenderViewPort();
        }
        int[] at = new int[2];
        driver.surfaceView().getLocationInWindow(at);
        driver.tapAt(at[0] + port.getCanvasXFromPageUnitsX(x), at[1] + port.getCanvasYFromPageUnitsY(y));
    }

    private UiVectorButton button(Object id) {
        for (UiVectorButton b : new ArrayList<UiVectorButton>(field(CanvasViewMaster.class, driver.surfaceView(), "allButtonsOnSurface"))) {
            if (b.getButtonId() == id) {
                return b;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** Taps a toolbar button: its rectangle is in the toolbar bitmap, drawn centred below the page. */
    private void tapButton(Object id) {
        RectF rect = field(UiVectorButton.class, button(id), "interactionRect");
        int left = field(ToolBarView.class, null, "centreInterfacePx");
        int top = GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight();
        int[] at = new int[2];
        driver.surfaceView().getLocationInWindow(at);
        driver.tapAt(at[0] + left + rect.centerX(), at[1] + top + rect.centerY());
        driver.idle(1000);
    }

    private List<Object> contextButtons() {
        List<Object> ids = new ArrayList<Object>();
        for (UiVectorButton b : new ArrayList<UiVectorButton>(field(CanvasViewMaster.class, driver.surfaceView(), "allButtonsOnSurface"))) {
            if (b.getButtonType() == UiButtonTypes.CONTEXT_MODIFIER) {
                ids.add(b.getButtonId());
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, Object target, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
