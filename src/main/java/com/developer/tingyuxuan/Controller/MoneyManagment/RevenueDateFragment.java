/*
 * Shows a merchant's revenue as a paged list and as two charts fetched from the server. Creating
 * the view starts two request chains. The list request fills revenueDateModels page by page,
 * driven by pull-to-refresh and load-more, and redraws the RecyclerView. The chart request for
 * type "1" runs first and, once its result arrives, requests type "2", so arrayChartLists gets
 * index 0 and then index 1. Only after both chart results succeed are empty series padded and the
 * month/year ViewPager built, whose adapter hands each child fragment its series.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.DateToos;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.View.ViewPager.MarioFragmentPagerAdapter;
import com.developer.tingyuxuan.View.ViewPager.ViewPagerForScrollView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevenueDateFragment extends Fragment {

    private View rootView;
    private Data dataApplication;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPagerForScrollView viewPager;

    private RecyclerView recyclerView;
    /**
     * Pull-to-refresh container around the list. Its refresh and load-more callbacks, set in
     * setLayout, change page before each list request.
     */
    private TwinklingRefreshLayout refreshLayout;


    //收益数组
    private ArrayList<RevenueDateModel> revenueDateModels;
    //页码
    private int page = 1;
    //recyclerView适配器
    private RecyclerViewAdapter recyclerViewAdapter;
    //存储view.主要是viewpager的存储
    private ArrayList<View> views;
    //fragment
    private ArrayList<Fragment> fragments;
    //图表的model
    private ArrayList<ArrayList<ChartModel>> arrayChartLists;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reveune_date_layout, container, false);
        // init needs rootView to be set first, because every view lookup goes through it.
        init();
        return rootView;
    }

    public void init() {
        // The application context is cast to Data, which supplies the merchant id sent with both
        // kinds of request here.
        this.dataApplication = (Data) getActivity().getApplicationContext();
        this.revenueDateModels = new ArrayList<>();
        this.views = new ArrayList<>();
        // Capacity 2 matches the two chart series. The list still starts empty and is filled by
        // inserting at index 0 and then at index 1 as results arrive.
        this.arrayChartLists = new ArrayList<>(2);
        this.tabLayout = (TabLayout) rootView.findViewById(R.id.reveune_data_tablayout);
        this.viewPager = (ViewPagerForScrollView) rootView.findViewById(R.id.reveune_data_viewpager);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.reveune_data_recyclerview);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        setLayout();
    }

    /**
     * 获取图表的总额
     */
    private void getChartView(String type) {
        // The type goes out as the "state" request parameter and is also stored on the request
        // object, because onResult switches on the stored type to decide where the result goes and
        // what to do next. setType runs before asynPost, so the type is set before any result can
        // arrive.
        GetChartViewCommon common = new GetChartViewCommon((BaseActivity) getActivity());
        common.setAction("queryEverydayOrder");
        common.appendParams("state", type);
        common.setType(type);
        common.appendParams("merchantid", dataApplication.getMerchantId());
        common.asynPost();
    }


    /**
     * 转化成子类的图表的  model及数据显示.
     */
    private void getChieldView() {
        //遍历两次
        ArrayList<ChartModel> list;
        // Runs only after both series are in place, so arrayChartLists holds two lists here.
        for (int i = 0; i < arrayChartLists.size(); i++) {
            //单个子item的处理
            list = arrayChartLists.get(i);
            // An empty series gets a single zero-money point so that each chart has at least one
            // point. YearsFragment reads the first point and would fail on an empty list.
            if (list.size() == 0) {
                //没有数据时补一个金额为0的点
                ChartModel chartModel = new ChartModel();
                chartModel.setMoney((double) 0);
                // The current date value is divided by 1000, the same scale that ChartModel.init
                // gives to large server time values.
                long time = DateToos.dateToLong(new Date()) / 1000L;
                if (i == 0) {
                    chartModel.setType("1");
                    chartModel.setTime(time);
                } else {
                    // For the year series the point's time is a month number, not a timestamp. The
                    // middle field of the "yy-MM-dd" string, for example "05", parses to 5, and
                    // YearsFragment uses it as the last month on its axis.
                    chartModel.setType("2");
                    //月份
                    chartModel.setTime(Integer.parseInt(DateToos.stampToDate(time, "yy-MM-dd").split("-")[1]));
                }
                list.add(chartModel);
            }
        }
        // The pager is built only now, so the child fragments are created after both series exist.
        tempViewPager();
    }

    /**
     * 标题viewPager并加载对应的fragemnt
     */
    private void tempViewPager() {
        //添加两个fragemnt暂时
        fragments = new ArrayList<>();
        // Titles match fragments by position: position 0 is the month page and position 1 is the
        // year page.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add("本月");
        titles.add("本年");
        MonthFragment monthFragment = new MonthFragment();
        YearsFragment yearsFragment = new YearsFragment();

        fragments.add(monthFragment);
        fragments.add(yearsFragment);
        MarioFragmentPagerAdapter fragmentPagerAdapter = new MarioFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each series is handed to its fragment when the pager asks for that fragment,
                // before the fragment's view is created, so its onCreateView already finds its
                // models set. Index 0 goes to the month page and index 1 to the year page.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof MonthFragment) {
                    ((MonthFragment) fragment).setModels(arrayChartLists.get(0));
                } else if (fragment instanceof YearsFragment) {
                    ((YearsFragment) fragment).setModels(arrayChartLists.get(1));
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps both pages alive, so neither chart is rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(2);

        // The tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setLayout() {
        // Both requests start together, and the list and the chart chain finish independently.
        getRevenueDataList();
        getChartView("1");
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh restarts at page 1, which makes onResult clear the old rows before it
                // adds new ones.
                page = 1;
                getRevenueDataList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more asks for the next page. onResult moves page back by one if the server
                // reports a failure.
                page = page + 1;
                getRevenueDataList();
            }
        });
    }

    /**
     * 获取收益数据.
     */
    private void getRevenueDataList() {
        GetRevenueDataListCommon common = new GetRevenueDataListCommon((BaseActivity) getActivity());
        common.setAction("queryOrder");
        common.appendParams("merchantid", dataApplication.getMerchantId());
        // page is read when the request is built, so the value just set by the refresh callback is
        // the one sent.
        common.appendParams("page", page);
        common.asynPost();
    }

    private void setRecyclerView() {
        // A recreated view has a new list without an adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerViewAdapter = new RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
            // Vertical scrolling is turned off for this layout manager, so the list itself never
            // scrolls vertically.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // The adapter reads revenueDateModels directly, so a full refresh is enough after rows
            // were cleared or appended.
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收益列表的model
     */
    class RevenueDateModel {

        private String touxiang;
        private double money;
        private String order_number;
        private String second_scan;
        private String opposite;
        private int userid;

        /**
         * Missing string and int fields are handled by the Data helpers, and a missing money
         * becomes 0. Any exception is caught and printed, so the model is still returned with
         * whatever fields were set before the failure.
         */
        public RevenueDateModel init(JSONObject object) {
            try {
                // The avatar path from the server is appended to the image_url string resource.
                // getString reads the enclosing fragment's resources.
                this.touxiang = getString(R.string.image_url) + Data.stringFromJsonObject(object, "touxiang");
                this.order_number = Data.stringFromJsonObject(object, "order_number");
                this.second_scan = Data.stringFromJsonObject(object, "second_scan");
                this.opposite = Data.stringFromJsonObject(object, "opposite");
                this.userid = Data.intFromJsonObject(object, "userid");
                //money
                if (object.has("money")) {
                    this.money = object.getDouble("money");
                } else {
                    this.money = 0d;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public String getTouxiang() {
            return touxiang;
        }

        public void setTouxiang(String touxiang) {
            this.touxiang = touxiang;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getSecond_scan() {
            return second_scan;
        }

        public void setSecond_scan(String second_scan) {
            this.second_scan = second_scan;
        }

        public String getOpposite() {
            return opposite;
        }

        public void setOpposite(String opposite) {
            this.opposite = opposite;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }

    /**
     * recyclerView的数据显示
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {


        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.revenue_date_recyclerview_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows map one to one onto revenueDateModels, in load order.
            RevenueDateModel revenueDateModel = revenueDateModels.get(position);
            // Money is shown with String.valueOf, so 3 displays as "3.0" and 12.5 as "12.5".
            holder.money.setText(String.valueOf(revenueDateModel.getMoney()));
            Data.ImageWithURL(revenueDateModel.getTouxiang(), holder.avatar, getContext());
            holder.name.setText(revenueDateModel.getOpposite());
            // The time column shows the second_scan field exactly as the server sent it.
            holder.time.setText(revenueDateModel.getSecond_scan());
        }

        @Override
        public int getItemCount() {
            return revenueDateModels.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            private TextView money;

            private ImageView avatar;

            private TextView name;
            private TextView time;


            public ViewHolder(View itemView) {
                super(itemView);
                money = (TextView) itemView.findViewById(R.id.revenue_date_recyclerview_item_money);

                avatar = (ImageView) itemView.findViewById(R.id.revenue_date_recyclerview_item_avatar);

                name = (TextView) itemView.findViewById(R.id.revenue_date_recyclerview_item_name);

                time = (TextView) itemView.findViewById(R.id.revenue_date_recyclerview_item_time);
            }
        }
    }

    /**
     * 获取收益数据
     */
    private class GetRevenueDataListCommon extends HttpRequestCommon {


        public GetRevenueDataListCommon(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            try {
                if (refreshLayout!=null){
                    // Both spinners are stopped on every result, success or not, because the same
                    // callback serves refresh and load-more.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();

                }
                if (jsonObject.getInt(Data.code) != Data.requestSuccess) {
                    // A failed load-more asks for the same page next time.
                    if (page > 1) {
                        page = page - 1;
                    }
                    return;
                }
                // Only a JSONObject payload holding a "list" array is used. Any other payload
                // leaves both the rows and page unchanged.
                Object object = jsonObject.get(Data.dataTemp);
                if (object instanceof JSONObject) {
                    // Page 1 replaces the list and later pages append to it, so two pages of 10
                    // rows give 20 rows.
                    if (page == 1) {
                        revenueDateModels.clear();
                    }
                    JSONArray jsonArray = ((JSONObject) object).getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RevenueDateModel revenueDateModel = new RevenueDateModel().init(jsonArray.getJSONObject(i));
                        revenueDateModels.add(revenueDateModel);
                    }
                    setRecyclerView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取图表的数据
     */
    private class GetChartViewCommon extends HttpRequestCommon {

        /**
         * Series kind for this request: "1" for the month and "2" for the year. It must be set
         * before asynPost, because onResult switches on it.
         */
        private String type;


        public void setType(String type) {
            this.type = type;
        }

        public GetChartViewCommon(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            try {
                //返回码
                if (jsonObject.getInt(Data.code) != Data.requestSuccess)
                    return;
                // Chart results are read from Data.data, while list results are read from
                // Data.dataTemp.
                Object object = jsonObject.get(Data.data);
                if (object instanceof JSONArray) {
                    ArrayList<ChartModel> chartModels = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) object).length(); i++) {
                        ChartModel chartModel = new ChartModel().init(((JSONArray) object).getJSONObject(i));
                        // Replaces the default type "1" that ChartModel.init sets.
                        chartModel.setType(type);
                        chartModels.add(chartModel);
                    }
                    // Index 0 is filled before the year request is sent, so add(1, ...) in the "2"
                    // case always finds at least one element. A failed month result ends the
                    // chain: the year series is never requested and no pager is built.
                    switch (type) {
                        case "1": {
                            //本月
                            arrayChartLists.add(0, chartModels);
                            //子年份
                            getChartView("2");
                            break;
                        }
                        case "2": {
                            //本年
                            arrayChartLists.add(1, chartModels);
                            getChieldView();

                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One chart point: an amount plus a time value. The time is either a server value scaled by
     * init or, for padded year points, a month number.
     */
    public class ChartModel {

        private double money;
        private long time;
        private String type;

        public ChartModel(){
            this.time = 0;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ChartModel init(JSONObject object) {
            try {
                //money
                if (object.has("money")) {
                    this.money = object.getDouble("money");
                } else {
                    this.money = 0d;
                }
                //time
                if (object.has("time")) {
                    long value = object.getLong("time");
                    // Values above 1000 are divided by 1000, so 1500 becomes 1. Smaller values are
                    // kept, so 12 stays 12 and a small month number survives unchanged.
                    if (value > 1000L) {
                        this.time = (value / 1000L);
                    } else {
                        this.time = value;

                    }
                } else {
                    this.time = 0;
                }
                //默认类型
                this.type = "1";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }
    }

}
