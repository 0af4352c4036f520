/*
 * Shows the merchant's current balance and opens a withdrawal screen or a detail screen from it.
 * On every onStart it posts a "findBalance" request carrying the merchant id from the application
 * object. The nested request class reads the balance from the response's data object and passes it
 * to setMoney, which stores it and displays it. The stored amount then decides what a tap on the
 * withdrawal area does. init must run after rootView is inflated, because every view lookup goes
 * through it.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.MoneyManagment.Detial.MoneyDetialActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.TiXian.TiXianActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class JingZhiMoneyFragment extends Fragment {

    private View rootView;
    private LinearLayout tixianLayout;
    private TextView moneyText;
    private Toolbar toolbar;
    private Data dataApplication;
    private TextView moneyMessage;

    /**
     * Stays 0 until a balance response arrives, so a tap before the request finishes is treated as
     * a zero balance.
     */
    private double money = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_jingzhi_money_layout,container,false);
        init();
        return rootView;
    }



    /**
     * Called from onCreateView right after inflation, so rootView is non-null here; calling it
     * earlier would throw.
     */
    public void init(){
        dataApplication = (Data) getActivity().getApplicationContext();
        moneyMessage = (TextView) rootView.findViewById(R.id.money_message);
        tixianLayout = (LinearLayout) rootView.findViewById(R.id.tixian_layout);
        moneyText = (TextView) rootView.findViewById(R.id.money_textview);
        setLayout();



    }

    private void setLayout(){


        tixianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact zero blocks withdrawal; in that case a short toast is shown and no
                // activity starts.
                if (money == 0){
                    Toast.makeText(getContext(),"余额为0不能提现",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(getActivity(), TiXianActivity.class);
                    // The amount is passed as a double under the key "money", and the withdrawal
                    // screen must read it under that key.
                    intent.putExtra("money",money);
                    startActivity(intent);
                }

            }
        });

        rootView.findViewById(R.id.money_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MoneyDetialActivity.class);
                startActivity(intent);

            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();

        // Requesting in onStart refreshes the balance every time the fragment becomes visible
        // again, for example on returning from the withdrawal screen.
        getBalance();
    }

    private void getBalance(){
        GetBalanceCommon common = new GetBalanceCommon((BaseActivity) getActivity());
        common.setAction("findBalance");
        // dataApplication is set in init during onCreateView, which runs before onStart, so it is
        // non-null here.
        common.appendParams("merchantid",dataApplication.getMerchantId());
        common.asynPost();
    }




    public void setMoney(double money) {
        this.money = money;
        moneyText.setText(String.valueOf(money));
    }
    private class GetBalanceCommon extends HttpRequestCommon{

        public GetBalanceCommon(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            try {
                // Any other code is ignored, so the balance shown stays unchanged.
                if (jsonObject.getInt(Data.code) == Data.requestSuccess){
                    Object o = jsonObject.get(Data.data);
                    // If data is not an object or has no "money" key, the previous balance is
                    // kept.
                    if(o instanceof JSONObject){
                        if (((JSONObject) o).has("money")){
                            setMoney(((JSONObject) o).getDouble("money"));

                        }
                    }

                }

            } catch (JSONException e) {
                // Parse errors are only printed; the shown balance stays as it was.
                e.printStackTrace();
            }
        }
    }
}
