/*
 * Converts server-supplied codes into app values. String channel, column, menu and style codes are
 * looked up in fixed maps, and any missing or unmatched code falls back to that enum's UnKnown
 * member. Integer owner types are mapped to an icon, a label and a text colour by three parallel
 * switches, so a new type should be added to all three. Type 5 is further split by
 * DefineHandler.getNativeType(nativeCode). The file also has two resource-type name lookups and
 * small view and text helpers.
 */
package com.module.campus_module.mode;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.ViewGroup;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.HashMap;

public class Definds {
	/**
	 * Keys must match exactly and are case-sensitive; "Channel_1" is not found and yields
	 * ChannelType_UnKnown.
	 */
	static final HashMap<String, ChannelEnum> mChannelTypeMap = new HashMap<String, ChannelEnum>() {
		private static final long serialVersionUID = 1L;

		{
			put("channel_1", ChannelEnum.ChannelType_1);
			put("channel_2", ChannelEnum.ChannelType_2);
			put("channel_3", ChannelEnum.ChannelType_3);
			put("channel_4", ChannelEnum.ChannelType_4);
			put("channel_5", ChannelEnum.ChannelType_5);
		}
	};
	/**
	 * The first eight keys map to ColumnType_* constants and the rest map to ColumnCode_*
	 * constants with the same suffix; for example, "ColumnCode_news" gives ColumnType_News.
	 */
	static final HashMap<String, ColumnEnum> mColumnTypeMap = new HashMap<String, ColumnEnum>() {
		private static final long serialVersionUID = 1L;

		{
			put("ColumnCode_headline", ColumnEnum.ColumnType_Headline);
			put("ColumnCode_news", ColumnEnum.ColumnType_News);
			put("ColumnCode_notice", ColumnEnum.ColumnType_Notice);
			put("ColumnCode_original", ColumnEnum.ColumnType_Original);
			put("ColumnCode_vote", ColumnEnum.ColumnType_Vote);
			put("ColumnCode_survey", ColumnEnum.ColumnType_Survey);
			put("ColumnCode_huashang", ColumnEnum.ColumnType_Huashang);
			put("ColumnCode_xiaoyou", ColumnEnum.ColumnType_Xiaoyou);
			put("ColumnCode_hall", ColumnEnum.ColumnCode_hall);
			put("ColumnCode_serve", ColumnEnum.ColumnCode_serve);
			put("ColumnCode_work", ColumnEnum.ColumnCode_work);
			put("ColumnCode_enrol", ColumnEnum.ColumnCode_enrol);
			put("ColumnCode_video", ColumnEnum.ColumnCode_video);
			put("ColumnCode_graduate", ColumnEnum.ColumnCode_graduate);
			put("ColumnCode_jiuye", ColumnEnum.ColumnCode_jiuye);
			put("ColumnCode_chuangye", ColumnEnum.ColumnCode_chuangye);
			put("ColumnCode_huashangjie", ColumnEnum.ColumnCode_huashangjie);
			put("ColumnCode_store", ColumnEnum.ColumnCode_store);
			put("ColumnCode_groupbuy", ColumnEnum.ColumnCode_groupbuy);
			put("ColumnCode_casual", ColumnEnum.ColumnCode_casual);
			put("ColumnCode_activity", ColumnEnum.ColumnCode_activity);
			put("ColumnCode_community", ColumnEnum.ColumnCode_community);
			put("ColumnCode_plate", ColumnEnum.ColumnCode_plate);
			put("ColumnCode_trip", ColumnEnum.ColumnCode_trip);
		}
	};

	static final HashMap<String, MenuCodeEnum> mMenuCodeTypeMap = new HashMap<String, MenuCodeEnum>() {
		private static final long serialVersionUID = 1L;

		{
			put("MenuCode_campus", MenuCodeEnum.MenuCodeType_Campus);
			put("MenuCode_profession", MenuCodeEnum.MenuCodeType_Profession);
			put("MenuCode_traffic", MenuCodeEnum.MenuCodeType_Traffic);
			put("MenuCode_figure", MenuCodeEnum.MenuCodeType_Figure);
			put("MenuCode_activity", MenuCodeEnum.MenuCodeType_Activity);
			put("MenuCode_donate", MenuCodeEnum.MenuCodeType_Donate);
			put("MenuCode_trace", MenuCodeEnum.MenuCodeType_Trace);
		}
	};

