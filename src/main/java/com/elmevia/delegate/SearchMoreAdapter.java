/*
 * Binds one kind of search result per adapter, with the resource type fixed at construction
 * choosing both the row layout and how convert fills it. In convert the first match of the search
 * key in the item name is colored, then a switch on the same resource type sets the views that
 * exist in that layout. The cases in convert and in getLayoutId have to match, because each branch
 * looks up view ids found only in its own layout.
 */
package com.elmevia.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.entity.SearchResultEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 搜索列表数据适配器(即更多数据)
 *
 */
public class SearchMoreAdapter extends CommonAdapter<SearchResultEntity.ItemsBeanX.ItemsBean> {
    /**
     * Fixed for the adapter's lifetime; every row uses this type for the layout and for the
     * convert branch.
     */
    private int mResourceType;
    /**
     * Compared against the lower-cased item name, so only a match on those exact characters is
     * highlighted.
     */
    private String mKey;
    public SearchMoreAdapter(Context context, List<SearchResultEntity.ItemsBeanX.ItemsBean> datas, int resourceType, String key) {
        // getLayoutId is static because it runs inside the super call, before mResourceType is
        // assigned.
        super(context, getLayoutId(resourceType), datas);
        mResourceType = resourceType;
        mKey = key;
    }

    @Override
    protected void convert(ViewHolder holder, SearchResultEntity.ItemsBeanX.ItemsBean itemsBean, int position) {
        String name = itemsBean.getName();

        SpannableString spannableString = new SpannableString(name);
        // The name is lower-cased before searching, so "Java" matches the key "java" at index 0
        // and the span covers 0 to 4.
        int index = name.toLowerCase().indexOf(mKey);
        if (index < 0) {
            // Without a match the span has zero length at offset 0, so no character is colored.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), index, mKey.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        List<String> logos = itemsBean.getLogos();
        // Each branch sets only the views of the layout picked by getLayoutId for the same type.
        switch (mResourceType) {
            case 3:
                try {
                    // This branch sets the title from the span's plain text, so the title shows
                    // the name without the highlight color.
                    holder.setText(R.id.textview_title, spannableString.toString());
                    holder.setText(R.id.tv_address, itemsBean.getAddress());
                    holder.setText(R.id.tv_time, Utils.getTimeQuantum(mContext, itemsBean.getStartDate(), itemsBean.getEndDate()));
                    holder.setText(R.id.textview_date, Utils.getAlmostTimeDay(mContext, itemsBean.getCreateDate()));
                    // Status 0 and 1 use the red "in progress" style with different text; 2 and 8
                    // use the grey "finished" style with "finished" or "aborted"; any other value
                    // leaves the label as it was.
                    switch (itemsBean.getActivityStatus()) {
                        case 0:
                            holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                            ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                            ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_unstart));
                            break;
                        case 1:
                            holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                            ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                            ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_going));
                            break;
                        case 2:
                            holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                            ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                            ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_finish));
                            break;
                        case 8:
                            holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                            ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                            ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_aborted));
                            break;
                    }
                    // The count text is built from applicants and the maximum, then
                    // Utils.getActivityNum is given the applicant count together with the text.
                    String content = String.format(mContext.getResources().getString(R.string.activitylist_personcount), String.valueOf(itemsBean.getApplicants()), String.valueOf(itemsBean.getMaxNumber()));
                    ((TextView) holder.getView(R.id.textview_personcount)).setText(Utils.getActivityNum(content, String.valueOf(itemsBean.getApplicants())));
                } catch (Exception e) {

                }
                break;
            case 4:
            // Types 4 and 9 share the same layout and binding code.
            case 9:
                ((TextView)holder.getView(R.id.tv_name)).setText(spannableString);
                ((TextView)holder.getView(R.id.tv_time)).setText(Utils.getAlmostTime(mContext,itemsBean.getCreateDate()));
                // With no logos an empty URL is passed so the default image shows.
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.imageview));
                break;
            // Type 19 repeats the binding of types 4 and 9 in the same layout.
            case 19:
                ((TextView)holder.getView(R.id.tv_name)).setText(spannableString);
                ((TextView)holder.getView(R.id.tv_time)).setText(Utils.getAlmostTime(mContext,itemsBean.getCreateDate()));
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.imageview));
                break;
            // The service cell shows the highlighted name as title and the digest as description.
            case 5:
                ((TextView)holder.getView(R.id.textview_title)).setText(spannableString);
                ((TextView)holder.getView(R.id.textview_desc)).setText(itemsBean.getDigest());
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.imageview));
                break;
            case 22:
            case 23:
                // The read and time groups are made visible on each bind before their text is set.
                holder.getView(R.id.group_read).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_read)).setText(String.valueOf(itemsBean.getPageView()));
                holder.getView(R.id.group_time).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_time)).setText(Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
                ((TextView) holder.getView(R.id.tv_title)).setText(spannableString);
                // The tag is shown only for status 1 and hidden otherwise, so a recycled row never
                // keeps a stale tag.
                if (itemsBean.getActivityStatus() == 1) {
                    holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_tag)).setText(R.string.activity_going);
                } else {
                    holder.getView(R.id.tv_tag).setVisibility(View.GONE);
                }
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.img));
                break;
        }
    }

    /**
     * Maps a resource type to its row layout: 4, 9 and 19 share one layout, and 22 and 23 share
     * another.
     */
    private static int getLayoutId(int resourceType) {
        switch (resourceType) {
            case 3:
                return R.layout.listcell_activities;
            case 4:
            case 9:
            case 19:
                return R.layout.itemcell_newphase_search_4;
            case 5:
                return R.layout.item_serivce_typegroup_cell;
            case 22:
            case 23:
                return R.layout.itemcell_newphase_vote;
            // Types with no case here get layout id 0 and have no matching branch in convert.
            default:
                return 0;
        }
    }
}
