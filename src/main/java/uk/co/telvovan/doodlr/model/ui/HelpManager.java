/*
 * Holds the page editor's help-mode state and builds the help text shown to the user.
 * defineHelpContent runs from initWithApplication and builds an ordered array of HelpUnitVo
 * blocks, whose contentAnchorId values are HelpAnchors ordinals, so a block can be matched against
 * currentHelpViewResId. For each project, prepareForNewProject clears the view count and panel id.
 * newProjectReady then copies the start-up help settings from the current project definition, sets
 * the mode and dispatches a panel event. After that, setCurrentHelpPanel maps editor tool names to
 * anchors while help is on, and setHelpModeOn, toggleHelpModeOn and closeCurrentPanel change the
 * mode, each sending a HelpEvent.
 */
package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.Assets.SvgIds;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle.ButtonStyleId;
import uk.co.telvovan.doodlr.model.ui.events.HelpEvent;

/**
 * initWithApplication, prepareForNewProject, loadNewProject and newProjectReady are overrides, and
 * dispatchEvent is inherited. The class itself sends only two event types: HELP_MODE_TOGGLE_UPDATE
 * with a boolean and SHOW_NEW_HELP_PANEL with a panel key string.
 */
public class HelpManager extends AbstractManager implements IGCDManager
{

    /**
     * Used as an iconId in place of an SvgIds name, in the follow-on blocks for the "Choose image"
     * step. Each of those blocks is also styled BLUE with iconShowTriangle set, so the marker is
     * always paired with that styling here.
     */
    public static String SHOW_CURRENT_IMAGE = "show_current_image";
    /**
     * Stays null until defineHelpContent has run. getHelpContentArray hands out this same array
     * instance, so writes by a caller change the content that every other reader sees.
     */
    private HelpUnitVo[] helpContentArray;
    /**
     * Goes up on every setHelpModeOn(true) call, including a call made while help is already on,
     * and never goes down except when prepareForNewProject resets it to 0.
     */
    private int numTimesHelpViewed;
    private boolean isHelpModeOn;
    /**
     * Holds either an enum constant name in its declared case, from newProjectReady, or a
     * lower-cased key, from setCurrentHelpPanel. It is the empty string between
     * prepareForNewProject and newProjectReady.
     */
    private String currentPanelId;
    /**
     * Holds a HelpAnchors ordinal rather than an Android resource id. Its default of 0 matches
     * HelpAnchors.NONE.
     */
    private int currentHelpViewResId;

// PUBLIC METHODS ----------------------------------------------------------------------------------------------------

    @Override
    public void initWithApplication(final Context context)
    {
        // Builds a new array on each call and replaces the old one. Content is therefore fixed for
        // the app's run and does not depend on the project.
        defineHelpContent();
    }

    @Override
    public void prepareForNewProject()
    {
        // Counting starts again for each project, so getNumTimesHelpViewed reports views of help
        // within the current project only.
        numTimesHelpViewed = 0;
        currentPanelId = "";
    }

    /**
     * Left empty, so help state is not touched while a project loads. The start-up values are
     * applied only once the project is ready.
     */
    @Override
    public void loadNewProject(final ProjectDefinition projectDef)
    {

    }

    @Override
    public void newProjectReady()
    {
        // Requires the document manager to have a current project definition by this point. Its
        // showHelpAtStart decides whether the project opens with help on.
        isHelpModeOn = GreetingCardAppState.getInstance().getDocumentManager().getCurrentProjectDefinition().showHelpAtStart;
        currentPanelId = GreetingCardAppState.getInstance().getDocumentManager().getCurrentProjectDefinition().helpAnchorToShow.name();
        // Name and ordinal come from the same constant, so the two fields agree. For example, an
        // anchor of DROP_TEXT gives currentPanelId "DROP_TEXT" and currentHelpViewResId 5.
        currentHelpViewResId = GreetingCardAppState.getInstance().getDocumentManager().getCurrentProjectDefinition().helpAnchorToShow.ordinal();

        // Goes through the setter rather than only the field assignment above, so a project that
        // opens with help on counts one view (numTimesHelpViewed becomes 1) and the toggle event
        // is sent.
        setHelpModeOn(isHelpModeOn);

        QuickLog.debug(this, "HELPZ newProjectReady = " + currentPanelId);

        // Sent whether help is on or off, unlike setCurrentHelpPanel, which only sends it while
        // help mode is on. Both fields were set before either event, so getters read during
        // dispatch return the new project's values.
        dispatchEvent(HelpEvent.EventType.SHOW_NEW_HELP_PANEL, currentPanelId);
    }

