/*
 * Supplies the grid picker with a list of document folders and acts on the user's choice. Folders
 * are added one by one, updateDocumentList loads each folder's documents, and a current folder
 * index picks the folder being shown. When the picker reports a selection, the document at that
 * index is loaded again from the current folder, and the picker's active screen state decides
 * whether it becomes a background, is opened or deleted, or starts a new project from a template.
 */
package uk.co.telvovan.doodlr.model.page.documents;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.tracking.TrackingManager;
import uk.co.telvovan.doodlr.view.grid_picker.GridPicker;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerDataSource;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

public class DocumentFolderContainer implements IGridPickerDataSource {
	private ArrayList<DocumentFolder> documentFolders;
	private EditConstants.ScreenState associatedScreenState;
	/**
	 * Starts at 0, so getCurrentFolder throws IndexOutOfBoundsException until at least one folder
	 * has been added; setCurrentFolderIndex does not range-check.
	 */
	private int currentIndex;


	public DocumentFolderContainer(EditConstants.ScreenState associatedScreenState) {
		this.associatedScreenState = associatedScreenState;

		documentFolders = new ArrayList<DocumentFolder>();
		currentIndex = 0;
	}


	/**
	 * Must run before getItem is used, for example by the grid picker.
	 */
	public void updateDocumentList() {
		for ( DocumentFolder documentFolder : documentFolders ) {
			// Each folder replaces its own list, so calling this again refreshes every folder.
			documentFolder.loadAllDocumentsInFolder();
		}
	}


	public void addDocumentFolder( DocumentFolder folderToAdd ) {
		documentFolders.add(folderToAdd);
	}

	// IGridPickerDataSource

	@Override
	public int getItemFolderCount() {
		return documentFolders.size();
	}

	@Override
	public IGridPickerItemFolder getItemFolder(int index) {
		return documentFolders.get(index);
	}

	@Override
	public IGridPickerItemFolder getCurrentFolder() {
		return documentFolders.get(currentIndex);
	}


	@Override
	public int getCurrentFolderIndex() {
		return currentIndex;
	}

	@Override
	public void setCurrentFolderIndex(int index) {
		currentIndex = index;
	}

	@Override
	public int getCurrentSelectionInCurrentFolder() {
		// The selection is acted on at once in setCurrentSelectionInCurrentFolder and never
		// stored, so -1 is returned whatever was picked.
		return -1;
	}

	@Override
	public void setCurrentSelectionInCurrentFolder(GridPicker gridPicker, int index) {
		// This is the part which triggers something - we need to know which screen is active as well as the item selected
		switch( gridPicker.getActiveScreenState() ) {

			// The branch is chosen by the picker's active screen state, not by
			// associatedScreenState. The cast is needed because getCurrentFolder returns the
			// interface, while loadDocumentByIndex exists only on DocumentFolder.
			case PICK_BACKGROUND:
				DocumentModel backgroundDocument = ((DocumentFolder)getCurrentFolder()).loadDocumentByIndex(index);
				GreetingCardAppState.getInstance().getDocumentManager().applyBackgroundToCurrentDocument(backgroundDocument);
			break;

			case SAVED_DOCS_MENU:
				DocumentModel userDocument = ((DocumentFolder)getCurrentFolder()).loadDocumentByIndex(index);
				// Opening a saved document starts a new project with it as a SAVED_CARD.
				GreetingCardAppState.getInstance().startNewProject(ProjectDefinition.getProjectDefintion(EditConstants.DocumentTypes.SAVED_CARD, userDocument));
			break;

			case DELETE_DOCS_MENU:
				DocumentModel deleteDocument = ((DocumentFolder)getCurrentFolder()).loadDocumentByIndex(index);
				// Deletion is not done here; the document manager asks the user first.
				GreetingCardAppState.getInstance().getDocumentManager().promptDelete(deleteDocument);
			break;

			case TEMPLATE_DOCS_MENU:
				DocumentModel templateDocument = ((DocumentFolder)getCurrentFolder()).loadDocumentByIndex(index);
				// The template's file name and its index in the folder are tracked before the
				// project starts, so the event is sent even if starting the project later fails.
				GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_READY_MADE_CARD_SELECT, templateDocument.getOriginalFilename(),index);
				GreetingCardAppState.getInstance().startNewProject(ProjectDefinition.getProjectDefintion(EditConstants.DocumentTypes.TEMPLATE_CARD, templateDocument));
			break;

			default:
			// Any other screen state ignores the selection.
			break;
		}
	}
}
