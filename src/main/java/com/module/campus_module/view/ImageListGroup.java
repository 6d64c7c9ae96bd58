/*
 * Builds a vertical stack of full-width images from a JSON array whose objects carry a "path" and
 * an optional "style" size, and opens a photo viewer on tap. setData rebuilds every child, sizing
 * each image from its style and shrinking it to fit the screen through getRealWh. It also stores
 * the merged list from Utils.getMixObjList, which OnImgClick later passes to the viewer.
 * setLocalImgList should be called before setData, because that merge and the viewer's starting
 * index both read the local list.
 */
package com.module.campus_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListGroup  extends LinearLayout {

    /**
     * Local image paths supplied by setLocalImgList; may stay null, which OnImgClick tolerates.
     */
    ArrayList<String> mOnLinePathPathList;
    /**
     * Combined list built at the end of setData and handed to PhotoViewer on each tap.
     */
    ArrayList<String> mMixObjs;

    public ImageListGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
    public ImageListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
    public void setLocalImgList(ArrayList<String> objList){
        mOnLinePathPathList = objList;
    }
    public void setData(Context context, JSONArray dataArr){
        // Old images are removed first, so a null or empty array leaves the group empty.
        this.removeAllViews();
        if(dataArr == null || dataArr.length() == 0){
            return;
        }
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dipToPixels(context, 10);
        JSONObject object ;
        ImageView imageView;
        for (int i = 0; i < dataArr.length(); i++) {
            object = dataArr.optJSONObject(i);
            // Entries that are not objects or lack "path" are skipped, but the loop index still
            // advances, so tap positions keep matching the JSON index rather than the child index.
            if(object == null || !object.has("path")){
                continue;
            }
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Utils.dipToPixels(context, 10);
            String styleStr = object.optString("style");
            // "style" is read as "WIDTHxHEIGHT" in dp, e.g. "300x200"; any parse failure keeps the
            // default params and FIT_CENTER.
            if(!Utils.isTextEmpty(styleStr) && styleStr.contains("x")){
                try{
                    String[] styleStrArr = styleStr.split("x");
                    if(styleStrArr != null && styleStrArr.length > 0){
                        // A style with no height part, such as "300x", makes styleStrArr[1] throw;
                        // the outer catch then keeps the default params.
                        int[] wh = getRealWh(context,Utils.dipToPixels(context, Integer.parseInt(styleStrArr[0])),
                                        Utils.dipToPixels(context, Integer.parseInt(styleStrArr[1])));
                        // A fresh LayoutParams per sized image; images without a style get
                        // their own default params.
                        params =new LayoutParams(wh[0], wh[1]);
                        try {
                            params.bottomMargin = Utils.dipToPixels(context, 10);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }catch (Exception e){
                        }
                    }
                }catch (Exception e){}
            }
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(imageView, params);
            if(Utils.getAndroidSDKVersion() <= 20){
                imageView.setAdjustViewBounds(true);
            }
            ImageLoad.displayImage(context, object.optString("path"), imageView, ImageLoad.Type.Normal);
            imageView.setOnClickListener(new OnImgClick(context, i));
        }
        // Rebuilt on each call, so taps always use the list from the most recent setData.
        mMixObjs = Utils.getMixObjList(mOnLinePathPathList, dataArr);
    }

    /**
     * Returns pixel width and height, capped to the screen width minus 20dp while keeping the
     * aspect ratio; sizes that already fit are returned unchanged.
     */
    private int[] getRealWh(Context context, int w , int h){
        int[] wh = new int[2];
        int screenW = context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context, 20);
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        if(w <= screenW){
            wh[0] = w;
            wh[1] = h;
            return wh;
        }
        if(w > screenW){
            wh[0] = screenW;
            // Height is divided by the shrink factor; for example w=1200, h=600 and screenW=700
            // give a factor of about 1.714 and a height of 350.
            wh[1] = (int)(h / ((float)w / screenW));
        }
        return wh;
    }

    /**
     * Holds the JSON index of the tapped image and turns it into the viewer's starting index.
     */
    class OnImgClick implements OnClickListener {
        int position;
        Context context;
        public OnImgClick(Context mContext, int pos) {
            this.context = mContext;
            this.position = pos;
        }
        @Override
        public void onClick(View v) {
            int localCount = 0;
            try{
                // If no local list was set, this throws on null and the catch leaves the offset at
                // 0.
                localCount = mOnLinePathPathList.size();
            }catch (Exception e){
            }
            // The start index is offset by the local count; with 2 local paths, tapping JSON item
            // 1 opens index 3.
            PhotoViewer photoViewer = new PhotoViewer(context, localCount + position);
            photoViewer.setOnlineImgList(mMixObjs);
            photoViewer.showPhotoViewer(v);
        }
    }
}
