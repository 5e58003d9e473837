/*
 * Builds a full-screen picker: an optional folder spinner above a grid of items, plus option
 * buttons, for the data source matching the given screen state. Construction runs
 * setUpViewProperties(), calculateLayoutProperties() and initialiseView() in that order, because
 * each reads what the previous one wrote into drawProperties and the size fields. A grid click
 * writes the chosen folder and item back to the data source and closes the current popup. When
 * consolidateFolders is set, all folders are merged into one FolderConsolidator list, and the
 * spinner and grid scroll position are kept in step through the isUserSpinnerEvent flag.
 */
package uk.co.telvovan.doodlr.view.grid_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.constants.LayoutConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;

public class GridPicker extends LinearLayout
implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AbsListView.OnScrollListener
{
	private ButtonGroup buttonGroup;
	private Spinner spinnerView;
	private GcdGridView gridView;
	private GridPickerAdapter gridPickerAdapter;
	private IGridPickerDataSource dataSource;
	/**
	 * Built only in consolidated mode; holds the merged item list and the grid-to-folder mapping.
	 */
	private FolderConsolidator consolidatedFolder;
	
	/**
	 * Whole display size in pixels, read once in init(); the layout sizes start from these rather
	 * than from the parent's size.
	 */
	private int displayContainerWidth;
	private int displayContainerHeight;
	
	/*
	 * This is not an ideal adjustable value, but the actual size of the image in pixels
	 * after division in the width # cols and using the display size.
	 */
	private int actualImageWidthPx;

	/**
	 * True while a spinner change counts as the user's choice; set false just before the code
	 * itself moves the grid or spinner, and reset to true by onItemSelected(), so a programmatic
	 * change does not scroll the grid back.
	 */
	private boolean isUserSpinnerEvent;
	private DrawProperties drawProperties;
	private ScreenState activeScreenState;
	
	public GridPicker(Context context, AttributeSet attrs, ScreenState activeScreenState)
	{
		super(context, attrs);
		init(activeScreenState);
	}

	public GridPicker(Context context, ScreenState activeScreenState)
	{
		super(context);
		init(activeScreenState);
	}

	public void dispose()
	{
		gridPickerAdapter.dispose();
		consolidatedFolder = null; 
	}
	
	private void init(ScreenState activeScreenState)
	{

		isUserSpinnerEvent = true;
		this.activeScreenState = activeScreenState;
		
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		
		displayContainerWidth = display.getWidth();
		displayContainerHeight = display.getHeight();
		
		setBackgroundColor(0xFFFFFFFF);
		setOrientation(LinearLayout.VERTICAL);
		setUpViewProperties();
		calculateLayoutProperties();
		initialiseView();
	}
	
