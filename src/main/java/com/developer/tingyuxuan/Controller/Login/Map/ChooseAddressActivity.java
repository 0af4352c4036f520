/*
 * Form screen where the user types a shop address, latitude and longitude by hand. Tapping done
 * checks the fields, packs the address and a LatLng into an Intent and returns them to the caller.
 * The back arrow finishes without setting a result, so the caller gets the platform default result
 * code and no data.
 */
package com.developer.tingyuxuan.Controller.Login.Map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.developer.tingyuxuan.Controller.Login.Register.Last.RegisterLastFragment;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;

/**
 * 店铺地址与经纬度手动填写,以结果码200返回 location(LatLng) 和 address
 */
public class ChooseAddressActivity extends BaseActivity {
    /**
     * Views are looked up once in onCreate and read only when done runs.
     */
    private EditText addressEdit, latitudeEdit, longitudeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_layout);
        addressEdit = (EditText) findViewById(R.id.choose_address_address);
        latitudeEdit = (EditText) findViewById(R.id.choose_address_latitude);
        longitudeEdit = (EditText) findViewById(R.id.choose_address_longitude);
        Toolbar toolbar = (Toolbar) findViewById(R.id.choose_address_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.choose_address_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Validates in order (address, then both coordinates), shows one toast and stops at the first
     * failure, and only on success sets the result and closes.
     */
    private void done() {
        String address = addressEdit.getText().toString();
        // Only an exactly empty string is rejected, so an address of only spaces passes.
        if (address.equals("")) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng location;
        try {
            // 空的或不是数字的经纬度都不接受
            location = new LatLng(Double.parseDouble(latitudeEdit.getText().toString()), Double.parseDouble(longitudeEdit.getText().toString()));
        } catch (NumberFormatException e) {
            // The same toast is shown whichever of the two coordinates failed to parse.
            Toast.makeText(this, "请输入经纬度", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The caller reads the values back under the keys "location" and "address".
        intent.putExtra("location", location);
        intent.putExtra("address", address);
        // The result code is RegisterLastFragment.SELECT_ADDRESS, which the caller's result
        // handler must match.
        setResult(RegisterLastFragment.SELECT_ADDRESS, intent);
        finish();
    }
}
