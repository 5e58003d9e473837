/*
 * Green "Next" special button; pressing it runs the base press handling and then sets the UI
 * state's current popup to the choose-send screen.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.buttons;

import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewChild;

/**
 * Class FinishButton
 *
 * Button which opens the send popup when pressed
 */
public class FinishButton extends UiVectorButton{
	
	public FinishButton(CanvasViewChild canvasViewChild){
		super( Assets.SvgIds.button_icon_forward.toString(), EditConstants.UiButtonTypes.SPECIAL_BUTTON, EditConstants.SpecialButtons.FINSIHED_BUTTON, EditConstants.ButtonDisplayType.FIXED_SYMBOL, canvasViewChild);
		
	}
	
	/**
	 * After the base setup, sets the label, the green style and left-middle alignment.
	 */
	@Override
	protected void init(){
		super.init();
		this.setText("Next");
		this.setButtonStyleId(ButtonStyle.ButtonStyleId.GREEN);
		this.setAlignStyle(UiButtonBgDrawable.AlignStyle.LEFT_MIDDLE);
	}
	
	/**
	 * super runs first, so the base press handling happens before the popup type changes.
	 */
	@Override
	protected void onButtonPressed() {
		super.onButtonPressed();
		GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.CHOOSE_SEND);
	}
}
