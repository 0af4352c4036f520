/*
 * Collects a six-digit deposit password and, when the screen was opened with bank-card data,
 * submits that card. Typing goes into a single EditText with a hidden cursor, and six boxes show
 * an asterisk for each character entered. Once six characters are in, checkPassword posts them
 * with the merchant id under "checkDepositPassword". CheckPasswordCommon.onResult then reads the
 * reply's state. State 0 prompts the user to set a password first. Any other state calls upload,
 * which sends the "map" extra from the intent as "addBank", but only when that extra was present.
 */
package com.developer.tingyuxuan.Controller.Bank.BindingBankCard.Password;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Password.ChangePassword.ChangePasswordActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.View.UpdateVersion.AlertUpdateView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InputBankCardPasswordFragment extends Fragment {

    private Toolbar toolbar;
    private TextView[] textViews;
    /**
     * Sets the size of textViews, the bound of the masking loop and the length at which the check
     * starts, so all three must stay in step.
     */
    private static int MAX = 6;
    private String inputContent;
    private EditText editText;
    private View rootView;
    /**
     * Holds the bank-card fields from the intent's "map" extra and stays null when there is none;
     * a nonzero check result then does nothing.
     */
    private HashMap<String, String> tempHashMap = null;
    private Data dataApplication;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; init reads rootView, so it has to run after this
        // assignment.
        rootView = inflater.inflate(R.layout.fragment_input_bank_password_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        // The cast needs the app's Application class to be Data, or it throws ClassCastException.
        dataApplication = (Data) getActivity().getApplicationContext();
        textViews = new TextView[MAX];
        // Indices 0 to 5 run left to right, so box i shows the mask for character i in
        // afterTextChanged.
        textViews[0] = (TextView) rootView.findViewById(R.id.one_text);
        textViews[1] = (TextView) rootView.findViewById(R.id.two_text);
        textViews[2] = (TextView) rootView.findViewById(R.id.three_text);
        textViews[3] = (TextView) rootView.findViewById(R.id.four_text);
        textViews[4] = (TextView) rootView.findViewById(R.id.five_text);
        textViews[5] = (TextView) rootView.findViewById(R.id.six_text);
        editText = (EditText) rootView.findViewById(R.id.input_bank_card_password_edit);
        Intent intent = getActivity().getIntent();
        if(intent.hasExtra("map")){
            // Unchecked cast: the extra has to be a HashMap<String, String>, since upload passes
            // it on as request parameters.
            tempHashMap = (HashMap<String, String>) intent.getSerializableExtra("map");
        }
        setLayout();
        setToolbar();
    }

    private void setLayout() {
        for (TextView textView : textViews) {
            setText(textView);
        }
        setEditTextListener();
    }

    private void setText(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);
        // Assumes each box has a shape background; a null background skips the fill and border,
        // while a background of another type would throw on the cast.
        GradientDrawable textViewGradientDrawable = (GradientDrawable) textView.getBackground();
        if (textViewGradientDrawable == null) return;
        textViewGradientDrawable.setColor(getResources().getColor(R.color.alpha_0));
        // Stroke width is in pixels, so the border is 3px thick.
        textViewGradientDrawable.setStroke(3, getResources().getColor(R.color.theme_color));
    }


    private void setEditTextListener() {
        // Hiding the cursor leaves the EditText as the input source only, while the boxes do the
        // visible display.
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole text on every change, so deleting also clears the boxes beyond
                // the new length. For example, going from 4 to 3 characters blanks box 3.
                inputContent = editText.getText().toString();
                // Mask each entered digit in its box
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()) {
                        textViews[i].setText("*");
                    } else {
                        textViews[i].setText("");
                    }
                }
                // The check runs on every change that leaves at least MAX characters and sends the
                // full text. For example, typing the sixth digit sends all six.
                if (inputContent.length() >= MAX) {
                    checkPassword(inputContent);
                }
            }
        });
    }

    private void checkPassword(String inputContent) {
        // The cast requires the hosting activity to be a BaseActivity.
        CheckPasswordCommon checkPasswordCommon = new CheckPasswordCommon((BaseActivity) getActivity());
        checkPasswordCommon.setAction("checkDepositPassword");
        checkPasswordCommon.appendParams("merchantid", dataApplication.getMerchantId());
        checkPasswordCommon.appendParams("depositPassword", inputContent);
        // The reply is handled in the onResult override of CheckPasswordCommon below.
        checkPasswordCommon.asynPost();

    }

    private void upload() {

        // Sends the intent's card map as "addBank". On success it shows a "added successfully"
        // toast and closes the screen.
        dataApplication.DataHttpTo(tempHashMap, (BaseActivity) getActivity(), "addBank");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });

    }

    private void setToolbar() {
        // The toolbar and its title view belong to the hosting MarioActivity, so the host must be
        // one.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("银行卡");

    }

    /**
     * A request object that checkPassword configures with the action and parameters before
     * posting, and whose onResult decides between prompting and uploading.
     */
    private class CheckPasswordCommon extends HttpRequestCommon {

        public CheckPasswordCommon(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            // The base handling runs first; the "state" field is then read from the object under
            // Data.data.
            super.onResult(jsonObject);
            try {
                Object object = jsonObject.get(Data.data);
                // A payload under Data.data that is not a JSON object is ignored, and nothing
                // happens.
                if (object instanceof JSONObject) {
                    int state = ((JSONObject) object).getInt("state");
                    // state 0: no withdrawal password set yet
                    if (state == 0) {
                        final AlertUpdateView alertUpdateView = new AlertUpdateView(getActivity());
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(alertUpdateView);
                        builder.setCancelable(false);
                        final AlertDialog dialog = builder.create();
                        alertUpdateView.getContentText().setText("您还没有设置提现密码,请去设置");
                        alertUpdateView.getTitle().setText("密码设置");
                        alertUpdateView.getDoneButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        });
                        alertUpdateView.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (tempHashMap == null) {
                        return;
                    } else {
                        upload();
                    }
                }

            } catch (JSONException e) {
                // A missing key such as "state" ends up here, where it is only printed and the
                // user sees no change.
                e.printStackTrace();
            }
        }
    }


}
