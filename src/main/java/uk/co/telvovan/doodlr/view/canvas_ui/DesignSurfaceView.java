/*
 * Shows the document's current page on a surface and passes touches back to the shared app state.
 * The constructor subscribes to UI, popup, drag-and-zoom and document events. Those events reload
 * the page, rebuild the asset views made from it, recompute the selected view or refresh
 * visibility. updateDisplayState registers the surface callback and runs a one-time setup, but
 * only while the page editor screen is current. surfaceCreated then starts a PageThread that keeps
 * locking the canvas and drawing the page, its assets and the overlay children until
 * surfaceDestroyed stops and joins it.
 */
package uk.co.telvovan.doodlr.view.canvas_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.content.DocumentEvent;
import uk.co.telvovan.doodlr.model.page.ZoomPropertiesVo;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.ui.events.DragAndZoomEvent;
import uk.co.telvovan.doodlr.model.ui.events.UiEvent;
import uk.co.telvovan.doodlr.model.ui.events.UiPopupEvent;
import uk.co.telvovan.doodlr.view.canvas_ui.edit_overlay.EditView;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView;
import uk.co.telvovan.doodlr.view.canvas_ui.toolbar.ToolBarView;
import uk.co.telvovan.doodlr.view.page.PageRendering;
import uk.co.telvovan.doodlr.view.page.ViewPort;

public class DesignSurfaceView extends CanvasViewMaster implements SurfaceHolder.Callback, OnEventListener {
    public static final String LOG_CODE = "PVZ:";

    /**
     * Lifecycle of the surface: INITIALISING at construction, READY once surfaceCreated runs, OFF
     * after surfaceDestroyed; RUNNING is reached only through startThread.
     */
    public enum SurfaceState {
        INITIALISING, OFF, READY, RUNNING
    }

    /**
     * Render thread, non-null from surfaceCreated until killThread clears it.
     */
    private DesignSurfaceView.PageThread _pageThread;

    /**
     * Raw sizes from surfaceChanged; the viewport itself is sized from the layout properties'
     * render page size instead.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private Context context;

    /**
     * Page being rendered. The PageThread constructor reads its width and height, so it must be
     * set before the surface is created; updateDisplayState does this through initDisplay in the
     * same pass that registers the callback.
     */
    private PageModel displayPage;
    /**
     * Replaced by each new PageThread, so it is null until the first surface exists; touches pass
     * it on to the app state.
     */
    private ViewPort renderViewPort;

    private DesignSurfaceView.SurfaceState _surfaceState;

    /**
     * Views built from displayPage by PageRendering; the whole list is replaced on each rebuild,
     * and it stays null until a page is available.
     */
    private ArrayList<AbstractAssetView> stampViews = null;

    private OnEventListener uiListener;
    private OnEventListener popupListener;
    private OnEventListener dragListener;

    /**
     * Guards initDisplay so the page load and the overlay children happen only once.
     */
    private boolean doneInit = false;
    private int surfaceId = new Random().nextInt(1000);

    /**
     * Last stamp view whose asset is flagged selected, or null.
     */
    private AbstractAssetView selectedAssetView;

    /**
     * Keeps the surface callback from being added more than once.
     */
    private boolean callbackRegistered = false;

    public DesignSurfaceView(Context context) {
        super(context);

        this.context = context;

        this.selectedAssetView = null;
        this._surfaceState = SurfaceState.INITIALISING;

        // Selection and edit-mode changes only recompute the selected view, while a new project
        // reloads the whole page.
        this.uiListener = new OnEventListener() {
            @Override
            public void onEvent(EventDispatcher evtDispatcher, Event event) {
                switch ((UiEvent.EventType) event.eventType) {
                    case NEW_SELECTION_ON_PAGE:
                    case NEW_EDIT_MODE:
                        updateSelection();
                        break;
                    case NEW_PROJECT_READY_FOR_DISPLAY:
                        newPageToDisplay();
                        break;
                }
            }
        };

        // Both transition directions matter only for the page editor screen; updateDisplayState
        // then reads the current popup type to decide whether to show or hide.
        this.popupListener = new OnEventListener() {
            @Override
            public void onEvent(EventDispatcher evtDispatcher, Event event) {
                EditConstants.ScreenState screenState = (EditConstants.ScreenState) event.data;
                switch ((UiPopupEvent.EventType) event.eventType) {
                    case SCREEN_TRANSITION_OFF:
                        if (screenState == EditConstants.ScreenState.PAGE_EDITOR) {
                            updateDisplayState();
                        }
                        break;
                    case SCREEN_TRANSITION_ON:
                        if (screenState == EditConstants.ScreenState.PAGE_EDITOR) {
                            updateDisplayState();
                        }
                        break;
                }
            }
        };

        // Zoom changes need no handling here because renderOutput reads the current zoom
        // properties on every frame.
        this.dragListener = new OnEventListener() {
            @Override
            public void onEvent(EventDispatcher evtDispatcher, Event event) {
                switch ((DragAndZoomEvent.EventType) event.eventType) {
                    case NEW_VIEW_ZOOM:
                        break;
                }
            }
        };

        GreetingCardAppState.getInstance().getUiState().addEventListener(uiListener);
        GreetingCardAppState.getInstance().getUiState().popupEventDispatcher.addEventListener(popupListener);
        GreetingCardAppState.getInstance().getDragAndZoom().addEventListener(dragListener);
        GreetingCardAppState.getInstance().getDocumentManager().addEventListener(this);

        // Runs setup straight away if the page editor is already the current screen.
        updateDisplayState();
    }

