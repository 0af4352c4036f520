/*
 * Lists a merchant's coach entries in a DeleteRecyclerView with pull-to-refresh and load-more
 * paging. getDatas fetches the current page from Coach/findCoach, and the reply appends entries
 * (clearing first for page 1) before setDeleteRecyclerView refreshes the adapter and the empty
 * text. The page counter is shared by onStart, refresh and load-more, and mList is the same list
 * MyAdapter reads. Tapping a row or the toolbar add item opens PersonalTrainMessageActivity, while
 * a delete click calls Coach/delCoach and drops the row on success.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.PersonalTrain.Message.PersonalTrainMessageActivity;
import com.developer.tingyuxuan.Model.PersonalTrainModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.DeleteRecyclerView.DeleteRecyclerView;
import com.developer.tingyuxuan.View.DeleteRecyclerView.OnItemClickListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTrainAdminFragment extends Fragment {

    private View rootView;

    private Data dataApplication;

    private DeleteRecyclerView deleteRecyclerView;

    private ArrayList<PersonalTrainModel> mList;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * This is the 1-based page sent to the server; page 1 replaces the list and higher pages
     * append to it.
     */
    private int page = 1;

    private Toolbar toolbar;

    /**
     * The adapter is created on the first setDeleteRecyclerView call and reused after that.
     */
    MyAdapter adapter = null;

    private TextView nullText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_train_admin_layout, container,false);
        init();
        return rootView;
    }

    public void init(){
        dataApplication = (Data) getActivity().getApplicationContext();

        deleteRecyclerView = rootView.findViewById(R.id.delete_recyclerview);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        nullText = rootView.findViewById(R.id.title_text);

        setLayout();
        setToolbar();
    }

    private void setLayout () {

        mList = new ArrayList<>();
        setDeleteRecyclerView();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-down restarts at page 1 so the reply replaces the list, while load-more
                // advances the page so the reply is appended.
                page = 1;
                getDatas();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page ++;
                getDatas();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is fetched again from page 1 every time the fragment starts, including after
        // returning from another screen.
        page = 1;
        getDatas();
    }

    private void setDeleteRecyclerView () {
        // This runs once from setLayout with an empty list, which shows the empty text, and again
        // after every parsed fetch.
        if (mList.size() == 0) {
            nullText.setVisibility(View.VISIBLE);
        }else{
            nullText.setVisibility(View.GONE);
        }

        if(adapter == null) {
            adapter = new MyAdapter(getContext(), mList);
            deleteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            deleteRecyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }


        // The listener is set again on every call; row clicks read mList at the clicked position,
        // so they see the current data.
        deleteRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PersonalTrainMessageActivity.class);
                // The id goes as a string extra; the add menu opens the same activity with no id.
                intent.putExtra("id",String.valueOf(mList.get(position).getId()));
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {
                deleteItem(position);
            }
        });
    }

    private void deleteItem(final int position) {
        // The model, not the position, is captured so the reply removes the matching entry even if
        // the list changed while the request was pending.
        final PersonalTrainModel p = mList.get(position);
        HashMap<String,String > map = new HashMap<>();
        map.put("id",String.valueOf(p.getId()));
        dataApplication.DataHttpTo(map, (BaseActivity) getActivity(), "Coach/delCoach");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject resp) {
                // the adapter shares mList, so this removes the item once
                if (mList.contains(p)) adapter.removeItem(mList.indexOf(p));
                // Removing the last row shows the empty text without a full adapter refresh.
                if (mList.size() == 0) nullText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setToolbar () {
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("私教管理");

        // The first item of this menu is retitled as the add action, which opens
        // PersonalTrainMessageActivity without an id.
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("添加");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getActivity(), PersonalTrainMessageActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    private void getDatas () {

        HashMap<String,String> map = new HashMap<>();
        map.put("merchantid",dataApplication.getMerchantId());
        map.put("page",String.valueOf(page));
        // Sends merchantid and page to Coach/findCoach; the success listener set next handles the
        // reply.
        dataApplication.DataHttp(map, (BaseActivity)getActivity(), "Coach/findCoach");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject resp) {
                // The user may have left before the reply; a detached fragment has no context.
                if (!isAdded()) return;
                // Page 1 clears the list before parsing, and the refresh and load-more indicators
                // are stopped before parsing too, so they stop even when the reply fails to parse.
                if(page == 1) mList.clear();
                if(refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }

                try {
                    // The payload sits under the dataTemp key and must be an object holding a list
                    // array; a missing list throws JSONException, which skips
                    // setDeleteRecyclerView.
                    Object object=resp.get(dataApplication.dataTemp);
                    if(object instanceof JSONObject){
                        Object array=((JSONObject)object).getJSONArray("list");
                        if(array instanceof JSONArray){
                            for(int i=0;i<((JSONArray)array).length();i++){
                                PersonalTrainModel model = new PersonalTrainModel();
                                // Each model receives the context before init parses its JSON
                                // object.
                                model.setContext(getContext());
                                model.init(((JSONArray)array).getJSONObject(i));
                                mList.add(model);
                            }
                        }
                    }
                    setDeleteRecyclerView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
