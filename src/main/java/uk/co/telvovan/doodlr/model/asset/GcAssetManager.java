/*
 * Keeps a catalogue of packaged SVG and bitmap images, plus one shared text asset, sorted into
 * folders, and serves them to a grid picker. initWithApplication makes one folder per entry of the
 * SVG assets directory, adds an "Everything" folder and a user photos folder, and keeps references
 * to a few special folders. processApplicationAssets must run after that, because it fills those
 * same folders from each directory's files and then sets per-asset scales, flags and default tints
 * by id. Lookups by id scan the folders in creation order and return the first match. Two pieces
 * of state are shared by the lookup and picker methods: the current asset id and an index into the
 * visible folder list.
 */
package uk.co.telvovan.doodlr.model.asset;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.view.grid_picker.GridPicker;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerDataSource;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

/**
 * Serves as the app's asset manager and as the data source behind a GridPicker, so picker choices
 * flow straight into the current selection or into the document's selected item.
 */
public class GcAssetManager extends AbstractManager implements IGCDManager, IGridPickerDataSource {
    /**
     * Every folder in creation order, hidden ones included; lookups by folder id or asset id scan
     * this list.
     */
    protected ArrayList<AssetFolder> allImageFolders;
    /**
     * Only the folders the picker shows, in the same relative order; currentFolderIndex and the
     * picker's folder indexes refer to this list, not to allImageFolders.
     */
    protected ArrayList<AssetFolder> allVisibleFolders;
    /**
     * Id of the asset the picker treats as chosen when nothing in the document is being edited;
     * null until first set.
     */
    private String currentImageAssetId;
    private int currentFolderIndex;
    /**
     * Cached by enum name in initWithApplication; assets placed here are kept out of the
     * "Everything" folder.
     */
    private AssetFolder systemFolder;
    private AssetFolder allFolder;
    private AssetFolder userPhotosFolder;
    private AssetFolder symbolsFolder;
    private AssetFolder bubblesFolder;
    private AssetFolder backgroundsFolder;
    /**
     * One text asset made at start-up and returned to every caller of getSingluarTextAsset.
     */
    private TextAsset singularTextAsset;

    @Override
    public void initWithApplication(Context appContext) {
        // Each call replaces both lists, so any folders made before are dropped.
        this.allImageFolders = new ArrayList<>();
        this.allVisibleFolders = new ArrayList<>();

        // first we auto generate a folder for each directory in the svg_assets directory
        // if a file starts with "system" it won't get listed as a selectable asset.
        autoCreateAssetFolders(AppConstants.SVG_ASSETS_DIR);

        // These two are added after the auto-created folders, so they come last in both lists, and
        // any id lookup reaches an asset's own directory folder before reaching "Everything".
        this.allFolder = addNewFolder(AssetFolderId.ALL.name(), "Everything", true);
        this.userPhotosFolder = addNewFolder(AssetFolderId.USER_BITMAPS.name(), "Your photos", true);
        // The four lookups match directory names case-insensitively and give null when no such
        // directory exists; later code uses these fields without checks, so the directories must
        // be present.
        this.systemFolder = this.getImageFolder(AssetFolderId.system.name());
        this.symbolsFolder = this.getImageFolder(AssetFolderId.symbols.name());
        this.bubblesFolder = this.getImageFolder(AssetFolderId.speech_n_thought_bubbles.name());
        this.backgroundsFolder = this.getImageFolder(AssetFolderId.backgrounds.name());
        // Starts on the first visible folder; the call at the end moves it to shapes_and_borders
        // when that folder is visible.
        this.currentFolderIndex = 0;
        this.singularTextAsset = new TextAsset("SingularTextAsset");// For our singular text asset

        // The logo is registered by hand with a path built from its id, e.g.
        // "svg_assets/symbols/doodlr_logo.svg", so it is available before processApplicationAssets
        // runs; it is added to symbols only, not to "Everything".
        this.symbolsFolder.addImage(new SvgAsset(Assets.SvgIds.doodlr_logo.name(), "svg_assets/symbols/"+Assets.SvgIds.doodlr_logo.name()+".svg"));
        // The lookup finds the logo in symbols, which precedes "Everything" in the scan order, and
        // the cast holds because an SvgAsset was just added.
        SvgAsset logoAsset = (SvgAsset)getImageAssetByAssetId(Assets.SvgIds.doodlr_logo.name());
        logoAsset.setCleanSvgData(true);

        // When no visible folder has this id, the call returns false and the index stays 0.
        setCurrentFolderIndexByFolderId(AssetFolderId.shapes_and_borders.name());
    }