    /**
     * Loads the page before adding the overlays, so displayPage is set before any surface thread
     * is built.
     */
    private void initDisplay() {
        doneInit = true;
        newPageToDisplay();
        requestFocus(); // make sure we get key events
        // Overlay children, later drawn after the page by renderChildViews and offered touches
        // first in onTouchEvent.
        addViewChild(new EditView());
        addViewChild(new ToolBarView());
    }

    /**
     * Clearing the whole document reloads the page, which drops the selection; asset-level changes
     * only rebuild the asset views.
     */
    @Override
    public void onEvent(EventDispatcher evtDispatcher, Event event) {
        switch ((DocumentEvent.EventType) event.eventType) {
            case DOCUMENT_CLEARED:
                newPageToDisplay();
                break;
            case STAMP_DELETED:
            case STAMP_ADDED:
            case ASSET_PROPERTIES_UPDATED:
            case PAGE_CLEARED:
            case MULTIPLE_ASSETS_ADDED:
                updateStampViews();
                break;
        }
    }

    /**
     * Fetches the current page, drops the selection, then rebuilds views; updateStampViews
     * recomputes the selection from the assets' flags.
     */
    private void newPageToDisplay() {
        this.displayPage = GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage();
        this.selectedAssetView = null;
        updateStampViews();
    }

    /**
     * Maps View visibility constants to names, with "unknown" for any other value.
     */
    private String getVisibilityString(int visibleValue) {
        String visString;
        switch (visibleValue) {
            case View.INVISIBLE:
                visString = "invisible";
                break;
            case View.VISIBLE:
                visString = "visible";
                break;
            case View.GONE:
                visString = "gone";
                break;
            default:
                visString = "unknown";
        }
        return visString;
    }

    /**
     * Synchronized on the view like updateSelection; with no page the previous list is kept, and
     * the selection is recomputed in either case.
     */
    private synchronized void updateStampViews() {
        if (this.displayPage != null) {
            stampViews = PageRendering.createAssetViews(this.displayPage, context);
        }
        updateSelection();
    }

    /**
     * The loop does not stop at the first match, so if several assets are flagged selected, the
     * last one in the list wins.
     */
    private synchronized void updateSelection() {
        this.selectedAssetView = null;
        if (stampViews != null) {
            for (AbstractAssetView stampView : stampViews) {
                if (stampView.getAssetVo().selected) {
                    this.selectedAssetView = stampView;
                }
            }
        }
    }

