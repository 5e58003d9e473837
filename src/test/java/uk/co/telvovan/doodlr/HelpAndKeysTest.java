/*
 * Robolectric tests drive the editor through AppDriver and check two behaviours. The help panel
 * must follow the project and the chosen tool while help mode is on. The back and menu keys must
 * move between screens according to the current popup and edit mode. State is read through the
 * GreetingCardAppState singleton on every call, and tearDown closes the driver after each test,
 * whether it passed or failed.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.telvovan.doodlr.constants.EditConstants.EditMode;
import uk.co.telvovan.doodlr.constants.EditConstants.ModalToolButtons;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.constants.EditConstants.SpecialButtons;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.HelpManager;
import uk.co.telvovan.doodlr.model.ui.HelpManager.HelpAnchors;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.buttons.IconButton;

/** The help panel; the back and menu keys. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndKeysTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * Looked up on every call rather than cached, so the assertions see whatever state object the
     * singleton holds at that moment.
     */
    private static UiState ui() {
        return GreetingCardAppState.getInstance().getUiState();
    }

    private static HelpManager help() {
        return GreetingCardAppState.getInstance().getHelpManager();
    }

    private View helpPanel() {
        // isShown() on this view is false when it or any ancestor is not visible, so the
        // assertions on it also cover the panel's containers.
        return driver.editor.get().findViewById(R.id.help_content_scroller);
    }

    /** The panel is shown and scrolled so that the entry for the anchor is in view. */
    private void assertShows(HelpAnchors anchor, String heading) {
        ScrollView scroll = (ScrollView) helpPanel();
        assertTrue(scroll.isShown());
        // The entry is looked up with the anchor's ordinal as its view id, so each help entry's id
        // must equal its HelpAnchors ordinal, and its first child must be the heading TextView.
        ViewGroup entry = scroll.findViewById(anchor.ordinal());
        assertEquals(heading, ((TextView) entry.getChildAt(0)).getText().toString());
        // Only the entry's top edge is checked, against the half-open range from scrollY to
        // scrollY plus height: with scrollY 400 and height 300, a top of 650 passes and a top of
        // 700 fails.
        assertTrue(anchor + " in view", entry.getTop() >= scroll.getScrollY()
                && entry.getTop() < scroll.getScrollY() + scroll.getHeight());
    }

    @Test
    public void helpPanelShowsTheHelpForTheProjectAndTheChosenTool() throws Exception {
        driver.startCard("Create e-postcard");
        // Waits long enough for the panel's delayed show before anything is checked.
        driver.idle(1000);
        assertTrue(help().isHelpModeOn());
        assertShows(HelpAnchors.CREATE_AN_E_POSTCARD, "Creating an E-Postcard");

        // While help mode is on, each tool tap scrolls the panel to that tool's entry.
        driver.tapToolbar(ModalToolButtons.ROTATE_OBJECTS);
        assertShows(HelpAnchors.ROTATE_OBJECTS, "How do I rotate objects?");
        driver.tapToolbar(ModalToolButtons.MOVE_VIEW);
        assertShows(HelpAnchors.MOVE_VIEW, "How do I move around the card?");

        driver.tapToolbar(SpecialButtons.HELP_TOGGLE);
        assertFalse(help().isHelpModeOn());
        assertFalse(helpPanel().isShown());
        // with help off a tool press leaves the panel where it was
        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        driver.tapToolbar(SpecialButtons.HELP_TOGGLE);
        assertShows(HelpAnchors.MOVE_VIEW, "How do I move around the card?");

        // The close control is the IconButton inside the help top panel's container; closing it
        // turns help mode off as well as hiding the panel.
        View close = AppDriver.find(driver.editor.get().findViewById(R.id.help_top_panel_container), IconButton.class);
        close.performClick();
        driver.idle(500);
        assertFalse(help().isHelpModeOn());
        assertFalse(helpPanel().isShown());

        // turned on and off again before the panel's delayed show: it stays hidden
        help().toggleHelpModeOn();
        help().toggleHelpModeOn();
        // Idles as long as at the start, where 1000 ms was enough for the panel to appear, so a
        // show that was still pending would have happened by now.
        driver.idle(1000);
        assertFalse(helpPanel().isShown());
    }

    @Test
    public void backAndMenuKeys() throws Exception {
        // startEditor leaves the intro menu up with no card open.
        driver.startEditor();
        // no card open yet: back is not used, menu is used but changes nothing
        assertEquals(ScreenState.INTRO_MENU, ui().getCurrentPopupType());
        // The assertions read the key result as whether the screen handled the key.
        assertFalse(driver.key(KeyEvent.KEYCODE_BACK));
        assertTrue(driver.key(KeyEvent.KEYCODE_MENU));
        assertEquals(ScreenState.INTRO_MENU, ui().getCurrentPopupType());

        driver.tap("Create new card");
        driver.tap("Create blank card");
        assertFalse(driver.key(KeyEvent.KEYCODE_BACK)); // the editor leaves back to the system
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        // On the blank card's editor, menu opens the options and a second press closes them again.
        assertTrue(driver.key(KeyEvent.KEYCODE_MENU));
        assertEquals(ScreenState.OPTIONS_MENU, ui().getCurrentPopupType());
        assertTrue(driver.key(KeyEvent.KEYCODE_MENU));
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        // The result is not checked; this press only opens the options so that "Send card" can be
        // tapped.
        driver.key(KeyEvent.KEYCODE_MENU);
        driver.tap("Send card");
        assertEquals(ScreenState.CHOOSE_SEND, ui().getCurrentPopupType());
        // Back closes the send chooser, is reported as handled and returns to the page editor.
        assertTrue(driver.key(KeyEvent.KEYCODE_BACK));
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());

        // the text popup is not closed by back
        driver.tapToolbar(ModalToolButtons.DROP_TEXT);
        // With the text tool chosen, a tap on the page opens the text popup.
        driver.tapAt(160, 150);
        assertEquals(ScreenState.TEXT_TOOL, ui().getCurrentPopupType());
        assertFalse(driver.key(KeyEvent.KEYCODE_BACK));
        assertEquals(ScreenState.TEXT_TOOL, ui().getCurrentPopupType());
    }

    @Test
    public void templateModeBackAndMenuKeys() throws Exception {
        // Picking the first ready-made card puts the editor in template edit mode.
        driver.startCard("Ready-made cards");
        driver.pick(0);
        assertEquals(EditMode.TEMPLATE_EDIT_MODE, ui().getEditMode());
        assertTrue(driver.key(KeyEvent.KEYCODE_BACK)); // back to the ready-made cards
        assertEquals(ScreenState.TEMPLATE_DOCS_MENU, ui().getCurrentPopupType());
        // Picking a card again from the ready-made list returns to the page editor.
        driver.pick(0);
        assertEquals(ScreenState.PAGE_EDITOR, ui().getCurrentPopupType());
        // This differs from the blank card, where menu opened the options instead.
        assertTrue(driver.key(KeyEvent.KEYCODE_MENU)); // menu sends the card
        assertEquals(ScreenState.CHOOSE_SEND, ui().getCurrentPopupType());
    }
}
