/*
 * Adds nothing to AbstractButtonGroup; the constructor just forwards the toolbar view to the base
 * class.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.button_groups;

import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;

public class SpecialButtonGroup extends AbstractButtonGroup{

	public SpecialButtonGroup(ToolBarView uiView) {
		super(uiView);
	}

}
