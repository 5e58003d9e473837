/*
 * Describes the editor's mode buttons as plain data records. Each record pairs a tool id with the
 * action a press triggers, an icon asset name and help text. getAll builds six descriptions in a
 * fixed order, so any caller that lays buttons out from the list gets that order. Several tools
 * share an action and differ only by tool id and icon.
 */
package uk.co.telvovan.doodlr.model.ui.buttons;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.EditConstants;

public class ModalToolDescription {

    public EditConstants.ModalToolButtons whichTool;
    public EditConstants.ToolAction toolAction;
    public String assetId;
    /**
     * The constructor never changes this default, so any other display type has to be set on the
     * field after construction.
     */
    public EditConstants.ButtonDisplayType buttonIconType =EditConstants.ButtonDisplayType.FIXED_SYMBOL;
    public String description;

    /*
    //This class describes the buttons allowing the user to choose which mode they're in.
     */
    public ModalToolDescription(EditConstants.ModalToolButtons whichTool,
                                EditConstants.ToolAction pressType,
                                String assetId, //The icon asset
                                String description){
        this.whichTool=whichTool;
        // The constructor's pressType argument is stored as toolAction.
        this.toolAction=pressType;
        this.assetId=assetId;
        this.description=description;
    }

    /**
     * Each call creates a new list of new records, so a caller can change what it gets back
     * without affecting later calls.
     */
    public static ArrayList<ModalToolDescription> getAll() {
        ArrayList<ModalToolDescription> allControls=new ArrayList<>();

        allControls.add( new ModalToolDescription(
                EditConstants.ModalToolButtons.MOVE_VIEW,
                EditConstants.ToolAction.DRAG_VIEW,
                Assets.SvgIds.button_icon_hand.name(),
                "Move the page around the screen"

        ));
        // Scaling, selecting and rotating all use the select-with-context-modifiers action and
        // share one description text.
        allControls.add( new ModalToolDescription(
                EditConstants.ModalToolButtons.SCALE_OBJECTS,
                EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS,
                Assets.SvgIds.button_icon_scale.name(),
                "Move objects around the page"

        ));

        allControls.add( new ModalToolDescription(
                EditConstants.ModalToolButtons.DROP_PICTURE,
                EditConstants.ToolAction.DROP_ACTION,
                Assets.SvgIds.button_icon_add.name(),
                "Drop images you have picked on the page"

        ));

        allControls.add( new ModalToolDescription(
                EditConstants.ModalToolButtons.SELECT_OBJECTS,
                EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS,
                Assets.SvgIds.button_icon_arrow.name(),
                "Move objects around the page"

        ));

        allControls.add( new ModalToolDescription(
                EditConstants.ModalToolButtons.ROTATE_OBJECTS,
                EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS,
                Assets.SvgIds.button_icon_rotate.name(),
                "Move objects around the page"

        ));

        // This tool and the drop-picture tool both use the drop action.
        allControls.add( new ModalToolDescription(
                EditConstants.ModalToolButtons.DROP_TEXT,
                EditConstants.ToolAction.DROP_ACTION,
                Assets.SvgIds.button_icon_text_add.name(),
                "Add text to the page"

        ));
        return allControls;
    }
}
