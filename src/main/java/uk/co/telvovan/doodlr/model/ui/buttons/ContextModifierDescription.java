package uk.co.telvovan.doodlr.model.ui.buttons;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.EditConstants;

public class ContextModifierDescription {
    public EditConstants.ContextModifierButtons modifier;
    public String assetId; //Used for FIXED_SYMBOL buttons
    public String selectedAssetId; //Optional
    public String notSelectedAssetId; //Optional
    public EditConstants.ButtonDisplayType buttonIconType;
    public String description;
    public boolean showPopoutIcon;

    /*
    //This class describes the buttons that appear when the user selects an object on the page.
    // They allow the user to set the context e.g. delete this object
     */
    public ContextModifierDescription(EditConstants.ContextModifierButtons modifier,
                                      String assetId, //The icon asset
                                      EditConstants.ButtonDisplayType buttonIconType, //e.g. FIXED_SYMBOL or CURRENT_PICTURE
                                      String description,
                                      boolean showPopoutIcon){
        // selectedAssetId and notSelectedAssetId are never set here, so they stay null unless
        // assigned afterwards.
        this.assetId=assetId;
        this.buttonIconType=buttonIconType;
        this.modifier=modifier;
        this.description=description;
        this.showPopoutIcon=showPopoutIcon;
    }

    /**
     * Builds a new list on every call, so callers may change it without affecting later calls.
     * Entries go in a fixed order: picture, colour, text, delete.
     */
    public static ArrayList<ContextModifierDescription> getAll() {
        ArrayList<ContextModifierDescription> allModifiers=new ArrayList<>();

        // assetId is null for CURRENT_PICTURE and COLOR_SWATCH entries. Only FIXED_SYMBOL entries
        // carry an icon asset id.
        allModifiers.add( new ContextModifierDescription(
                EditConstants.ContextModifierButtons.CHOOSE_PICTURE,
                null, //assetId,
                EditConstants.ButtonDisplayType.CURRENT_PICTURE,
                "Choose a picture to drop on the page",
                true  //Set to false if we're not using a modal screen to handle this

        ));
        allModifiers.add( new ContextModifierDescription(
                EditConstants.ContextModifierButtons.CHOOSE_COLOR,
                null,
                EditConstants.ButtonDisplayType.COLOR_SWATCH,
                "Choose a colour from the pop up",
                true  //Set to false if we're not using a modal screen to handle this

        ));

        // The asset id is the enum constant's name, so renaming an SvgIds constant changes the
        // stored id.
        allModifiers.add( new ContextModifierDescription(
                EditConstants.ContextModifierButtons.EDIT_TEXT,
                Assets.SvgIds.button_icon_text.name(),
                EditConstants.ButtonDisplayType.FIXED_SYMBOL,
                "Edit this text",
                true  //Set to false if we're not using a modal screen to handle this

        ));

        // This is the only entry with showPopoutIcon false.
        allModifiers.add( new ContextModifierDescription(
                EditConstants.ContextModifierButtons.DELETE_OBJECT,
                Assets.SvgIds.button_icon_trash.name(),
                EditConstants.ButtonDisplayType.FIXED_SYMBOL,
                "Choose a stamp to drop on the page",
                false

        ));
        return allModifiers;
    }

}
