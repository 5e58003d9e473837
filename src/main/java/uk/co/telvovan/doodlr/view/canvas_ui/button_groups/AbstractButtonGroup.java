package uk.co.telvovan.doodlr.view.canvas_ui.button_groups;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.view.canvas_ui.ICanvasRenderable;
import uk.co.telvovan.doodlr.view.canvas_ui.ViewInteraction;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;
import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;

/** 
 * Abstract Class which represents a grouping of Buttons
 */
public abstract class AbstractButtonGroup implements ICanvasRenderable{

	/**
	 * The Colour that we use when displaying the Group on Screen. A value of -1 means
	 * no render
	 */
	protected int interfaceColor = -1;
	
	/**
	 * Button List we are modifying
	 */
	private ArrayList<UiVectorButton> workingButtonList;
	
	/**
	 * list of buttons ready for render 
	 */
	private UiVectorButton[] renderButtonList;
	
	/**
	 * The width in cells of each item in the group
	 */
	private int itemWidth;
	/**
	 * The maximum number of items in the x direction
	 */
	private int maxItemsH;

	/** 
	 * Our main view
	 */
	private ToolBarView uiView;
	
	/**
	 * Top-Left position of the group
	 */
	private Point groupCellPosition;
	/**
	 * Constructor
	 * @param uiView - our main view
	 */
	public AbstractButtonGroup(ToolBarView uiView){
		// clearButtons also creates the working list and an empty render array, so a new group
		// draws no buttons until commitButtons is called.
		this.uiView = uiView;
		groupCellPosition = new Point();
		clearButtons();
	}

	/**
	 * clear the buttons in the current 'modifying' button list  
	 */
	public void clearButtons(){
		// On the first call from the constructor the list is still null, so there is nothing to
		// kill.
		if (workingButtonList != null){
			for(UiVectorButton button : workingButtonList){
				button.killButton();
			}
		}
		workingButtonList = new ArrayList<UiVectorButton>();
		// The render array is reset too, so killed buttons stop being drawn at once, before any
		// new commit.
		renderButtonList = new UiVectorButton[0];
	}

	/**
	 * get the count of 'working' buttons in this Group
	 * @return
	 */
	public int getButtonCount(){
		return workingButtonList.size();
	}

	/**
	 * Add a new button to the End of the 'working' button group
	 * @param button - the button to add
	 */
	public void addButton(UiVectorButton button){
		// The slot comes from the current count, so setItemWidth and setMaxItemsH must be set
		// before adding buttons.
		int buttonColumnX = MathHelper.columnFromIndex(workingButtonList.size(), maxItemsH);
		int buttonRowY = MathHelper.rowFromIndex(workingButtonList.size(), maxItemsH);

		// Each column is itemWidth cells plus a 2-cell gap. With itemWidth 16, column 2 and cell
		// size 3 this gives (32+4)*3 = 108 pixels right of the group.
		int buttonX = (itemWidth*buttonColumnX+(buttonColumnX*2)) * uiView.getCellSize();
		buttonX +=this.getGroupXinPixels();
		// Rows are 16 cells high plus a 2-cell gap, matching the height set below.
		int buttonY = (buttonRowY*16+(buttonRowY*2)) * uiView.getCellSize();
		buttonY +=this.getGroupYinPixels();

		int buttonWidth = itemWidth * uiView.getCellSize();
		int buttonHeight = 16 * uiView.getCellSize();
		
		button.setButtonWidthHeightPixels(buttonWidth , buttonHeight);
		button.setButtonTopLeftPositionPixels(buttonX, buttonY);
		button.setButtonGroup(this);
		workingButtonList.add(button);
	}

	/**
	 * Commit the current 'working' button set for the groups render
	 */
	public void commitButtons(){
		// A new array is swapped in, so rendering keeps the last committed set while the working
		// list is being edited.
		renderButtonList = workingButtonList.toArray(new UiVectorButton[workingButtonList.size()]); 
	}

	
	// ICanvasRenderable Method
	@Override
	public void renderToCanvas(Canvas c){
		// Draw the group background
		if ( interfaceColor != -1){
			Paint p = new Paint();
			p.setColor(interfaceColor);
			c.save();
			// Just draw a thin rect at the side of the group,
			// this only looks good as the background is black
			int left = getGroupXinPixels() - (uiView.getCellSize()*2);
			// The bar is 2 pixels wide and starts 2 cells plus one pixel left of the group.
			left -= 1;
			int top = getGroupYinPixels() - (uiView.getCellSize()*2);
			int right = left + 2;
			// It covers the group height plus 2 cells above and 2 below.
			int bottom = top + ((getGroupHeight()+4)*uiView.getCellSize());
			c.drawRect(left, top, right, bottom, p);
			c.restore();
		}
		for(UiVectorButton button : renderButtonList){
			c.save();
			button.renderToCanvas(c);
			c.restore();
		}
	}
	/**
	 * Set the top-left CELL position of the group
	 * @param x - the x cell position of the group
	 * @param y - the y cell position of the group
	 */
	public void setGroupPosition(int x, int y){
		groupCellPosition.x = x;
		groupCellPosition.y = y;
	}

	/**
	 * get the width of this group in cells
	 * @return
	 */
	public int getGroupWidth(){
		// n items have n-1 gaps of 2 cells. For example, 3 items of 16 cells give 48 + 4 = 52.
		return (maxItemsH*itemWidth)+((maxItemsH-1)*2);
	}

	/**
	 * return the height of this button Group
	 * @return
	 */
	public int getGroupHeight(){
		// This is fixed whatever the number of rows.
		return 34;
	}

	/**
	 * get the X cell position of the group
	 * @return
	 */
	public int getGroupX(){
		return groupCellPosition.x;
	}

	/**
	 * get the X position of this button group in pixels
	 * @return
	 */
	public int getGroupXinPixels(){
		return groupCellPosition.x * uiView.getCellSize();
	}
	
	/**
	 * get the Y position of this button group in pixels
	 * @return
	 */
	public int getGroupYinPixels(){
		return groupCellPosition.y * uiView.getCellSize();
	}
	
	/**
	 * Set the number that should be on a row before wrapping
	 * @param maxItemsH - max number of items
	 */
	public void setMaxItemsH(int maxItemsH) {
		this.maxItemsH = maxItemsH;
	}
	
	/**
	 * Set the width (cells)  of each Item inside the group
	 * @param itemWidth - how wide the items should be
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	/**
	 * Specialised function for modifying the State of a Button group in an exclusive fashion
	 * This function finds the button identified by the buttonId, selects it, and deselects all 
	 * of the other members.
	 * @param buttonId - the Id of the active button
	 * @return - always false
	 */
	public boolean selectButtonExclusive(Enum<?> buttonId){
		if (buttonId == null){
			return false;
		}
		for(UiVectorButton button : workingButtonList){
			// Matches by constant name. getButtonId must return an Enum or the cast throws.
			if(((Enum<?>) button.getButtonId()).name() == buttonId.name()){
				button.setSelected(true);
			}else{
				button.setSelected(false);
			}
		}
		return false;
	}

	public void handleTouchEvent(MotionEvent event, ViewInteraction vI, float forceTouchX, float forceTouchY) {
		// Touches go to the working list, not the render list. The first button that sets
		// consumeEvent stops the loop, so earlier buttons take priority.
		for(UiVectorButton button : workingButtonList){
			button.handleTouchEvent(event, vI, forceTouchX, forceTouchY);
			if (vI.consumeEvent){
				return;
			}
		}
	}
}
