/*
 * Phone-number sign-up form. sendCode checks the number, posts a "verify" request through the
 * application-wide Data object, and on success starts a 60-second countdown on the send button and
 * records the number the code went to. register checks that the number still matches that recorded
 * one, validates the code and both password fields on the device, and posts "register". A
 * JSONObject data payload is then stored as a RegisterModel and the screen switches to
 * LoginActivity. Each request registers its success callback on Data right after the request call.
 */
package com.developer.tingyuxuan.Controller.Login.Register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.Model.RegisterModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.OtherTools;
import com.developer.tingyuxuan.Tools.Pwd.PwdCheckUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {
    private View rootView;//节点
    private Toolbar toolbar;//设置Toolbar
    private LinearLayout telephoneLayout;
    private LinearLayout codeLayout;
    private LinearLayout passwordLayout;
    private EditText telephoneEdit;
    private EditText codeEdit;
    private EditText password;
    private EditText againPassword;
    private Button sendButton;
    private Button doneButton;
    /**
     * Countdown that keeps the send button disabled after a code is sent. onStop cancels it.
     */
    private TimeCount time;
    private TextView loginText;
    /**
     * Value read from the "verif" key of the verify response. register sends the code the user
     * typed, not this field.
     */
    private String verify = "";
    /**
     * Number used by the last successful code request. It stays empty until then, so register
     * rejects any typed number before a code has been sent.
     */
    private String telephoneString = "";
    private Data dataApplication;
    private RegisterModel model;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        telephoneLayout = rootView.findViewById(R.id.telephone_layout);
        codeLayout = rootView.findViewById(R.id.code_layout);
        passwordLayout = rootView.findViewById(R.id.password_layout);
        sendButton = rootView.findViewById(R.id.login_send_button);
        doneButton = rootView.findViewById(R.id.login_done_button);
        loginText = rootView.findViewById(R.id.register_text);
        telephoneEdit = rootView.findViewById(R.id.telephone_edit);
        codeEdit = rootView.findViewById(R.id.code_edit);
        password = rootView.findViewById(R.id.password_edit);
        againPassword = rootView.findViewById(R.id.again_password_edit);
        setLayout();
        setToolbar();
    }

    private void setLayout() {
        // Runs for 60000 ms in 1000 ms ticks, so the button label counts down by whole seconds.
        time = new TimeCount(60000, 1000);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        // Shows the send button in its enabled color at start.
        setSendButton(true);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing this activity removes the form, so going back from login does not
                // return to it.
                getActivity().finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setTelephoneString(String telephoneString) {
        this.telephoneString = telephoneString;
    }

    private void sendCode() {
        // The empty check comes first, so a blank field gets its own message instead of the format
        // error.
        if (telephoneEdit.getText().toString().equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_telephone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!OtherTools.isMobileNo(telephoneEdit.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.telephone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", telephoneEdit.getText().toString());

        dataApplication.DataHttpTo(params, (BaseActivity) getActivity(), "verify");
        // Success callback for the "verify" request. Nothing here runs when the request fails, so
        // the button stays enabled and the recorded number is unchanged.
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject returnJson) {
                try {
                    // The countdown starts only after a success response, not on tap.
                    time.start();
                    setSendButton(false);
                    JSONObject json = returnJson.getJSONObject(Data.data);
                    setVerify(Data.jsonHasKey(json, "verif"));
                    // The number is read from the edit box when the response arrives, so an edit
                    // made during the request is what gets recorded.
                    setTelephoneString(telephoneEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Checks run in order, and the first failure shows its message and returns without sending
     * anything.
     */
    private void register() {
        String telephone = telephoneEdit.getText().toString();
        if (telephone.equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_telephone), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: the code went to number A, then the user typed B. B is not equal to A, so the
        // form asks for the number change to be handled before it will register.
        if (!telephoneString.equals(telephone)) {
            Toast.makeText(getContext(), getString(R.string.telephone_change), Toast.LENGTH_SHORT).show();
            return;
        }
        String code = codeEdit.getText().toString();
        if (code.equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_identification_code), Toast.LENGTH_SHORT).show();
            return;
        }
        String passwordString = password.getText().toString();
        if (passwordString.equals("")) {
            Toast.makeText(getContext(), getString(R.string.input_password), Toast.LENGTH_SHORT).show();
            return;
        }
        // Passwords shorter than 6 characters are rejected, so "ab12c" (5) fails and "ab12cd"
        // passes this check.
        if (passwordString.length() < 6) {
            Toast.makeText(getContext(), getString(R.string.password_min_leungh), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PwdCheckUtil.isLetterDigit(passwordString)) {
            Toast.makeText(getContext(), getString(R.string.password_baohan_zimu_shuzi), Toast.LENGTH_SHORT).show();
            return;
        }
        String passwordAgain = againPassword.getText().toString();
        if (passwordAgain.equals("")) {
            Toast.makeText(getContext(), getString(R.string.again_input_password), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both fields are already known to be non-empty here, so this only catches a mismatch.
        if (!passwordAgain.equals(passwordString)) {
            Toast.makeText(getContext(), getString(R.string.password_error), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("tel", telephone);
        params.put("verif",code);
        params.put("password", passwordString);
        params.put("affirmPassword", passwordAgain);
        dataApplication.DataHttp(params,(BaseActivity) getActivity(),"register");
        // Uses the DataHttp/OnHttpBack pair, while sendCode uses DataHttpTo/OnHttpBackTo.
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject returnJson) {
                try {
                    Object object = returnJson.get(Data.data);
                    // The instanceof test is already false for null. Any data value that is not a
                    // JSONObject leaves the user on the form with no message.
                    if(object != null && object instanceof JSONObject){
                        RegisterModel model = new RegisterModel().init((JSONObject) object);
                        setModel(model);
                        Toast.makeText(getContext(),"注册成功,请登录",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setModel(RegisterModel model) {
        this.model = model;
    }

    /**
     * Changes only the background color. Clickability is handled by TimeCount and onStop.
     */
    private void setSendButton(boolean enable) {
        int color;
        if (enable) {
            color = R.color.selected;
        } else {
            color = R.color.fenge_color;
        }
        sendButton.setBackgroundColor(getResources().getColor(color));
    }

    private void setToolbar() {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        // The shared toolbar is hidden and its title cleared, because this form does not use the
        // toolbar.
        toolbar.setVisibility(View.GONE);
        ((MarioActivity) getActivity()).getToolbar_textview().setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // getResources below needs the fragment attached to an activity. The countdown is
        // cancelled rather than paused, so on return the button is enabled and not counting.
        if (time != null && getActivity() != null) {
            time.cancel();
            sendButton.setText("获取验证码");
            sendButton.setClickable(true);
            setSendButton(true);
            sendButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores the same ready state that onStop sets: original label, clickable, enabled
         * color, white text.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            sendButton.setText("获取验证码");
            sendButton.setClickable(true);
            setSendButton(true);
            sendButton.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is set again on each tick. The label uses integer division, so 45999 ms
            // left shows as "45s后重新获取".
            sendButton.setClickable(false);
            sendButton.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
