/*
 * A bottom popup where the user picks a product's specification and then submits it as an
 * add-to-cart event. changeData fills the window and chooses between two modes. In the
 * "isNewClasses" mode, each filtered JSON property becomes a list row with its own PropertyView.
 * Otherwise, two fixed PropertyView rows offer colours and sizes. Each selector reports changes
 * through the shared mChangeSelecteListener, which rebuilds the specification text. The submit
 * button dismisses the window and sends event 16 through EventManager with the price, the id and
 * the current selection.
 */
package com.module.store_module;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Configures itself as its own popup window in initView; popWindow is a separate hint window.
 */
public class StorePopupWindowToShopCar extends PopupWindow {
	/**
	 * 根布局 大部分控件都属于根布局
	 */
	private View mView;
	/**
	 * 弹出窗口
	 */
	private PopupWindow popWindow;
	/**
	 * 适配器
	 */
	private ContentAdapter mAdapterColor, mAdapterSize;
	/**
	 * 控件
	 */
	private TextView mPrice, mSpecification, mStock;
	/**
	 * mLines is shown and hidden together with the colour row in the colour and size mode.
	 */
	private LinearLayout mColorLayout, mSizeLayout, mLines, mLiness;
	private ListViewForScrollView listview;
	private CustomImageView mCustomImageView;
	PropertyView mPropertyViewColor, mPropertyViewSize;
	/**
	 * 颜色集合,尺寸集合
	 */
	private List<String> mListColor = new ArrayList<>(),mListSize = new ArrayList<>();
	/**
	 * 上下文
	 */
	private Context mContext;
	private OnPopupWindowsClickListener mOnPopupWindowsClickListener;
	/**
	 * Holds the stock count from the last changeData call, never below 0.
	 */
	private int mInventory;
	/**
	 * id
	 */
	private String mShopId;
	private MyContentAdapter mContentAdapter;
	/**
	 * Copy of the property list holding only the entries with a non-empty "value"; while it is
	 * non-null and non-empty, the adapter and the listener work in list mode.
	 */
	private JSONArray mJsonArray;
	private String mIsNewClasses;
	/**
	 * mStringBuffer collects "key:value " pairs for submission; mSpecificationShow collects the
	 * same selected values after the goods_choose2 prefix for display.
	 */
	private StringBuffer mStringBuffer,mSpecificationShow;
	/**
	 * 数据回调监听
	 */
	ChangeSelecteListener mChangeSelecteListener;

	/**
	 * 构造函数
	 * @param context
	 */
	public StorePopupWindowToShopCar(Context context){
		this.mContext = context;
		mChangeSelecteListener = new ChangeSelecteListener() {
			@Override
			public void change(String color) {
				// In list mode the text is rebuilt from every row, not just the one that changed;
				// otherwise it is rebuilt from the two fixed selectors.
				if (mJsonArray!=null&&mJsonArray.length()>0){
					changeStringBuffer();
				} else {
					String mColor = "", mSize = "";
					if (mListColor != null && mListColor.size() > 0) {
						mColor = mListColor.get(mPropertyViewColor.getSelected());
					}
					if (mListSize != null && mListSize.size() > 0) {
						mSize = mListSize.get(mPropertyViewSize.getSelected());
					}
					mSpecification.setText(mContext.getResources().getString(R.string.goods_choose2) + " " + mColor + " " + mSize);
				}
			}
		};
		initView();
	}

