/*
 * End-to-end editor tests on Robolectric. Each test starts the editor through AppDriver, reaches a
 * card only by tapping labels, toolbar buttons and page points, then checks the app-wide document
 * and UI state. docs and ui are fetched once per test from the singleton state, so they reflect
 * whatever the taps changed. The taps helper treats the label MENU as the toolbar menu button and
 * any other label as visible text.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import uk.co.telvovan.doodlr.model.page.documents.DocumentModel;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

/** New cards, pickers, drop, text and colour, each driven from the start through the app's own buttons and page taps. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    private final AppDriver driver = new AppDriver();
    private DocumentManager docs;
    private UiState ui;

    @Before
    public void startEditor() {
        // Runs before each test, so every test begins at the intro menu with the editor open.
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
        // A postcard opens at 1050 by 700, with a foreground item first and a greeting text
        // second.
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
        // With the default drop tool this tap adds one item, so the saved card holds exactly one.
        driver.tapPage(500, 500);
        // Captured before saving so its guid can be compared after loading.
        DocumentModel saved = docs.getCurrentDocument();
        taps("MENU", "Save card");

        newCard("Load saved card");
        assertEquals(ScreenState.SAVED_DOCS_MENU, ui.getCurrentPopupType());
        // Cell 0 is expected to be the card just saved.
        driver.pick(0);
        assertEquals(saved.guid, docs.getCurrentDocument().guid);
        assertEquals(1, docs.getCurrentPage().getStamps().size());
        assertEquals(EditMode.FULL_EDIT_MODE, ui.getEditMode());
    }

    @Test
    public void templateAndBackgroundPickers() throws Exception {
        taps("Create new card", "Create blank card");
        // Two drops give the page items of its own before a background is chosen.
        driver.tapPage(300, 300);
        driver.tapPage(700, 700);
        // Copied, so later changes to the page's list cannot alter this snapshot.
        List<AbstractAssetInstance> own = new ArrayList<>(docs.getCurrentPage().getStamps());
        taps("MENU", "Choose background");
        assertEquals(ScreenState.PICK_BACKGROUND, ui.getCurrentPopupType());
        IGridPickerItemFolder backgrounds = GreetingCardAppState.getInstance().getLibraryManager()
                .getBackgroundsContainer().getCurrentFolder();
        int index = 0;
        // Finds the background to pick by its file name.
        while (!((DocumentModel) backgrounds.getItem(index)).getOriginalFilename().endsWith("snowflakes.gcd")) {
            index++;
        }
        List<String> backgroundIds = ids(((DocumentModel) backgrounds.getItem(index)).getPage(0).getStamps());
        driver.pick(index);
        List<AbstractAssetInstance> items = docs.getCurrentPage().getStamps();
        // The background's items go below the page's own: with 3 background items and 2 own items
        // the page holds 5, the first 3 from the background in their original order.
        assertEquals(own, items.subList(backgroundIds.size(), items.size()));
        assertEquals("background items keep their order, bottom to top",
                backgroundIds, ids(items.subList(0, backgroundIds.size())));
        for (AbstractAssetInstance item : items.subList(0, backgroundIds.size())) {
            // Background items are marked as background and cannot be selected.
            assertTrue(item.isBackgroundAsset());
            assertFalse(item.isSelectable());
        }

        // The options menu leads to the template list; cell 0 must open in template mode with the
        // same item count as that template's first page.
        taps("MENU", "Create new card", "Ready-made cards");
        assertEquals(ScreenState.TEMPLATE_DOCS_MENU, ui.getCurrentPopupType());
        driver.pick(0);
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
        // A blank card starts with the picture drop tool and two context buttons, in that order.
        assertEquals(ModalToolButtons.DROP_PICTURE, ui.getModalToolMode());
        assertEquals(List.of(ContextModifierButtons.CHOOSE_PICTURE, ContextModifierButtons.CHOOSE_COLOR), contextButtons());
        // Drops an item for the select tool to act on; its delete button then comes first in the
        // context list.
        driver.tapPage(500, 500);

        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        assertEquals(ModalToolButtons.SELECT_OBJECTS, ui.getModalToolMode());
        assertTrue(driver.button(ModalToolButtons.SELECT_OBJECTS).isSelected());
        assertFalse(driver.button(ModalToolButtons.DROP_PICTURE).isSelected());
        assertEquals(List.of(ContextModifierButtons.DELETE_OBJECT, ContextModifierButtons.CHOOSE_PICTURE,
                ContextModifierButtons.CHOOSE_COLOR), contextButtons());
        driver.tapToolbar(ContextModifierButtons.DELETE_OBJECT);
        // Deleting the only item leaves no context buttons at all.
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertEquals(List.of(), contextButtons());

        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        assertEquals(ModalToolButtons.DROP_TEXT, ui.getModalToolMode());
        assertEquals(List.of(ContextModifierButtons.CHOOSE_COLOR), contextButtons());

        driver.tapToolbar(ModalToolButtons.MOVE_VIEW);
        assertTrue(ui.getCanDragToPanDisplay());

        driver.tapToolbar(SpecialButtons.MENU_BUTTON);
        assertEquals(ScreenState.OPTIONS_MENU, ui.getCurrentPopupType());
    }

    @Test
    public void tapDropsPickedPictureAtPagePoint() throws Exception {
        taps("Create new card", "Create blank card");
        driver.tapToolbar(ContextModifierButtons.CHOOSE_PICTURE);
        assertEquals(ScreenState.PICK_PICTURE, ui.getCurrentPopupType());
        Spinner folders = AppDriver.find(driver.editor.get().getWindow().getDecorView(), Spinner.class);
        int nature = 0;
        // Folder names are compared ignoring case.
        while (!folders.getItemAtPosition(nature).toString().equalsIgnoreCase("nature")) {
            nature++;
        }
        folders.setSelection(nature);
        driver.idle(500);
        // Picks cell 2 of that folder. The chosen id must name an SVG in the project's nature
        // asset folder, checked relative to the working directory.
        driver.pick(2);
        String picked = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentContextSelectedImageAssetId();
        assertTrue(picked.startsWith("stamp_"));
        assertTrue(new java.io.File("src/main/assets/svg_assets/nature/" + picked + ".svg").exists());

        driver.tapPage(300, 650);
        AbstractAssetInstance dropped = docs.getCurrentPage().getStamps().get(0);
        assertEquals(picked, dropped.getAssetId());
        // A tolerance of 5 page units allows for the round trip from page to screen to page.
        assertEquals(300, dropped.getAnchorPosition().x, 5);
        assertEquals(650, dropped.getAnchorPosition().y, 5);
    }

    @Test
    public void addAndEditTextWithFont() throws Exception {
        taps("Create new card", "Create blank card");
        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        driver.tapPage(200, 300);
        assertEquals(ScreenState.TEXT_TOOL, ui.getCurrentPopupType());
        typeText("Happy birthday");
        Spinner fonts = driver.editor.get().findViewById(R.id.pick_font);
        // Index 4 of the font list is expected to map to the asserted font id.
        fonts.setSelection(4);
        driver.idle(500);
        taps("Add text");
        TextInstance text = (TextInstance) docs.getCurrentPage().getStamps().get(0);
        assertEquals("Happy birthday", text.getText());
        assertEquals("Sniglet", text.getFontId());
        assertEquals(200, text.getAnchorPosition().x, 5);
        assertEquals(300, text.getAnchorPosition().y, 5);

        // The edit field is expected to show the current text; changing it updates the same
        // instance rather than adding one.
        driver.tapToolbar(ContextModifierButtons.EDIT_TEXT);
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
        driver.tapToolbar(ContextModifierButtons.CHOOSE_COLOR);
        assertEquals(ScreenState.PICK_COLOUR, ui.getCurrentPopupType());
        // Picking before any item exists sets the colour for the next drop: cell 5 of the palette.
        driver.pick(5);
        driver.tapPage(500, 500);
        AbstractAssetInstance item = docs.getCurrentPage().getStamps().get(0);
        assertEquals(palette[5], item.getAssetColor());

        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        // Tapping the same point with the select tool selects that item, so the second pick
        // recolours it.
        driver.tapPage(500, 500);
        assertEquals(item, docs.getCurrentlySelectedAsset());
        driver.tapToolbar(ContextModifierButtons.CHOOSE_COLOR);
        driver.pick(9);
        assertEquals(palette[9], item.getAssetColor());
    }

    // --- rules underneath ---

    @Test
    public void backgroundCoversThePostcardPhotoAreaEachTimeItIsChosen() throws Exception {
        taps("Create new card", "Create e-postcard");
        // Runs twice, so a repeated choice is held to the same rule.
        for (int time = 0; time < 2; time++) {
            driver.menu("Choose background");
            driver.pick(0);
            PageModel page = docs.getCurrentPage();
            RectF background = new RectF(page.getStamps().get(0).getAssetBoundariesOnPageWithRotation());
            // Grows the background by one unit on each side (0..1050 becomes -1..1051), so
            // rounding at the edges does not break containment.
            background.inset(-1, -1);
            Rect photo = page.getFocalRect();
            assertTrue(page.getStamps().get(0).isBackgroundAsset());
            assertTrue(background + " covers " + photo, background.contains(new RectF(photo)));
        }
    }

    @Test
    public void emptyTextAddsNothingAndRemovesAnEditedText() throws Exception {
        taps("Create new card", "Create blank card");
        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        driver.tapPage(300, 300);
        // Adding with an empty field adds nothing, returns to the editor, and switches the tool to
        // SCALE_OBJECTS.
        taps("Add text");
        assertEquals(ScreenState.PAGE_EDITOR, ui.getCurrentPopupType());
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertEquals(ModalToolButtons.SCALE_OBJECTS, ui.getModalToolMode());

        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        driver.tapPage(300, 300);
        typeText("Hello");
        taps("Add text");
        assertEquals(1, docs.getCurrentPage().getStamps().size());
        driver.tapToolbar(ContextModifierButtons.EDIT_TEXT);
        // Changing an existing text to empty removes it and clears the selection.
        typeText("");
        taps("Change this text");
        assertEquals(0, docs.getCurrentPage().getStamps().size());
        assertNull(docs.getCurrentlySelectedAsset());
    }

    @Test
    public void templateModeLetsTheUserChangeOnlyTheText() throws Exception {
        taps("Create new card", "Ready-made cards");
        driver.pick(0);
        // This point is expected to hit a locked item, which must not become selected.
        driver.tapPage(500, 600);
        assertNull("the locked tree is not selected", docs.getCurrentlySelectedAsset());
        TextInstance text = null;
        // Keeps the last text item in page order.
        for (AbstractAssetInstance item : docs.getCurrentPage().getStamps()) {
            if (item instanceof TextInstance) {
                text = (TextInstance) item;
            }
        }
        RectF box = text.getAssetBoundariesOnPageWithRotation();
        driver.tapPage(box.centerX(), box.centerY());
        assertEquals(text, docs.getCurrentlySelectedAsset());
        // In template mode a selected text offers only the edit-text modifier, and the text tool
        // shows no font picker.
        assertEquals(1, ui.getCurrentModifyDescriptions().size());
        assertEquals(ContextModifierButtons.EDIT_TEXT, ui.getCurrentModifyDescriptions().get(0).modifier);
        driver.tapToolbar(ContextModifierButtons.EDIT_TEXT);
        assertNull("no font choice in template mode", driver.editor.get().findViewById(R.id.pick_font));
        typeText("Dear Gran");
        taps("Change this text");
        assertEquals("Dear Gran", text.getText());
        assertEquals(EditMode.TEMPLATE_EDIT_MODE, ui.getEditMode());
        driver.tapToolbar(SpecialButtons.FINSIHED_BUTTON);
        assertEquals(ScreenState.CHOOSE_SEND, ui.getCurrentPopupType());
    }

    @Test
    public void pickersGoToTheSelectedItemElseToTheNextDrop() throws Exception {
        taps("Create new card", "Create blank card");
        // The next-drop picture before any selection; it must survive a picture pick aimed at a
        // selected item.
        String nextPicture = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentImageAssetId();
        driver.tapPage(500, 500);
        AbstractAssetInstance item = docs.getCurrentPage().getStamps().get(0);
        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        driver.tapToolbar(ContextModifierButtons.CHOOSE_PICTURE);
        // With the item selected, the pick replaces its picture and keeps its position, and the
        // next drop is left unchanged.
        driver.pick(1);
        assertFalse(nextPicture.equals(item.getAssetId()));
        assertEquals(nextPicture, GreetingCardAppState.getInstance().getGcAssetManager().getCurrentImageAssetId());
        assertEquals(500, item.getAnchorPosition().x, 5);

        int[] palette = GreetingCardAppState.getInstance().getColourState().getColourTable();
        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        // After switching to the text tool the colour pick is expected to reach the next drop
        // only, so the new text gets palette[3] and the earlier item keeps its colour.
        driver.tapToolbar(ContextModifierButtons.CHOOSE_COLOR);
        driver.pick(3);
        driver.tapPage(100, 100);
        typeText("Hi");
        taps("Add text");
        assertEquals(palette[3], docs.getCurrentlySelectedAsset().getAssetColor());
        assertFalse(palette[3] == item.getAssetColor());
    }

    // --- the device's part, through the app's own classes ---

    private void taps(String... labels) {
        for (String label : labels) {
            // MENU stands for the toolbar's menu button, which is drawn on the surface and has no
            // view label to search for.
            if (label.equals("MENU")) {
                driver.tapToolbar(SpecialButtons.MENU_BUTTON);
            } else {
                assertTrue("no button " + label, driver.tap(label));
            }
        }
    }

    /** Opens Create new from the options menu and taps one of its buttons. */
    private void newCard(String label) {
        taps("MENU", "Create new card", label);
    }

    /**
     * Sets the field directly rather than typing keys; an empty string clears it.
     */
    private void typeText(String text) {
        ((EditText) driver.editor.get().findViewById(R.id.edit_text)).setText(text);
    }

    private static List<String> ids(List<AbstractAssetInstance> items) {
        // Asset ids in list order, for order-sensitive comparisons.
        List<String> ids = new ArrayList<String>();
        for (AbstractAssetInstance item : items) {
            ids.add(item.getAssetId());
        }
        return ids;
    }

    private List<Object> contextButtons() {
        List<Object> ids = new ArrayList<Object>();
        // Keeps only context modifier buttons, in the surface's button order, so assertions check
        // their order too.
        for (UiVectorButton b : driver.surfaceButtons()) {
            if (b.getButtonType() == UiButtonTypes.CONTEXT_MODIFIER) {
                ids.add(b.getButtonId());
            }
        }
        return ids;
    }
}
