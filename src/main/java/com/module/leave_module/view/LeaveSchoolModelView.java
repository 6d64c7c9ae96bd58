/*
 * A FrameLayout that shows a titled grid of service icons, one per LeaveSchoolHomeEntity.Modules
 * entry, and opens a screen for the tapped entry. The adapter and the click listener both read the
 * shared mDataList field, so setData only swaps that reference, toggles visibility and notifies
 * the adapter. The grid is built only by the (Context, AttributeSet) constructor; on an instance
 * made with the one-argument constructor, setTitle does nothing.
 */
package com.module.leave_module.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.module.leave_module.LeaveSchoolServiceListActivity;
import com.module.leave_module.entity.LeaveSchoolHomeEntity;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.List;

public class LeaveSchoolModelView extends FrameLayout {
    Context mContext;
    View mGroupView;
    ContentAdapter mGridAdapter;
    StaticGridView mGridView;

    List<LeaveSchoolHomeEntity.Modules> mDataList;

    public LeaveSchoolModelView(Context context) {
        super(context);
    }

    public LeaveSchoolModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        mContext = context;

        // With this view passed as root, inflate attaches the layout to it and returns the root
        // itself, so mGroupView is this view and hiding it hides the whole widget.
        mGroupView = ViewGroup.inflate(context, R.layout.group_leave_school_grid, this);

        mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
        mGridView.setAdapter(mGridAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // A null or empty list reports no cells, so getView is never asked for a row.
                if (mDataList != null && mDataList.size() > 0) {
                    return mDataList.size();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ViewGroup.inflate(mContext, R.layout.item_service_icon, null);
                }

                LeaveSchoolHomeEntity.Modules module = mDataList.get(position);
                if (module != null) {
                    ImageLoad.displayImage(mContext, module.getIcon(), (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);

                    String name = module.getName();

                    // Names over 5 characters are cut to their first 5 plus "...". A 7-character
                    // name becomes 8 characters, while a 5-character one is left as is.
                    if (!Utils.isTextEmpty(name) && name.length() > 5) {
                        name = name.substring(0, 5) + "...";
                    }

                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
                }

                return convertView;
            }

        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (mDataList == null || mDataList.size() == 0) {
                    return;
                }

                LeaveSchoolHomeEntity.Modules module = mDataList.get(position);

                Intent intent = null;
                // Switching on a String calls hashCode on it, so getType must not return null
                // here.
                switch (module.getType()) {
                    // Type "1" opens WebViewActivity, passing the module's name and id as the
                    // title and leaveSchoolId extras.
                    case "1":
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", module.getName());
                        intent.putExtra("leaveSchoolId", module.getId());

                        break;
                    case "2":
                        // Type "2" starts its screen through a static helper and leaves intent
                        // null; the cast needs mContext to be an Activity.
                        LeaveSchoolServiceListActivity.startActivity((Activity) mContext, module.getName(), module.getId());

                        break;
                    case "zxzx":
                        // online consultation
                        intent = new Intent(mContext, OnlineConsultActivity.class);
                        intent.putExtra("title", module.getName());
                        intent.putExtra("resourceType", 13);
                        intent.putExtra("typeNum", DefineHandler.QAType_LXBL);
                        intent.putExtra("fromLxbl_Rxbl", true);

                        break;
                    default:
                        break;
                }

                // Only types "1" and "zxzx" build an intent. Type "2" has already started its
                // screen, and any other type does nothing.
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }

        });
    }

    public void setTitle(String title) {
        if (mGroupView == null) {
            return;
        }

        ((TextView) mGroupView.findViewById(R.id.textview_name)).setText(title);
    }

    /**
     * The list is kept by reference, not copied, and must not be null; later changes to it appear
     * once the adapter is notified.
     */
    public void setData(List<LeaveSchoolHomeEntity.Modules> list) {
        mDataList = list;

        // An empty list hides the whole widget, since mGroupView is this view.
        if (mDataList.size() == 0) {
            mGroupView.setVisibility(GONE);
        } else {
            mGroupView.setVisibility(VISIBLE);
        }

        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }
}
