package uk.co.telvovan.doodlr.view.grid_picker;

/**
 * Lists the item folders for the grid picker, tracks which folder is current by index, and records
 * the selected item within it.
 */
public interface IGridPickerDataSource {

    public int getItemFolderCount();

    public IGridPickerItemFolder getItemFolder(int itemFolderIndex);

    public IGridPickerItemFolder getCurrentFolder();

    public int getCurrentFolderIndex();

    public void setCurrentFolderIndex(int dataSourceIndex);

    public void setCurrentSelectionInCurrentFolder(GridPicker gridPicker, 
    		int currentSelectionInDataIndex);

    public int getCurrentSelectionInCurrentFolder();


}
