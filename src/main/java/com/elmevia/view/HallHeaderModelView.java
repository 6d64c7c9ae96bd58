/*
 * Shows a titled grid of service icons with unread badges, inflated into this FrameLayout. setData
 * stores the array, the group type and a hot-type key, then sets the title, the column count (4
 * for the server and work types, 2 for course), hides the group when the array is empty and
 * refreshes the adapter. A tapped icon is passed to DataLoader.openServer, and the "more" link
 * opens ServicesListActivity2 with the stored hot type.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServicesListActivity2;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallHeaderModelView extends FrameLayout {

    /**
     * Group types accepted by setData; each picks a title string and a column count.
     */
    public static final int GroupType_HotServer = 0;
    public static final int GroupType_HotWork = 1;
    public static final int GroupType_HotCourse = 2;
    Context mContext;
    View mGroupView;
    StaticGridView mGridView;
    ContentAdapter mGridAdapter;
    JSONArray mDataList;
    /**
     * Defaults to the server group until setData replaces it.
     */
    int mGroupType = 0;

    /**
     * This constructor calls initView, so the grid and adapter are ready before setData.
     */
    public HallHeaderModelView(Context context) {
        super(context);
        initView(context);
    }

    public HallHeaderModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout and returns this view itself, so hiding
        // mGroupView later hides the whole component.
        mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hall_grid, this);
        mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);

        mGridView.setAdapter(mGridAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                if (mDataList != null && mDataList.length() > 0) {
                    return mDataList.length();
                }

                return 0 ;
            }

            @Override
            public View getView(int position, View convert, ViewGroup viewgroup) {

                // Both group types inflate the same item layout, so recycled cells fit either
                // type.
                if (mGroupType == GroupType_HotCourse) {
                    if (convert == null) {
                        convert = ViewGroup.inflate(mContext, R.layout.item_service_icon, null);
                    }
                } else {
                    if (convert == null) {
                        convert = ViewGroup.inflate(mContext, R.layout.item_service_icon, null);
                    }
                }

                JSONObject object = mDataList.optJSONObject(position);
                TextView unReadTV = (TextView) convert.findViewById(R.id.unread_tv);
                if (object != null) {
                    ImageLoad.displayImage(mContext, object.optString("image"), (ImageView) convert.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);

                    int waitDealNum = object.optInt("waitDealNum");
                    // The badge is shown for a positive count and hidden otherwise, so a recycled
                    // view does not keep a badge left over from another entry.
                    if (waitDealNum > 0) {
                        unReadTV.setVisibility(VISIBLE);
                        unReadTV.setText(String.valueOf(waitDealNum));
                    } else {
                        unReadTV.setVisibility(GONE);
                    }

                    String _name = object.optString("name");
                    // Names longer than five characters are cut to five plus "...", e.g. a
                    // seven-character name keeps its first five characters.
                    if (!Utils.isTextEmpty(_name) && _name.length() > 5) {
                        _name = _name.substring(0, 5) + "...";
                    }
                    ((TextView) convert.findViewById(R.id.tv_name)).setText(_name);
                }

                return convert;
            }
        });

        // 网格点击监听
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps before data is set or on a row that is not a JSON object.
                if (mDataList == null || mDataList.length() == 0) {
                    return;
                }
                JSONObject object = mDataList.optJSONObject(position);

                if (object == null) {
                    return;
                }
                DataLoader.getInstance().openServer(mContext, object, false);
            }
        });

        mGroupView.findViewById(R.id.group_service_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServicesListActivity2.class);
                // mHotType is null until setData has run.
                intent.putExtra("hotType", mHotType);
                mContext.startActivity(intent);
            }
        });
    }

    private void setName(int groupType) {
        if (mGroupView == null) {
            return;
        }

        // Unknown group types leave the title text unchanged.
        switch (groupType) {
            case GroupType_HotServer:
                ((TextView) mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_service);
                break;
            case GroupType_HotWork:
                ((TextView) mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_work);
                break;
            case GroupType_HotCourse:
                ((TextView) mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_video);
                break;
            default:
                break;
        }
    }

    private String mHotType;

    public void setData(JSONArray jsonArray, int groupType, String hotType) {
        mDataList = jsonArray;
        mGroupType = groupType;
        mHotType = hotType;
        // An unknown group type keeps the previous title and column count.
        switch (mGroupType) {
            case GroupType_HotServer :
                this.setName(groupType);
                mGridView.setNumColumns(4);
                break;
            case GroupType_HotWork :
                this.setName(groupType);
                mGridView.setNumColumns(4);
                break;
            case GroupType_HotCourse :
                this.setName(groupType);
                mGridView.setNumColumns(2);
                break;
        }

        // jsonArray must be non-null here, since its length is read without a check.
        if (mDataList.length() == 0) {
            mGroupView.setVisibility(View.GONE);
        } else {
            mGroupView.setVisibility(View.VISIBLE);
        }
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }

    }

}
