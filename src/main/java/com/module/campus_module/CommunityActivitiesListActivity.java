/*
 * Shows a paged, pull-to-refresh list of activities for one community, taken from the "id" intent
 * extra, and opens a different screen depending on the kind of item tapped. loadData requests a
 * page, taskFinished replaces or appends to the shared items list, and both cell delegates read
 * that same list to choose a layout. A handler is registered with EventManager in onCreate and
 * removed in onDestroy. When messages with what 10 or 15 arrive, it updates the matching item, so
 * a tapped survey later opens its result screen.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.umeng.UmengStatHandler;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.elmevia.model.EventManager;
import com.module.vote_module.SurveyTopicActivity;
import com.module.vote_module.SurveyTopicResultActivity;
import com.module.vote_module.VoteActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityActivitiesListActivity extends PullRefreshActivity {

	/**
	 * Backing list shared by the adapter, both cell delegates and the event handler; it is cleared
	 * only when page one arrives, so later pages append.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Kept so onDestroy can unregister the same handler instance it registered.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText(R.string.activitylist_title);
		addLoadMoreView();
		event();
	}

	private void event() {
		// Assigning mHandler inline keeps the registered handler and the one later removed
		// identical.
		EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10:
				case 15:
					// mark the matching item as already answered
					for (int i = 0;i < items.size();i++) {
						JSONObject item = items.get(i);
						try {
							// msg.obj is expected to be an Object[] whose first element is the
							// item id; any other shape throws, and the empty catch skips that
							// item. The first id match, compared ignoring case, stops the loop.
							if (item.optString("id").equalsIgnoreCase((String) ((Object[]) msg.obj)[0])) {
								item.put("favoriteStatus", "6");
								break;
							}
						} catch (Exception e) {
						}
					}
					// Runs even when no item matched, redrawing the whole list.
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		});
	}

	@Override
	protected void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("communityId", getIntent().getStringExtra("id"));
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		// An empty name goes with every request; the community id comes from the "id" extra, which
		// the caller must supply.
		params.put("name", "");
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_ActivityListActivities, params, this);
	}

	@Override
	protected void itemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
		JSONObject item = items.get(position);
		if (null == item) {
			return;
		}
		// Survey flags are checked before vote flags, so an item flagged as both takes the survey
		// path. Survey and vote screens require login; plain activities do not.
		if (item.has("isSurveyTopic")
				&& item.optBoolean("isSurveyTopic")) {
			if (!DataLoader.getInstance().isLogin()) {
				UIHelper.presentLoginActivity(this);
				return;
			}
			Intent intent;
			// A favoriteStatus of "6", the value the event handler writes, opens the result screen
			// instead of the answer screen.
			if (item.has("favoriteStatus")
					&& item.optString("favoriteStatus")
							.equalsIgnoreCase("6")) {
				intent = new Intent(this, SurveyTopicResultActivity.class);
			} else {
				intent = new Intent(this, SurveyTopicActivity.class);
			}
			intent.putExtra("id", item.optString("id"));
			intent.putExtra("resouceType", 3);
			startActivity(intent);
			
			UmengStatHandler.getInstance().statEventVisit(this, "Survey_", item.optString("id"));
		} else if (item.has("isVoteTopic")
				&& item.optBoolean("isVoteTopic")) {
			if (!DataLoader.getInstance().isLogin()) {
				UIHelper.presentLoginActivity(this);
				return;
			}
			Intent intent;
			intent = new Intent(this, VoteActivity.class);
			// Here favoriteStatus is passed as an int, defaulting to 0 when absent, unlike the
			// string comparison used for surveys.
			intent.putExtra("favoriteStatus",
					item.optInt("favoriteStatus", 0));
			intent.putExtra("id", item.optString("id"));
			intent.putExtra("resouceType", 3);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ActivityDetailsActivity.class);
			intent.putExtra("id", item.optString("id"));
			startActivity(intent);
		}
	}

	@Override
	protected MultiItemTypeAdapter getAdapter() {
		MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<JSONObject>(context,
				items);
		// The two delegates split rows by topic(), and exactly one matches each position, so every
		// row gets one layout.
		adapter.addItemViewDelegate(new ActivitiesCell());
		adapter.addItemViewDelegate(new ActivitiesSurveytopicCell());
		return adapter;
	}

	@Override
	public void taskFinished(TaskType taskType, Object resultObj,
			boolean success) {
		super.taskFinished(taskType, resultObj, success);
		if (taskType == TaskType.TaskOrMethod_ActivityListActivities) {
			// Stops the loading indicator before the result is checked, so it also stops on a null
			// or non-JSON result.
			stopLoad();
			if (null != resultObj && resultObj instanceof JSONObject) {
				JSONArray array = ((JSONObject) resultObj).optJSONArray("items");
				if (pageNo == 1) {
					items.clear();
				}
				// A short or missing page ends paging: with pageSize 10, a reply of 7 items calls
				// noMoreData and still appends those 7.
				if (null == array || array.length() < pageSize) {
					noMoreData();
				}
				if (null != array && array.length() > 0) {
					items.addAll(jsonToList(array));
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		
		EventManager.getInstance().removeHandlerListenner(mHandler);
	}
	
	/**
	 * True when either isVoteTopic or isSurveyTopic is present and true; && binds tighter than ||,
	 * so each key is paired with its own flag.
	 */
	private boolean topic(JSONObject item) {
		return item.has("isVoteTopic")
				&& item.optBoolean("isVoteTopic") || item.has("isSurveyTopic")
						&& item.optBoolean("isSurveyTopic");
	}

	private class ActivitiesCell
			implements
				ItemViewDelegate<JSONObject> {

		@Override
		public int getItemViewLayoutId() {
			return R.layout.listcell_activities;
		}

		@Override
		public boolean isForViewType(JSONObject item, int position) {
			// Reads items by position rather than using the passed item; both come from the list
			// the adapter was built with.
			JSONObject obj = items.get(position);
			return !topic(obj);
		}

		@Override
		public void convert(ViewHolder holder, JSONObject t, int position) {
			holder.setText(R.id.textview_title, t.optString("name"));
			holder.setText(R.id.tv_address, t.optString("address"));
			holder.setText(R.id.tv_time, Utils.getTimeQuantum(
					CommunityActivitiesListActivity.this, t.optLong("startTime",
							0), t.optLong("endTime", 0)));
			holder.setText(R.id.textview_date, Utils
					.getAlmostTimeDay(CommunityActivitiesListActivity.this, t.optLong("createDate", 0)));
			// Missing counts fall back to "0"; Utils.getActivityNum receives the formatted text
			// and the applicant count separately.
			String str = String.format(
					getResources().getString(R.string.activitylist_personcount),
					t.optString("applicants", "0"),
					t.optString("maxNumber", "0"));
			((TextView) holder.getView(R.id.textview_personcount))
					.setText(Utils.getActivityNum(str,
							t.optString("applicants", "0")));

			// startStatus values 0 and 1 share the going background and red text, and 2 and 8
			// share the finished background and grey text; only the label differs. Any other value
			// leaves the status view as it was last bound.
			switch (t.optInt("startStatus", 0)) {
				case 0 : {
					holder.getView(R.id.textview_statu)
							.setBackgroundResource(R.drawable.bg_activity_statu_going);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color
									.argb(0xff, 0xe9, 0x4e, 0x51));
					holder.setText(R.id.textview_statu, getResources()
							.getString(R.string.activitylist_unstart));
				}
					break;
				case 1 : {
					holder.getView(R.id.textview_statu)
							.setBackgroundResource(R.drawable.bg_activity_statu_going);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color
									.argb(0xff, 0xe9, 0x4e, 0x51));
					holder.setText(R.id.textview_statu, getResources()
							.getString(R.string.activitylist_going));
				}
					break;
				case 2 : {
					holder.getView(R.id.textview_statu)
							.setBackgroundResource(R.drawable.bg_activity_statu_finish);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color
									.argb(0xff, 0xbe, 0xbe, 0xbe));
					holder.setText(R.id.textview_statu, getResources()
							.getString(R.string.activitylist_finish));
				}
					break;
				case 8 : {
					holder.getView(R.id.textview_statu)
							.setBackgroundResource(R.drawable.bg_activity_statu_finish);
					((TextView) holder.getView(R.id.textview_statu))
							.setTextColor(Color
									.argb(0xff, 0xbe, 0xbe, 0xbe));
					holder.setText(R.id.textview_statu, getResources()
							.getString(R.string.activitylist_aborted));
				}
					break;
			}
		}
	}

	private class ActivitiesSurveytopicCell implements ItemViewDelegate<JSONObject> {

		@Override
		public boolean isForViewType(JSONObject item, int position) {
			JSONObject obj = items.get(position);
			return topic(obj);
		}

		@Override
		public void convert(ViewHolder holder, JSONObject t, int position) {
			// Topic rows show only the description text.
			holder.setText(R.id.textview, t.optString("description"));
		}

		@Override
		public int getItemViewLayoutId() {
			return R.layout.listcell_surveytopic;
		}
		
	}
}
