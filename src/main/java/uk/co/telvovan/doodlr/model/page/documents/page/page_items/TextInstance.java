/*
 * Models a text item on a page: it keeps the string, a font id and a Paint, splits the text into
 * lines, measures them and reports the item's page size. The page size comes from the measured
 * text in DYNAMIC_BOUNDS mode and from the fixed textBoundary box in FIXED_BOUNDS mode. In that
 * mode, SCALE_TO_BOUNDS also computes a text scale that shrinks or grows the text to fit the box.
 * Most changes go through updateFont, which sets the typeface and colour, measures, rescales and
 * invalidates the position, in that order. XML reading assigns most fields directly, and
 * finishedDeSerialising then does a single relayout.
 */
package uk.co.telvovan.doodlr.model.page.documents.page.page_items;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;

public class TextInstance extends AbstractAssetInstance {
   
   /**
    * Element names are shared by the writer and the reader, and the reader matches them ignoring
    * case.
    */
   public static final String TEXT_NODE = "text";
   public static final String FONT_NODE = "font";
   public static final String LINE_HEIGHT_NODE = "lineHeight";
   public static final String BOUNDARY_TYPE_NODE = "boundType";
   public static final String SCALE_METHOD_NODE = "scaleMethod";
   public static final String MAX_LINES_NODE = "maxLines";
   public static final String BOUNDS_WIDTH_NODE = "boundsWidth";
   public static final String BOUNDS_HEIGHT_NODE = "boundsHeight";
   public static final String LAYOUT_GRAVITY_HORIZ_NODE = "layoutGravityHoriz";
   public static final String LAYOUT_GRAVITY_VERT_NODE = "layoutGravityVert";
   public static final String TEXT_SCALE_X_NODE = "textScaleX";
   public static final String TEXT_SCALE_Y_NODE = "textScaleY";

   /**
    * Stored and saved by name only. The constructor picks LEFT and makeAutoScaleDefault picks
    * CENTRE.
    */
   public enum LayoutGravityHoriz {
      LEFT,
      CENTRE,
      RIGHT
   }

   public enum LayoutGravityVert {
      TOP,
      MIDDLE,
      BOTTOM
   }

   /**
    * Selects what the page size is taken from: the measured text extents (DYNAMIC) or the
    * textBoundary box (FIXED).
    */
   public enum BoundaryType {
      DYNAMIC_BOUNDS,
      FIXED_BOUNDS
   }
   /**
    * adjustAutoScaleAmount reads this only under FIXED_BOUNDS, and only SCALE_TO_BOUNDS changes
    * textScaleX/Y there.
    */
   public enum ScaleMethod {
      SCALE_TO_BOUNDS, // Scale the text to fit within fixed bounds.
      FIXED_TEXT_SCALE, // Keep the current text scale.
      NO_SCALE
   }

   /**
    * right holds the widest line's right edge and bottom holds the rounded textHeight. left and
    * top stay 0, so width() and height() equal right and bottom.
    */
   private Rect textExtents;
   private Paint textPaint;
   private String text;
   private String fontId;
   private float lineHeight;
   private int numLines;
   /**
    * An empty string splits into one empty line, so empty text still counts as one line in height.
    */
   private String [] textAsLines;
   /**
    * Unscaled height, found as numLines × lineHeight rather than from font metrics. For example, 3
    * lines × 100 gives 300.
    */
   private float textHeight;
   /**
    * Scratch rect reused for each line's measurement.
    */
   private Rect lineBounds;
   private BoundaryType boundaryType;
   private ScaleMethod scaleMethod;
   private int maxLines;
   private LayoutGravityHoriz layoutGravityHoriz;
   private LayoutGravityVert layoutGravityVert;
   /**
    * Unscaled fixed box. left and top are 0 from the constructor, so width and height are right
    * and bottom.
    */
   private Rect textBoundary;
   /**
    * Extra text-only scale applied on top of scaleX/scaleY. adjustAutoScaleAmount keeps X and Y
    * equal, but the XML reader sets them separately.
    */
   private float textScaleX;
   private float textScaleY;
   /**
    * Reused output rect for DrawingHelper.getMaxSize.
    */
   private RectF maxTextSizeRect = new RectF();
   
   
   public TextInstance() {
      super(EditConstants.AssetTypes.TEXT);
      fontId = GreetingCardAppState.getInstance().getFontManager().getDefaultFontId();
      textPaint = new Paint();
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setAntiAlias(true);
      textPaint.setColor(this.getAssetColor());
      // The text size of 100 matches the default lineHeight of 100 below.
      textPaint.setTextSize(100f);
      textExtents = new Rect();
      lineBounds = new Rect();
      
      // A 200 by 50 default box that only matters once boundaryType is FIXED_BOUNDS.
      textBoundary = new Rect(0,0,200, 50);
      numLines = 0;
      lineHeight = 100;
      anchorPoint = AnchorPoint.TOP_LEFT;
      boundaryType = BoundaryType.DYNAMIC_BOUNDS;
      scaleMethod = ScaleMethod.NO_SCALE;
      textScaleX = 1f;
      textScaleY = 1f;
      // Default until a maxLines element is read. The reader raises values below 1 to 1.
      maxLines = Integer.MAX_VALUE;
      layoutGravityHoriz = LayoutGravityHoriz.LEFT;
      layoutGravityVert = LayoutGravityVert.TOP;
      // Set text is last to enable the scaling to function correctly.
      this.setText("");
   }