    /**
     * Maps an editor tool key to a help anchor. Calls made while help is off are ignored
     * completely, so neither the panel id nor the anchor changes and no event is sent.
     */
    public void setCurrentHelpPanel(String newKey)
    {
        // Logs the panel id as it was before this call changes it.
        QuickLog.debug(this, "HELPT currentPanelId = " + currentPanelId);

        if (isHelpModeOn)
        {
            // newKey must not be null, because toLowerCase is called on it. The stored id is lower
            // case, for example "drop_text".
            currentPanelId = newKey.toLowerCase();


            // The comparison ignores case, so a key matches the ModalToolButtons constant whatever
            // case it arrives in. A key of "ROTATE_OBJECTS" or "rotate_objects" both pick the
            // ROTATE_OBJECTS anchor, ordinal 4.
            if (currentPanelId.equalsIgnoreCase(EditConstants.ModalToolButtons.MOVE_VIEW.name()))
            {
                currentHelpViewResId = HelpAnchors.MOVE_VIEW.ordinal();
            }
            else if (currentPanelId.equalsIgnoreCase(EditConstants.ModalToolButtons.DROP_PICTURE.name()))
            {
                currentHelpViewResId = HelpAnchors.DROP_PICTURE.ordinal();
            }
            else if (currentPanelId.equalsIgnoreCase(EditConstants.ModalToolButtons.SELECT_OBJECTS.name()))
            {
                // The selection tool points to the MOVE_OBJECTS anchor, because the help block at
                // that anchor describes selecting an object and then dragging it.
                currentHelpViewResId = HelpAnchors.MOVE_OBJECTS.ordinal();
            }
            else if (currentPanelId.equalsIgnoreCase(EditConstants.ModalToolButtons.ROTATE_OBJECTS.name()))
            {
                currentHelpViewResId = HelpAnchors.ROTATE_OBJECTS.ordinal();
            }
            else if (currentPanelId.equalsIgnoreCase(EditConstants.ModalToolButtons.SCALE_OBJECTS.name()))
            {
                currentHelpViewResId = HelpAnchors.SCALE_OBJECTS.ordinal();
            }
            else if (currentPanelId.equalsIgnoreCase(EditConstants.ModalToolButtons.DROP_TEXT.name()))
            {
                currentHelpViewResId = HelpAnchors.DROP_TEXT.ordinal();
            }

            // Keys that match no tool leave currentHelpViewResId as it was. The event still goes
            // out, carrying newKey in its original case rather than the lower-cased stored id.
            dispatchEvent(HelpEvent.EventType.SHOW_NEW_HELP_PANEL, newKey);
        }
    }

    public boolean isHelpModeOn()
    {
        return isHelpModeOn;
    }

    /**
     * Single place where the mode changes. toggleHelpModeOn, closeCurrentPanel and newProjectReady
     * all route through here, so every change is counted and sent out the same way.
     */
    public void setHelpModeOn(final boolean isHelpModeOn)
    {
        this.isHelpModeOn = isHelpModeOn;

        if (this.isHelpModeOn)
        {
            // Counts only switches to on. Turning help off, or closing the panel, leaves the count
            // unchanged.
            numTimesHelpViewed++;
        }

        // Sent on every call, even when the value does not change, for example
        // setHelpModeOn(false) while help is already off.
        dispatchEvent(HelpEvent.EventType.HELP_MODE_TOGGLE_UPDATE, isHelpModeOn);
    }

    public void toggleHelpModeOn()
    {
        // One call turns help off when it is on. When it is off, one call turns it on and adds 1
        // to numTimesHelpViewed.
        setHelpModeOn(!this.isHelpModeOn);
    }

    public String getCurrentPanelId()
    {
        return currentPanelId;
    }