	private void setUpViewProperties()
	{
		drawProperties = new DrawProperties();
		drawProperties.consolidateFolders = false;
		// Buttons take the app-wide standard menu button size; spinner height and button padding
		// are converted from dips to pixels.
		drawProperties.buttonHeightPx = 
			GreetingCardAppState.getInstance().getUiLayoutProperties()
					.getStandardMenuButtonSizePx();
		drawProperties.spinnerHeightPx = 
			DrawingHelper.dipsToPixelsInt(getResources(), LayoutConstants.SPINNER_HEIGHT_DIPS);
		drawProperties.buttonPaddingPx = 
			DrawingHelper.dipsToPixelsInt(getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		drawProperties.gridHeightPx = displayContainerHeight;
		
		
		// Each screen state picks its data source and an ideal cell width; the picture picker, and
		// the document menus when a document is open, also get an extra option button.
		switch (activeScreenState)
		{
			case PICK_PICTURE:
				dataSource =  GreetingCardAppState.getInstance().getGcAssetManager();
				drawProperties.idealImageWidthDips = 133;
				drawProperties.columnCount = 4;
				drawProperties.buttonsToAdd.add(Buttons.Types.ADD_PHOTO);
				break;
			case PICK_COLOUR:
				dataSource = GreetingCardAppState.getInstance().getColourState();
				drawProperties.needsLazyLoading = false;
				drawProperties.idealImageWidthDips = 66;
				drawProperties.columnCount = 4;
				break;
			case PICK_BACKGROUND:
				dataSource = GreetingCardAppState.getInstance().getLibraryManager()
					.getBackgroundsContainer();
				drawProperties.idealImageWidthDips = 133;
				drawProperties.columnCount = 2;
				break;
			case SAVED_DOCS_MENU:
			case DELETE_DOCS_MENU:
				dataSource = GreetingCardAppState.getInstance().getLibraryManager()
						.getUserDocumentsContainer();
				drawProperties.idealImageWidthDips = 133;
				drawProperties.columnCount = 2;

				if (GreetingCardAppState.getInstance().getDocumentManager().isADocumentOpen() == true)
				{
					drawProperties.buttonsToAdd.add(Buttons.Types.BACK_TO_EDITOR);
				}
				break;
			case TEMPLATE_DOCS_MENU:
				dataSource = GreetingCardAppState.getInstance().getLibraryManager()
						.getTemplateFoldersContainer();
				drawProperties.idealImageWidthDips = 133;
				drawProperties.columnCount = 2;

				if (GreetingCardAppState.getInstance().getDocumentManager().isADocumentOpen() == true)
				{
					drawProperties.buttonsToAdd.add(Buttons.Types.BACK_TO_EDITOR);
				}
				break;
			default:
				break;
		}

		// Tries 1, 2, 4, 8, 16 and 32 columns and keeps the one whose column width in dips lies
		// closest to idealImageWidthDips, replacing the count set in the switch; on a tie the
		// smaller count wins because the test is strict. Example: 360 dips wide with ideal 133
		// gives widths 360, 180, 90, 45 at distances 227, 47, 43, 88, so 4 columns.
		int[] columnTests = new int[]{1,2,4,8,16,32};
		int screenWidthDips = DrawingHelper.pixelsToDipsInt(getResources(),displayContainerWidth);
		
		int closestDistance = Integer.MAX_VALUE;

		drawProperties.columnCount = columnTests[0];
		
		for (int testColumnDivisions: columnTests)
		{
			int testColumnWidth = screenWidthDips/testColumnDivisions;
			
			int distance = Math.abs(testColumnWidth - drawProperties.idealImageWidthDips);
			
			if (distance < closestDistance)
			{
				closestDistance = distance;
				drawProperties.columnCount = testColumnDivisions;
			}
		}
		
		// Reserves room below the grid: one padding plus a height and padding per button. Example:
		// display 800 px, one button of 48 px, padding 8 px gives 800 - (8 + 1 × 56) = 736 px for
		// the grid.
		if (drawProperties.buttonsToAdd.size() > 0)
		{
			drawProperties.gridHeightPx -= 
				(drawProperties.buttonPaddingPx + 
				(drawProperties.buttonsToAdd.size() *
						(drawProperties.buttonHeightPx+drawProperties.buttonPaddingPx)));
		}
		
	}

	private void calculateLayoutProperties()
	{
		// Pixel width of each column from the whole display width, e.g. 1080 px over 4 columns
		// gives 270 px; integer division drops any remainder.
		actualImageWidthPx = (int) Math.floor(displayContainerWidth/drawProperties.columnCount);
	}


	
/**
 * View Initialisation based on the type of views requested	
 * 
 */
	public void initialiseView()
	{

		gridView = new GcdGridView(getContext());
		gridView.setBackgroundColor(0xFFFFFFFF);
		// AUTO_FIT with a fixed column width lets the GridView derive its column count from its
		// own width, using the width computed above.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(actualImageWidthPx);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		
		// The spinner is built only when there is more than one folder; otherwise spinnerView
		// stays null, which onScrollStateChanged() checks before using it.
		if (dataSource.getItemFolderCount() > 1)
		{
			QuickLog.debug(this, "Need a spinner");
			spinnerView = new Spinner(getContext());
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
					 android.R.layout.simple_spinner_item, getDropDownChoices());
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerView.setAdapter(spinnerArrayAdapter);

			spinnerView.setOnItemSelectedListener(this);
			spinnerView.setSelection(dataSource.getCurrentFolderIndex());
			
			// Added before the grid so it sits on top in this vertical layout, and its height
			// comes off the grid height before the grid is added.
			addView(spinnerView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, drawProperties.spinnerHeightPx));
			
			drawProperties.gridHeightPx -= drawProperties.spinnerHeightPx;
		}
		else
		{
			spinnerView = null;
		}

