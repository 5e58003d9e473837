package uk.co.telvovan.doodlr.view.ui.popups;

import android.view.ViewGroup;

import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * CreateNewPopup defines a subclass of {@link AbstractPopup} which encapsulates the ui and logic
 * for the create new menu. It displays a load of buttons giving the user various menu choices
 * for what to do next.
 * 
 *
 */
public class CreateNewPopup extends AbstractPopup{
	
	protected ButtonGroup optionsMenu;
	
	public CreateNewPopup(
			EditConstants.ScreenState[] popupType,
			int viewResId,
			PopupDisplay popupHandler) {
		super(popupType, viewResId, popupHandler);		
	}

	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#createAndAddView(android.view.ViewGroup, uk.co.telvovan.doodlr.constants.EditConstants.ScreenState)
	 */
	@Override
	protected void createAndAddView(ViewGroup parentView,
			EditConstants.ScreenState activeScreenType) {		
		
		// This uses the handler's parent view rather than parentView. requestTransitionOn passes
		// that same view, so they match.
		optionsMenu = new ButtonGroup(popupHandler.getParentView(), true);
		
		// The base class does not add the view to the parent here, unlike the default
		// createAndAddView.
		inflatedView = optionsMenu.getView();
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#disposePopup()
	 */
	@Override
	public void disposePopup(){
		// Requires createAndAddView to have run; otherwise optionsMenu is null.
		optionsMenu.removeMenu();
		inflatedView = null;
	}
        
	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#transitionOn()
	 */
	@Override
	protected void transitionOn(){
		// super is not called, so the base fade_up animation and its listener are not used for
		// this popup.
		optionsMenu.animateButtonsOn();
	}

	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#activateView(uk.co.telvovan.doodlr.constants.EditConstants.ScreenState)
	 */
	@SuppressWarnings("static-access")
	@Override
	void activateView(EditConstants.ScreenState activeScreenType) {		
		
		// Every add call must come before commitButtons at the end of this method.
		optionsMenu.addOptionButton(Buttons.Types.LOAD_TEMPLATE, ButtonStyle.ButtonStyleId.GREEN);
		optionsMenu.addOptionButton(Buttons.Types.DRAW_ON_PHOTOS);
		optionsMenu.addOptionButton(Buttons.Types.CREATE_POST_CARD);
		optionsMenu.addOptionButton(Buttons.Types.CREATE_BLANK_CARD);
		
		// Loading a user card is offered only when storage is readable and writable and at least
		// one user document exists.
		if(GreetingCardAppState.getInstance().getLibraryManager().isCanReadAndWriteToSdCard() 
				&& GreetingCardAppState.getInstance().getLibraryManager().getNumUserDocs() > 0){
			optionsMenu.addOptionButton(Buttons.Types.LOAD_USER_CARD);
		}
		
		//only show return button when there is a page to return to
		if(GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage() != null){
			optionsMenu.addReturnButton(Buttons.Types.BACK_TO_EDITOR);
		}
		optionsMenu.commitButtons();
		
	}

	@Override
	void deActivateView() {}

	
}
