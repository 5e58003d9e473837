/*
 * Draws the editor's button strip into an offscreen bitmap, copies it beside or below the page,
 * and turns touches on it into tool, modifier and menu actions on the shared app state.
 * workoutInterfaceSize sizes a grid of square cells, keeping the result in statics and in the
 * shared layout properties. viewReady then builds the bitmap and three button groups, whose layout
 * depends on the edit mode, and subscribes to UI, colour, help and document events. Those events,
 * and needsRepaint, refresh button states and raise a redraw counter that renderToCanvas works off
 * by repainting the bitmap. In landscape the strip is drawn turned 270 degrees, and touches are
 * mapped back into bitmap space before the groups see them.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.toolbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.LayoutConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.helpers.QuickCanvasText;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.content.DocumentEvent;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.model.ui.buttons.ContextModifierDescription;
import uk.co.telvovan.doodlr.model.ui.buttons.ModalToolDescription;
import uk.co.telvovan.doodlr.model.ui.events.ColourEvent;
import uk.co.telvovan.doodlr.model.ui.events.HelpEvent;
import uk.co.telvovan.doodlr.model.ui.events.UiEvent;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewChild;
import uk.co.telvovan.doodlr.view.canvas_ui.ViewInteraction;
import uk.co.telvovan.doodlr.view.canvas_ui.button_groups.AbstractButtonGroup;
import uk.co.telvovan.doodlr.view.canvas_ui.button_groups.ModalButtonGroup;
import uk.co.telvovan.doodlr.view.canvas_ui.button_groups.PropertyButtonGroup;
import uk.co.telvovan.doodlr.view.canvas_ui.button_groups.SpecialButtonGroup;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.FinishButton;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.HelpButton;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiButtonBgDrawable;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;

/**
 * Toolbar child of the canvas view, driven through the overridden viewReady, renderToCanvas,
 * getActiveArea, needsRepaint and handleTouchEvent.
 */
public class ToolBarView extends CanvasViewChild {

    /**
     * Size of allButtonGroups. createInterfaceContainers fills slots 0 to 2 with the special,
     * modifier and modal groups, which is also the order they are drawn in and offered touches.
     */
    public static final int NUM_BUTTON_GROUPS = 3;
    /**
     * Layout is measured in cells, squares of cellSize pixels. These widths and heights count
     * cells, not pixels or dips.
     */
    public static final int NORMAL_BUTTON_CELL_WIDTH = 16;
    public static final int WIDE_BUTTON_CELL_WIDTH = 22;
    public static final int NORMAL_BUTTON_CELL_HEIGHT = 16;
    public static final int WIDE_BUTTON_CELL_HEIGHT = 16;

    public static final int MARGIN_CELL_SIZE_W = 0;
    public static final int MARGIN_CELL_SIZE_H = 2;
    public static final int BUTTON_ICON_CELL_SIZE = 12;
    public static final int MARGIN_AROUND_ICON_CELL_SIZE = 2;
    public static final int FOLDER_ICON_CELL_SIZE = 2;
    public static final int BUTTON_GROUP_DIVIDER_CELL_WIDTH = 2;
    public static final int BUTTON_DIVIDER_CELL_WIDTH = 2;
    /**
     * Rows of buttons the strip is tall enough for. workoutInterfaceSize multiplies
     * NORMAL_BUTTON_CELL_HEIGHT by it.
     */
    public static final int NUM_OF_BUTTONS_NUM_Y = 2;
    public static final int PROPERTY_BUTTONS_NUM_X = 2;
    public static final int MODAL_BUTTONS_NUM_X = 3;
    public static final int SPECIAL_BUTTONS_NUM_X = 1;

    public static final int INTERFACE_BG_COLOR = Color.WHITE;

    /**
     * Statics written only by workoutInterfaceSize, so every instance shares one sizing.
     * centreInterfacePx is the offset that centres the strip along the display's long side.
     */
    private static int displayLargeSize;
    private static int interfaceWideSize;
    private static int interfaceNarrowSize;
    private static int centreInterfacePx;
    private static int totalCellsWide;
    private static int cellSize;

    private Paint interfaceBgPaint;
    /**
     * Offscreen copy of the whole strip, interfaceWideSize by interfaceNarrowSize pixels.
     * renderCanvas draws into it and renderToCanvas copies it to the screen on each frame.
     */
    private Bitmap currentInterfaceRender;
    private Canvas renderCanvas;
    /**
     * Covers the bitmap in its own unrotated coordinates starting at 0,0, not its position on
     * screen.
     */
    private RectF activeArea;


