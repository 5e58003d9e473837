/*
 * Tests saving, loading and deleting user cards through the options menu, checking both the page
 * in memory and the files in the library's user documents folder. A card's file name is the
 * document's guid followed by ".gcd". describe() flattens every item on the current page into a
 * string, so a loaded card can be compared with the card that was saved. gridPlaceOf maps a file
 * back to its index in the saved-cards grid, so a test can pick a particular card rather than the
 * first one. startPostcard must run first, because it sets the document manager that the helpers
 * read.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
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

/** Save a card, load a saved card, delete a saved card. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set only by startPostcard; describe() and the tests throw a NullPointerException if they use
     * it before that.
     */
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
        // The cast assumes the postcard starts with at least two items and that the second one is
        // text.
        TextInstance text = (TextInstance) items.get(1);
        text.setFontId(FontManager.TANGERINE);
        text.setAssetColor(0xFF336699);
        text.setNewRotation(30);
        items.get(0).setAssetColor(0xFF00AA00);
        items.get(0).setFlipH(true);
        // Captured before saving, so the later load must reproduce exactly these lines.
        List<String> saved = describe();

        driver.menu("Save card");
        // The path comes from the current document's guid, so this checks that the save used the
        // guid name.
        File file = savedFile(documents.getCurrentDocument());
        assertTrue(file.exists());
        // Exactly one file exists, so the save wrote nothing else into the folder.
        assertEquals(1, docsFolder().list().length);

        driver.menu("Create new card");
        driver.tap("Create blank card");
        // The blank card has no items, so a match after loading cannot come from the page left
        // behind.
        assertEquals(0, documents.getCurrentPage().getStamps().size());

        driver.menu("Load saved card");
        driver.pick(0);
        assertEquals(saved, describe());
        // The loaded document keeps the saved guid, so a later save writes back to the same file.
        assertEquals(file, savedFile(documents.getCurrentDocument()));

        driver.menu("Delete saved card");
        driver.pick(0);
        assertTrue(driver.tap("Cancel"));
        assertTrue("No keeps the card", file.exists());
        driver.menu("Delete saved card");
        driver.pick(0);
        // Both delete attempts pick the same card, and only confirming with Yes removes its file.
        assertTrue(driver.tap("Yes"));
        assertFalse(file.exists());
        // The library's count of user documents drops to zero along with the file.
        assertEquals(0, GreetingCardAppState.getInstance().getLibraryManager().getNumUserDocs());
    }

    @Test
    public void savedCardsKeepTheirIdentityAndDeleteRemovesThePickedOne() throws Exception {
        startPostcard();
        // The guid exists before the first save, so the file name is known before the file is
        // written.
        File first = savedFile(documents.getCurrentDocument());
        driver.menu("Save card");
        driver.menu("Save card");
        // Comparing whole lists shows that the folder holds exactly this one name after two saves.
        assertEquals("saving again overwrites the card's file", Arrays.asList(first.getName()), Arrays.asList(docsFolder().list()));

        driver.menu("Create new card");
        driver.tap("Create blank card");
        // A new blank card gets a new guid, and so a different file name.
        File second = savedFile(documents.getCurrentDocument());
        assertNotEquals("a new card gets its own file", first, second);
        driver.menu("Save card");
        assertEquals(2, docsFolder().list().length);

        // load the first card at its own grid place and save it again: still two files
        driver.menu("Load saved card");
        // The grid order is not assumed; gridPlaceOf finds where the first card is shown.
        driver.pick(gridPlaceOf(first));
        assertEquals(first, savedFile(documents.getCurrentDocument()));
        assertFalse(documents.getCurrentPage().getStamps().isEmpty());
        driver.menu("Save card");
        assertEquals(2, docsFolder().list().length);

        driver.menu("Delete saved card");
        driver.pick(gridPlaceOf(second));
        assertTrue(driver.tap("Yes"));
        assertEquals(Arrays.asList(first.getName()), Arrays.asList(docsFolder().list()));
        assertEquals(1, GreetingCardAppState.getInstance().getLibraryManager().getNumUserDocs());

        // a save that can't be written tells the user
        FileUtils.deleteDirectory(docsFolder());
        driver.menu("Save card");
        assertEquals("No storage detected", driver.dialogTitle());
        assertFalse(docsFolder().exists());
    }

    private void startPostcard() {
        driver.startCard("Create e-postcard");
        documents = GreetingCardAppState.getInstance().getDocumentManager();
    }

    /** Where the saved-cards grid shows the card saved in the given file. */
    private int gridPlaceOf(File file) {
        // Reads the folder the grid currently shows, so it must be called after driver.menu has
        // opened the load or delete grid.
        IGridPickerItemFolder shown = GreetingCardAppState.getInstance().getLibraryManager().getUserDocumentsContainer().getCurrentFolder();
        for (int i = 0; i < shown.getItemCount(); i++) {
            // Every item is cast to DocumentModel, so the shown folder must hold only documents.
            if (savedFile((DocumentModel) shown.getItem(i)).equals(file)) {
                return i;
            }
        }
        // Fails the test instead of returning an index that would pick the wrong card.
        throw new AssertionError("not in the grid: " + file);
    }

    private File docsFolder() {
        return GreetingCardAppState.getInstance().getLibraryManager().getUserDocsDirectory();
    }

    private File savedFile(DocumentModel document) {
        // Derived from the guid rather than read from disk, so the file exists only once the card
        // has been saved.
        return new File(docsFolder(), document.guid + ".gcd");
    }

    private List<String> describe() {
        List<String> out = new ArrayList<>();
        for (AbstractAssetInstance item : documents.getCurrentPage().getStamps()) {
            // The colour is written in lower-case hex, so 0xFF336699 becomes "ff336699". The five
            // flags run together, as in "truefalsetruefalsefalse".
            String line = item.assetType + " " + item.getAssetId() + " " + item.getAnchorPosition() + " " + item.getScaleX()
                    + "," + item.getScaleY() + " " + item.getDegreesRotation() + " " + Integer.toHexString(item.getAssetColor())
                    + " " + item.isFlipH() + item.isFlipV() + item.isSelectable() + item.isForegroundAsset() + item.isBackgroundAsset();
            // Text items add their text and font id, so the font set earlier is part of the
            // comparison.
            if (item instanceof TextInstance) {
                line += " " + ((TextInstance) item).getText() + " " + ((TextInstance) item).getFontId();
            }
            out.add(line);
        }
        return out;
    }
}
