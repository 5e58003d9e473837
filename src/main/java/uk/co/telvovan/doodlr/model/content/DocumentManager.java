/*
 * Keeps the open document, the selected item on its current page and the state of an in-progress
 * drag, and turns touch input and editing commands into changes on that page. Touches go through
 * handlePageInteraction: ACTION_DOWN may drop a new item or call startDragTransform, which
 * snapshots the selection's position, size, rotation and corners; ACTION_MOVE feeds doTransform,
 * which recomputes position, rotation or scale from that snapshot; ACTION_UP runs button actions,
 * ends the drag or picks a new selection. Every change is announced through dispatchEvent with a
 * null payload, so listeners read the new state back from this manager. initWithApplication must
 * run before any drag, since it allocates the points the drag code writes into.
 */
package uk.co.telvovan.doodlr.model.content;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.EditConstants.AssetTypes;
import uk.co.telvovan.doodlr.constants.EditConstants.UiButtonTypes;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;
import uk.co.telvovan.doodlr.model.asset.BitmapAsset;
import uk.co.telvovan.doodlr.model.page.documents.DocumentModel;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.ImageAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/**
 * One manager owns the document, the selection and the drag state; other code reaches it through
 * GreetingCardAppState, as changeTextInSelectedAsset does.
 */
public class DocumentManager extends AbstractManager implements IGCDManager {

    /**
     * Static, so a single rectangle is shared by every instance and caller; it is not read or
     * written in this class.
     */
    public static final RectF compareRectFOnPage = new RectF ();
    /**
     * Static scratch point that getTopItem overwrites for each hit test, so its value changes on
     * every call.
     */
    public static final PointF testPointOnPage = new PointF ();

    /**
     * Replaced by loadNewProject when a document is supplied, otherwise cleared and reused.
     */
    private DocumentModel currentDocument;
    /**
     * The selected item, or null; selectAsset and deselectCurrentAsset keep its selected flag in
     * step with this reference.
     */
    private AbstractAssetInstance currentlySelectedAssetInstance;
    /**
     * Item dropped by the current DROP_PICTURE press; non-null only between that ACTION_DOWN and
     * the next ACTION_UP, and used to remove the drop if a second finger or the user interface
     * takes over.
     */
    private AbstractAssetInstance currentDropItem;
    /**
     * Document held between promptDelete and confirmDeleteCurrent, so the confirm dialog knows
     * what to delete.
     */
    private DocumentModel docToDelete;

    /**
     * True from startDragTransform until endTransformIfHappening; doTransform runs on ACTION_MOVE
     * only while it is set.
     */
    private boolean transformInProgress;
    /**
     * Finger movement since the drag began, in page units; recomputed on every doTransform call.
     */
    private PointF transformDelta;
    private PointF beginTransformPagePoint;
    /**
     * The selection's four rotated corners at drag start, copied in place so later changes to the
     * item do not alter them; doTransform reads one of them to reposition a top-left anchored
     * item.
     */
    private PointF[] beginObjectCornersWithRotation;
    /**
     * Page point of the last DROP_TEXT press; dropTextInLastDropPosition places text there, or at
     * (0, 0) if none was recorded.
     */
    private PointF objectDropCoordinates;
    /**
     * Output buffer for MathHelper.polarToCartesian, reused across scale steps to avoid allocating
     * per move.
     */
    private PointF polarRetainCoordinates;
    /**
     * Angle from the anchor to the finger at drag start; the rotation step adds only the change
     * from this angle.
     */
    private double startAngle;
    private double currentAngle;
    private double deltaAngle;
    /**
     * Rotation, on-page size and anchor of the selection at drag start, so every move is computed
     * from these values rather than added on top of the last step.
     */
    private float selectionStartAngle;
    private float selectionStartWidth;
    private float selectionStartHeight;
    private float selectionStartX;
    private float selectionStartY;
    private ProjectDefinition currentProjectDefinition;
    /**
     * Kind of drag in progress, null once it ends; doTransform switches on it.
     */
    private EditConstants.UiButtonTypes currentDragTransform;
    private int currentDragTransformIndex;
    private int currentPageIndex;
    /**
     * Overlay button under the finger at ACTION_DOWN; ACTION_UP runs a button action only if the
     * release lands on a button of this same type.
     */
    private EditConstants.UiButtonTypes beginButtonTypeHit;
    private int beginButtonIndex;

    @Override
    public void initWithApplication (final Context appContext) {

        currentDocument = new DocumentModel();
        beginTransformPagePoint = new PointF();
        transformDelta = new PointF();
        beginObjectCornersWithRotation = new PointF[4];
        for (int i = 0; i < 4; i++) {

            beginObjectCornersWithRotation[i] = new PointF();

        }
        polarRetainCoordinates = new PointF();

    }

    @Override
    public void prepareForNewProject () {
    }