    private SpecialButtonGroup specialButtonGroup;
    private PropertyButtonGroup contextModifierButtonGroup;
    private ModalButtonGroup modalButtonGroup;
    private AbstractButtonGroup[] allButtonGroups;

    /**
     * A count of pending redraws rather than a flag. flagInterfaceNeedsUpdate adds one and each
     * updateInterfaceBitmap takes one away, so three flags between frames lead to three successive
     * frames that each repaint the bitmap. Starting at 1 makes the first frame paint.
     */
    private int interfaceNeedsUpdate = 1;

    /**
     * Edit mode the groups were last built for. newProjectDefintion compares against it to decide
     * whether to rebuild.
     */
    private EditConstants.EditMode currentDisplayedEditMode;

    /**
     * Set only when the full edit mode buttons are built, so these stay null if only template mode
     * has been shown. The help listener checks for that.
     */
    private UiVectorButton menuButton;
    private HelpButton helpButton;
    private FinishButton finishedButton;

    @Override
    public void viewReady() {

        interfaceBgPaint = new Paint();
        interfaceBgPaint.setColor(INTERFACE_BG_COLOR);

        interfaceNeedsUpdate = 1;

        // Reads the strip size from the layout properties that workoutInterfaceSize sets, so that
        // sizing has to have run first.
        createInterfaceBitmap();

        createInterfaceContainers();

        // The groups must exist before these two calls, since both use them. Together the calls
        // select the current tool and fill the modifier group before the first paint.
        updateModalToolButtonStates();
        updateContextModifierButtons();

        // want to be notified of significant state changes to render or respond
        GreetingCardAppState.getInstance().getUiState().addEventListener(new OnEventListener<UiEvent.EventType>() {
            @Override
            public void onEvent(EventDispatcher<UiEvent.EventType> evtDispatcher, Event<UiEvent.EventType> event) {
                switch (event.eventType){

                    // A new selection changes the modifier buttons only while the active tool
                    // shows modifiers for the selection. Under other tools the strip stays as it
                    // is.
                    case NEW_SELECTION_ON_PAGE:
                        if (GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().toolAction == EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS){
                            updateContextModifierButtons();
                        }
                        break;
                    case NEW_EDIT_MODE:
                        updateContextModifierButtons();
                        updateModalToolButtonStates();
                        break;
                    case NEW_UI_PICTURE_SELECTION:
                        updateContextModifierButtons();
                        updateModalToolButtonStates();
                        break;
                }
            }
        });

        // A colour pick refreshes both groups, and each refresh flags once, so the counter rises
        // by two.
        GreetingCardAppState.getInstance().getColourState().addEventListener(new OnEventListener<ColourEvent.EventType>() {
            @Override
            public void onEvent(EventDispatcher<ColourEvent.EventType> evtDispatcher, Event<ColourEvent.EventType> event) {
                switch (event.eventType){
                    case NEW_COLOUR_SELECTION:
                        updateContextModifierButtons();
                        updateModalToolButtonStates();
                        break;
                }
            }
        });

        GreetingCardAppState.getInstance().getHelpManager().addEventListener(new OnEventListener<HelpEvent.EventType>() {
            @Override
            public void onEvent(EventDispatcher<HelpEvent.EventType> evtDispatcher, Event<HelpEvent.EventType> event) {
                switch (event.eventType){
                    case HELP_MODE_TOGGLE_UPDATE:
                        // The null checks cover template mode, where no help button is built.
                        if (GreetingCardAppState.getInstance().getHelpManager().isHelpModeOn()){
                            if (helpButton != null){
                                helpButton.setSelected(true);
                            }
                        } else {
                            if (helpButton != null){
                                helpButton.setSelected(false);
                            }
                        }
                        // Redraw in either case so the button's selected look changes.
                        flagInterfaceNeedsUpdate();
                        break;
                }
            }
        });

        // A new project may come with a different edit mode, which newProjectDefintion checks for.
        GreetingCardAppState.getInstance().getDocumentManager().addEventListener(new OnEventListener<DocumentEvent.EventType>() {
            @Override
            public void onEvent(EventDispatcher<DocumentEvent.EventType> evtDispatcher, Event<DocumentEvent.EventType> event) {
                switch (event.eventType){
                    case NEW_PROJECT_DEFINITION:
                        newProjectDefintion();
                        break;
                }
            }
        });

    }

