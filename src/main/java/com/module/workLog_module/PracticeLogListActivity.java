/*
 * Shows a paged list of internship log entries and opens one in WorkLogActivity when tapped. The
 * base refresh activity drives paging through loadData, which sends a list request with its pageNo
 * and pageSize. The reply comes back in taskFinished, which parses it, clears the rows for page 1,
 * appends the returned items and refreshes the adapter built on the same list.
 */
package com.module.workLog_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.module.workLog_module.adapter.PracticeLogListAdapter;
import com.module.workLog_module.entity.InternLogListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PracticeLogListActivity extends PullRefreshActivity
{
	/**
	 * Rows for the adapter. They are cleared only when a page-1 reply parses, and later pages are
	 * appended.
	 */
	private List<InternLogListEntity.ItemsBean>	internLogList	= new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		titleText(R.string.job_log_title);
		addLoadMoreView();
	}
	
	@Override
	protected View setEmptyView()
	{
		ListEmptyView view = new ListEmptyView(this);
		view.setPhoto(R.drawable.icon_shixirizhi);
		view.setMsg(getString(R.string.work_log_is_null));
		return view;
	}
	
	@Override
	protected void loadData()
	{
		HashMap<String, Object> param = new HashMap<>();
		// pageNo and pageSize come from the base class, so the refresh and load-more logic there
		// decides which page is asked for.
		param.put("pageNumber", pageNo);
		param.put("pageSize", pageSize);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_internLog_list, param, this);
	}
	
	@Override
	protected MultiItemTypeAdapter getAdapter()
	{
		return new PracticeLogListAdapter(this, internLogList);
	}
	
	@Override
	protected void itemClick(View view, RecyclerView.ViewHolder holder, int position)
	{
		InternLogListEntity.ItemsBean itemsBean = internLogList.get(position);
		// A null row is ignored, so the tap opens nothing.
		if (itemsBean == null) return;
		Intent intent = new Intent(this, WorkLogActivity.class);
		Bundle head = new Bundle();
		// These keys and types, an int "workLogId" and a String "internStatus", must match what
		// WorkLogActivity reads from its extras.
		head.putInt("workLogId", itemsBean.getId());
		head.putString("internStatus", itemsBean.getInternStatus());
		intent.putExtras(head);
		startActivity(intent);
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isSucceeded)
	{
		super.taskFinished(taskType, result, isSucceeded);
		switch (taskType) {
			case TaskOrMethod_internLog_list: {
				// Loading stops before any parsing, so the indicator ends even when the reply is
				// not JSON or does not parse.
				stopLoad();
				if (result instanceof JSONObject) {
					InternLogListEntity entity = JsonUtil.GsonToBean(result.toString(), InternLogListEntity.class);
					// If parsing yields null, the method returns without clearing or notifying, so
					// the current rows stay on screen.
					if (entity == null) return;
					// Page 1 is cleared whatever getStates returns, so a page-1 reply with a state
					// other than 1 leaves an empty list.
					if (pageNo == 1) internLogList.clear();
					if (entity.getStates() == 1) {
						List<InternLogListEntity.ItemsBean> items = entity.getItems();
						// The no-more-data check uses the returned items and pageSize, and it runs
						// before they are appended.
						if (Utils.isNotMoreData(items, pageSize)) noMoreData();
						if (Utils.isNotEmpty(items)) internLogList.addAll(items);
					}
					// The adapter is notified even when the state is not 1, so a cleared list is
					// shown as empty.
					mAdapter.notifyDataSetChanged();
				}
			}
				break;
		}
	}
}
