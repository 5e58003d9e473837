/*
 * Holds one instance of each model manager, publishes itself through the static getInstance, and
 * drives every manager through shared lifecycle phases. onCreate calls init, which builds the
 * managers empty in a fixed order, records them in allManagers, and only then calls
 * initWithApplication on each, so that managers can reach peers that are already constructed.
 * startNewProject then runs three phases across the whole list in order: prepareForNewProject,
 * loadNewProject and newProjectReady. viewsReady, handlePageInteraction, viewsDestroyed and
 * processApplicationAssets are entry points for outside callers, and processApplicationAssets does
 * its work only once.
 */
package uk.co.telvovan.doodlr.model;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.asset.GcAssetManager;
import uk.co.telvovan.doodlr.model.content.DeliveryManager;
import uk.co.telvovan.doodlr.model.content.DocumentManager;
import uk.co.telvovan.doodlr.model.content.LibraryManager;
import uk.co.telvovan.doodlr.model.external.ExternalResourcesManager;
import uk.co.telvovan.doodlr.model.fonts.FontManager;
import uk.co.telvovan.doodlr.model.tracking.TrackingManager;
import uk.co.telvovan.doodlr.model.ui.ColourStateManager;
import uk.co.telvovan.doodlr.model.ui.DeviceDisplayManager;
import uk.co.telvovan.doodlr.model.ui.DragAndZoomManager;
import uk.co.telvovan.doodlr.model.ui.HelpManager;
import uk.co.telvovan.doodlr.model.ui.PreferencesManager;
import uk.co.telvovan.doodlr.model.ui.UiLayoutProperties;
import uk.co.telvovan.doodlr.model.ui.UiState;
import uk.co.telvovan.doodlr.view.page.PageRendering;
import uk.co.telvovan.doodlr.view.page.ViewPort;

public class GreetingCardAppState extends Application
{
	private int instanceId;
	/**
	 * Every manager created in init, in creation order. Each fan-out method walks this list, so
	 * the creation order in init is also the order in which managers receive each phase. It stays
	 * null until init runs.
	 */
	private ArrayList<IGCDManager> allManagers;

	/**
	 * Guards init so that a second call logs an error instead of rebuilding the managers.
	 */
	private boolean initAlready = false;

	/**
	 * Set after the first processApplicationAssets pass, so later calls do nothing.
	 */
	private boolean appplicationAssetsInit = false;
	private boolean viewsInit = false;

	
	// Design managers - PLEASE NOTE THAT ALL MODEL MANAGERS MUST IMPLEMENT IGCDManager
	private UiState uiState;
	private ColourStateManager colourState;
	private DeviceDisplayManager deviceDisplay;
	private DragAndZoomManager dragAndZoom;
	private UiLayoutProperties uiLayoutProperties;
	private DocumentManager documentManager;
	private GcAssetManager gcAssetManager;
	private DeliveryManager deliveryManager;
	private LibraryManager libraryManager;
	private FontManager fontManager;
	private HelpManager helpManager;
	private ExternalResourcesManager externalResourcesManager;
	private TrackingManager trackingManager;
	private PreferencesManager preferencesManager;
	private String softwareVersionName;
	private int softwareVersionCode;
	/**
	 * Counts viewsReady calls. The external storage check runs only on the first call.
	 */
	private int numTimesRun = 0;


	// Getters
	public UiState getUiState() { return uiState; }
	public ColourStateManager getColourState() { return colourState; }
	public DeviceDisplayManager getDeviceDisplay() { return deviceDisplay; }
	public DragAndZoomManager getDragAndZoom() { return dragAndZoom; }
	public UiLayoutProperties getUiLayoutProperties() { return uiLayoutProperties; }
	public DocumentManager getDocumentManager() { return documentManager; }
	public GcAssetManager getGcAssetManager() { return gcAssetManager; }
	public DeliveryManager getDeliveryManager() { return deliveryManager; }
	public LibraryManager getLibraryManager() { return libraryManager; }
	public FontManager getFontManager() { return fontManager; }
	public HelpManager getHelpManager() { return helpManager; }
	public ExternalResourcesManager getExternalResourcesManager() { return externalResourcesManager; }
	public TrackingManager getTrackingManager() { return trackingManager; }
	public PreferencesManager getPreferencesManager() { return preferencesManager; }

