/*
 * Shows the people currently online for the merchant, one row each with name, phone and first scan
 * time, and puts their count in the toolbar title. Each start calls getData, which posts
 * merchantid to "queryOnLine" through the Data application object. Its reply callback rebuilds
 * onlineModels from the "list" array, then setRecyclerView updates both the title and the rows.
 * setToolbar sets a count of zero until the first reply arrives. The host must be a MarioActivity
 * and the application context a Data instance.
 */
package com.developer.tingyuxuan.Controller.Use.onLine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePersonalFragment extends Fragment {

    private Data dataApplication;
    private Toolbar toolbar;
    private View rootView;

    private RecyclerView recyclerView;
    /**
     * Rows read directly by the adapter; refilled in place by each reply that carries an object
     * payload.
     */
    private ArrayList<OnlineModel> onlineModels;
    private OnlineRecyclerViewAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_personal_layout,container,false);
        init();
        return rootView;
    }

    /**
     * Must run after rootView is inflated, because it finds the recycler view inside it.
     */
    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        onlineModels = new ArrayList<>();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);
        setLayout();
        setToolbar();
    }

    private void setLayout(){

    }

    /**
     * Only the merchant id is sent, so every call asks for the same list.
     */
    private void getData(){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("merchantid",dataApplication.getMerchantId());

        dataApplication.DataHttp(hashMap,(BaseActivity)getActivity(),"queryOnLine");

        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject object) {
                // A reply that comes after the screen was closed has nothing to show.
                if (!isAdded()) {
                    return;
                }
                try {
                    Object payload = object.get(Data.dataTemp);
                    // A reply whose payload is not an object leaves the previous rows in place,
                    // and a missing payload key throws before anything is cleared.
                    if(payload instanceof JSONObject){
                        onlineModels.clear();
                        JSONArray array = ((JSONObject) payload).getJSONArray("list");
                        for(int i = 0 ;i < array.length();i++){
                            // An element that fails to parse ends the loop there, so only the rows
                            // added before it are kept.
                            OnlineModel onlineModel = new OnlineModel().init(array.getJSONObject(i));
                            onlineModels.add(onlineModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the count and rows match whatever onlineModels
                // now holds.
                setRecyclerView();
            }
        });
    }

    /**
     * Writes the row count into the title first, e.g. three parsed entries give 当前在线人数3人. The
     * first call then attaches the adapter and layout manager, and later calls only signal that
     * the shared list changed.
     */
    private void setRecyclerView(){
        ((MarioActivity)getActivity()).getToolbar_textview().setText("当前在线人数"+onlineModels.size()+"人");
        if(adapter == null){
            adapter = new OnlineRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads on every start, so returning to the screen refreshes the list and the count.
     */
    @Override
    public void onStart() {
        super.onStart();

        getData();
    }

    private class OnlineRecyclerViewAdapter extends RecyclerView.Adapter<OnlineRecyclerViewAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.online_recyclerview_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            OnlineModel onlineModel = onlineModels.get(position);
            // The opposite field fills the name view, and first_scan fills the time view.
            holder.name.setText(onlineModel.getOpposite());
            holder.tel.setText(onlineModel.getTel());
            holder.time.setText(onlineModel.getFirst_scan());
        }

        @Override
        public int getItemCount() {
            return onlineModels.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder{
            private TextView name;
            private TextView tel;
            private TextView time;
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView)itemView.findViewById(R.id.name_text);
                tel = (TextView)itemView.findViewById(R.id.tel_text);
                time = itemView.findViewById(R.id.time_text);
            }
        }
    }

    /**
     * One online entry, with every value kept as a string read from the reply.
     */
    class OnlineModel{
        private String first_scan;
        private String opposite;
        private String tel;

        public OnlineModel init(JSONObject object){
            // Any exception stops the reading and leaves the later fields null, yet the object is
            // still returned and added to the list.
            try {
                this.first_scan = Data.stringFromJsonObject(object,"first_scan");
                this.opposite = Data.stringFromJsonObject(object,"opposite");
                this.tel = Data.stringFromJsonObject(object,"tel");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public String getFirst_scan() {
            return first_scan;
        }

        public void setFirst_scan(String first_scan) {
            this.first_scan = first_scan;
        }

        public String getOpposite() {
            return opposite;
        }

        public void setOpposite(String opposite) {
            this.opposite = opposite;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

    /**
     * The back button finishes the host activity, and the title starts at a zero count until
     * setRecyclerView rewrites it after a reply.
     */
    private void setToolbar(){
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("当前在线人数0人");
    }
}
