/*
 * Converts between page units (PU) and canvas units (CU): the zoom centre, given in page units, is
 * placed at the canvas centre, and page distances are multiplied by zoomScale. recalculate derives
 * the visible page-unit window and the page rectangle in canvas pixels, both unclipped and clipped
 * to the canvas. The size and zoom setters and the full constructor call it; code that writes the
 * public fields directly must call it itself. fitToPage changes the zoom fields without
 * recalculating.
 */
package uk.co.telvovan.doodlr.view.page;

import android.graphics.RectF;

import uk.co.telvovan.doodlr.helpers.DrawingHelper;

public class ViewPort
{
    public float renderWidthPU;
    public float renderHeightPU;
    public float zoomCenterXPU;
    public float zoomCenterYPU;
    public float renderLeftPU;
    public float renderTopPU;
    public int canvasWidth;
    public int canvasHeight;
    public float pageWidth;
    public float pageHeight;
    public float centreXCU;
    public float centreYCU;

    /**
     * The no-argument constructor never calls recalculate, so its derived fields stay zero until a
     * setter runs.
     */
    public float zoomScale = 0.2f;
    public boolean renderBorder = true;

    public RectF pageClippedRenderExtentsCU;
    public RectF pageUnClippedRenderExtentsCU;
    public RectF pageRenderExtentsPU;

    /**
     * Scratch rectangle that DrawingHelper.getMaxSize fills when computing a fitting zoom.
     */
    public RectF resizedPage;


    public ViewPort()
    {
        pageClippedRenderExtentsCU = new RectF();
        pageUnClippedRenderExtentsCU = new RectF();
        pageRenderExtentsPU = new RectF();
        resizedPage = new RectF();
    }


    public ViewPort(int canvasWidth, int canvasHeight, float pageWidth, float pageHeight, float zoomScale)
    {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.zoomScale = zoomScale;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        pageClippedRenderExtentsCU = new RectF();
        pageUnClippedRenderExtentsCU = new RectF();
        pageRenderExtentsPU = new RectF();
        resizedPage = new RectF();
        // The zoom centre is still zero here, so page origin (0,0) sits at the canvas centre until
        // newZoomPoint moves it.
        recalculate();
    }


    public void newPageSize(float pageWidth, float pageHeight)
    {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        recalculate();
    }


    public void newCanvasSize(int canvasWidth, int canvasHeight)
    {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        recalculate();
    }


    public void newZoomPoint(float zoomCenterXPU, float zoomCenterYPU, float zoomScale)
    {
        this.zoomCenterXPU = zoomCenterXPU;
        this.zoomCenterYPU = zoomCenterYPU;
        this.zoomScale = zoomScale;
        recalculate();
    }


    @Override
    public ViewPort clone()
    {
        // The constructor recalculates with a zero centre, and newZoomPoint then copies the centre
        // and recalculates again; the clone gets its own rectangles rather than sharing this
        // one's.
        ViewPort cloned = new ViewPort(canvasWidth, canvasHeight, pageWidth, pageHeight, zoomScale);
        cloned.newZoomPoint(this.zoomCenterXPU, this.zoomCenterYPU, this.zoomScale);
        cloned.renderBorder = this.renderBorder;
        return cloned;
    }



    public void recalculate()
    {
        // Example: a 1000-pixel-wide canvas at zoom 0.5 shows 2000 page units, so a centre of 500
        // puts renderLeftPU at -500. A zoom of zero makes these widths infinite.
        renderWidthPU = (float)canvasWidth / zoomScale;
        renderHeightPU = (float)canvasHeight / zoomScale;


        renderLeftPU = zoomCenterXPU - (renderWidthPU / 2f);
        renderTopPU = zoomCenterYPU - (renderHeightPU / 2f);

        pageRenderExtentsPU.left = renderLeftPU;
        pageRenderExtentsPU.top = renderTopPU;
        pageRenderExtentsPU.right = renderLeftPU + renderWidthPU;
        pageRenderExtentsPU.bottom = renderTopPU + renderHeightPU;




        // Integer division: an odd width such as 1001 gives a centre of 500.
        centreXCU = canvasWidth / 2;
        centreYCU = canvasHeight / 2;

        // Example: canvas 1000 wide, zoom 0.5, centre 400, page 800 wide gives left 500 - 400*0.5
        // = 300 and right 500 + 400*0.5 = 700.
        pageUnClippedRenderExtentsCU.left = getCanvasXFromPageUnitsX(0f);
        pageUnClippedRenderExtentsCU.right = getCanvasXFromPageUnitsX(pageWidth);
        pageUnClippedRenderExtentsCU.top = getCanvasYFromPageUnitsY(0f);
        pageUnClippedRenderExtentsCU.bottom = getCanvasYFromPageUnitsY(pageHeight);

        //clip the display page rect to the canvas bounds
        pageClippedRenderExtentsCU.left = pageUnClippedRenderExtentsCU.left;
        pageClippedRenderExtentsCU.right = pageUnClippedRenderExtentsCU.right;
        pageClippedRenderExtentsCU.top = pageUnClippedRenderExtentsCU.top;
        pageClippedRenderExtentsCU.bottom = pageUnClippedRenderExtentsCU.bottom;
        // Only the copy is clamped; the unclipped rectangle keeps any off-canvas edges, and
        // PageRendering uses it for the outside bands and the border.
        clipCanvasRect(pageClippedRenderExtentsCU);
    }


