package uk.co.telvovan.doodlr.view.grid_picker;

/**
 * A titled, indexed collection of grid items for the picker.
 */
public interface IGridPickerItemFolder {

    public int getItemCount();

    public IGridPickerItem getItem(int index);

    public String getTitle();

}
