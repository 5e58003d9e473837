/*
 * Turns touch input on the page into pan and pinch-zoom changes of one shared ZoomPropertiesVo,
 * and announces each change with a NEW_VIEW_ZOOM event. handlePageInteraction is the entry point:
 * ACTION_DOWN starts a drag, ACTION_MOVE pans while dragging or updates the zoom while zooming, a
 * drag turns into a zoom once a second finger is far enough away, and ACTION_UP returns to
 * WAITING. Drag and zoom maths read a viewport snapshot and pivot taken by startNewCommand, so
 * moves only make sense after a touch-down. firstZoomUpdate is only armed by prepareForNewProject,
 * so without it the first fitted default is never copied into the live zoom.
 */
package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.page.ZoomPropertiesVo;
import uk.co.telvovan.doodlr.model.ui.events.DragAndZoomEvent;
import uk.co.telvovan.doodlr.view.page.ViewPort;

public class DragAndZoomManager extends AbstractManager implements IGCDManager
{
    /**
     * Finger spacing in screen pixels from the latest isValidPinch call; 0 when that call found no
     * valid pinch.
     */
    private float lastValidPinchDistance;

    /**
     * Current gesture; null until prepareForNewProject sets WAITING.
     */
    private InteractionState moveState;

    /**
     * Page coordinates of the first pointer at the start of the current command.
     */
    private PointF touchDownPoint;

    private PointF touchUpPoint;

    /**
     * Page-space distance the first finger has travelled since touch-down, measured in the
     * touch-down viewport.
     */
    private PointF touchDownDelta;

    /**
     * Page position of the first pointer; only updateFingerPosition writes it, and isValidPinch
     * uses it as one end of the pinch.
     */
    private PointF fingerOneOnPage;

    private PointF fingerTwoOnPage;

    private PointF fingerCentreOnPage;

    private PointF fingerCentreDistanceFromViewCentre;

    private boolean hasStartedPinch;

    private float currentPinchDistance;

    private PointF fingerCentreOnCanvas;

    /**
     * Screen-space pivot for zooming: the two-finger midpoint, or the single finger, at the start
     * of the command.
     */
    private PointF fingerStartCentreOnCanvas;

    /**
     * Copy of the viewport at touch-down; drag offsets and the zoom's starting size are measured
     * against it, so they do not shift as the applied zoom moves the live viewport.
     */
    private ViewPort touchDownViewPort;

    private PointF pageXYRelativeToStartingViewPort;

    /**
     * Live zoom state returned by getZoomProperties; it is changed in place and only assigned
     * once, in initWithApplication.
     */
    private ZoomPropertiesVo zoomProperties;

    /**
     * Fit-to-screen zoom computed by updateDefaultZoomSettings and copied into the live zoom by
     * zoomToDefault.
     */
    private ZoomPropertiesVo defaultZoomProperties;

    /**
     * Largest page rectangle fitting the render area inside the margins, filled by
     * DrawingHelper.getMaxSize.
     */
    private RectF resizedPage;

    /**
     * Pinch spacing when the zoom command began; the baseline for the ratio in updateViewZoom.
     */
    private float beginPinchDistance;
    
    /**
     * Lets only the first default-zoom calculation after prepareForNewProject overwrite the live
     * zoom.
     */
    private boolean firstZoomUpdate;

    /**
     * Must run before the other methods, which write into these objects rather than creating them.
     */
    public void initWithApplication( Context appContext )
    {
	this.defaultZoomProperties = new ZoomPropertiesVo();

	this.touchDownPoint = new PointF();
	this.touchUpPoint = new PointF();
	this.touchDownDelta = new PointF();

	this.fingerOneOnPage = new PointF();
	this.fingerTwoOnPage = new PointF();
	this.fingerCentreOnPage = new PointF();
	this.fingerCentreOnCanvas = new PointF();
	this.fingerStartCentreOnCanvas = new PointF();
	
	this.zoomProperties = new ZoomPropertiesVo();

	this.resizedPage = new RectF();
	this.fingerCentreDistanceFromViewCentre = new PointF();
    }