    /**
     * Builds a fresh ARGB bitmap and canvas at the current strip size. It runs again on an edit
     * mode change, replacing the previous ones.
     */
    private void createInterfaceBitmap() {
        activeArea = new RectF(0, 0, GreetingCardAppState.getInstance().getUiLayoutProperties().getInterfaceWideSize(), GreetingCardAppState.getInstance().getUiLayoutProperties().getInterfaceNarrowSize());

        currentInterfaceRender = Bitmap.createBitmap(GreetingCardAppState.getInstance().getUiLayoutProperties().getInterfaceWideSize(), GreetingCardAppState.getInstance().getUiLayoutProperties().getInterfaceNarrowSize(), Bitmap.Config.ARGB_8888);
        renderCanvas = new Canvas(currentInterfaceRender);

    }

    @Override
    public void renderToCanvas(Canvas canvas) {

        // save and restore keep the translate and rotate below from affecting whatever draws on
        // this canvas afterwards.
        canvas.save();

        // Repaints the cached bitmap only when a redraw is pending; otherwise the last render is
        // reused.
        if (interfaceNeedsUpdate > 0){

            updateInterfaceBitmap();
        }

        // draw bg
        if (GreetingCardAppState.getInstance().getUiLayoutProperties().isLandscape()){
            canvas.drawRect(GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth(), 0, GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth() + GreetingCardAppState.getInstance().getUiLayoutProperties().getInterfaceNarrowSize(), GreetingCardAppState.getInstance().getUiLayoutProperties().getDisplayCanvasHeight(), interfaceBgPaint);
            // centred interface will almost always be unchanged - pre calculate
            canvas.translate(GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth(), GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight() - centreInterfacePx);
            // After the 270 degree turn, the bitmap's x axis runs up the screen from the
            // translated point and its y axis runs right from the page's right edge.
            // handleTouchEvent reverses this mapping.
            canvas.rotate(270);
        } else {
            canvas.drawRect(0, GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight(), GreetingCardAppState.getInstance().getUiLayoutProperties().getDisplayCanvasWidth(), GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight() + GreetingCardAppState.getInstance().getUiLayoutProperties().getInterfaceNarrowSize(), interfaceBgPaint);
            // In portrait the strip sits below the page, shifted right by centreInterfacePx.
            canvas.translate(centreInterfacePx, GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight());
        }

        // draw bitmap
        canvas.drawBitmap(currentInterfaceRender, 0, 0, null);

        canvas.restore();
    }

    @Override
    public RectF getActiveArea() {
        return activeArea;
    }

    @Override
    public void needsRepaint() {

        updateModalToolButtonStates();
        updateContextModifierButtons();
    }

