package uk.co.telvovan.doodlr.model.content;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.page.documents.DocumentFolder;
import uk.co.telvovan.doodlr.model.page.documents.DocumentFolderContainer;

/**
 * Owns the external storage layout (docs, image cache, camera pictures) and the folder containers
 * for templates, backgrounds and saved documents.
 */
public class LibraryManager extends AbstractManager implements IGCDManager {

	private File storageDirectory;
	private File userDocsDirectory;
	private int currentTemplateIndex;
	private File imageCacheDirectory;
	private File cameraFilesDirectory;

	private DocumentFolderContainer templateFoldersContainer;
	private DocumentFolderContainer backgroundsContainer;
	private DocumentFolderContainer userDocumentsContainer;

	private boolean canReadAndWriteToSdCard;

	public LibraryManager() {
		super();
	}

	/**
	 * Must run before processApplicationAssets, getNumUserDocs and the save methods, which use the
	 * containers and directories set here.
	 */
	@Override
	public void initWithApplication(Context applicationContext) {
		currentTemplateIndex = -1;

		// Legacy storage directory, use this to migrate the user's saved work
		final File legacyStorageDirectory = new File(Environment.getExternalStorageDirectory() + "//Android/data/uk.co.telvovan/files/");
		storageDirectory = new File(Environment.getExternalStorageDirectory() + "//Android/data/uk.co.telvovan.doodlr/files/");

		// Doodlr legacy-saver
		// As long as the old stuff exists and the new doesn't, move it over
		if (legacyStorageDirectory.exists()) {
			// Migrate only when the new location is absent, so work already stored there is never
			// replaced.
			if (!storageDirectory.exists()) {
				QuickLog.debug(this, "Rename from = " + legacyStorageDirectory.getAbsolutePath());
				QuickLog.debug(this, "Rename to = " + storageDirectory.getAbsolutePath());

				storageDirectory.mkdirs();
				boolean hasRenamedOK = legacyStorageDirectory.renameTo(storageDirectory);

				if (hasRenamedOK) {
					legacyStorageDirectory.deleteOnExit(); // Old location has been moved, remove it on exit
				} else {
					storageDirectory.delete(); // Remove the empty new folder, so the next launch tries the move again
					storageDirectory = legacyStorageDirectory; // We can't use the new location/name - so just use the old
				}

			}

		}

		// Are we structured-up OK?
		if (!storageDirectory.exists()) {
			// Also covers a fresh install, where neither the legacy nor the new location existed.
			storageDirectory.mkdirs();
			QuickLog.debug(this, "Storage Folder not present, created");
		} else {
			QuickLog.debug(this, "Storage Folder exists");
		}
		// This dir will be used for saving/loading the user's doc's
		userDocsDirectory = new File(storageDirectory.getAbsoluteFile() + "/docs");
		// Are we structured-up OK?
		if (!userDocsDirectory.exists() == true) {
			userDocsDirectory.mkdirs();
			QuickLog.debug(this, "Storage Folder not present, created");
		} else {
			QuickLog.debug(this, "Storage Folder exists");
		}

		// This dir will be used for background cache of images
		imageCacheDirectory = new File(storageDirectory.getAbsoluteFile() + "/cache");
		// Are we structured-up OK?
		if (!imageCacheDirectory.exists() == true) {
			imageCacheDirectory.mkdirs();
		}

		// A .nomedia file tells the Android media scanner to skip this folder, keeping cached
		// images out of gallery apps.
		File noMedia = new File(imageCacheDirectory, ".nomedia");
		// Are we structured-up OK?
		if (!noMedia.exists() == true) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				// A failed create is only logged; initialisation carries on.
				e.printStackTrace();
			}
		}

		// To find the folder that photo's are stored to, via camera for example
		QuickLog.debug(this, "FILEZ version = " + Build.VERSION.SDK_INT);
		// Shared Pictures folder on external storage, created if missing; the SDK level logged
		// above does not change this path.
		cameraFilesDirectory = new File(Environment.getExternalStorageDirectory() + "/Pictures");
		// Are we structured-up OK?
		if (!cameraFilesDirectory.exists() == true) {
			cameraFilesDirectory.mkdirs();
		}
		QuickLog.debug(this, "FILEZ cameraFilesDirectory = " + cameraFilesDirectory.getAbsolutePath());

		templateFoldersContainer = new DocumentFolderContainer(EditConstants.ScreenState.TEMPLATE_DOCS_MENU);

		// Template and background folders are given a bare name with true; the saved-files folder
		// below passes false with an absolute path.
		templateFoldersContainer.addDocumentFolder(new DocumentFolder(true, "templates_christmas", "Christmas"));

		backgroundsContainer = new DocumentFolderContainer(EditConstants.ScreenState.PICK_BACKGROUND);

		backgroundsContainer.addDocumentFolder(new DocumentFolder(true, "backgrounds", "Backgrounds"));

		userDocumentsContainer = new DocumentFolderContainer(EditConstants.ScreenState.SAVED_DOCS_MENU);

		// Points at the docs directory created above, so saved documents are listed from there.
		userDocumentsContainer.addDocumentFolder(new DocumentFolder(false, userDocsDirectory.getAbsolutePath(), "User saved files"));

		// checking sdcard for read/write capability
		canReadAndWriteToSdCard = false;
		// Only MEDIA_MOUNTED counts as read/write; read-only, removed or unmounted states leave
		// the flag false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			canReadAndWriteToSdCard = true;
		}
	}

	@Override
	public void processApplicationAssets() {
		// Rescans each container; relies on initWithApplication having created them.
		templateFoldersContainer.updateDocumentList();
		backgroundsContainer.updateDocumentList();

		userDocumentsContainer.updateDocumentList();
	}

	@Override
	public void prepareForNewProject() {

	}

	@Override
	public void loadNewProject(ProjectDefinition newProject) {

	}

	@Override
	public void newProjectReady() {

	}

	public int getNumUserDocs() {
		// Counts only the items in the user container's current folder.
		return userDocumentsContainer.getCurrentFolder().getItemCount();
	}

	public void saveToTemplatesOnSdCard(int numDocs) {
		// The file name embeds numDocs, e.g. 3 saves as gcd_template_3.gcd. Unlike
		// saveCurrentDocumentToSdCard, this does not refresh the user documents list.
		GreetingCardAppState.getInstance().getDocumentManager().getCurrentDocument().saveDocumentToSdCard(AppConstants.USER_FILE_PREFIX + numDocs + AppConstants.USER_FILE_SUFFIX);
	}

	public void saveCurrentDocumentToSdCard() {
		if (!GreetingCardAppState.getInstance().getDocumentManager().getCurrentDocument().saveDocumentToSdCardByUUID()) {
			// The card could not be written, so the user is told the storage can't be used
			GreetingCardAppState.getInstance().getExternalResourcesManager().showDialog(EditConstants.DialogTypes.NO_EXTERNAL_STORAGE);
		}
		// Refresh so the newly saved document shows up in the saved-files list.
		userDocumentsContainer.updateDocumentList();
	}

	public File getUserDocsDirectory() {
		return userDocsDirectory;
	}

	public File getImageCacheDirectory() {
		return imageCacheDirectory;
	}

	public DocumentFolderContainer getTemplateFoldersContainer() {
		return templateFoldersContainer;
	}

	public DocumentFolderContainer getBackgroundsContainer() {
		return backgroundsContainer;
	}

	public DocumentFolderContainer getUserDocumentsContainer() {
		return userDocumentsContainer;
	}

	public boolean isCanReadAndWriteToSdCard() {
		return canReadAndWriteToSdCard;
	}

	public File getCameraFilesDirectory() {
		return cameraFilesDirectory;
	}

}