    public void closeCurrentPanel()
    {
        // Closing only turns help mode off. currentPanelId and currentHelpViewResId are kept, so
        // they still hold the last panel the next time help is switched on.
        setHelpModeOn(false);
    }

    /**
     * Both tests must pass for a true result: help mode is on and the current popup type is
     * PAGE_EDITOR. Failing either one gives false.
     */
    public boolean shouldHelpBeVisible()
    {
        boolean helpViewIsVisible = true;

        if (!isHelpModeOn)
        {
            helpViewIsVisible = false;
        }

        // Help stays hidden on any other screen state even while help mode is on, so the mode
        // survives a trip to another screen.
        if (GreetingCardAppState.getInstance().getUiState().getCurrentPopupType() != EditConstants.ScreenState.PAGE_EDITOR)
        {
            helpViewIsVisible = false;
        }

        return helpViewIsVisible;
    }


// GETTERS/SETTERS ---------------------------------------------------------------------------------------------------

    public int getCurrentHelpViewResId()
    {
        // Returns a HelpAnchors ordinal, which can be compared with HelpUnitVo.contentAnchorId to
        // find the target block.
        return currentHelpViewResId;
    }

    public int getNumTimesHelpViewed()
    {
        return numTimesHelpViewed;
    }

    public HelpUnitVo[] getHelpContentArray()
    {
        // Returns null before initWithApplication has run.
        return helpContentArray;
    }


    /**
     * Appends blocks in display order. A heading block carries a title, and a question block
     * carries a subtitle. A continuation block has neither and carries on the step above it. Only
     * blocks given an explicit contentAnchorId can be targeted by an anchor, and all the others
     * keep 0 (NONE).
     */
    public void defineHelpContent()
    {
        ArrayList<HelpUnitVo> tempArray = new ArrayList<HelpUnitVo>();
        // Shared text used in the FAQ and in the step-by-step sections, so a change here shows up
        // in several places.
        final String choosePhoto1 = "To add a photo, first select the 'Add images' button.";
        final String choosePhoto2 = "Then press the 'Choose image' button that appears. Then pick 'Add a photo from your phone' from the menu and navigate to the photo you want to use, it will be added to the card.";
        final String chooseImages = "Then press the 'Choose image' button that appears. Pick the object you wish to draw with. Now when you press on the page you will be adding the objects to your card.";
        final String finallyText = "Finally, when you've finished, press the menu button and then press 'Send or share your card' and choose how you want it delivered.";
        final String pressSelection = "Press the selection button, press once on the text you wish to change. A dotted line should appear around it.";

        // PAGE CONTENT
        // -------------------------------------------------------------------------------------------------------------------------

        HelpUnitVo contentBlock = new HelpUnitVo();
        // INTRODUCTION has ordinal 7, so this first block is targeted when currentHelpViewResId is
        // 7.
        contentBlock.contentAnchorId = HelpAnchors.INTRODUCTION.ordinal();
        contentBlock.title = "Introduction";
        contentBlock.showButton = false;
        // Line breaks in this copy are written as HTML <br/> tags inside the string.
        contentBlock.copy = "'Pinch' with both fingers to zoom in and out of your card. <br/><br/>To switch help on or off, press the 'HELP' button, or close the window.<br/><br/>Read the FAQ section below to get answers to common questions.<br/><br/>Press the menu button to start again, send your card or find more options.";

        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        // FAQs
        // -------------------------------------------------------------------------------------------------------------------------

        contentBlock = new HelpUnitVo();
        // Section heading with a title and no copy. It only labels the questions that follow.
        contentBlock.contentAnchorId = HelpAnchors.FAQS.ordinal();
        contentBlock.title = "Frequently asked questions";
        contentBlock.showButton = false;
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I move around the card?";
        contentBlock.contentAnchorId = HelpAnchors.MOVE_VIEW.ordinal();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_hand.name();
        contentBlock.copy = "Select the move view button ( shown as a hand ) and then press and drag on the screen.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        // Has no contentAnchorId, so it keeps 0 and cannot be reached through setCurrentHelpPanel.
        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I zoom in on my card?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_hand.name();
        contentBlock.copy = "You need to 'pinch' your fingers - place two fingers on the screen and increase or decrease the gap between them to zoom in.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I add a photo from my phone?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_add.name();
        contentBlock.copy = choosePhoto1;
        // No divider is set, so it keeps NONE and runs straight into the continuation block below,
        // which closes the question with SECTION_DIVIDE.
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        // A continuation block with no subtitle. The marker asks for the currently chosen image
        // rather than a fixed SVG icon.
        contentBlock.iconId = SHOW_CURRENT_IMAGE;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = choosePhoto2;
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);


