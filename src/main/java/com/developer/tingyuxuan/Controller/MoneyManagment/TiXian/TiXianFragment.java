/*
 * Lets a merchant withdraw an amount from their balance to a chosen bank card. The balance arrives
 * as the money extra of the launching intent, and the card comes back from BankCardActivity
 * through onActivityResult. A text watcher enables the button while the amount field holds text. A
 * click runs showView, which checks the card, the amount and the balance, then opens a bottom
 * dialog that collects the deposit password. judgePassword checks that password on the server; on
 * success tiXian posts the withdrawal and opens the success screen, while a failed check shows a
 * password error dialog instead.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment.TiXian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Bank.BankCard.BankCardActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.TiXian.Success.TiXianSuccessActivity;
import com.developer.tingyuxuan.Model.BankCardModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.TiXianView.PasswordErrorView;
import com.developer.tingyuxuan.View.TiXianView.TiXianView;

import java.util.HashMap;

import org.json.JSONObject;

public class TiXianFragment extends Fragment {

    private View rootView;
    private Toolbar toolbar;

    private LinearLayout bankMessageLayout;
    private Button tixianButton;
    private EditText moneyEdit;

    private ImageView bankCardImage;
    private TextView bankCardName;

    private Data dataApplication;

    /**
     * Stays null until a card is returned from the card picker; showView refuses to continue while
     * it is null.
     */
    private BankCardModel bankCardModel = null;
    /**
     * Available balance taken from the launching intent, and the upper bound for the amount.
     */
    private double money = 0;

    /**
     * True while the amount field holds text; the text watcher sets it and the button click checks
     * it.
     */
    private boolean isSelect = false;
    private int error = 1;
    /**
     * Amount accepted by showView and later sent by tiXian, so the value sent is the one that was
     * checked, not whatever the field holds when the password is confirmed.
     */
    private double tiXianMoney = 0.0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tixian_layout,container,false);

        init();

        return rootView;
    }

    public void init(){
            dataApplication = (Data) getActivity().getApplicationContext();
            bankMessageLayout = (LinearLayout)rootView.findViewById(R.id.bank_message_layout);
            tixianButton = (Button)rootView.findViewById(R.id.tixian_button); ;
            moneyEdit = (EditText) rootView.findViewById(R.id.tixian_money_edit);
            bankCardImage = (ImageView)rootView.findViewById(R.id.bank_card_image);
            bankCardName = (TextView)rootView.findViewById(R.id.bank_card_name);


            Intent intent = getActivity().getIntent();
            // Without the extra the balance stays 0, so any positive amount is later rejected as
            // exceeding it.
            if(intent.hasExtra("money")){
                money = intent.getDoubleExtra("money",0);
            }
            // The hint concatenates the double directly, so a balance of 50 appears as 余额50.0元.
            moneyEdit.setHint("余额"+money+"元");

            setLayout();

            setToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 10. The request code matches the one used when the card picker is
        // opened, and only result code 10 leads to reading the model extra.
        if(requestCode == 10){
            if(resultCode == 10){
                BankCardModel model = (BankCardModel)data.getSerializableExtra("model");
                setBankCardModel(model);
            }
        }
    }

    public void setBankCardModel(BankCardModel model){
            bankCardModel = model;

            // Loads the card's icon from its URL into the image view through the Data helper.
            Data.ImageWithURL(model.getIcon(),bankCardImage,getActivity());

        bankCardName.setText(model.getBank_name());
    }

    private void setLayout(){
            setMoneyEdit();

            // The click does nothing while isSelect is false, that is while the field is empty;
            // showView repeats the empty check.
            tixianButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isSelect){
                        showView();
                    }
                }
            });

            bankMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BankCardActivity.class);
                    intent.putExtra("isSelect",true);
                    // Request code 10 ties the picker's reply to the check in onActivityResult.
                    startActivityForResult(intent,10);
                }
            });
    }

    private void setMoneyEdit(){
            moneyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit re-evaluates the field. Non-empty text marks the button selected
                    // and enables it, and clearing the field greys it out again.
                    isSelect = true;
                    int id = R.color.selected;
                    if(moneyEdit.getText().toString().equals("")){
                        id = R.color.unselect;
                        isSelect = false;
                    }
                    tixianButton.setBackgroundColor(getResources().getColor(id));
                }
            });
    }

    private void setToolbar(){
            toolbar = ((MarioActivity)getActivity()).getToolbar();
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            ((MarioActivity)getActivity()).getToolbar_textview().setText("提现");

    }

    public void showView() {

        // The checks run in order: card chosen, amount entered, amount within the balance. The
        // first one that fails shows a toast and stops.
        if(bankCardModel==null){
            Toast.makeText(getContext(),"请选择银行卡",Toast.LENGTH_SHORT).show();
            return;
        }
        if(moneyEdit.getText().toString().equals("")){
            Toast.makeText(getContext(),"请输入提现金额",Toast.LENGTH_SHORT).show();
            return;
        }
            // 判断是否超出余额
        double tempMoney = Double.parseDouble(moneyEdit.getText().toString());
        // The amount is compared against the double balance: 50 against 49.5 is rejected, 49 is
        // accepted.
        if(tempMoney>money){
            Toast.makeText(getContext(),"余额不足,请重新输入",Toast.LENGTH_SHORT).show();
            return;
        }
        tiXianMoney = tempMoney;

        // The dialog and the view are final so that the callbacks below can close the dialog and
        // read the entered password.
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        final TiXianView tiXianView = new TiXianView(getActivity());
        tiXianView.setDone(new TiXianView.Done() {
            @Override
            public void close() {
                bottomDialog.cancel();
            }

            @Override
            public void done(String password) {
                // Forwards the text of the view's edit field to judgePassword. The dialog is not
                // cancelled here, so it stays open while the password is checked.
                judgePassword(tiXianView.getEditText().getText().toString());
            }
        });

        bottomDialog.setContentView(tiXianView);
        ViewGroup.LayoutParams layoutParams = tiXianView.getLayoutParams();
        // Stretches the dialog content to the full screen width, so the bottom sheet spans edge to
        // edge.
        layoutParams.width = getActivity().getResources().getDisplayMetrics().widthPixels ;
        tiXianView.setLayoutParams(layoutParams);
        // Gravity and animation are set on the dialog window before show, so the dialog appears at
        // the bottom with that animation.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

    }

    private void judgePassword(String password){
            // Verification goes through the shared Data object. tiXian runs only when the success
            // callback set below fires; a refused password shows the password error dialog.
            Data.DataHttpCommon http = dataApplication.new DataHttpCommon((BaseActivity) getActivity()) {
                @Override
                public void onResult(JSONObject response) {
                    // A fail code shows the error dialog and skips super.onResult; every other
                    // code is passed to the base handler.
                    if (response.optInt(Data.code) == Data.requestFail) {
                        showErrorDialog();
                    } else {
                        super.onResult(response);
                    }
                }
            };
            // The request carries the merchant id and the typed deposit password.
            http.setAction("checkDepositPassword");
            http.appendParams("merchantid",dataApplication.getMerchantId());
            http.appendParams("depositPassword",password);
            http.asynPost();

            dataApplication.setOnHttpBack(new Data.OnHttpBack() {
                @Override
                public void OnGetUserSuccess(JSONObject jObject) {
                        tiXian();
                }
            });
    }


    private void tiXian(){
            // Builds the withdrawal request from the card number, the amount, the bank name as the
            // counterparty and the merchant id.
            HashMap<String, String> map = new HashMap();

            map.put("blankcard",bankCardModel.getBankcard());
            // The checked amount is sent as a double string, so 20 goes out as 20.0.
            map.put("money",String.valueOf(tiXianMoney));
            map.put("opposite",bankCardModel.getBank_name());
            map.put("merchantid",dataApplication.getMerchantId());

            // The post goes through the shared Data object, and its result comes back through the
            // OnHttpBackTo callback set next.
            dataApplication.DataHttpTo(map,(BaseActivity)getActivity(),"deposit ");
            dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
                @Override
                public void OnGetUserSuccessTo(JSONObject jObject) {
                        // 跳转界面
                    startActivity(new Intent(getActivity(),TiXianSuccessActivity.class));
                    // Finishing after opening the success screen removes the withdrawal form from
                    // the back stack.
                    getActivity().finish();
                }
            });
    }

    /**
     * Both buttons of the error view only dismiss this dialog, leaving the password dialog
     * underneath it open.
     */
    private void showErrorDialog(){
            final AlertDialog alertDialog =  new AlertDialog.Builder(getActivity()).create();
            final PasswordErrorView passwordErrorView = new PasswordErrorView(getActivity());
            passwordErrorView.setButtonClick(new PasswordErrorView.ButtonClick() {
                @Override
                public void again() {
                    alertDialog.dismiss();
                }

                @Override
                public void forget() {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setView(passwordErrorView);
            alertDialog.show();
    }

}
