/*
 * Lists the merchant's rules and opens the form for adding or editing one. Every onStart sends
 * "selectActivity" with the merchant id, and the success callback rebuilds modes from the
 * response's data array before refreshing the RecyclerView. The toolbar's menu item opens
 * ActivityReleaseActivity without an extra, which is create mode. Tapping a row passes that row's
 * model, which is edit mode. Because the reload runs in onStart, changes made in the form show up
 * on return.
 */
package com.developer.tingyuxuan.Controller.ActivityRelease;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.Model.ReleaseModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReleaseListFragment extends Fragment {
    private Data dataApplication;
    private View rootView;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * The backing list, shared with the adapter. It is cleared and refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private ArrayList<ReleaseModel> modes;
    private ActivityReleaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_activity_release_list_layout, container, false);
        init();
        return rootView;
    }
    public void init(){
        // Created before any request, so getItemCount and the placeholder check never see null.
        modes=new ArrayList<>();
        dataApplication= (Data) getActivity().getApplicationContext();
        recyclerView= (RecyclerView) rootView.findViewById(R.id.recyclerview);
        setLayout();
        setToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on first display and again each time the user comes back from the form, so the list
        // is refetched on every return.
        getData();
    }

    private void getData() {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("merchantid",dataApplication.getMerchantId());
        dataApplication.DataHttp(hashMap, (BaseActivity) getActivity(),"selectActivity");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject j) {
                try {
                    // get throws JSONException when the key is missing. Because that happens
                    // before clear, a failed parse leaves the previous rows on screen.
                    Object o=j.get(Data.data);
                    // Clearing before refilling stops repeated loads from duplicating rows.
                    modes.clear();
                    // A non-array value leaves the list empty, and the placeholder text is shown.
                    if(o instanceof JSONArray){
                        for(int i=0;i<((JSONArray) o).length();i++){
                            // Each array element is parsed into one ReleaseModel, in server order.
                            ReleaseModel model=new ReleaseModel().init(((JSONArray) o).getJSONObject(i));
                            modes.add(model);
                        }
                    }
                    setRecyclerView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setRecyclerView() {
        // The placeholder text is visible only when there are no rules.
        if(modes.size()==0){
            rootView.findViewById(R.id.temp_text).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.temp_text).setVisibility(View.GONE);
        }
        // The adapter and layout manager are created on the first response only. Later responses
        // just notify the existing adapter.
        if(adapter==null){
            adapter=new ActivityReleaseAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void setLayout() {

    }

    private void setToolbar() {
        toolbar=((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("查看活动");
        // Reuses an existing menu resource and renames its first item to serve as the add button.
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("添加");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only that one item is handled. Returning false for others leaves them to default
                // handling.
                if (item.getItemId() == R.id.city_done_item){
                    startActivity(new Intent(getActivity(), ActivityReleaseActivity.class));
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Reads the enclosing fragment's modes directly instead of holding its own copy.
     */
    private class ActivityReleaseAdapter extends RecyclerView.Adapter<ActivityReleaseAdapter.ViewHolder>{
        @Override
        public ActivityReleaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(getContext()).inflate(R.layout.activity_release_recyclerview_item, parent, false);
           return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ReleaseModel model=modes.get(position);
            // Rows are numbered by position, starting at 1, not by server id. For example,
            // position 0 gets the title suffix 1.
            holder.title.setText("活动"+(position+1));
            holder.content.setText("满"+model.getMaxlimit()+"分钟,"+"赠送"+model.getReducing()+"分钟");
            // Defaults to the closed text in red. Only state "0" switches it to the running text
            // in green, so "1" or any other value shows as closed.
            String state="已关闭";
            int color=R.color.red;
            if(model.getState().equals("0")){
                state="进行中";
                color=R.color.green;
            }
            holder.state.setText(state);
            holder.state.setTextColor(getResources().getColor(color));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),ActivityReleaseActivity.class);
                    // The model travels as a Serializable extra under "model". The form treats the
                    // presence of that key as edit mode.
                    intent.putExtra("model",model);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return modes.size();
        }
        /**
         * Caches the three TextViews once per row view, so binding does not search the view tree
         * each time.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{
            private TextView title;
            private TextView content;
            private TextView state;
            public ViewHolder(View itemView) {
                super(itemView);
                title= (TextView) itemView.findViewById(R.id.activity_release_recyclerview_item_title);
                content= (TextView) itemView.findViewById(R.id.activity_release_recyclerview_item_content);
                state= (TextView) itemView.findViewById(R.id.activity_release_recyclerview_item_status);
            }
        }
    }
}
