/*
 * Validates a phone number and password, logs in through the Data application object, then routes
 * the merchant by review state. login checks the fields and posts them with the push registration
 * id. When the reply holds a data object it saves the login in Data and in the local account list,
 * keeps the model, and calls getCheck, which asks "checkPass" for the state and opens the
 * registration, home or review-pending screen. The toolbar of the MarioActivity host is hidden,
 * and the register and forgotten-password links open their own screens.
 */
package com.developer.tingyuxuan.Controller.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.AuditingActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.RegisterLastActivity;
import com.developer.tingyuxuan.Controller.Login.Register.RegisterActivity;
import com.developer.tingyuxuan.Controller.Password.InputTelActivity;
import com.developer.tingyuxuan.Model.LoginModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.OtherTools;
import com.developer.tingyuxuan.Tools.Sql.AccountsSql;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout telephoneLayout, passwordLayout;
    private EditText telephoneEdit, passwordEdit;
    private Button doneButton;
    private TextView registerText, forgetText;
    private Data dataApplication;
    /**
     * The account from the last successful login; getCheck reads its merchant id, so it must be
     * set before getCheck runs.
     */
    private LoginModel model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs before the view is returned because it looks up every widget inside rootView.
        rootView = inflater.inflate(R.layout.fragment_login_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        // The application context is cast to Data, which holds the shared HTTP and login helpers.
        dataApplication = (Data) getActivity().getApplicationContext();
        telephoneLayout = (LinearLayout) rootView.findViewById(R.id.telephone_layout);
        passwordLayout = (LinearLayout) rootView.findViewById(R.id.password_layout);
        telephoneEdit = (EditText) rootView.findViewById(R.id.telephone_edit);
        passwordEdit = (EditText) rootView.findViewById(R.id.password_edit);
        doneButton = (Button) rootView.findViewById(R.id.login_done_button);
        registerText = (TextView) rootView.findViewById(R.id.register_text);
        forgetText = (TextView) rootView.findViewById(R.id.forget_text);
        setLayout();
        setToolbar();
    }

    private void setLayout() {
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering closes the login activity, while the forgotten-password link below
                // leaves it on the back stack.
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                getActivity().finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), InputTelActivity.class));
            }
        });
    }

    private void login() {
        String tel = telephoneEdit.getText().toString();
        // Checks run in order and stop at the first failure: empty number, number rejected by
        // OtherTools.isMobileNo, then empty password; only then is a request sent.
        if (tel.equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_telephone), Toast.LENGTH_SHORT).show();
            return;
        } else if (!OtherTools.isMobileNo(telephoneEdit.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.telephone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = passwordEdit.getText().toString();
        if (password.equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_password), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", tel);
        map.put("password", password);
        // The push registration id is sent along with the credentials.
        String JPushid = JPushInterface.getRegistrationID(getContext());
        map.put("JPushid", JPushid);
        Log.i("极光注册ＩＤ", "login: "+JPushid);
        // The host activity must be a BaseActivity for this cast; the reply comes back through the
        // OnHttpBack listener set next.
        dataApplication.DataHttp(map, (BaseActivity) getActivity(), "login");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                try {
                    Object obj_data;
                    // Only a reply whose data field is a JSON object logs the user in; any other
                    // reply does nothing.
                    if (jsonObject.get(Data.data) instanceof JSONObject) {
                        obj_data = jsonObject.get(Data.data);
                        LoginModel loginModel = new LoginModel().init((JSONObject) obj_data);
                        // Order matters: the model is saved and kept in the field before getCheck,
                        // which reads the merchant id from it.
                        dataApplication.saveLogin(loginModel);
                        saveSqlite(loginModel);
                        setModel(loginModel);
                        getCheck();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces an earlier stored entry for the same merchant with the new login, appended at the
     * end, then writes the whole list back.
     */
    private void saveSqlite(LoginModel model) {
        AccountsSql sql = AccountsSql.getInstance(getContext());
        List<LoginModel> models = sql.readAccounts();
        int i = 0;
        while (i < models.size()) {
            if (model.getMerchantid().equals(models.get(i).getMerchantid())) {
                models.remove(i);
            }
            i++;
        }
        models.add(model);
        sql.saveAccounts(models);
    }

    public void setModel(LoginModel model) {
        this.model = model;
    }


    // 检查审核状态
    private void getCheck() {
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantid", model.getMerchantid());
        // Held in a one-element array so the anonymous listener can assign it.
        final Intent[] intent = {null};
        dataApplication.DataHttpTo(map, (BaseActivity) getActivity(), "checkPass");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                Object obj_data;
                String state;
                try {
                    if (jsonObject.get(Data.data) instanceof JSONObject) {
                        obj_data = jsonObject.get(Data.data);
                        state = Data.stringFromJsonObject((JSONObject) obj_data, "state");
                        if (state.equals("")) {
                            return;
                        }
                        // Same mapping as the splash check: "0" and "3" both open the last
                        // registration step, with "3" adding isPass false; "1" opens home and "2"
                        // the pending-review screen.
                        switch (state) {
                            case "0":
                                intent[0] = new Intent(getActivity(), RegisterLastActivity.class);
                                break;
                            case "1":
                                intent[0] = new Intent(getActivity(), HomeActivity.class);
                                break;
                            case "2":
                                intent[0] = new Intent(getActivity(), AuditingActivity.class);
                                break;
                            case "3":
                                intent[0] = new Intent(getActivity(), RegisterLastActivity.class);
                                intent[0].putExtra("isPass", false);
                                break;
                        }
                    }
                    // Any other state or reply keeps the login screen open, as an empty state does.
                    if (intent[0] == null) {
                        return;
                    }
                    startActivity(intent[0]);

                    // The login activity closes once the next screen starts, so back does not
                    // return to the form.
                    getActivity().finish();
                } catch (JSONException e) {
                    // A JSON error leaves the login screen as it is.
                    e.printStackTrace();
                }
            }
        });
    }


    private void setToolbar() {
        // The host must be a MarioActivity; its shared toolbar is hidden and its title cleared for
        // this screen.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setVisibility(View.GONE);
        ((MarioActivity) getActivity()).getToolbar_textview().setText("");
    }
}
