/*
 * Holds a greeting-card document as an ordered list of pages, plus a title, a type and a random
 * UUID that names its save file. It saves to XML and loads from XML. Saving writes the header
 * elements and then asks each page to write itself. Loading parses a stream into a DOM, then walks
 * the root's children in order, building pages through createBlankPage. Page size depends on the
 * current document type, so the type must be known before any page is created or read. Page
 * preview bitmaps are rendered on demand and kept until they are cleared.
 */
package uk.co.telvovan.doodlr.model.page.documents;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.Assets.SvgIds;
import uk.co.telvovan.doodlr.constants.EditConstants.AssetTypes;
import uk.co.telvovan.doodlr.constants.EditConstants.DocumentTypes;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.fonts.FontManager;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItem;
import uk.co.telvovan.doodlr.view.page.PageRendering;

/**
 * Serves as a grid-picker item: its preview drawable is the rendered first page.
 */
public class DocumentModel implements IGridPickerItem {    
	private ArrayList<PageModel> pages;
	/**
	 * Stays null after clearDocument until renderPagePreviews or clearPagePreviews replaces it
	 * with a list.
	 */
	private ArrayList<Bitmap> pagePreviews;
	public UUID guid;
	private String documentTitle = "";
	/**
	 * Is read only by the debugging branch of saveDocumentToSdCardByUUID; while it is empty, saves
	 * go to the UUID-named file.
	 */
	private String originalFilename = "";

	private DocumentTypes documentType = DocumentTypes.BLANK_CARD;


	public static final String DOC_MODEL_LOG_ID = "Static DocumentModel";

	/**
	 * These are the XML element names. On load they are matched ignoring case, so the tag names
	 * are the file format.
	 */
	public static final String rootDocNode = "gcdDocument";
	public static final String softwareVersionNode = "gcdVersion";
	public static final String guidTitleNode = "guid";
	public static final String documentTitleNode = "documentTitle";
	public static final String documentTypeNode = "documentType";

	public DocumentModel() {
		clearDocument();
	}

	/**
	 * With fromFile true, the page gets only its size and rectangle; contents are expected to come
	 * from page XML. The page is added to the document before it is filled, so callers that fill
	 * it later still find it in the list.
	 */
	public PageModel createBlankPage(boolean fromFile) {
		int pageWidth = AppConstants.DEFAULT_PAGE_WIDTH;
		int pageHeight = AppConstants.DEFAULT_PAGE_HEIGHT;

		// Non-postcard types keep the default page size and a rectangle covering the whole page.
		Rect tmpRect = new Rect(0,0,pageWidth,pageHeight);

		// Set up document stuff
		switch(this.documentType) {
		case POSTCARD:
			pageWidth = AppConstants.POSTCARD_PAGE_WIDTH;
			pageHeight = AppConstants.POSTCARD_PAGE_HEIGHT;

			// For a postcard the rectangle runs from (53,56) to (53+472, 56+590) = (525,646), an
			// area inset from the page edges.
			tmpRect.left = 53;
			tmpRect.top = 56;
			tmpRect.right=tmpRect.left + 472;
			tmpRect.bottom=tmpRect.top + 590;
		}

		PageModel tmpPage = new PageModel(pageWidth,pageHeight,tmpRect);

		this.addPage(tmpPage);

		if(!fromFile) {    	
			// set up basic page contents
			switch(documentType) {
			case POSTCARD:
				ArrayList<AbstractAssetInstance> tmpAssetArray = new ArrayList<AbstractAssetInstance>();
				AbstractAssetInstance postcard = GreetingCardAppState.getInstance().getDocumentManager().dropImage(AssetTypes.SVG, SvgIds.foreground_postcard.name(), new PointF(tmpPage.getPageWidth()/2,tmpPage.getPageHeight()/2), false);
				// Scales the postcard artwork to page width, then adds 0.1. For example, a page
				// twice the artwork's unscaled width gives 2.0 and then 2.1, so the art slightly
				// overfills the page.
				float scaleFactor = tmpPage.getPageWidth()/postcard.getUnScaledWidthOnPage();

				scaleFactor+=0.1;
				// The background art is not selectable, but the default address text is, so the
				// user can edit only the text.
				postcard.setSelectable(false);
				postcard.setNewScale(scaleFactor,scaleFactor);
				tmpAssetArray.add(postcard);

				// Create default text on card
				TextInstance defTextInstance = GreetingCardAppState.getInstance().getDocumentManager().dropText("Your friend\nSomewhere\nSome place\nA country", new PointF(646.5f,224.4f), false);
				defTextInstance.setNewScale(.4092f,.4092f);
				defTextInstance.setLineHeight(144);
				defTextInstance.setAssetColor(0xFF000000);
				defTextInstance.setFontId(FontManager.LUCKIEST_GUY);

				defTextInstance.setSelectable(true);
				tmpAssetArray.add(defTextInstance);

				tmpPage.addForegroundAssets(tmpAssetArray);
				break;
			}    		    	
		}

		return tmpPage;
	}

