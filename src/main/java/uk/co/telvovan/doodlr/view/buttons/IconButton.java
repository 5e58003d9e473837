/*
 * A Button subclass that draws itself through a UiButtonBgDrawable background (icon, optional
 * triangle and swatch), mirrors touch presses onto that drawable and runs an app-level action when
 * clicked. Both the code-built and XML-inflated constructors fill the icon, triangle and swatch
 * fields before calling init, which builds the drawable from them. The button starts disabled and
 * is enabled only by setButtonActionType, after which onClick dispatches the chosen action. When
 * built with HelpManager.SHOW_CURRENT_IMAGE as its icon, it listens to UI and colour state events
 * and redraws its icon from the currently selected image asset.
 */
package uk.co.telvovan.doodlr.view.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;
import uk.co.telvovan.doodlr.model.asset.BitmapAsset;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;
import uk.co.telvovan.doodlr.model.ui.HelpManager;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.model.ui.events.ColourEvent;
import uk.co.telvovan.doodlr.model.ui.events.UiEvent;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiButtonBgDrawable;

public class IconButton extends Button implements View.OnClickListener 
{
	/**
	 * Replaced with a fresh drawable on every init call; icon, pressed flag, triangle, style and
	 * alignment all live on it.
	 */
	protected UiButtonBgDrawable buttonBg;
	protected String buttonIcon;
	protected boolean showTriangle;
	protected boolean showSwatch;
	protected boolean flipIconH;
	protected boolean flipIconV;
	/**
	 * Stays null until setButtonActionType runs, and onClick ignores clicks while it is null.
	 */
	protected Buttons.IconButtonActionTypes buttonActionType;

	public IconButton(Context context, String buttonIcon, boolean showTriangle,
			boolean showSwatch)
	{
		super(context);
		this.buttonIcon = buttonIcon;
		this.showTriangle = showTriangle;
		this.showSwatch = showSwatch;
		init();

		// This is a reference comparison, so live image tracking is switched on only when the very
		// same String object is passed in.
		if (buttonIcon == HelpManager.SHOW_CURRENT_IMAGE)
		{
			// Each such button adds its own listeners to the shared app state, so the icon follows
			// selection changes for every instance.
			GreetingCardAppState.getInstance().getUiState()
					.addEventListener(new OnEventListener()
					{
						/**
						 * @see uk.co.telvovan.doodlr.helpers.events.OnEventListener#onEvent(uk.co.telvovan.doodlr.helpers.events.EventDispatcher,
						 *      uk.co.telvovan.doodlr.helpers.events.Event)
						 */
						@Override
						public void onEvent(EventDispatcher evtDispatcher,
								Event event)
						{
							switch (((UiEvent.EventType) event.eventType))
							{
								case NEW_UI_PICTURE_SELECTION:
									updateCurrentImage();
									break;

								case NEW_SELECTION_ON_PAGE:
										// A page selection refreshes the icon only while the
										// current tool is the context-modifier selection tool.
										if (GreetingCardAppState.getInstance()
												.getUiState()
												.getCurrentToolDescription().toolAction == EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS)
										{
											updateCurrentImage();
										}
									break;
							}
						}
					});
			// A colour change also refreshes the icon, so a tintable SVG is redrawn with the new
			// context colour.
			GreetingCardAppState.getInstance().getColourState()
					.addEventListener(new OnEventListener()
					{
						/**
						 * @see uk.co.telvovan.doodlr.helpers.events.OnEventListener#onEvent(uk.co.telvovan.doodlr.helpers.events.EventDispatcher,
						 *      uk.co.telvovan.doodlr.helpers.events.Event)
						 */
						@Override
						public void onEvent(EventDispatcher evtDispatcher,
								Event event)
						{
							switch (((ColourEvent.EventType) event.eventType))
							{
								case NEW_COLOUR_SELECTION:
									updateCurrentImage();
									break;
							}
						}
					});
		}
	}
	
