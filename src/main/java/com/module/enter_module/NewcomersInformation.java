/*
 * A compound view that inflates a student-information layout into itself. It exposes setters for a
 * photo, five text lines, an inform-book marker and two buttons. Each setter looks up its child by
 * id on every call, so the inflated layout must contain every id used here. Only the (Context,
 * AttributeSet) constructor exists, so the view is built from XML and filled in afterwards by its
 * owner.
 */
package com.module.enter_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

public class NewcomersInformation extends RelativeLayout {
	/**
	 * Kept so that setPicture can hand a context to ImageLoad.
	 */
	private Context context;

	public NewcomersInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.activity_newcomers_student_information, this, true);
	}

	/**
	 * The photo is loaded into image_my_photo with ImageLoad's Normal type.
	 */
	public void setPicture(String image_url) {
		ImageLoad.displayImage(context, image_url, (ImageView) this.findViewById(R.id.image_my_photo),
				ImageLoad.Type.Normal);
	}

	public void setFirstText(String text) {
		((TextView) this.findViewById(R.id.tv_name)).setText(text);
	}

	public void setSecondText(String text) {
		((TextView) this.findViewById(R.id.tv_number_info)).setText(text);
	}

	public void setThirdText(String text) {
		((TextView) this.findViewById(R.id.tv_specialty_info)).setText(text);
	}

	public void setFourthText(String text) {
		((TextView) this.findViewById(R.id.tv_department)).setText(text);
	}

	public void setFifthText(String text) {
		((TextView) this.findViewById(R.id.tv_specialty)).setText(text);
	}

	/**
	 * GONE is used instead of INVISIBLE, so the marker takes no layout space when it is hidden.
	 */
	public void isInformBook(boolean isInformBook) {
		if (isInformBook) {
			findViewById(R.id.view_is_inform_book).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.view_is_inform_book).setVisibility(View.GONE);
		}
	}

	public void setLeftButtonText(String text) {
		((TextView) this.findViewById(R.id.tv_go_to_next_step)).setText(text);
	}

	public void setLeftButtonTextColour(int color) {
		((TextView) this.findViewById(R.id.tv_go_to_next_step)).setTextColor(color);
	}

	/**
	 * The argument is a drawable resource id, not a colour value.
	 */
	public void setLeftButtonBackground(int background) {
		(this.findViewById(R.id.tv_go_to_next_step)).setBackgroundResource(background);
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), as do the other visibility
	 * setters.
	 */
	public void setRightButtonVisibility(int visibility) {
		(this.findViewById(R.id.tv_to_go_handle)).setVisibility(visibility);
	}

	public void setRightButtonOnCliek(OnClickListener listener) {
		(this.findViewById(R.id.tv_to_go_handle)).setOnClickListener(listener);
	}

	public void setLeftButtonVisibility(int visibility) {
		(this.findViewById(R.id.tv_go_to_next_step)).setVisibility(visibility);
	}
	public void setFifthTextVisibility(int fifthTextVisibility){
		(this.findViewById(R.id.tv_specialty)).setVisibility(fifthTextVisibility);
	}
}
