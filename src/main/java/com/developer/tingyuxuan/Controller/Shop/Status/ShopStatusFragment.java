/*
 * Shows the merchant's four operating states as a list, marks the current one with a check icon,
 * and lets the user pick another. onCreateView inflates the layout and runs init, which gets the
 * shared Data application object, builds the fixed state list, asks the server for the current
 * state with "listState", and sets up the toolbar. The list is only attached once the reply names
 * a state whose id matches one of the rows. Tapping a row sends "changeMerchantState", and only
 * the success callback moves selectPoistion and redraws. selectPoistion is shared between the
 * fragment's reply handler and the adapter's binding.
 */
package com.developer.tingyuxuan.Controller.Shop.Status;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopStatusFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private Data dataApplication;

    private ArrayList<StatusModel> datas;
    private ShopStatusRecyclerViewAdapter adapter;

    /**
     * Index into datas of the row drawn with the check icon; it stays 0 until the server reply or
     * a successful change sets it.
     */
    private int selectPoistion = 0;

    private Toolbar toolbar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_shop_status_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        // The cast requires the app's Application class to be Data; otherwise it throws
        // ClassCastException.
        dataApplication = (Data) getActivity().getApplicationContext();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        // setLayout builds the rows and starts the request, but the adapter is attached later,
        // from the reply callback.
        setLayout();

        setToolbar();
    }

    private void setLayout() {
        datas = new ArrayList<>();
        // The ids are compared with the server's business_state string, so list order gives the
        // index; for example, business_state "2" selects index 2, the "装修中" row.
        datas.add(new StatusModel().init("0", "休息"));
        datas.add(new StatusModel().init("1", "营业中"));
        datas.add(new StatusModel().init("2", "装修中"));
        datas.add(new StatusModel().init("3", "停业"));

        getStatus();


    }

    private void getStatus() {
        HashMap<String, String> maps = new HashMap<>();
        // DataHttpTo is paired with setOnHttpBackTo, while the state change below uses the
        // separate DataHttp and setOnHttpBack pair.
        maps.put("merchantid", dataApplication.getMerchantId());
        dataApplication.DataHttpTo(maps, (BaseActivity) getActivity(), "listState");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject result) {
                try {
                    // Only a JSONObject under Data.data is handled; any other value type leaves
                    // the list unattached.
                    Object object = result.get(Data.data);
                    if (object instanceof JSONObject) {
                        String business_state = ((JSONObject) object).getString("business_state");
                        // No break is needed because the ids are distinct, so at most one row
                        // matches. If business_state is none of "0" to "3", setRecyclerView is
                        // never called and no list appears.
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getId().equals(business_state)){
                                selectPoistion = i;
                                setRecyclerView();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing business_state or a bad payload is only logged, and the screen
                    // stays without a list.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setRecyclerView() {
        // The first call creates the adapter and layout manager. Later calls only redraw, so rows
        // rebind against the current selectPoistion.
        if (adapter == null) {
            adapter = new ShopStatusRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setToolbar() {
        // The hosting activity must be a MarioActivity to supply the toolbar. The back icon simply
        // finishes it.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("运营状态");
    }

    /**
     * Pairs the id sent to and from the server with the label shown in the row.
     */
    class StatusModel {
        private String id;
        private String value;

        /**
         * Returns this so the constructor call and setup fit in one expression.
         */
        public StatusModel init(String id, String value) {
            this.id = id;
            this.value = value;
            return this;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    /**
     * Reads datas and selectPoistion straight from the enclosing fragment, so a change to either
     * shows up on the next redraw.
     */
    private class ShopStatusRecyclerViewAdapter extends RecyclerView.Adapter<ShopStatusRecyclerViewAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_status_recyclerview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Positions are 0 to 3, because datas is filled once in setLayout and never resized.
            StatusModel model = datas.get(position);
            holder.textView.setText(model.getValue());
            // Each bind sets the icon for both cases, so a recycled view never keeps a check mark
            // from another row.
            if (selectPoistion == position) {
                holder.imageView.setImageResource(R.mipmap.ic_status_duihao);
            } else {
                holder.imageView.setImageResource(R.color.alpha_0);
            }
            // The click keeps the position from bind time, which stays correct because the rows
            // never move.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckStatus(position);
                }
            });
        }

        /**
         * The selection is not changed optimistically. selectPoistion moves only when
         * OnGetUserSuccess is invoked, so if that callback never comes, the old check stays.
         */
        private void setCheckStatus(final int position) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("merchantid", dataApplication.getMerchantId());
            maps.put("state", datas.get(position).getId());
            dataApplication.DataHttp(maps, (BaseActivity) getActivity(), "changeMerchantState");
            // The listener is registered after DataHttp is called and captures the tapped position
            // for the success handler.
            dataApplication.setOnHttpBack(new Data.OnHttpBack() {
                @Override
                public void OnGetUserSuccess(JSONObject result) {
                    selectPoistion = position;
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always 4, the fixed number of states.
            return datas.size();
        }

        /**
         * Looks up the icon and label views once per holder, so binding doesn't search the layout
         * again.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_image);
                textView = (TextView) itemView.findViewById(R.id.item_text);
            }
        }
    }
}
