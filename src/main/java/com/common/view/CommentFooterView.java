/*
 * Inflates a comment footer layout into itself. After setData receives a JSON object, a tap opens
 * CommentListActivity with the item's id, discussion count, resource type and whether commenting
 * is allowed.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmevia.CommentListActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class CommentFooterView extends FrameLayout{

	
	Context mContext;
	ViewGroup mGroupView;
	public CommentFooterView(Context context) {
		super(context);
		initView(context);
	}
	
	public CommentFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		mContext = context;
		mGroupView = (ViewGroup)View.inflate(context, R.layout.view_comment_footer, this);
	}
	
	/**
	 * A null obj sets no listener and leaves any earlier one in place. Missing fields default to a
	 * count of 0 and to commenting allowed.
	 */
	public void setData(final JSONObject obj, final int resouceType){
		if(mGroupView != null && obj != null) {
			mGroupView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, CommentListActivity.class);
					intent.putExtra("id", obj.optString("id"));
					intent.putExtra("discussionNum", obj.optInt("discussionNum", 0));
					intent.putExtra("resouceType",resouceType);
					intent.putExtra("allowComment", obj.optBoolean("allowComment", true));
					mContext.startActivity(intent);					
				}
			
			});
		}
		
	}
}