   /**
    * The order matters. The typeface and colour go on the paint before measuring, because
    * getTextBounds measures with that paint. textExtents must be current before
    * adjustAutoScaleAmount reads it. Position is invalidated last, once the size is final.
    */
   private void updateFont() {
      textPaint.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(fontId));
      textPaint.setColor(this.getAssetColor());
      calculateTextBounds();
      this.adjustAutoScaleAmount();
      this.invalidatePosition();
   }
   
   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
      // String.split drops trailing empty strings, so "a\n" gives one line, while "a\n\nb" gives
      // three.
      textAsLines = this.text.split("\n");
      updateFont();
   }

   /**
    * A new font changes glyph widths, so this triggers a full remeasure and rescale.
    */
   public void setFontId(String fontId) {
      this.fontId = fontId;
      updateFont();
   }
   
   public String getFontId() {
      return fontId;
   }

   @Override
   public void setAssetColor(int stampColor) {
      super.setAssetColor(stampColor);
      // Relayout incase the text bounding box has changed
      updateFont();
   }
   
   @Override
   public float getUnScaledWidthOnPage() {
      float drawingWidth = 0f;
      switch (boundaryType) {
      case FIXED_BOUNDS:
         drawingWidth = textBoundary.width();
      break;
      case DYNAMIC_BOUNDS:
      default:
         drawingWidth = textExtents.width();
      break;
      }
      return drawingWidth;   
   }
   
   @Override
   public float getUnScaledHeightOnPage() {
      float drawingHeight = 0f;
      switch (boundaryType) {
      case FIXED_BOUNDS:
         drawingHeight = textBoundary.height();
      break;
      case DYNAMIC_BOUNDS:
      default:
         drawingHeight = textHeight;
      break;
      }
      return drawingHeight;
   }
   
   @Override
   public float getWidthOnPage() {
      return getUnScaledWidthOnPage() * scaleX;
   }

   @Override
   public float getHeightOnPage() {
      return getUnScaledHeightOnPage() * scaleY;
   }
   
   public Paint getTextPaint() {
      return textPaint;
   }

   public float getTextScaleX() {
      return textScaleX;
   }
   
   public float getTextScaleY() {
      return textScaleY;
   }
   
   /**
    * The box scaled by the instance scale but not by the text scale, which is the target area for
    * SCALE_TO_BOUNDS fitting.
    */
   public float getScaledTextBoundaryWidthOnPage() {
      return textBoundary.width()*scaleX;
   }
   public float getScaledTextBoundaryHeightOnPage() {
      return textBoundary.height()*scaleY;
   }
   
   /**
    * Applies both scales. For example, an extent width of 800 at scaleX 1 and textScaleX 0.5 gives
    * 400.
    */
   public float getTextWidthOnPage() {
      return textExtents.width() * scaleX * textScaleX;
   }

   public float getTextHeightOnPage() {
      return textExtents.height() * scaleY * textScaleY;
   }
   
   /**
    * Under FIXED_BOUNDS with SCALE_TO_BOUNDS, it fits the natural text size to the scaled box and
    * stores the ratio as the text scale. DYNAMIC_BOUNDS resets the scale to 1. FIXED_TEXT_SCALE
    * and NO_SCALE keep the current values.
    */
   private void adjustAutoScaleAmount() {
      switch (boundaryType) {
      
      case FIXED_BOUNDS:
         
         switch(scaleMethod){
         case FIXED_TEXT_SCALE:
            break;
         case SCALE_TO_BOUNDS:
            
            // Scale the text to fit within the text boundary width and height
            float naturalWidthOnPage = textExtents.width() * scaleX;
            float naturalHeightOnPage = textExtents.height() * scaleY;
            // The fitted size is written into maxTextSizeRect, and only its width is used below.
            DrawingHelper.getMaxSize(maxTextSizeRect, getScaledTextBoundaryWidthOnPage(), getScaledTextBoundaryHeightOnPage(), naturalWidthOnPage, naturalHeightOnPage);
            // The ratio of the fitted width to the natural width. For example, a fitted width of
            // 400 against a natural width of 800 gives 0.5.
            // Text with no width (empty or blank) keeps a scale of 1.
            textScaleX = (naturalWidthOnPage > 0) ? maxTextSizeRect.width()  / naturalWidthOnPage : 1f;
            // Using the width ratio for both axes keeps the text's aspect ratio.
            textScaleY  = textScaleX;
            break;
         case NO_SCALE:
         default:
         break;
         }
      break;
      case DYNAMIC_BOUNDS:
         // Dynamic bounds already size the item to the text, so no extra text scale is needed.
         textScaleX = 1f;
         textScaleY = textScaleX;
      break;
      }
      QuickLog.debug(this, "BOUNDS adjustAutoScaleAmount boundaryType = "+boundaryType);
      QuickLog.debug(this, "BOUNDS adjustAutoScaleAmount textScaleX = "+textScaleX);
   }
   
   /**
    * True exactly when the fixed box, not the text, sets the item's size.
    */
   public boolean needsAutoLayout() {
      return (boundaryType == BoundaryType.FIXED_BOUNDS);
   }

   /**
    * Converts the item to a fixed box that keeps its current on-page size. For example, a page
    * width of 150 at scaleX 2 becomes 300 from getWidthOnPage and is stored as textBoundary.right
    * with scale 1. The size must be read before setNewScale, which would otherwise give the
    * unscaled 150.
    */
   public void makeAutoScaleDefault() {
      int wOnPage=MathHelper.floatRoundToInt(getWidthOnPage());
      int hOnPage=MathHelper.floatRoundToInt(getHeightOnPage());
      setNewScale(1f, 1f);
      // Setting only right and bottom relies on left and top being 0, so the box size equals these
      // values.
      this.textBoundary.right=wOnPage;
      this.textBoundary.bottom=hOnPage;
      this.boundaryType=BoundaryType.FIXED_BOUNDS;
      this.scaleMethod=ScaleMethod.SCALE_TO_BOUNDS;
      this.layoutGravityHoriz=LayoutGravityHoriz.CENTRE;
      this.layoutGravityVert=LayoutGravityVert.MIDDLE;
   }
      
   /**
    * Width is the largest right edge over all lines and height comes from line count × lineHeight.
    * Both are unscaled.
    */
   protected void calculateTextBounds() {
      numLines = textAsLines.length;
      this.getTextPaint().getFontMetrics();
      textHeight = numLines * lineHeight;
      textExtents.right = 0;
      textExtents.bottom = MathHelper.floatRoundToInt(textHeight);
      for (String line : textAsLines) {
         textPaint.getTextBounds(line, 0, line.length(), lineBounds);
         // Starting from 0 with Math.max means an all-blank text gives a width of 0, which
         // adjustAutoScaleAmount treats as scale 1.
         textExtents.right = Math.max(lineBounds.right, textExtents.right);
      }
   }
   
   @Override
   public void deSerialiseExtraNodesFromXml(Node node) {
      String nodeName = node.getNodeName();

      if (nodeName.equalsIgnoreCase(TEXT_NODE)) {
         // Empty text is saved as an empty element, which has no text child.
         setText(node.getFirstChild() != null ? node.getFirstChild().getNodeValue() : "");
      } else if(nodeName.equalsIgnoreCase(FONT_NODE)) {
         setFontId(node.getFirstChild().getNodeValue());
      } else if(nodeName.equalsIgnoreCase(LINE_HEIGHT_NODE)) {
         setLineHeight(Float.parseFloat(node.getFirstChild().getNodeValue()));
      } else if(nodeName.equalsIgnoreCase(BOUNDARY_TYPE_NODE)) {
         String boundaryValue = node.getFirstChild().getNodeValue();
         if (boundaryValue.equalsIgnoreCase(BoundaryType.DYNAMIC_BOUNDS.toString())) {
            boundaryType = BoundaryType.DYNAMIC_BOUNDS;   
         }
         else if (boundaryValue.equalsIgnoreCase(BoundaryType.FIXED_BOUNDS.toString())){
            boundaryType = BoundaryType.FIXED_BOUNDS;
         }
         QuickLog.debug(this, "BOUNDS set boundaryValue = "+boundaryValue);   
         QuickLog.debug(this, "BOUNDS set boundaryType = "+boundaryType);   
         
      } else if(nodeName.equalsIgnoreCase(SCALE_METHOD_NODE)) {
         String scaleValue = node.getFirstChild().getNodeValue();
         if (scaleValue.equalsIgnoreCase(ScaleMethod.NO_SCALE.toString())) {
            scaleMethod = ScaleMethod.NO_SCALE;
         } else if (scaleValue.equalsIgnoreCase(ScaleMethod.SCALE_TO_BOUNDS.toString())) {
            scaleMethod = ScaleMethod.SCALE_TO_BOUNDS;
         } else if (scaleValue.equalsIgnoreCase(ScaleMethod.FIXED_TEXT_SCALE.toString())) {
            scaleMethod = ScaleMethod.FIXED_TEXT_SCALE;
         }
         
      } else if (nodeName.equalsIgnoreCase(MAX_LINES_NODE)) {
         try {
            // A parse failure keeps the previous value, and the check below then clamps it. For
            // example, "0" or "-3" becomes 1.
            maxLines = Integer.parseInt(node.getFirstChild().getNodeValue());
         } catch (Exception e) {
            // Do nothing.
         }
         if (maxLines < 1) {
            maxLines = 1;
         }
      } else if(nodeName.equalsIgnoreCase(BOUNDS_WIDTH_NODE)) {
         try {
            // The saved width goes into right, which equals the width while left stays 0.
            textBoundary.right = Integer.parseInt(node.getFirstChild().getNodeValue());
         } catch (Exception e) {
            // Keep the current boundary width
         }
      } else if(nodeName.equalsIgnoreCase(BOUNDS_HEIGHT_NODE)) {
         try {
            textBoundary.bottom= Integer.parseInt(node.getFirstChild().getNodeValue());
         } catch (Exception e) {
            // Keep the current boundary height
         }
      } else if (nodeName.equalsIgnoreCase(LAYOUT_GRAVITY_HORIZ_NODE)) {
         String value = node.getFirstChild().getNodeValue();
         if (value.equalsIgnoreCase(LayoutGravityHoriz.CENTRE.toString())) {
            layoutGravityHoriz = LayoutGravityHoriz.CENTRE;
         } else if (value.equalsIgnoreCase(LayoutGravityHoriz.LEFT.toString())) {
            layoutGravityHoriz = LayoutGravityHoriz.LEFT;
         } else if (value.equalsIgnoreCase(LayoutGravityHoriz.RIGHT.toString())) {
            layoutGravityHoriz = LayoutGravityHoriz.RIGHT;
         }
      } else if (nodeName.equalsIgnoreCase(LAYOUT_GRAVITY_VERT_NODE)) {
         String value = node.getFirstChild().getNodeValue();
         if (value.equalsIgnoreCase(LayoutGravityVert.BOTTOM.toString())) {
            layoutGravityVert = LayoutGravityVert.BOTTOM;
         } else if (value.equalsIgnoreCase(LayoutGravityVert.MIDDLE.toString())) {
            layoutGravityVert = LayoutGravityVert.MIDDLE;
         } else if (value.equalsIgnoreCase(LayoutGravityVert.TOP.toString())) {
            layoutGravityVert = LayoutGravityVert.TOP;
         }
      } else if (nodeName.equalsIgnoreCase(TEXT_SCALE_X_NODE)) {
         QuickLog.debug(this, "BOUNDS equalsIgnoreCase node.getFirstChild().getNodeValue() = "+node.getFirstChild().getNodeValue());   
         try {
            // Unlike the bounds branches, a parse failure here resets the scale to 1 rather than
            // keeping the current value.
            textScaleX= Float.parseFloat(node.getFirstChild().getNodeValue());
         } catch (Exception e) {
            textScaleX = 1f;
         }
      } else if (nodeName.equalsIgnoreCase(TEXT_SCALE_Y_NODE)) {
         try {
            textScaleY= Float.parseFloat(node.getFirstChild().getNodeValue());
         } catch (Exception e) {
            textScaleY = 1f;
         }
      }
   }
   
   @Override
   protected void finishedDeSerialising() {
      QuickLog.debug(this, "BOUNDS Finished decoding textScaleX = "+textScaleX);
      QuickLog.debug(this, "BOUNDS Finished decoding boundaryType = "+boundaryType);   
      QuickLog.debug(this, "BOUNDS Finished decoding textScaleY = "+textScaleY);  
      updateFont();
   }
   
   @Override
   public void serialiseExtraNodesToXml(XmlSerializer serializer) {
      try {
         //text
         serializer.startTag(null, TEXT_NODE);
         serializer.text(this.text);
         serializer.endTag(null, TEXT_NODE);
         
         //font
         serializer.startTag(null, FONT_NODE);
         serializer.text(this.fontId);
         serializer.endTag(null, FONT_NODE);
         
         //line height
         serializer.startTag(null, LINE_HEIGHT_NODE);
         serializer.text(Float.valueOf(lineHeight).toString());
         serializer.endTag(null, LINE_HEIGHT_NODE);
         
         // Boundary type (dynamic/fixed)
         serializer.startTag(null, BOUNDARY_TYPE_NODE);
         serializer.text(boundaryType.toString());
         serializer.endTag(null, BOUNDARY_TYPE_NODE);
         
         // Scaling method
         serializer.startTag(null, SCALE_METHOD_NODE);
         serializer.text(scaleMethod.toString());
         serializer.endTag(null, SCALE_METHOD_NODE);  
         
         // Max lines
         serializer.startTag(null, MAX_LINES_NODE);
         serializer.text(Integer.valueOf(maxLines).toString());
         serializer.endTag(null, MAX_LINES_NODE);
         
         // Text boundary width
         serializer.startTag(null, BOUNDS_WIDTH_NODE);
         // Written as width(); the reader stores it back into right.
         serializer.text(Integer.valueOf(textBoundary.width()).toString());
         serializer.endTag(null, BOUNDS_WIDTH_NODE);
         
         // Text boundary height
         serializer.startTag(null, BOUNDS_HEIGHT_NODE);
         serializer.text(Integer.valueOf(textBoundary.height()).toString());
         serializer.endTag(null, BOUNDS_HEIGHT_NODE);
         
         // horizontal text move gravity
         serializer.startTag(null, LAYOUT_GRAVITY_HORIZ_NODE);
         serializer.text(this.layoutGravityHoriz.toString());
         serializer.endTag(null, LAYOUT_GRAVITY_HORIZ_NODE);
         
         // vertical text move gravity   
         serializer.startTag(null, LAYOUT_GRAVITY_VERT_NODE);
         serializer.text(this.layoutGravityVert.toString());
         serializer.endTag(null, LAYOUT_GRAVITY_VERT_NODE);
         
         // horizontal text scale
         serializer.startTag(null, TEXT_SCALE_X_NODE);
         serializer.text(Float.valueOf(textScaleX).toString());
         serializer.endTag(null, TEXT_SCALE_X_NODE);
         
         // vertical text scale   
         serializer.startTag(null, TEXT_SCALE_Y_NODE);
         serializer.text(Float.valueOf(textScaleY).toString());
         serializer.endTag(null, TEXT_SCALE_Y_NODE);
      } catch (Exception e) {
         QuickLog.error(this, "error occurred while creating xml file");
         throw new RuntimeException(e);
      }
   }

   @Override
   public AbstractAsset getAsset() {
      // All text instances report the same shared text asset.
      return GreetingCardAppState.getInstance().getGcAssetManager().getSingluarTextAsset();
   }

   public float getLineHeight() {
      return lineHeight;
   }

   public float getLineHeightOnPage() {
      // Applies scaleY only, not textScaleY.
      return lineHeight*scaleY;
   }

   public String[] getTextAsLines() {
      // Returns the internal array, so changes a caller makes show up here.
      return textAsLines;
   }

   public void setLineHeight(float lineHeight) {
      // Only stores the value. textHeight and textExtents pick it up at the next updateFont, for
      // example from setText or finishedDeSerialising.
      this.lineHeight = lineHeight;
   }

   public BoundaryType getBoundaryType() {
      return boundaryType;
   }

   public ScaleMethod getScaleMethod() {
      return scaleMethod;
   }

   public Rect getTextBoundary() {
      // Returns the live rect, which makeAutoScaleDefault and the XML reader also edit in place.
      return textBoundary;
   }

   public int getMaxLines() {
      return maxLines;
   }

   public LayoutGravityHoriz getLayoutGravityHoriz() {
      return layoutGravityHoriz;
   }

   public LayoutGravityVert getLayoutGravityVert() {
      return layoutGravityVert;
   }

   public Rect getTextExtents() {
      // Returns the live rect, which calculateTextBounds rewrites on every remeasure.
      return this.textExtents;
   }

}
