/*
 * Adapter for a contact list sorted by letter. A row shows its letter header only when it is the
 * first row whose sort letter matches its section. Tapping a row opens
 * AlumnusContactDetailActivity with the contact's "id". updateListView swaps in a new list and
 * refreshes.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.common.widget.sortlistview.SortModel;
import com.module.alumni_module.view.AlumnusContactDetailActivity;
import com.zc.hsxy.R;

import java.util.List;

public class ContactListSortAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Null until updateListView is called; getCount then returns 0.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	
	public ContactListSortAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0 ;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		final SortModel mInformation = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listcell_address_book, null);
			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.tvFirendIcon = (ImageView) view.findViewById(R.id.firend_image);
			holder.tvFirendName = (TextView) view.findViewById(R.id.firend_name);
			holder.firendList = view.findViewById(R.id.firend_list);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Example with sort letters "A", "A", "B": row 0 has section 65 and the first match is 0,
		// so its header shows. Row 1 also maps to 0, so its header is hidden. Row 2 maps to 2, so
		// header "B" shows.
		int section = getSectionForPosition(position);
		
		if(position == getPositionForSection(section)){
			// The outer letter container and the catalog text are shown or hidden together.
			View headerView=view.findViewById(R.id.letter);
			headerView.setVisibility(View.VISIBLE);
			holder.tvLetter.setVisibility(View.VISIBLE);	
			holder.tvLetter.setText(mInformation.getSortLetters());
		}else{
			view.findViewById(R.id.letter).setVisibility(View.GONE);
			holder.tvLetter.setVisibility(View.GONE);	
		}
		
		holder.tvFirendName.setText(mInformation.getName());
		ImageLoad.displayImage(mContext, mInformation.getHeadImage(), holder.tvFirendIcon, ImageLoad.Type.Picture);
		// The listener is set again on every bind, so a recycled row opens the contact it
		// currently shows.
		holder.firendList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,
						AlumnusContactDetailActivity.class);
				mIntent.putExtra("id", mInformation.getId());
				mContext.startActivity(mIntent);
			}
		});
		return view;

	}
	
	/**
	 * The section is the character code of the first sort letter, taken as it is and not
	 * upper-cased.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the start for the first row whose upper-cased first sort letter equals the
	 * section, returning -1 when none matches; each call costs time in proportion to the list
	 * length.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 */
	private String getAlpha(String str) {
		// Takes the first character after trimming and upper-cases it, so "li" gives "L" and a
		// non-Latin first character gives "#".
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	
	@Override
	public Object[] getSections() {
		// No section objects are supplied; only the mapping between positions and sections is
		// provided.
		return null;
	}
	final static class ViewHolder {
		TextView tvLetter;
		ImageView tvFirendIcon;
		TextView tvFirendName;
		View firendList;
	}
 }
