/*
 * Fills a list of help rows from an array of HelpUnitVo, each showing a title, body text and an
 * optional SVG icon. getView inflates a row once, applies fonts, text sizes and colours from the
 * app's shared state and resources, and caches the child views in a ViewHolder on the row's tag.
 * Recycled rows skip that setup and only have their content rebound.
 */
package uk.co.telvovan.doodlr.view.help_panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.fonts.FontManager;
import uk.co.telvovan.doodlr.model.ui.HelpManager;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiButtonBgDrawable;

public class HelpAdapter extends ArrayAdapter<HelpManager.HelpUnitVo> {
	private final Context context;
	private final HelpManager.HelpUnitVo[] helpItems;

	public HelpAdapter(Context context, HelpManager.HelpUnitVo[] helpItems) {
		super(context, R.layout.help_list_item, helpItems);
		this.context = context;
		this.helpItems = helpItems;
	}

	/**
	 * Together with areAllItemsEnabled, makes every row non-clickable, so the list is read-only.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		View rowView = convertView;
		if (rowView != null) {
			// The holder was stored on the tag when this row was first inflated below.
			holder = (ViewHolder) rowView.getTag();
		} else {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.help_list_item, null, true);
			holder = new ViewHolder();
			holder.imageView = (ImageView) rowView
					.findViewById(R.id.help_list_image);
			holder.titleTextView = (TextView) rowView
					.findViewById(R.id.help_list_title);
			holder.copyTextView = (TextView) rowView
					.findViewById(R.id.help_list_copy);
			// Each row gets its own background drawable, kept in the holder so the icon can be
			// swapped when the row is reused.
			holder.imageBg = new UiButtonBgDrawable();
			holder.imageView.setBackgroundDrawable(holder.imageBg);

			holder.titleTextView.setTypeface(GreetingCardAppState.getInstance()
					.getFontManager().getTypeface(FontManager.MYRIAD_PRO_BOLD));
			holder.titleTextView
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, GreetingCardAppState.getInstance()
							.getResources().getDimension(R.dimen.subtitle_size));
			holder.titleTextView.setTextColor(GreetingCardAppState
					.getInstance().getResources()
					.getColor(R.color.title_color));

			holder.copyTextView.setTypeface(GreetingCardAppState.getInstance()
					.getFontManager().getTypeface(FontManager.MYRIAD_PRO));
			holder.copyTextView
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, GreetingCardAppState.getInstance()
							.getResources().getDimension(R.dimen.copy_size));
			holder.copyTextView.setTextColor(GreetingCardAppState.getInstance()
					.getResources().getColor(R.color.body_color));

			rowView.setTag(holder);
		}

		HelpManager.HelpUnitVo displayItem = helpItems[position];
		holder.titleTextView.setText(displayItem.title);
		// INVISIBLE rather than GONE keeps the title's space, so an empty title still leaves the
		// row layout unchanged.
		if (displayItem.title.length() > 0) {
			holder.titleTextView.setVisibility(View.VISIBLE);
		} else {
			holder.titleTextView.setVisibility(View.INVISIBLE);
		}
		holder.copyTextView.setText(displayItem.copy);

		// The icon SVG is looked up by iconId on each bind; hiding it with INVISIBLE keeps the
		// layout from shifting.
		if (displayItem.showButton) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageBg.setIconAsSvg(GreetingCardAppState.getInstance()
					.getGcAssetManager()
					.getSvgAssetByAssetId(displayItem.iconId), false, false, 0);
		} else {
			holder.imageView.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}

	/**
	 * Converts density-independent pixels using this adapter's context resources.
	 */
	public float dipsToPx(float dips) {
		return DrawingHelper.dipsToPixels(context.getResources(), dips);
	}

	/**
	 * Caches a row's child views and icon background so rebinding skips findViewById.
	 */
	static class ViewHolder {
		public ImageView imageView;
		public UiButtonBgDrawable imageBg;
		public TextView titleTextView;
		public TextView copyTextView;
	}
}