    @Override
    public void loadNewProject (final ProjectDefinition projectDefinition) {

        if (projectDefinition.documentToLoad == null) {
            currentDocument.clearDocument();
            currentDocument.setDocumentType(projectDefinition.documentType);
            currentDocument.createBlankPage(false);
        } else {
            currentDocument = projectDefinition.documentToLoad;
            switch (projectDefinition.documentType) {

                case TEMPLATE_CARD:
                    currentDocument.setDocumentType(projectDefinition.documentType);
                    break;

                default:
                    break;

            }

            // When set, the loaded document gets a new identity before editing starts.
            if (projectDefinition.needsNewIdentity)
            {
                currentDocument.newIdentity();
            }

        }

        currentProjectDefinition = projectDefinition;
        currentPageIndex = 0;
        // The reference is dropped directly, so the old item's selected flag is left as it was.
        currentlySelectedAssetInstance = null;
        transformInProgress = false;
        dispatchEvent(DocumentEvent.EventType.NEW_PROJECT_DEFINITION, null);

    }

    public void clearCurrentPage () {

        currentlySelectedAssetInstance = null;
        transformInProgress = false;
        this.getCurrentPage().clearPage();
        notifyPageCleared();

    }

    public void clearCurrentDocument ()
    {

        selectAsset(null);
        transformInProgress = false;
        this.currentDocument.clearDocument();
        currentDocument.createBlankPage(false);
        GreetingCardAppState.getInstance().getDragAndZoom().zoomToDefault();
        notifyDocumentCleared();

    }

    @Override
    public void newProjectReady () {
    }

    public boolean isADocumentOpen () {

        return this.currentDocument != null &&
                this.currentDocument.getNumPages() > 0;
    }

    public DocumentModel getCurrentDocument () {

        return this.currentDocument;
    }

    public PageModel getCurrentPage () {

        return this.currentDocument.getNumPages() == 0 ? null : this.currentDocument.getPage(currentPageIndex);

    }

    public String getAssetNameById (int resourceId)
    {

        return GreetingCardAppState.getInstance().getApplicationContext().getResources().getResourceEntryName(resourceId);
    }

    public String getDocumentSource () {

        return getCurrentDocument().getOriginalFilename();
    }

    public EditConstants.DocumentTypes getDocumentType () {

        return getCurrentDocument().getDocumentType();
    }

    public void applyBackgroundToCurrentDocument (final DocumentModel backgroundDocumentModel) {

        this.getCurrentPage().addBackgroundAssets(backgroundDocumentModel.getPage(0), true);
        notifyMultipleAssetsAdded();

    }

    public AbstractAssetInstance dropImage (EditConstants.AssetTypes assetType,
                                String assetId,
                                PointF pageCoords,
                                boolean doDrop) {

        AbstractAssetInstance dropAssetInstance = null;
        switch (assetType) {


            case SVG:
                dropAssetInstance = new ImageAssetInstance(AssetTypes.SVG);
                break;

            case BITMAP:
                dropAssetInstance = new ImageAssetInstance(AssetTypes.BITMAP);
                break;

        }

        // The type is set again after construction, and the id must be set before getAsset, which
        // the scale lookup uses.
        dropAssetInstance.setAssetType(assetType);
        dropAssetInstance.setAssetId(assetId);
        float[] defaultScale = dropAssetInstance.getAsset().getDefaultScale(getCurrentPage().getPageWidth(), getCurrentPage().getPageHeight());
        dropAssetInstance.setNewScalePositionAndRotation(pageCoords.x, pageCoords.y, defaultScale[0], defaultScale[1], 0);
        dropAssetInstance.setAssetColor(GreetingCardAppState.getInstance().getColourState().getCurrentContextColour());

        if (doDrop) {

            dropAndSelectItem(dropAssetInstance);

        }

        return dropAssetInstance;

    }

    public void dropAndSelectItem (final AbstractAssetInstance dropAssetInstance) {

        if (dropAssetInstance.getAsset() != null) {

            dropAssetInstance.getAsset().makeAssetAvailableForPageDrawing();

        }

        getCurrentPage().addAssetOnTop(dropAssetInstance);
        selectAsset(dropAssetInstance);
        notifyAddAsset(dropAssetInstance);

    }

    public TextInstance dropText (final String text, final PointF pageCoordinates, boolean doDrop) {

        TextInstance dropAsset = null;
        if (text.length() == 0) {
            return dropAsset;
        }

        dropAsset = new TextInstance();
        dropAsset.setNewScalePositionAndRotation(pageCoordinates.x, pageCoordinates.y, 1.0f, 1.0f, 0.0f);

        dropAsset.setFontId(GreetingCardAppState.getInstance().getUiState().getCurrentFontId());
        dropAsset.setAssetColor(GreetingCardAppState.getInstance().getColourState().getCurrentTextColour());
        dropAsset.setText(text);

        if (doDrop) {

            dropAndSelectItem(dropAsset);

        }
        return dropAsset;

    }

    public AbstractAssetInstance dropBitmap (final String uri, PointF pageCoordinates) {

        GreetingCardAppState.getInstance().getGcAssetManager().addNewBitmapAssetByUserPath(uri);
        final PointF dropPoint = pageCoordinates == null?
                new PointF(
                        getCurrentPage().getFocalRect().left + (getCurrentPage().getFocalRect().width()/2),
                        getCurrentPage().getFocalRect().top + (getCurrentPage().getFocalRect().height()/2))
                :
                pageCoordinates;

        return this.dropImage(AssetTypes.BITMAP, uri, dropPoint , true);

    }

