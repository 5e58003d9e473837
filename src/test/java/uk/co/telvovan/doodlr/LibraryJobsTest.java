package uk.co.telvovan.doodlr;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.fonts.FontManager;
import uk.co.telvovan.doodlr.model.page.documents.DocumentModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

/** Job 13: save a card, load a saved card, delete a saved card. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private final AppDriver driver = new AppDriver();
    private DocumentManager documents;

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void saveLoadAndDeleteACardFromTheMenu() {
        startPostcard();
        // give the items a font, colours and a turn that no new item has, so loading cannot pass on defaults
        List<AbstractAssetInstance> items = documents.getCurrentPage().getStamps();
        TextInstance text = (TextInstance) items.get(1);
        text.setFontId(FontManager.TANGERINE);
        text.setAssetColor(0xFF336699);
        text.setNewRotation(30);
        items.get(0).setAssetColor(0xFF00AA00);
        items.get(0).setFlipH(true);
        List<String> saved = describe();

        menu("Save card");
        File file = savedFile(documents.getCurrentDocument());
        assertTrue(file.exists());
        assertEquals(1, docsFolder().list().length);

        menu("Create new card");
        driver.tap("Create blank card");
        assertEquals(0, documents.getCurrentPage().getStamps().size());

        menu("Load saved card");
        pick(0);
        assertEquals(saved, describe());
        assertEquals(file, savedFile(documents.getCurrentDocument()));

        menu("Delete saved card");
        pick(0);
        assertTrue(driver.tap("Cancel"));
        assertTrue("No keeps the card", file.exists());
        menu("Delete saved card");
        pick(0);
        assertTrue(driver.tap("Yes"));
        assertFalse(file.exists());
        assertEquals(0, GreetingCardAppState.getInstance().getLibraryManager().getNumUserDocs());
    }

    @Test
    public void savedCardsKeepTheirIdentityAndDeleteRemovesThePickedOne() {
        startPostcard();
        File first = savedFile(documents.getCurrentDocument());
        menu("Save card");
        menu("Save card");
        assertEquals("saving again overwrites the card's file", Arrays.asList(first.getName()), Arrays.asList(docsFolder().list()));

        menu("Create new card");
        driver.tap("Create blank card");
        File second = savedFile(documents.getCurrentDocument());
        assertNotEquals("a new card gets its own file", first, second);
        menu("Save card");
        assertEquals(2, docsFolder().list().length);

        // load the first card at its own grid place and save it again: still two files
        menu("Load saved card");
        pick(gridPlaceOf(first));
        assertEquals(first, savedFile(documents.getCurrentDocument()));
        assertFalse(documents.getCurrentPage().getStamps().isEmpty());
        menu("Save card");
        assertEquals(2, docsFolder().list().length);

        menu("Delete saved card");
        pick(gridPlaceOf(second));
        assertTrue(driver.tap("Yes"));
        assertEquals(Arrays.asList(first.getName()), Arrays.asList(docsFolder().list()));
        assertEquals(1, GreetingCardAppState.getInstance().getLibraryManager().getNumUserDocs());
    }

    private void startPostcard() {
        driver.startEditor();
        driver.tap("Create new card");
        driver.tap("Create e-postcard");
        documents = GreetingCardAppState.getInstance().getDocumentManager();
    }

    /** Opens the options menu with the menu key and taps one of its buttons. */
    private void menu(String button) {
        driver.editor.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        driver.idle(1500);
        assertTrue(button, driver.tap(button));
    }

    private void pick(int place) {
        GridView grid = AppDriver.find(driver.editor.get().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, place, place);
        driver.idle(1500);
    }

    /** Where the saved-cards grid shows the card saved in the given file. */
    private int gridPlaceOf(File file) {
        IGridPickerItemFolder shown = GreetingCardAppState.getInstance().getLibraryManager().getUserDocumentsContainer().getCurrentFolder();
        for (int i = 0; i < shown.getItemCount(); i++) {
            if (savedFile((DocumentModel) shown.getItem(i)).equals(file)) {
                return i;
            }
        }
        throw new AssertionError("not in the grid: " + file);
    }

    private File docsFolder() {
        return GreetingCardAppState.getInstance().getLibraryManager().getUserDocsDirectory();
    }

    private File savedFile(DocumentModel document) {
        return new File(docsFolder(), document.guid + ".gcd");
    }

    private List<String> describe() {
        List<String> out = new ArrayList<>();
        for (AbstractAssetInstance item : documents.getCurrentPage().getStamps()) {
            String line = item.assetType + " " + item.getAssetId() + " " + item.getAnchorPosition() + " " + item.getScaleX()
                    + "," + item.getScaleY() + " " + item.getDegreesRotation() + " " + Integer.toHexString(item.getAssetColor())
                    + " " + item.isFlipH() + item.isFlipV() + item.isSelectable() + item.isForegroundAsset() + item.isBackgroundAsset();
            if (item instanceof TextInstance) {
                line += " " + ((TextInstance) item).getText() + " " + ((TextInstance) item).getFontId();
            }
            out.add(line);
        }
        return out;
    }
}
