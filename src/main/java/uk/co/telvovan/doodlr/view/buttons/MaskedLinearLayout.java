/*
 * An unmodified LinearLayout subclass with only the code-construction constructor; it adds no
 * behaviour of its own.
 */
package uk.co.telvovan.doodlr.view.buttons;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The LinearLayout that a button group's option and return buttons sit in.
 */
public class MaskedLinearLayout extends LinearLayout {

	public MaskedLinearLayout(Context context) {
		super(context);
	}
}