    public void prepareForNewProject()
    {
	// Resets the gesture and re-arms the one-off default fit for the next page.
	this.moveState = InteractionState.WAITING;
	firstZoomUpdate = true;
    }

    public void loadNewProject( ProjectDefinition projectDefinition )
    {
    }

    public void newProjectReady()
    {
	// Starts centred on the page at a fixed 0.2 scale; the updateDefaultZoomSettings call below
	// replaces this with the fitted default when firstZoomUpdate is set.
	this.zoomProperties.zoomCentreX = GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageWidth() / 2;
	this.zoomProperties.zoomCentreY = GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageHeight() / 2;
	this.zoomProperties.zoomScale = 0.2f;

	this.updateDefaultZoomSettings();
    }

    public void updateDefaultZoomSettings()
    {
	QuickLog.debug( this, "RESIZZE W = " + GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageWidth() );
	QuickLog.debug( this, "RESIZZE H = " + GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageHeight() );

	// The margin comes off both sides, so a 16 dip margin at 2x density removes 64 px from each
	// dimension before fitting.
	final int marginPx = DrawingHelper.dipsToPixelsInt( GreetingCardAppState.getInstance().getResources(), AppConstants.DEFAULT_ZOOM_MARGIN_DIPS );
	DrawingHelper.getMaxSize( this.resizedPage, GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth() - ( marginPx * 2 ),
		GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight() - ( marginPx * 2 ), GreetingCardAppState.getInstance()
			.getDocumentManager().getCurrentPage().getPageWidth(),
		GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageHeight() );

	this.defaultZoomProperties.zoomCentreX = GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageWidth() / 2;
	this.defaultZoomProperties.zoomCentreY = GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageHeight() / 2;

	float targetZoomX = GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth() / this.resizedPage.width();
	float targetZoomY = GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight() / this.resizedPage.height();

	// Default scale is fitted width over page width: a page 2000 units wide fitted into 500 px
	// gives 0.25.
	this.defaultZoomProperties.zoomScale = this.resizedPage.width() / GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getPageWidth();

	// Later calls only refresh the stored default, leaving the user's current zoom alone.
	if ( firstZoomUpdate )
	{
	    zoomToDefault();
	    firstZoomUpdate = false;
	}
    }

    public void zoomToDefault()
    {
	// Copies field by field so zoomProperties stays the same object callers already hold.
	this.zoomProperties.zoomCentreX = this.defaultZoomProperties.zoomCentreX;
	this.zoomProperties.zoomCentreY = this.defaultZoomProperties.zoomCentreY;
	this.zoomProperties.zoomScale = this.defaultZoomProperties.zoomScale;
    }

    public ZoomPropertiesVo getZoomProperties()
    {
	return this.zoomProperties;
    }

    public void updateFingerPosition( MotionEvent eventData, ViewPort viewport )
    {
	// Keeps the first finger's page position current; isValidPinch reads it instead of converting
	// pointer 0 itself.
	this.getPageXY( this.fingerOneOnPage, eventData, 0, viewport );
    }

    public void handlePageInteraction( MotionEvent eventData, ViewPort viewport )
    {
	// getAction keeps pointer-index bits, so only plain DOWN, UP and MOVE match; a second finger
	// is noticed on a later MOVE through isValidPinch, and lifting one of two fingers does not end
	// the gesture.
	int touchCode = eventData.getAction();

	switch ( touchCode )
	{
	    case MotionEvent.ACTION_DOWN:
		this.startNewCommand( eventData, viewport, InteractionState.DRAGGING );
		break;
	    case MotionEvent.ACTION_UP:
		this.killCurrentMove();
		break;
	    case MotionEvent.ACTION_MOVE:
		if ( this.moveState == InteractionState.DRAGGING )
		{
		    this.updateViewDrag( eventData, viewport );
		}

		// Checked after the drag branch, so when a drag turns into a zoom on this event
		// updateViewZoom also runs now and records the first pinch reading.
		if ( this.moveState == InteractionState.ZOOMING )
		{
		    this.updateViewZoom( eventData, viewport );
		}
		break;
	}
    }

    public PointF getFingerOneOnPage()
    {
	return this.fingerOneOnPage;
    }

