/*
 * Builds a titled grid of image thumbnails that can end with an "add" tile, and opens a
 * full-screen viewer when a thumbnail is tapped. The caller first configures the view with
 * setImgUrlList, setIsNeedAdd or setAuditStatus, and setMaxImgSize, then calls setData, which
 * inflates the layout and attaches GridAdapter. mImgUrlList, mIsNeedAdd and MaxImgSize are shared
 * between the click handler and the adapter. After the caller changes the list, updateAdapter
 * redraws the grid and the empty-state text. Taps on the add tile go to the listener set with
 * setOnShowListener.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 图片上传view
 */
public class ImageUploadView extends FrameLayout {
    /**
     * Holds the inflated layout; it stays null until setData runs with a non-null object.
     */
    ViewGroup mGroupView;
    GridAdapter mGridAdapter;
    Context mContext;
    /**
     * Holds the caller's own list once setImgUrlList is called, so the caller's later changes
     * appear after updateAdapter.
     */
    ArrayList<String> mImgUrlList = new ArrayList<String>(); //图片列表
    /**
     * Gets the tapped cell when the add tile is tapped, and null when a thumbnail viewer is
     * opened.
     */
    OnClickListener mListener;
    /**
     * When true, the grid shows an add tile after the images until MaxImgSize is reached.
     */
    boolean mIsNeedAdd = true;
    /**
     * Upper limit on images; it decides whether the add tile appears and when the viewer-only
     * branch is used.
     */
    private int MaxImgSize = 6;

    /**
     * None of the constructors inflate anything; the content is built only by setData.
     */
    public ImageUploadView(Context context) {
        super(context);
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageUploadView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates into this view as parent, so the layout becomes this FrameLayout's child.
     */
    private void initView(Context context) {
        mContext = context;
        mGroupView = (ViewGroup) View.inflate(context,
                R.layout.group_transact_imageupload, this);
    }

    public void setOnShowListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 初始化列表
     *
     * @param mList
     */
    public void setImgUrlList(ArrayList<String> mList) {
        mImgUrlList = mList;
    }

    /**
     * Only status 4, 5 or 101 turns the add tile on; any other value turns it off.
     */
    public void setAuditStatus(int status) {
        if (status == 4 || status == 5 || status == 101)
            mIsNeedAdd = true;
        else
            mIsNeedAdd = false;
    }

    public void setIsNeedAdd(boolean isNeedAdd) {
        this.mIsNeedAdd = isNeedAdd;
    }

    /**
     * 设置数据
     *
     * @param context
     * @param obj
     */
    public void setData(Context context, JSONObject obj) {
        // Clears any earlier content first, so a null object leaves the view empty rather than
        // showing stale data.
        this.removeAllViews();
        if (obj == null) return;
        initView(context);
        mGroupView.findViewById(R.id.tv_null).setVisibility(View.GONE);
        // The empty text shows only when there are no images and adding is off; with adding on,
        // the add tile fills the grid.
        if ((mImgUrlList == null || mImgUrlList.size() == 0) && !mIsNeedAdd) {
            mGroupView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
        }
        String name = obj.optString("name");
        boolean isRequired = obj.optBoolean("isRequired", false);
        // A required field gets the text_need_full string appended to its title.
        if (isRequired)
            name += context.getResources().getString(R.string.text_need_full);
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        StaticGridView gridview = ((StaticGridView) mGroupView.findViewById(R.id.gridview));
        mGridAdapter = new GridAdapter();
        gridview.setAdapter(mGridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With the list full there is no add tile, so any position is an image index and
                // opens the viewer there.
                if (mImgUrlList.size() == MaxImgSize) {//如果图片已达上限，直接显示图片列表
                    // Every image starts unselected in the viewer: keys are the image indexes 0 to
                    // size-1, all mapped to false.
                    HashMap<Integer, Boolean> map = new HashMap<>();//图片选中列表
                    for (int i = 0; i < mImgUrlList.size(); i++) {
                        map.put(i, false);
                    }
                    PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                    photoViewer.setOnlineImgList(mImgUrlList);
                    photoViewer.setInvertSelectionMap(map);
                    photoViewer.showPhotoViewer(view);
                    if (mListener != null)
                        mListener.onClick(null);
                } else if (position == mImgUrlList.size()) {//展示添加图片处
                    if (position == MaxImgSize) {
                        Toast.makeText(mContext, String.format(mContext.getResources().
                                getString(R.string.photoalbum_most_pic), MaxImgSize + ""), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mListener != null)
                            mListener.onClick(view);
                    }
                } else {//展示查看大图
                    HashMap<Integer, Boolean> map = new HashMap<>();//图片选中列表
                    for (int i = 0; i < mImgUrlList.size(); i++) {
                        map.put(i, false);
                    }
                    PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                    photoViewer.setOnlineImgList(mImgUrlList);
                    photoViewer.setInvertSelectionMap(map);
                    photoViewer.showPhotoViewer(view);
                    if (mListener != null)
                        mListener.onClick(null);
                }
            }
        });
    }

    /**
     * Call after changing the list passed to setImgUrlList; it refreshes the cells and re-checks
     * the empty-state text.
     */
    public void updateAdapter() {
        if (mGridAdapter != null)
            mGridAdapter.notifyDataSetChanged();
        // The try block catches exceptions thrown here, for example when setData has not inflated
        // mGroupView yet.
        try {
            mGroupView.findViewById(R.id.tv_null).setVisibility(View.GONE);
            if ((mImgUrlList == null || mImgUrlList.size() == 0) && !mIsNeedAdd) {

                mGroupView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class GridAdapter extends ContentAdapter {
        @Override
        public int getCount() {
            // Adds one extra cell for the add tile only while adding is on and the list is below
            // MaxImgSize; for example, 6 images with a limit of 6 give 6 cells.
            if (mIsNeedAdd)
                if (mImgUrlList.size() >= MaxImgSize)
                    return mImgUrlList.size();
                else
                    return mImgUrlList.size() + 1;
            else
                return mImgUrlList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.photoalbumitem_published_grid, null);
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // Each cell is square, a quarter of the screen width after taking off
                // dipToPixels(50); for example, a 1080 px screen with a 150 px margin gives 930/4
                // = 232 px.
                int w = (dm.widthPixels - Utils.dipToPixels(mContext, 50)) / 4;
                convertView.setLayoutParams(new AbsListView.LayoutParams(w, w));  // 设置布局 显示的大小
            }
            // Recycled cells may have either child showing, so each branch sets the visibility of
            // both the image and the add icon.
            if (mIsNeedAdd) {
                if (mImgUrlList.size() == MaxImgSize) {
                    convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                    ImageLoad.displayImage(mContext, mImgUrlList.get(position), ((ImageView) convertView.findViewById(R.id.image)), ImageLoad.Type.Normal);
                } else {
                    if (position == mImgUrlList.size()) {
                        convertView.findViewById(R.id.image).setVisibility(View.GONE);
                        convertView.findViewById(R.id.image_add).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                        ImageLoad.displayImage(mContext, mImgUrlList.get(position), ((ImageView) convertView.findViewById(R.id.image)), ImageLoad.Type.Normal);
                    }
                }
            } else {
                convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                ImageLoad.displayImage(mContext, mImgUrlList.get(position), ((ImageView) convertView.findViewById(R.id.image)), ImageLoad.Type.Normal);
            }
            return convertView;
        }
    }

    public void setMaxImgSize(int maxImgSize) {
        MaxImgSize = maxImgSize;
    }

    /**
     * Returns an empty string whatever the list holds.
     */
    public String getImageUrlList() {
        String img = "";
        return img;
    }
}
