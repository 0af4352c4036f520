/*
 * Shows a merchant's bill history as a scrolling list. onCreateView inflates the layout and runs
 * init, which sets up the shared Data application object, an empty model list and the toolbar,
 * then posts a listMerchantBill request for the current merchant id. The request's result handler
 * refills the shared detialModels list from the response and then calls setRecyclerView. The
 * adapter reads that same list for its row count and row contents, so the list must be filled
 * before the adapter is created or told to refresh.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment.Detial;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetialFragment extends Fragment {

    /**
     * Kept so that init and its helpers can look up child views after inflation.
     */
    private View rootView;
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private MoneyDetialRecyclerViewAdapter adapter;
    /**
     * Backing list shared by the result handler, which clears and refills it, and the adapter,
     * which reads it. It is created in init before any request is sent, so the adapter always sees
     * a non-null list.
     */
    private ArrayList<MoneyDetialModel> detialModels;

    /**
     * Application context cast to the app's Data class; it supplies the merchant id sent with the
     * request.
     */
    private Data dataApplication;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_money_detial_layout,container,false);
        init();
        return rootView;
    }

    public void init(){
            // The cast relies on the app's Application class being Data. init must run while the
            // fragment is attached, since it uses getActivity.
            dataApplication = (Data) getActivity().getApplicationContext();

            detialModels = new ArrayList<MoneyDetialModel>();

            recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);

            // setLayout starts the network load, so the list appears only once the asynchronous
            // result arrives.
            setLayout();

            setToolbar();
    }



    private void setLayout(){

            listMerchantBill();
    }

    private void listMerchantBill(){
           // The request is bound to the host activity, which must be a BaseActivity for this cast
           // to succeed.
           ListMerchatBillCommon common = new ListMerchatBillCommon((BaseActivity) getActivity());
           common.setAction("listMerchantBill");
           common.appendParams("merchantid",dataApplication.getMerchantId());
           // The call is asynchronous: the response arrives later in
           // ListMerchatBillCommon.onResult.
           common.asynPost();
    }

    /**
     * Result handler for the bill list request; it fills the outer fragment's detialModels and
     * refreshes the list.
     */
    private class ListMerchatBillCommon extends HttpRequestCommon{

        public ListMerchatBillCommon(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void onResult(JSONObject result) {
            // The base handler runs first, before the response is parsed here.
            super.onResult(result);
            try {
                // Only a success code updates the list; any other code leaves the current rows
                // unchanged.
                if(result.getInt(Data.code)==Data.requestSuccess){
                    // Clearing first makes each successful response replace the rows instead of
                    // appending to them, so repeating the request doesn't duplicate bills.
                    detialModels.clear();
                    Object obj = result.get(Data.dataTemp);
                    // The data entry is expected to be an object that holds a list array; any
                    // other type is skipped.
                    if(obj instanceof JSONObject){
                        // getJSONArray throws JSONException when the list key is missing, and the
                        // catch below only logs it.
                        JSONArray array = ((JSONObject)obj).getJSONArray("list");
                        for(int i = 0;i<array.length();i++){
                            // Each array element becomes one model. init returns the model itself,
                            // so it can be built and filled in one expression.
                            MoneyDetialModel model = new MoneyDetialModel().init(array.getJSONObject(i));

                            detialModels.add(model);
                        }

                        // Called after the loop, so the adapter is created or notified once per
                        // response, with the complete list.
                        setRecyclerView();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRecyclerView(){
            // The first response creates the adapter and layout manager. Later responses only
            // notify, because the adapter already reads detialModels by reference.
            if(adapter == null){
                adapter = new MoneyDetialRecyclerViewAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }else {
                adapter.notifyDataSetChanged();
            }
    }

    private void setToolbar(){
            // The toolbar belongs to the host activity, so the host must be a MarioActivity; the
            // back icon finishes that activity.
            toolbar = ((MarioActivity)getActivity()).getToolbar();
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            ((MarioActivity)getActivity()).getToolbar_textview().setText("资金明细");

    }


    /**
     * One bill row parsed from the response; its fields keep the names of the JSON keys they are
     * read from.
     */
    class MoneyDetialModel{

        /**
         * Stays 0.0 when the object has no money key.
         */
        private double money;
        /**
         * Initialised to an empty string; the adapter calls equals on this field to pick the
         * amount colour.
         */
        private String bill_state = "";
        private String merchantid;
        private String opposite;
        private String create_time;


        private String order_number;

        /**
         * Reads each text field through Data.stringFromJsonObject and returns this, so the call
         * can be chained. Any exception is only logged, so a failure partway leaves the fields
         * read before it set and the rest at their defaults.
         */
        public MoneyDetialModel init(JSONObject jsonObject){
                try {
                        if(jsonObject.has("money"))
                        money = jsonObject.getDouble("money");
                        bill_state = Data.stringFromJsonObject(jsonObject,"bill_state");
                        opposite = Data.stringFromJsonObject(jsonObject,"opposite");
                        merchantid = Data.stringFromJsonObject(jsonObject,"merchantid");
                        create_time = Data.stringFromJsonObject(jsonObject,"create_time");
                        order_number = Data.stringFromJsonObject(jsonObject,"order_number");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return this;
        }



        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getMerchantid() {
            return merchantid;
        }

        public void setMerchantid(String merchantid) {
            this.merchantid = merchantid;
        }

        public String getOpposite() {
            return opposite;
        }

        public void setOpposite(String opposite) {
            this.opposite = opposite;
        }

        public String getBill_state() {
            return bill_state;
        }

        public void setBill_state(String bill_state) {
            this.bill_state = bill_state;
        }
    }

    private class MoneyDetialRecyclerViewAdapter extends RecyclerView.Adapter<MoneyDetialRecyclerViewAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, because RecyclerView attaches item
            // views itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.money_detial_recyclerview_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MoneyDetialModel model = detialModels.get(position);

            // Every row uses the same app icon as its avatar.
            holder.avatar.setImageResource(R.mipmap.ic_appicon);
            holder.name.setText(model.getOpposite());
            holder.time.setText(model.getCreate_time());

            double money = model.getMoney();
            // String.valueOf prints the raw double, so 12.5 shows as 12.5 and 100 shows as 100.0.
            holder.money.setText(String.valueOf(money));

            holder.orderNumber.setText("订单号"+model.getOrder_number());

            int color = R.color.red;
            // A bill_state of "0" shows the amount in red; any other value, including an empty
            // one, uses the theme colour.
            if(model.bill_state.equals("0")){
                color = R.color.red;
            }else {
                color = R.color.theme_color;
            }
            // getResources().getColor resolves the resource id chosen above to the actual colour
            // value.
            holder.money.setTextColor(getResources().getColor(color));

        }

        @Override
        public int getItemCount() {
            // The row count follows detialModels directly, which is why the fragment clears and
            // refills that list before notifying.
            return detialModels.size();
        }

        /**
         * Caches the five row views once per inflated item, so binding doesn't repeat
         * findViewById.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{

            private ImageView avatar;
            private TextView name;
            private TextView time;
            private TextView orderNumber;
            private TextView money;

            public ViewHolder(View itemView) {
                super(itemView);

                money = (TextView)itemView.findViewById(R.id.item_money);
                avatar = (ImageView)itemView.findViewById(R.id.item_avatar);
                name = (TextView)itemView.findViewById(R.id.item_name);
                time = (TextView)itemView.findViewById(R.id.item_time);
                orderNumber = (TextView)itemView.findViewById(R.id.item_order_number);


            }
        }
    }
}
