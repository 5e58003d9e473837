package uk.co.telvovan.doodlr.view.grid_picker;

import android.graphics.drawable.Drawable;

/**
 * A grid item that builds a sized preview drawable and can release it.
 */
public interface IGridPickerItem {

    public Drawable getDrawablePreview(int previewWidth, int previewHeight);


    public void releaseDrawablePreview();

}
