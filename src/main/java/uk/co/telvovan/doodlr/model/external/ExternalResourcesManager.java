/*
 * Turns editor requests for a gallery image, a camera photo, a wallpaper or a dialog into events
 * sent through the inherited dispatchEvent, and handles the gallery result by dropping the chosen
 * bitmap into the document and closing the popup. A dialog can also be shown after a short delay,
 * with the chosen type held in a field until a posted Runnable fires. The project lifecycle hooks
 * are empty, because the class keeps no per-project state.
 */
package uk.co.telvovan.doodlr.model.external;

import android.content.Context;
import android.os.Handler;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;

/**
 * The External Resource Manager - dispatches requests for gallery images, photos, wallpapers and dialogs
 */
public class ExternalResourcesManager extends AbstractManager implements IGCDManager {

	/**
	 * Set by showDelayedDialog and read when the posted Runnable runs; a second call within the
	 * delay overwrites it, so both pending runs show the later type.
	 */
	protected EditConstants.DialogTypes delayedDialogToShow;
	private Handler delayedDialogHandler;

	@Override
	public void initWithApplication( Context appContext ) {}
	@Override
	public void prepareForNewProject() {}
	@Override
	public void loadNewProject( ProjectDefinition projectDefinition ) {}
	@Override
	public void newProjectReady() {}

	public void selectImageFromGallery() {
		QuickLog.debug(this,"selectImageFromGallery");
		// No payload is sent; only SHOW_DIALOG carries one, the dialog type.
		dispatchEvent(ExternalResourcesEvent.EventType.SELECT_IMAGE_FROM_GALLERY, null);
	}
	public void userSelectedImageFromPhone(String path) {
		// The bitmap is dropped first and the popup closed afterwards, so the picker stays open
		// until the image has been passed to the document manager.
		GreetingCardAppState.getInstance().getDocumentManager().dropBitmap(path,null);
		GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
		QuickLog.debug(this,"Dropped bitmap : " + path);
	}
	public void showDialog( EditConstants.DialogTypes dialogType ) {
		dispatchEvent(ExternalResourcesEvent.EventType.SHOW_DIALOG, dialogType);
	}
	public void selectImageFromCamera() {
		dispatchEvent(ExternalResourcesEvent.EventType.TAKE_PHOTO, null);
	}
	public void chooseWallpaper() {dispatchEvent(ExternalResourcesEvent.EventType.CHOOSE_WALLPAPER, null); }

	public void showDelayedDialog( EditConstants.DialogTypes dialogType ) {
		delayedDialogToShow = dialogType;
		// A Handler built with no arguments binds to the calling thread's Looper, so this must be
		// called on a thread that has one, such as the UI thread.
		delayedDialogHandler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				displayDelayedDialog();

			}
		};
		// Runs the dialog 200 ms later on that same thread rather than immediately.
		delayedDialogHandler.postDelayed(r,200);
	}

	public void displayDelayedDialog() {
		GreetingCardAppState.getInstance().getExternalResourcesManager().showDialog(delayedDialogToShow);
	}
}