    public static void workoutInterfaceSize(){

        // total cells wide required for interface as designed
        totalCellsWide = 0;

        // Added up, the width is 0 + 4 + 22 + 0 + 32 + 2 + 48 + 4 = 112 cells.
        totalCellsWide += MARGIN_CELL_SIZE_W;

        // button cells plus division area
        totalCellsWide += BUTTON_DIVIDER_CELL_WIDTH * 2;// <- margin
        totalCellsWide += WIDE_BUTTON_CELL_WIDTH; // <- buttons
        totalCellsWide += MARGIN_CELL_SIZE_W;
        totalCellsWide += NORMAL_BUTTON_CELL_WIDTH * PROPERTY_BUTTONS_NUM_X;
        totalCellsWide += BUTTON_GROUP_DIVIDER_CELL_WIDTH;
        totalCellsWide += NORMAL_BUTTON_CELL_WIDTH * MODAL_BUTTONS_NUM_X;
        totalCellsWide += BUTTON_DIVIDER_CELL_WIDTH * 2;

        // calculate with height of interface as designed
        int totalCellsVert = 0;

        totalCellsVert += MARGIN_CELL_SIZE_H;
        // The two button rows get one divider's worth of cells added to them.
        totalCellsVert += NORMAL_BUTTON_CELL_HEIGHT * NUM_OF_BUTTONS_NUM_Y + BUTTON_DIVIDER_CELL_WIDTH;
        totalCellsVert += MARGIN_CELL_SIZE_H;

        // The strip's wide side runs along the display width in portrait and, rotated, along the
        // display height in landscape.
        displayLargeSize = GreetingCardAppState.getInstance().getUiLayoutProperties().getDisplayCanvasWidth();
        if (GreetingCardAppState.getInstance().getUiLayoutProperties().isLandscape()){
            displayLargeSize = GreetingCardAppState.getInstance().getUiLayoutProperties().getDisplayCanvasHeight();
        }


        final int maxInterfaceSizePx = DrawingHelper.dipsToPixelsInt(GreetingCardAppState.getInstance().getResources(), LayoutConstants.MAX_INTERFACE_SIZE_DIPS);
        // Capped so that the strip stops growing on large displays.
        final int interfaceWidth = Math.min(maxInterfaceSizePx, displayLargeSize);

        // Both operands are ints, so the division already truncates. For example, 720 px over 112
        // cells gives cellSize 6, leaving 48 px over.
        cellSize = MathHelper.floatFloorToInt(interfaceWidth / totalCellsWide);
        QuickLog.debug("ToolBarView", "Max maxInterfaceSizePx = " + maxInterfaceSizePx);
        QuickLog.debug("ToolBarView", "Max displayLargeSize = " + displayLargeSize);
        QuickLog.debug("ToolBarView", "Max interfaceWidth = " + interfaceWidth);
        QuickLog.debug("ToolBarView", "Max size cellSize = " + cellSize);

        // With cellSize 6 this is 112 * 6 = 672 px.
        interfaceWideSize = (totalCellsWide * cellSize);
        // The vertical cell total worked out above is 2 + (16 * 2 + 2) + 2 = 38. With cellSize 6 the
        // strip is 228 px deep.
        interfaceNarrowSize = (cellSize * totalCellsVert);

        GreetingCardAppState.getInstance().getUiLayoutProperties().setInterfaceNarrowSize(interfaceNarrowSize);
        GreetingCardAppState.getInstance().getUiLayoutProperties().setInterfaceWideSize(interfaceWideSize);

        // One normal button is 16 cells, which is 96 px at cellSize 6.
        GreetingCardAppState.getInstance().getUiLayoutProperties().setStandardToolButtonSizePx(cellSize * NORMAL_BUTTON_CELL_WIDTH);


        // Half the leftover length: (720 - 672) / 2 = 24 px. Both drawing and touch mapping use
        // this offset.
        centreInterfacePx = MathHelper.floatRoundToInt((displayLargeSize - interfaceWideSize) / 2);

    }

    public void newProjectDefintion() {

        // the displayed edit mode is stored at end of container creation, if this has changed since last creation, then we need to recreate
        if (currentDisplayedEditMode != null) { // only true on second creation when mode may have changed
            if (currentDisplayedEditMode != GreetingCardAppState.getInstance().getUiState().getEditMode()) {
                // recreate bitmap rendering and button containers for the new edit mode
                createInterfaceBitmap();
                createInterfaceContainers();
            }
        }

        // update buttons to new state (after recreation)
        updateContextModifierButtons();
        // The refresh runs whether or not the groups were rebuilt, so button states follow the app
        // state after any new project.
        updateModalToolButtonStates();
    }

    public void createInterfaceContainers() {

        // Replaces all three groups and the array on each call, so buttons from the previous mode
        // are dropped along with their old groups.
        specialButtonGroup = new SpecialButtonGroup(this);
        contextModifierButtonGroup = new PropertyButtonGroup(this);
        modalButtonGroup = new ModalButtonGroup(this);
        // The new modifier group starts empty, so the next update fills it whatever was shown before.
        lastModifierDecriptions = null;

        allButtonGroups = new AbstractButtonGroup[NUM_BUTTON_GROUPS];

        allButtonGroups[0] = specialButtonGroup;
        allButtonGroups[1] = contextModifierButtonGroup;
        allButtonGroups[2] = modalButtonGroup;

        // put sub method here to change creation depending on state
        switch (GreetingCardAppState.getInstance().getUiState().getEditMode()) {

            case FULL_EDIT_MODE:
                createFullEditModeButtons();
                break;
            case TEMPLATE_EDIT_MODE:
                createTemplateModeButtons();
                break;
        }

        // Recorded last, so that newProjectDefintion can later tell whether the mode changed.
        currentDisplayedEditMode = GreetingCardAppState.getInstance().getUiState().getEditMode();
    }