    /**
     * Children see the event first, and the result is forwarded together with the page-area test
     * to the app state, which does the actual interaction handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // see if event is intercepted by any children
        childrenConsumeTouchEvent(event);

        // Defaults used when no child consumed the touch: no button and index 0.
        EditConstants.UiButtonTypes currentHitEditOverlayButtonType = EditConstants.UiButtonTypes.NO_BUTTON;
        int currentHitEditOverlayButtonIndex = 0;
        if (currentViewInteraction.consumeEvent) {
            currentHitEditOverlayButtonType = currentViewInteraction.button.getButtonType();
            switch (currentViewInteraction.button.getButtonType()) {
                case ROTATE_OBJECT:
                case SCALE_OBJECT_UNIFORM:
                case SCALE_OBJECT:
                    // Only rotate and scale handles carry an Integer id used as the handle index;
                    // other buttons keep index 0.
                    currentHitEditOverlayButtonIndex = (Integer) currentViewInteraction.button.getButtonId();
                    break;
            }
        }

        // Only single-pointer touches can count as interface touches. For example, in landscape
        // with a render page width of 800, a touch at x=850 is true; any multi-touch stays false.
        boolean isInInterfaceArea = false;
        if (event.getPointerCount() == 1) {
            if (GreetingCardAppState.getInstance().getUiLayoutProperties().isLandscape()) {
                if (event.getX() > GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth()) {
                    // interface panel to the right of
                    // page
                    isInInterfaceArea = true;
                }
            } else {
                if (event.getY() > GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight()) {
                    // interface panel below the page
                    isInInterfaceArea = true;
                }
            }

        }

        // renderViewPort is still null if no surface has been created yet.
        GreetingCardAppState.getInstance().handlePageInteraction(event, this.renderViewPort, currentHitEditOverlayButtonType, currentHitEditOverlayButtonIndex, isInInterfaceArea);

        // Always claims the event, so the rest of the gesture keeps coming to this view.
        return (true);
    }

    /**
     * A fresh thread, and with it a fresh viewport, is made for each new surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        QuickLog.debug(LOG_CODE, "PVZ:surfaceCreated : " + _pageThread);
        this._surfaceState = SurfaceState.READY;
        this._pageThread = new PageThread(holder, context);
        // set running before starting so the render loop does not exit immediately
        this._pageThread.setRunning(true);
        this._pageThread.start();
    }

    /**
     * Paints the surface white at once, then pushes the render page size from the layout
     * properties to the thread's viewport rather than the width and height passed in.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // lockCanvas can return null when the surface cannot be drawn to, hence the check.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        QuickLog.debug(LOG_CODE, "PVZ:surfaceChanged" + this._pageThread);
        updateSurfaceSize();
    }

    /**
     * Does nothing when no render thread exists yet.
     */
    private void updateSurfaceSize() {
        if (this._pageThread != null) {
            this._pageThread.setSurfaceSize(GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth(), GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight());
        }
    }

    /**
     * The thread is stopped and joined before returning, so it is no longer drawing into the
     * surface once it is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this._surfaceState = SurfaceState.OFF;
        killThread();
    }

    /**
     * Moves READY to RUNNING; any other state is left as it is.
     */
    private void startThread() {
        if (_surfaceState == SurfaceState.READY) {
            _surfaceState = SurfaceState.RUNNING;
        }
    }

    /**
     * Clears the run flag, then joins, retrying on each interrupt. It returns only after the
     * render loop has exited, and the interrupt is swallowed.
     */
    private void killThread() {
        if (this._pageThread != null) {
            boolean retry = true;
            _pageThread.setRunning(false);
            while (retry) {
                try {
                    _pageThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // we will try it again and
                    // again...
                }
            }
            this._pageThread = null;
        }
    }

    public void onResume() {
        updateDisplayState();
    }

    /**
     * The surface is shown only while the popup type is the page editor screen.
     */
    public boolean shouldDisplayBeVisible() {
        return (GreetingCardAppState.getInstance().getUiState().getCurrentPopupType() == EditConstants.ScreenState.PAGE_EDITOR);
    }

    /**
     * Shows with a transparent background when the editor is current; otherwise turns white and
     * invisible.
     */
    public void updateDisplayStateXX() {
        if (shouldDisplayBeVisible()) {
            setVisibility(VISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.WHITE);
            setVisibility(INVISIBLE);
        }
    }

