/*
 * Makes EmojiTextView text selectable by the user, with every constructor applying the selection
 * settings and the method chosen by platform API level.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.os.Build;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 表情textview
 *
 */
public class EmojiTextViewSelect extends EmojiTextView {

	public EmojiTextViewSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmojiTextViewSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiTextViewSelect(Context context) {
		super(context);
		init();
	}

	public void init() {
		// API 11 and later have setTextIsSelectable. Older versions get the same effect from the
		// focus, click and long-click flags, an arrow-key movement method, and the text re-set as
		// SPANNABLE so selection spans can be attached.
		if (Build.VERSION.SDK_INT >= 11) {
			super.setTextIsSelectable(true);
		} else {
			super.setFocusableInTouchMode(true);
			super.setFocusable(true);
			super.setClickable(true);
			super.setLongClickable(true);

			super.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			super.setText(super.getText(), TextView.BufferType.SPANNABLE);
		}
	}
}
