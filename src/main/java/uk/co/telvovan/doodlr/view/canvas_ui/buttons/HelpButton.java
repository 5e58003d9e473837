/*
 * Makes a vector button that turns the app-wide help mode on and off and shows that mode as its
 * selected state. A press only asks the help manager to toggle. The selected flag is read back
 * from the manager once at init and again whenever the manager dispatches a help-mode toggle
 * update, so the button's look follows the manager rather than the press itself.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.buttons;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.events.HelpEvent;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewChild;

public class HelpButton extends UiVectorButton {
	public HelpButton(String assetId, EditConstants.UiButtonTypes buttonType, Object buttonId, EditConstants.ButtonDisplayType buttonIconType, CanvasViewChild canvasViewChild) {
		super(assetId, buttonType, buttonId, buttonIconType, canvasViewChild);
	}

	public HelpButton(EditConstants.UiButtonTypes buttonType, Object buttonId, EditConstants.ButtonDisplayType buttonIconType, CanvasViewChild canvasViewChild) {
		super(buttonType, buttonId, buttonIconType, canvasViewChild);
	}

	@Override
	protected void init() {
		super.init();

		setText("HELP");

		GreetingCardAppState.getInstance().getHelpManager().addEventListener(new OnEventListener() {
			@Override
			public void onEvent(EventDispatcher evtDispatcher, Event event) {
				switch ((HelpEvent.EventType) event.eventType) {
					case HELP_MODE_TOGGLE_UPDATE:
						updateHelpButtonState();
						break;
					default:
						break;
				}
			}
		});

		// The listener only reacts to later updates, so the state is synced once here to match the
		// mode at creation.
		updateHelpButtonState();
	}

	private void updateHelpButtonState() {
		setSelected(GreetingCardAppState.getInstance().getHelpManager().isHelpModeOn());
	}

	@Override
	protected void onButtonPressed() {
		super.onButtonPressed();
		GreetingCardAppState.getInstance().getHelpManager().toggleHelpModeOn();
	}
}