    public void updateDisplayState() {
        if (shouldDisplayBeVisible()) {
            if (!callbackRegistered) {
                getHolder().addCallback(this);
                callbackRegistered = true;
            }
            // Setup runs after the callback is registered; surfaceCreated arrives later, by which
            // time displayPage has been loaded.
            if (!doneInit) {
                initDisplay();
            }
            setVisibility(VISIBLE);
        } else {
            // From API 14 up the view is simply hidden and whitened. On older versions, if a
            // thread is running it paints white frames instead, and firstWhiteRenderDone hides the
            // view after the first one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                setVisibility(INVISIBLE);
                setBackgroundColor(Color.WHITE);
            } else {
                // Use a thread rendering a white
                // page behind the panel //
                if (_pageThread != null) {
                    _pageThread.setDrawWhite(true);
                } else {
                    // if thread not running then
                    // set invisible //
                    setVisibility(INVISIBLE);
                }
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Posted to the UI thread after the first page frame, and clears the white background set
     * while hidden.
     */
    public void firstRenderDone() {
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Posted to the UI thread after the first white frame on older APIs.
     */
    public void firstWhiteRenderDone() {
        this.setVisibility(INVISIBLE);
    }

    /**
     * The render thread
     */
    class PageThread extends Thread {
        /**
         * Written from the UI thread and polled by the loop, hence volatile.
         */
        private volatile boolean running = false;
        /**
         * Starts false for each new thread and is switched on only by setDrawWhite.
         */
        private boolean drawWhite = false;

        /**
         * The surface holder
         */
        private SurfaceHolder surfaceHolder;

        /**
         * Created in the constructor, which runs inside surfaceCreated, so posted callbacks run on
         * the UI thread.
         */
        private Handler handler;
        /**
         * Make each first-frame callback post only once per thread; the white flag is re-armed by
         * setDrawWhite.
         */
        private boolean firstRenderCallDone;
        private boolean firstWhiteRenderCallDone;

        public PageThread(SurfaceHolder surfaceHolder, Context context) {
            this.surfaceHolder = surfaceHolder;
            // Assigns the outer view's viewport and sizes it to the page, which throws if
            // displayPage is still null.
            renderViewPort = new ViewPort();
            renderViewPort.newPageSize(displayPage.getPageWidth(), displayPage.getPageHeight());
            this.handler = new Handler();

            firstRenderCallDone = false;
            firstWhiteRenderCallDone = false;

        }

        public void setRunning(boolean run) {
            running = run;
        }

        public void setDrawWhite(boolean dw) {
            this.drawWhite = dw;
            // Re-arms the callback so the next white frame posts firstWhiteRenderDone again.
            firstWhiteRenderCallDone = false;
        }

        public void setSurfaceSize(int width, int height) {
            // The same lock is held around doDraw, so the viewport is never resized in the middle
            // of a frame.
            synchronized (surfaceHolder) {
                renderViewPort.newCanvasSize(width, height);
            }
        }

        /**
         * Draws either a plain white frame or the full page, posting the matching first-frame
         * callback once.
         */
        private void doDraw(Canvas c) {
            if (drawWhite) {
                c.drawColor(Color.WHITE);
                if (!firstWhiteRenderCallDone) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {           // ...back on the UI thread
                            firstWhiteRenderDone();
                        }
                    });
                    firstWhiteRenderCallDone = true;
                }

            } else {
                renderOutput(c);
                if (!firstRenderCallDone) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {           // ...back on the UI thread
                            firstRenderDone();
                        }
                    });
                    firstRenderCallDone = true;
                }
            }

        }

        /**
         * Renders the page when the editor is current; otherwise fills the canvas red.
         */
        private void doDrawXX(Canvas c) {
            if (shouldDisplayBeVisible()) {
                renderOutput(c);

            } else {
                c.drawColor(Color.RED);
            }
        }

        public void renderOutput(Canvas c) {
            // Save and restore undo any matrix or clip changes made while drawing the page, so the
            // child views draw on an untouched canvas.
            c.save();
            // get zoom point for render from
            // centralised class
            ZoomPropertiesVo zoomProperties = GreetingCardAppState.getInstance().getDragAndZoom().getZoomProperties();
            // Zoom is read from the shared drag-and-zoom state each frame, so zoom events need no
            // listener work.
            renderViewPort.newZoomPoint(zoomProperties.zoomCentreX, zoomProperties.zoomCentreY, zoomProperties.zoomScale);
            PageRendering.renderPageToCanvas(c, displayPage, stampViews, renderViewPort);
            c.restore();
            renderChildViews(c);
        }

        @Override
        public void run() {
            Canvas c;
            while (running) {
                c = null;
                try {
                    c = surfaceHolder.lockCanvas(null);
                    synchronized (surfaceHolder) {
                        if (c != null)
                            // draws the canvas on the panel
                            doDraw(c);
                    }
                } finally {
                    // do this in a finally so that if an exception
                    // is thrown during the above, we don't leave
                    // the Surface in an inconsistent state
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    /**
     * Null until the first surface has been created.
     */
    public ViewPort getRenderViewPort() {
        return renderViewPort;
    }

    public AbstractAssetView getSelectedAssetView() {
        return selectedAssetView;
    }

}