    @Override
    public void prepareForNewProject() {
        // Runs through setCurrentImageAssetId, so the star stamp's resource is made available and
        // a picture selection event fires; the stamp must already be loaded by
        // processApplicationAssets or the lookup returns null.
        this.setCurrentImageAssetId(Assets.SvgIds.stamp_star.name());

    }

    @Override
    public void loadNewProject(ProjectDefinition projectDefinition) {

    }

    @Override
    public void newProjectReady() {

    }


    @Override
    public void processApplicationAssets() {
        // Second start-up phase: it relies on the folders and cached folder fields set up by
        // initWithApplication.
        QuickLog.debug(this,"processApplicationAssets");
        // second we load all files into the empty folders
        autoPopulateAssetFolders(AppConstants.SVG_ASSETS_DIR);
        // Settings and tints look assets up by id and cast them, so they must come after the
        // folders are filled.
        applySvgSettings();
        applySvgTints();
        // Nine-patch bubbles go into the bubbles folder only, not into "Everything", and their id
        // is the full resource name in Android's package:type/entry form.
        BitmapAsset ninePatchAsset = addNinePatch(R.drawable.speech_bubble, this.bubblesFolder);
        // Gives each bubble a minimum height of 250.
        ninePatchAsset.setMinHeight(250.f);
        ninePatchAsset = addNinePatch(R.drawable.speech_bubble_flip, this.bubblesFolder);
        ninePatchAsset.setMinHeight(250.f);

        // The system folder, whose assets get button bounds in applySvgSettings, has its resources
        // made available here rather than on first selection.
        this.systemFolder.makeResourceAvailable();
    }

    /**
     * AssetManager.list returns the entry names under the given assets path; each name becomes a
     * folder id and its title comes from getFolderTitle, e.g. "speech_n_thought_bubbles" gives
     * "Speech n thought bubbles". An IOException leaves an empty array, so no folders are made.
     */
    public void autoCreateAssetFolders(String folderpath) {
        String folderNames[] = null;
        try {
            folderNames = GreetingCardAppState.getInstance().getAssets().list(folderpath);

        } catch (IOException e) {
            // An empty array makes the loop below run zero times.
            folderNames = new String[0];

        }
        for (int i = 0; i < folderNames.length; i++) {
            // Folder filename which becomes the folder id
            String filename = folderNames[i];
            // Make a properly formated string out of it with spaces etc.
            String folderName = getFolderTitle(filename);
            // We make an invisible folder out of any file starting with "system"
            if (filename.startsWith("system")) {
                // The prefix test is case-sensitive and matches any name beginning with "system",
                // so all such folders stay out of allVisibleFolders.
                addNewFolder(filename, folderName, false);
            }
            else {
                addNewFolder(filename, folderName, true);

            }
        }
    }

    /**
     * Walks the same listing as autoCreateAssetFolders and hands each entry whose folder exists
     * (matched case-insensitively) to addAssets with its full assets path.
     */
    public void autoPopulateAssetFolders(String folderpath) {
        String folderNames[] = null;
        try {
            folderNames = GreetingCardAppState.getInstance().getAssets().list(folderpath);

        } catch (IOException e) {
            folderNames = new String[0];
        }
        for (int i = 0; i < folderNames.length; i++) {
            String filename = folderNames[i];
            AssetFolder folderToPopulate = getImageFolder(filename);
            if (folderToPopulate != null) {
                addAssets(folderpath+"/"+filename, folderToPopulate);
            }
        }
    }