    //display utils
    public float getCanvasXFromPageUnitsX(float pageX)
    {
        float diffFromCentre = zoomCenterXPU - pageX;
        // The page point's offset from the zoom centre is scaled by the zoom and measured from the
        // canvas centre.
        return centreXCU - (diffFromCentre * zoomScale);
    }


    public float getCanvasUnitFromPageUnit(float pageUnit)
    {
        // Scales a length only, with no offset, so it suits widths and sizes rather than
        // positions.
        return (pageUnit * zoomScale);
    }


    public float getCanvasYFromPageUnitsY(float pageY)
    {
        float diffFromCentre = zoomCenterYPU - pageY;
        return centreYCU - (diffFromCentre * zoomScale);
    }


    public float getPageXFromCanvasX(float canvasX)
    {
        // The inverse works from the left edge of the visible window plus the fraction of the
        // canvas width that canvasX covers.
        float amountFromLeftSide = canvasX / (float)canvasWidth;
        return renderLeftPU + (renderWidthPU * amountFromLeftSide);
    }


    public float getPageYFromCanvasY(float canvasY)
    {
        float amountFromTopSide = canvasY / (float)canvasHeight;
        return renderTopPU + (renderHeightPU * amountFromTopSide);
    }


    public void fitToPage(int canvasFocalLeft, int canvasFocalTop, int canvasFocalRight, int canvasFocalBottom)
    {
        int canvasFocalWidth = canvasFocalRight - canvasFocalLeft;
        int canvasFocalHeight = canvasFocalBottom - canvasFocalTop;

        DrawingHelper.getMaxSize(resizedPage, canvasFocalWidth, canvasFocalHeight, pageWidth, pageHeight);

        // The zoom is the width that getMaxSize wrote into resizedPage divided by the page width;
        // a zero page width gives an infinite or NaN zoom.
        zoomScale = resizedPage.width()  / pageWidth;

        // The centre is half the focal size converted to page units, with integer halving; the
        // focal left and top offsets do not enter, and no recalculate follows, so the derived
        // extents keep their old values until the next recalculate.
        zoomCenterXPU = (canvasFocalWidth / 2)  / zoomScale;
        zoomCenterYPU = (canvasFocalHeight / 2) / zoomScale;
    }


    public void zoomFitPageToCanvas()
    {
        DrawingHelper.getMaxSize(resizedPage, canvasWidth, canvasHeight, pageWidth, pageHeight);
        // Centres on the middle of the page and recalculates through newZoomPoint.
        newZoomPoint(pageWidth / 2f, pageHeight / 2f, resizedPage.width() / pageWidth);
    }


    public RectF getClippedPageRect()
    {
        // Returns the viewport's own rectangle, which recalculate overwrites in place, so holders
        // see later updates.
        return pageClippedRenderExtentsCU;
    }

    public RectF getUnClippedPageRect()
    {
        return pageUnClippedRenderExtentsCU;
    }


    /**
     * Clamps the rectangle in place and returns how many edges moved (0 to 4); for example, left
     * -10 and right 1200 on a 1000-wide canvas gives 2.
     */
    public int clipCanvasRect(RectF testCanvasRect)
    {
        //clip to canvas size
        int clipCount = 0;

        if(testCanvasRect.left < 0f) {
            clipCount++;
            testCanvasRect.left = 0f;
        }
        if(testCanvasRect.top < 0f) {
            clipCount++;
            testCanvasRect.top = 0f;
        }

        if(testCanvasRect.right > canvasWidth) {
            clipCount++;
            testCanvasRect.right = canvasWidth;
        }
        if(testCanvasRect.bottom > canvasHeight) {
            clipCount++;
            testCanvasRect.bottom = canvasHeight;
        }

        return clipCount;
    }



    public boolean isViewableOnCanvas(RectF testPageRect)
    {
        // Works in page units; RectF.intersects treats rectangles that only share an edge as not
        // intersecting.
        return RectF.intersects(pageRenderExtentsPU, testPageRect);
    }
}
