/*
 * Stand-in for svg-android's SVG (com.larvalabs.svgandroid), which no registry serves.
 * A parsed SVG: the picture it was recorded into and its declared size.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

public class SVG {

    private final Picture picture;
    private final RectF bounds;

    SVG(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public Picture getPicture() {
        return picture;
    }

    /** The SVG's declared size (its width and height, or its view box without them). */
    public RectF getBounds() {
        return bounds;
    }
}
