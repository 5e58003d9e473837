/*
 * Builds the settings used to open a document: a static factory fills in defaults, then overrides
 * some of them for the given document type. Callers read the public fields directly.
 */
package uk.co.telvovan.doodlr.constants;

import uk.co.telvovan.doodlr.model.page.documents.DocumentModel;
import uk.co.telvovan.doodlr.model.ui.HelpManager;

public class ProjectDefinition {

	public EditConstants.DocumentTypes documentType;
	public DocumentModel documentToLoad;
	public boolean needsNewIdentity;
	public EditConstants.EditMode editMode;
	
	public boolean showHelpAtStart;
	public HelpManager.HelpAnchors helpAnchorToShow;
	
	/**
	 * documentType must not be null, or the switch throws NullPointerException. For example,
	 * SAVED_CARD keeps full edit mode and the introduction anchor but sets needsNewIdentity and
	 * showHelpAtStart to false, while TEMPLATE_CARD switches to template edit mode with help
	 * hidden.
	 */
	public static ProjectDefinition getProjectDefintion(EditConstants.DocumentTypes documentType, DocumentModel dToLoad) {
		
		ProjectDefinition returnPD = new ProjectDefinition();
		returnPD.documentType = documentType;
		returnPD.documentToLoad = dToLoad;
		returnPD.needsNewIdentity = true;
		returnPD.editMode = EditConstants.EditMode.FULL_EDIT_MODE;
		returnPD.showHelpAtStart = true;
		returnPD.helpAnchorToShow = HelpManager.HelpAnchors.INTRODUCTION;
		
		switch (documentType) {
		
			case TEMPLATE_CARD:
				returnPD.helpAnchorToShow = HelpManager.HelpAnchors.CUSTOMISING_READY_MADE_CARD;
				returnPD.editMode = EditConstants.EditMode.TEMPLATE_EDIT_MODE;
				returnPD.showHelpAtStart = false;
				break;
			case DRAW_ON_PHOTO:
				returnPD.helpAnchorToShow = HelpManager.HelpAnchors.DRAW_ON_TOP_OF_PHOTO;
				break;
			case POSTCARD:
				returnPD.helpAnchorToShow = HelpManager.HelpAnchors.CREATE_AN_E_POSTCARD;
				break;
			case BLANK_CARD:
				returnPD.showHelpAtStart = false;
				break;
			case SAVED_CARD:
				returnPD.needsNewIdentity = false;
				returnPD.showHelpAtStart = false;
				break;
		}
		
		return returnPD;
	}
}
