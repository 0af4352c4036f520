/*
 * Shows a paged list of user evaluations for the current merchant, fetched through the shared Data
 * application object with the queryOpinionById action. The page field drives every request:
 * onStart and pull-to-refresh reset it to 1, load-more increments it, and getDatas sends it along
 * with the merchant id. Each reply is parsed into EvaluateModel rows that are appended to models,
 * which is cleared first when page is 1. setRecyclerView then shows or hides the placeholder and
 * either creates the adapter or notifies it. The adapter reads models directly.
 */
package com.developer.tingyuxuan.Controller.Use;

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
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.DateToos;
import com.developer.tingyuxuan.Tools.Round.RoundImageView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseEvaluateFrgment extends Fragment {

    private View rootView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private UseEvaluateRecyclerViewAdapter adapter;
    private ArrayList<EvaluateModel> models;
    private Data dataApplication;
    private TwinklingRefreshLayout refreshLayout; //刷新布局
    /**
     * Page number of the most recent request. It starts at 1 and is stepped back when a page
     * returns no list.
     */
    private int page = 1; //当前页码


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fargment_use_evaluate_layout, container, false);
        init();
        return rootView;
    }

    //初始化布局
    public void init(){
        dataApplication = ((Data) getActivity().getApplicationContext());  //实例化数据源
        models = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview); //获取Recyclerview控件
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);  //刷新和加载布局控件
        setLayout();
        setToolbar();
    }

    /**
     * 根据当前页码请求指定页面内的数据
     */
    private void getDatas(){
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantid", dataApplication.getMerchantId());
        map.put("page", String.valueOf(page));
        // The listener set next handles this reply. It shares the page and models fields with the
        // refresh callbacks.
        dataApplication.DataHttp(map, (BaseActivity) getActivity(), "queryOpinionById");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                //刷新布局存在时，在下拉or上拉刷新结束后要调用这句代码关闭刷新或加载
                if (refreshLayout != null) {
                    // Both indicators are stopped on every reply, whichever gesture started the
                    // request.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }

                try {
                    // A first-page reply replaces the list. The list is cleared before the data is
                    // checked, so an empty first page leaves no rows and shows the placeholder.
                    if (page == 1) {
                        models.clear();
                    }

                    Object data = jsonObject.get(Data.dataTemp);
                    if (data instanceof JSONObject) {
                        // Rows are appended in reply order, so a load-more page lands after the
                        // rows already shown.
                        JSONArray array = ((JSONObject) data).getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            EvaluateModel model = new EvaluateModel().init(array.getJSONObject(i));
                            models.add(model);
                        }
                    } else {
                        // No list means the requested page has nothing, so page is stepped back
                        // but never below 1. A failed page 3 returns to 2, and a failed page 1
                        // stays at 1.
                        page = page - 1 >= 1 ? page - 1: 1;
                        Toast.makeText(dataApplication, "没有数据了", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both outcomes, so the placeholder and the adapter always match the
                    // current models.
                    setRecyclerView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches on every start from page 1, which replaces the rows shown.
        page = 1;
        getDatas();
    }

    /**
     * 初始化布局，需要设置刷新布局结束函数
     */
    private void setLayout() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh starts over from page 1, and the shown rows are cleared when its reply
                // arrives.
                page = 1;
                getDatas();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Asks for the page after the last one requested. After page 2, this fetches page
                // 3 and appends its rows.
                page = page + 1;
                getDatas();
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void setRecyclerView(){
        // temp_text is the empty-list placeholder. It is visible only while there are no rows.
        rootView.findViewById(R.id.temp_text).setVisibility(models.size() == 0 ? View.VISIBLE : View.GONE);
        // The adapter and layout manager are set once, on the first reply. Later replies only
        // notify, because the adapter reads models directly.
        if (adapter == null) {
            adapter = new UseEvaluateRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    //初始化Toolbar
    private void setToolbar(){

        // The toolbar belongs to the host, so this fragment must be placed in a MarioActivity. Its
        // back icon finishes that activity.
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("用户评价");
    }



    /**
     * One evaluation row built from a reply object. init fills the fields and returns this, so a
     * row can be built and added in one step.
     */
    class EvaluateModel{
        private String name;
        private long time;
        private String content;
        private String touxiang;
        private int userid;

        public EvaluateModel init(JSONObject jsonObject) {
            try {
                this.name = Data.stringFromJsonObject(jsonObject, "name");
                // A missing time field gives 0. The other fields are read through the Data
                // helpers.
                this.time = jsonObject.has("time")? jsonObject.getLong("time") : 0;
                this.content = Data.stringFromJsonObject(jsonObject, "content");
                // The avatar URL is the string resource base plus the relative path from the
                // response, read through the application, as the page may be closed before the reply.
                this.touxiang = dataApplication.getString(R.string.xiaohuozi_image_url) + Data.stringFromJsonObject(jsonObject, "touxiang");
                this.userid = Data.intFromJsonObject(jsonObject, "userid");
            }catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTouxiang() {
            return touxiang;
        }

        public void setTouxiang(String touxiang) {
            this.touxiang = touxiang;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }


    //RecyclerView的适配器
    private class UseEvaluateRecyclerViewAdapter extends RecyclerView.Adapter<UseEvaluateRecyclerViewAdapter.ViewHolder> {

        @Override
        public UseEvaluateRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.use_evaluate_recyclerview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UseEvaluateRecyclerViewAdapter.ViewHolder holder, int position) {
            EvaluateModel model = models.get(position);

            holder.name.setText(model.getName());
            // The stored time is divided by 1000 with integer division before formatting, so 1500
            // becomes 1. A time of 0 from a missing field is formatted as stamp 0.
            holder.time.setText(DateToos.stampToDate(model.getTime() / 1000, "yyyy-MM-dd HH:mm"));
            holder.content.setText(model.getContent());
            // Loads the avatar into the round image view from the full URL built in
            // EvaluateModel.init.
            Data.ImageWithURL(model.getTouxiang(), holder.avatar, getContext());
        }

        @Override
        public int getItemCount() {
            // Counts the shared models list, so a notify after that list changes updates the rows.
            return models.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder{
            private RoundImageView avatar; //头像
            private TextView name; //姓名
            private TextView time; //评价时间
            private TextView content; //评价内容

            public ViewHolder(View itemView) {
                super(itemView);
                this.avatar = (RoundImageView) itemView.findViewById(R.id.use_avatar);
                float avatarHeight = getResources().getDimension(R.dimen.use_avatar_image_height_02);
                this.name = (TextView) itemView.findViewById(R.id.use_name);
                this.time = (TextView) itemView.findViewById(R.id.use_time);
                this.content = (TextView) itemView.findViewById(R.id.use_content);
            }
        }

    }

}