    private void getPageXY( PointF returnPoint, MotionEvent eventData, int pointerIndex, ViewPort viewport )
    {
	float x = eventData.getX( pointerIndex );
	float y = eventData.getY( pointerIndex );

	// With no viewport the point becomes (0,0) rather than a page position.
	if ( viewport != null )
	{
	    returnPoint.x = viewport.getPageXFromCanvasX( x );
	    returnPoint.y = viewport.getPageYFromCanvasY( y );
	}
	else
	{
	    returnPoint.x = 0.0f;
	    returnPoint.y = 0.0f;
	}
    }

    private void startNewCommand( MotionEvent eventData, ViewPort viewport, InteractionState command )
    {
	// Clearing first resets hasStartedPinch and the pinch distance, so a zoom begun here waits one
	// move before it changes the scale.
	this.killCurrentMove();

	this.touchDownViewPort = viewport.clone();

	this.getPageXY( this.touchDownPoint, eventData, 0, viewport );

	// Midpoint of the first two fingers: at x 200 and 600 it is (600 - 200) / 2 + 200 = 400.
	if ( eventData.getPointerCount() > 1 )
	{
	    this.fingerStartCentreOnCanvas.x = ( ( eventData.getX( 1 ) - eventData.getX( 0 ) ) / 2 ) + eventData.getX( 0 );
	    this.fingerStartCentreOnCanvas.y = ( ( eventData.getY( 1 ) - eventData.getY( 0 ) ) / 2 ) + eventData.getY( 0 );
	}
	else
	{
	    this.fingerStartCentreOnCanvas.x = eventData.getX( 0 );
	    this.fingerStartCentreOnCanvas.y = eventData.getY( 0 );
	}

	this.touchDownDelta = new PointF( 0, 0 );
	this.pageXYRelativeToStartingViewPort = new PointF( 0, 0 );

	this.moveState = command;

	// For a zoom started from updateViewDrag this is the spacing that just passed the start
	// threshold.
	this.beginPinchDistance = this.lastValidPinchDistance;
    }

    public void killCurrentMove()
    {
	this.hasStartedPinch = false;
	this.moveState = InteractionState.WAITING;
	this.currentPinchDistance = 0.0f;
    }

    public void updateViewDrag( MotionEvent eventData, ViewPort viewport )
    {
	// Converted through the touch-down viewport so the delta is the finger's travel on the page as
	// it was at touch-down, not on the page as it has since been panned.
	this.getPageXY( this.pageXYRelativeToStartingViewPort, eventData, 0, this.touchDownViewPort );

	this.touchDownDelta.x = this.pageXYRelativeToStartingViewPort.x - ( this.touchDownPoint.x );
	this.touchDownDelta.y = this.pageXYRelativeToStartingViewPort.y - ( this.touchDownPoint.y );

	// Tested before the pan setting, so a second finger turns the drag into a zoom even when
	// panning is disabled.
	if ( this.isValidPinch( eventData, viewport, false ) )
	{
	    this.startNewCommand( eventData, viewport, InteractionState.ZOOMING );
	}
	else if ( GreetingCardAppState.getInstance().getUiState().getCanDragToPanDisplay() )
	{
	    // The centre moves against the finger's travel, starting from the touch-down centre so
	    // offsets never accumulate: touch-down at page x 100, finger now at 130, a centre of 500
	    // becomes 470.
	    this.zoomProperties.zoomCentreX = touchDownViewPort.zoomCenterXPU - this.touchDownDelta.x;
	    this.zoomProperties.zoomCentreY = touchDownViewPort.zoomCenterYPU - this.touchDownDelta.y;
	    this.zoomProperties.zoomScale = touchDownViewPort.zoomScale;

	    this.newZoomProperties();
	}

    }

    public void fitToPage()
    {

    }

