/*
 * Stand-in for svg-android's SVGParser (com.larvalabs.svgandroid), which no registry serves.
 * Parsing and drawing are handed on to com.caverock:androidsvg; this class only swaps a colour
 * in the XML first and records the result into a Picture.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVGParseException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {

    public static SVG getSVGFromString(String svgXml) {
        try {
            com.caverock.androidsvg.SVG parsed = com.caverock.androidsvg.SVG.getFromString(svgXml);
            RectF viewBox = parsed.getDocumentViewBox();
            float width = parsed.getDocumentWidth();
            float height = parsed.getDocumentHeight();
            if ((width <= 0 || height <= 0) && viewBox != null) {
                width = viewBox.width();
                height = viewBox.height();
            }
            Picture picture = parsed.renderToPicture();
            return new SVG(picture, new RectF(0, 0, Math.max(width, 0), Math.max(height, 0)));
        } catch (SVGParseException e) {
            // Parse failures surface here as IllegalArgumentException, whereas svg-android throws
            // its own SVGParseException.
            throw new IllegalArgumentException("Can't parse SVG", e);
        }
    }

    /** Parses the SVG after every #rrggbb of searchColour in it is swapped for replaceColour. */
    public static SVG getSVGFromString(String svgXml, int searchColour, int replaceColour) {
        Pattern search = Pattern.compile(Pattern.quote(hex(searchColour)), Pattern.CASE_INSENSITIVE);
        String replaced = search.matcher(svgXml).replaceAll(Matcher.quoteReplacement(hex(replaceColour)));
        return getSVGFromString(replaced);
    }

    private static String hex(int colour) {
        return String.format(Locale.US, "#%06x", colour & 0xFFFFFF);
    }
}