        contentBlock = new HelpUnitVo();
        contentBlock.contentAnchorId = HelpAnchors.DROP_PICTURE.ordinal();
        contentBlock.subtitle = "How do I add images from the library?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_add.name();
        contentBlock.copy = "Simply select the add images button.";
        // Carries the DROP_PICTURE anchor, which setCurrentHelpPanel selects for the DROP_PICTURE
        // tool.
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SHOW_CURRENT_IMAGE;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = chooseImages;
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I add text to my card?";
        contentBlock.contentAnchorId = HelpAnchors.DROP_TEXT.ordinal();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_text_add.name();
        contentBlock.copy = "Select the add text button, pick a colour and press roughly where you want it to appear. You can then enter your text and choose a font.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I move objects around the card?";
        contentBlock.contentAnchorId = HelpAnchors.MOVE_OBJECTS.ordinal();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = "Press the select object button, then press once on the object you wish to move. A dotted line should appear around it. You can then drag the object around the card.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I rotate objects?";
        contentBlock.contentAnchorId = HelpAnchors.ROTATE_OBJECTS.ordinal();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_rotate.name();
        contentBlock.copy = "Press the rotate object button, then press once on the object you wish to rotate. A dotted line should appear around it. You can then press and drag the rotation buttons to rotate the object.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I make objects bigger or smaller?";
        contentBlock.contentAnchorId = HelpAnchors.SCALE_OBJECTS.ordinal();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_scale.name();
        contentBlock.copy = "Press the scale object button, then press once on the object you wish to resize. A dotted line should appear around it. You can then press and drag the scale buttons to change the size of the object.";

        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I change text that I've added to the card?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = pressSelection;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_text.name();
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = "Then hit the edit text button and you can edit the lines of text that appear.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I change the color of objects that I've added to the card?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = pressSelection;
        tempArray.add(contentBlock);

        // Sets no iconId, so it stays the empty string. The icon is described only by the swatch,
        // triangle and BLUE flags.
        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.iconShowSwatch = true;
        contentBlock.copy = "Then press the change color button and pick your new color.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I delete objects?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = pressSelection;
        tempArray.add(contentBlock);

