/*
 * Builds a vertical menu of IconTextButtons inside a given ViewGroup and animates it onto the
 * screen. Callers first queue buttons with addOptionButton and addReturnButton, then call
 * commitButtons, which creates the containers, lays the buttons out and starts the animations.
 * Option buttons sit in a scrolling area, while return buttons sit in a separate strip below it
 * that does not scroll. The option strip slides in first; this class listens for its end and only
 * then reveals and slides in the return strip. removeMenu detaches the menu and drops the parent
 * reference, so the group cannot be reused after it.
 */
package uk.co.telvovan.doodlr.view.buttons;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.LayoutConstants;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;

/**
 * ButtonGroup
 * Manages and commits a set of buttons to display on a LinearLayout
 */

public class ButtonGroup implements Animation.AnimationListener  {

	/**
	 * Outer vertical layout added to viewContainer. It stays null until commitButtons, and it is
	 * what getView returns.
	 */
	protected LinearLayout buttonContainer;
	protected MaskedLinearLayout optionsButtonContainer;
	protected MaskedLinearLayout returnButtonContainer;
	protected ScrollView scrollView;
    protected int optionButtonsCount;
    protected ViewGroup viewContainer;
    protected boolean fullScreen;
    /**
     * Filled by the add methods and read when commitButtons runs, so buttons added after
     * committing are not laid out by this class.
     */
    protected ArrayList<IconTextButton> optionsButtons;
    protected ArrayList<IconTextButton> returnButtons;
    /**
     * Every button in the order it was added, option and return buttons together.
     */
    protected ArrayList<IconTextButton> allButtons;
    protected boolean containerIsOptionsPopup;
	
	public ButtonGroup(ViewGroup viewContainer, boolean fullScreen) {
	    //children define the drawing area
	    this.viewContainer = viewContainer;
	    this.fullScreen = fullScreen; 
	    
	    //create the ArrayLists
	    init();
	}

	protected void init() {
		optionsButtons = new ArrayList<IconTextButton>();
		returnButtons = new ArrayList<IconTextButton>();
		allButtons = new ArrayList<IconTextButton>();
		optionButtonsCount = 0;				
	}
	
	public void removeMenu() {
	    viewContainer.removeView(buttonContainer);
	    // After this, the add methods and getButtonTitle would dereference null, so the group must
	    // not be used again.
	    viewContainer = null;
	}
	
	// create container for some amount of buttons and for the content which is inside the control (scroll view)
	protected void createContainersForButtons() {
		// Builds buttonContainer holding scrollView (which holds optionsButtonContainer), followed
		// by returnButtonContainer after the scroll view.
		buttonContainer = new LinearLayout(viewContainer.getContext());
	    buttonContainer.setOrientation(LinearLayout.VERTICAL);
		
	    if (fullScreen) {
			// In full-screen mode the parent gets FrameLayout params centred vertically, so
			// viewContainer is expected to be a FrameLayout there. Otherwise LinearLayout params
			// are used and the content is centred inside buttonContainer.
			FrameLayout.LayoutParams bcFlLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bcFlLayout.gravity = Gravity.CENTER_VERTICAL;
		    viewContainer.addView(buttonContainer, bcFlLayout);
	    }
	    else {
	    	buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
		    
	        LinearLayout.LayoutParams bcLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);

		    viewContainer.addView(buttonContainer, bcLayout);
	    }
		
	    scrollView = new ScrollView(viewContainer.getContext());
	    LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
	    // Weight 1 lets the scroll view take the leftover height, keeping the return strip below
	    // it in view.
	    scrollLayout.weight = 1;
	    buttonContainer.addView(scrollView, scrollLayout);
	    
		// Each inner container is made only when its list has buttons. The later code that touches
		// them checks the same sizes or loops over the same lists, so an empty list never reaches
		// a null container.
		if (optionsButtons.size() > 0) {
		    optionsButtonContainer = new MaskedLinearLayout(viewContainer.getContext());
		    optionsButtonContainer.setOrientation(LinearLayout.VERTICAL);
	
		    LinearLayout.LayoutParams obLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
		    		LinearLayout.LayoutParams.WRAP_CONTENT);
		    
