/*
 * Something that can draw itself onto a given Android canvas.
 */
package uk.co.telvovan.doodlr.view.canvas_ui;

import android.graphics.Canvas;

public interface ICanvasRenderable {
    public void renderToCanvas(Canvas c);
}
