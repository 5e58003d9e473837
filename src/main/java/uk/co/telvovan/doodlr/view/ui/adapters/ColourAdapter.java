/*
 * Supplies the cells of a colour picker grid, one ColourSwatchView per entry of the colour table
 * read from the app state at construction. Cell size comes from dip constants converted to whole
 * pixels once, and each cell is drawn as selected when its colour equals the current context
 * colour. Views are recycled, so getView resets colour, selection and bounds on every call.
 */
package uk.co.telvovan.doodlr.view.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.ui.swatches.ColourSwatchView;

public class ColourAdapter extends BaseAdapter {
	
	private Context mContext;
	private int[] colors;
	private int imageWidth;
	private int imageHeight;
	
	public ColourAdapter(Context c) {
		mContext = c;
		// getCount and getView both index this array, so its length fixes how many swatches the
		// grid shows.
		colors = GreetingCardAppState.getInstance().getColourState().getColourTable();
		// Dips are converted to pixels and rounded to an int once, and the result is reused for
		// both the layout params and the swatch bounds.
		imageWidth = MathHelper.floatRoundToInt(DrawingHelper.dipsToPixels(mContext.getResources(), AppConstants.COLOR_PICKER_WIDTH_DIPS));
		imageHeight = MathHelper.floatRoundToInt(DrawingHelper.dipsToPixels(mContext.getResources(), AppConstants.COLOR_PICKER_HEIGHT_DIPS));
	}

	public int getCount() {
	    return colors.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColourSwatchView imageDisplay;
		
		if(convertView == null) {
			imageDisplay = new ColourSwatchView(mContext);
			// Layout params are set only when a swatch is first created; recycled views keep the
			// ones they already have.
			imageDisplay.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));
		}
		else {
			// The cast holds because this adapter only ever creates ColourSwatchView cells.
			imageDisplay = (ColourSwatchView)convertView;
		}
		
		int color = colors[position];
		
		imageDisplay.setBoxInnerColour(color);
		
		// Exact int colour equality, so if the table holds the same colour twice, both cells are
		// shown as selected.
		if(GreetingCardAppState.getInstance().getColourState().getCurrentContextColour() == color) {
			imageDisplay.setSelected(true);
		}
		else {
			imageDisplay.setSelected(false);
		}
		
		// Bounds are reapplied on every call, so a recycled swatch always matches the configured
		// cell size.
		imageDisplay.newBounds(0, 0, imageWidth, imageHeight);

		return imageDisplay;
	}
}