	/**
	 * Update the current image when the user selects something else
	 */
	private void updateCurrentImage()
	{
		// A null id or an unknown asset leaves the current icon unchanged, and so does any asset
		// type other than SVG or BITMAP.
		String assetId = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentContextSelectedImageAssetId();
		if (assetId != null)
		{
			AbstractAsset asset = GreetingCardAppState.getInstance()
					.getGcAssetManager()
					.getImageAssetByAssetId(assetId);
			if (asset != null)
			{
				switch (asset.getAssetType())
				{
				case SVG:
					SvgAsset svgAsset = (SvgAsset) asset;
					// The tint colour is passed every time, but the asset's own isTintable flag
					// decides whether the tint is applied.
					buttonBg.setIconAsSvg(svgAsset, false, svgAsset.isTintable(), GreetingCardAppState.getInstance().getColourState().getCurrentContextColour());
					break;
					
				case BITMAP:
					BitmapAsset bitmapAsset = (BitmapAsset)asset;
					buttonBg.setIconAsBitmap(bitmapAsset);
					break;
				}
			}
		}
	}	

	/**
	 * Constructor used when XML layout is inflated
	 * 
	 * @param context
	 * @param attrs
	 */
	public IconButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The XML constructors read their settings from attributes and never register the
		// current-image listeners.
		initWithAttributes(attrs);
	}

	/**
	 * Constructor used when XML layout is inflated
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public IconButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initWithAttributes(attrs);
	}

	/**
	 * Work out the resources the user wants
	 * 
	 * @param attrs
	 */
	protected void initWithAttributes(AttributeSet attrs)
	{
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.ToolIconButton);
		// A missing icon attribute gives null, and init then skips the icon.
		this.buttonIcon = ta.getString(R.styleable.ToolIconButton_buttonIcon);
		this.showTriangle = ta.getBoolean(R.styleable.ToolIconButton_showTriangle, false);
		this.showSwatch = ta.getBoolean(R.styleable.ToolIconButton_showSwatch, false);
		// The TypedArray is recycled before init, because every value it needs has already been
		// copied into fields.
		ta.recycle();
		init();
	}

	/**
	 * Item initialisation
	 */
	protected void init()
	{
		// set the background
		buttonBg = new UiButtonBgDrawable();
		buttonBg.setIconFlipH(flipIconH);
		buttonBg.setIconFlipV(flipIconV);
		setBackgroundDrawable(buttonBg);

		// A null or empty icon id skips the icon, leaving only the background, triangle and
		// swatch.
		if (buttonIcon != null && buttonIcon.length() > 0)
		{
			buttonBg.setIconAsSvg(GreetingCardAppState.getInstance()
					.getGcAssetManager().getSvgAssetByAssetId(buttonIcon),
					true, false, 0);
		}
		buttonBg.setAlignStyle(UiButtonBgDrawable.AlignStyle.LEFT_MIDDLE);
		// The triangle flag is written straight onto the drawable's field.
		buttonBg.isTriangleVisible = showTriangle;
		if (showSwatch)
		{
			// The swatch starts out red.
			buttonBg.setIconAsSwatch(Color.RED);
		}

		// set the min size of the button
		setMinWidth(GreetingCardAppState.getInstance()
				.getUiLayoutProperties().getStandardToolButtonSizePx());
		setMinHeight(GreetingCardAppState.getInstance()
				.getUiLayoutProperties().getStandardToolButtonSizePx());
		setMaxHeight(GreetingCardAppState.getInstance()
				.getUiLayoutProperties().getStandardToolButtonSizePx());
		
		setOnClickListener(this);
		// Disabled until an action type is assigned.
		setEnabled(false);
	}
	
	public Buttons.IconButtonActionTypes getButtonActionType()
	{
		return (buttonActionType);
	}
	
	public void setButtonStyleId(ButtonStyle.ButtonStyleId id)
	{
		buttonBg.setButtonStyleId(id);
	}

	/**
	 * Set the action type for this button
	 * 
	 * @param type
	 */
	public void setButtonActionType(Buttons.IconButtonActionTypes type)
	{
		setEnabled(true);
		this.buttonActionType = type;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While disabled, the pressed flag is left alone, so the drawable never shows a press.
		if (!isEnabled())
		{
			return (super.onTouchEvent(event));
		}
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The drawable draws from this flag, so invalidate is needed for the press to
				// show.
				buttonBg.isPressed = true;
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				buttonBg.isPressed = false;
				invalidate();
				break;
		}
		// Passing the event on lets the base Button detect the click and call onClick.
		return (super.onTouchEvent(event));
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		if (!isEnabled() || this.getButtonActionType() == null) return;
		
		switch(this.getButtonActionType())
		{
			// CLOSE_HELP is the only action handled here; any other action type does nothing.
			case CLOSE_HELP:
				GreetingCardAppState.getInstance().getHelpManager().closeCurrentPanel();
				break;
		}
	}
}