	/**
	 * Keys are decimal strings compared as text, so "01" or "5" is not found and yields
	 * StyleCodeType_UnKnown.
	 */
	static final HashMap<String, StyleCodeEnum> mStyleCodeTypeMap = new HashMap<String, StyleCodeEnum>() {
		private static final long serialVersionUID = 1L;

		{
			put("1", StyleCodeEnum.StyleCodeType_1);
			put("2", StyleCodeEnum.StyleCodeType_2);
			put("3", StyleCodeEnum.StyleCodeType_3);
			put("4", StyleCodeEnum.StyleCodeType_4);
			put("9", StyleCodeEnum.StyleCodeType_9);
			put("17", StyleCodeEnum.StyleCodeType_17);
			put("20", StyleCodeEnum.StyleCodeType_20);
		}
	};

	/**
	 * 获取频道类型枚举
	 */
	public static ChannelEnum getChannelEnumType(String code) {
		// Null or empty codes return the fallback before any map lookup.
		if (code == null || code.length() == 0)
			return ChannelEnum.ChannelType_UnKnown;

		// Every value put in these maps is non-null, so once containsKey succeeds, get returns a
		// real constant.
		if (mChannelTypeMap.containsKey(code))
			return mChannelTypeMap.get(code);

		return ChannelEnum.ChannelType_UnKnown;
	}

	/**
	 * 获取栏目编码的枚举
	 */
	public static ColumnEnum getColumnEnumType(String code) {
		if (code == null || code.length() == 0)
			return ColumnEnum.ColumnType_UnKnown;

		if (mColumnTypeMap.containsKey(code))
			return mColumnTypeMap.get(code);

		return ColumnEnum.ColumnType_UnKnown;
	}

	/**
	 * Uses the same lookup-then-fallback pattern as the methods above, but over the menu code map.
	 */
	public static MenuCodeEnum getMenuCodeType(String code) {
		if (code == null || code.length() == 0) {
			return MenuCodeEnum.MenuCodeEnum_UnKnown;
		}
		if (mMenuCodeTypeMap.containsKey(code)) {
			return mMenuCodeTypeMap.get(code);
		}
		return MenuCodeEnum.MenuCodeEnum_UnKnown;
	}

	/**
	 * Uses the same lookup-then-fallback pattern, over the style code map.
	 */
	public static StyleCodeEnum getStyleCodeType(String code) {
		if (code == null || code.length() == 0) {
			return StyleCodeEnum.StyleCodeType_UnKnown;
		}
		if (mStyleCodeTypeMap.containsKey(code)) {
			return mStyleCodeTypeMap.get(code);
		}
		return StyleCodeEnum.StyleCodeType_UnKnown;
	}

	public static int getOwnerResourceId(int ownerType, String nativeCode) {
		// The default icon covers type 3 and any unlisted type; for example, ownerType 7 returns
		// icon_huodong_type.
		int resId = R.drawable.icon_huodong_type;
		switch (ownerType) {
		case 2:
			resId = R.drawable.icon_shetuan;
			break;
		case 3:
			resId = R.drawable.icon_huodong_type;
			break;
		case 5:
			// nativeCode is read only when ownerType is 5: Type_TYBS gets icon_banshi, and any
			// other native type gets icon_fuwu.
			switch (DefineHandler.getNativeType(nativeCode)) {
			case Type_TYBS:
				resId = R.drawable.icon_banshi;
				break;
			default:
				resId = R.drawable.icon_fuwu;
				break;
			}
			break;
		case 9:
			resId = R.drawable.icon_huati;
			break;
		default:
			break;
		}
		return resId;
	}

	public static String getOwnerTypeName(Context context, int ownerType, String nativeCode) {
		// Unlisted owner types return an empty string, not null.
		String name = "";
		switch (ownerType) {
		case 2:
			name = context.getResources().getString(R.string.type_shetuan);
			break;
		case 3:
			name = context.getResources().getString(R.string.type_activity);
			break;
		case 5:
			// The general service label is set first and is replaced only for the Type_TYBS native
			// type.
			name = context.getResources().getString(R.string.type_service);
			switch (DefineHandler.getNativeType(nativeCode)) {
			case Type_TYBS:
				name = context.getResources().getString(R.string.search_type_name_19_2);
				break;
			default:
				break;
			}
			break;
		case 9:
			name = context.getResources().getString(R.string.type_post);
			break;
		default:
			break;
		}
		return name;
	}

