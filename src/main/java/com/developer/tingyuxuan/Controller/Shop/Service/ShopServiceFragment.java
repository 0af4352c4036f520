/*
 * Lets a merchant choose which services they offer from a fixed list, then sends that choice to
 * the server. init builds the list and calls getListTag, which sends a "listTag" request; each
 * returned tag whose id matches a list entry marks that entry and puts its list index into map,
 * and then the RecyclerView is set up. The adapter shows one checkbox row per entry and keeps map
 * in step, adding a row index when its box is checked and removing it when unchecked. The "完成"
 * menu item calls upload, which turns the indexes in map into a comma-separated id string, posts
 * it as "addTag" and closes the screen when the reply arrives. map is the state that the reply
 * handler, the adapter and upload share.
 */
package com.developer.tingyuxuan.Controller.Shop.Service;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServiceFragment extends Fragment{
    private View rootView;
    private Data dataApplication;

    private ArrayList<ServiceModel> strings;
    private RecyclerView recyclerView;
    private ShopServiceRecyclerviewAdapter adapter;

    private Toolbar toolbar;
    /**
     * Keys are row indexes into strings, and a key's presence means that row is checked; every
     * stored value is true.
     */
    private  Map<Integer , Boolean> map = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_service_layout, container, false);
        init();

        return rootView;
    }

    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        strings = new ArrayList<>();
        strings.add(new ServiceModel("健身" , "1"));
        strings.add(new ServiceModel("游泳", "2"));
        strings.add(new ServiceModel("瑜伽舞蹈" , "3"));
        // The id "-100" marks a heading row at index 3; the adapter gives it no checkbox, so it
        // cannot be toggled. Because of it, ids 4 to 19 sit at the list index equal to their id,
        // while ids 1 to 3 sit at indexes 0 to 2.
        strings.add(new ServiceModel("免费服务项 请选择" , "-100"));
        strings.add(new ServiceModel("私教室" , "4"));
        strings.add(new ServiceModel("单车厅" , "5"));
        strings.add(new ServiceModel("操厅" , "6"));
        strings.add(new ServiceModel("水吧" , "7"));
        strings.add(new ServiceModel("儿童游乐区" , "8"));
        strings.add(new ServiceModel("餐吧" , "9"));
        strings.add(new ServiceModel("休息区" , "10"));
        strings.add(new ServiceModel("台球" , "11"));
        strings.add(new ServiceModel("乒乓球" , "12"));
        strings.add(new ServiceModel("羽毛球" , "13"));
        strings.add(new ServiceModel("免费饮水区" , "14"));
        strings.add(new ServiceModel("提供毛巾" , "15"));
        strings.add(new ServiceModel("提供凉拖" , "16"));
        strings.add(new ServiceModel("免费营养餐" , "17"));
        strings.add(new ServiceModel("免费水果" , "18"));
        strings.add(new ServiceModel("衣柜" , "19"));

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);


        setLayout();
        setToolbar();
    }

    private void setLayout(){
        getListTag();
    }

    private void getListTag(){
        HashMap<String , String> params = new HashMap<>();
        params.put("merchantid" , dataApplication.getMerchantId());
        dataApplication.DataHttp(params , (BaseActivity) getActivity() , "listTag");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jObject) {
                try {
                    Object obj = jObject.get(dataApplication.data);
                    if (obj instanceof JSONArray){
                        // Each returned tag is compared with every list entry; a tag id that
                        // appears twice puts the same index again, so map keeps one key for it.
                        for (int i = 0 ; i < ((JSONArray) obj).length() ; i++){
                            ServiceModel serviceModel = new ServiceModel().init(((JSONArray) obj).getJSONObject(i));
                            for (ServiceModel entry : strings){
                                // For example, a returned id "5" matches 单车厅 at index 5 and puts 5
                                // into map, while id "1" matches 健身 and puts 0.
                                if (serviceModel.getId().equals(entry.getId())){
                                    entry.setSelect(true);
                                    // indexOf finds the entry itself because ServiceModel does not
                                    // override equals, so the lookup compares by identity.
                                    ShopServiceFragment.this.map.put(strings.indexOf(entry), true);
                                }
                            }
                        }
                    }
                    // The list is shown even when the payload is not an array, with no rows
                    // checked; if the data key is missing, JSONException skips this call.
                    setRecyclerView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setRecyclerView(){
        // The first call creates and attaches the adapter, and later calls only refresh the rows
        // it already shows.
        if (adapter == null){
            adapter = new ShopServiceRecyclerviewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else
            adapter.notifyDataSetChanged();
    }

    private void setToolbar(){
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("商家服务");
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("完成");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.city_done_item:
                        upload();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }


    class ServiceModel{
        private String function;
        private String id;
        private boolean isSelect = false;

        public ServiceModel() {
        }

        public ServiceModel(String function , String id){
            this.function = function;
            this.id = id;
        }

        /**
         * Fills the fields from JSON and returns this so it can be chained after the constructor;
         * isSelect changes only when the key is present, and a parse error is printed, leaving the
         * fields already set.
         */
        public ServiceModel init(JSONObject jObject){
            try {
                function = Data.stringFromJsonObject(jObject , "function");
                id  = Data.stringFromJsonObject(jObject , "id");
                if (jObject.has("isSelect")){
                    isSelect = jObject.getBoolean("isSelect");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return this;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    private class ShopServiceRecyclerviewAdapter extends RecyclerView.Adapter<ShopServiceRecyclerviewAdapter.ViewHolder>{
        private SparseBooleanArray mCheckStates = new SparseBooleanArray();
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.shop_service_recyclerview_item , parent , false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            ServiceModel serviceModel = strings.get(position);
            holder.title.setText(serviceModel.getFunction());
            // A heading row gets no checkbox, and no tap handler.
            if (serviceModel.id.equals("-100")){
                holder.box.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }else {
                holder.box.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the box fires the checked-change listener set below, so a row
                        // tap updates map in the same way as a tap on the box.
                        holder.box.setChecked(!holder.box.isChecked());
                    }
                });

                // The listener is replaced before setChecked below, so when a recycled holder's
                // box is restored, the change goes to this row's position and not to the row the
                // holder showed before.
                holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            // position is captured at bind time, so this listener always adds or
                            // removes the index of the row it was bound for.
                            map.put(position , true);
                        }else {
                            map.remove(position);
                        }
                    }
                });
                // Restoring the box from map makes the listener above put or remove the same key
                // again, so map does not change.
                if (map != null && map.containsKey(position)){
                    holder.box.setChecked(true);
                }else
                    holder.box.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder{
            private TextView title;
            private CheckBox box;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView)itemView.findViewById(R.id.item_title);
                box = (CheckBox)itemView.findViewById(R.id.item_checkbox);
            }
        }
    }

    private void upload(){
        HashMap<String , String > params = new HashMap<>();
        params.put("merchantid" , dataApplication.getMerchantId());
        String arr = "";
        List<Integer> list = new ArrayList<>();
        // The keys are copied into a list first; ids are then sent in the map's key iteration
        // order, not in the on-screen row order.
        Iterator<Integer> iterator = this.map.keySet().iterator();
        while (iterator.hasNext()){
            list.add(iterator.next());
        }
        for (Integer i : list){
            // For example, map keys {0, 5} give "1,5," with a trailing comma, and an empty map
            // sends "", which is an empty tag list.
            arr += strings.get(i).getId() + ",";
        }

        params.put("arr" , arr);

        // The save goes through the DataHttpTo and OnHttpBackTo pair, not through the DataHttp and
        // OnHttpBack pair used by getListTag.
        dataApplication.DataHttpTo(params , (BaseActivity) getActivity() , "addTag");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jObject) {
                // On a reply, the user sees a confirmation and the screen closes, returning to the
                // screen before it.
                Toast.makeText(getContext() , "修改成功" , Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }
}
