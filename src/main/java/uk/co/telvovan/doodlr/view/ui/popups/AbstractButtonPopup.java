/*
 * Base for popups whose content is a set of buttons. On each activation the subclass's initButtons
 * fills a fresh buttons list, and every listed button is wired to this popup's onClick and faded
 * in with a staggered delay. Deactivation unhooks the listeners and drops the list, so initButtons
 * must add its buttons again on every activation.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * 
 * AbstractButtonPopup is a derivation of {@link AbstractPopup} which assumes that the popup will display buttons 
 * of some kind. 
 * 
 *
 */
public abstract class AbstractButtonPopup extends AbstractPopup implements View.OnClickListener{

	protected ArrayList<Button> buttons;
	
	public AbstractButtonPopup(EditConstants.ScreenState[] popupType, int viewResId, PopupDisplay popupHandler) {
		super(popupType, viewResId, popupHandler);				
	}

	abstract protected void initButtons();
	@Override
	abstract public void onClick(View view);
	
	protected void removeButton(Button buttonToRemove){
		buttons.remove(buttonToRemove);
	}
	
	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#activateView(uk.co.telvovan.doodlr.constants.EditConstants.ScreenState)
	 */
	@Override
	void activateView(EditConstants.ScreenState activeScreenType) {

		buttons = new ArrayList<Button>();
		
		// AbstractPopup calls createAndAddView before activateView, so the inflated view already
		// exists when subclasses look up their buttons here.
		initButtons();
		
		// Each button starts 150 ms after the one before it: the first at 300, the second at 450,
		// the third at 600.
		int offset = 300;		
		for(Button button : buttons){
			
			button.setOnClickListener(this);
			
			Animation transition = AnimationUtils.loadAnimation(button.getContext(), R.anim.fade_up);
			transition.setStartOffset(offset);			
	        button.startAnimation(transition);
			
	        offset += 150;			
		}
		
	    
	}
	
	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#deActivateView()
	 */
	@Override
	void deActivateView() {
		for(Button button : buttons){
			button.setOnClickListener(null);
		}
		// The empty list replaces the old one so that a repeated deActivateView loops over
		// nothing.
		buttons = new ArrayList<Button>();
	}

	
}
