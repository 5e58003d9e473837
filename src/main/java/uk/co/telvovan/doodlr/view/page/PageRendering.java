/*
 * Draws a page model onto an Android canvas: each stamp on the page is wrapped in an asset view
 * picked by its asset type, and the views are drawn in list order through a ViewPort that maps
 * page units to canvas pixels. After the assets, the canvas area outside the page rectangle is
 * painted over with the outside paint, and a border stroke can be drawn on top. The preview and
 * file helpers render into a fresh ARGB bitmap, and the file helper then compresses it into the
 * image cache directory. initPageRendering must run before any rendering, because it creates the
 * static paints used for the outside fill and the border.
 */
package uk.co.telvovan.doodlr.view.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.page.documents.page.PageModel;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.BitmapAssetView;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.SvgAssetView;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.TextAssetView;

public class PageRendering
{
    public static Paint pageBorderPaint;
    public static Paint pageOutsidePaint;

    public static void renderPageToCanvasOnce(Canvas c, PageModel renderPage, Context context, ViewPort renderOptions)
    {
        // Asset views are built again on every call; code that redraws often can keep the list
        // from createAssetViews and call renderPageToCanvas directly.
        ArrayList<AbstractAssetView> renderStamps = createAssetViews(renderPage, context);
        renderPageToCanvas(c, renderPage, renderStamps, renderOptions);
    }


    public static ArrayList<AbstractAssetView> createAssetViews(PageModel renderPage, Context context)
    {
        ArrayList<AbstractAssetView> assetViews = new ArrayList<AbstractAssetView>();

        for (AbstractAssetInstance assetVo : renderPage.getStamps()) {
            // There is no default branch, so a stamp of any other asset type gets no view and is
            // not drawn.
            switch (assetVo.assetType) {
                case SVG:
                    assetViews.add(new SvgAssetView(assetVo));
                    break;
                case BITMAP:
                    assetViews.add(new BitmapAssetView(assetVo));
                    break;
                case TEXT:
                    assetViews.add(new TextAssetView(assetVo));
                    break;
            }
        }
        return assetViews;
    }


    public static void initPageRendering()
    {
        pageBorderPaint = new Paint();
        pageBorderPaint.setColor(AppConstants.PAGE_OUTER_STROKE_COLOR);
        pageBorderPaint.setStrokeWidth(1f);
        pageBorderPaint.setAntiAlias(true);
        pageBorderPaint.setStyle(Paint.Style.STROKE);


        pageOutsidePaint = new Paint();
        pageOutsidePaint.setColor(AppConstants.RENDER_PAGE_OUTSIDE);
    }


    public static void renderPageToCanvas(Canvas c, PageModel renderPage, ArrayList<AbstractAssetView> renderAssets, ViewPort renderOptions)
    {
        // The canvas matrix is saved so it can be restored after the assets have drawn, before the
        // outside bands are drawn in plain canvas coordinates.
        Matrix defaultMatrix = c.getMatrix();

        c.drawColor(Color.WHITE);


        RectF unClippedPage = renderOptions.getUnClippedPageRect();


        Matrix topLeftPage = c.getMatrix();

        for(AbstractAssetView assetView : renderAssets) {
            // The matrix is reset before each asset so that a transform applied by one asset does
            // not carry over into the next.
            c.setMatrix(topLeftPage);
            assetView.applyToCanvas(c, renderOptions);
        }
        c.setMatrix(defaultMatrix);


        //draw page clipping
        c.drawRect(0, 0, unClippedPage.left, renderOptions.canvasHeight, pageOutsidePaint);
        // The left and right bands cover the full canvas height, so the top and bottom bands only
        // span between the page's left and right edges; together they hide any asset drawing that
        // spilled outside the page.
        c.drawRect(unClippedPage.left, 0, unClippedPage.right, unClippedPage.top, pageOutsidePaint);
        c.drawRect(unClippedPage.right, 0, renderOptions.canvasWidth, renderOptions.canvasHeight, pageOutsidePaint);
        c.drawRect(unClippedPage.left, unClippedPage.bottom, unClippedPage.right, renderOptions.canvasHeight, pageOutsidePaint);

        // The border is drawn last so that it sits over both the assets and the outside bands.
        if(renderOptions.renderBorder) {
            c.drawRect(unClippedPage, pageBorderPaint);
        }
    }


    public static Bitmap renderPagePreviewToBitmap(Context context, PageModel renderPage, int outputWidth, int outputHeight)
    {
        // The zoom of 1 is only a placeholder: zoomFitPageToCanvas replaces it at once, centring
        // the page and scaling it to fit the output size.
        ViewPort renderOptions = new ViewPort(outputWidth, outputHeight, renderPage.getPageWidth(), renderPage.getPageHeight(),1f);
        renderOptions.renderBorder = false;
        renderOptions.zoomFitPageToCanvas();
        // The bitmap takes the full output size, so when the page and output aspect ratios differ,
        // the margins get the outside paint.
        Bitmap pageBitmap = Bitmap.createBitmap(renderOptions.canvasWidth, renderOptions.canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(pageBitmap);
        renderPageToCanvasOnce(tempCanvas, renderPage, context, renderOptions);
        return pageBitmap;
    }



    /**
     * Renders with the caller's viewport and writes at quality 85 into the image cache directory;
     * it returns null after showing a toast if writing fails.
     */
    public static File RenderPageToFile(String filename, PageModel renderPage, Context context, ViewPort renderOptions, Bitmap.CompressFormat compressFormat)
    {
        Bitmap pageBitmap = Bitmap.createBitmap(renderOptions.canvasWidth, renderOptions.canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(pageBitmap);
        renderPageToCanvasOnce(tempCanvas, renderPage, context, renderOptions);
        File file = new File(GreetingCardAppState.getInstance().getLibraryManager().getImageCacheDirectory(), filename);
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            pageBitmap.compress(compressFormat, 85, outStream);
            outStream.flush();
            outStream.close();

        }catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            // The FileOutputStream constructor threw, so no stream was opened and nothing needs
            // closing.
            file = null;
        }
        catch (IOException e) {
            e.printStackTrace();
            // Reached when compressing, flushing or closing fails, so the stream may still be
            // open.
            IOUtils.closeQuietly(outStream);
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            file = null;
        }

        return file;
    }
}