        // Styled BLUE but, unlike the other continuation blocks, leaves iconShowTriangle false.
        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconId = SvgIds.button_icon_trash.name();
        contentBlock.copy = "You can then press the delete object button and your object will be removed.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I send the card by text or email?";
        // With showButton false no iconId is set, so the block is text only.
        contentBlock.showButton = false;
        contentBlock.copy = "Press the menu button and then press 'Send or share your card'.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I post a card to Facebook?";
        contentBlock.showButton = false;
        contentBlock.copy = "Press the menu button and then press 'Send or share your card'. Press the 'Share' button and choose Facebook from the next menu.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I add speech or thought bubbles to my card?";
        contentBlock.showButton = false;
        contentBlock.copy = "You can add these by finding them in the image library in 'speech n thought bubbles'. You can scale these objects, then add text over the top.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "Can I save my card?";
        contentBlock.showButton = false;
        contentBlock.copy = "Yes, press menu, and select 'Save your card'.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I make one object appear on top of another?";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = "Select the object, and then press menu, and choose 'Move object to top'.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I make an object appear in the foreground and draw underneath it?";
        contentBlock.showButton = false;
        contentBlock.copy = "Add the object you want to draw under, select it, press menu and choose 'Keep as foreground'. You may want to lock the item also, so that you can select items underneath it easily.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I change objects that have been locked?";
        contentBlock.showButton = false;
        contentBlock.copy = "Press menu and select 'Unlock all objects'.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "How do I draw around objects that make selection difficult?";
        contentBlock.showButton = false;
        contentBlock.copy = "Lock the item that gets in the way. Select the item, press menu and choose 'Lock item from selection'.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "Where can I get more artwork to add to my cards?";
        contentBlock.showButton = false;
        contentBlock.copy = "You can't. Yet! I need to make version 2. You can send me SVG files for inclusion if you like.";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.subtitle = "I want to print my card! How can I do this?";
        contentBlock.showButton = false;
        contentBlock.copy = "You can't. Or at least not yet. Let me know you want to do this. I will make version 2!";
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        // HOW TO DRAW ON TOP OF PHOTO
        // -------------------------------------------------------------------------------------------------------------------------
        contentBlock = new HelpUnitVo();
        // This heading block also carries step 1, so the walkthrough opens with a title and its
        // first instruction in one block.
        contentBlock.contentAnchorId = HelpAnchors.DRAW_ON_TOP_OF_PHOTO.ordinal();
        contentBlock.title = "How to draw on top of a photo";
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_add.name();
        // stepToString(1) prefixes "<b>1. </b>", so the copy starts with a bold "1. " and then the
        // shared photo text.
        contentBlock.copy = stepToString(1) + choosePhoto1;
        // Steps inside this walkthrough use STEP_DIVIDE, and only its final step closes with
        // SECTION_DIVIDE.
        contentBlock.dividerType = DividerType.STEP_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SHOW_CURRENT_IMAGE;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = stepToString(2) + choosePhoto2;
        contentBlock.dividerType = DividerType.STEP_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_scale.name();
        contentBlock.copy = stepToString(3) + "When you've added the photo, you'll probably want to move and scale it, so press the scale object button, press once on the object you wish to move. A dotted line should appear around it. You can then press and drag the scale buttons to change the size of the photo. By pressing the centre and dragging you can move it also.";
        contentBlock.dividerType = DividerType.STEP_DIVIDE;
        tempArray.add(contentBlock);

        // Declared here because the text is shared by step 4 of this walkthrough and step 4 of the
        // E-Postcard walkthrough.
        final String addYourOwnGraphics = "You can then add graphics to your photo if you want - perhaps speech bubbles, sunshine, whatever takes your fancy.";

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = false;
        contentBlock.copy = stepToString(4) + addYourOwnGraphics;
        contentBlock.dividerType = DividerType.STEP_DIVIDE;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = false;
        contentBlock.copy = stepToString(5) + finallyText;
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        // CUSTOMISING A READY MADE CARD
        // -------------------------------------------------------------------------------------------------------------------------

        contentBlock = new HelpUnitVo();
        // Steps in this section, and in the E-Postcard section below, set no divider until the
        // last step. They keep NONE, unlike the STEP_DIVIDE steps above.
        contentBlock.contentAnchorId = HelpAnchors.CUSTOMISING_READY_MADE_CARD.ordinal();
        contentBlock.title = "Customising a ready made card";
        contentBlock.showButton = false;
        contentBlock.copy = "You can customise the card if you wish by adding new graphics and text, or changing text that currently appears on the card.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = stepToString(1) + "To change text that is already on the card, press the selection button, press once on the text. A dotted line should appear around it. ";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_text.name();
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = stepToString(2) + "Then hit the 'Edit text' button and you can edit the lines of text that appear.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_text_add.name();
        contentBlock.copy = stepToString(3) + "To add new text to the card, select the 'Add text' button, pick a colour and press roughly where you want it to appear. You can then enter your text and choose a font.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_add.name();
        contentBlock.copy = stepToString(4) + "To add images, first make sure 'Add image' button is selected.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SHOW_CURRENT_IMAGE;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = stepToString(5) + chooseImages;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = false;
        // Step 6 reuses finallyText, the same closing instruction as step 5 of the photo
        // walkthrough.
        contentBlock.copy = stepToString(6) + finallyText;
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        // E-POSTCARDS
        // -------------------------------------------------------------------------------------------------------------------------