    /**
     * Reports whether the first two pointers are far enough apart to count as a pinch, storing
     * their page and screen midpoints and, when valid, the spacing in lastValidPinchDistance.
     * Starting a pinch needs twice the touch slop, keeping one needs the slop itself: with a slop
     * of 8 px, 16 px to begin and 8 px to continue.
     */
    public boolean isValidPinch( MotionEvent eventData, ViewPort viewport, boolean inProgress )
    {
	boolean onValidPinch = false;

	// Cleared first so every path that finds no valid pinch leaves 0 behind.
	this.lastValidPinchDistance = 0;

	if ( eventData.getPointerCount() > 1 )
	{
	    this.getPageXY( this.fingerTwoOnPage, eventData, 1, viewport );

	    this.fingerCentreOnPage.x = ( ( this.fingerTwoOnPage.x - this.fingerOneOnPage.x ) / 2 ) + this.fingerOneOnPage.x;
	    this.fingerCentreOnPage.y = ( ( this.fingerTwoOnPage.y - this.fingerOneOnPage.y ) / 2 ) + this.fingerOneOnPage.y;

	    this.fingerCentreDistanceFromViewCentre.x = this.fingerCentreOnPage.x - viewport.zoomCenterXPU;
	    this.fingerCentreDistanceFromViewCentre.y = this.fingerCentreOnPage.y - viewport.zoomCenterYPU;

	    this.fingerCentreOnCanvas.x = ( ( eventData.getX( 1 ) - eventData.getX( 0 ) ) / 2 ) + eventData.getX( 0 );
	    this.fingerCentreOnCanvas.y = ( ( eventData.getY( 1 ) - eventData.getY( 0 ) ) / 2 ) + eventData.getY( 0 );

	    float pinchDistance = (float) Math.sqrt( Math.pow( ( eventData.getX( 1 ) - eventData.getX( 0 ) ), 2 ) + Math.pow( ( eventData.getY( 1 ) - eventData.getY( 0 ) ), 2 ) );
	    // A second pointer at exactly 0 on either axis is not counted, whatever the spacing.
	    if ( eventData.getX( 1 ) != 0 && eventData.getY( 1 ) != 0 )
	    {
		float requiredSlop = ViewConfiguration.getTouchSlop() * 2;
		if ( inProgress )
		{
		    requiredSlop = ViewConfiguration.getTouchSlop();
		}
		if ( pinchDistance >= requiredSlop )
		{
		    onValidPinch = true;
		    this.lastValidPinchDistance = pinchDistance;
		}
		else
		{
		    this.lastValidPinchDistance = 0;
		}
	    }
	}

	return onValidPinch;
    }

    public void updateViewZoom( MotionEvent eventData, ViewPort viewport )
    {
	if ( this.isValidPinch( eventData, viewport, true ) )
	{
	    if ( this.hasStartedPinch )
	    {
		// Previous move's spacing over the starting spacing, so the scale trails the fingers by
		// one event; a gap grown from 100 to 200 gives 2.
		float pinchRatio = this.currentPinchDistance / this.beginPinchDistance;

		// Ratios of 400 or more end the gesture, as does the infinite or NaN result of a zero
		// starting spacing.
		if ( pinchRatio < 400.0f )
		{
		    float newPageViewWidth = this.touchDownViewPort.renderWidthPU / pinchRatio;
		    float newPageViewHeight = this.touchDownViewPort.renderHeightPU / pinchRatio;

		    float deltaWidth = viewport.renderWidthPU - newPageViewWidth;
		    float deltaHeight = viewport.renderHeightPU - newPageViewHeight;

		    // rx and ry place the pivot from -1 to 1 across the canvas: on a 1000 px canvas a
		    // pivot at x 750 gives 0.5, so the centre moves by a quarter of the width change
		    // toward that side.
		    float rx = ( this.fingerStartCentreOnCanvas.x - ( viewport.canvasWidth / 2 ) );
		    rx = rx / ( viewport.canvasWidth / 2 );

		    float ry = ( this.fingerStartCentreOnCanvas.y - ( viewport.canvasHeight / 2 ) );
		    ry = ry / ( viewport.canvasHeight / 2 );

		    float deltaWidthOffsetX = ( deltaWidth / 2.0f ) * rx;
		    float deltaHeightOffsetY = ( deltaHeight / 2.0f ) * ry;

		    // Stored after the ratio is taken, so this reading feeds the next event.
		    this.currentPinchDistance = this.lastValidPinchDistance;

		    // Scaled from the touch-down scale, so successive moves do not compound.
		    this.zoomProperties.zoomScale = touchDownViewPort.zoomScale * pinchRatio;

		    this.zoomProperties.zoomCentreX = viewport.zoomCenterXPU + deltaWidthOffsetX;
		    this.zoomProperties.zoomCentreY = viewport.zoomCenterYPU + deltaHeightOffsetY;

		    this.newZoomProperties();
		}
		else
		{
		    this.killCurrentMove();
		}
	    }
	    else
	    {
		// The first valid move of a zoom only records the spacing.
		this.hasStartedPinch = true;
		this.currentPinchDistance = this.lastValidPinchDistance;
	    }
	}
    }