	public void addPage(PageModel newPage) {
		pages.add(newPage);
	}

	public PageModel getPage (int pageIndex) {
		return  pages.get(pageIndex);
	}

	public int getNumPages() {
		return pages.size();
	}

	/**
	 * A new UUID changes the file name used by UUID-based saves and deletes. A later save then
	 * writes a separate file and leaves the old one on disk.
	 */
	public void newIdentity() {
		this.guid = UUID.randomUUID();
	}

	/**
	 * Resets pages, previews and identity but not the document type, title or original filename.
	 */
	public void clearDocument() {
		pages = new ArrayList<PageModel>();
		pagePreviews = null;
		newIdentity();
	}

	public ArrayList<PageModel> getPages() {
		return this.pages;
	}

	/**
	 * Each page's assets are made available only while that page renders and are released before
	 * the next page. Previews are stored in page order, so preview index matches page index.
	 */
	public void renderPagePreviews(int previewWidth, int previewHeight) {
		clearPagePreviews();
		for (PageModel pm : pages) {
			pm.makePageAssetsAvailable();
			this.pagePreviews.add(PageRendering.renderPagePreviewToBitmap(GreetingCardAppState.getInstance().getApplicationContext(),pm,previewWidth,previewHeight));
			pm.releasePageAssets();
		}
	}

	public Bitmap getPreview(int index) {
		// An index past the rendered previews returns null rather than throwing.
		return (index < pagePreviews.size())?pagePreviews.get(index):null;
	}

	public void clearPagePreviews() {
		this.pagePreviews = new ArrayList<Bitmap>();
	}

	public void deleteThisDocument() {
		// Builds the same UUID-based path as the non-debugging save branch. A document saved under
		// its original filename is not removed here.
		File thisFile = new File(GreetingCardAppState.getInstance().getLibraryManager().getUserDocsDirectory().getAbsolutePath()+"/"+guid.toString() + AppConstants.USER_FILE_SUFFIX);
		if (thisFile.exists()) {
			thisFile.delete();
		}
	}

	/**
	 * Entry method used directly saving to file.
	 */
	public boolean saveDocumentToSdCardByUUID() {
		// In debugging builds, a document that came from a named file is written back to that same
		// name instead of a UUID name.
		if (AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING && this.originalFilename.length() > 0) {
			return saveDocumentToSdCard(this.originalFilename);
		} else {
			String filename = this.guid.toString()+AppConstants.USER_FILE_SUFFIX;
			return saveDocumentToSdCard(filename);
		}
	}