		    scrollView.addView(optionsButtonContainer, obLayout);		    
		}

		if (returnButtons.size() > 0) {
		    returnButtonContainer = new MaskedLinearLayout(viewContainer.getContext());
		    returnButtonContainer.setOrientation(LinearLayout.VERTICAL);
		    LinearLayout.LayoutParams rbLayout =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		    		LinearLayout.LayoutParams.WRAP_CONTENT);
		    buttonContainer.addView(returnButtonContainer, rbLayout);
		}

	}
	
	public void commitButtons() {
	    createContainersForButtons();
	    
	    for (int i=0; i < optionsButtons.size(); i++) {
	    	IconTextButton optionsButton = optionsButtons.get(i);
	    	
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.FILL_PARENT,
		            LinearLayout.LayoutParams.WRAP_CONTENT);
		    layoutParams.bottomMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		    layoutParams.leftMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		    layoutParams.rightMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		    // Only the first option gets a top margin. The others rely on the bottom margin of the
		    // one above, so each gap is one padding wide, not two.
		    if (i==0) 
		   		layoutParams.topMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		   	
		    optionsButtonContainer.addView(optionsButton, layoutParams);
		}
	    
	    for (int i=0; i < returnButtons.size(); i++) {
		    IconTextButton returnButton = returnButtons.get(i);
		    
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.FILL_PARENT,
		            LinearLayout.LayoutParams.WRAP_CONTENT);
		    // Return buttons get no top margin, so the first one sits directly under the scroll
		    // area.
		    layoutParams.leftMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		    layoutParams.rightMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		    layoutParams.bottomMargin = DrawingHelper.dipsToPixelsInt(viewContainer.getResources(), LayoutConstants.TEXT_AND_ICON_BUTTON_PADDING_DIPS);
		    
		    returnButtonContainer.addView(returnButton, layoutParams);
		}
	    
	    // Runs after all buttons are attached, so the animated containers are complete when they
	    // move.
	    beginAnimation();
	}
	
	protected void beginAnimation() {		
		if (returnButtons.size() > 0) {
			// Hidden first so the return strip does not appear until the option slide has
			// finished.
			returnButtonContainer.setVisibility(View.INVISIBLE);   //hide till the options have animated
		}
		
		if (optionsButtons.size() > 0) {
    		Animation animation =  AnimationUtils.loadAnimation(viewContainer.getContext(), R.anim.slide_from_up_to_position); 
    	    animation.setAnimationListener(this);
    		optionsButtonContainer.startAnimation(animation);		
		} else {
			// With no options there is nothing to wait for, so the return strip is shown at once.
			// The null argument is never read.
			onAnimationEnd(null);			
		}
	}
	    
    @Override
	public void onAnimationEnd(Animation animation) {
    	// Only the options animation has this listener, so this runs once per commit and never for
    	// the return slide itself.
    	if (returnButtons.size() > 0) {
    		returnButtonContainer.setVisibility(View.VISIBLE);
    		
    		Animation slideDownAnimation =  AnimationUtils.loadAnimation(viewContainer.getContext(), R.anim.slide_from_down_to_position);
    		returnButtonContainer.startAnimation(slideDownAnimation);	 
    	}		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	public void addOptionButton(Buttons.Types buttonType, ButtonStyle.ButtonStyleId buttonStyleId) {
    	// The title comes from string resources via getButtonTitle, so every button type needs a
    	// matching resource.
    	IconTextButton newButton = new IconTextButton(viewContainer.getContext(), buttonType, getButtonTitle(buttonType), buttonStyleId);
    	optionsButtons.add(newButton);
    	allButtons.add(newButton);
	}
	
	//default button style for inner buttons
	public void addOptionButton(Buttons.Types buttonType) {
	   addOptionButton(buttonType, ButtonStyle.ButtonStyleId.PLAIN);
	}
		
	public void addReturnButton(Buttons.Types buttonType) {
		addReturnButton(buttonType, ButtonStyle.ButtonStyleId.YELLOW);
	}
	
	public void addReturnButton(Buttons.Types buttonType, ButtonStyle.ButtonStyleId buttonStyle) {
    	IconTextButton newButton = new IconTextButton(viewContainer.getContext(), buttonType, getButtonTitle(buttonType), buttonStyle);        	
    	returnButtons.add(newButton);
    	allButtons.add(newButton);
	}
	
	public String getButtonTitle(Buttons.Types buttonType) {
		int stringResourceId = viewContainer.getResources().getIdentifier(
				buttonType.name().toLowerCase(Locale.ROOT), "string", viewContainer.getContext().getPackageName());
		
		return viewContainer.getContext().getString(stringResourceId);
	}
	
	public void animateButtonsOn() {
		for (IconTextButton btn : allButtons) {

		}
	}
	
	public LinearLayout getView() {
		return buttonContainer;
	}
	
}
