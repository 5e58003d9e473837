/*
 * Hosts the card design screen: every resume builds a fresh design surface, popup layer and help
 * layer inside the main frame, and every stop tells the shared GreetingCardAppState singleton that
 * those views are gone. The external resources manager sends events here asking the activity to
 * open the image picker, the camera or the live wallpaper chooser, or to show a dialog. Results
 * come back through onActivityResult, which turns them into file paths and hands them back to the
 * same manager. The camera target URI is kept in imageUri and in the saved state, so a recreated
 * activity can still finish a photo request. Back, menu and, on the emulator, zoom key presses are
 * routed to the shared UI and zoom state.
 */
package uk.co.telvovan.doodlr.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.EditConstants.DialogTypes;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.EnvironmentHelper;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.external.ExternalResourcesEvent;
import uk.co.telvovan.doodlr.view.canvas_ui.DesignSurfaceView;
import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;
import uk.co.telvovan.doodlr.view.help_panel.HelpDisplay;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

public class DesignSurfaceActivity extends Activity implements OnEventListener {

	private FrameLayout mainContainerFL;
	private HelpDisplay helpDisplay;
	private PopupDisplay popupDisplay;
	private DesignSurfaceView designSurfaceView;
	private boolean viewReady;

	/**
	 * Request codes that tie each startActivityForResult call to its branch in onActivityResult,
	 * so the three values must stay distinct.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int TAKE_PHOTO = 2;
	private static final int CHOOSE_WALLPAPER = 3;

	/**
	 * File URI of the file the camera is asked to write into; it is set just before the camera
	 * starts and read again when its result arrives.
	 */
	private Uri imageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuickLog.debug(this, "CORE ACTIVITY : onCreate");
		// A camera result can reach an activity made again while the camera was in front.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getParcelable("imageUri");
		if (designSurfaceView != null)
			designSurfaceView.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		QuickLog.debug(this, "CORE ACTIVITY : onStart");
		// Runs on every start, not only on first creation.
		GreetingCardAppState.getInstance().processApplicationAssets();
		if (designSurfaceView != null)
			designSurfaceView.onResume();

	}

	@Override
	protected void onResume() {
		super.onResume();

		QuickLog.debug(this, "CORE ACTIVITY : onResume");

		// After a pause without a stop the views made on the last resume are still registered
		// with the managers; they are dropped, as onStop would, before the new views are built.
		if (designSurfaceView != null)
			GreetingCardAppState.getInstance().viewsDestroyed();
		// Registers this activity so that onEvent receives the manager's requests for pickers, the
		// camera and dialogs.
		GreetingCardAppState.getInstance().getExternalResourcesManager().addEventListener(this);

		Display display = this.getWindowManager().getDefaultDisplay();
		// Raw pixel size of the default display, stored as the page canvas size before the toolbar
		// is sized below.
		int screenW = display.getWidth();
		int screenH = display.getHeight();
		GreetingCardAppState.getInstance().getUiLayoutProperties().setPageCanvasSize(screenW, screenH);

		ToolBarView.workoutInterfaceSize();

		// Setting the layout again on every resume discards the previous view tree, so the
		// container and every view below are new objects each time.
		setContentView(R.layout.main);
		mainContainerFL = (FrameLayout) findViewById(R.id.mainContainer);

		designSurfaceView = new DesignSurfaceView(this);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		mainContainerFL.addView(designSurfaceView, params);

		popupDisplay = new PopupDisplay(mainContainerFL);
		helpDisplay = new HelpDisplay(mainContainerFL);

		// The managers are told the views exist only after the surface, popup and help layers are
		// attached; the help display is told last.
		GreetingCardAppState.getInstance().viewsReady();
		helpDisplay.viewsReady();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no photo was requested, which onCreate then reads back as null.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onPause() {
		super.onPause();
		QuickLog.debug(this, "CORE ACTIVITY : onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		QuickLog.debug(this, "CORE ACTIVITY : onRestart");
	}

	@Override
	public void onStop() {
		super.onStop();
		QuickLog.debug(this, "CORE ACTIVITY : onStop");
		// Pairs with the rebuild in onResume: stop drops the views, and the next resume creates
		// new ones.
		GreetingCardAppState.getInstance().viewsDestroyed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QuickLog.debug(this, "CORE ACTIVITY : onDestroy");

		// Tracking is ended only on destroy, not on stop, so it keeps running while the activity
		// is only hidden.
		GreetingCardAppState.getInstance().getTrackingManager().killTracking();
	}

	// CALLED FROM THE EXTERNALRESOURCESMANAGER
	@Override
	public void onEvent(EventDispatcher evtDispatcher, Event event) {
		QuickLog.debug(this, "onEvent selectImageFromGallery" + event.eventType);

		// The case labels below are constants of ExternalResourcesEvent.EventType; TAKE_PHOTO and
		// CHOOSE_WALLPAPER there are not this class's int request codes, even though they share
		// the names.
		switch ((ExternalResourcesEvent.EventType) event.eventType) {
			case SELECT_IMAGE_FROM_GALLERY :

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Wraps a GET_CONTENT request for any image type in a chooser; the reply comes
				// back under SELECT_PICTURE.
				startActivityForResult(Intent.createChooser(intent, "Pick photo from your Gallery"), SELECT_PICTURE);

				break;

			case TAKE_PHOTO :

				QuickLog.debug(this, "PHOTOZ TAKE_PHOTO = ");
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// A random UUID gives each photo its own file in the camera files directory, named
				// "<uuid>.jpg", so earlier photos are never overwritten.
				File photo = new File(GreetingCardAppState.getInstance().getLibraryManager().getCameraFilesDirectory(),
						UUID.randomUUID() + ".jpg");

				try {
					if (!photo.exists())
						photo.createNewFile();

				} catch (IOException e) {

					QuickLog.error(this, "onEvent selectImageFromGallery" + event.eventType);
				}

				// The camera writes the full image to this file, and the TAKE_PHOTO result branch
				// reads the path back from imageUri rather than from the result intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				imageUri = Uri.fromFile(photo);
				startActivityForResult(cameraIntent, TAKE_PHOTO);
				break;

			case CHOOSE_WALLPAPER :
				Intent wallpaperIntent = new Intent();
				wallpaperIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(wallpaperIntent, CHOOSE_WALLPAPER);
				break;

			case SHOW_DIALOG :
				// The event's data must be a DialogTypes value here, or the cast fails.
				showDialog((DialogTypes) event.data);
				break;

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		QuickLog.debug(this, "FINGY ACTIVITY getPointerCount = " + ev.getPointerCount());

		// Returns false so the activity never consumes a touch; it only logs the pointer count.
		return false;
	}

	/**
	 * Overloads Activity.showDialog(int) with a DialogTypes argument and builds a new AlertDialog
	 * on each call. Only the confirm-delete Yes button and the feedback Yes button do any work;
	 * the other buttons just close their dialog.
	 */
	public void showDialog(DialogTypes dialogType) {

		switch (dialogType) {
			case CONFIRM_DELETE :

				AlertDialog confirmDeleteDialog = new AlertDialog.Builder(this).create();
				confirmDeleteDialog.setTitle("Confirm delete");
				confirmDeleteDialog.setMessage("Are you sure you want to delete this card?");
				confirmDeleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The current card is deleted only on Yes; Cancel leaves the
								// document manager untouched.
								GreetingCardAppState.getInstance().getDocumentManager().confirmDeleteCurrent();
							}
						});

				confirmDeleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});

				confirmDeleteDialog.setIcon(R.drawable.icon);

				confirmDeleteDialog.show();
				break;

			case NO_EXTERNAL_STORAGE :

				AlertDialog noStorageDialog = new AlertDialog.Builder(this).create();
				noStorageDialog.setTitle("No storage detected");
				noStorageDialog.setMessage("You need an SD card for this application to run properly.");
				noStorageDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				noStorageDialog.setIcon(R.drawable.icon);

				noStorageDialog.show();
				break;

			case GIVE_FEEDBACK :
				AlertDialog feedbackDialog = new AlertDialog.Builder(this).create();
				feedbackDialog.setTitle("Can you please give positive feeback?");
				feedbackDialog.setMessage("This app is free. It took me a long time to make. The only way I can make "
						+ "it better is if you can give it positive feedback in the Market. Thankyou.");
				feedbackDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								// The preference is recorded before the store page is opened.
								GreetingCardAppState.getInstance().getPreferencesManager().setHasUserSaidYesToFeedback(
										true);
								Intent goToMarket = new Intent(Intent.ACTION_VIEW);

								// The release target picks the store link; every target other than
								// the one named case gets the default link.
								switch (AppConstants.RELEASE_TARGET) {
									case AMAZON :
										goToMarket.setData(Uri
												.parse("http://www.amazon.com/gp/mas/dl/android?p=uk.co.telvovan.doodlr"));
										break;

									default :
										goToMarket.setData(Uri.parse("market://details?id=uk.co.telvovan.doodlr"));
										break;
								}

								startActivity(goToMarket);
							}
						});

				feedbackDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				feedbackDialog.setIcon(R.drawable.icon);

				feedbackDialog.show();
				break;

			case CANT_READ_PHOTO :
				AlertDialog cantReadPhotoDialog = new AlertDialog.Builder(this).create();
				cantReadPhotoDialog.setTitle("I can't find that photo");
				cantReadPhotoDialog.setMessage("Please make sure you use your phone's gallery to select photos.");
				cantReadPhotoDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				cantReadPhotoDialog.setIcon(R.drawable.icon);

				cantReadPhotoDialog.show();
				break;

			case NO_PRINTING_YET :
				AlertDialog noPrintingDialog = new AlertDialog.Builder(this).create();
				noPrintingDialog.setTitle("No mail facility yet");
				noPrintingDialog.setMessage("We will upgrade the application soon, please check for updates.");
				noPrintingDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				noPrintingDialog.setIcon(R.drawable.icon);

				noPrintingDialog.show();
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case SELECT_PICTURE :

				if (resultCode == Activity.RESULT_OK) {
					// The picker's reply carries the chosen image as its data URI.
					Uri selectedImageUri = data.getData();

					String selectedImagePath = null;
					String resultPathFromFileManager = selectedImageUri.getPath();
					String resultPathFromMediaGallery = getPath(selectedImageUri);

					// the media store path, when there is one, takes precedence over the plain URI path
					if (resultPathFromFileManager != null) {
						selectedImagePath = resultPathFromFileManager;
					}
					if (resultPathFromMediaGallery != null) {
						selectedImagePath = resultPathFromMediaGallery;
					}

					// A path that can't be read as a file (e.g. a content URI's own path) can't be used.
					if (selectedImagePath != null && new File(selectedImagePath).canRead()) {
						GreetingCardAppState.getInstance().getExternalResourcesManager().userSelectedImageFromPhone(
								selectedImagePath);

					} else {
						GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
						// The open popup is closed before the delayed error dialog is queued.
						GreetingCardAppState.getInstance().getExternalResourcesManager().showDelayedDialog(DialogTypes.CANT_READ_PHOTO);
					}
				}
				break;
			case TAKE_PHOTO :
				if (resultCode == Activity.RESULT_OK) {
					// Reads the URI set when the camera was launched, or the one restored from
					// saved state in onCreate.
					QuickLog.debug(this, "PHOTOZ Photo URI = " + imageUri.getPath());
					GreetingCardAppState.getInstance().getExternalResourcesManager().userSelectedImageFromPhone(
							imageUri.getPath());
				}
				break;
			case CHOOSE_WALLPAPER :
				// The wallpaper chooser's result needs no handling, so this case does nothing.
				break;
		}
	}

	/**
	 * Returns the file path from the first row of the media store DATA column, or null when the
	 * query gives no cursor, no row or no such column. managedQuery ties the cursor to this
	 * activity's lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		// Asks only for the DATA column, which is the one column read below.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0)
				return cursor.getString(column_index);
		}
		return null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Starts as true, but each branch of the switch assigns it before it is returned.
		boolean keyUsed = true;

		QuickLog.debug(this, "onKeyUp" + keyCode);

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				QuickLog.debug(this, "BAck!");
				// The UI state decides whether back was handled, and its answer is returned as
				// this method's result.
				keyUsed = GreetingCardAppState.getInstance().getUiState().handleBackButton();
				break;

			case KeyEvent.KEYCODE_MENU :
				QuickLog.debug(this, "Show menu options");
				// The menu key works the same way, with the UI state's answer returned as the
				// result.
				keyUsed = GreetingCardAppState.getInstance().getUiState().handleMenuButton();
				break;

			default :
				// keyboard zoom for testing on the emulator
				if (EnvironmentHelper.isEmulator()) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_MINUS :
							GreetingCardAppState.getInstance().getDragAndZoom().doZoomOut();
							break;
						case KeyEvent.KEYCODE_EQUALS :
							GreetingCardAppState.getInstance().getDragAndZoom().doZoomIn();
							break;
					}
				}
				// Every other key, including the emulator zoom keys that were just acted on, is
				// reported as not handled.
				keyUsed = false;
				break;
		}

		return keyUsed;
	}

}
