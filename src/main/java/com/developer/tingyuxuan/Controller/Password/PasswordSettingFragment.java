/*
 * Shows a menu screen with two entries that both open ChangePasswordActivity. money_password_set
 * passes type "1" and login_password_set passes type "2". No other extras are sent, so
 * ChangePasswordFragment starts with isChange true and with empty tel and verif. For type "1" a
 * later server reply may still switch it to set mode. This screen stays open underneath, so going
 * back from the password screen returns here.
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

import com.developer.tingyuxuan.Controller.Password.ChangePassword.ChangePasswordActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

public class PasswordSettingFragment extends Fragment {
        private View rootView;
        private Toolbar toolbar;
        private Data dataApplication;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_password_setting_layout, container, false);
            init();
            return rootView;
        }

        public void init() {
            dataApplication = (Data) getActivity().getApplicationContext();

            setLayout();
            setToolbar();
        }

        private void setLayout() {
            // Each entry differs only in the type string it passes on; that string picks the
            // request keys, the validation rule and the title on the next screen.
            rootView.findViewById(R.id.money_password_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePassowrd("1");
                }
            });

            rootView.findViewById(R.id.login_password_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePassowrd("2");
                }
            });
        }

    /**
     * Starts the password screen without finishing this one, passing only the type extra.
     */
    private void changePassowrd(String type){
        Intent intent=new Intent(getActivity(), ChangePasswordActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

        /**
         * Gives the host toolbar a back arrow that finishes the activity, and sets the title to
         * "密码设置".
         */
        private void setToolbar() {
            toolbar = ((MarioActivity) getActivity()).getToolbar();
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            ((MarioActivity) getActivity()).getToolbar_textview().setText("密码设置");
        }
    }