    /**
     * Splits each file name into a four-character suffix and an id, e.g. "stamp_star.svg" gives
     * suffix ".svg" and id "stamp_star"; the suffix is compared with the app's SVG and bitmap
     * suffix constants, case ignored, and files matching neither are skipped.
     */
    public void addAssets(String folderpath, AssetFolder folderToAddTo) {
        String fileNames[] = null;
        try {
            fileNames = GreetingCardAppState.getInstance().getAssets().list(folderpath);

        } catch (IOException e) {
            fileNames = new String[0];

        }
        for (int i = 0; i < fileNames.length; i++) {
            String filename = fileNames[i];
            // Assumes every listed name is at least four characters long, since the suffix is the
            // last four.
            String suffix = filename.substring(filename.length() - 4, filename.length());
            // Just an assets path.
            String filepath = folderpath + "/" + filename;
            String id = filename.substring(0, filename.length() - 4);
            if (suffix.equalsIgnoreCase(AppConstants.SVG_FILE_SUFFIX)) {
                boolean shouldTint = false;
                // Names starting with "stamp" or "overlay" (case ignored) are made tintable; the
                // two tests are independent and either one is enough.
                if (filename.substring(0, 5).equalsIgnoreCase("stamp")) {
                    shouldTint = true;
                }
                if (filename.substring(0, 7).equalsIgnoreCase("overlay")) {
                    shouldTint = true;
                }
                SvgAsset newSvgAsset = new SvgAsset(id, filepath);
                if (shouldTint == true) {
                    newSvgAsset.setTintable(true);
                }

                folderToAddTo.addImage(newSvgAsset);
                // Identity comparison with the cached system folder: every asset except system
                // ones is also put into "Everything", which keeps hidden button art out of the
                // picker.
                if (folderToAddTo != this.systemFolder) {
                    this.allFolder.addImage(newSvgAsset);
                }
            }
            else if (suffix.equalsIgnoreCase(AppConstants.BITMAP_FILE_SUFFIX)) {
                // Generate a BitmapAsset for the file.
                BitmapAsset newBitmapAsset = new BitmapAsset(id, filepath);
                folderToAddTo.addImage(newBitmapAsset);
                if (folderToAddTo != this.systemFolder) {
                    this.allFolder.addImage(newBitmapAsset);
                }
            }
        }
    }