	/**
	 * Saves the document and all of its pages as xml to a file in the user documents directory.
	 * @param filename that you want to use for your xml file
	 * @return false when the file could not be written whole
	 */
	public boolean saveDocumentToSdCard(String filename) {
		File newxmlfile = new File(GreetingCardAppState.getInstance().getLibraryManager().getUserDocsDirectory().getAbsolutePath()+"/"+filename);
		try{
			newxmlfile.createNewFile();
		}catch(IOException e){
			QuickLog.error(this, "IOException exception in createNewFile() method");
		}

		FileOutputStream fileos= null;        
		try{
			fileos = new FileOutputStream(newxmlfile);
		}catch(FileNotFoundException e){
			QuickLog.error(this, "FileNotFoundException can't create FileOutputStream");
		}

		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			// Element order matters for loading: the document type is written before the pages, so
			// on load the type is set before createBlankPage sizes each page.
			serializer.startTag(null, rootDocNode);

			serializer.startTag(null, documentTitleNode);
			serializer.text(this.documentTitle);
			serializer.endTag(null, documentTitleNode);

			serializer.startTag(null, softwareVersionNode);
			serializer.text(GreetingCardAppState.getInstance().getSoftwareVersionName());
			serializer.endTag(null, softwareVersionNode);

			serializer.startTag(null, guidTitleNode);
			serializer.text(this.guid.toString());
			serializer.endTag(null, guidTitleNode);

			serializer.startTag(null, documentTypeNode);
			serializer.text(this.documentType.name());
			serializer.endTag(null, documentTypeNode);

			for (PageModel pm:pages) {
				pm.serialiseToXml(serializer);
			}

			serializer.endTag(null, rootDocNode);
			serializer.endDocument();
			serializer.flush();
			fileos.close();
		}catch(Exception e){
			QuickLog.error(this, "error occurred while creating xml file");
			IOUtils.closeQuietly(fileos);
			return false;
		}
		return true;
	}

	public void deSerialiseFromXml(Element fromNode) {
		// Starts from an empty page list and a fresh UUID. The UUID is replaced only if the XML
		// has a guid element.
		clearDocument();
		NodeList nodes = fromNode.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++) {
			Node thisNode = nodes.item(i);
			String nodeName = thisNode.getNodeName();

			// Children are handled in document order; unknown element names and text nodes are
			// ignored.
			if (nodeName.equalsIgnoreCase("page")) {
				PageModel tmpPm = this.createBlankPage(true);
				tmpPm.deSerialiseFromXml(thisNode);

			} 
			else if (nodeName.equalsIgnoreCase(documentTitleNode)) {
				if (thisNode.getFirstChild() != null) {
					this.documentTitle = thisNode.getFirstChild().getNodeValue();
				}
			}
			else if (nodeName.equalsIgnoreCase(documentTypeNode)) {
				if (thisNode.getFirstChild() != null) {
					String docTypeXml = thisNode.getFirstChild().getNodeValue();
					// Only POSTCARD is recognised. Any other value leaves the type as it was,
					// which is BLANK_CARD for a newly constructed model.
					if (docTypeXml.equalsIgnoreCase(DocumentTypes.POSTCARD.toString())) {
						this.documentType = DocumentTypes.POSTCARD;
					}
				}
			}
			else if (nodeName .equalsIgnoreCase(guidTitleNode)) {
				this.guid = UUID.fromString(thisNode.getFirstChild().getNodeValue());
			}
		}
	}

	/**
	 * Returns null when the file cannot be opened or read. Parse errors arrive as a
	 * RuntimeException from loadDocumentXmlFromInputStream, are not caught here, and propagate.
	 */
	static public DocumentModel loadDocumentFromSdCard(String filepath) {
		DocumentModel loadedDocument;
		QuickLog.debug(DOC_MODEL_LOG_ID, "loadDocumentFromSdCard" + filepath);

		File f = new File(filepath);
		try (FileInputStream iStream = new FileInputStream(f)) {
			loadedDocument = loadDocumentXmlFromInputStream(iStream);
		} catch (IOException e) {
			QuickLog.error(DOC_MODEL_LOG_ID, "error loadExampleFile");
			loadedDocument = null;
		}
		return loadedDocument;
	}

	/**
	 * Reads from the application's bundled assets rather than the file system; failures behave as
	 * in loadDocumentFromSdCard.
	 */
	static public DocumentModel loadDocumentFromAssets(String filepath) {
		DocumentModel loadedDocument;
		QuickLog.debug(DOC_MODEL_LOG_ID, "loadDocumentFromAssets : " + filepath);
		try (InputStream iStream = GreetingCardAppState.getInstance().getAssets().open(filepath)) {
			loadedDocument = loadDocumentXmlFromInputStream(iStream);
		} catch (IOException e) {
			QuickLog.error(DOC_MODEL_LOG_ID, "error loadDocumentFromPath : " + filepath);
			loadedDocument = null;
		}

		return loadedDocument;
	}

	/**
	 * Builds a document model from the xml read from the given stream.
	 * @param iStream stream containing the document xml
	 */
	static public DocumentModel loadDocumentXmlFromInputStream(InputStream iStream) {
		DocumentModel builtDocumentModel = new DocumentModel();
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Keep external entities from being resolved while parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		DocumentBuilder builder;				
		try{
			builder = factory.newDocumentBuilder();
			Document dom = builder.parse(iStream);
			Element root = dom.getDocumentElement();

			builtDocumentModel.deSerialiseFromXml(root);

			for (int i=0; i<builtDocumentModel.getNumPages(); i++) {
				builtDocumentModel.getPage(i);
			}						

		}catch (Exception e) {
			// Parser setup, parse and model-building errors are wrapped as an unchecked exception,
			// so callers catching only IOException will not see them as null.
			throw new RuntimeException(e);
		}
		return builtDocumentModel;
	}

	public DocumentTypes getDocumentType() {
		return documentType;
	}

	public void setDocumentType(DocumentTypes documentType) {
		this.documentType = documentType;
	}

	@Override
	public Drawable getDrawablePreview(int width, int height) {
				
		// Renders every page at the requested size, although only the first preview is returned.
		// An empty document gives a drawable built from a null bitmap.
		renderPagePreviews(width, height);
				
		return new BitmapDrawable(getPreview(0));
	}

	@Override
	public void releaseDrawablePreview() {
		// Drops the cached preview bitmaps by replacing the list, so getPreview returns null
		// afterwards until they are rendered again.
		clearPagePreviews();
	}

	public String getOriginalFilename() {
		return originalFilename;
	}

	public void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}
}
