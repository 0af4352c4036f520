/*
 * Lets the merchant view and change a unit price. On creation it styles the two layouts and
 * fetches the current price with "selectPrice", showing the "price" field. The toolbar's confirm
 * item calls upload. upload turns the typed value into a two-decimal string and posts it as
 * "modifyPrice". On success it shows a toast, closes the screen and updates the shown price.
 * Fetching uses the DataHttpTo/setOnHttpBackTo pair, while modifying uses DataHttp/setOnHttpBack.
 */
package com.developer.tingyuxuan.Controller.EditPrice;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Photo.MyImageAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPiriceFragment extends Fragment {

    private View rootView;
    private Data dataApplication;
    private LinearLayout priceLayout;
    private LinearLayout editPirceLayout;
    private TextView priceText;
    private EditText priceEdit;

    private Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_pirce_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        priceLayout = (LinearLayout) rootView.findViewById(R.id.price_layout);
        editPirceLayout = (LinearLayout) rootView.findViewById(R.id.edit_price_layout);
        priceText = (TextView) rootView.findViewById(R.id.price_text);
        priceEdit = (EditText) rootView.findViewById(R.id.price_edit);
        setLayout();
        setToolbar();
    }

    private void setLayout() {
        // getGradient returns null when a view has no background, so these lines rely on both
        // layouts having shape backgrounds.
        getGradient(priceLayout).setColor(getResources().getColor(R.color.theme_color));
        getGradient(editPirceLayout).setStroke(2, getResources().getColor(R.color.unselect));
        getGradient(editPirceLayout).setColor(getResources().getColor(R.color.alpha_0));
        // The price is fetched once each time the view is created, not after a successful change.
        getPrice();
    }

    private void getPrice() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantid", dataApplication.getMerchantId());
        dataApplication.DataHttpTo(hashMap, (BaseActivity) getActivity(), "selectPrice");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                try {
                    Object object = jsonObject.get(Data.data);
                    if (object instanceof JSONObject) {
                        // The "price" key is optional; when it is absent, the text keeps its
                        // layout value.
                        if (((JSONObject) object).has("price")) {
                            priceText.setText(((JSONObject) object).getString("price"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private GradientDrawable getGradient(View view) {
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        if (gradientDrawable == null) return null;
        return gradientDrawable;
    }

    private void upload() {
        String priceEditText = priceEdit.getText().toString();
        // Empty input shows a prompt to enter a new price and sends no request.
        if(priceEditText.equals("")){
            Toast.makeText(getContext(),"请输入新的单价", Toast.LENGTH_SHORT).show();
            return;
        }
        // Bring the price to two decimal places
        if(priceEditText.contains(".")){
            String[] parts = priceEditText.split("\\.");
            // Java's split drops trailing empty parts, so "12." yields one part and gets "00",
            // while ".5" becomes ".50".
            if(parts.length>1){
                if(parts[1].length()<2){
                    priceEditText+="0";
                }else {
                    priceEditText=parts[0]+"."+parts[1].substring(0,2);
                }
            }else {
                priceEditText+="00";
            }
        }else {
            priceEditText += ".00";
        }
        // The anonymous callback below captures this value, and Java requires captured locals to
        // be effectively final, while priceEditText was reassigned.
        String finalPrice = priceEditText;
        // Logs under MyImageAdapter's tag.
        Log.d(MyImageAdapter.TAG, "upload: "+finalPrice);


        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantid", dataApplication.getMerchantId());
        hashMap.put("price", finalPrice);
        dataApplication.DataHttp(hashMap, (BaseActivity) getActivity(), "modifyPrice");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                // On success it shows a "changed successfully" toast, finishes the activity, then
                // shows the new price and clears the input.
                Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                priceText.setText(finalPrice);
                priceEdit.setText("");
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
        ((MarioActivity) getActivity()).getToolbar_textview().setText("单价更改");

        // Reuses the city_done_xml menu and retitles its first item "确定" (confirm). Any menu item
        // click calls upload.
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("确定");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                upload();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