        contentBlock = new HelpUnitVo();
        contentBlock.contentAnchorId = HelpAnchors.CREATE_AN_E_POSTCARD.ordinal();
        contentBlock.title = "Creating an E-Postcard";
        contentBlock.showButton = false;
        contentBlock.copy = "You can add photos to appear in the postcard frame, add your own graphics, then edit the text that appears on the right.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_add.name();
        contentBlock.copy = stepToString(1) + choosePhoto1;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SHOW_CURRENT_IMAGE;
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = stepToString(2) + choosePhoto2;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_scale.name();
        contentBlock.copy = stepToString(3) + "When you've added the photo, you'll probably want to move and scale it, so press the scale object button, press once on the object you wish to move. A dotted line should appear around it. You can then press and drag the scale buttons to change the size of the photo. By pressing the centre and dragging you can move it also.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = false;
        contentBlock.copy = stepToString(4) + addYourOwnGraphics;
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_arrow.name();
        contentBlock.copy = stepToString(5) + "To change the address text, press the selection button, and press once on the address. A dotted line should appear around it. ";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = true;
        contentBlock.iconId = SvgIds.button_icon_text.name();
        contentBlock.buttonStyleId = ButtonStyleId.BLUE;
        contentBlock.iconShowTriangle = true;
        contentBlock.copy = stepToString(6) + "Then hit the edit text button and you can edit the lines of text that appear.";
        tempArray.add(contentBlock);

        contentBlock = new HelpUnitVo();
        contentBlock.showButton = false;
        // Last block added. It closes the final section with SECTION_DIVIDE, like the other
        // sections.
        contentBlock.copy = stepToString(7) + finallyText;
        contentBlock.dividerType = DividerType.SECTION_DIVIDE;
        tempArray.add(contentBlock);

        //---------------------------------------------------------------------------------------------------------------------------------------------

        helpContentArray = new HelpUnitVo[tempArray.size()];
        tempArray.toArray(helpContentArray);
    }

    public String stepToString(final int step)
    {
        // Wraps the number and a trailing space in bold tags. For example, step 3 gives "<b>3.
        // </b>", which is then joined to the front of the step text.
        return "<b>" + step + ". </b>";
    }

    /**
     * A single help block built by defineHelpContent. Each field starts at a default, and a block
     * sets only the fields it needs, so unset text stays "" and unset flags stay false.
     */
    public class HelpUnitVo
    {
        public String title = "";
        public String subtitle = "";
        /**
         * The default 0 equals HelpAnchors.NONE.ordinal(), meaning the block has no anchor.
         */
        public int contentAnchorId = 0;
        public String iconId = "";
        public boolean showButton = true;
        /**
         * Blocks that set no divider keep NONE. In this content that happens on blocks followed by
         * a continuation, and on the middle steps of the last two walkthroughs.
         */
        public DividerType dividerType = DividerType.NONE;
        public String copy = "";
        public ButtonStyleId buttonStyleId = ButtonStyleId.PLAIN;
        public boolean iconShowTriangle;
        public boolean iconShowSwatch;
        public int iconColor;
    }

    /**
     * Holds the same three icon styling fields as HelpUnitVo, with the same defaults.
     */
    public class IconVo
    {
        public ButtonStyleId buttonStyleId = ButtonStyleId.PLAIN;
        public boolean iconShowTriangle;
        public boolean iconShowSwatch;
    }

    /**
     * Divider placed after a block. STEP_DIVIDE separates numbered steps, and SECTION_DIVIDE ends
     * a section or question.
     */
    public static enum DividerType
    {
        NONE,
        STEP_DIVIDE,
        SECTION_DIVIDE
    }

    ;

    /**
     * The ordinals double as the anchor ids stored in HelpUnitVo.contentAnchorId and
     * currentHelpViewResId. Inserting or reordering a constant shifts every later id, and NONE
     * must stay first so that 0 keeps meaning no anchor.
     */
    public static enum HelpAnchors
    {
        NONE,
        MOVE_VIEW,
        SCALE_OBJECTS,
        MOVE_OBJECTS,
        ROTATE_OBJECTS,
        DROP_TEXT,
        DROP_PICTURE,
        INTRODUCTION,
        DRAW_ON_TOP_OF_PHOTO,
        CREATE_AN_E_POSTCARD,
        CUSTOMISING_READY_MADE_CARD,
        FAQS
    }

    ;
}
