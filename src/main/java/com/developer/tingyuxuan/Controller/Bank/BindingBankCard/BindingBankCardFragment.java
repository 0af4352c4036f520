/*
 * Collects a cardholder's name, card number, ID number and phone number, checks them locally, and
 * hands them on to the password entry screen without sending anything itself. onCreateView
 * inflates the form, and init looks up the fields, styles the card panel and the next button, and
 * sets the toolbar. Tapping next runs upload. It stops at the first failing check and shows a
 * toast. When every check passes, it packs the values and the merchant id into a HashMap, passes
 * it to InputBankCardPasswordActivity, and finishes this screen.
 */
package com.developer.tingyuxuan.Controller.Bank.BindingBankCard;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Bank.BindingBankCard.Password.InputBankCardPasswordActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.HashMap;

public class BindingBankCardFragment extends Fragment {
    private Toolbar toolbar;
    private View rootView;
    private LinearLayout bankCardMessage;
    private Data dataApplication;
    private EditText nameEdit,bankCardNumEdit,idNumberEdit,telephoneEdit;
    private Button nextButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_binding_bank_card_layout,container,false);
        init();
        return rootView;
    }

    public void init(){
        dataApplication = (Data) getActivity().getApplicationContext();
        nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
        bankCardNumEdit = (EditText) rootView.findViewById(R.id.bank_card_edit);
        idNumberEdit = (EditText) rootView.findViewById(R.id.id_number_edit);
        telephoneEdit = (EditText) rootView.findViewById(R.id.telephone_edit);
        bankCardMessage = (LinearLayout) rootView.findViewById(R.id.bankcard_message);
        nextButton = (Button) rootView.findViewById(R.id.next_buttton);
        setLayout();
        setToolbar();
    }

    private void setLayout(){
        setNextButton();
        setBankCardMessage();
    }

    private void setBankCardMessage(){
        // A null background skips styling. Any other background must be a GradientDrawable, or the
        // cast throws.
        GradientDrawable bankcardBackground = (GradientDrawable) bankCardMessage.getBackground();
        if (bankcardBackground == null){
            return;
        }
        // This draws a 1 px border in the bind-card fill color around a white fill.
        bankcardBackground.setStroke(1,getResources().getColor(R.color.binding_bank_card_fill));
        bankcardBackground.setColor(getResources().getColor(R.color.white));
    }

    private void setNextButton(){
        // There is no null check here, so the button's background must be a GradientDrawable. A
        // stroke width of 0 removes the border.
        GradientDrawable nextbuttonBackground = (GradientDrawable) nextButton.getBackground();
        nextbuttonBackground.setColor(getResources().getColor(R.color.theme_color));
        nextbuttonBackground.setStroke(0,getResources().getColor(R.color.alpha_0));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    /**
     * Checks run in field order and return at the first failure, so each tap shows at most one
     * toast. Emptiness is tested before length, so an empty field gets the input prompt rather
     * than the format message.
     */
    private void upload(){
        String name = nameEdit.getText().toString();
        String bankcardNum = bankCardNumEdit.getText().toString();
        String idNumber = idNumberEdit.getText().toString();
        String telephone = telephoneEdit.getText().toString();
        if (name.equals("")){
            Toast.makeText(getContext(),getString(R.string.input_banding_card_true_name),Toast.LENGTH_SHORT).show();
            return;
        }
        if (bankcardNum.equals("")){
            Toast.makeText(getContext(),getString(R.string.input_banding_card_number),Toast.LENGTH_SHORT).show();
            return;
        }
        if (idNumber.equals("")){
            Toast.makeText(getContext(),getString(R.string.input_banding_card_id_number),Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is tested: any 18 characters pass.
        if (idNumber.length() != 18){
            Toast.makeText(getContext(),"请输入正确的身份证号码",Toast.LENGTH_SHORT).show();
            return;
        }
        if (telephone.equals("")){
            Toast.makeText(getContext(),getString(R.string.input_banding_card_telephone),Toast.LENGTH_SHORT).show();
            return;
        }
        // Same length-only rule: exactly 11 characters pass.
        if (telephone.length() != 11){
            Toast.makeText(getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        // HashMap is Serializable, so putExtra can carry the whole map under "map" to the password
        // screen.
        HashMap<String,String>params = new HashMap<>();
        params.put("merchantid",dataApplication.getMerchantId());
        params.put("bankcard",bankcardNum);
        params.put("idcard",idNumber);
        params.put("mobile",telephone);
        params.put("name",name);
        Intent intent = new Intent(getActivity(), InputBankCardPasswordActivity.class);
        intent.putExtra("map",params);
        startActivity(intent);
        // Finishing takes the form off the back stack, so going back from the password screen
        // skips it.
        getActivity().finish();
    }

    /**
     * The host must be a MarioActivity. The back arrow finishes the screen, and the title matches
     * the one on the list screen.
     */
    private void setToolbar(){
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("银行卡");
    }
}