	/**
	 * Reads the title and selected text straight from the list's child views, so the list view
	 * must have a child for every property index.
	 */
	private void changeStringBuffer() {
		if (mStringBuffer==null)
			mStringBuffer = new StringBuffer();
		if (mSpecificationShow==null)
			mSpecificationShow = new StringBuffer();
		// Both buffers are reused and cleared in place; for example, a row titled "Size" with "M"
		// selected adds "Size:M " here and "M " to the shown text.
		mStringBuffer.replace(0, mStringBuffer.length(), "");
		mSpecificationShow.replace(0, mSpecificationShow.length(), mContext.getResources().getString(R.string.goods_choose2) + " ");
		for (int i = 0;i < mJsonArray.length();i++){
			mStringBuffer.append(((TextView)listview.getChildAt(i).findViewById(R.id.goods_property_title)).getText()+":");
			mStringBuffer.append(((PropertyView)listview.getChildAt(i).findViewById(R.id.goods_property)).getSelectedText()+" ");
			mSpecificationShow.append(((PropertyView)listview.getChildAt(i).findViewById(R.id.goods_property)).getSelectedText()+" ");
		}
		mSpecification.setText(mSpecificationShow.toString());
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mView = ViewGroup.inflate(mContext, R.layout.store_details_car, null);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Integer division runs first, so on a 1920 px tall screen this is 1920/5*3 = 1152 px plus
		// 55 dp converted to pixels.
		setHeight(Utils.getScreenHeight(mContext) / 5* 3+Utils.dipPx(mContext, 55));
		setFocusable(true);
		// Together with setOutsideTouchable, the empty background lets a touch outside the window
		// close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupwindow_animation_store_car);
		listview = (ListViewForScrollView) mView.findViewById(R.id.listview);
		listview.setAdapter(mContentAdapter = new MyContentAdapter());
		mPrice = (TextView) mView.findViewById(R.id.store_goods_doh);
		mSpecification = (TextView) mView.findViewById(R.id.store_size);
		mStock = (TextView) mView.findViewById(R.id.store_goods_stock);
		mLines = (LinearLayout) mView.findViewById(R.id.store_lines);
		mColorLayout = (LinearLayout) mView.findViewById(R.id.store_color_layout);
		mSizeLayout = (LinearLayout) mView.findViewById(R.id.store_size_layout);
		mView.findViewById(R.id.store_car_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		mView.findViewById(R.id.store_car_commint).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// In the "isNewClasses" mode the key:value text in mStringBuffer goes
						// along as an extra argument, and colour and size are sent empty; that
						// text is built in changeData, and is sent empty if it was never built.
						if (TextUtils.equals("isNewClasses",mIsNewClasses)){
							// The price is taken from the shown text with the money_sigh prefix
							// removed, so the prefix followed by "12.5" is sent as "12.5".
							EventManager.getInstance().sendMessage(16
									, 1, "","", mPrice.getText().toString().replace(mContext.getResources().getString(R.string.money_sigh), "")
									, mShopId,mStringBuffer == null ? "" : mStringBuffer.toString());
						} else {
							// An empty list leaves its value as an empty string, so the message
							// still carries both fields.
							String mColor = "", mSize = "";
							if (mListColor != null && mListColor.size() > 0) {
								mColor = mListColor.get(mPropertyViewColor.getSelected());
							}
							if (mListSize != null && mListSize.size() > 0) {
								mSize = mListSize.get(mPropertyViewSize.getSelected());
							}
							// 点击提交之后进行数据回调，这个类是APP的全局类
							EventManager.getInstance().sendMessage(16
									, 1, mColor ,mSize , mPrice.getText().toString().replace(mContext.getResources().getString(R.string.money_sigh), "")
									, mShopId);
						}
					}
				});
		mCustomImageView = (CustomImageView) mView.findViewById(R.id.store_car_images);
		mPropertyViewColor = (PropertyView) mView.findViewById(R.id.group_color);
		mPropertyViewSize = (PropertyView) mView.findViewById(R.id.group_size);

		mPropertyViewColor.setChangeSelecteListener(mChangeSelecteListener);
		mPropertyViewSize.setChangeSelecteListener(mChangeSelecteListener);
		// Starts both selectors on empty lists; changeData supplies the real lists later.
		mPropertyViewColor.setData(mContext, mListColor);
		mPropertyViewSize.setData(mContext, mListSize);
	}


	/**
	 * 设置单击监听
	 * @param listener
	 */
	public void setOnPopupWindowOnClickListener(OnPopupWindowsClickListener listener) {
		this.mOnPopupWindowsClickListener = listener;
	}

	/**
	 * 显示购物车提示弹窗
	 */
	private void showDialog() {
		View view = ViewGroup.inflate(mContext, R.layout.store_car_hint, null);
		// An alpha of 200 out of 255 makes the hint background partly transparent; the window is
		// two thirds of the screen width and one fifth of its height.
		view.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);
		popWindow = new PopupWindow(view, Utils.getScreenWidth(mContext) / 3 * 2, Utils.getScreenHeight(mContext) / 5, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation((View) view.findViewById(R.id.store_car_hints),
				Gravity.CENTER, 0, 0);
	}
	/**
	 * 刷新数据
	 */
	public void changeData(List<String> colors, List<String> sizes, String imgs, String money,
						   String id, int inventory ,JSONArray mJsonObject,String isNewClasses) {
		// When the argument is null, mJsonArray keeps the list from the previous call here; the
		// colour and size mode below clears it.
		if (mJsonObject!=null){
			// Each non-null argument replaces the previous array with a new one.
			mJsonArray = new JSONArray();
			for (int i = 0;i < mJsonObject.length();i++){
				if (!Utils.isTextEmptyNull(mJsonObject.optJSONObject(i).optString("value")))
					mJsonArray.put(mJsonObject.optJSONObject(i));
			}
		}
		mIsNewClasses = isNewClasses;
		if (TextUtils.equals("isNewClasses",isNewClasses)&&mJsonArray!=null){
			mContentAdapter.notifyDataSetChanged();
			// Hides every child of each LinearLayout directly inside linear_scroll_Child, one
			// level deep, leaving the list's rows as the selectors.
			LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.linear_scroll_Child);
			for (int i = 0;i < linearLayout.getChildCount();i ++){
				if (linearLayout.getChildAt(i) instanceof LinearLayout){
					for (int j = 0;j < ((LinearLayout) linearLayout.getChildAt(i)).getChildCount();j++){
						((LinearLayout) linearLayout.getChildAt(i)).getChildAt(j).setVisibility(View.GONE);
					}
				}
			}
			// Re-measures the list after the data change so that every row gets a child view.
			Utils.setListViewHeightBasedOnChildren(listview);
			if (mStringBuffer == null)
				mStringBuffer = new StringBuffer();
			mStringBuffer.replace(0,mStringBuffer.length(),"");
			if (mSpecificationShow == null)
				mSpecificationShow = new StringBuffer();
			mSpecificationShow.replace(0,mSpecificationShow.length(),mContext.getResources().getString(R.string.goods_choose2) + " ");
			for (int i = 0;i < mJsonArray.length();i++){
				// The first comma-separated option is the default; key "Colour" with value
				// "Red,Blue" adds "Colour:Red " and shows "Red ".
				mStringBuffer.append(mJsonArray.optJSONObject(i).optString("key")+":"+Arrays.asList(mJsonArray.optJSONObject(i).optString("value").split(",")).get(0)+" ");
				mSpecificationShow.append(Arrays.asList(mJsonArray.optJSONObject(i).optString("value").split(",")).get(0)+" ");
			}
			mSpecification.setText(mSpecificationShow.toString());
		} else {
			// Leaving list mode drops the array, empties the list and shows the hidden rows again;
			// when the array is already null, this is skipped.
			if (mJsonArray != null) {
				mJsonArray = null;
				mContentAdapter.notifyDataSetChanged();
				Utils.setListViewHeightBasedOnChildren(listview);
				LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.linear_scroll_Child);
				for (int i = 0;i < linearLayout.getChildCount();i ++){
					if (linearLayout.getChildAt(i) instanceof LinearLayout){
						for (int j = 0;j < ((LinearLayout) linearLayout.getChildAt(i)).getChildCount();j++){
							((LinearLayout) linearLayout.getChildAt(i)).getChildAt(j).setVisibility(View.VISIBLE);
						}
					}
				}
			}
			mListColor = colors;
			mListSize = sizes;
			String mColor = "", mSize = "";
			// A null list hides that selector row; colours also control the mLines divider. A
			// selection past the end of a shorter list goes back to the first item, and an empty
			// but non-null list leaves the text empty.
			if (colors != null) {
				// Resets the selector's index field directly before reading it; for example, index
				// 3 with a two-item list becomes 0.
				if (mPropertyViewColor.mSelected >= colors.size())
					mPropertyViewColor.mSelected = 0;
				if (colors.size() > 0)
					mColor = colors.get(mPropertyViewColor.getSelected());
				mColorLayout.setVisibility(View.VISIBLE);
				mLines.setVisibility(View.VISIBLE);
			} else {
				mColorLayout.setVisibility(View.GONE);
				mLines.setVisibility(View.GONE);
			}
			if (sizes != null) {
				if (mPropertyViewSize.mSelected >= sizes.size())
					mPropertyViewSize.mSelected = 0;
				if (sizes.size() > 0)
					mSize = sizes.get(mPropertyViewSize.getSelected());
				mSizeLayout.setVisibility(View.VISIBLE);
			} else
				mSizeLayout.setVisibility(View.GONE);

			mSpecification.setText(mContext.getResources().getString(R.string.goods_choose2) + " " + mColor + " " + mSize);
			// Rebinds the selectors after the text is set, so they show the new lists.
			mPropertyViewColor.setData(mContext, mListColor);
			mPropertyViewSize.setData(mContext, mListSize);
		}
		// A negative stock is shown and stored as 0.
		if (inventory < 0) {
			inventory = 0;
		}
		mInventory = inventory;
		ImageLoad.displayImage(mContext, imgs, mCustomImageView, ImageLoad.Type.Normal);
		mPrice.setText(mContext.getResources().getString(R.string.money_sigh) + money);
		mStock.setText(mContext.getResources().getString(R.string.goods_inventory) +" "+
				inventory + mContext.getResources().getString(R.string.goods_inventory2));
		// The id set here is what the submit button sends.
		this.mShopId = id;
	}
	public interface ChangeSelecteListener {
		void change(String color);
	}

	/**
	 * Only delegates to PopupWindow; no state is reset on close, so selections stay for the next
	 * changeData.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnPopupWindowsClickListener {
		public void onPopupWindowItemClick(int id);
	}

	/**
	 * Builds one row per entry of mJsonArray, with the entry's "key" as the title and its
	 * comma-separated "value" as the options.
	 */
	class MyContentAdapter extends ContentAdapter{

		@Override
		public int getCount() {
			// Reports no rows when the array is null or empty, so the list stays blank outside
			// list mode.
			if (mJsonArray!=null&&mJsonArray.length()>0){
				return mJsonArray.length();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Used only while getCount is positive, which requires a non-null array.
			return mJsonArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			View view = null;
			// A recycled row keeps its holder in the tag, so the lookups run only when a row is
			// first inflated.
			if (convertView!=null){
				view = convertView;
				mHolder = (ViewHolder) view.getTag();
			} else {
				mHolder = new ViewHolder();
				view = View.inflate(mContext,R.layout.popupwindow_shopcar_newclasses_layout,null);
				mHolder.propertyTitle = (TextView) view.findViewById(R.id.goods_property_title);
				mHolder.mPropertyView = (PropertyView) view.findViewById(R.id.goods_property);
				view.setTag(mHolder);
			}
			mHolder.propertyTitle.setText(mJsonArray.optJSONObject(position).optString("key"));
			// Every row shares the one listener, so a change in any row makes changeStringBuffer
			// read all rows again.
			mHolder.mPropertyView.setChangeSelecteListener(mChangeSelecteListener);
			// Splitting "S,M,L" gives three options; setData is called on every bind, including
			// for recycled rows.
			mHolder.mPropertyView.setData(mContext,Arrays.asList(mJsonArray.optJSONObject(position).optString("value").split(",")));
			return view;
		}
		class ViewHolder{
			public TextView propertyTitle;
			public PropertyView mPropertyView;
		}
	}
}
