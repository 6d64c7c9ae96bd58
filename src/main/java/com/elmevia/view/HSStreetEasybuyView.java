/*
 * Shows a titled, three-column grid of goods whose JSON field names, cell layout and tap targets
 * depend on a mode string held in flag. One of the four init methods must run first: it stores
 * flag and the array, sets the title icon and text, then calls notifyDataSetChanged so the adapter
 * rebinds. While binding cells, getView also rebinds the shared "more" link to the list screen for
 * the current mode. Taps on a cell open a detail activity with startActivityForResult, so the
 * hosting Context must be an Activity.
 */
package com.elmevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.store_module.StoreCustomGoodsDetailActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.group.GroupBuyDetailActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSStreetEasybuyView extends LinearLayout {

	private Context mContext;
	private View mViewGroup;
	private TextView titleTV;
	private StaticGridView gridView;
	/**
	 * Goods rows bound by the adapter; null until an init method stores an array, and getCount
	 * then reports 0.
	 */
	private JSONArray mDataList;
	private ContentAdapter mContentAdapter;
	/**
	 * Category object passed to initRecommendTypeAndMoreType; the "more" link reads its "name" and
	 * "id" when tapped.
	 */
	private JSONObject recommendTypeObject;
	/**
	 * Mode key compared case-insensitively against "easybuy", "secondaryMarket", "recommendType"
	 * and "CustomGoods"; any other value binds no cell content.
	 */
	private String flag;
	/**
	 * Extra category array forwarded as a JSON string in the "Data" extra of the recommendType
	 * "more" intent, or null when none was given.
	 */
	private JSONArray mMoreType;

	public HSStreetEasybuyView(Context context) {
		super(context);
		initCustomView(context);
	}

	public HSStreetEasybuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomView(context);
	}

	private void initCustomView(Context context) {
		mContext = context;

		// The layout is inflated without a parent and then added as this view's single child.
		mViewGroup = LayoutInflater.from(context).inflate(
				R.layout.custom_easybuying_layout, null);
		addView(mViewGroup);

		titleTV = (TextView) mViewGroup.findViewById(R.id.titleTV);
		gridView = (StaticGridView) mViewGroup.findViewById(R.id.grideview);
		// Count and items come straight from mDataList, so swapping the array and calling
		// notifyDataSetChanged is enough to refresh the grid.
		mContentAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				if (null != mDataList) {
					return mDataList.length();
				}
				return 0;
			}

			@Override
			public Object getItem(int position) {
				if (null != mDataList) {
					return mDataList.optJSONObject(position);
				}
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View convert = convertView;
				if (convert == null) {
					convert = View.inflate(mContext,
							R.layout.item_custom_easybuying, null);
					// Fixes the image box height at a third of the screen width minus 4 dp, giving
					// square-ish cells across three columns; for example, 1080 px width and 4 dp =
					// 12 px gives (1080 - 12) / 3 = 356 px.
					convert.findViewById(R.id.container_img)
							.setLayoutParams(
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											(mContext.getResources()
													.getDisplayMetrics().widthPixels - Utils
													.dipToPixels(mContext, 4.0F)) / 3));
				}
				// Each mode reads different JSON keys; a missing number passed to optDouble yields
				// NaN, which is then formatted as the price.
				if (!Utils.isTextEmpty(flag)) {
					if (flag.equalsIgnoreCase("easybuy")) {
						final JSONObject object = mDataList
								.optJSONObject(position);
						ImageLoad.displayImage(mContext,
								object.optString("image"),
								(ImageView) convert.findViewById(R.id.goodsImg),
								ImageLoad.Type.Normal);
						((TextView) convert.findViewById(R.id.goodsTitle))
								.setText(object.optString("name"));
						((TextView) convert.findViewById(R.id.goodsPrice))
								.setText(""
										+ com.module.store_module.Utils.doubleFormatOne(
												mContext,
												object.optDouble("minPrice")));
						((TextView) convert.findViewById(R.id.buyerNums))
								.setText(String.format(
										mContext.getString(R.string.buyNums),
										object.optString("buyingNumber")));
						// The shared "more" link is set again on every bind, so it follows
						// whatever mode is active when the cells were last drawn.
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										mContext.startActivity(new Intent(
												mContext,
												GroupBuyListActivity.class));
									}
								});
					} else if (flag.equalsIgnoreCase("secondaryMarket")) {
						final JSONObject object = mDataList
								.optJSONObject(position);
						// Only the "path" of the first entry in "images" is shown; without images
						// the image view keeps whatever a recycled cell last loaded.
						if (object.has("images")) {
							if (object.optJSONArray("images").length() > 0) {
								ImageLoad
										.displayImage(
												mContext,
												object.optJSONArray("images")
														.optJSONObject(0)
														.optString("path"),
												(ImageView) convert
														.findViewById(R.id.goodsImg),
												ImageLoad.Type.Normal);
							}
						}
						((TextView) convert.findViewById(R.id.goodsTitle))
								.setText(object.optString("name"));
						((TextView) convert.findViewById(R.id.goodsPrice))
								.setText(""
										+ com.module.store_module.Utils.doubleFormatOne(mContext,
												object.optDouble("price")));
						((TextView) convert.findViewById(R.id.buyerNums))
								.setText(object.optString("pageView"));
						// In this mode the counter shows views rather than sales, so a browse icon
						// is put on its left side.
						Drawable drawableRight = getResources().getDrawable(
								R.drawable.icon_browse);
						((TextView) convert.findViewById(R.id.buyerNums))
								.setCompoundDrawablesWithIntrinsicBounds(
										drawableRight, null, null, null);
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										mContext.startActivity(new Intent(
												mContext,
												SecondHandandLostActivity.class));
									}
								});
					} else if (flag.equalsIgnoreCase("recommendType")) {
						final JSONObject object = mDataList
								.optJSONObject(position);
						if (object.has("image")) {
							ImageLoad.displayImage(mContext,
									object.optString("image"),
									(ImageView) convert
											.findViewById(R.id.goodsImg),
									ImageLoad.Type.Normal);
						}
						((TextView) convert.findViewById(R.id.goodsTitle))
								.setText(object.optString("name"));
						((TextView) convert.findViewById(R.id.goodsPrice))
								.setText(""
										+ com.module.store_module.Utils.doubleFormatOne(mContext,
												object.optDouble("price")));
						((TextView) convert.findViewById(R.id.buyerNums))
								.setText(String.format(mContext
										.getString(R.string.salesNums),
										object.optString("sales")));
						// Status 7 or 8 hides the overlay and 9 shows it; other values leave the
						// overlay as the recycled cell had it.
						if (object.has("shop_status")) {
							int shopStatus = object.optInt("shop_status");
							switch (shopStatus) {
							case 7:
								convert.findViewById(R.id.goods_img_shadow)
										.setVisibility(View.GONE);
								break;
							case 8:
								convert.findViewById(R.id.goods_img_shadow)
										.setVisibility(View.GONE);
								break;
							case 9:
								convert.findViewById(R.id.goods_img_shadow)
										.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Opens the store screen with the category name and id,
										// marked as a recommend-type list, plus the extra
										// categories as a JSON string.
										mContext.startActivity(new Intent(mContext,StoreDetailActivity.class)
												.putExtra("parentName",recommendTypeObject.optString("name"))
												.putExtra("RecommendType",true)
												.putExtra("storeGoods",1)
												.putExtra("parentType",recommendTypeObject.optString("id"))
												.putExtra("Data", mMoreType == null ? null : mMoreType.toString()));
									}
								});

					} else if (flag.equalsIgnoreCase("CustomGoods")) {
						// Custom goods use "goodName", "price", "sales" and "shopStatus" in place
						// of the keys used by the other modes.
						final JSONObject object = mDataList.optJSONObject(position);
						if (object.has("image")) {
							ImageLoad.displayImage(mContext, object.optString("image"), (ImageView) convert.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
						}
						((TextView) convert.findViewById(R.id.goodsTitle)).setText(object.optString("goodName"));
						((TextView) convert.findViewById(R.id.goodsPrice)).setText("" + com.module.store_module.Utils.doubleFormatOne(mContext, object.optDouble("price")));
						((TextView) convert.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.salesNums),
								object.optString("sales")));
						if (object.has("shopStatus")) {
							switch (object.optInt("shopStatus")) {
							case 7:
								convert.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
								break;
							case 8:
								convert.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
								break;
							case 9:
								convert.findViewById(R.id.goods_img_shadow).setVisibility(View.VISIBLE);
								break;
							}
						}
						// The listener captures the row being bound, so the "more" link uses the
						// "shopId" of the most recently bound row.
						mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.startActivity(new Intent(mContext, StoreCustomGoodsDetailActivity.class).putExtra("shopId",
										object.optLong("shopId")).putExtra("title", titleTV.getText().toString()));
							}
						});

					}
				}

				// Each cell carries its own click handler, which picks the detail screen from flag
				// and reads the row back through the grid's adapter; request code 121 is used in
				// every branch.
				convert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Intent intent_GoodsDetails;
						if (null != mDataList && mDataList.length() > 0
								&& flag.equalsIgnoreCase("easybuy")) {
							if (null != gridView.getAdapter().getItem(position)) {
								intent_GoodsDetails = new Intent(mContext,
										GroupBuyDetailActivity.class);
								intent_GoodsDetails
										.putExtra(
												"id",
												((JSONObject) gridView
														.getAdapter().getItem(
																position))
														.optLong("id"));
								((Activity) mContext).startActivityForResult(
										intent_GoodsDetails, 121);
							}

						} else if (null != mDataList
								&& mDataList.length() > 0
								&& flag.equalsIgnoreCase("secondaryMarket")) {
							intent_GoodsDetails = new Intent(mContext,
									SecondHandandLostDetailsActivity.class);
							intent_GoodsDetails
									.putExtra(
											"goodsid",
											((JSONObject) gridView.getAdapter()
													.getItem(position))
													.optString("id"));
							((Activity) mContext).startActivityForResult(
									intent_GoodsDetails, 121);

							// After 500 ms the visible count is bumped by one, e.g. a pageView of
							// 41 shows "42"; only the text changes, the JSON keeps 41.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									((TextView) v.findViewById(R.id.buyerNums))
											.setText((((JSONObject) gridView
													.getAdapter()
													.getItem(position))
													.optInt("pageView") + 1)
													+ "");
								}
							}, 500);

						}else if (null != mDataList
								&& mDataList.length() > 0
								&& flag.equalsIgnoreCase("recommendType")) {
							if (null != gridView.getAdapter().getItem(position)) {
								intent_GoodsDetails = new Intent(mContext,
										StoreGoodsMoreDetailsActivity.class);
								intent_GoodsDetails
										.putExtra(
												"shopId",
												((JSONObject) gridView
														.getAdapter().getItem(
																position))
														.optString("id"));
								((Activity) mContext).startActivityForResult(
										intent_GoodsDetails, 121);
							}

						} else if (null != mDataList && mDataList.length() > 0 && flag.equalsIgnoreCase("CustomGoods")) {
							if (null != gridView.getAdapter().getItem(position)) {
								intent_GoodsDetails = new Intent(mContext, StoreGoodsMoreDetailsActivity.class);
								// For custom goods the row's "goodId" is sent under the "shopId"
								// extra that StoreGoodsMoreDetailsActivity reads.
								intent_GoodsDetails.putExtra("shopId", ((JSONObject) gridView.getAdapter().getItem(position)).optString("goodId"));
								((Activity) mContext).startActivityForResult(intent_GoodsDetails, 121);
							}

						}
					}
				});
				return convert;
			}
		};

		gridView.setAdapter(mContentAdapter);
		// Grid-level item clicks handle easybuy, secondaryMarket and recommendType with the same
		// intents as the cell handler; any other flag does nothing here.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				Intent intent;
				if (null != mDataList && mDataList.length() > 0
						&& flag.equalsIgnoreCase("easybuy")) {
					if (null != gridView.getAdapter().getItem(position)) {
						intent = new Intent(mContext, GroupBuyDetailActivity.class);
						intent.putExtra(
								"id",
								((JSONObject) gridView.getAdapter().getItem(
										position)).optLong("id"));
						((Activity) mContext).startActivityForResult(intent,
								121);
					}
				} else if (null != mDataList && mDataList.length() > 0
						&& flag.equalsIgnoreCase("secondaryMarket")) {

					intent = new Intent(mContext,
							SecondHandandLostDetailsActivity.class);
					intent.putExtra(
							"goodsid",
							((JSONObject) gridView.getAdapter().getItem(
									position)).optString("id"));
					((Activity) mContext).startActivityForResult(intent,
							121);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((TextView) view.findViewById(R.id.buyerNums))
									.setText((((JSONObject) gridView
											.getAdapter().getItem(position))
											.optInt("pageView") + 1)
											+ "");
						}
					}, 500);

				} else if (null != mDataList && mDataList.length() > 0
						&& flag.equalsIgnoreCase("recommendType")) {

					if (null != gridView.getAdapter().getItem(position)) {
						intent = new Intent(mContext,
								StoreGoodsMoreDetailsActivity.class);
						intent.putExtra(
								"shopId",
								((JSONObject) gridView.getAdapter().getItem(
										position)).optString("id"));
						((Activity) mContext).startActivityForResult(intent,
								121);
					}
				}
			}
		});
	}

	public void initEasyBuyData(String flag, JSONArray jsonArray) {
		// A null or empty array is ignored, leaving the previous mode, data and title in place.
		if (null != jsonArray && jsonArray.length() > 0) {
			this.flag = flag;
			mDataList = jsonArray;
			Drawable drawableLeft = getResources().getDrawable(
					R.drawable.life_icon_shopping);
			titleTV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null,
					null, null);
			titleTV.setText(mContext.getString(R.string.easy_buy));
			mContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same guard as initEasyBuyData, with the market icon and title.
	 */
	public void initSecondaryMarketData(String flag, JSONArray jsonArray) {
		if (null != jsonArray && jsonArray.length() > 0) {
			this.flag = flag;
			mDataList = jsonArray;
			Drawable drawableLeft = getResources().getDrawable(
					R.drawable.life_icon_market);
			titleTV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null,
					null, null);
			titleTV.setText(mContext.getString(R.string.secondary_market));
			mContentAdapter.notifyDataSetChanged();
		}
	}

	// 一行三列，放同类推荐和每一条类型的更多点击
	public void initRecommendTypeAndMoreType(String flag, JSONObject data,JSONArray datas) {
		// Unlike the two methods above, this one has no guard: data must be non-null.
		this.flag = flag;
		// A missing "goods" array leaves mDataList null, so the grid shows no cells.
		mDataList = data.optJSONArray("goods");
		recommendTypeObject = data;
		mMoreType = datas;
		Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_hot);
		titleTV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null,
				null, null);
		if (data.has("name")) {
			titleTV.setText(data.optString("name"));
		}
		mContentAdapter.notifyDataSetChanged();
	}

	// 商品模块
	public void initCustomGoods(JSONArray goodsData, String title) {
		// The mode is fixed here, and the array is stored even if null or empty.
		flag = "CustomGoods";
		mDataList = goodsData;
		Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_hot);
		titleTV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
		// An empty title keeps whatever text the title view already had.
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		}
		mContentAdapter.notifyDataSetChanged();
	}
}
