/*
 * Shows a text box for editing the current selection context's text, with a row of buttons and, in
 * full edit mode, a font picker. On activation the box is seeded from the UI state's context text,
 * line limit and font. From then on every edit is copied back to the UI state as the current input
 * text, and choosing a font applies it to the selection context and redraws the box in that
 * typeface. createAndAddView must run before activateView, because activateView reads views from
 * the inflated layout and fills the button group created there.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * 
 * EditTextPopUp defines a subclass of {@link AbstractPopup} which encapsulates the ui and logic
 * for the text editing view. It provides an {@link EditText} to edit text with.
 * 
 * It also implements the following interfaces :
 * {@link AdapterView.OnItemSelectedListener},
 * {@link TextWatcher},
 * {@link View.OnFocusChangeListener},
 * {@link TextView.OnEditorActionListener}
 * 
 * in order to listen for changes to the EditText 
 * 
 *
 */
public class EditTextPopup extends AbstractPopup implements AdapterView.OnItemSelectedListener, 
		TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener{

	protected EditText textInput;
	protected ButtonGroup optionsMenu;
	
	private ArrayAdapter<String> spinnerArrayAdapter;
	private ArrayList<String> dropDownChoices;
	private boolean canPickFont;
	
	public EditTextPopup(
			EditConstants.ScreenState[] popupType,
			int viewResId,
			PopupDisplay popupHandler) {
		super(popupType, viewResId, popupHandler);		
	}

	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#createAndAddView(android.view.ViewGroup, uk.co.telvovan.doodlr.constants.EditConstants.ScreenState)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void createAndAddView(ViewGroup parentView, EditConstants.ScreenState activeScreenType) {				
		
		inflatedView = inflater.inflate(viewResId, null);
		// This addView overload takes a child index, not a size. FILL_PARENT is -1, which appends
		// the view last with the parent's default layout params.
		parentView.addView(inflatedView, ViewGroup.LayoutParams.FILL_PARENT);		
		LinearLayout menuContainer = ((LinearLayout)inflatedView.findViewById(R.id.menu_container));
		optionsMenu = new ButtonGroup(menuContainer, false);
		
		//check if our edit mode allows us to pick from the full font list
		switch(GreetingCardAppState.getInstance().getUiState().getEditMode()){

		// Edit modes other than these two leave canPickFont unchanged; it is false until a
		// full-edit activation sets it.
		case FULL_EDIT_MODE:
			canPickFont = true;
			break;
			
		// The cast assumes the layout root is a LinearLayout with the font spinner as a direct
		// child.
		case TEMPLATE_EDIT_MODE:
			canPickFont = false;
			Spinner chooseFont = (Spinner)inflatedView.findViewById(R.id.pick_font);
			((LinearLayout)inflatedView).removeView(chooseFont);
			break;
		}	
		
	}

	/*
	 * (non-Javadoc)
	 * @see uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup#activateView(uk.co.telvovan.doodlr.constants.EditConstants.ScreenState)
	 */
	@Override
	void activateView(EditConstants.ScreenState activeScreenType) {
		
		textInput = (EditText)inflatedView.findViewById(R.id.edit_text);				
		
		// Non-empty context text is shown for editing and paired with the change button. Empty
		// text gets a hint and the add button instead.
		if(GreetingCardAppState.getInstance().getUiState().getCurrentContextTextContents().length() > 0){
			
			textInput.setText(GreetingCardAppState.getInstance().getUiState().getCurrentContextTextContents());
			optionsMenu.addOptionButton(Buttons.Types.CHANGE_THIS_TEXT);
			
		}else{
			
			textInput.setHint("Enter your text here...");	
			optionsMenu.addOptionButton(Buttons.Types.ADD_TEXT_TO_PAGE);
			
		}
		
		optionsMenu.addReturnButton(Buttons.Types.BACK_TO_EDITOR);
		optionsMenu.commitButtons();
		
		// getDimension returns a value already scaled to pixels for the screen, so it is applied
		// in pixel units to avoid scaling it a second time.
		float titleSizePx = GreetingCardAppState.getInstance().getResources().getDimension(
				R.dimen.title_size);
		textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx);
		
		// The listeners are attached only after setText above, so seeding the box does not fire
		// onTextChanged. That is why the input text is seeded explicitly further down.
		textInput.addTextChangedListener(this);
		textInput.setOnFocusChangeListener(this);
		textInput.setOnEditorActionListener(this);
		
		// A context of exactly one line gets a single-line box. Any other count, for example 3,
		// lets the text wrap but caps the box at that many lines.
		if(GreetingCardAppState.getInstance().getUiState().getCurrentContextTextNumLines() == 1){
			
			textInput.setSingleLine(true);
			
		}else{
			
			textInput.setSingleLine(false);
			textInput.setMaxLines(GreetingCardAppState.getInstance().getUiState().getCurrentContextTextNumLines());
			
		}

		// Makes the current input text equal the original contents, so the UI state still holds
		// the existing text if the user changes nothing.
		GreetingCardAppState.getInstance().getUiState().setCurrentInputText(
				GreetingCardAppState.getInstance().getUiState().getCurrentContextTextContents());
		
		updateFont();			
		// Only full edit mode fills the spinner; in template mode the spinner has already been
		// removed from the layout.
		if(canPickFont) populateSpinner();		
		
		
	}

	@Override
	void deActivateView() {}

	/**
	 * Valid only after activateView has run, since that is where textInput is assigned.
	 */
	public String getCurrentTextValue(){
	
		return textInput.getText().toString();
		
	}
	
	private void updateFont(){		
		Typeface typeface = GreetingCardAppState.getInstance().getFontManager().getTypeface(
				GreetingCardAppState.getInstance().getUiState().getCurrentContextFontId());
		
		QuickLog.debug(this, "font selected : "+GreetingCardAppState.getInstance().getUiState().getCurrentContextFontId());
		textInput.setTypeface(typeface);
		
	}

	private void populateSpinner(){

		// Finds the spinner through the popup display's parent view, which contains the layout
		// added in createAndAddView.
		Spinner spinner = (Spinner)popupHandler.getParentView().findViewById(R.id.pick_font);
		
		dropDownChoices = GreetingCardAppState.getInstance().getFontManager().getEditFontListNames();

		// Prefixes each name in place for display, so a font named Serif is listed as "Font :
		// Serif". List positions stay in the font manager's order.
		for(int i=0; i<dropDownChoices.size(); i++){
			
			String choice = dropDownChoices.get(i);			
			dropDownChoices.set(i, "Font : "+choice);
			
		}
		
		spinnerArrayAdapter = new ArrayAdapter<String>(popupHandler.getContext(), android.R.layout.simple_spinner_item, dropDownChoices);		
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		// The listener is set before the selection is made. A Spinner can report its initial
		// selection through onItemSelected, which then reapplies the context's current font.
		spinner.setOnItemSelectedListener(this);						
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setSelection(GreetingCardAppState.getInstance().getUiState().getCurrentContextFontIndex());
		
	}
	
	/*
	 * ======================================================================
	 * TEXT WATCHER CALLBACKS
	 * ======================================================================
	 */

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Runs on every edit, including deletions, so the UI state holds the box's full current
		// text.
		QuickLog.debug(this, "EDITTEXT input = "+s.toString());
		GreetingCardAppState.getInstance().getUiState().setCurrentInputText(s.toString());

	}

	
	/*
	 * ======================================================================
	 * ON FOCUS CHANGE LISTENER CALLBACKS
	 * ======================================================================
	 */
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		QuickLog.debug(this, "EDITTEXT has hasFocus = "+hasFocus);
		if (v == textInput && hasFocus) {
			QuickLog.debug(this, "EDITTEXT has focus!");
		} else {
			QuickLog.debug(this, "EDITTEXT has NOT focus!");
		}
	}

	
	/*
	 * ======================================================================
	 * EDITOR ACTION LISTENER CALLBACKS
	 * ======================================================================
	 */
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {		
		QuickLog.debug(this, "EDITTEXT IME_ACTION_DONE"+actionId);
		switch(actionId){
		case EditorInfo.IME_ACTION_DONE:		
			QuickLog.debug(this, "EDITTEXT IME_ACTION_DONE");
			break;
		}
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }
	
	/*
	 * ======================================================================
	 * ITEM SELECTED LISTENER CALLBACKS
	 * ======================================================================
	 */
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Maps the position back to a font id through the font manager's list rather than the
		// adapter, whose labels carry the display prefix.
		String newFontId = GreetingCardAppState.getInstance().getFontManager().getEditFontListNames().get(position);
		QuickLog.debug(this,"Spinner selected"+ newFontId);
		// Stores the font on the selection context first, because updateFont reads the font id
		// back from the UI state.
		GreetingCardAppState.getInstance().getUiState().applyFontIdToSelectionContext(newFontId);		
		updateFont();				
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		QuickLog.debug(this, "Spinner nothing selected");		
	}
	
}
