package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.ColorHelper;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.model.ui.events.ColourEvent;
import uk.co.telvovan.doodlr.view.grid_picker.GridPicker;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerDataSource;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItem;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

/**
 * Holds the colour palette and the shared button styles, and serves the palette to a GridPicker as
 * a single folder of colour swatches.
 */
public class ColourStateManager extends AbstractManager implements IGCDManager, IGridPickerDataSource, IGridPickerItemFolder
	{
	private int[] colourTable;
	private ArrayList<ButtonStyle> buttonStyles;
	private int currentTextColour;
	private ColourItem[] colourItems;
	
	public void initWithApplication(Context baseActivityContext)
        {
		// The palette order comes from the bitmap resource. Every index used by the picker and the
		// SeekBar refers to this array.
		colourTable = ColorHelper.fromBitmapResource(baseActivityContext.getResources(), R.drawable.color_table_128);
		
		// colourItems runs parallel to colourTable, so item i shows colourTable[i].
		colourItems = new ColourItem[colourTable.length];
		for(int i=0; i<colourTable.length;i++)
			colourItems[i] = new ColourItem(colourTable[i]);
		
    	// some button styles for referencing
    	buttonStyles = new ArrayList<ButtonStyle>();
    	
    	// Styles are looked up by id in getButtonStyle; only the first style added for an id is
    	// ever returned.
    	ButtonStyle plainStyle = new ButtonStyle(ButtonStyle.ButtonStyleId.PLAIN);
    	plainStyle.outlineStrokeTintLight=0xffc7c7c7;
    	plainStyle.outlineStrokeTintMedium=0xff909090;
    	plainStyle.outlineStrokeTintDark=0xff656565;
    	plainStyle.outlineStrokeTintExtraDark=0xff1f1f1f;
    	plainStyle.innerFillStart=0xfff2f5f7;
    	plainStyle.innerFillEnd=0xffd8dde1;       	
    	buttonStyles.add(plainStyle);
    	//
    	ButtonStyle blueStyle = new ButtonStyle(ButtonStyle.ButtonStyleId.BLUE);
    	blueStyle.outlineStrokeTintLight=0xffb5ccda;
    	blueStyle.outlineStrokeTintMedium=0xff6b9ab6;
    	blueStyle.outlineStrokeTintDark=0xff4b6c80;
    	blueStyle.outlineStrokeTintExtraDark=0xff2d414d;
    	blueStyle.innerFillStart=0xffe4effb;
    	blueStyle.innerFillEnd=0xffc4ddf4;       	
    	buttonStyles.add(blueStyle);
    	//
    	ButtonStyle yellowStyle = new ButtonStyle(ButtonStyle.ButtonStyleId.YELLOW);
    	yellowStyle.outlineStrokeTintLight=0xffe6c78f;
    	yellowStyle.outlineStrokeTintMedium=0xffcd8f20;
    	yellowStyle.outlineStrokeTintDark=0xff906416;
    	yellowStyle.outlineStrokeTintExtraDark=0xff563c0d;
    	yellowStyle.innerFillStart=0xfffdf2c5;
    	yellowStyle.innerFillEnd=0xfffcdd57;
    	buttonStyles.add(yellowStyle);
    	//
    	ButtonStyle solidWhiteStyle = new ButtonStyle(ButtonStyle.ButtonStyleId.SOLID_WHITE);
    	solidWhiteStyle.outlineStrokeTintLight=0xffc7c7c7;
    	solidWhiteStyle.outlineStrokeTintMedium=0xff909090;
    	solidWhiteStyle.outlineStrokeTintDark=0xff656565;
    	solidWhiteStyle.outlineStrokeTintExtraDark=0xff1f1f1f;
    	solidWhiteStyle.innerFillStart=0xffffffff;
    	solidWhiteStyle.innerFillEnd=0xffffffff;       	
    	buttonStyles.add(solidWhiteStyle);
    	//
    	ButtonStyle greenStyle = new ButtonStyle(ButtonStyle.ButtonStyleId.GREEN);
    	greenStyle.innerFillStart=0xffdef2cf;
    	greenStyle.innerFillEnd=0xffa1dc76;
    	greenStyle.outlineStrokeTintLight=0xffbed59f;
    	greenStyle.outlineStrokeTintMedium=0xff7fac41;
    	greenStyle.outlineStrokeTintDark=0xff5a792d;
    	greenStyle.outlineStrokeTintExtraDark=0xff35481b;
    	buttonStyles.add(greenStyle);
    	//
		int wash = 0xfffdf5ef;
		
		QuickLog.debug(this, "ColorWash = " + wash);
        }
	
	public void prepareForNewProject()
	{
		// Resets the text colour to the first palette entry. initWithApplication must have run and
		// the palette must be non-empty.
		currentTextColour = colourTable[0];
	}

	public void loadNewProject(ProjectDefinition projectDefinition) 
	{
	}

	public void newProjectReady() 
	{
	}
	
	/**
	 * Return the colour table.
	 * @return
	 */
	public int[] getColourTable()
	{
		return colourTable;
	}
	
	/**
	 * Return the current text colour.
	 * @return
	 */
	public int getCurrentTextColour()
	{
		return currentTextColour;
	}
	
	/**
	 * Return a button style
	 * @param whichStyle
	 * @return
	 */
	public ButtonStyle getButtonStyle(ButtonStyle.ButtonStyleId whichStyle)
	{
		ButtonStyle retVal = null;
		for(ButtonStyle cmpStyle : buttonStyles )
		{
			if ( cmpStyle.buttonStyleId == whichStyle)
			{
				retVal = cmpStyle;
				break;
			}
		}
		
		// null when no style with that id has been added.
		return retVal;
	}
	
	/**
	 * Query the current colour "context" - either a currently selected asset, or the appropriate
	 * tool.
	 * @return
	 */
	public int getCurrentContextColour()
	{
		// Opaque red is returned when no value can be applied to the selection and the tool is
		// neither DROP_TEXT nor DROP_PICTURE.
		int contextColour = 0xffff0000;
		
		// An applicable selection takes priority over the current tool's colour.
		if ( GreetingCardAppState.getInstance().getUiState().canApplyValueToSelection())
		{
			contextColour = GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset().getAssetColor();
		}
		else 
		{
			switch(GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().whichTool )
			{
			case DROP_TEXT:
				contextColour = currentTextColour;
				break;
			case DROP_PICTURE:
				contextColour = GreetingCardAppState.getInstance().getGcAssetManager().getSelectedImageAsset().getCurrentTint();
				break;
			default:
				break;
			}
		}
		return contextColour;
	}
	
	/**
	 * Query the current colour index in the colour "context". This will be a number 0..n and is used to
	 * control the SeekBar component
	 * @return
	 */
	public int getCurrentContextColourIndex()
	{
		// find the index of the colour here
		int colourIntValue = getCurrentContextColour();
		// A colour missing from the palette maps to 0, so it cannot be told apart from the first
		// entry.
		int pos = 0;
		for(int idx=0;idx<colourTable.length;idx++)
		{
			if ( colourTable[idx] == colourIntValue)
			{
				pos = idx;
				break;
			}
		}
		return pos;
	}
	
	
	/**
	 * Set the current text colour - and dispatch a "NEW_COLOUR_SELECTION" event in the case of change
	 * @param newColour
	 */
	public void setCurrentTextColour(int newColour)
	{
		// Dispatches only on a real change; setting the same colour again sends no event.
		if (currentTextColour != newColour )
		{
			currentTextColour = newColour;
			dispatchEvent(ColourEvent.EventType.NEW_COLOUR_SELECTION, currentTextColour);
		}
	}
	
	/**
	 * Routes a colour to the selected asset if one can take it. Otherwise it goes to the text
	 * colour or the selected image asset's tint, depending on the tool; other tools ignore it.
	 */
	public void applyColourToSelectionContext(int newColour)
	{
		QuickLog.debug(this, "COLSELECT = 0x" + Integer.toHexString(newColour));
		if ( GreetingCardAppState.getInstance().getUiState().canApplyValueToSelection())
		{
			// send the colour to the selected asset
			GreetingCardAppState.getInstance().getDocumentManager().changeColourInSelectedAsset(newColour);
			dispatchEvent(ColourEvent.EventType.NEW_COLOUR_SELECTION, newColour);
		}
		else 
		{
			switch(GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().whichTool )
			{
				case DROP_TEXT:
					// setCurrentTextColour raises its own event, so none is dispatched here.
					setCurrentTextColour(newColour);
					break;
				case DROP_PICTURE:
					GreetingCardAppState.getInstance().getGcAssetManager().getSelectedImageAsset().setCurrentTint(newColour);
					dispatchEvent(ColourEvent.EventType.NEW_COLOUR_SELECTION, newColour);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * return the colour index in the colour table. This will be a value 0..n
	 * @param hexColour
	 * @return
	 */
	public int getColourIndexInTable(int hexColour)
	{
		// Same first-match search as getCurrentContextColourIndex; unknown colours give 0.
		int retVal = 0;
		for (int i=0; i<colourTable.length; i++) {
			if (colourTable[i] == hexColour)
			{
				retVal = i;
				break;
			}
		}
		return retVal;
	}
	
	
	
	/**
	 * GridPicker implementation of IGridPickerDataSource, et al
	 */
	
	/**
	 * Number of folders, always just one for this data source
	 */
	public int getItemFolderCount() {
		return 1;
	}

	/**
	 * Index into the data source, always the current object
	 */
	public IGridPickerItemFolder getItemFolder(int folderIndex) {
		// There is only one folder, so folderIndex is ignored.
		return this;
	}

	
	/**
	 * Current folder
	 */
	public IGridPickerItemFolder getCurrentFolder() {
		return this;
	}

	/**
	 * Current folder's index
	 */
	public int getCurrentFolderIndex() {
		return 0;
	}
	
	/**
	 * For colour source this is a no-op
	 */
	public void setCurrentFolderIndex(int newIndex) {
		
	}
	
	/**
	 * Get the current selection index 0..n in the folder
	 */
	public int getCurrentSelectionInCurrentFolder() {
		return getColourIndexInTable(getCurrentContextColour());
	}
	
	/**
	 * Set the selection from the gridviewitem selection GridPicker.java
	 */
	public void setCurrentSelectionInCurrentFolder(GridPicker toOwner, int newSelectionIndex ) {
		// apply this to the current colour selection
		int hexColor = colourTable[newSelectionIndex];
		// newSelectionIndex indexes the palette directly and must be below getItemCount().
		applyColourToSelectionContext(hexColor);
	}
	
	public String getTitle() 
	{
		return "No title, only one folder";
	}
	
	/**
	 * Implement IGridPickerItemFolder::getItem(index) - 
	 * Return the colour item at index
	 */
	public IGridPickerItem getItem(int itemIndex)
	{
		return colourItems[itemIndex];
	}
	
	/**
	 * Return the number of colours we have.
	 */
	public int getItemCount()
	{
		return colourTable.length;
	}
	
	
	/**
	 * A palette swatch that serves as its own preview drawable.
	 */
	class ColourItem extends Drawable implements IGridPickerItem
	{
		private ShapeDrawable drawable;
		private int hexColor;
		public ColourItem(int hexColor)
		{
			this.hexColor = hexColor;
		}

		/**
		 * The item draws itself, so it serves as its own preview
		 */
		public Drawable getDrawablePreview(int width, int height)
		{			
			QuickLog.debug(this, "retrieved new shapedrawable, fill = " + hexColor);
			// The same instance is returned for every request; width and height are ignored.
			return this;
		}
		
		public void releaseDrawablePreview()
		{
		}
		
		public int getHexColor()
		{
			return hexColor;
		}

		@Override
		public void draw(Canvas canvas) {
			// drawColor fills the whole clip, not just getBounds(), so the caller's clip sets the
			// swatch size.
			canvas.drawColor(hexColor);
		}

		@Override
		public int getOpacity() {
			
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void setAlpha(int alpha) {

			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

			
		}
		
	}
}
