/*
 * Represents one folder of saved documents, either an assets path or a directory on storage,
 * chosen by a constructor flag. Both file listing and loading branch on that flag, and only names
 * that pass checkFilename are used. loadAllDocumentsInFolder fills the documents list that getItem
 * reads, while loadDocumentByIndex loads a single document again from a fresh listing, so the two
 * stay in step only while the folder's contents and order are unchanged.
 */
package uk.co.telvovan.doodlr.model.page.documents;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItem;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

public class DocumentFolder implements IGridPickerItemFolder {


    public DocumentFolder(boolean isAnAssetsFolder, String folderPath, String folderTitle) {
        this.isAnAssetsFolder = isAnAssetsFolder;
        this.folderPath = folderPath;
        this.folderTitle = folderTitle;

        if ( ! isAnAssetsFolder ) {
            // Only a storage folder gets a File; for an assets folder it stays null, which is safe
            // only because every use of it is guarded by the same flag.
            folder = new File(folderPath);
        }
    }


	public int getDocumentCount() {
		// Counts filtered file names on disk or in assets rather than the loaded documents, so it
		// can be used before loadAllDocumentsInFolder.
		return getFileNamesInFolder().size();
	}

    public DocumentModel getDocument(int documentIndex) {
        // The documents list is null until loadAllDocumentsInFolder has run.
        return documents.get(documentIndex);
    }

    public void loadAllDocumentsInFolder() {
        // Replaces the previous list, so calling this again picks up files added or removed since
        // the last load.
        documents = new ArrayList<DocumentModel>();
        ArrayList<String> filenames = getFileNamesInFolder();
        for (String filename : filenames) {
            if ( checkFilename(filename)) {
                documents.add(loadDocument(filename));
            }
        }
    }

    public DocumentModel loadDocumentByIndex(int documentIndex) {
        ArrayList<String> filenames = getFileNamesInFolder();
        // The index refers to the filtered listing, which matches the positions in documents as
        // long as the listing returns the same names in the same order.
        return loadDocument(filenames.get(documentIndex));
    }

	public DocumentModel loadDocument(String filename) {
		// Assets are loaded from the folder path; anything else is loaded from the user docs directory
		DocumentModel thisDocument;

		if ( isAnAssetsFolder ) {
			thisDocument = DocumentModel.loadDocumentFromAssets(folderPath+"/"+filename);
			thisDocument.setOriginalFilename(filename);
		}
		else {
			// A storage document's path is built from the library manager's user docs directory
			// and the file name; folderPath is not part of it.
			thisDocument = DocumentModel.loadDocumentFromSdCard(GreetingCardAppState.getInstance().getLibraryManager().getUserDocsDirectory().getAbsolutePath() + "/" + filename);
			thisDocument.setOriginalFilename(filename);
		}
		return thisDocument;
	}

	public ArrayList<String> getFileNamesInFolder() {
		String unfilteredList[];
		if ( isAnAssetsFolder ) {
			try {
				unfilteredList = GreetingCardAppState.getInstance().getAssets().list(folderPath);
			} catch (IOException e) {
				// An unreadable assets path is treated as an empty folder.
				unfilteredList = new String[0];
			}
		}
		else {
			// File.list returns null when the path is not a directory or cannot be read; the check
			// below turns that into an empty list.
			unfilteredList = folder.list();
		}

		if( unfilteredList == null ) {
			unfilteredList = new String[0];
		}

		ArrayList<String> filteredList = new ArrayList<String>();
		for( String filename : unfilteredList ) {
			if ( checkFilename(filename) ) {
				filteredList.add(filename);
			}
		}
		return filteredList;
	}

	public boolean checkFilename(String filename) {
		// A name is kept only when it ends with the user file suffix and does not start with a
		// dot, so hidden files with that suffix are skipped.
		return filename.endsWith(AppConstants.USER_FILE_SUFFIX) && ! filename.startsWith(".");
	}
	
	
	// Attributes
	private boolean isAnAssetsFolder;
	private File folder;
	private String folderPath;
	private String folderTitle;
	private ArrayList<DocumentModel> documents;



	// IGridPickerItemFolder

	@Override
	public String getTitle() {
		return folderTitle;
	}

	@Override
	public IGridPickerItem getItem(int index) {
		return documents.get(index);
	}

	@Override
	public int getItemCount() {
		return getDocumentCount();
	}


}
