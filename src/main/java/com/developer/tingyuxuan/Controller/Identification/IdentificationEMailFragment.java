/*
 * Binds an email address to the merchant in two steps. sendCode checks that the typed address is
 * non-empty and contains '@' and posts it with action "sendEmail". If the reply's data is a JSON
 * object, it stores the address in email, starts the 60-second countdown and greys the send
 * button. done then accepts only that same address and posts it with the merchant id and the typed
 * code through DataHttpTo under the same action; on success it finishes the activity. The email
 * field links the two steps, so done stops until a send has succeeded.
 */
package com.developer.tingyuxuan.Controller.Identification;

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
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationEMailFragment extends Fragment {

    private Data dataApplication;
    private Button button;
    private View rootView;
    private EditText editText,codeEdit;
    private TimeCount time;
    /**
     * Empty until a send reply succeeds; after that it holds the address the code went to, which
     * done compares against.
     */
    private String email="";
    private Toolbar toolbar;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_identification_email_layout, container, false);
        init();
        return rootView;
    }

    public void init(){
        dataApplication = (Data) getActivity().getApplicationContext();
        button = (Button) rootView.findViewById(R.id.identification_send_button);
        editText = (EditText) rootView.findViewById(R.id.identification_emial_edit);
        codeEdit = (EditText) rootView.findViewById(R.id.identification_code_edit);
        setLayout();
        setToolbar();
    }

    private void setLayout(){
        // 60 000 ms in total with a tick every 1 000 ms; created once here and started by each
        // successful send.
        time = new TimeCount(60000,1000);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        // Starts with the enabled colour; whether the button can be clicked is left to TimeCount.
        setSendButton(true);

        rootView.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
    }


    private void done(){
        final String tempEmail = editText.getText().toString();

        // the address must be the one the code was sent to
        if(email.equals("") || !tempEmail.equals(email)){
            Toast.makeText(getContext(), "邮箱已经修改,请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("email",tempEmail);
        params.put("merchantid",dataApplication.getMerchantId());
        // The server binds the address only when this is the code it sent there.
        params.put("verif",codeEdit.getText().toString());

        // On a successful reply the host activity finishes.
        dataApplication.DataHttpTo(params, (BaseActivity) getActivity(), "sendEmail");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                getActivity().finish();
            }
        });
    }


    private void sendCode(){
        final String tempEmail = editText.getText().toString();
        if(tempEmail.equals("")){
            Toast.makeText(getContext(), "请输入邮箱", Toast.LENGTH_SHORT).show();
            return;
        }

        // The only format check is the presence of '@', so an input such as a@b passes.
        if(!tempEmail.contains("@")){
            Toast.makeText(getContext(), "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("email",tempEmail);
        dataApplication.DataHttp(params, (BaseActivity) getActivity(), "sendEmail");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                try {
                    Object object = jsonObject.get(Data.data);
                    // The address is stored and the timer started only when data is a JSON object;
                    // any other reply leaves both unchanged, so done still refuses.
                    if(object instanceof JSONObject){
                        email = tempEmail;
                        time.start();
                        setSendButton(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Only changes the background colour: selected when enabled, fenge_color when not.
     */
    private void setSendButton(boolean enable){
        int color;
        if (enable){
            color = R.color.selected;
        }else {
            color = R.color.fenge_color;
        }

        button.setBackgroundColor(getResources().getColor(color));
    }



    private void setToolbar(){
        // Requires the host to be a MarioActivity, which IdentificationEMailActivity is.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("绑定邮箱");
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Undoes what the countdown changed: the button becomes clickable again and gets the
            // enabled colour and white text.
            button.setText("重新获取");
            button.setClickable(true);
            setSendButton(true);
            button.setTextColor(getResources().getColor(R.color.white));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            button.setClickable(false);
            // Integer division drops the remainder, so 59 400 ms left shows 59.
            button.setText(millisUntilFinished /1000 +"s后重新获取");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the timer no longer touches the button once the
        // fragment is destroyed.
        if (time != null&&getActivity()!=null)
            time.cancel();
    }
}
