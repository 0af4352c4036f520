/*
 * Collects a phone number for the password flow. Once the number is non-empty and passes
 * OtherTools.isMobileNo, it opens InputIdentificationCodeActivity with type "2" and the number as
 * tel, then closes itself. onCreateView inflates the layout and calls init. init finds the phone
 * field, wires the done button, and gives the host MarioActivity's toolbar a back arrow and the
 * title "输入手机号".
 */
package com.developer.tingyuxuan.Controller.Password;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Password.InputIdentifytionCode.InputIdentificationCodeActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.OtherTools;

public class InputTelFragment extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private Data dataApplication;
    private EditText telEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_input_tel_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();



        telEdit = (EditText) rootView.findViewById(R.id.telephone_edit);

        setLayout();
        setToolbar();
    }

    private void setLayout() {
        // The done button is looked up only to attach the listener, so no field keeps it.
        rootView.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
    }

    /**
     * Empty input gets its own message and is checked before the format check, so isMobileNo never
     * sees an empty string.
     */
    private void done() {
        if(telEdit.getText().toString().equals("")){
            Toast.makeText(getContext(),getString(R.string.input_telephone),Toast.LENGTH_SHORT).show();
            return;
        }else if(!OtherTools.isMobileNo(telEdit.getText().toString())){
            Toast.makeText(getContext(),getString(R.string.telephone_error),Toast.LENGTH_SHORT).show();
            return;
        }

        // Type "2" is fixed here, the same value PasswordSettingFragment uses for the login
        // password. The number typed is passed on as tel.
        Intent intent=new Intent(getActivity(), InputIdentificationCodeActivity.class);
        intent.putExtra("type","2");
        intent.putExtra("tel",telEdit.getText().toString());
        startActivity(intent);
        // Finishing means that going back from the code screen skips this one.
        getActivity().finish();
    }

    private void setToolbar() {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("输入手机号");
    }

}