    public void createTemplateModeButtons() {

        // simple arrangement of item groups -----------------------------------------------------------

        int finishedButtonSize = 35;
        // At 112 cells wide this is 112 - 35 + 0 - 2 = 75 cells. The modifier column therefore
        // ends two cells before the finish button, which starts at cell 112 - 35 = 77.
        int groupSizeHorizontalCells = totalCellsWide - finishedButtonSize + MARGIN_CELL_SIZE_W - BUTTON_GROUP_DIVIDER_CELL_WIDTH;

        // modifier buttons fill the width left of the finish button
        contextModifierButtonGroup.setMaxItemsH(1);
        contextModifierButtonGroup.setItemWidth(groupSizeHorizontalCells);
        contextModifierButtonGroup.setGroupPosition(0, MARGIN_CELL_SIZE_H);

        // finish button sits at the right hand end
        specialButtonGroup.setMaxItemsH(1);
        specialButtonGroup.setItemWidth(finishedButtonSize);
        specialButtonGroup.setGroupPosition(totalCellsWide - finishedButtonSize, MARGIN_CELL_SIZE_H);

        finishedButton = new FinishButton(this);
        specialButtonGroup.addButton(finishedButton);
        specialButtonGroup.commitButtons();
    }

    public void createFullEditModeButtons() {

        // simple arrangement of item groups -----------------------------------------------------------

        specialButtonGroup.setMaxItemsH(SPECIAL_BUTTONS_NUM_X);
        specialButtonGroup.setItemWidth(WIDE_BUTTON_CELL_WIDTH);

        contextModifierButtonGroup.setMaxItemsH(PROPERTY_BUTTONS_NUM_X);
        contextModifierButtonGroup.setItemWidth(NORMAL_BUTTON_CELL_WIDTH);

        modalButtonGroup.setMaxItemsH(MODAL_BUTTONS_NUM_X);
        modalButtonGroup.setItemWidth(NORMAL_BUTTON_CELL_WIDTH);

        specialButtonGroup.setGroupPosition(0, MARGIN_CELL_SIZE_H);
        // Each group starts BUTTON_GROUP_DIVIDER_CELL_WIDTH cells past the right edge of the one
        // before it. The item counts and widths are set above before these positions read
        // getGroupWidth.
        contextModifierButtonGroup.setGroupPosition(specialButtonGroup.getGroupWidth() + specialButtonGroup.getGroupX() + BUTTON_GROUP_DIVIDER_CELL_WIDTH, MARGIN_CELL_SIZE_H);
        modalButtonGroup.setGroupPosition(contextModifierButtonGroup.getGroupWidth() + contextModifierButtonGroup.getGroupX() + BUTTON_GROUP_DIVIDER_CELL_WIDTH, MARGIN_CELL_SIZE_H);

        // Menu and help fill the special group, which is set to SPECIAL_BUTTONS_NUM_X, one item
        // per row.
        menuButton = new UiVectorButton(null, EditConstants.UiButtonTypes.SPECIAL_BUTTON, EditConstants.SpecialButtons.MENU_BUTTON, EditConstants.ButtonDisplayType.TEXT, this);
        menuButton.setText("MENU");
        menuButton.setButtonStyleId(ButtonStyle.ButtonStyleId.YELLOW);
        helpButton = new HelpButton(null, EditConstants.UiButtonTypes.SPECIAL_BUTTON, EditConstants.SpecialButtons.HELP_TOGGLE, EditConstants.ButtonDisplayType.TEXT, this);
        helpButton.setButtonStyleId(ButtonStyle.ButtonStyleId.YELLOW);



        specialButtonGroup.addButton(menuButton);
        specialButtonGroup.addButton(helpButton);
        specialButtonGroup.commitButtons();

        // now add appropriate buttons for edit mode from looking at properties of application mode (working purely from application not edit state)
        for (ModalToolDescription toolDescription : GreetingCardAppState.getInstance().getUiState().getModeDescriptions()) {

            UiVectorButton newButton = new UiVectorButton(toolDescription.assetId, EditConstants.UiButtonTypes.MODAL_TOOL, toolDescription.whichTool, toolDescription.buttonIconType, this);
            newButton.setIsRadioButton(true);

            // icons are rotated along with the interface in landscape
            if (GreetingCardAppState.getInstance().getUiLayoutProperties().isLandscape()){
                // 90 degrees plus the strip's 270 degree turn make a full turn, so the icons read
                // upright in landscape.
                newButton.setAssetRotation(90.0F);
            }

            modalButtonGroup.addButton(newButton);
        }

        modalButtonGroup.commitButtons();
    }

