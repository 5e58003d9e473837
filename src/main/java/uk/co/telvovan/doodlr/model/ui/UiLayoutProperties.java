/*
 * Records the drawing canvas size and interface sizes reported by the views and derives the area
 * left for drawing the page. The canvas counts as landscape when its width is at least its height;
 * the interface strip's narrow size then comes off the width, otherwise off the height.
 * setPageCanvasSize and the size setters only store values, while viewsReady computes the render
 * area and sends VIEWS_READY to listeners.
 */
package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;

import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.ui.events.UiLayoutPropertiesEvent;

public class UiLayoutProperties extends AbstractManager implements IGCDManager
{

    private int displayCanvasWidth;

    private int displayCanvasHeight;

    private int renderPageWidth;

    private int renderPageHeight;

    /**
     * Thickness of the interface strip in pixels; getInterfaceNarrowSize halves it in template
     * edit mode.
     */
    private int interfaceNarrowSize;

    private int interfaceWideSize;

    private int standardToolButtonSizePx;

    /**
     * Derived from the tool button size, never set directly.
     */
    private int standardMenuButtonSizePx;

    private boolean isLandscape;

    public void initWithApplication( Context appContext )
    {

    }

    public void prepareForNewProject()
    {
    }

    public void loadNewProject( ProjectDefinition projectDefinition )
    {
    }

    public void newProjectReady()
    {
    }

    public void setPageCanvasSize( int canvasWidth, int canvasHeight )
    {
	this.isLandscape = false;

	this.displayCanvasWidth = canvasWidth;
	this.displayCanvasHeight = canvasHeight;

	// A square canvas counts as landscape: 800 by 800 sets it true.
	if ( canvasWidth >= canvasHeight )
	{
	    this.isLandscape = true;
	}

	QuickLog.debug( this, "Layout Button setPageCanvasSize" );
	QuickLog.debug( this, "Layout Button displayCanvasWidth = " + this.displayCanvasWidth );
	QuickLog.debug( this, "Layout Button displayCanvasHeight = " + this.displayCanvasHeight );
    }

    public int getRenderPageWidth()
    {
	// Recomputed on each call so it follows the edit mode: a 1280 by 800 landscape canvas with a
	// 120 px strip gives 1160, or 1220 in template edit mode.
	if ( this.isLandscape )
	{
	    this.renderPageWidth = this.displayCanvasWidth - this.getInterfaceNarrowSize();
	}
	else
	{
	    this.renderPageWidth = this.displayCanvasWidth;
	}

	return this.renderPageWidth;
    }

    public int getRenderPageHeight()
    {
	if ( this.isLandscape )
	{
	    this.renderPageHeight = this.displayCanvasHeight;
	}
	else
	{
	    // Portrait takes the strip off the height: 800 by 1280 with a 120 px strip gives 1160.
	    this.renderPageHeight = this.displayCanvasHeight - this.getInterfaceNarrowSize();
	}

	return this.renderPageHeight;
    }

    public boolean isLandscape()
    {
	return this.isLandscape;
    }

    public void setInterfaceNarrowSize( int interfaceNarrowSize )
    {
	this.interfaceNarrowSize = interfaceNarrowSize;
    }

    public void setInterfaceWideSize( int interfaceWideSize )
    {
	this.interfaceWideSize = interfaceWideSize;
    }

    public void viewsReady()
    {
	// Uses the stored strip size directly, without the template-edit halving that the getters
	// apply.
	if ( this.isLandscape )
	{
	    this.renderPageWidth = this.displayCanvasWidth - this.interfaceNarrowSize;
	    this.renderPageHeight = this.displayCanvasHeight;
	}
	else
	{
	    this.renderPageWidth = this.displayCanvasWidth;
	    this.renderPageHeight = this.displayCanvasHeight - this.interfaceNarrowSize;
	}
	
	QuickLog.debug(this, "Layout Button Views Ready.");
	QuickLog.debug(this, "Layout Button displayCanvasWidth = "+this.displayCanvasWidth);
	QuickLog.debug(this, "Layout Button displayCanvasHeight = "+this.displayCanvasHeight);
	QuickLog.debug(this, "Layout Button HELP renderPageWidth = "+this.renderPageWidth);
	QuickLog.debug(this, "Layout Button HELP renderPageHeight = "+this.renderPageHeight);

	// Sent last, after the render fields are updated.
	this.dispatchEvent( UiLayoutPropertiesEvent.EventType.VIEWS_READY, null );
    }

    public int getDisplayCanvasWidth()
    {
	return this.displayCanvasWidth;
    }

    public int getDisplayCanvasHeight()
    {
	return this.displayCanvasHeight;
    }

    public int getStandardToolButtonSizePx()
    {
	return standardToolButtonSizePx;
    }

    public void setStandardToolButtonSizePx( int standardToolButtonSizePx )
    {
	this.standardToolButtonSizePx = standardToolButtonSizePx;
	// Menu buttons are 20% larger, rounded: a 50 px tool button gives 60 px.
	this.standardMenuButtonSizePx = MathHelper.floatRoundToInt( this.standardToolButtonSizePx * 1.2f );
    }

    public int getInterfaceWideSize()
    {
	return this.interfaceWideSize;
    }

    public int getStandardMenuButtonSizePx()
    {
	return this.standardMenuButtonSizePx;
    }

    public int getInterfaceNarrowSize()
    {
	int returnSize;

	switch ( GreetingCardAppState.getInstance().getUiState().getEditMode() )
	{
	    case TEMPLATE_EDIT_MODE:
		// Integer halving drops the odd pixel, so a 121 px strip gives 60.
		returnSize = this.interfaceNarrowSize / 2;
		break;
	    default:
		returnSize = this.interfaceNarrowSize;
		break;
	}

	return returnSize;
    }
}