    /**
     * Must run after population; each lookup must find an SvgAsset with the given id, since a null
     * or a bitmap asset would fail here.
     */
    private void applySvgSettings() {
        SvgAsset asset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_splat_1.name());
        // The three splat stamps are flagged for cleaned SVG data, as the logo is in
        // initWithApplication.
        asset.setCleanSvgData(true);
        asset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_splat_2.name());
        asset.setCleanSvgData(true);
        asset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_splat_3.name());
        asset.setCleanSvgData(true);
        // We now set the bounds for our button using a RectF.
        RectF uiButtonBounds = new RectF(0.f, 0.f, AppConstants.UI_BUTTON_AUTHOR_WIDTH, AppConstants.UI_BUTTON_AUTHOR_HEIGHT);

        for (int i = 0; i < this.systemFolder.getNumImages(); i++) {
            // The cast requires every entry of the system folder to be an SvgAsset.
            asset = (SvgAsset) this.systemFolder.getImageByIndex(i);
            asset.setKnownBounds(uiButtonBounds);
            asset.setTintable(true);
        }

        // Backgrounds get a large default scale
        for (int i = 0; i < this.backgroundsFolder.getNumImages(); i++) {
            // Works on AbstractAsset, so bitmap files in backgrounds get the 10x default scale on
            // both axes as well.
            AbstractAsset abstractAsset = this.backgroundsFolder.getImageByIndex(i);
            abstractAsset.setDefaultScaleX(10.f);
            abstractAsset.setDefaultScaleY(10.f);
        }


    }


    /**
     * Sets a default tint per named stamp; each id must resolve to a loaded SvgAsset or the call
     * on the null result fails, so a stamp renamed or dropped from the assets must be removed here
     * too.
     */
    private void applySvgTints() {

        SvgAsset svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_android.name());
        svgAsset.setDefaultTint(0xff00ff00);
        svgAsset = (SvgAsset)  getImageAssetByAssetId(Assets.SvgIds.stamp_bauble_1.name());
        svgAsset.setDefaultTint(0xff8c59b5);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_bird.name());
        svgAsset.setDefaultTint(0xffc6694a);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_bomb_1.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_dynamite_1.name());
        svgAsset.setDefaultTint(0xff6386c6);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_elephant.name());
        svgAsset.setDefaultTint(0xffa5c7ff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_love.name());
        svgAsset.setDefaultTint(0xffd686c6);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_smile.name());
        svgAsset.setDefaultTint(0xffb5fbb5);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_smile_2.name());
        svgAsset.setDefaultTint(0xffb5fbb5);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_smile_3.name());
        svgAsset.setDefaultTint(0xffb5fbb5);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_smile_4.name());
        svgAsset.setDefaultTint(0xffb5fbb5);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_explosion.name());
        svgAsset.setDefaultTint(0xffff6900);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_1.name());
        svgAsset.setDefaultTint(0xff9c6129);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_2.name());
        svgAsset.setDefaultTint(0xff181818);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_3.name());
        svgAsset.setDefaultTint(0xff732c00);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_4.name());
        svgAsset.setDefaultTint(0xff181818);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_5.name());
        svgAsset.setDefaultTint(0xff732c00);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_6.name());
        svgAsset.setDefaultTint(0xff181818);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_7.name());
        svgAsset.setDefaultTint(0xff181818);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_facial_hair_8.name());
        svgAsset.setDefaultTint(0xff181818);

        // The calls run in order and only ever set values, so the tint an asset ends with is the
        // last one applied to its id.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_foliage_1.name());
        svgAsset.setDefaultTint(0xff73b673);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_foliage_2.name());
        svgAsset.setDefaultTint(0xff73b673);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_foliage_3.name());
        svgAsset.setDefaultTint(0xff73b673);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_frame_1.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_frame_2.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_frame_3.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_frame_4.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_frame_5.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_frame_6.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_1.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_2.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_3.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_4.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_5.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_6.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hair_7.name());
        svgAsset.setDefaultTint(0xffdee363);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_heart.name());
        svgAsset.setDefaultTint(0xffff0063);

        // Several ids below share a colour with stamps above; each colour is set on each asset
        // separately.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_hippo.name());
        svgAsset.setDefaultTint(0xffbdb6ff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_horse_1.name());
        svgAsset.setDefaultTint(0xff9c6129);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_horse_2.name());
        svgAsset.setDefaultTint(0xff9c6129);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_horse_3.name());
        svgAsset.setDefaultTint(0xff9c6129);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_kiss.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_bear.name());
        svgAsset.setDefaultTint(0xffe7e7e7);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_palmtrees_2.name());
        svgAsset.setDefaultTint(0xff5a9a5a);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_landscape.name());
        svgAsset.setDefaultTint(0xffe7e7e7);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_text_love.name());
        svgAsset.setDefaultTint(0xffefa2a5);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_valentine_text.name());
        svgAsset.setDefaultTint(0xffbd6dad);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_moon.name());
        svgAsset.setDefaultTint(0xffe7e7e7);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_pumpkin_1.name());
        svgAsset.setDefaultTint(0xffff6900);
        // Overlay assets were made tintable in addAssets by their "overlay" prefix, so they take
        // default tints like the stamps.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.overlay_heart.name());
        svgAsset.setDefaultTint(0xffffbe94);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.overlay_star.name());
        svgAsset.setDefaultTint(0xfff7f773);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.overlay_circle.name());
        svgAsset.setDefaultTint(0xff8cb2e7);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_multi_arrows_1.name());
        svgAsset.setDefaultTint(0xff8ce3bd);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_needle_1.name());
        svgAsset.setDefaultTint(0xffd686c6);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_pill_1.name());
        svgAsset.setDefaultTint(0xffb582de);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_skull_1.name());
        svgAsset.setDefaultTint(0xff8c0408);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_snake.name());
        svgAsset.setDefaultTint(0xff8ce3bd);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_snowflake.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_snowflake_2.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_snowflake_3.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_snowflake_4.name());
        svgAsset.setDefaultTint(0xffffffff);

        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_sticker_circle.name());
        svgAsset.setDefaultTint(0xffa5c7ff);
        // The splats flagged for cleaned data in applySvgSettings get their tints here, so both
        // methods must find the same ids.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_splat_1.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_splat_2.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_splat_3.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_square.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_circle.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_star.name());
        svgAsset.setDefaultTint(0xffff0063);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_star_1.name());
        svgAsset.setDefaultTint(0xffffffff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_sticker_offer_style.name());
        svgAsset.setDefaultTint(0xffa5dff7);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_sticker_star.name());
        svgAsset.setDefaultTint(0xffa5dff7);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_swirls_1.name());
        svgAsset.setDefaultTint(0xff73b673);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_swirls_2.name());
        svgAsset.setDefaultTint(0xff73b673);

        // stamp_emoticon_smile was tinted earlier in this method; the call below replaces that
        // value.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_sad.name());
        svgAsset.setDefaultTint(0xff949694);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_serious.name());
        svgAsset.setDefaultTint(0xff949694);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_emoticon_smile.name());
        svgAsset.setDefaultTint(0xff949694);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_ying_yang.name());
        svgAsset.setDefaultTint(0xff000000);



        // Each assignment reuses the same local variable, so a failed lookup affects only the next
        // line.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_scooter_1.name());
        svgAsset.setDefaultTint(0xff7b6dce);


        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_label_circle.name());
        svgAsset.setDefaultTint(0xffa5c7ff);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_1.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_2.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_3.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_4.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_5.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_6.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_7.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_8.name());
        svgAsset.setDefaultTint(0xff6b696b);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tattoo_9.name());
        svgAsset.setDefaultTint(0xff6b696b);
        // stamp_reindeer_2 is set here and again just below; the second value is the one kept.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_reindeer.name());
        svgAsset.setDefaultTint(0xffffbe94);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_reindeer_2.name());
        svgAsset.setDefaultTint(0xffffbe94);

        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_reindeer_2.name());
        svgAsset.setDefaultTint(0xfff7f773);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_fish_1.name());
        svgAsset.setDefaultTint(0xffa5fbd6);

        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_fish_2.name());
        svgAsset.setDefaultTint(0xfff7f773);

        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_fish_3.name());
        svgAsset.setDefaultTint(0xffa5fbd6);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tree_1.name());
        svgAsset.setDefaultTint(0xffa5fbd6);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tree_2.name());
        svgAsset.setDefaultTint(0xffff6900);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tree_3.name());
        svgAsset.setDefaultTint(0xffb5599c);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_speech_bubble_component_box.name());
        svgAsset.setDefaultTint(0xffbdc3bd);

        // The bubble tail alone in this method also gets a default scale, 0.3 on both axes,
        // besides its tint.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_speech_bubble_component_tail.name());
        svgAsset.setDefaultScaleX(0.3f);
        svgAsset.setDefaultScaleY(0.3f);
        svgAsset.setDefaultTint(0xffbdc3bd);

        // The thought bubble gets its own tint, apart from the grey shared by the speech bubble
        // parts above.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_thought_bubble.name());
        svgAsset.setDefaultTint(0xff5286a5);


        // Like the icons below and the yin-yang above, the cats stamp gets the all-black tint
        // value.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_cats_1.name());
        svgAsset.setDefaultTint(0xff000000);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_flower_1.name());
        svgAsset.setDefaultTint(0xffefa2a5);

        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_tree_4.name());
        svgAsset.setDefaultTint(0xffb5599c);

        // The last tints; adding a new stamp with a default colour means adding a lookup-and-set
        // pair here.
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_icon_lady.name());
        svgAsset.setDefaultTint(0xff000000);
        svgAsset = (SvgAsset) getImageAssetByAssetId(Assets.SvgIds.stamp_icon_man.name());
        svgAsset.setDefaultTint(0xff000000);


    }

    /**
     * The resource must be a nine-patch drawable or the cast fails; the one-argument getDrawable
     * uses the app's current theme-less resources. The asset is added only to the given folder and
     * returned so the caller can adjust it, as processApplicationAssets does with setMinHeight.
     */
    public BitmapAsset addNinePatch(int resId, AssetFolder toFolder) {
        NinePatchDrawable ninePatch = (NinePatchDrawable) GreetingCardAppState.getInstance().getResources().
                getDrawable(resId);
        String resourcePathName = GreetingCardAppState.getInstance().getResources().getResourceName(resId);
        BitmapAsset bitmapAsset = new BitmapAsset(resourcePathName, ninePatch);
        toFolder.addImage(bitmapAsset);
        return bitmapAsset;
    }


    public void generatePreviews(boolean forceCreation) {
        return;
    }

    /**
     * The file path is used as the asset id; null is returned when the file cannot be read.
     */
    public BitmapAsset addNewBitmapAssetByUserPath(String filepath) {
        BitmapAsset newBitmapAsset = null;
        File fileObject = new File(filepath);
        if (fileObject != null && fileObject.canRead() != false) {
            newBitmapAsset = new BitmapAsset(filepath);
            // The asset goes into "Everything" only when the user photos folder accepts it; a
            // rejected asset is still returned to the caller.
            if (this.userPhotosFolder.addImage(newBitmapAsset)) {
                this.allFolder.addImage(newBitmapAsset);
                QuickLog.debug(this, "Created BitmapAsset:" + filepath);
            }
        }
        return newBitmapAsset;
    }

    /**
     * Uppercases the first character and turns underscores into spaces, e.g. "shapes_and_borders"
     * gives "Shapes and borders".
     */
    private String getFolderTitle(String folderId) {
        String folderTitle = folderId.substring(0, 1).toUpperCase() + folderId.substring(1, folderId.length());
        folderTitle = folderTitle.replace("_", " ");
        return folderTitle;
    }

    /**
     * No check for duplicate ids: adding the same id twice makes two folders, and getImageFolder
     * then returns the earlier one.
     */
    public AssetFolder addNewFolder(String id, String name, boolean isVisible) {
        AssetFolder newGcImageFolder = new AssetFolder(id, name);
        this.allImageFolders.add(newGcImageFolder);
        if (isVisible) {
            allVisibleFolders.add(newGcImageFolder);
        }
        return newGcImageFolder;
    }

    /**
     * Case-insensitive linear search over every folder, hidden ones included; returns null when
     * nothing matches.
     */
    public AssetFolder getImageFolder(String folderId) {
        for (AssetFolder imageFolder : this.allImageFolders) {
            if (imageFolder.getFolderId().equalsIgnoreCase(folderId)) {
                return imageFolder;
            }
        }
        return null;
    }

    /**
     * Returns the first folder in creation order holding the id, which for packaged assets is
     * their directory folder, since "Everything" comes later; null when no folder holds it.
     */
    public AssetFolder getImageFolderFromImageId(String assetId) {
        for (AssetFolder imageFolder : this.allImageFolders) {
            AbstractAsset fileGcImage = imageFolder.getImageById(assetId);
            if (fileGcImage != null) {
                return imageFolder;
            }
        }
        return null;
    }

    /**
     * Removes the asset only from the first folder found holding it, so a copy in "Everything"
     * stays; nothing happens when the id is unknown, and toFolderId must name an existing folder.
     */
    public void moveToFolder(String toFolderId, String assetId) {
        // First check which folder the image is currently in.
        AssetFolder fromFolder = this.getImageFolderFromImageId(assetId);

        // If we have a folder
        if (fromFolder != null) {
            AbstractAsset assetToMove = getImageAssetByAssetId(assetId);
            fromFolder.removeImage(assetToMove);
            AssetFolder toFolder = getImageFolder(toFolderId);
            toFolder.addImage(assetToMove);
        }
    }

    /**
     * Same rule as the id-based version, but uses the given asset object for removal and the id
     * only to find the source folder.
     */
    public void moveToFolder(String toFolderId, AbstractAsset assetToMove) {
        // First check which folder the image is currently in.
        AssetFolder fromFolder = this.getImageFolderFromImageId(assetToMove.getAssetId());

        // If we have a folder
        if (fromFolder != null) {
            fromFolder.removeImage(assetToMove);
            AssetFolder toFolder = getImageFolder(toFolderId);
            toFolder.addImage(assetToMove);
        }
    }

    /**
     * Destination given directly, so no folder lookup is needed; does nothing if no folder holds
     * the asset's id.
     */
    public void moveToFolder(AssetFolder toFolder, AbstractAsset assetToMove) {
        // First check which folder the image is currently in.
        AssetFolder fromFolder = this.getImageFolderFromImageId(assetToMove.getAssetId());

        // If we have a folder
        if (fromFolder != null) {
            fromFolder.removeImage(assetToMove);
            toFolder.addImage(assetToMove);
        }
    }

    /**
     * Resolves the asset by id before removing it, so the object removed is the first match in
     * folder order.
     */
    public void moveToFolder(AssetFolder toFolder, String assetId) {
        // First check which folder the image is currently in.
        AssetFolder fromFolder = this.getImageFolderFromImageId(assetId);

        // If we have a folder
        if (fromFolder != null) {
            AbstractAsset assetToMove = getImageAssetByAssetId(assetId);
            fromFolder.removeImage(assetToMove);
            toFolder.addImage(assetToMove);
        }
    }

    /**
     * Returns the field itself, so callers share the list the picker reads.
     */
    public ArrayList<AssetFolder> getAllVisibleFolders() {
        return this.allVisibleFolders;
    }

    /**
     * Scans every folder, hidden ones included, and returns the first match, so an asset held by
     * both its directory folder and "Everything" is the same object either way; null when absent.
     */
    public AbstractAsset getImageAssetByAssetId(String assetId) {
        for (AssetFolder imageFolder : this.allImageFolders) {
            AbstractAsset gcImageAsset = imageFolder.getImageById(assetId);
            if (gcImageAsset != null) {
                return gcImageAsset;
            }
        }
        return null;
    }

    public SvgAsset getSvgAssetByAssetId(String assetId) {
        // A null result passes through the cast; a bitmap asset with this id would fail the cast.
        return (SvgAsset) getImageAssetByAssetId(assetId);

    }

    public BitmapAsset getBitmapAssetByAssetId(String assetId) {
        // The assetId of a user BitmapAsset is the path of the file itself.
        BitmapAsset bitmapAsset = (BitmapAsset)  getImageAssetByAssetId(assetId);
        // Maybe we don't currently have that bitmap asset. We would assume it's a path to a file otherwise.
        if (bitmapAsset == null) {
            // Falls back to loading the id as a file path, so the result is still null when that
            // file cannot be read.
            bitmapAsset = addNewBitmapAssetByUserPath(assetId);
        }
        return bitmapAsset;
    }

    /**
     * The id is stored before the lookup, and the asset must exist, since its resource is loaded
     * right away; the lookup goes through the app state's asset manager, and the change event
     * fires last.
     */
    public void setCurrentImageAssetId(String currentImageAssetId) {
        this.currentImageAssetId = currentImageAssetId;
        AbstractAsset pictureAsset = GreetingCardAppState.getInstance().getGcAssetManager().getImageAssetByAssetId(currentImageAssetId);
        pictureAsset.makeResourceAvailable();
        assetChanged();
    }

    public void assetChanged() {
        // Tells the UI state a new picture was chosen; setCurrentImageAssetId and the picker's
        // selection path both end here.
        GreetingCardAppState.getInstance().getUiState().newPictureSelectionEvent();
    }

    public AbstractAsset getSelectedImageAsset() {
        return getImageAssetByAssetId(this.currentImageAssetId);
    }

    /**
     * When the UI can apply values to the current selection, the answer is the document's selected
     * item id, or null if nothing is selected; otherwise it is the picker's own current asset id.
     */
    public String getCurrentContextSelectedImageAssetId() {
        if (GreetingCardAppState.getInstance().getUiState().canApplyValueToSelection()) {
            if (GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset() == null) {
                return null;
            }
            else {
                return GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset().getAssetId();
            }
        }
        else {
            return this.getCurrentImageAssetId();
        }
    }

    /**
     * Resolves the stored id and returns the asset's own id, so the stored id must still name a
     * loaded asset.
     */
    public String getCurrentImageAssetId() {
        if (this.currentImageAssetId == null) {
            return null;
        }
        else {
            return this.getImageAssetByAssetId(this.currentImageAssetId).getAssetId();
        }
    }

    // GridPicker datasource functions


    @Override
    public int getItemFolderCount() {
        // Counts only visible folders, matching the index space of getItemFolder.
        return getAllVisibleFolders().size();
    }

    @Override
    public IGridPickerItemFolder getItemFolder(int folderIdx) {
        // Indexes allVisibleFolders; an index outside 0 to size-1 throws from ArrayList.get.
        return this.allVisibleFolders.get(folderIdx);
    }


    @Override
    public int getCurrentFolderIndex() {
        return this.currentFolderIndex;
    }

    @Override
    public IGridPickerItemFolder getCurrentFolder() {
        // Relies on currentFolderIndex staying within the visible list.
        return this.getItemFolder(this.getCurrentFolderIndex());
    }

    @Override
    public void setCurrentFolderIndex(int folderIndex) {
        // Stored as given, with no range check; getCurrentFolder uses it unchanged.
        this.currentFolderIndex = folderIndex;
    }

    /**
     * Searches only visible folders, so hidden system folders can never become current; returns
     * false and leaves the index alone when none matches.
     */
    public boolean setCurrentFolderIndexByFolderId(String folderId) {
        for (int folderIndex = 0; folderIndex < this.allVisibleFolders.size(); folderIndex++ ) {
            AssetFolder cmpFolder = this.allVisibleFolders.get(folderIndex);
            if (cmpFolder.getFolderId().equalsIgnoreCase(folderId)) {
                this.currentFolderIndex = folderIndex;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentSelectionInCurrentFolder() {
        // Compares case-insensitively against the id for the current context, so while a document
        // item is selected this reports that item's position; e.g. if it is the third image of the
        // current folder the result is 2. A null id or an id absent from this folder gives -1.
        String currentImageAssetId = GreetingCardAppState.getInstance().getGcAssetManager().getCurrentContextSelectedImageAssetId();
        AssetFolder currentImageFolder = (AssetFolder) getCurrentFolder();
        for (int imageIndex = 0; imageIndex < currentImageFolder.getNumImages(); imageIndex++) {
            AbstractAsset fileGcImage = currentImageFolder.getImageByIndex(imageIndex);
            if (fileGcImage.getAssetId().equalsIgnoreCase(currentImageAssetId)) {
                return imageIndex;
            }
        }
        return -1;
    }

    @Override
    public void setCurrentSelectionInCurrentFolder(GridPicker picker, int newSelectedIndex) {
        // The index must be valid for the current folder; the chosen asset's resource is made
        // available before either branch uses it.
        AssetFolder currentImageFolder = (AssetFolder) getCurrentFolder();
        AbstractAsset fileGcImage = currentImageFolder.getImageByIndex(newSelectedIndex);
        fileGcImage.makeResourceAvailable();
        if (GreetingCardAppState.getInstance().getUiState().canApplyValueToSelection()) {
            // Editing a selected item: the document item takes the new image and the event fires
            // here, while the manager's own current id is left as it was.
            GreetingCardAppState.getInstance().getDocumentManager().changeImageIdInSelectedAsset(fileGcImage);
            assetChanged();
        }
        else {
            // No editable selection: the choice becomes the current asset, and
            // setCurrentImageAssetId fires the event itself.
            setCurrentImageAssetId(fileGcImage.getAssetId());
        }
    }

    public TextAsset getSingluarTextAsset() {
        return singularTextAsset;
    }

    /**
     * Lower-case constants match asset directory names through name() and the case-insensitive
     * folder search; ALL and USER_BITMAPS are the ids of the two folders made by hand.
     */
    public enum AssetFolderId {
        ALL,
        USER_BITMAPS,

        backgrounds,
        creatures,
        cute,
        disguises,
        drinks,
        fancy_text,
        nature,
        overlays,
        party,
        romantic,
        shapes_and_borders,
        special_occasions,
        speech_n_thought_bubbles,
        symbols,
        system
    }
}