		addView(gridView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, drawProperties.gridHeightPx));
		
		populateGrid();
		
		
		// The button group is created after the grid, and commitButtons() runs only once every
		// type in buttonsToAdd has been added.
		buttonGroup = new ButtonGroup(this, false);
		populateButtons();
		buttonGroup.commitButtons();
	
	}


	
	/*
	 * Drop down choices
	 */
	private String[] getDropDownChoices()
	{
		// One title per folder in folder index order, so a spinner position equals a folder index.
		String[] dropDownChoices = new String[dataSource.getItemFolderCount()];
		
		for (int i = 0; i < dataSource.getItemFolderCount(); i++)
		{
			dropDownChoices[i] = dataSource.getItemFolder(i).getTitle();
		}
		return dropDownChoices;
	}

	
	/*
	 * Grid picker adapter population from the picker data store
	 */
	private void populateGrid()
	{
		
		IGridPickerItemFolder folderToShow;
		
		if (drawProperties.consolidateFolders == true)
		{
			consolidatedFolder = new FolderConsolidator(
					drawProperties.columnCount, dataSource);
			folderToShow = consolidatedFolder;
		}
		else
		{
			folderToShow = dataSource.getCurrentFolder();
		}
		
		// A new adapter is built on every call, so switching folders in normal mode replaces the
		// grid contents rather than updating them.
		gridPickerAdapter = new GridPickerAdapter(this, 
				gridView.getContext(), folderToShow);
		 
		gridView.setAdapter(gridPickerAdapter);

		// -1 means the data source has no current selection, so the grid scrolls to the top;
		// otherwise the flag is cleared first so a spinner change following this programmatic move
		// is not treated as the user's choice.
		int itemSelection = getCurrentSelectionInGridPos();
		if (itemSelection == -1)
		{
			gridView.setSelection(0);
		}
		else
		{
			isUserSpinnerEvent = false;
			gridView.setSelection(itemSelection);
		}
		
	}

	public int getCurrentSelectionInGridPos()
	{	
		int itemSelection = dataSource.getCurrentSelectionInCurrentFolder();

		// In consolidated mode the in-folder index is shifted by where the current folder starts
		// in the merged list, e.g. folder start 8 and selection 3 give grid position 11.
		if (drawProperties.consolidateFolders == true)
		{
			QuickLog.debug(this,"DZZ consolidatedFolder = "+consolidatedFolder);
			QuickLog.debug(this,"DZZ itemSelection = "+itemSelection);
			QuickLog.debug(this,"DZZ dataSource = "+dataSource);
			int folderPositionInGrid = consolidatedFolder.getFolderGridPosition(
					dataSource.getCurrentFolderIndex());
			itemSelection += folderPositionInGrid;
		}

		return itemSelection;

	}

	private void populateButtons()
	{
		
		for (Buttons.Types buttonType: drawProperties.buttonsToAdd)
		{
			buttonGroup.addOptionButton(buttonType);
		}
	}

	public int getImageWidth()
	{
		return actualImageWidthPx;
	}


	/**
	 * Cells are square, so the height is the column width.
	 */
	public int getImageHeight()
	{
		return actualImageWidthPx;
	}

	/*
	 * Clicking on a image in the grid picker.
	 * 
	 * Sets the current item & sends back to the editor
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int gridIndex, long arg3)
	{

		if (drawProperties.consolidateFolders == true)
		{
			// Null padding cells are ignored, so a click on one neither changes the selection nor
			// closes the popup.
			if (consolidatedFolder.getDataItem(gridIndex) != null)
			{
				dataSource.setCurrentFolderIndex(
						consolidatedFolder.getFolderIndex(gridIndex));
				dataSource.setCurrentSelectionInCurrentFolder(this, 
						consolidatedFolder.getAssetIndex(gridIndex));
				GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			}
		}
		else
		{
			// Without consolidation the grid shows only the current folder, so the grid index is
			// already the item index in that folder.
			dataSource.setCurrentSelectionInCurrentFolder(this, gridIndex);
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
		}

		System.gc();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (drawProperties.consolidateFolders == true && spinnerView != null)
		{
			// Finds the folder holding the first visible cell and, if the spinner shows another
			// folder, moves the spinner to match; the flag is cleared first so onItemSelected()
			// does not scroll the grid back to that folder's start.
			int folderPosition = consolidatedFolder.getFolderIndex(gridView.getFirstVisiblePosition());
			
			QuickLog.debug(this,"DOZY onScrollStateChanged = "+isUserSpinnerEvent);
				
			if (folderPosition != spinnerView.getSelectedItemPosition())
			{
				isUserSpinnerEvent = false;
				spinnerView.setSelection(folderPosition);
			}
		}
	}

	/*
	 * Executed by changing spinner selection.
	 * 
	 * On click it updates the data model and repopulates the
	 * grid.
	 * 
	 * When scrolling it updates the selection in the spinner
	 * programmatically.
	 * 
	 * 
	 * 
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int folderIndex,
			long arg3)
	{
		// Normal mode: the chosen folder becomes the data source's current folder and the grid is
		// rebuilt for it.
		if (drawProperties.consolidateFolders == false)
		{
			dataSource.setCurrentFolderIndex(folderIndex);
			
			populateGrid();
		}
		else
		{
			QuickLog.debug(this,"DOZY onItemSelected = "+isUserSpinnerEvent);
			// Consolidated mode: a user choice scrolls to the folder's first cell; a programmatic
			// one only consumes the cleared flag, which is then reset to true either way.
			if (isUserSpinnerEvent)
			{
					
					gridView.setSelection(consolidatedFolder.getFolderGridPosition(folderIndex));
			}
			isUserSpinnerEvent = true;
			
		}
	}

	/*
	 * Clicking on the Drop down without moving simply
	 * calls this method.
	 * 
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	/*
	 * Merges all folders of the data source into one folder,
	 * padding each folder with nulls to fill its last grid row,
	 * and maps grid indices back to folder and asset indices.
	 */
	class FolderConsolidator implements IGridPickerItemFolder
	{
		private ArrayList<IGridPickerItem> dataItems;
		private int[] folderStartIndices;
		private int[] folderEndIndices;
		private IGridPickerDataSource dataSource;
		private int columnCount;

		public FolderConsolidator(int columnCount, IGridPickerDataSource dataSource)
		{
			this.columnCount = columnCount;
			this.dataSource = dataSource;
			// Walks the folders in index order, appending each folder's items and recording its
			// first and last position in the merged list; each start is one past the previous end,
			// so the ranges are consecutive and never overlap.
			dataItems = new ArrayList<IGridPickerItem>();
			folderStartIndices = new int[dataSource.getItemFolderCount()];
			folderEndIndices = new int[dataSource.getItemFolderCount()];
			
			int itemCount = 0;
			for (int i = 0; i < dataSource.getItemFolderCount(); i++)
			{
				IGridPickerItemFolder folder = dataSource.getItemFolder(i);
				folderStartIndices[i] = itemCount;
				for (int itemIndex = 0; itemIndex < folder.getItemCount(); itemIndex++)
				{
					dataItems.add(folder.getItem(itemIndex));
					itemCount++;
				}

				int whichCol = MathHelper.columnFromIndex(itemCount, columnCount);

				int nullsToAdd = columnCount - whichCol;
				QuickLog.debug(this, "Nulls to add:"+nullsToAdd);
				
				// No padding is added when nullsToAdd is 0 or a whole row; the nulls also raise
				// itemCount, so later start indices include them.
				if (nullsToAdd < columnCount && nullsToAdd > 0)
				{
					for (int ni = 0; ni < nullsToAdd; ni++)
					{
						dataItems.add(null);
						itemCount++;
					}
				}
				
				// The end index is inclusive and covers the padding cells.
				folderEndIndices[i] = itemCount-1;
				
			}
		}

		/*
		 * Gets the start and end positions of the folder and compares
		 * this range to the selected index.
		 * 
		 */
		public int getFolderIndex(int gridIndex)
		{
			int folderPos = 0;

			// Checks every folder's inclusive range; as ranges don't overlap at most one matches,
			// and an index in no range yields folder 0.
			for (int i = 0; i < folderStartIndices.length; i++)
			{
				int thisFolderStartIndex = folderStartIndices[i];
				int thisFolderEndIndex = folderEndIndices[i];

				if (gridIndex >= thisFolderStartIndex &&
						gridIndex <= thisFolderEndIndex)
				{
					folderPos = i;
				}
			}
			return folderPos;
		}

		/*
		 * Determines the folder from the index parameter & returns
		 * the asset index.
		 */
		public int getAssetIndex(int gridIndex)
		{
			QuickLog.debug(this, "folderStartIndices = "+folderStartIndices);
			QuickLog.debug(this, "gridIndex = "+gridIndex);
			
			int folderIndex = getFolderIndex(gridIndex);
			QuickLog.debug(this, "folderIndex = "+folderIndex);
			
			// Example: with folder starts 0 and 8, grid index 10 falls in folder 1 and gives asset
			// index 10 - 8 = 2; a padding cell yields an index past the folder's items, which is
			// why onItemClick() checks getDataItem() first.
			int assetIndex = gridIndex - folderStartIndices[folderIndex];
			QuickLog.debug(this, "assetIndex = "+assetIndex);
			
			return assetIndex;
			
		}
		
		public IGridPickerItem getDataItem(int gridIndex)
		{
			// Returns null for padding cells; ArrayList.get() throws IndexOutOfBoundsException
			// outside 0 to getItemCount() - 1.
			return dataItems.get(gridIndex);
		}

		@Override
		public String getTitle()
		{
			return "consolidated folder";
		}

		@Override
		public IGridPickerItem getItem(int index)
		{
			return dataItems.get(index);
		}

		@Override
		public int getItemCount()
		{
			return dataItems.size();
		}
		
		public int getFolderGridPosition(int folderIndex)
		{
			// Merged-list index of the folder's first cell, used to scroll the grid to a folder.
			return folderStartIndices[folderIndex];
		}
	}
	
	public DrawProperties getDrawProperties()
	{
		return drawProperties;
	}
	
	public ScreenState getActiveScreenState()
	{
		return activeScreenState;
	}
	
	/**
	 * Mutable layout settings shared by the setup steps and exposed through getDrawProperties();
	 * gridHeightPx starts as the display height and is reduced for buttons and the spinner.
	 */
	class DrawProperties
	{
		public ArrayList<Buttons.Types> buttonsToAdd;
		public boolean needsLazyLoading;
		public boolean consolidateFolders;
		public int idealImageWidthDips;
		public int columnCount;
		public int buttonHeightPx;
		public int buttonPaddingPx;
		public int spinnerHeightPx;
		public int gridHeightPx;

		public DrawProperties()
		{
			buttonsToAdd = new ArrayList<Buttons.Types>();
			needsLazyLoading = true;
			consolidateFolders = false;
			idealImageWidthDips = 100;
			columnCount = 4;
			buttonHeightPx = 0;
			buttonPaddingPx = 0;
			spinnerHeightPx = 0;
			gridHeightPx = 0;
		}
	}
}