	@Override
	public void onCreate()
	{
		super.onCreate();
		QuickLog.debug(this, "onCreated");
		init();
	}

	@Override
	public void onTerminate()
	{
		QuickLog.debug(this, "onTerminated");
		super.onTerminate();
	}

	/**
	 * Returns the same object it registers, so the caller can cast it to its concrete type and
	 * store it in a field in one statement.
	 */
	private IGCDManager addNewManager(IGCDManager instance) {
		allManagers.add(instance);
		return instance;
	}

	/**
	 * Runs after every manager field is assigned and the static instance is set, so a manager may
	 * look up any peer through getInstance during this call.
	 */
	private void initAllManagers() {
		for (IGCDManager manager : allManagers) {
			manager.initWithApplication(getApplicationContext());
		}
	}
	
	private void prepareForNewProjectAllManagers() {
		for (IGCDManager manager : allManagers) {
			manager.prepareForNewProject();
		}
	}
	
	private void newProjectAllManagers(ProjectDefinition projectDefinition) {
		for (IGCDManager manager : allManagers) {
			manager.loadNewProject(projectDefinition);
		}
	}

	private void newProjectReadyAllManagers() {
		for (IGCDManager manager : allManagers) {
			manager.newProjectReady();
		}
	}

	/**
	 * Forwards to every manager. AbstractManager's version of this method clears all of that
	 * manager's event listeners.
	 */
	public void viewsDestroyed() {
		for (IGCDManager manager : allManagers) {
			manager.viewsDestroyed();
		}
	}
	
	/**
	 * The flag is set only after every manager has been called, so a second call is a no-op.
	 */
	public void processApplicationAssets() {
		if (appplicationAssetsInit == false) {
			for (IGCDManager manager : allManagers) {
				manager.processApplicationAssets();
			}
			appplicationAssetsInit = true;
		}

	}

	private void init()
	{
		// A second call leaves the existing managers untouched and only logs.
		if (initAlready)
		{
			Log.e(this.getClass().getName(), "Initialise twice error");
		}
		else
		{
			PageRendering.initPageRendering();
			initAlready = true;
			// Published before any manager is constructed, so manager constructors and
			// initWithApplication can already call getInstance.
			instance = this;		

			allManagers = new ArrayList<IGCDManager>();

			// Read version name and code here
			try
			{                         
				// If the lookup fails, softwareVersionCode stays 0 and softwareVersionName stays
				// null, and startup continues.
				final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
				softwareVersionCode = pInfo.versionCode;
				softwareVersionName = pInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				QuickLog.error(this, "Can't get software metadata");  
			}

			// The order managers are created is important - to get around circular dependencies it's advisable to create
			// them in empty state and then ask them to set up the references to managers they rely upon in an 'init' step

			fontManager = (FontManager) addNewManager(new FontManager());

			trackingManager = (TrackingManager) addNewManager(new TrackingManager());

			uiLayoutProperties = (UiLayoutProperties) addNewManager(new UiLayoutProperties());

			colourState = (ColourStateManager) addNewManager(new ColourStateManager());

			uiState = (UiState) addNewManager(new UiState());

			documentManager = (DocumentManager) addNewManager(new DocumentManager());

			deviceDisplay = (DeviceDisplayManager) addNewManager(new DeviceDisplayManager());

			dragAndZoom = (DragAndZoomManager) addNewManager(new DragAndZoomManager());
	
			gcAssetManager = (GcAssetManager) addNewManager(new GcAssetManager());

			deliveryManager = (DeliveryManager) addNewManager(new DeliveryManager());

			libraryManager = (LibraryManager) addNewManager(new LibraryManager());

			helpManager = (HelpManager) addNewManager(new HelpManager());

			externalResourcesManager = (ExternalResourcesManager) addNewManager(new ExternalResourcesManager());
			
			preferencesManager = (PreferencesManager) addNewManager(new PreferencesManager());

			// Must come after all the addNewManager calls, otherwise managers added later would
			// miss initWithApplication.
			initAllManagers();
			

			QuickLog.debug(this, "Initialise application");
		}
	}


