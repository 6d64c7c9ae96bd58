/*
 * Binds a list of EmojiBean entries to grid cells, one cell per entry in list order, each showing
 * only that entry's drawable resource.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zc.hsxy.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private final List<EmojiBean> _eBeans;
    private final Context _context;

    public EmojiAdapter(List<EmojiBean> eBeans, Context context) {
        _eBeans = eBeans;
        _context = context;
    }

    @Override
    public int getCount() {
        return _eBeans.size();
    }

    @Override
    public EmojiBean getItem(int position) {
        return _eBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id stays tied to an entry only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated cell stores its ImageView in a holder kept as the view's tag; a
        // recycled cell reads that holder back, so findViewById runs once per inflated cell.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.emoji_item, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iconImg.setImageResource(_eBeans.get(position).getResId());
        return convertView;
    }
    class ViewHolder{
        ImageView iconImg;
    }
}
