/*
 * Button group that adds nothing to AbstractButtonGroup; it only passes the toolbar view to its
 * constructor.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.button_groups;

import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;

public class ModalButtonGroup extends AbstractButtonGroup{

	
	public ModalButtonGroup(ToolBarView uiView) {
		super(uiView);
	}

}