    public boolean operationInProgress()
    {
	boolean inProgress = true;

	// A drag while drag-to-pan is off does not count as an operation in progress.
	if ( this.moveState == InteractionState.WAITING || ( this.moveState == InteractionState.DRAGGING && GreetingCardAppState.getInstance().getUiState().getCanDragToPanDisplay() == false ) )
	{
	    inProgress = false;
	}

	return inProgress;
    }

    public void doZoomIn()
    {
	// Same 1.2 step both ways, so zooming in then out returns to the same scale up to float
	// rounding.
	this.zoomProperties.zoomScale = this.zoomProperties.zoomScale * 1.2f;
	this.newZoomProperties();
    }

    public void doZoomOut()
    {
	this.zoomProperties.zoomScale = this.zoomProperties.zoomScale / 1.2f;
	this.newZoomProperties();
    }

    public void newZoomProperties()
    {
	// The event carries no payload; the new values live only in zoomProperties.
	this.dispatchEvent( DragAndZoomEvent.EventType.NEW_VIEW_ZOOM, null );
    }

    /**
     * Incremental variant: the ratio is the latest spacing over the previous one and is applied to
     * the live viewport's scale, so steps compound; spacings of 100, 110 and 121 give 1.1 twice,
     * 1.21 overall.
     */
    public void updateViewZoomFromLastReading( MotionEvent eventData, ViewPort viewport )
    {
	if ( this.isValidPinch( eventData, viewport, true ) )
	{
	    if ( this.hasStartedPinch )
	    {
		float pinchRatio = this.lastValidPinchDistance / this.currentPinchDistance;

		if ( pinchRatio < 400.0f )
		{
		    float newPageViewWidth = viewport.renderWidthPU / pinchRatio;
		    float newPageViewHeight = viewport.renderHeightPU / pinchRatio;

		    float deltaWidth = viewport.renderWidthPU - newPageViewWidth;
		    float deltaHeight = viewport.renderHeightPU - newPageViewHeight;

		    float rx = ( this.fingerStartCentreOnCanvas.x - ( viewport.canvasWidth / 2 ) );
		    rx = rx / ( viewport.canvasWidth / 2 );

		    float ry = ( this.fingerStartCentreOnCanvas.y - ( viewport.canvasHeight / 2 ) );
		    ry = ry / ( viewport.canvasHeight / 2 );

		    float deltaWidthOffsetX = ( deltaWidth / 2.0f ) * rx;
		    float deltaHeightOffsetY = ( deltaHeight / 2.0f ) * ry;

		    this.currentPinchDistance = this.lastValidPinchDistance;

		    this.zoomProperties.zoomScale = viewport.zoomScale * pinchRatio;

		    this.zoomProperties.zoomCentreX = viewport.zoomCenterXPU + deltaWidthOffsetX;
		    this.zoomProperties.zoomCentreY = viewport.zoomCenterYPU + deltaHeightOffsetY;

		    this.zoomProperties.zoomCentreY = viewport.zoomCenterYPU;

		    this.newZoomProperties();
		}
		else
		{
		    this.killCurrentMove();
		}
	    }
	    else
	    {
		this.hasStartedPinch = true;
		this.currentPinchDistance = this.lastValidPinchDistance;
	    }
	}
    }

    /**
     * WAITING is idle, DRAGGING begins at touch-down, ZOOMING once a second finger passes the slop
     * check.
     */
    public enum InteractionState
    {
	WAITING, DRAGGING, ZOOMING
    }
}