    public void duplicateCurrentItem () {

        if (this.currentlySelectedAssetInstance != null) {

            AbstractAssetInstance duplicateInstance = null;
            switch (this.currentlySelectedAssetInstance.assetType) {

                case SVG:
                case BITMAP:

                    duplicateInstance = new ImageAssetInstance(this.currentlySelectedAssetInstance.assetType);
                    final ImageAssetInstance duplicateImageInstance = (ImageAssetInstance)duplicateInstance;
                    final ImageAssetInstance originalImageInstance = (ImageAssetInstance)this.currentlySelectedAssetInstance;
                    duplicateImageInstance.setAssetId(originalImageInstance.getAssetId());

                    break;

                case TEXT:
                    duplicateInstance = new TextInstance();
                    final TextInstance duplicateTextInstance = (TextInstance)duplicateInstance;
                    final TextInstance originalTextInstance = (TextInstance)this.currentlySelectedAssetInstance;
                    duplicateTextInstance.setText(originalTextInstance.getText());
                    duplicateTextInstance.setFontId(originalTextInstance.getFontId());
                    duplicateTextInstance.setLineHeight(originalTextInstance.getLineHeight());
                    break;

            }

            if (duplicateInstance != null) {

                // Common properties are copied after the type-specific ones, so the asset id is
                // set for both images and text.
                duplicateInstance.setAssetId(this.currentlySelectedAssetInstance.getAssetId());
                duplicateInstance.setAssetColor(this.currentlySelectedAssetInstance.getAssetColor());
                duplicateInstance.setBackgroundAsset(this.currentlySelectedAssetInstance.isBackgroundAsset());
                duplicateInstance.setForegroundAsset(this.currentlySelectedAssetInstance.isForegroundAsset());
                duplicateInstance.setNewScalePositionAndRotation(
                        this.currentlySelectedAssetInstance.getAnchorPosition().x + 100,
                        this.currentlySelectedAssetInstance.getAnchorPosition().y,
                        this.currentlySelectedAssetInstance.getScaleX(),
                        this.currentlySelectedAssetInstance.getScaleY(),
                        this.currentlySelectedAssetInstance.getDegreesRotation()
                );
                duplicateInstance.setSelectable(this.currentlySelectedAssetInstance.isSelectable());
                duplicateInstance.setFlipH(this.currentlySelectedAssetInstance.isFlipH());
                duplicateInstance.setFlipV(this.currentlySelectedAssetInstance.isFlipV());

                this.dropAndSelectItem(duplicateInstance);

            }

        }

    }

    public TextInstance dropTextInLastDropPosition (String text) {

        if (objectDropCoordinates == null) {
            objectDropCoordinates = new PointF(0.0f, 0.0f);
        }

        return dropText(
                text,
                objectDropCoordinates,
                true
        );

    }



