/*
 * Shows a paged, pull-to-refresh list whose pages come from DataLoader. Pulling down requests page
 * 1, and pulling up for more requests the next page. Each request sends pageNo, pageSize and the
 * value given to setCode. taskFinished turns the reply's "items" JSON into entities, then either
 * replaces or extends mAllEntities, as chosen by the mIsRefresh and mIsReadMore flags the
 * listeners set. initView starts a refresh as soon as the view exists, so setCode should be called
 * before that to have its value in the first request.
 */
package com.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.service_module.oneCard.OneCardSolutionAdapter;
import com.module.service_module.oneCard.entity.OneCardSolutionEntity;
import com.zc.hsxy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentRefreshListView extends BaseFragment {
    private PullToRefreshListView mListView;
    private OneCardSolutionAdapter mCardSolutionAdapter;
    /**
     * The list handed to the adapter. It is null until the first refresh reply; after that,
     * refresh replies replace it and load-more replies append to it.
     */
    private List<OneCardSolutionEntity> mAllEntities;
    private int mPageSize = 20;
    /**
     * One-based page counter. For example, after a refresh and two load-mores the request carries
     * pageNo 3.
     */
    private int mPageNo = 1;
    /**
     * Set by the refresh listener and cleared by the matching reply, so taskFinished knows to
     * replace rather than append.
     */
    private boolean mIsRefresh;
    private boolean mIsReadMore;
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_layout_refrashlistview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.pull_to_refresh_listview);
        mCardSolutionAdapter = new OneCardSolutionAdapter(getActivity());
        mListView.setAdapter(mCardSolutionAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                // Resetting to page 1 makes a refresh start the list again from the first page.
                mPageNo = 1;
                loadData();
            }
        });

        // Load-more starts disabled. A refresh or load-more reply that returns items switches it
        // back on.
        mListView.setRemoreable(false);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                mIsReadMore = true;
                // The counter is incremented before the request, so the reply is the page just
                // after the last one loaded.
                mPageNo++;
                loadData();
            }
        });
        mListView.startRefresh();
    }

    public void refreshList() {
        if (mListView != null) {
            mListView.startRefresh();
        }
    }

    private void loadData() {
        HashMap<String, Object> requestParameter = new HashMap<>();
        requestParameter.put("pageNo", mPageNo);
        requestParameter.put("pageSize", mPageSize);
        requestParameter.put("code", code);
        // Passing this fragment as the callback sends the result to taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OneCardSolutionList, requestParameter, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean success) {
        super.taskFinished(taskType, obj, success);
        // complete is called for every reply, successful or not, so the pull indicator always
        // stops.
        mListView.complete();
        switch (taskType) {
            case TaskOrMethod_OneCardSolutionList:
                if (obj instanceof JSONObject) {
                    List<OneCardSolutionEntity> cardSolutionEntities;
                    Type type = new TypeToken<List<OneCardSolutionEntity>>() {
                    }.getType();
                    cardSolutionEntities = new Gson().fromJson(((JSONObject) obj).optString("items"), type);
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mAllEntities = cardSolutionEntities;
                        // A refresh that returns no items turns load-more off, because there is
                        // nothing to page past.
                        mListView.setRemoreable(cardSolutionEntities != null && cardSolutionEntities.size() > 0);
                    } else if (mIsReadMore) {
                        if (cardSolutionEntities == null || cardSolutionEntities.size() == 0) {
                            mListView.setRemoreable(false);
                        } else {
                            mListView.setRemoreable(true);
                        }
                        mIsReadMore = false;
                        if (cardSolutionEntities != null) {
                            // A null page appends nothing; load-more was already switched off
                            // above.
                            mAllEntities.addAll(cardSolutionEntities);
                        }
                    }
                    // The adapter receives the whole accumulated list each time, not only the
                    // newest page.
                    mCardSolutionAdapter.setData(mAllEntities);
                }
                break;
        }
    }
}
