/*
 * Tests the options menu's actions through the UI. Each action is reached by tapping the toolbar's
 * MENU button and then a label, and its effect is checked on the current page's stamp list, the
 * selected asset and the current popup. Most tests start from a blank card with one star dropped
 * at (160, 150) and selected with the select tool. The tests treat index 0 of the stamp list as
 * the bottom of the stack, and read positions in it to check moves. One test runs under the
 * Turkish locale qualifier.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import uk.co.telvovan.doodlr.constants.EditConstants.AssetTypes;
import uk.co.telvovan.doodlr.constants.EditConstants.ContextModifierButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ModalToolButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.constants.EditConstants.SpecialButtons;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AssetFolder;
import uk.co.telvovan.doodlr.model.asset.GcAssetManager;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.ui.UiState;

/** The options menu's actions on the selected item and on the page. */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    private static DocumentManager docs() {
        return GreetingCardAppState.getInstance().getDocumentManager();
    }

    private static UiState ui() {
        return GreetingCardAppState.getInstance().getUiState();
    }

    /**
     * Fetched afresh on each call, because the current page can change between steps.
     */
    private static List<AbstractAssetInstance> stamps() {
        return docs().getCurrentPage().getStamps();
    }

    /** Opens the options with the toolbar's MENU button and taps one of them. */
    private void option(String label) throws Exception {
        driver.tapToolbar(SpecialButtons.MENU_BUTTON);
        // Checking the popup first means a failure points at the menu not opening rather than at a
        // missing label.
        assertEquals(ScreenState.OPTIONS_MENU, ui().getCurrentPopupType());
        // tap returns false when no view matched the label, which fails with the option's name.
        assertTrue("no option " + label, driver.tap(label));
    }

    /** A blank card with a dropped star, selected, and the select tool chosen. */
    private AbstractAssetInstance startWithSelectedStar() throws Exception {
        driver.startCard("Create blank card");
        // On a blank card, a tap on the page drops a star.
        driver.tapAt(160, 150);
        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        assertEquals(1, stamps().size());
        // The dropped item is already the selection once the select tool is chosen.
        assertSame(stamps().get(0), docs().getCurrentlySelectedAsset());
        return stamps().get(0);
    }

    /** In Turkish, where I lowercases to a dotless i, the buttons still find their titles. */
    @Test
    @Config(qualifiers = "tr")
    public void optionsWorkInATurkishLocale() throws Exception {
        // Uses launch rather than startCard, so the first dialog has to be dismissed by hand
        // before the editor appears.
        driver.launch();
        ((AlertDialog) driver.topDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // its OK is "Tamam"
        driver.waitForEditor();
        assertTrue(driver.tap("Create new card"));
        assertTrue(driver.tap("Create blank card"));
        driver.tapAt(160, 150);
        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        option("Duplicate");
        assertEquals(2, stamps().size());
    }

    @Test
    public void optionsChangeTheSelectedItem() throws Exception {
        AbstractAssetInstance star = startWithSelectedStar();

        option("Duplicate");
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        assertEquals(2, stamps().size());
        // The copy is added at index 1, above the original, and becomes the selection.
        AbstractAssetInstance copy = stamps().get(1);
        assertSame(copy, docs().getCurrentlySelectedAsset());
        assertEquals(star.getAssetId(), copy.getAssetId());
        assertEquals(star.getAssetColor(), copy.getAssetColor());
        // The copy is offset 100 along x: an original anchor x of 160 gives 260, within 0.01.
        assertEquals(star.getAnchorPosition().x + 100, copy.getAnchorPosition().x, 0.01);

        option("Mirror horizontally");
        assertTrue(copy.isFlipH());
        option("Mirror vertically");
        assertTrue(copy.isFlipV());
        // With two items, bottom means index 0 and top means index 1.
        option("Move to bottom");
        assertSame(copy, stamps().get(0));
        option("Move to top");
        assertSame(copy, stamps().get(1));
        // Background also moves the item to the bottom. Make stackable clears the flag and puts
        // the item back on top.
        option("Background");
        assertTrue(copy.isBackgroundAsset());
        assertSame(copy, stamps().get(0));
        option("Make stackable");
        assertFalse(copy.isBackgroundAsset());
        assertSame(copy, stamps().get(1));
        option("Foreground");
        assertTrue(copy.isForegroundAsset());

        // Locking makes the item unselectable and drops the selection, so the toolbar loses its
        // delete button; driver.button returns null when a button is absent.
        option("Lock");
        assertFalse(copy.isSelectable());
        assertNull(docs().getCurrentlySelectedAsset());
        assertNull(driver.button(ContextModifierButtons.DELETE_OBJECT));
        // Unlock all works with nothing selected and restores selectability.
        option("Unlock all");
        assertTrue(copy.isSelectable());
    }

    @Test
    public void clearPageDropsTheItemsAndTheSelection() throws Exception {
        startWithSelectedStar();
        // The delete button is present at first, so its later absence is caused by Clear page.
        assertNotNull(driver.button(ContextModifierButtons.DELETE_OBJECT));

        option("Clear page");
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        assertTrue(stamps().isEmpty());
        assertNull(docs().getCurrentlySelectedAsset());
        // With nothing selected, there is nothing for a value such as a colour to apply to.
        assertFalse(ui().canApplyValueToSelection());
        // the toolbar no longer offers delete, colour or text for the item that is gone
        assertNull(driver.button(ContextModifierButtons.DELETE_OBJECT));
        assertNull(driver.button(ContextModifierButtons.CHOOSE_COLOR));
    }

    @Test
    public void duplicateASpeechBubbleKeepsItsPicture() throws Exception {
        driver.startCard("Create blank card");
        // pick the bubble from the picture picker's speech bubbles folder
        driver.tapToolbar(ContextModifierButtons.CHOOSE_PICTURE);
        assertEquals(ScreenState.PICK_PICTURE, ui().getCurrentPopupType());
        GcAssetManager assets = GreetingCardAppState.getInstance().getGcAssetManager();
        // The folder is looked up by the enum constant's name.
        AssetFolder bubbles = assets.getImageFolder(GcAssetManager.AssetFolderId.speech_n_thought_bubbles.name());
        // The spinner's index is the folder's position in getAllVisibleFolders, so the spinner
        // must list the visible folders in that order. The idle lets the grid refresh before a
        // pick.
        AppDriver.find(driver.editor.get().getWindow().getDecorView(), Spinner.class).setSelection(assets.getAllVisibleFolders().indexOf(bubbles));
        driver.idle(500);
        // Picks the second-to-last image in the folder, which the next line requires to be a
        // bitmap.
        driver.pick(bubbles.getNumImages() - 2);
        assertEquals(AssetTypes.BITMAP, assets.getSelectedImageAsset().getAssetType());

        driver.tapAt(160, 150);
        driver.tapToolbar(ModalToolButtons.SELECT_OBJECTS);
        AbstractAssetInstance original = stamps().get(0);
        option("Duplicate");
        assertEquals(2, stamps().size());
        AbstractAssetInstance copy = stamps().get(1);
        assertEquals(AssetTypes.BITMAP, copy.assetType);
        // The copy shares the same asset object as the original, and keeps its width on the page.
        assertSame(original.getAsset(), copy.getAsset());
        assertEquals(original.getWidthOnPage(), copy.getWidthOnPage(), 0.01);
    }

    @Test
    public void pageOptionsOpenTheirScreens() throws Exception {
        startWithSelectedStar();
        // Each pair is a label and the name of the ScreenState constant it should open; Save card
        // stays on the page editor.
        String[][] screens = {{"Send card", "CHOOSE_SEND"}, {"Create new card", "CREATE_NEW"},
                {"Choose background", "PICK_BACKGROUND"}, {"Save card", "PAGE_EDITOR"},
                {"Load saved card", "SAVED_DOCS_MENU"}, {"Delete saved card", "DELETE_DOCS_MENU"}};
        for (String[] s : screens) {
            option(s[0]);
            // valueOf throws if a name is misspelt. The label is the failure message, so a failure
            // names the option.
            assertEquals(s[0], ScreenState.valueOf(s[1]), ui().getCurrentPopupType());
            // The result is not checked; the next option call asserts that the options menu
            // opened, which fails if back did not leave the screen.
            driver.key(KeyEvent.KEYCODE_BACK);
        }
    }
}
