package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.telvovan.doodlr.constants.EditConstants.AssetTypes;
import uk.co.telvovan.doodlr.constants.EditConstants.ContextModifierButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ModalToolButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.constants.EditConstants.SpecialButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.UiButtonTypes;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AssetFolder;
import uk.co.telvovan.doodlr.model.asset.GcAssetManager;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.ui.UiLayoutProperties;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewMaster;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;

/** Job 12: the options menu's actions on the selected item and on the page. */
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

    private static List<AbstractAssetInstance> stamps() {
        return docs().getCurrentPage().getStamps();
    }

    /** The toolbar button of that type and id, or null when the toolbar does not show it. */
    @SuppressWarnings("unchecked")
    private UiVectorButton toolbarButton(UiButtonTypes type, Object id) throws Exception {
        Field all = CanvasViewMaster.class.getDeclaredField("allButtonsOnSurface");
        all.setAccessible(true);
        for (UiVectorButton b : new ArrayList<>((List<UiVectorButton>) all.get(driver.surfaceView()))) {
            if (b.getButtonType() == type && b.getButtonId().equals(id)) {
                return b;
            }
        }
        return null;
    }

    private void tap(UiButtonTypes type, Object id) throws Exception {
        Field pos = UiVectorButton.class.getDeclaredField("buttonPosition");
        pos.setAccessible(true);
        PointF c = ((UiVectorButton.LocationVo) pos.get(toolbarButton(type, id))).centrePosition;
        UiLayoutProperties layout = GreetingCardAppState.getInstance().getUiLayoutProperties();
        driver.tapAt(c.x + (layout.getDisplayCanvasWidth() - layout.getInterfaceWideSize()) / 2,
                c.y + layout.getRenderPageHeight());
    }

    /** Opens the options with the toolbar's MENU button and taps one of them. */
    private void option(String label) throws Exception {
        tap(UiButtonTypes.SPECIAL_BUTTON, SpecialButtons.MENU_BUTTON);
        driver.idle(1000);
        assertEquals(ScreenState.OPTIONS_MENU, ui().getCurrentPopupType());
        assertTrue("no option " + label, driver.tap(label));
    }

    /** A blank card with a dropped star, selected, and the select tool chosen. */
    private AbstractAssetInstance startWithSelectedStar() throws Exception {
        driver.startEditor();
        driver.tap("Create new card");
        driver.tap("Create blank card");
        driver.tapAt(160, 150);
        tap(UiButtonTypes.MODAL_TOOL, ModalToolButtons.SELECT_OBJECTS);
        assertEquals(1, stamps().size());
        assertSame(stamps().get(0), docs().getCurrentlySelectedAsset());
        return stamps().get(0);
    }

    @Test
    public void optionsChangeTheSelectedItem() throws Exception {
        AbstractAssetInstance star = startWithSelectedStar();

        option("Duplicate");
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        assertEquals(2, stamps().size());
        AbstractAssetInstance copy = stamps().get(1);
        assertSame(copy, docs().getCurrentlySelectedAsset());
        assertEquals(star.getAssetId(), copy.getAssetId());
        assertEquals(star.getAssetColor(), copy.getAssetColor());
        assertEquals(star.getAnchorPosition().x + 100, copy.getAnchorPosition().x, 0.01);

        option("Mirror horizontally");
        assertTrue(copy.isFlipH());
        option("Mirror vertically");
        assertTrue(copy.isFlipV());
        option("Move to bottom");
        assertSame(copy, stamps().get(0));
        option("Move to top");
        assertSame(copy, stamps().get(1));
        option("Background");
        assertTrue(copy.isBackgroundAsset());
        assertSame(copy, stamps().get(0));
        option("Make stackable");
        assertFalse(copy.isBackgroundAsset());
        assertSame(copy, stamps().get(1));
        option("Foreground");
        assertTrue(copy.isForegroundAsset());

        option("Lock");
        assertFalse(copy.isSelectable());
        assertNull(docs().getCurrentlySelectedAsset());
        assertNull(toolbarButton(UiButtonTypes.CONTEXT_MODIFIER, ContextModifierButtons.DELETE_OBJECT));
        option("Unlock all");
        assertTrue(copy.isSelectable());
    }

    @Test
    public void clearPageDropsTheItemsAndTheSelection() throws Exception {
        startWithSelectedStar();
        assertNotNull(toolbarButton(UiButtonTypes.CONTEXT_MODIFIER, ContextModifierButtons.DELETE_OBJECT));

        option("Clear page");
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        assertTrue(stamps().isEmpty());
        assertNull(docs().getCurrentlySelectedAsset());
        assertFalse(ui().canApplyValueToSelection());
        // the toolbar no longer offers delete, colour or text for the item that is gone
        assertNull(toolbarButton(UiButtonTypes.CONTEXT_MODIFIER, ContextModifierButtons.DELETE_OBJECT));
        assertNull(toolbarButton(UiButtonTypes.CONTEXT_MODIFIER, ContextModifierButtons.CHOOSE_COLOR));
    }

    @Test
    public void duplicateASpeechBubbleKeepsItsPicture() throws Exception {
        driver.startEditor();
        driver.tap("Create new card");
        driver.tap("Create blank card");
        // pick the bubble from the picture picker's speech bubbles folder
        tap(UiButtonTypes.CONTEXT_MODIFIER, ContextModifierButtons.CHOOSE_PICTURE);
        assertEquals(ScreenState.PICK_PICTURE, ui().getCurrentPopupType());
        GcAssetManager assets = GreetingCardAppState.getInstance().getGcAssetManager();
        AssetFolder bubbles = assets.getImageFolder(GcAssetManager.AssetFolderId.speech_n_thought_bubbles.name());
        android.view.View root = driver.editor.get().getWindow().getDecorView();
        AppDriver.find(root, Spinner.class).setSelection(assets.getAllVisibleFolders().indexOf(bubbles));
        driver.idle(500);
        GridView grid = AppDriver.find(root, GridView.class);
        int bubble = bubbles.getNumImages() - 2;
        grid.performItemClick(null, bubble, 0);
        driver.idle(1500);
        assertEquals(AssetTypes.BITMAP, assets.getSelectedImageAsset().getAssetType());

        driver.tapAt(160, 150);
        tap(UiButtonTypes.MODAL_TOOL, ModalToolButtons.SELECT_OBJECTS);
        AbstractAssetInstance original = stamps().get(0);
        option("Duplicate");
        assertEquals(2, stamps().size());
        AbstractAssetInstance copy = stamps().get(1);
        assertEquals(AssetTypes.BITMAP, copy.assetType);
        assertSame(original.getAsset(), copy.getAsset());
        assertEquals(original.getWidthOnPage(), copy.getWidthOnPage(), 0.01);
    }

    @Test
    public void pageOptionsOpenTheirScreens() throws Exception {
        startWithSelectedStar();
        String[][] screens = {{"Send card", "CHOOSE_SEND"}, {"Create new card", "CREATE_NEW"},
                {"Choose background", "PICK_BACKGROUND"}, {"Save card", "PAGE_EDITOR"},
                {"Load saved card", "SAVED_DOCS_MENU"}, {"Delete saved card", "DELETE_DOCS_MENU"}};
        for (String[] s : screens) {
            option(s[0]);
            assertEquals(s[0], ScreenState.valueOf(s[1]), ui().getCurrentPopupType());
            driver.editor.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            driver.idle(1000);
        }
    }
}
