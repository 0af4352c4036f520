/*
 * Lists reservations for the current merchant, filtered by a state picked in a spinner, and opens
 * a message screen for a tapped row. Each start and each spinner selection calls getDatas with the
 * chosen state id. getDatas posts merchantid and state to "Coach/queryReserve" through the Data
 * application object, and its reply callback refills the shared models list before setRecyclerView
 * shows it. The spinner options come from datas, a list of StatusModel id and label pairs.
 * currentString keeps the last chosen id, so a restart reloads with the same filter.
 */
package com.developer.tingyuxuan.Controller.Use.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.Use.Message.UseMessageActivity;
import com.developer.tingyuxuan.Model.ReserveNewsModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Round.RoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveNewsFragment extends Fragment {

    /**
     * State ids sent as the "state" request parameter and used as the ids of three spinner
     * options; the fourth option uses an empty id instead.
     */
    public static String  DaiChuLi = "0";
    public static String  YiChuLi  = "1";
    public static String  WeiTongGuo = "2";

    private View rootView;
    private Toolbar toolbar;
    private Data dataApplication;
    private Spinner spinner;
    private RecyclerView recyclerView;
    /**
     * Spinner options in display order; a spinner position indexes this list directly.
     */
    private List<StatusModel> datas;
    /**
     * Id of the last selected option, starting empty so the first load asks for every state.
     */
    private String currentString = "";
    private UseNewsSpinnerAdapter spinnerAdapter;
    private UseNewsRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Rows shown by the recycler adapter, which reads this field directly; each reply clears and
     * refills it in place, so the adapter never needs a new list.
     */
    private ArrayList<ReserveNewsModel> models;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_use_news_layout,container,false);
        init();

        return rootView;
    }

    /**
     * Must run after rootView is inflated, because it looks up the spinner and recycler views
     * inside it; the application context must be a Data instance or the cast throws.
     */
    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        models = new ArrayList<>();
        spinner = rootView.findViewById(R.id.spinner);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        setLayout();
        setToolbar();
    }

    private void setLayout(){
        setSpinner();
    }

    /**
     * Runs on every start, including a return from the message screen, reloading with the
     * remembered filter.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDatas(currentString);
    }

    /**
     * state is "" for all reservations or one of the three state ids, e.g. "1" after picking the
     * third spinner option.
     */
    private void getDatas(String state){
        HashMap<String,String> data = new HashMap<>();
        data.put("merchantid",dataApplication.getMerchantId());
        data.put("state",state);
        dataApplication.DataHttp(data,(BaseActivity)getActivity(),"Coach/queryReserve");

        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject object) {
                try {
                    // If the reply lacks this key, get throws before clear runs, so the rows from
                    // the previous load stay and are shown again.
                    Object payload = object.get(Data.dataTemp);
                    models.clear();
                    // Only an object payload carrying a "list" array refills the rows; any other
                    // reply leaves the list empty, and either way it is redisplayed below.
                    if(payload instanceof JSONObject){
                        JSONArray jsonArray = ((JSONObject) payload).getJSONArray("list");
                        for (int i = 0;i < jsonArray.length();i++){
                            // An element that fails to parse ends the loop at that index, keeping
                            // only the rows added before it.
                            ReserveNewsModel model = new ReserveNewsModel().init(jsonArray.getJSONObject(i),dataApplication);
                            models.add(model);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the list is redrawn even when parsing failed.
                setRecyclerView();
            }
        });
    }

    private void setSpinner(){
        // An empty state id requests reservations of every state
        datas = new ArrayList<>();
        datas.add(new StatusModel("","全部"));
        datas.add(new StatusModel(DaiChuLi,"待处理"));
        datas.add(new StatusModel(YiChuLi,"已处理"));
        datas.add(new StatusModel(WeiTongGuo,"未通过"));

        // The adapter reads datas by position, so it is attached only after datas is filled above.
        if(spinnerAdapter == null){
            spinnerAdapter = new UseNewsSpinnerAdapter();
            spinner.setAdapter(spinnerAdapter);
        }

        // A Spinner normally reports its initial selection once laid out, so position 0 also sends
        // a request with the empty id, besides the one from onStart.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into datas, e.g. position 2 gives id "1" (YiChuLi).
                currentString = datas.get(position).getId();
                getDatas(currentString);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The first call creates the adapter and layout manager; later calls only announce a change,
     * because the adapter already reads the same models list.
     */
    private void setRecyclerView(){
        if(recyclerViewAdapter == null){
            recyclerViewAdapter = new UseNewsRecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else {
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setToolbar(){
        // The toolbar belongs to the host MarioActivity, so the cast requires that host, and its
        // back button finishes the whole activity.
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("预约情况");
    }

    /**
     * Binds each ReserveNewsModel to an avatar, a name and a sex icon, and opens
     * UseMessageActivity when the row is tapped.
     */
    private class UseNewsRecyclerViewAdapter extends RecyclerView.Adapter<UseNewsRecyclerViewAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.use_news_recyclerview_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ReserveNewsModel model = models.get(position);
            Data.ImageWithURL(model.getTouxiang(),holder.rectImageView,getContext());
            holder.title.setText(model.getUsername());
            // Sex "0" shows the boy icon; any other value, including an empty string, shows the
            // girl icon.
            if(model.getSex().equals("0")){
                holder.sex.setImageResource(R.mipmap.ic_boy);
            }else {
                holder.sex.setImageResource(R.mipmap.ic_girl);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),UseMessageActivity.class);
                    // The reservation number goes under "id" as a string, whatever its numeric
                    // type.
                    intent.putExtra("id",String.valueOf(model.getReservenumber()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder{
            private RoundRectImageView rectImageView;
            private TextView title;
            private ImageView sex;

            public ViewHolder(View itemView) {
                super(itemView);
                rectImageView = (RoundRectImageView) itemView.findViewById(R.id.use_news_avatar);
                title = (TextView) itemView.findViewById(R.id.use_news_item_title);
                sex = (ImageView) itemView.findViewById(R.id.use_news_sex);

                // getDimension returns pixels as a float and the cast truncates, e.g. 24.75
                // becomes 24; the same value is passed as both setRadius arguments.
                int radius = (int)getResources().getDimension(R.dimen.use_news_image_height_05);
                rectImageView.setRadius(radius,radius);
            }
        }
    }

    /**
     * Spinner adapter over datas that shows each option's title in a single TextView.
     */
    private class UseNewsSpinnerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the StatusModel, so the selection listener reads
            // datas by position instead of calling getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler = null;
            // Reuses a recycled view and its tagged holder when one is given, inflating a new
            // TextView only when convertView is null.
            if(convertView == null){
                viewHodler = new ViewHodler();
                viewHodler.mTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.textview_item,null);

                convertView = viewHodler.mTextView;
                convertView.setTag(viewHodler);
            }else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            viewHodler.mTextView.setText(datas.get(position).getTitle());

            return convertView;
        }

        private class ViewHodler{
            TextView mTextView;
        }
    }

    /**
     * Pairs a spinner label with the state id sent to the server.
     */
    private class StatusModel{
        private String title;
        private String id;

        public StatusModel(String id ,String title) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