    public void updateModalToolButtonStates() {
        QuickLog.debug(this, "INTFZ updateModalToolButtonStates");
        modalButtonGroup.selectButtonExclusive(GreetingCardAppState.getInstance().getUiState().getModalToolMode());

        flagInterfaceNeedsUpdate();
    }

    /**
     * The list last used to build the modifier buttons. Null forces a rebuild, as happens after
     * createInterfaceContainers.
     */
    private ArrayList<ContextModifierDescription> lastModifierDecriptions;

    public void updateContextModifierButtons() {
        // need to update sub group with a set of virtual buttons for when  item properties are selected/ a context item is selected
        // decide if needs change to virtual button lsit

        boolean isSameSetOfButtons = true;
        // This must not be null, because its size is read and it is iterated below.
        ArrayList<ContextModifierDescription> currentModifierDecriptions = GreetingCardAppState.getInstance().getUiState().getCurrentModifyDescriptions();
        if (lastModifierDecriptions == null) {
            isSameSetOfButtons = false;
        } else {
            // The set counts as the same only when the lengths match and the modifier names agree
            // position by position, ignoring case. The same two modifiers in swapped order still
            // force a rebuild, while two empty lists count as the same.
            if (lastModifierDecriptions.size() == currentModifierDecriptions.size()){
                for (int i = 0; i < currentModifierDecriptions.size(); i++) {
                    if (! currentModifierDecriptions.get(i).modifier.name().equalsIgnoreCase(lastModifierDecriptions.get(i).modifier.name())){
                        isSameSetOfButtons = false;
                        break;
                    }
                }
            } else {
                isSameSetOfButtons = false;
            }
        }

        // Rebuilding only on a change keeps the existing button objects when an event leaves the
        // modifier list as it was.
        if (! isSameSetOfButtons){
            contextModifierButtonGroup.clearButtons();
            for (ContextModifierDescription modifyDescription : currentModifierDecriptions) {
                UiVectorButton newButton = new UiVectorButton(modifyDescription.assetId, EditConstants.UiButtonTypes.CONTEXT_MODIFIER, modifyDescription.modifier, modifyDescription.buttonIconType, this);
                newButton.setPropertySelector(modifyDescription.showPopoutIcon);
                newButton.setButtonStyleId(ButtonStyle.ButtonStyleId.BLUE);
                contextModifierButtonGroup.addButton(newButton);

                // icons are rotated along with the interface in landscape
                if (GreetingCardAppState.getInstance().getUiLayoutProperties().isLandscape()){
                    newButton.setAssetRotation(90.0F);
                }

                // In template mode each button also carries its description as left-aligned text,
                // to fill the 75-cell items that mode lays out.
                switch (GreetingCardAppState.getInstance().getUiState().getEditMode()){
                    case TEMPLATE_EDIT_MODE:
                        newButton.setText(modifyDescription.description);
                        newButton.setAlignStyle(UiButtonBgDrawable.AlignStyle.LEFT_MIDDLE);
                        break;
                }
            }
            contextModifierButtonGroup.commitButtons();

            lastModifierDecriptions = currentModifierDecriptions;
        }


        // A redraw is flagged even when the buttons were kept, so the strip repaints after every
        // call and not only after a rebuild.
        flagInterfaceNeedsUpdate();
    }

    public int getCellSize() {
        return cellSize;
    }

