/*
 * Lists the merchant's bank cards fetched from the server, masks each card number, and lets the
 * user delete a card or, when opened with the isSelect extra, pick one and return it to the
 * caller. onCreateView inflates the layout and calls init, which reads the extra and wires the add
 * button and toolbar. onStart then requests "listBank" through the Data application object, and
 * its callback refills the shared bankCards list and builds or refreshes the adapter. Deleting
 * sends "delBank" and removes the row in the success callback. The adapter reads bankCards
 * directly, so that list is the single source of rows.
 */
package com.developer.tingyuxuan.Controller.Bank.BankCard;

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
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.developer.tingyuxuan.Controller.Bank.BindingBankCard.BindingBankCardActivity;
import com.developer.tingyuxuan.Model.BankCardModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.DeleteRecyclerView.BaseViewHolder;
import com.developer.tingyuxuan.View.DeleteRecyclerView.DeleteRecyclerView;
import com.developer.tingyuxuan.View.DeleteRecyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardFragment extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private Data dataApplication;
    private DeleteRecyclerView deleteRecyclerView;
    private BankCardRecyclerViewAdapter adapter;
    private ArrayList<BankCardModel> bankCards;
    /**
     * When true, tapping a row returns that card to the launching activity instead of doing
     * nothing.
     */
    private boolean isSelect = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragnemt_bank_card_layout,container,false);
        init();
        return rootView;
    }

    public void init(){
        // The application context is cast to Data, which supplies the merchant id and the HTTP
        // helpers used by every request here.
        dataApplication = (Data) getActivity().getApplicationContext();
        bankCards = new ArrayList<>();
        deleteRecyclerView = (DeleteRecyclerView) rootView.findViewById(R.id.recyclerview);
        rootView.findViewById(R.id.add_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BindingBankCardActivity.class));
            }
        });
        Intent intent = getActivity().getIntent();
        // Without the extra, isSelect keeps its default of false and the screen only manages
        // cards.
        if (intent.hasExtra("isSelect")){
            isSelect = intent.getBooleanExtra("isSelect",false);
        }
        setLayout();
        setToolbar();
    }

    /**
     * The list is fetched again on every start, so returning from BindingBankCardActivity shows
     * the current cards.
     */
    @Override
    public void onStart() {
        super.onStart();
        getBankList();
    }

    private void getBankList(){
        HashMap<String,String>params = new HashMap<>();
        params.put("merchantid",dataApplication.getMerchantId());
        dataApplication.DataHttp(params, (BaseActivity) getActivity(),"listBank");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject object) {
                try {
                    // The payload sits under the key held in dataApplication.data. Only a
                    // JSONArray payload replaces the list; any other type keeps the previous cards
                    // but still refreshes the view.
                    Object payload = object.get(dataApplication.data);
                    if (payload instanceof JSONArray){
                        bankCards.clear();
                        for (int x = 0;x < ((JSONArray)payload).length();x++){
                            // Each array entry is turned into a model by BankCardModel.init, which
                            // also receives the context.
                            BankCardModel model = new BankCardModel().init(((JSONArray)payload).getJSONObject(x),getContext());
                            bankCards.add(model);
                        }
                    }
                    setDeleteRecyclerView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first call creates the adapter and layout manager. Later calls, such as each onStart
     * reload, only notify the existing adapter. The click listener is set on every call.
     */
    private void setDeleteRecyclerView(){
        if (adapter == null){
            adapter = new BankCardRecyclerViewAdapter();
            deleteRecyclerView.setAdapter(adapter);
            deleteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else {
            adapter.notifyDataSetChanged();
        }
        deleteRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap has no effect.
                if (isSelect){
                    Intent intent = new Intent();
                    // The caller receives result code 10 with the chosen card under "model".
                    // BankCardModel must be Serializable for this extra.
                    intent.putExtra("model",bankCards.get(position));
                    getActivity().setResult(10,intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onDeleteClick(int position) {
                deleteItem(position);
            }
        });
    }

    /**
     * The bankcard number of the row identifies the card to the server. The row and list entry are
     * removed only when the success callback fires, using the position captured when delete was
     * tapped.
     */
    private void deleteItem(final int position){
        HashMap<String,String>params = new HashMap<>();
        params.put("merchantid",dataApplication.getMerchantId());
        params.put("bankcard",bankCards.get(position).getBankcard());
        dataApplication.DataHttpTo(params, (BaseActivity) getActivity(),"delBank");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject object) {
                adapter.removeItem(position);
            }
        });
    }

    /**
     * The host must be a MarioActivity, because the toolbar and its title view come from it. Back
     * finishes the screen without setting a result.
     */
    private void setToolbar(){
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("银行卡");
    }

    private void setLayout(){

    }

    /**
     * Rows come straight from the fragment's bankCards list, so any change to that list must be
     * followed by a notify call.
     */
    private class BankCardRecyclerViewAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getLayoutInflater().inflate(R.layout.bank_card_recyclerview_item,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder container = (BaseViewHolder) holder;
            BankCardModel model = bankCards.get(position);
            ImageView imageView = container.getImageForId(R.id.banground_image);
            // The card background loads from the model's path with no disk cache. The theme color
            // shows while it loads and if it fails.
            Glide.with(getContext()).load(model.getPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.color.theme_color)
                    .error(R.color.theme_color)
                    .into(imageView);
            StringBuffer numberText = new StringBuffer(model.getBankcard());
            // The text is cleared first because holders are reused. Numbers shorter than 5
            // characters stay blank.
            container.setText(R.id.number_text,"");
            if (model.getBankcard().length() < 5){
                return;
            }
            String start= "";
            // The first length minus 3 characters are replaced by length minus 5 asterisks, which
            // keeps the last three digits. Example: a 16-digit number gives 11 asterisks followed
            // by its final 3 digits, 14 characters in all.
            for (int x = 0;x < model.getBankcard().length() - 5;x++){
                start = start + "*";
            }
            numberText.replace(0,model.getBankcard().length() - 3,start);
            container.setText(R.id.number_text,numberText);
        }

        @Override
        public int getItemCount() {
            return bankCards.size();
        }

        /**
         * Only this position is notified, so the following rows shift up without a full rebind.
         */
        public void removeItem(int position){
            bankCards.remove(position);
            notifyItemRemoved(position);
        }
    }
}
