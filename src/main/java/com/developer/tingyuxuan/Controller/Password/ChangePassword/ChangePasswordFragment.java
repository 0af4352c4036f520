/*
 * Lets the user set the "提现" password (type "1") or the login password (any other type), and sends
 * it with the "findPassword" action. The launching screen passes the extras type, tel, verif and
 * isChange. isChange decides whether the old password field is shown and whether it is required.
 * For type "1", init also posts checkDepositPassword. If that reply's data object has state 0, the
 * old-password field is hidden and isChange is cleared, so done() stops asking for it. done()
 * validates the fields in order, builds the request map and registers a success callback on the
 * shared Data application object; that callback shows a toast and closes the screen.
 */
package com.developer.tingyuxuan.Controller.Password.ChangePassword;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Password.InputIdentifytionCode.InputIdentificationCodeActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.Tools.Pwd.PwdCheckUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private Data dataApplication;
    private Button doneButton;
    private EditText oldPassword,newPassword,againPassword;
    /**
     * Password kind from the intent: "1" selects the "提现" password; anything else, including an
     * empty string, is treated as the login password.
     */
    private String type="";
    private TextView forgetText;
    /**
     * True when the old password must be typed. It defaults to true when the extra is absent, and
     * the checkDepositPassword reply may clear it.
     */
    private boolean isChange=true;
    /**
     * Phone number from the launching screen; it is sent only when non-empty.
     */
    private String tel="";
    private String verif="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();

        doneButton=(Button)rootView.findViewById(R.id.done_button);
        oldPassword=(EditText)rootView.findViewById(R.id.old_password);
        newPassword=(EditText)rootView.findViewById(R.id.new_password);
        againPassword=(EditText)rootView.findViewById(R.id.again_password);
        forgetText=(TextView)rootView.findViewById(R.id.forget_password);

        Intent intent=getActivity().getIntent();
        // Missing extras become empty strings, so the equals checks later never meet null.
        type=intent.getStringExtra("type")==null?"":intent.getStringExtra("type");
        tel=intent.getStringExtra("tel")==null?"":intent.getStringExtra("tel");
        // The code typed on the code screen, which the server checks in set mode.
        verif=intent.getStringExtra("verif")==null?"":intent.getStringExtra("verif");
        isChange=intent.getBooleanExtra("isChange",true);

        // setLayout runs after isChange is read, because it hides the old-password and forgot
        // views when isChange is false.
        setLayout();
        setToolbar();

        // Only type "1" queries the server. Its reply arrives after the screen is shown, and with
        // state 0 it switches the screen to set mode.
        if(type.equals("1")){
            CheckDepositPassowrdCommon common=new CheckDepositPassowrdCommon((BaseActivity) getActivity());
            common.setAction("checkDepositPassword");
            common.appendParams("merchantid",dataApplication.getMerchantId());
            common.asynPost();
        }
    }

    private void setLayout() {
        // The button background is cast to GradientDrawable, so the layout must give it a shape
        // drawable.
        GradientDrawable drawable = (GradientDrawable) doneButton.getBackground();
        drawable.setColor(getResources().getColor(R.color.theme_color));

        setEditText(oldPassword);
        setEditText(newPassword);
        setEditText(againPassword);

        if(!isChange){
            oldPassword.setVisibility(View.GONE);
            forgetText.setVisibility(View.GONE);
        }

        // Opens the code-entry screen with the same type and finishes this one, so going back does
        // not return here.
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), InputIdentificationCodeActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
                getActivity().finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
    }

    /**
     * Checks run in this order: old password (only when isChange), empty new password, the format
     * for the type, then the repeat. For type "1" the new password must pass isInputSixNum.
     * Otherwise it must have at least 6 characters and pass isLetterDigit; for example, "abc12"
     * fails on length before isLetterDigit is reached.
     */
    private void done() {
        if(isChange&&oldPassword.getText().toString().equals("")){
            Toast.makeText(getContext(),"请输入旧密码进行验证",Toast.LENGTH_SHORT).show();
            return;
        }

        String newPwd=newPassword.getText().toString();
        String againPwd=againPassword.getText().toString();
        if(newPwd.equals("")){
            Toast.makeText(getContext(),"请输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }else if(!type.equals("1")){
            if(newPwd.length()<6){
                Toast.makeText(getContext(),getString(R.string.password_min_leungh),Toast.LENGTH_SHORT).show();
                return;
            }else if(!PwdCheckUtil.isLetterDigit(newPwd)){
                Toast.makeText(getContext(),getString(R.string.password_baohan_zimu_shuzi),Toast.LENGTH_SHORT).show();
                return;
            }
        }else if(type.equals("1")){
            if(!PwdCheckUtil.isInputSixNum(newPwd)){
                Toast.makeText(getContext(),getString(R.string.password_six_leungh),Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(againPwd.equals("")){
            Toast.makeText(getContext(),"请再次输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }else if(!againPwd.equals(newPwd)){
            Toast.makeText(getContext(),"两次输入密码不一样",Toast.LENGTH_SHORT).show();
            return;
        }

        // Empty merchant id, tel and verif values are left out of the request rather than sent as
        // blank keys.
        HashMap<String,String> map=new HashMap<>();
        if(!dataApplication.getMerchantId().equals("")){
            map.put("merchantid",dataApplication.getMerchantId());
        }
        if(!tel.equals("")){
            map.put("tel",tel);
        }
        if(!verif.equals("")){
            map.put("verif",verif);
        }

        // Type "1" renames both keys: the new password goes as depositPassword and the old one as
        // usedDepositPassword; any other type uses password and usedPassword.
        String passwordKey="password";
        String usedPasswordKey="usedPassword";
        if(type.equals("1")){
            passwordKey="depositPassword";
            usedPasswordKey="usedDepositPassword";
        }

        map.put(passwordKey,newPwd);
        // In set mode no old password is sent.
        if(isChange){
            map.put(usedPasswordKey,oldPassword.getText().toString());
        }

        // Both password kinds use the "findPassword" action through the Data application object.
        // The listener set next shows a toast and finishes the activity in OnGetUserSuccess.
        dataApplication.DataHttp(map, (BaseActivity) getActivity(),"findPassword");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                Toast.makeText(getContext(),"密码设置成功",Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    /**
     * Tints a field's background white, returning early when the field has no background.
     */
    private void setEditText(EditText editText){
        GradientDrawable drawable = (GradientDrawable) editText.getBackground();
        if(drawable==null){
            return;
        }
        drawable.setColor(getResources().getColor(R.color.white));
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
        // Builds "提现密码设置" for type "1" and "登录密码设置" otherwise.
        String title="";
        if(type.equals("1")){
            title="提现";
        }else{
            title="登录";
        }
        ((MarioActivity) getActivity()).getToolbar_textview().setText(title+"密码设置");
    }

    /**
     * Handles the checkDepositPassword reply by reading the Data.data entry. When that entry is a
     * JSON object with state 0, it hides the old-password and forgot-password views and clears
     * isChange, so done() treats the screen as set mode. Any other value leaves the screen in
     * change mode, and a JSONException is only printed.
     */
    private class CheckDepositPassowrdCommon extends HttpRequestCommon{

        public CheckDepositPassowrdCommon(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            // The base handling runs before the state is inspected.
            super.onResult(jsonObject);
            try {
                Object object=jsonObject.get(Data.data);
                if(object instanceof JSONObject) {
                    if (((JSONObject) object).getInt("state") == 0) {
                        oldPassword.setVisibility(View.GONE);
                        forgetText.setVisibility(View.GONE);
                        isChange=false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