	public static int getOwnerTypeTextColor(Context context, int ownerType, String nativeCode) {
		// The result is an ARGB colour int from Color.parseColor, not a resource id, so callers
		// pass it straight to setTextColor-style calls. Unlisted types keep the first value.
		int colorResId = Color.parseColor("#bababa");
		switch (ownerType) {
		case 2:
			colorResId = Color.parseColor("#ff576b");
			break;
		case 3:
			colorResId = Color.parseColor("#2abef5");
			break;
		case 5:
			colorResId = Color.parseColor("#708ef0");
			// As in the icon and name methods, Type_TYBS overrides the type-5 value.
			switch (DefineHandler.getNativeType(nativeCode)) {
			case Type_TYBS:
				colorResId = Color.parseColor("#ff576b");
				break;
			default:
				break;
			}
			break;
		case 9:
			colorResId = Color.parseColor("#31ab5c");
			break;
		default:
			break;
		}
		return colorResId;
	}

	/**
	 * 由资源类型获取资源名称
	 * 
	 * @param context
	 * @param resourceType
	 *            资源类型
	 */
	public static String getResourceName(Context context, int resourceType) {
		// Resource types other than 3, 4, 5, 9, 19, 22 and 23 return an empty string.
		String typeName = "";
		switch (resourceType) {
		case 3:
			typeName = context.getResources().getString(R.string.search_type_name_3);
			break;
		case 4:
			typeName = context.getResources().getString(R.string.search_type_name_4);
			break;
		case 5:
			typeName = context.getResources().getString(R.string.search_type_name_5);
			break;
		case 9:
			typeName = context.getResources().getString(R.string.search_type_name_9);
			break;
		case 19:
			typeName = context.getResources().getString(R.string.search_type_name_19);
			break;
		case 22:
			typeName = context.getResources().getString(R.string.search_type_name_22);
			break;
		case 23:
			typeName = context.getResources().getString(R.string.search_type_name_23);
			break;
		default:
			break;
		}

		return typeName;
	}

	/**
	 * 由资源类型获取搜索用的资源名称
	 * 
	 * @param context
	 * @param resourceType
	 *            资源类型
	 */
	public static String getSearchResourceName(Context context, int resourceType) {
		String typeName = "";
		switch (resourceType) {
		case 3:
			typeName = context.getResources().getString(R.string.search_type_name_3);
			break;
		case 4:
			typeName = context.getResources().getString(R.string.search_type_name_4);
			break;
		case 5:
			// This line is the only difference from getResourceName: type 5 uses
			// search_type_name_5_19 here.
			typeName = context.getResources().getString(R.string.search_type_name_5_19);
			break;
		case 9:
			typeName = context.getResources().getString(R.string.search_type_name_9);
			break;
		case 19:
			typeName = context.getResources().getString(R.string.search_type_name_19);
			break;
		case 22:
			typeName = context.getResources().getString(R.string.search_type_name_22);
			break;
		case 23:
			typeName = context.getResources().getString(R.string.search_type_name_23);
			break;
		default:
			break;
		}

		return typeName;
	}

	/**
	 * 设置View集合状态
	 * 
	 * @param layout
	 *            ViewGroup布局
	 * @param status
	 *            View状态
	 */
	public static void setViewStatus(ViewGroup layout, int status) {
		// Only direct children are changed; grandchildren keep their own visibility. The layout
		// itself is set last.
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setVisibility(status);
		}
		layout.setVisibility(status);
	}

	/**
	 * 获取spannable字符串，前三个字符放大并标红
	 */
	public static SpannableStringBuilder getNotifySpannable(Context context, String name) {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(name);
		// The text size is 16dp converted to pixels.
		TextAppearanceSpan span = new TextAppearanceSpan(null, 0, Utils.dipToPixels(context, 16f), null, null);
		// Both spans cover indices 0 to 3, the length of "置顶:", so name must be at least three
		// characters long or setSpan throws IndexOutOfBoundsException. EXCLUSIVE_INCLUSIVE lets
		// text inserted at index 3 take the larger size as well.
		spanBuilder.setSpan(span, 0, "置顶:".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0, "置顶:".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanBuilder;
	}
}
