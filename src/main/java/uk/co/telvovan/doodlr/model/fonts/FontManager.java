/*
 * Loads ten named typefaces from the app's assets once, in initWithApplication, and serves them by
 * display name. It also exposes two lists of names: every loaded font, and a fixed eight-font
 * subset for the editor whose first entry is the default. autoStyleFonts walks a view tree and
 * gives each TextView a typeface and colour chosen by its text size. initWithApplication must run
 * before any lookup, because typeFaceMap stays null until then.
 */
package uk.co.telvovan.doodlr.model.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;

public class FontManager extends AbstractManager implements IGCDManager {

	// Font Constants
	public static final String LUCKIEST_GUY = "Luckiest Guy";
	public static final String LAMBADA = "Lambada";
	public static final String DROID_SANS = "Droid Sans";
	public static final String CRUSHED = "Crushed";
	public static final String MYRIAD_PRO = "Myriad Pro";
	public static final String MYRIAD_PRO_BOLD = "Myriad Pro Bold";
	public static final String KNEWAVE = "Knewave";
	public static final String SNIGLET = "Sniglet";
	public static final String CHRISTMAS = "Christmas";
	public static final String TANGERINE = "Tangerine";
	
	/**
	 * Keyed by the display-name constants above; the initial capacity of 10 matches the ten fonts
	 * put into it.
	 */
	private HashMap<String,Typeface> typeFaceMap;

	@Override
	public void initWithApplication( Context appContext ) {
		// Each Typeface.createFromAsset call reads a file under the assets "fonts" folder, so a
		// missing file makes this method throw.
		typeFaceMap = new HashMap<String, Typeface>(10);
		typeFaceMap.put(LUCKIEST_GUY, Typeface.createFromAsset(appContext.getAssets(), "fonts/luckiest_guy.ttf"));
		typeFaceMap.put(LAMBADA, Typeface.createFromAsset(appContext.getAssets(), "fonts/lambada.ttf"));
		typeFaceMap.put(DROID_SANS, Typeface.createFromAsset(appContext.getAssets(), "fonts/droid_sans.ttf"));
		typeFaceMap.put(CRUSHED, Typeface.createFromAsset(appContext.getAssets(), "fonts/crushed.ttf"));
		typeFaceMap.put(MYRIAD_PRO, Typeface.createFromAsset(appContext.getAssets(), "fonts/myriad_pro.ttf"));
		typeFaceMap.put(MYRIAD_PRO_BOLD, Typeface.createFromAsset(appContext.getAssets(), "fonts/myriad_pro_bold.ttf"));
		typeFaceMap.put(KNEWAVE, Typeface.createFromAsset(appContext.getAssets(), "fonts/knewave.ttf"));
		typeFaceMap.put(SNIGLET, Typeface.createFromAsset(appContext.getAssets(), "fonts/sniglet.ttf"));
		typeFaceMap.put(CHRISTMAS, Typeface.createFromAsset(appContext.getAssets(), "fonts/christmas.ttf"));
		typeFaceMap.put(TANGERINE, Typeface.createFromAsset(appContext.getAssets(), "fonts/tangerine_bold.ttf"));
	}
	@Override
	public void prepareForNewProject() {}
	@Override
	public void loadNewProject( ProjectDefinition projectDefinition ) {}
	@Override
	public void newProjectReady() {}

	public Typeface getTypeface(String fontName) {
		// Returns null for any name that is not one of the ten keys; the match is case-sensitive,
		// unlike getFontIndexInEditorFonts.
		return typeFaceMap.get(fontName);
	}
	
	// Return an array of all available font names
	public ArrayList<String> getFontListNames() {
		ArrayList<String> fontList = new ArrayList<String>();
		// The list follows HashMap iteration order, which is not the order the fonts were added,
		// so callers should not rely on it.
		for ( String fontId : typeFaceMap.keySet() ) {
			fontList.add(fontId);
		}
		return fontList;
	}

	// Returns a shorter list for use in the editor
	public ArrayList<String> getEditFontListNames() {
		// Holds eight of the ten fonts and leaves out both Myriad Pro faces, which autoStyleFonts
		// uses for the UI; the order here fixes the editor's indexes.
		ArrayList<String> fontList = new ArrayList<String>();
		fontList.add(LUCKIEST_GUY);
		fontList.add(LAMBADA);
		fontList.add(CRUSHED);
		fontList.add(KNEWAVE);
		fontList.add(SNIGLET);
		fontList.add(DROID_SANS);
		fontList.add(CHRISTMAS);
		fontList.add(TANGERINE);
		return fontList;
	}
	
	public String getDefaultFontId() {
		// Index 0 is Luckiest Guy, the same index getFontIndexInEditorFonts falls back to.
		return getEditFontListNames().get(0);
	}

	public int getFontIndexInEditorFonts(String searchFontId) {
		ArrayList<String> fontList = getEditFontListNames();
		int i = 0;
		for ( i=0; i<fontList.size(); i++ ) {
			String fontId = fontList.get(i);
			// The match ignores case, so "lambada" and "Lambada" both give index 1.
			if ( fontId.equalsIgnoreCase(searchFontId) ) {
				return i;
			}
		}
		// An unknown name, a Myriad Pro name or null gives 0, which selects the default font
		// rather than failing.
		return 0;
	}
	
	/**
	 * Applies the appropriate font to all text in a given hierarchy.  Both the Typeface and the textColor are set,
	 * chosen by the text size.
	 * 
	 * @param v The View representing the item in question
	 */
	public void autoStyleFonts (View v) {
		try {
			// A ViewGroup is recursed into child by child; each child's call has its own try
			// block, so an exception in one child does not stop its siblings from being styled.
			if ( v instanceof ViewGroup) {
				// If this is a grouping then work down through all the children
				ViewGroup vg = (ViewGroup)v;
				for ( int i = 0; i < vg.getChildCount(); i++ ) {
					View child = vg.getChildAt(i);
					autoStyleFonts(child);
				}
			}
			else if (v instanceof TextView) {
				// A TextView has been found, set the styles based on size and the default Typeface
				float textSize = ((TextView)v).getTextSize();
				
				// The text size and getDimension are both in pixels, and the comparison is exact,
				// so only a TextView whose size comes from the same dimension resource matches; a
				// size 1 px off falls through to the body style.
				if ( textSize == GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.title_size)) {
					((TextView)v).setTypeface(getTypeface(MYRIAD_PRO_BOLD));
					((TextView)v).setTextColor(GreetingCardAppState.getInstance().getResources().getColor(R.color.title_color));
				}
				else if (textSize == GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.subtitle_size)) {
					((TextView)v).setTypeface(getTypeface(MYRIAD_PRO_BOLD));
					((TextView)v).setTextColor(GreetingCardAppState.getInstance().getResources().getColor(R.color.subtitle_color));
				}
				else {
					((TextView)v).setTypeface(getTypeface(MYRIAD_PRO));
					((TextView)v).setTextColor(GreetingCardAppState.getInstance().getResources().getColor(R.color.body_color));
				}
			}
		}
		catch (Exception e) {
			// The error is only printed; that view is left unstyled and the walk carries on.
			e.printStackTrace();
		}
	}
}
