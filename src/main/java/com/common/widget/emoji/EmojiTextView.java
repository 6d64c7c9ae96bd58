/*
 * Shows text whose HTML img tags name drawable resources, drawing each one as that drawable at 80%
 * of its own size; if parsing or a lookup fails, the raw text is shown instead.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

	/**
	 * Kept for the package name that the resource lookups in emojiGetter use.
	 */
	private Context context;

	public EmojiTextView(Context context) {
		super(context);
		this.context = context;
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// getIdentifier returns 0 for an unknown name, and getDrawable then throws;
			// setEmojiText catches that and shows the unparsed text.
			int id = getResources().getIdentifier(source, "drawable",
					context.getPackageName());
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*.8), (int)(d.getIntrinsicHeight()*.8));
			return d;
		}

	};

	public void setEmojiText(String text) {
		try {
			setText(Html.fromHtml(text, emojiGetter, null));
		} catch (Exception e) {
			setText(text);
		}

	}

}
