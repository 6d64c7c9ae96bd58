/*
 * Shows campus services grouped by category. On creation it requests the list types, filtered by
 * an optional hotType, and when the reply arrives it keeps the items array, drops groups whose
 * campusServer array is empty, and refreshes the outer list. Each outer row holds a nested
 * four-column grid. The grid's adapter is created once per row view and pointed at the group's
 * services on every bind, so the outer adapter and the shared items field must stay in step.
 */
package com.module.service_module;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesListActivity extends NavbarActivity {

    private SwipeRecyclerView refreshView;
    /**
     * Null unless the launching intent carries hotType; it goes into the request map as is, so a
     * null value is still sent as the type parameter.
     */
    private String mType;
    private GourpAdapter itemAdapter;
    /**
     * Replaced as a whole on each JSON reply and read directly by GourpAdapter; it is left
     * untouched when the result is not a JSONObject, so the previous list stays on screen.
     */
    private JSONArray items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("hotType"))
            mType = getIntent().getStringExtra("hotType");

        // Only the presence of the title extra matters here; its value is never read.
        if (getIntent() != null && getIntent().hasExtra("title"))
            this.titleText(R.string.unlinkage_homeservice_all);
        else
            this.titleText(R.string.column_hall_services_more);
        this.setContentView(R.layout.activity_services_list);
        refreshView = (SwipeRecyclerView) findViewById(R.id.refreshview_id);
        refreshView.setAdapter(itemAdapter = new GourpAdapter(this));
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("type", mType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetListTypes, params,ServicesListActivity.this);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Starts the first load at once instead of waiting for a pull gesture; onLoadMore is
        // empty, so the list is never paged.
        refreshView.onRefresh();
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean hasError) {
        super.taskFinished(task, result, hasError);
        // Called before the task type or error flag is checked, so the refresh indicator also
        // stops on failure.
        refreshView.stopLoad();

        if (task == TaskType.TaskOrMethod_CampusGetListTypes) {
            if (result instanceof JSONObject) {
                items = ((JSONObject) result).optJSONArray("items");
                if (items!=null&&items.length() > 0) {
                    // Drop groups that contain no services
                    for (int i=items.length()-1; i>=0; i--) {
                        JSONObject item = items.optJSONObject(i);
                        JSONArray s = item.optJSONArray("campusServer");
                        // Walking from the end keeps indices valid while removing: with groups [A,
                        // B(empty), C], i=1 removes B and i=0 still points at A.
                        if (s==null||s.length()==0)
                            items.remove(i);
                    }
                }
            }
            // Runs whether or not the result parsed, so a failed reply just redraws the list it
            // already had.
            if (itemAdapter != null)
                itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Outer adapter with one row per group, showing the group name above a grid of its services.
     */
    private class GourpAdapter extends RecyclerView.Adapter<ViewHolder>{
        private Context context;

        public GourpAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = ViewHolder.createViewHolder(context,parent, R.layout.item_service_gourp_cell);
            RecyclerView gridView = (RecyclerView) holder.getView(R.id.gridview);
            // A grid and its ItemAdapter are built only when a row view is inflated; later binds
            // swap in data instead of building new adapters.
            gridView.setLayoutManager(new GridLayoutManager(context, 4));
            gridView.setAdapter(new ItemAdapter(context));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject jsonObject = items.optJSONObject(position);
            if (jsonObject!=null) {
                holder.setText(R.id.textview_name,jsonObject.optString("name"));
                // Gets back the adapter installed in onCreateViewHolder; setItems notifies it, so
                // a recycled row redraws with this group's services.
                ItemAdapter adapter = (ItemAdapter)((RecyclerView)holder.getView(R.id.gridview)).getAdapter();
                adapter.setItems(jsonObject.optJSONArray("campusServer"));
            }
        }

        @Override
        public int getItemCount() {
            return items!=null?items.length():0;
        }
    }

    /**
     * Inner grid adapter over one group's campusServer array; a null array shows no cells.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder>{
        private Context context;
        private JSONArray items;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items!=null?items.length():0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ViewHolder.createViewHolder(context,parent, R.layout.item_service_icon);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject jsonObject = items.optJSONObject(position);
            if (jsonObject!=null) {
                String name = jsonObject.optString("name");
                // Names longer than five characters are cut to five plus an ellipsis, so "Library
                // Services" becomes "Libra..."; names of five or fewer are shown whole.
                if (!Utils.isTextEmpty(name)&&name.length()>5)
                    name = name.substring(0,5)+"...";
                holder.setText(R.id.tv_name,name);
                ImageLoad.displayImage(context,jsonObject.optString("image"),(ImageView)holder.getView(R.id.imageview_icon), ImageLoad.Type.Server);
                // Set on each bind so a recycled cell opens the service it now shows; the final
                // jsonObject is captured for the click.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataLoader.getInstance().openServer(context, jsonObject, false);
                    }
                });
            }

        }
    }
}