    public void handlePageInteraction (
            MotionEvent event,
            ViewPort viewPort,
            EditConstants.UiButtonTypes currentHitEditOverlayButtonType,
            int currentHitEditOverlayButtonIndex,
            boolean doubleFingerGestureInProgress,
            boolean overUserInterface) {

        if (doubleFingerGestureInProgress || overUserInterface) {

            if (currentDropItem != null) {

                deleteSelection();
            }

        } else {


            // Screen position of pointer 0; only the tap-selection path uses it, while every other
            // path uses the page position from DragAndZoom.
            final PointF fingerOnCanvas = new PointF(event.getX(0), event.getY(0));
            final PointF fingerOnPage = GreetingCardAppState.getInstance().getDragAndZoom().getFingerOneOnPage();
            // getAction includes the pointer index for multi-pointer actions, so only plain DOWN,
            // MOVE and UP match the cases below.
            final int touchCode = event.getAction();

            switch (touchCode) {

                case MotionEvent.ACTION_DOWN:

                    beginButtonTypeHit = currentHitEditOverlayButtonType;
                    beginButtonIndex = currentHitEditOverlayButtonIndex;
                    // Each press starts with no drag active; a drag begins only when
                    // startDragTransform is reached below.
                    this.transformInProgress = false;
                    if (GreetingCardAppState.getInstance().getUiState().getCurrentPressType() == EditConstants.ToolAction.DROP_ACTION) {

                        switch (GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().whichTool) {

                            // The picture is dropped and selected at the finger, and a move drag
                            // starts at once, so the same press can slide it into place.
                            case DROP_PICTURE:
                                this.currentDropItem = dropItem();
                                this.startDragTransform(beginButtonIndex, fingerOnPage, UiButtonTypes.MOVE_OBJECT);
                                break;

                            case DROP_TEXT:
                                // Text is not dropped yet; the position is kept for
                                // dropTextInLastDropPosition once the text popup returns.
                                objectDropCoordinates = new PointF(fingerOnPage.x, fingerOnPage.y);
                                GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.TEXT_TOOL);
                                break;

                        }

                    } else {

                        this.currentDropItem = null;
                        if (GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().toolAction == EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS) {

                            // Pressing the already selected item starts a move. This also matches
                            // when nothing is hit and nothing is selected, but then
                            // startDragTransform does nothing because there is no selection.
                            final AbstractAssetInstance pressItem = getTopItem(fingerOnPage);
                            if (pressItem == this.currentlySelectedAssetInstance) {

                                // In template edit mode with the SELECT_OBJECTS tool, pressing the
                                // selected item does not start a move.
                                if (!(GreetingCardAppState.getInstance().getUiState().getEditMode() == EditConstants.EditMode.TEMPLATE_EDIT_MODE &&
                                        GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().whichTool == EditConstants.ModalToolButtons.SELECT_OBJECTS)) {

                                    this.startDragTransform(beginButtonIndex, fingerOnPage, UiButtonTypes.MOVE_OBJECT);

                                }

                            } else {

                                // Pressing away from the selected item can still start a rotate or
                                // scale drag when the press lands on one of those overlay buttons.
                                switch (beginButtonTypeHit) {

                                    case ROTATE_OBJECT:
                                        this.startDragTransform(beginButtonIndex, fingerOnPage, UiButtonTypes.ROTATE_OBJECT);
                                        break;
                                    case SCALE_OBJECT_UNIFORM:
                                        this.startDragTransform(beginButtonIndex, fingerOnPage, UiButtonTypes.SCALE_OBJECT_UNIFORM);
                                        break;
                                    case SCALE_OBJECT:
                                        this.startDragTransform(beginButtonIndex, fingerOnPage, UiButtonTypes.SCALE_OBJECT);
                                        break;

                                }

                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.transformInProgress) {

                        doTransform(fingerOnPage);

                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // A button action runs only when the press and the release were both on
                    // overlay buttons of the same type; any drag is ended either way.
                    if (   currentHitEditOverlayButtonType != EditConstants.UiButtonTypes.NO_BUTTON &&
                            beginButtonTypeHit != EditConstants.UiButtonTypes.NO_BUTTON ) {

                        if (beginButtonTypeHit == currentHitEditOverlayButtonType) {

                            switch (currentHitEditOverlayButtonType) {

                                case DELETE_OBJECT:
                                    deleteSelection();
                                    break;

                                case MOVE_OBJECT:
                                    // For the move button, its index is the nudge direction that
                                    // moveSelection expects.
                                    moveSelection(currentHitEditOverlayButtonIndex);
                                    break;

                            }

                        }

                        endTransformIfHappening();

                    } else  {

                        // A release that ends a drag does not also change the selection; only a
                        // plain tap does.
                        if (transformInProgress) {

                            endTransformIfHappening();

                        } else {

                            switch (GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().toolAction) {

                                case SELECT_ITEM_WITH_CONTEXT_MODIFIERS:

                                    checkForNewSelection(fingerOnCanvas, fingerOnPage, touchCode);
                                    break;

                            }

                        }

                    }

                    // Clearing it here stops a later two-finger gesture from deleting the item
                    // this press dropped.
                    this.currentDropItem = null;
                    break;

            }

        }

    }

    public void endTransformIfHappening () {

        if (transformInProgress) {

            currentDragTransform = null;
            transformInProgress = false;
            notifyTransformEnds();

        }

    }

    public void deleteSelection ()
    {

        if (currentlySelectedAssetInstance != null) {

            final AbstractAssetInstance deleteAsset = currentlySelectedAssetInstance;
            deselectCurrentAsset();

            getCurrentPage().deleteAsset(deleteAsset);
            GreetingCardAppState.getInstance().getUiState().newPageSelection();
            notifyDeleteAsset(deleteAsset);

        }

    }

    public void moveSelection (int direction)
    {


        if (currentlySelectedAssetInstance != null) {

            int hMult = 0;
            int vMult = 0;

            switch (direction) {	// 0 = up, 1 = right, 2 = down, 3 = left

                case 0:

                    vMult = -1;
                    break;

                case 1:

                    hMult = 1;
                    break;

                case 2:

                    vMult = 1;
                    break;

                case 3:

                    hMult = -1;
                    break;

            }

            currentlySelectedAssetInstance.deltaPosition(10*hMult, 10*vMult);
            notifyMovedAsset(currentlySelectedAssetInstance);

        }

    }

    public boolean isTransformButtonSelected (int buttonIndex, UiButtonTypes transformType) {

        return this.transformInProgress == true && currentDragTransform == transformType && currentDragTransformIndex == buttonIndex;

    }

    public void startDragTransform (int buttonIndex, PointF fingerOnPage, UiButtonTypes dragType) {

        if (currentlySelectedAssetInstance != null) {

            currentDragTransformIndex = buttonIndex;
            currentDragTransform = dragType;
            transformInProgress = true;
            beginTransformPagePoint.x = fingerOnPage.x;
            beginTransformPagePoint.y = fingerOnPage.y;

            // The angle from the anchor to the finger; the rotation step subtracts it from the
            // current angle, so the item turns only by how far the finger has swung.
            startAngle = MathHelper.calcAngleBetweenPoints(
                    currentlySelectedAssetInstance.getAnchorPosition().x,
                    currentlySelectedAssetInstance.getAnchorPosition().y,
                    beginTransformPagePoint.x,
                    beginTransformPagePoint.y);

            selectionStartAngle = currentlySelectedAssetInstance.getDegreesRotation();
            selectionStartWidth = currentlySelectedAssetInstance.getWidthOnPage();
            selectionStartHeight = currentlySelectedAssetInstance.getHeightOnPage();
            selectionStartX = currentlySelectedAssetInstance.getAnchorPosition().x;
            selectionStartY = currentlySelectedAssetInstance.getAnchorPosition().y;

            for (int i = 0; i < 4; i++) {

                // Coordinates are copied into the preallocated points rather than keeping the
                // returned array, so later scaling cannot change the starting corners.
                beginObjectCornersWithRotation[i].x = currentlySelectedAssetInstance.getAssetCornersOnPageWithRotation()[i].x;
                beginObjectCornersWithRotation[i].y = currentlySelectedAssetInstance.getAssetCornersOnPageWithRotation()[i].y;

            }

        }

    }

    public void doTransform (PointF currentPagePoint) {

        if (currentlySelectedAssetInstance != null) {

            transformDelta.x = currentPagePoint.x - beginTransformPagePoint.x;
            transformDelta.y = currentPagePoint.y - beginTransformPagePoint.y;

            switch (currentDragTransform) {

                case ROTATE_OBJECT:
                    currentAngle = MathHelper.calcAngleBetweenPoints(
                            currentlySelectedAssetInstance.getAnchorPosition().x,
                            currentlySelectedAssetInstance.getAnchorPosition().y,
                            currentPagePoint.x,
                            currentPagePoint.y);
                    // The angle difference is treated as radians, since Math.toDegrees converts
                    // it. From 0 to pi/2 with a starting rotation of 30 gives 120 degrees.
                    deltaAngle = currentAngle - startAngle;
                    currentlySelectedAssetInstance.setNewRotation( (float )(selectionStartAngle + Math.toDegrees(deltaAngle)));
                    notifyRotatedAsset(currentlySelectedAssetInstance);

                    break;

                case SCALE_OBJECT_UNIFORM:
                case SCALE_OBJECT:

                    // Scaling works on the finger's offset since the drag start, rotated about the
                    // origin into the item's own frame.
                    final PointF pointToRotate = transformDelta;
                    final PointF rotationOrigin = new PointF(0.0f, 0.0f);
                    int hMult = 1;
                    int vMult = 1;

                    // The sign per handle index: 0 flips width growth, 2 flips height growth, 3
                    // flips both and 1 flips neither, so dragging away from the item grows it at
                    // every handle.
                    switch (beginButtonIndex)
                    {			// move to handle

                        case 0:	hMult = -1;		break;
                        case 2:	vMult = -1;		break;
                        case 3:	hMult = -1; vMult = -1;		break;
                    }

                    // For a free scale, handles 0 and 2 change only height and handles 1 and 3
                    // change only width.
                    if (currentDragTransform == EditConstants.UiButtonTypes.SCALE_OBJECT) {

                        switch (beginButtonIndex) {

                            case 0:
                            case 2:
                                hMult = 0;
                                break;
                            case 1:
                            case 3:
                                vMult = 0;
                                break;

                        }

                    }

                    // Rotates the offset by 90 degrees minus the item's rotation. At rotation 0
                    // this gives transformedPointX = -dy and transformedPointY = dx, so X of the
                    // result drives height and Y drives width.
                    final double theta = Math.toRadians( -currentlySelectedAssetInstance.getDegreesRotation() + 90);
                    double transformedPointX = Math.cos(theta) * (pointToRotate.x - rotationOrigin.x) - Math.sin(theta) * (pointToRotate.y - rotationOrigin.y) + rotationOrigin.x;
                    double transformedPointY = Math.sin(theta) * (pointToRotate.x - rotationOrigin.x) + Math.cos(theta) * (pointToRotate.y - rotationOrigin.y) + rotationOrigin.y;

                    // A centre-anchored item grows on both sides of its anchor, so the offset
                    // counts double; a top-left anchor uses it as is.
                    switch (currentlySelectedAssetInstance.getAnchorPoint()) {		// Centre origin needs dimension doubling

                        case CENTRE:
                            transformedPointX *= 2;
                            transformedPointY *= 2;
                            break;

                        case TOP_LEFT:
                            transformedPointX *= 1;
                            transformedPointY *= 1;
                            break;

                    }
                    // Worked example at rotation 0, top-left anchor, handle 1, start 200 by 100,
                    // finger moved by (30, -20): width 200 + 30 = 230, height 100 + 20 = 120.
                    float newWidth = selectionStartWidth + (hMult * (float)transformedPointY);
                    float newHeight = selectionStartHeight + (vMult * (float)transformedPointX);

                    // Uniform scaling keeps the starting width-to-height ratio, with the longer
                    // starting side in charge. In the example the ratio is 2 and width is longer,
                    // so height becomes 230 / 2 = 115.
                    if (currentDragTransform == UiButtonTypes.SCALE_OBJECT_UNIFORM) {

                        final float originalWHRatio = selectionStartWidth / selectionStartHeight ;

                        if (selectionStartWidth > selectionStartHeight) {

                            newHeight = newWidth / originalWHRatio;

                        } else {

                            newWidth = newHeight * originalWHRatio;

                        }

                        // Uniform scaling stops at a tenth of each starting dimension, here 20 by
                        // 10; free scaling has no such floor.
                        newWidth = Math.max(newWidth, selectionStartWidth * 0.1f);
                        newHeight = Math.max(newHeight, selectionStartHeight * 0.1f);

                    }

                    // Scale factors are desired on-page size over unscaled size: 230 over an
                    // unscaled width of 100 gives scaleX 2.3.
                    currentlySelectedAssetInstance.setNewScale(
                            newWidth / currentlySelectedAssetInstance.getUnScaledWidthOnPage(),
                            newHeight / currentlySelectedAssetInstance.getUnScaledHeightOnPage()
                    );

                    // A top-left anchored item grows away from its anchor, so the anchor is moved
                    // afterwards to keep a chosen starting corner where it was. Centre anchors
                    // need no repositioning.
                    switch (currentlySelectedAssetInstance.getAnchorPoint()) {
                        case TOP_LEFT:
                            // Index of the starting corner to keep; it stays -1 for handles with
                            // no mapping, and 0 also skips the repositioning below, leaving the
                            // anchor unchanged.
                            int retainHandle = -1;
                            switch (currentDragTransform) {

                                case SCALE_OBJECT_UNIFORM:

                                    switch (beginButtonIndex) {

                                        case 0: retainHandle = 2; break;
                                        case 1: retainHandle = 3; break;
                                        case 2: retainHandle = 0; break;
                                        case 3: retainHandle = 1; break;

                                    }
                                    break;

                                case SCALE_OBJECT:

                                    switch (beginButtonIndex) {

                                        case 0: retainHandle = 2; break;
                                        case 3: retainHandle = 2; break;

                                    }
                                    break;
                            }

                            if (retainHandle > 0)
                            {

                                float newX = 0, newY = 0;
                                switch (retainHandle) {

                                    // The anchor is placed back from the kept corner by the new
                                    // width along rotation + 180 degrees (case 1), by the new
                                    // height along rotation + 270 (case 3), or by both (case 2).
                                    // It uses the on-page size after setNewScale, so the offset
                                    // matches the new dimensions.
                                    case 1:

                                        MathHelper.polarToCartesian(
                                                polarRetainCoordinates,
                                                currentlySelectedAssetInstance.getDegreesRotation() + 180,
                                                currentlySelectedAssetInstance.getWidthOnPage()
                                        );
                                        newX += polarRetainCoordinates.x;
                                        newY += polarRetainCoordinates.y;
                                        break;

                                    case 2:

                                        MathHelper.polarToCartesian(
                                                polarRetainCoordinates,
                                                currentlySelectedAssetInstance.getDegreesRotation() + 180,
                                                currentlySelectedAssetInstance.getWidthOnPage()
                                        );
                                        newX += polarRetainCoordinates.x;
                                        newY += polarRetainCoordinates.y;

                                        MathHelper.polarToCartesian(
                                                polarRetainCoordinates,
                                                currentlySelectedAssetInstance.getDegreesRotation() + 270,
                                                currentlySelectedAssetInstance.getHeightOnPage()
                                        );

                                        newX += polarRetainCoordinates.x;
                                        newY += polarRetainCoordinates.y;
                                        break;

                                    case 3:

                                        MathHelper.polarToCartesian(
                                                polarRetainCoordinates,
                                                currentlySelectedAssetInstance.getDegreesRotation() + 270,
                                                currentlySelectedAssetInstance.getHeightOnPage()
                                        );
                                        newX += polarRetainCoordinates.x;
                                        newY += polarRetainCoordinates.y;
                                        break;

                                }

                                currentlySelectedAssetInstance.setNewAnchorPosition(beginObjectCornersWithRotation[retainHandle].x + newX, beginObjectCornersWithRotation[retainHandle].y + newY);

                            }
                            break;
                    }
                    notifyScaledAsset(currentlySelectedAssetInstance);

                    break;

                case MOVE_OBJECT:

                    // A move is the starting anchor plus the total finger offset, so repeated move
                    // events never build up error.
                    currentlySelectedAssetInstance.setNewAnchorPosition(
                            selectionStartX + transformDelta.x,
                            selectionStartY + transformDelta.y
                    );

                    notifyMovedAsset(currentlySelectedAssetInstance);

                    break;

            }

        }

    }

    /**
     * Acts only for touchCode ACTION_UP while the press type selects items. A release on empty
     * page area selects null, which clears the selection.
     */
    public void checkForNewSelection (PointF fingerDown, PointF fingerOnPage, int touchCode) {

        switch (touchCode) {

            case MotionEvent.ACTION_UP:

                switch (GreetingCardAppState.getInstance().getUiState().getCurrentPressType()) {

                    case SELECT_ITEM_WITH_CONTEXT_MODIFIERS:

                        final boolean hitOnScreenButton = false;
                        if (!hitOnScreenButton) {

                            // getTopItem skips items that are not selectable, so a tap never
                            // selects a locked item and instead clears the selection.
                            final AbstractAssetInstance releaseItem = getTopItem(fingerOnPage);
                            if (releaseItem == null) {
                                selectAsset(null);

                            } else {

                                selectAsset(releaseItem);

                            }

                        }


                        break;

                }

                break;

            default:
                break;

        }

    }

    public AbstractAssetInstance getTopItem (PointF fingerDown) {

        AbstractAssetInstance topItem = null;
        ArrayList<AbstractAssetInstance> currentPageImages = getCurrentPage().getStamps();
        for (int i = currentPageImages.size()-1; i >= 0; i--) {

            final AbstractAssetInstance checkItem = currentPageImages.get(i);
            testPointOnPage.x = fingerDown.x;
            testPointOnPage.y = fingerDown.y;
            final boolean intersects =  checkItem.isSelectable() ? checkItem.pointIntersects(testPointOnPage) : false;
            if (intersects) {

                topItem = checkItem;
                break;

            }

        }
        return topItem;

    }

    private AbstractAssetInstance dropItem () {

        AbstractAssetInstance dropAsset = null;
        final PointF fingerDownOnPage = GreetingCardAppState.getInstance().getDragAndZoom().getFingerOneOnPage();
        final AbstractAsset assetToDrop = GreetingCardAppState.getInstance().getGcAssetManager().getSelectedImageAsset();

        switch (GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription().whichTool) {

            case DROP_PICTURE:

                dropAsset = this.dropImage(assetToDrop.getAssetType(), GreetingCardAppState.getInstance().getGcAssetManager().getCurrentContextSelectedImageAssetId(), fingerDownOnPage, true);
                break;

        }

        return dropAsset;

    }

    public AbstractAssetInstance getCurrentlySelectedAsset () {

        return currentlySelectedAssetInstance;

    }

    public void selectAsset (final AbstractAssetInstance assetVo)
    {

        boolean doSelect = false;
        if (currentlySelectedAssetInstance == null) {

            doSelect = true;

        } else {

            if (assetVo != null) {

                if (!currentlySelectedAssetInstance.getGuid().equals(assetVo.getGuid())) {

                    doSelect = true;

                }

            } else {

                doSelect = true;

            }
        }

        if (doSelect) {

            deselectCurrentAsset();
            currentlySelectedAssetInstance = assetVo;
            if (currentlySelectedAssetInstance != null) {

                QuickLog.debug(this, "SELECTION_INFO" +
                        " x:" + assetVo.getAnchorPosition().x +
                        " y: " + assetVo.getAnchorPosition().y +
                        " w: " + assetVo.getWidthOnPage() +
                        " h:" + assetVo.getHeightOnPage());

                currentlySelectedAssetInstance.selected = true;
            }

            GreetingCardAppState.getInstance().getUiState().newPageSelection();

        }

    }

    public void deselectCurrentAsset ()
    {
        if (currentlySelectedAssetInstance != null) {

            currentlySelectedAssetInstance.selected = false;
            currentlySelectedAssetInstance = null;

        }

    }

    public boolean isCurrentAssetStackable ()
    {

        return!(currentlySelectedAssetInstance != null && (currentlySelectedAssetInstance.isBackgroundAsset() || currentlySelectedAssetInstance.isForegroundAsset()));
    }

    public void setCurrentItemAsForeground ()
    {

        if (currentlySelectedAssetInstance != null) {

            currentlySelectedAssetInstance.setForegroundAsset(true);
            currentlySelectedAssetInstance.setBackgroundAsset(false);
            notifyAddAsset(currentlySelectedAssetInstance);

        } 

    }

    public void setCurrentItemAsBackground ()
    {

        if (currentlySelectedAssetInstance != null) {

            currentlySelectedAssetInstance.setForegroundAsset(false);
            currentlySelectedAssetInstance.setBackgroundAsset(true);
            arrangeCurrentSelection(false);

        } 

    }

    public void makeItemStackable () {

        if (currentlySelectedAssetInstance != null) {

            currentlySelectedAssetInstance.setForegroundAsset(false);
            currentlySelectedAssetInstance.setBackgroundAsset(false);
            arrangeCurrentSelection(true);

        } 

    }

    public void lockCurrentItem () {

        if (currentlySelectedAssetInstance != null) {

            currentlySelectedAssetInstance.setSelectable(false);
            selectAsset(null);

        } 

    }

    public void unlockAllItems () {

        getCurrentPage().unlockAllItems();
        selectAsset(null);
    }

    public void arrangeCurrentSelection (boolean upwardOrder)
    {

        if (currentlySelectedAssetInstance != null) {

            getCurrentPage().deleteAsset(currentlySelectedAssetInstance);
            if (upwardOrder) {

                getCurrentPage().addAssetOnTop(currentlySelectedAssetInstance);

            } else {

                getCurrentPage().addAssetAtBottom(currentlySelectedAssetInstance);

            }
            notifyAddAsset(currentlySelectedAssetInstance);

        }

    }

    public void changeTextInSelectedAsset (final String text)
    {

        final TextInstance selectedTextAsset = (TextInstance) GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();
        if (selectedTextAsset != null) {

            if (text.length() == 0) {

                this.deleteSelection();

            } else {

                selectedTextAsset.setText(text);
                notifyPropertiesChangedOfAsset(this.currentlySelectedAssetInstance);

            }

        } 

    }

    public void changeFontIdInSelectedAsset (final String fontId)
    {

        final TextInstance selectedTextAsset = (TextInstance) GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();
        if (selectedTextAsset != null) {

            selectedTextAsset.setFontId(fontId);
            notifyPropertiesChangedOfAsset(currentlySelectedAssetInstance);

        } 

    }


    public void changeColourInSelectedAsset (final int newColour) {

        if (currentlySelectedAssetInstance != null) {

            currentlySelectedAssetInstance.setAssetColor(newColour);
            notifyPropertiesChangedOfAsset(currentlySelectedAssetInstance);

        }

    }

    public void changeImageIdInSelectedAsset (final AbstractAsset newAsset)
    {

        if (currentlySelectedAssetInstance != null) {

            switch (newAsset.getAssetType()) {

                case SVG:
                case BITMAP:
                    currentlySelectedAssetInstance.setAssetType(newAsset.getAssetType());
                    currentlySelectedAssetInstance.setAssetId(newAsset.getAssetId());
                    break;

            }
            notifyPropertiesChangedOfAsset(currentlySelectedAssetInstance);

        }

    }

    /**
     * Each notify method sends its event with a null payload, and those taking an asset do not
     * pass it on.
     */
    private void notifyDocumentCleared () {

        dispatchEvent(DocumentEvent.EventType.DOCUMENT_CLEARED, null);

    }

    private void notifyPageCleared()
    {

        dispatchEvent(DocumentEvent.EventType.PAGE_CLEARED, null);

    }

    private void notifyMultipleAssetsAdded ()
    {

        dispatchEvent(DocumentEvent.EventType.MULTIPLE_ASSETS_ADDED, null);

    }
    private void notifyAddAsset (AbstractAssetInstance actionAsset) {

        dispatchEvent(DocumentEvent.EventType.STAMP_ADDED, null);

    }

    private void notifyDeleteAsset(AbstractAssetInstance actionAsset) {

        dispatchEvent(DocumentEvent.EventType.STAMP_DELETED, null);

    }

    private void notifyMovedAsset(AbstractAssetInstance actionAsset) {

        dispatchEvent(DocumentEvent.EventType.STAMP_MOVED, null);

    }

    private void notifyRotatedAsset(AbstractAssetInstance actionAsset) {

        dispatchEvent(DocumentEvent.EventType.STAMP_ROTATED, null);

    }

    private void notifyScaledAsset(AbstractAssetInstance actionAsset) {

        dispatchEvent(DocumentEvent.EventType.STAMP_SCALED, null);

    }

    private void notifyPropertiesChangedOfAsset(AbstractAssetInstance actionAsset) {

        dispatchEvent(DocumentEvent.EventType.ASSET_PROPERTIES_UPDATED, null);

    }

    private void notifyTransformEnds() {

        dispatchEvent(DocumentEvent.EventType.TRANSFORM_ENDS, null);

    }

    public void promptDelete(final DocumentModel deleteDocument) {

        docToDelete = deleteDocument;
        GreetingCardAppState.getInstance().getExternalResourcesManager().showDialog(EditConstants.DialogTypes.CONFIRM_DELETE);

    }

    public void confirmDeleteCurrent ()
    {

        if (docToDelete != null) {

            QuickLog.debug(this, "DELTE CONFIRM" + docToDelete.guid);
            this.docToDelete.deleteThisDocument();
            QuickLog.debug(this, "DELTE DONE DELTE" + docToDelete.guid);
            GreetingCardAppState.getInstance().getLibraryManager().getUserDocumentsContainer().updateDocumentList();

        }

    }

    public boolean canCurrentSelectionFlip () {

        boolean canFlip = true;
        if (currentlySelectedAssetInstance != null) {

            switch (this.currentlySelectedAssetInstance.assetType) {

                case SVG:   break;
                case BITMAP:

                    canFlip = false;
                    final ImageAssetInstance selectionImage = (ImageAssetInstance) this.currentlySelectedAssetInstance;
                    if (selectionImage != null) {

                        final BitmapAsset bitmapAsset = (BitmapAsset)selectionImage.getAsset();
                        if (bitmapAsset != null) {

                            switch (bitmapAsset.getBitmapSource()) {

                                case FROM_USER_PHOTOS:
                                case FROM_ASSET_LIBRARY:
                                    canFlip = true;
                                    break;

                                default:
                                    break;


                            }

                        }

                    }
                    break;

                default:

                    canFlip = false;
                    break;

            }

        } else {

            canFlip = false;

        }

        return canFlip;

    }

    public void toggleMirrorH () {

        if (canCurrentSelectionFlip()) {

            this.currentlySelectedAssetInstance.setFlipH(!this.currentlySelectedAssetInstance.isFlipH());
            notifyPropertiesChangedOfAsset(this.currentlySelectedAssetInstance);

        }

    }

    public void toggleMirrorV () {

        if (canCurrentSelectionFlip()) {
            this.currentlySelectedAssetInstance.setFlipV(!this.currentlySelectedAssetInstance.isFlipV());
            notifyPropertiesChangedOfAsset(this.currentlySelectedAssetInstance);


        }

    }

    public void deltaAllObjectsOnPage (float dx, float dy) {

        getCurrentPage().deltaAllObjectsOnPage(dx , dy);
        notifyMultipleAssetsAdded();

    }

    public ProjectDefinition getCurrentProjectDefinition () {

        return this.currentProjectDefinition;
    }

    public void makeCurrentTextBoxAScaleToFit () {

        if (this.currentlySelectedAssetInstance != null) {
            switch (this.currentlySelectedAssetInstance.assetType) {
                
                case TEXT:
                    final TextInstance thisTextInstance = (TextInstance)this.currentlySelectedAssetInstance;
                    thisTextInstance.makeAutoScaleDefault();
                    break;
            }
        }
    }

    public void lockEverythingExceptText() {

        this.getCurrentPage().lockEverythingExceptText();

    }

    public int getNumEditableUnlockedTextOnCurrentPage () {

        return this.getCurrentPage().getNumEditableUnlockedText();
    }

    public int getNumEditableUnlockedPicturesAndPhotosOnCurrentPage () {

        return this.getCurrentPage().getNumEditableUnlockedPicturesAndPhotos();

    }
}