    public void updateInterfaceBitmap() {
        // render the entire interface to a bitmap to be re-drawn when needs update

        // fill with bg color
        renderCanvas.save();
        // Clears the whole bitmap first, since each repaint draws the full strip from scratch.
        renderCanvas.drawColor(INTERFACE_BG_COLOR);

        // draw look of an interface
        switch (GreetingCardAppState.getInstance().getUiState().getEditMode()){
            case TEMPLATE_EDIT_MODE:
                // draw help message when there are no modifier buttons to show
                if (contextModifierButtonGroup.getButtonCount() == 0){
                    // With cellSize 6 this is (6 * 16 / 10) * 4 = 9 * 4 = 36 in integer
                    // arithmetic, and the y value passed below is 36 + 6 * 6 = 72.
                    int textSize = (cellSize * NORMAL_BUTTON_CELL_WIDTH / 10) * 4;
                    String helpText = "Select items to change";
                    if (GreetingCardAppState.getInstance().getDocumentManager().getNumEditableUnlockedPicturesAndPhotosOnCurrentPage() == 0){
                        if (GreetingCardAppState.getInstance().getDocumentManager().getNumEditableUnlockedTextOnCurrentPage() > 0){
                            helpText = "Select text to change";
                        }
                    }
                    QuickCanvasText.drawText(renderCanvas, helpText, textSize, 0, textSize + cellSize * 6, false);
                }
                break;
        }

        // render all button groups
        for (AbstractButtonGroup buttonGroup : allButtonGroups) {

            // Each group draws inside its own save and restore, so one group's canvas changes
            // cannot shift the next group.
            renderCanvas.save();

            buttonGroup.renderToCanvas(renderCanvas);

            renderCanvas.restore();
        }

        renderCanvas.restore();

        // Takes one pending redraw off the count. Any flags still left cause repaints on the
        // following frames.
        interfaceNeedsUpdate --;
    }

    public void flagInterfaceNeedsUpdate() {

        interfaceNeedsUpdate ++;
    }

    @Override
    public void handleTouchEvent(MotionEvent event, ViewInteraction viewInteraction) {

        // convert position to render space
        float bitmapX = event.getX();
        float bitmapY = event.getY();
        // Landscape reverses the 270 degree render turn: distance up from the display's bottom
        // becomes bitmap x, and distance right of the page becomes bitmap y. Portrait only
        // subtracts the page height from y.
        if (GreetingCardAppState.getInstance().getUiLayoutProperties().isLandscape()){
            bitmapX = GreetingCardAppState.getInstance().getUiLayoutProperties().getDisplayCanvasHeight() - event.getY();
            bitmapY = event.getX() - GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth();
        } else {
            bitmapY = bitmapY - GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight();
        }
        // Both orientations then remove the centring offset, for example 24 px on a 720 px
        // display.
        bitmapX = bitmapX - centreInterfacePx;


        // Groups are tried in array order, special, modifier, modal, and the first one to set
        // consumeEvent stops the loop.
        for (AbstractButtonGroup buttonGroup : allButtonGroups) {

            // get buttons in group to handle touch also
            buttonGroup.handleTouchEvent(event, viewInteraction, bitmapX, bitmapY);
            if (viewInteraction.consumeEvent){

                break;
            }
        }

        if (viewInteraction.consumeEvent){

            // Actions fire only on UP. PRESS and CANCEL just repaint, so the pressed look appears
            // or clears.
            switch (viewInteraction.interactionType){
                case UP:

                    switch (viewInteraction.button.getButtonType()){
                        case MODAL_TOOL:
                            // The cast relies on every MODAL_TOOL button having been built with a
                            // ModalToolButtons id; any other id type throws ClassCastException
                            // here.
                            EditConstants.ModalToolButtons whichToolButton = (EditConstants.ModalToolButtons)viewInteraction.button.getButtonId();
                            GreetingCardAppState.getInstance().getUiState().toolButtonPressed(whichToolButton);
                            break;
                        case CONTEXT_MODIFIER:
                            // Likewise relies on CONTEXT_MODIFIER buttons carrying a
                            // ContextModifierButtons id, which updateContextModifierButtons passes
                            // in from each description's modifier.
                            EditConstants.ContextModifierButtons whichModifierButton = (EditConstants.ContextModifierButtons)viewInteraction.button.getButtonId();
                            QuickLog.debug(this, "CONTEXT_MODIFIER prezsed = " + viewInteraction.button.getButtonId());
                            GreetingCardAppState.getInstance().getUiState().contextModifierPressed(whichModifierButton);
                            break;
                        case SPECIAL_BUTTON:
                            EditConstants.SpecialButtons whichSpecialButton = (EditConstants.SpecialButtons)viewInteraction.button.getButtonId();
                            // No action is taken here for HELP_TOGGLE.
                            switch (whichSpecialButton){
                                case MENU_BUTTON:
                                    GreetingCardAppState.getInstance().getUiState().handleMenuButton();
                                case HELP_TOGGLE:

                                    break;
                            }
                            break;
                    }

                    break;
                case CANCEL:
                case PRESS:
                    flagInterfaceNeedsUpdate();
                    break;
            }
        }
    }
}
