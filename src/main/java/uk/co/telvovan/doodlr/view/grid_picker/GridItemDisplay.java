/*
 * One cell of the picker grid: a RelativeLayout stacking a background image, the item image and a
 * selection overlay, plus a debug label when enabled. The setters and restoreDefaults() only
 * record state; nothing on screen changes until update() applies it, so callers set the data
 * index, drawable, selection or blank flag and then call update().
 */
package uk.co.telvovan.doodlr.view.grid_picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.telvovan.doodlr.R;

public class GridItemDisplay extends RelativeLayout
{
	private ImageView bgView;
	private ImageView imageView;
	private ImageView selectionView;
	private TextView text;
	private boolean selected;
	private Drawable imageDrawable;
	private int displayIndex;
	private int dataIndex;
	
	private int containerW;
	private int containerH;
	private boolean isBlankItem;

	/**
	 * The debug label is created in init() only when this is true, and update() writes to it only
	 * under the same test.
	 */
	private static boolean DISPLAY_DEBUG = false;
	
	
	public GridItemDisplay (Context context, AttributeSet attrs, int defStyle, int displayIndex,
			int containerW, int containerH)
	{
		super(context, attrs, defStyle);

		init(displayIndex, containerW, containerH);

	}

	public GridItemDisplay (Context context, AttributeSet attrs, int displayIndex,
			int containerW, int containerH)
	{
		super(context, attrs);

		init(displayIndex, containerW, containerH);
	}

	public GridItemDisplay (Context context, int displayIndex,
			int containerW, int containerH)
	{
		super(context);

		init(displayIndex, containerW, containerH);
	}
	
	/**
	 * All three constructors funnel here; children are added back to front, so the selection
	 * overlay is drawn above the image, which is drawn above the background.
	 */
	protected void init (int displayIndex,
			int containerW, int containerH)
	{

		this.containerW = containerW;
		this.containerH = containerH;
		this.displayIndex = displayIndex;

		bgView = new ImageView(getContext());
		bgView.setLayoutParams(
				new AbsListView.LayoutParams(containerW, containerH));
		// The background and image are inset by one pixel at top and left, while the overlay has
		// no padding.
		bgView.setPadding(1, 1, 0, 0);
		bgView.setImageResource(R.drawable.asset_background);
		addView(bgView);

		
		imageView = new ImageView(getContext());
		imageView.setLayoutParams(
				new AbsListView.LayoutParams(containerW, containerH));
		imageView.setPadding(1, 1, 0, 0);
		addView(imageView);

		selectionView = new ImageView(getContext());
		selectionView.setLayoutParams(
				new AbsListView.LayoutParams(containerW, containerH));
		selectionView.setPadding(0, 0, 0, 0);
		selectionView.setImageResource(R.drawable.asset_selected);
		addView(selectionView);

		if (DISPLAY_DEBUG == true)
		{
			text = new TextView(getContext());
			addView(text);
		}

		// A fresh cell is unselected, not blank and has no image, but the overlay stays visible
		// until the first update().
		restoreDefaults();
	}

	public int getDisplayIndex()
	{
		return displayIndex;
	}
	
	public void restoreDefaults()
	{
		imageDrawable = null;
		selected = false;
		isBlankItem = false;
	}

	public void update()
	{

		// A blank cell hides itself as a whole yet keeps its space in the layout, since INVISIBLE
		// rather than GONE is used.
		if (isBlankItem == true)
		{
			this.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.setVisibility(View.VISIBLE);

			if (selected == true)
			{
				selectionView.setVisibility(View.VISIBLE);
			}
			else
			{
				selectionView.setVisibility(View.INVISIBLE);
			}

			if (DISPLAY_DEBUG == true)
			{
				text.setText("V:"+displayIndex+"DI "+dataIndex);
			}

			imageView.setImageDrawable(imageDrawable);
		}
	}

	public int getDataIndex()
	{
		return dataIndex;
	}

	public void setDataIndex(int dataIndex)
	{
		this.dataIndex = dataIndex;
	}

	public void setImageDrawable(Drawable drawable)
	{
		this.imageDrawable = drawable;
	}

	/**
	 * Stores the flag for update() without calling the View superclass, so the view's own selected
	 * state is not changed here.
	 */
	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}


	/**
	 * Clears the image and marks the cell blank until restoreDefaults() is called.
	 */
	public void setBlankItem()
	{
		setImageDrawable(null);
		isBlankItem = true;
	}
}
