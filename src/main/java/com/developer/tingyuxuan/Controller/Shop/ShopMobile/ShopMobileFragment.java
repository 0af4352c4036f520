/*
 * Shows and edits the shop's service phone number. On view creation the fragment first sets up the
 * host toolbar. It then fetches the stored number with the findServiceTel action; a non-empty
 * number is shown, and the toolbar action is relabelled from add to edit. Tapping that action
 * opens a dialog, and a non-empty entry is stored in the mobile field, shown, and sent with
 * addServiceTel. The success callback of that request closes the activity. The toolbar must exist
 * before any number is shown, because setMobile writes its menu title.
 */
package com.developer.tingyuxuan.Controller.Shop.ShopMobile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.ShopMobile.AlertMobileView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMobileFragment extends Fragment {
    private View rootView;
    private Data dataApplication;
    private TextView textView;
    private Toolbar toolbar;
    /**
     * Holds the last number set; stays empty until the server returns one or the user enters one.
     */
    private String mobile = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_mobile_layout, container, false);

        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        textView = (TextView) rootView.findViewById(R.id.mobile_text);
        // Toolbar setup comes before the fetch because the fetch's callback calls setMobile, which
        // changes the toolbar menu title; in the other order toolbar would still be null there.
        setToolbar();
        setLayout();
    }

    private void setLayout() {
        getData();
    }

    private void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The shop is identified by getMerchantId; upload sends the same key.
        hashMap.put("merchantid", dataApplication.getMerchantId());
        // The reply is handled by the listener registered in the next statement, through the
        // application-wide Data object.
        dataApplication.DataHttpTo(hashMap, (BaseActivity) getActivity(), "findServiceTel");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                try {
                    // Only an object payload is read, and any other shape leaves the initial
                    // label. A missing ServiceTel throws a JSONException, which is only printed.
                    Object object = jsonObject.get(Data.data);
                    if (object instanceof JSONObject) {
                        String serviceTel = ((JSONObject) object).getString("ServiceTel");
                        if (serviceTel.equals(""))
                            return;

                        setMobile(serviceTel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the dialog only with non-empty input, so setMobile updates the label before the
     * number is sent.
     */
    private void setAndUploadMobile(String mobile) {
        setMobile(mobile);
        upload(this.mobile);
    }

    private void setMobile(String mobile) {
        this.mobile = mobile;

        // An empty number is stored but not shown, so the text view and the add label stay as they
        // were.
        if (this.mobile.equals(""))
            return;

        textView.setText("电话   " + this.mobile);
        // Item 0 is the action item inflated in setToolbar; once a number exists its title changes
        // from the add label to the edit label.
        toolbar.getMenu().getItem(0).setTitle("修改");
    }

    private void inputMobile() {
        AlertMobileView mobileView = new AlertMobileView(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(mobileView);

        // The dialog is created before the listener is set so the click handler can dismiss it
        // after a valid entry.
        AlertDialog dialog = builder.create();

        mobileView.getDoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileView.getEditText().getText().toString();

                // Empty input shows a prompt toast and keeps the dialog open.
                if (mobile.equals("")) {
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                setAndUploadMobile(mobile);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void upload(String serviceTel) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantid", dataApplication.getMerchantId());
        hashMap.put("serviceTel", serviceTel);

        // On success a toast is shown and the activity closes, so this screen is not redrawn with
        // the new number.
        dataApplication.DataHttp(hashMap, (BaseActivity) getActivity(), "addServiceTel");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                Toast.makeText(getContext(), "成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    private void setToolbar() {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ((MarioActivity) getActivity()).getToolbar_textview().setText("店铺电话");

        // Only the title is set here, starting as the add label until setMobile relabels it.
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("添加");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the done item opens the input dialog; other items are left unhandled by
                // returning false.
                if (item.getItemId() == R.id.city_done_item) {
                    inputMobile();
                    return true;
                } else
                    return false;
            }
        });
    }
}