	/**
	 * The increment happens first, so the first call sees 1 and runs the storage check, while the
	 * second call sees 2 and skips it.
	 */
	public void viewsReady() {
			numTimesRun++;

			// First step is to give valid view size to ui layout properties
			uiLayoutProperties.viewsReady();

			// Called after uiLayoutProperties.viewsReady so that the screen state notification
			// uses the new view size.
			uiState.newScreenStateNotify();
			
			if (numTimesRun <= 1)
			{
				if (getLibraryManager().isCanReadAndWriteToSdCard() == false)
				{
					externalResourcesManager.showDialog(EditConstants.DialogTypes.NO_EXTERNAL_STORAGE);
				}
			}

	}
	
	/**
	 * Logs the instance id, for debugging.
	 */
	public void identify()
	{
		Log.d(this.getClass().getName(), "Model UID = " + instanceId);
	}

	/**
	 * Handles page interaction
	 * @param event Motion event
	 * @param viewport Viewport
	 * @param currentHitEditOverlayButtonType Button type
	 * @param currentHitEditOverlayButtonIndex Button index
	 * @param isInInterfaceArea If is in interface area
	 */
	public void handlePageInteraction(MotionEvent event, ViewPort viewport,
			EditConstants.UiButtonTypes currentHitEditOverlayButtonType, int currentHitEditOverlayButtonIndex,
			boolean isInInterfaceArea) 
	{
		// Drag and zoom only tracks touches that fall outside the interface area. The document
		// manager receives every event.
		if (isInInterfaceArea == false)
		{
			dragAndZoom.updateFingerPosition(event, viewport);
			dragAndZoom.handlePageInteraction(event, viewport);
		}
		
		// Read after drag and zoom has handled this event, so the document manager sees the state
		// that includes it.
		boolean dragAndZoomOperationInProgress = dragAndZoom.operationInProgress();
		
		documentManager.handlePageInteraction(event, viewport,
											  currentHitEditOverlayButtonType, currentHitEditOverlayButtonIndex,
											  dragAndZoomOperationInProgress, isInInterfaceArea);

	}	

	/**
	 * Each phase finishes across all managers before the next phase begins. A manager in
	 * loadNewProject can therefore rely on every peer having already run prepareForNewProject.
	 */
	public void startNewProject(ProjectDefinition projectDefinition) {
		
		QuickLog.debug("STATEZ", "StartNewProject");
		
		System.gc();
		
		prepareForNewProjectAllManagers();

		newProjectAllManagers(projectDefinition);

		newProjectReadyAllManagers();
		
	}
	
	private static GreetingCardAppState instance;

	/**
	 * Returns null, after logging an error, if called before onCreate has run init.
	 */
	public static synchronized GreetingCardAppState getInstance()
	{
		if (instance == null)
		{
			Log.e("GreetingCardAppState", "Singleton error");
		}

		return instance;
	}


	/**
	 * @return the softwareVersionName
	 */
	public String getSoftwareVersionName() {
		// Null if the package lookup in init failed.
		return softwareVersionName;
	}

	/**
	 * @return the numTimesRun
	 */
	public int getNumTimesRun() {
		return numTimesRun;
	}

	public int getSoftwareVersionCode()
	{
		// Zero if the package lookup in init failed.
		return softwareVersionCode;
	}

}
