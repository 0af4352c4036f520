/*
 * Shows a pull-to-refresh message list. Pulling down resets page to 1 and pulling up adds one;
 * both then call getDatas, which redraws the list through setRecyclerView and ends both refresh
 * animations. setRecyclerView toggles an empty-state text based on the size of models. It creates
 * the adapter and layout manager on its first call and only notifies the adapter after that.
 * getDatas also runs once from setLayout, so the page opens with its empty state already set.
 */
package com.developer.tingyuxuan.Controller.Use.news;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;

public class NewsFragment extends Fragment
{
    
    private View                              rootView;
    private Data                              dataApplication;
    private Toolbar                           toolbar;
    private TwinklingRefreshLayout            refreshLayout;
    private RecyclerView                      recyclerView;
    //消息数据
    private ArrayList<String>                 models;
    //下拉刷新上拉加载更多间的分页
    private int                               page               = 1;
    
    /**
     * Created lazily by the first setRecyclerView call; a non-null value means the RecyclerView
     * already has its adapter and layout manager.
     */
    private ShopHomeRecyclerViewAdapter adapter;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_news_layout, container, false);
        init();
        return rootView;
    }
    
    public void init()
    {
        dataApplication = (Data) getActivity().getApplicationContext();
        // models must exist before setLayout runs, because its getDatas call reads the list's
        // size.
        models = new ArrayList<>();
        //初始化各种控件
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Runs after both views are found, since it registers on refreshLayout and its getDatas
        // call uses recyclerView.
        setLayout();
        setToolbar();
    }
    
    private void setLayout()
    {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout)
            {
                super.onRefresh(refreshLayout);
                // A refresh starts again from the first page, whatever page load-more had reached.
                page = 1;
                getDatas();
            }
            
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout)
            {
                super.onLoadMore(refreshLayout);
                // Advances the page before loading; for example, two load-mores after a refresh
                // leave page at 3.
                page++;
                getDatas();
            }
        });
        // Initial draw, so the empty-state text and the adapter are in place before any gesture.
        getDatas();
    }
    
    private void getDatas()
    {
        setRecyclerView();
        if (refreshLayout != null)
        {
            // Both finish calls run whichever gesture started the load, so neither spinner is left
            // running.
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
        
    }
    
    private void setToolbar()
    {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("消息");
    }
    
    private void setRecyclerView()
    {
        // An empty models list shows temp_text; one or more entries hide it.
        if (models.size() == 0)
        {
            rootView.findViewById(R.id.temp_text).setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.temp_text).setVisibility(View.GONE);
        }
        if (adapter == null)
        {
            // The first call attaches the adapter and a vertical LinearLayoutManager; later calls
            // only notify the existing adapter.
            adapter = new ShopHomeRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    private class ShopHomeRecyclerViewAdapter extends RecyclerView.Adapter<ShopHomeRecyclerViewAdapter.ViewHolder>
    {
        
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Rows are inflated from shop_home_recyclerview_item with attachToRoot false, because
            // the RecyclerView attaches them itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.shop_home_recyclerview_item, parent, false);
            return new ViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
        
        }
        
        @Override
        public int getItemCount()
        {
            return 0;
        }
        
        protected class ViewHolder extends RecyclerView.ViewHolder
        {
            
            //显示的时间
            private TextView time;
            //显示的内容
            private TextView content;
            
            public ViewHolder(View itemView)
            {
                super(itemView);
                time = (TextView) itemView.findViewById(R.id.item_time_text);
                content = (TextView) itemView.findViewById(R.id.item_time_content);
                // The cast means the time label's background must be a shape drawable
                // (GradientDrawable) or absent.
                GradientDrawable drawable = (GradientDrawable) time.getBackground();
                // With no background there is nothing to stroke, so the label keeps its plain
                // look.
                if(drawable == null)
                {
                    return;
                }
                // Draws a border 1 pixel wide (not 1 dp) in theme_color.
                drawable.setStroke(1 , getResources().getColor(R.color.theme_color));
            }
        }
    }
}
