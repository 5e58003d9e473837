/*
 * Draws a single on-canvas button and turns touch events into press, up and cancel interactions
 * for it. Construction registers the button with the child view's view master, and killButton
 * unregisters it. Size and position setters keep a hit rectangle in step through
 * invalidatePosition. renderToCanvas picks the icon from the display type and live app state, then
 * draws through the background drawable. processButtonPress hit-tests down, up and cancel events,
 * routes pressed state through the view master, and reports the outcome in a ViewInteraction.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.buttons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;
import uk.co.telvovan.doodlr.model.asset.BitmapAsset;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewChild;
import uk.co.telvovan.doodlr.view.canvas_ui.ViewInteraction;
import uk.co.telvovan.doodlr.view.canvas_ui.button_groups.AbstractButtonGroup;

public class UiVectorButton {

    public static final int DEFAULT_BUTTON_SIZE = 40;

    // debugging properties
    public static final boolean PAINT_INTERACTION_RECT = false;

    private EditConstants.ButtonDisplayType buttonIconType;
    private EditConstants.UiButtonTypes buttonType;
    private SvgAsset svgAsset;
    private boolean isSelected;
    private boolean isPropertySelector;
    private Paint swatchPaint;

    private String assetId;

    private RectF interactionRect;
    private PointF[] interactionRectCorners;
    private Paint interactionPaint;
    /**
     * Diagonal length of the button; half of it is the hit radius when the button is rotated, e.g.
     * 30x40 gives 50, so radius 25.
     */
    private double hypLength;

    /**
     * Holds the centre, the rotation applied to the whole button (drawing and hit test) and a
     * separate rotation applied only to the icon.
     */
    public class LocationVo {
        public PointF centrePosition =  new PointF();
        public float buttonRotation;
        public float assetRotation = 0;
    }

    protected LocationVo buttonPosition;
    protected UiButtonBgDrawable buttonBg;

    private boolean isPressed;
    /**
     * -1 until a down lands inside the button; an up then compares against it to tell a quick tap
     * from a long hold.
     */
    private long lastDownTimeMs;

    private Object buttonId; // value assigned to button

    protected int widthPixels;
    protected int heightPixels;

    private CanvasViewChild canvasViewChild;

    private AbstractButtonGroup buttonGroup;

    /**
     * The asset is resolved before init so the SVG is available when the button is first drawn;
     * the other constructor leaves svgAsset unset.
     */
    public UiVectorButton(String assetId, EditConstants.UiButtonTypes buttonType, Object buttonId
            , EditConstants.ButtonDisplayType buttonIconType, CanvasViewChild canvasViewChild) {
        this.canvasViewChild = canvasViewChild;
        this.buttonIconType = buttonIconType;
        this.buttonType = buttonType;
        this.buttonId = buttonId;
        setAssetId(assetId);
        init();
    }

    public UiVectorButton(EditConstants.UiButtonTypes buttonType, Object buttonId
            , EditConstants.ButtonDisplayType buttonIconType, CanvasViewChild canvasViewChild) {
        this.canvasViewChild = canvasViewChild;
        this.buttonIconType = buttonIconType;
        this.buttonType = buttonType;
        this.buttonId = buttonId;
        init();
    }

    /**
     * A null id stores null but keeps whatever svgAsset was resolved earlier.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;

        if(assetId != null) {
            this.svgAsset = GreetingCardAppState.getInstance().getGcAssetManager().getSvgAssetByAssetId(assetId);
        }
    }

    protected void init() {
        // Registration here is paired with unRegisterButton in killButton.
        canvasViewChild.getViewMaster().registerButton(this);
        buttonBg = new UiButtonBgDrawable();

        interactionPaint = new Paint();
        interactionPaint.setStrokeWidth(4);
        interactionPaint.setStyle(Paint.Style.STROKE);
        interactionPaint.setColor(Color.RED);

        interactionRectCorners = new PointF[4];
        MathHelper.initialiseCornerPoints(interactionRectCorners);

        buttonPosition = new LocationVo();

        swatchPaint = new Paint();
        swatchPaint.setAntiAlias(true);

        interactionRect = new RectF();

        lastDownTimeMs = -1;
        isPropertySelector = false;

        // set the default size of the button
        int defaultSize =
                DrawingHelper.dipsToPixelsIntDivByTwo(GreetingCardAppState.getInstance().getApplicationContext().getResources()
                        , DEFAULT_BUTTON_SIZE);

        // Gives the button a square size straight away so the hit rectangle is valid even if no
        // size is ever set.
        setButtonWidthHeightPixels(defaultSize, defaultSize); // half of 40dp in pixels
    }

    public void killButton() {
        canvasViewChild.getViewMaster().unRegisterButton(this);
    }

    public void setButtonWidthHeightPixels(int w, int h) {
        widthPixels = w;
        heightPixels = h;
        // Integer maths before the square root, e.g. 40x40 gives about 56.6.
        hypLength = Math.sqrt(w * w + h * h);
        invalidatePosition();
    }

    public void setButtonCentrePositionPixels(int x, int y) {
        buttonPosition.centrePosition.x = x;
        buttonPosition.centrePosition.y = y;
        invalidatePosition();
    }

    public void setButtonTopLeftPositionPixels(int x, int y) {
        // Integer division, so a 41 pixel width puts the centre at x + 20.
        buttonPosition.centrePosition.x = x + (widthPixels / 2);
        buttonPosition.centrePosition.y = y + (heightPixels / 2);
        invalidatePosition();
    }

    /**
     * Must run after any size or position change; setButtonRotation does not call it, so rotation
     * should be set before the position for the corners to match.
     */
    public void invalidatePosition() {
        // For a centre of (100,60) and size 40x20 this gives left 80, top 50, right 120, bottom
        // 70.
        interactionRect.left = buttonPosition.centrePosition.x - widthPixels/2;
        interactionRect.top = buttonPosition.centrePosition.y - heightPixels/2;
        interactionRect.right = interactionRect.left + widthPixels;
        interactionRect.bottom = interactionRect.top + heightPixels;

        if(buttonPosition.buttonRotation != 0) {
            MathHelper.getRotatedRectanglePoints(interactionRectCorners
                    , interactionRect
                    , buttonPosition.centrePosition.x , buttonPosition.centrePosition.y
                    , buttonPosition.buttonRotation);
        }
    }

    /**
     * Rotates and translates the canvas without saving it, so the caller must save and restore the
     * canvas around this call.
     */
    public void renderToCanvas(Canvas canvas) {

        // Rotating first pivots the button about its on-screen centre; the translate then puts the
        // drawable's 0,0 bounds at the top-left corner.
        canvas.rotate(buttonPosition.buttonRotation, buttonPosition.centrePosition.x, buttonPosition.centrePosition.y);
        canvas.translate(buttonPosition.centrePosition.x - widthPixels / 2, buttonPosition.centrePosition.y - heightPixels / 2);

        buttonBg.isPressed = isPressed;
        buttonBg.isSelected = isSelected;
        buttonBg.isTriangleVisible = isPropertySelector;

        buttonBg.setBounds(0, 0, widthPixels, heightPixels);
        buttonBg.setIconRotation(buttonPosition.assetRotation);

        // Each display type sets the icon on the shared background drawable before it is drawn.
        switch(buttonIconType)
        {
            case FIXED_SYMBOL:
                buttonBg.setIconAsSvg(svgAsset, true, true, 0);
                break;

            case CURRENT_PICTURE:
                // Looks up the picture currently selected in the app, so this icon follows the
                // user's choice on every redraw.
                String assetId = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentContextSelectedImageAssetId();
                AbstractAsset selectedAsset = GreetingCardAppState.getInstance().getGcAssetManager().getImageAssetByAssetId(assetId);

                switch(selectedAsset.getAssetType())
                {
                    case SVG:
                        SvgAsset currentSvgAsset = (SvgAsset)selectedAsset;
                        // The SVG is tinted with the current colour only when the asset allows
                        // tinting.
                        buttonBg.setIconAsSvg(currentSvgAsset
                                , false
                                , currentSvgAsset.isTintable()
                                , GreetingCardAppState.getInstance().getColourState().getCurrentContextColour());
                        buttonBg.draw(canvas);
                        return;

                    case BITMAP:
                        BitmapAsset bitmapAsset = (BitmapAsset)selectedAsset;
                        buttonBg.setIconAsBitmap(bitmapAsset);
                        buttonBg.draw(canvas);
                        return;
                }
                // Asset types other than SVG and bitmap fall through and draw with whatever icon
                // was set before.
                break;

            case COLOR_SWATCH:
                // The swatch shows the current context colour, so it changes with the colour state
                // and needs no stored value.
                buttonBg.setIconAsSwatch(GreetingCardAppState.getInstance().getColourState().getCurrentContextColour());
                break;
        }

        buttonBg.draw(canvas);
    }
    public void setAlignStyle(UiButtonBgDrawable.AlignStyle alignStyle)
    {
        buttonBg.setAlignStyle(alignStyle);
    }
    public void setButtonGroup(AbstractButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    /**
     * Writes into viewInteraction only when it handles the event, so the caller must reset
     * viewInteraction beforehand.
     */
    public void processButtonPress(MotionEvent event, ViewInteraction viewInteraction, float bitmapX, float bitmapY) {
        // Set on any path that should end the press as a CANCEL.
        boolean doRelease = false;

        // Move events are ignored, so a finger dragged off the button only cancels when it is
        // lifted or the gesture is cancelled.
        if(event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            boolean isWithinBoundsOfButton;

            // An unrotated button uses its exact rectangle. A rotated one uses a circle through
            // its corners, which covers the whole rotated shape, e.g. radius 28.3 for a 40x40
            // button.
            if(buttonPosition.buttonRotation == 0) {
                isWithinBoundsOfButton = interactionRect.contains(bitmapX, bitmapY);
            } else {
                float distanceMagnitude = PointF.length(
                        bitmapX - buttonPosition.centrePosition.x
                        , bitmapY - buttonPosition.centrePosition.y);

                isWithinBoundsOfButton = distanceMagnitude < hypLength / 2;
            }

            // clip the button's click area to the bounds of the parent view
            if(isWithinBoundsOfButton && !isWithinParentBounds(bitmapX, bitmapY)) {
                isWithinBoundsOfButton = false;
            }

            if(isWithinBoundsOfButton) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records when the down happened so the matching up can measure how long
                        // the press lasted.
                        lastDownTimeMs = SystemClock.uptimeMillis();
                        pressMe();
                        viewInteraction.consumeEvent = true;
                        viewInteraction.button = this;
                        viewInteraction.interactionType = EditConstants.ButtonEventTypes.PRESS;
                        break;

                    case MotionEvent.ACTION_UP:
                        // An up within 2000 ms of a recorded down counts as UP; a longer hold, or
                        // an up with no recorded down, becomes a CANCEL.
                        if (lastDownTimeMs >= 0) {
                            if ((SystemClock.uptimeMillis() - lastDownTimeMs) >= 2000) {
                                doRelease = true;
                            } else {
                                releaseMe();
                                viewInteraction.consumeEvent = true;
                                viewInteraction.button = this;
                                viewInteraction.interactionType = EditConstants.ButtonEventTypes.UP;
                            }
                        } else {
                            doRelease = true;
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        doRelease = true;
                        break;
                }
            }
            else if(isPressed){
                doRelease = true;
            }
        }

        // The CANCEL is reported even if the button was not pressed, e.g. on ACTION_CANCEL inside
        // an idle button, because only the view master call is guarded.
        if(doRelease) {
            releaseMe();
            viewInteraction.consumeEvent = true;
            viewInteraction.button = this;
            viewInteraction.interactionType = EditConstants.ButtonEventTypes.CANCEL;
        }
    }

    /**
     * The guard stops a repeated down from notifying the view master again while already pressed.
     */
    public void pressMe() {
        if(!isPressed) {
            canvasViewChild.getViewMaster().pressButton(this);
        }
    }

    public void releaseMe() {
        if(isPressed) {
            canvasViewChild.getViewMaster().releaseButton(this);
        }
    }

    /**
     * Uses the active area of the owning child view, in the same coordinates as the touch point.
     */
    public boolean isWithinParentBounds(float testX, float testY){
        return canvasViewChild.getActiveArea().contains(testX, testY);

    }

    /**
     * informs the button when it is pressed or released
     */

    public void setPressed(final boolean isPressed) {
        // Acts only on a change of state, and calls the hook only on the change to pressed;
        // release runs no callback.
        if(isPressed != this.isPressed) {
            this.isPressed = isPressed;
            if(isPressed) {
                onButtonPressed();
            }
        }
    }

    /**
     * Empty here; subclasses override it to act when the pressed state switches on.
     */
    protected void onButtonPressed() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public EditConstants.UiButtonTypes getButtonType() {
        return buttonType;
    }

    public Object getButtonId() {
        return buttonId;
    }


    public void setText(String text) {
        buttonBg.setText(text);
    }

    public void setAssetRotation(float rotationDegrees) {
        buttonPosition.assetRotation = rotationDegrees;
    }

    public void setIsRadioButton(boolean isRadio) {
        buttonBg.isRadioButton = isRadio;
    }

    public void setButtonStyleId(ButtonStyle.ButtonStyleId buttonStyleId) {
        buttonBg.setButtonStyleId(buttonStyleId);
    }

    /**
     * Stores the rotation only; the hit test reads it at once, but the corner points wait for the
     * next invalidatePosition.
     */
    public void setButtonRotation(int rotationDegrees) { buttonPosition.buttonRotation = rotationDegrees; }

    public void handleTouchEvent(MotionEvent event, ViewInteraction viewInteraction) {
        // Uses the event's own coordinates; the overload below lets callers pass points that are
        // already mapped into the button's coordinate space.
        processButtonPress(event, viewInteraction, event.getX(), event.getY());
    }

    public void handleTouchEvent(MotionEvent event, ViewInteraction viewInteraction, float overrideTouchX, float overrideTouchY) {
        processButtonPress(event, viewInteraction, overrideTouchX, overrideTouchY);
    }

    public void setPropertySelector(boolean isPropertySelector) {
        this.isPropertySelector = isPropertySelector;
    }

    /**
     * Passed on to the background drawable, which holds the button text.
     */
    public int getTextHeight() {
        return buttonBg.getTextHeight();
    }
}
