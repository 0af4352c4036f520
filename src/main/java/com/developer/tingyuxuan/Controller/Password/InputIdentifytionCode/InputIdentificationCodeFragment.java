/*
 * Handles entry of a four-character verification code. On creation it reads tel and type from the
 * launching intent, asks the server to send a code, and mirrors typing in a hidden-cursor EditText
 * into four boxes. A send reply that carries an object starts a 60-second TimeCount, which locks
 * and relabels the resend button, and shows a masked number. When four characters are present, the
 * fragment forwards tel, type and the code to ChangePasswordActivity and finishes its host, which
 * must be a MarioActivity inside the Data application.
 */
package com.developer.tingyuxuan.Controller.Password.InputIdentifytionCode;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.Password.ChangePassword.ChangePasswordActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InputIdentificationCodeFragment extends Fragment {

    private View rootView;

    private EditText editText;
    private TextView[] textViews;
    private TextView telephone;
    /**
     * This is the number of code boxes; init fills exactly four ids, so this value has to match
     * the boxes wired there.
     */
    private static int MAX = 4;

    private Toolbar toolbar;
    private String inputContent;

    private Button aginSendButton;

    /**
     * The resend countdown is created once in init, started by each successful send reply and
     * cancelled in onDestroy.
     */
    private TimeCount time;

    private Data dataApplication;

    private String type="";

    private String tel="";

    private LinearLayout waringLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_input_bank_identification_code_layout, container,false);
        init();
        return rootView;
    }

    public void init(){
        // The application object must be a Data instance, or this cast throws.
        dataApplication= (Data) getActivity().getApplicationContext();

        // This gives 60 seconds in total with a tick each second, and each tick rewrites the
        // button label.
        time=new TimeCount(60000,1000);
        textViews=new TextView[MAX];
        textViews[0]=rootView.findViewById(R.id.one_text);
        textViews[1]=rootView.findViewById(R.id.two_text);
        textViews[2]=rootView.findViewById(R.id.three_text);
        textViews[3]=rootView.findViewById(R.id.four_text);
        telephone=rootView.findViewById(R.id.telephone_text);
        editText=rootView.findViewById(R.id.input_bank_identification_code_edit);
        aginSendButton=rootView.findViewById(R.id.agin_send_button);
        waringLayout=rootView.findViewById(R.id.waring_layout);

        setLayout();
        setToolbar();
    }

    private void setLayout () {
        Intent intent = getActivity().getIntent();
        // Missing extras become empty strings, so the equals checks in getVerify and the forwarded
        // intent never meet null.
        type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
        tel=intent.getStringExtra("tel")==null ? "" : intent.getStringExtra("tel");

        for (TextView textView:textViews){
            setText(textView,false);
        }
        setEditTextListener();
        setAginSendButton();

        // The first code is requested as soon as the screen is built, without any tap.
        getVerify();

    }

    /**
     * Sends merchantid, plus tel when one was passed in, to sendVerifyByid, then sets this as the
     * Data application's success listener.
     */
    private void getVerify(){
        HashMap<String,String> map=new HashMap<>();
        map.put("merchantid",dataApplication.getMerchantId());
        if(!tel.equals("")){
            map.put("tel",tel);
        }
        dataApplication.DataHttp(map, (BaseActivity) getActivity(), "sendVerifyByid");

        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject resp) {
                try {
                    Object object=resp.get(dataApplication.data);
                    // Only an object payload starts the countdown; any other value leaves the
                    // timer stopped and the button enabled.
                    if(object instanceof JSONObject){
                        time.start();
                        setSendButton(false);

                        String tel=((JSONObject)object).getString("tel");
                        StringBuffer sb=new StringBuffer(tel);

                        // Numbers shorter than six characters skip the masking and leave the
                        // prompt unchanged, though the countdown has already started.
                        if(tel.length() < 6){
                            return;
                        }
                        String stars="";
                        // The first two and last three digits are kept. For example, 13812345678
                        // has length 11, which gives six stars that replace indices 2 to 7 and
                        // yields 13******678.
                        for(int i=0;i<tel.length()-5;i++){
                            stars +="*";
                        }
                        sb.replace(2,tel.length()-3,stars);
                        telephone.setText("短信验证码已发送至 "+sb);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAginSendButton () {
        aginSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerify();
            }
        });
        // The button starts in the selected colour; setSendButton(false) greys it while a
        // countdown runs.
        setSendButton(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the button after the fragment is gone.
        if(time != null && getActivity() != null){
            time.cancel();
        }
    }

    private void setSendButton (boolean isSend) {
        int resId = isSend == true ? R.color.selected : R.color.fenge_color;
        aginSendButton.setBackgroundColor(getResources().getColor(resId));
    }

    private void setText (TextView textView, boolean isFull) {

        // The box background must be a GradientDrawable, or the cast throws; a box with no
        // background is left untouched.
        GradientDrawable shape = (GradientDrawable) textView.getBackground();
        if(shape == null) return;
        // A filled box only changes its outline, while an empty box also gets its text colour,
        // centring, transparent fill and unselected outline reset.
        if(isFull){
            shape.setStroke(3,getResources().getColor(R.color.selected));
        }else {
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setGravity(Gravity.CENTER);
            shape.setColor(getResources().getColor(R.color.alpha_0));
            shape.setStroke(3,getResources().getColor(R.color.unselect));
        }

    }

    private void setEditTextListener () {
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Box i shows the i-th typed character with the selected outline, and boxes past
                // the end of the text are cleared, so deleting a character empties its box.
                inputContent = editText.getText().toString();
                for(int i=0;i<MAX;i++){
                    if(i < inputContent.length()){
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                        setText(textViews[i],true);
                    }else{
                        textViews[i].setText("");
                        setText(textViews[i],false);
                    }

                    // The server checks the code when the new password is sent with it.
                    if(inputContent.length() == MAX){
                        // Passes the typed code as verif along with tel and type and sets isChange
                        // to false; finishing the host means Back does not return to this screen.
                        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                        intent.putExtra("isChange",false);
                        intent.putExtra("tel",tel);
                        intent.putExtra("type",type);
                        intent.putExtra("verif",inputContent);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }
                }

            }
        });
    }

    private void setToolbar () {
        // Both casts require the host to be a MarioActivity; the back icon finishes the whole host
        // activity.
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("验证码");
    }

    /**
     * While it runs, clicks on the resend button are blocked and the button shows whole seconds
     * left, so 45500 ms remaining shows 45. onFinish restores the label, clickability and colours.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            aginSendButton.setClickable(false);
            aginSendButton.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            aginSendButton.setText("获取验证码");
            aginSendButton.setClickable(true);
            setSendButton(true);
            aginSendButton.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
