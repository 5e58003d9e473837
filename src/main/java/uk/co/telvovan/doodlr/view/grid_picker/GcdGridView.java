/*
 * A plain GridView subclass that adds no behaviour and can only be constructed from code with a
 * Context.
 */
package uk.co.telvovan.doodlr.view.grid_picker;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid that a GridPicker shows its items in.
 */
public class GcdGridView extends GridView {

	public GcdGridView(Context context) {
		super(context);
	}
}
