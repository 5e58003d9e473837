/*
 * Calls app classes directly, without the UI: EventDispatcher delivery, SvgAsset tinting and
 * cloning, BitmapAsset downsampling, the colour table read into ColourState, PointSort and
 * MathHelper. Each test builds its own objects, except the palette test, which reads from the
 * GreetingCardAppState singleton and compares against the PNG in src/main/res loaded with ImageIO.
 * The tests share no state.
 */
package uk.co.telvovan.doodlr;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.helpers.PointSort;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.BitmapAsset;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;
import uk.co.telvovan.doodlr.model.ui.events.DeviceDisplayEvent.EventType;

/** Rules underneath: typed events, SVG tinting and copies, photo sampling, the colour palette, the helpers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void typedEventReachesEachListenerOnceInOrder() {
        EventDispatcher<EventType> dispatcher = new EventDispatcher<>();
        List<String> heard = new ArrayList<>();
        // The first listener records the event type and its data. The others record only the data,
        // to check the order of delivery.
        dispatcher.addEventListener((from, event) -> heard.add("a:" + event.eventType.name() + ":" + event.data));
        dispatcher.addEventListener((from, event) -> heard.add("b:" + event.data));
        dispatcher.addEventListener((from, event) -> heard.add("c:" + event.data));
        dispatcher.dispatchEvent(EventType.NEW_SCREEN_ORIENTATION, 1);
        // Listeners are called in the order they were added, and each gets the same data value, 1.
        assertEquals(Arrays.asList("a:NEW_SCREEN_ORIENTATION:1", "b:1", "c:1"), heard);

        heard.clear();
        EventDispatcher<EventType> twice = new EventDispatcher<>();
        uk.co.telvovan.doodlr.helpers.events.OnEventListener<EventType> once = (from, event) -> heard.add("once");
        twice.addEventListener(once);
        // Adding the same listener object twice still gives a single delivery, so the dispatcher
        // ignores the duplicate.
        twice.addEventListener(once);
        twice.dispatchEvent(EventType.NEW_SCREEN_ORIENTATION, null);
        assertEquals(Arrays.asList("once"), heard);
    }

    /** Tinting swaps the stamp colour only: other colours stay, and the untinted picture stays red. */
    @Test
    public void svgTintSwapsOnlyTheStampColour() {
        int green = 0xFF00FF00;
        SvgAsset bird = asset("stamp_bird", "creatures");
        // At 100x100, pixel (50,60) lies inside the bird and takes the tint. Corner pixel (3,3) is
        // outside the drawing and stays fully transparent (0).
        assertEquals(green, bird.getBitmapVersion(100, 100, true, green).getPixel(50, 60));
        assertEquals(0, bird.getBitmapVersion(100, 100, true, green).getPixel(3, 3));
        // Without tinting, that pixel keeps STAMP_TINT_COLOUR, the one colour that tinting
        // replaces.
        assertEquals(SvgAsset.STAMP_TINT_COLOUR, bird.getBitmapVersion(100, 100, false, 0).getPixel(50, 60));

        Bitmap logo = asset("doodlr_logo", "symbols").getBitmapVersion(300, 120, true, green);
        // A colour in the logo that is not the stamp colour keeps its value under the same tint.
        assertEquals(0xFF3366CC, logo.getPixel(20, 60));
    }

    /** A copy of a vector asset loads the same drawing under its own id. */
    @Test
    public void svgAssetCopyLoadsTheSameVector() {
        SvgAsset bird = asset("stamp_bird", "creatures");
        SvgAsset copy = bird.clone("stamp_bird_copy");
        // The copy must load its own resource before its bounds are read, or there would be
        // nothing to compare.
        copy.makeResourceAvailable();
        assertEquals("stamp_bird_copy", copy.getAssetId());
        assertEquals(bird.getBounds(), copy.getBounds());
    }

    private SvgAsset asset(String id, String folder) {
        // The path is built from folder and id, e.g. ("stamp_bird", "creatures") gives
        // svg_assets/creatures/stamp_bird.svg. Tinting is turned on before loading.
        SvgAsset asset = new SvgAsset(id, "svg_assets/" + folder + "/" + id + ".svg");
        asset.setTintable(true);
        asset.makeResourceAvailable();
        return asset;
    }

    /** A photo is sampled down by a power of two until it fits 500x500, and decoded at that size. */
    @Test
    public void photoSampledByPowerOfTwoToFit() throws Exception {
        // Each row holds input width, input height, expected width and expected height. For
        // 1001x10, a sample of 2 gives 500x5. For 300x1100, a sample of 2 gives 550 high, still
        // over 500, so a sample of 4 gives 75x275. 500x500 already fits and stays as it is.
        int[][] sizes = {{500, 500, 500, 500}, {1001, 10, 500, 5}, {300, 1100, 75, 275}};
        for (int[] size : sizes) {
            File file = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapAsset photo = new BitmapAsset(file.getAbsolutePath());
            // The size is reported before makeResourceAvailable and already equals the sampled
            // size.
            assertEquals(size[2] + "x" + size[3], photo.getWidth() + "x" + photo.getHeight());
            photo.makeResourceAvailable();
            // The decoded bitmap must have that same sampled size, so the reported size and the
            // real decode agree.
            Bitmap decoded = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            assertEquals(size[2] + "x" + size[3], decoded.getWidth() + "x" + decoded.getHeight());
        }
    }

    /** The palette is the colour table's pixels in reading order. */
    @Test
    public void paletteReadsColourTableInReadingOrder() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        BufferedImage table = ImageIO.read(new File("src/main/res/drawable-nodpi/color_table_128.png"));
        int[] palette = GreetingCardAppState.getInstance().getColourState().getColourTable();
        assertEquals(128, palette.length);
        for (int i = 0; i < palette.length; i++) {
            // Index i maps to x = i % width, y = i / width. For a table w pixels wide, i = w + 1
            // is pixel (1,1).
            assertEquals("colour " + i, table.getRGB(i % table.getWidth(), i / table.getWidth()), palette[i]);
        }
    }

    /** Points sort clockwise on the screen around a centre away from the origin, from just past straight down. */
    @Test
    public void pointsSortClockwiseAroundTheirCentre() {
        PointF centre = new PointF(300, 200);
        List<PointF> expected = new ArrayList<>();
        for (int step = 0; step < 40; step++) {
            // Step 0 is at 99°, just past straight down (90°, because y grows downwards), and step
            // 39 is at 450°, which is straight down again. Coordinates are rounded to whole pixels
            // on a circle of radius 100.
            double angle = Math.toRadians(90 + 9 * (step + 1)); // y grows downwards, so growing angles turn clockwise
            expected.add(new PointF(Math.round(300 + 100 * Math.cos(angle)), Math.round(200 + 100 * Math.sin(angle))));
        }
        ArrayList<PointF> points = new ArrayList<>(expected);
        // The fixed seed 7 gives the same shuffled order on every run.
        Collections.shuffle(points, new java.util.Random(7));
        PointSort.sortByClockwiseCoordinates(points, centre);
        // Sorting must restore the exact order built above, 40 points 9° apart.
        assertEquals(expected, points);
    }

    @Test
    public void floorHelperRoundsDown() {
        assertEquals(2, MathHelper.floatFloorToInt(2.7f));
        // This is a floor, not truncation: -2.2 goes down to -3, where a cast to int would give
        // -2.
        assertEquals(-3, MathHelper.floatFloorToInt(-2.2f));
    }
}
