/*
 * Binds one community item to a list row: it loads the first logo into the image view, fills the
 * title and digest, shows the tag only when activityStatus equals 1, and fills the creation-time
 * and member-count fields, whose groups are always made visible.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.entity.CommunityEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolmateCommunityAdapter extends CommonAdapter<CommunityEntity.ItemsBean> {
	public SchoolmateCommunityAdapter(Context context, int layoutId, List<CommunityEntity.ItemsBean> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, CommunityEntity.ItemsBean item, int position) {
		List<String> logos = item.getLogos();
		// A null or empty logo list is replaced by a one-element list holding "", so logos.get(0)
		// on the next line never throws.
		if(logos == null || logos.size() == 0){
			logos = new ArrayList<>();
			logos.add("");
		}
		ImageLoad.displayDefaultImage(logos.get(0), (ImageView)holder.getView(R.id.img));
		holder.setText(R.id.tv_title,item.getName());
		holder.setText(R.id.tv_digest,item.getDigest());
		// Only the visibility depends on activityStatus; the tag text is set the same way for
		// every item.
		holder.setVisible(R.id.tv_tag,item.getActivityStatus()==1);
		holder.setText(R.id.tv_tag, Utils.getContext().getString(R.string.activity_going));



		holder.setVisible(R.id.group_member,true);
		holder.setVisible(R.id.group_time,true);
		// The row text is the localized label followed by the establish date, formatted by
		// Utils.getAlmostTimeDay.
		holder.setText(R.id.tv_time,Utils.getContext().getString(R.string.community_createtime)+Utils.getAlmostTimeDay(Utils.getContext(),item.getEstablishDate()));
		holder.setText(R.id.tv_member,String.valueOf(item.getMemberNumber()));
	}

}
