/*
 * Runs the merchant-registration form step: it collects a shop name, a typed detailed address, a
 * map location chosen in ChooseAddressActivity and a capacity value. It validates these and sends
 * them through the Data application object with action "saveMerchantInfo". When the
 * OnGetUserSuccess callback fires, it opens RegisterUploadImageActivity and finishes the host
 * activity. A three-step indicator of RegisterOrderView rows shows only the first step
 * highlighted. The agreement checkbox gates submission: the next button's tint follows the
 * checkbox, and a click uploads only while it is checked. centerLaglng is filled by
 * onActivityResult and read by uploadMessage, so an address must be picked before the upload can
 * pass validation.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.developer.tingyuxuan.Controller.Login.Map.ChooseAddressActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.RegisterOrderView;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterLastFragment extends Fragment {

    private View rootView;
    private Data dataApplication;

    private Toolbar toolbar;
    /**
     * Set to RGB_565 in init before any doDrawPath call, so the indicator bitmaps are 16-bit with
     * no alpha channel.
     */
    private Bitmap.Config mConfig;
    private RegisterOrderView oneLayout,twoLayout,threeLayout;

    private Button sendButton;
    private Button nextButton;
    private EditText shopName;
    private EditText shopAddress;
    private EditText telephone;
    private EditText code;
    private EditText selectAddress;

    private TextView perple;

    private CheckBox box;
    private TextView agreementText;

    /**
     * Pixel size of each step-indicator bitmap; the diamond path uses the halves, 44 / 2 = 22, as
     * its midpoints.
     */
    private int width = 44;
    private int height = 44;

    private boolean isPass = true;//审核未通过时为false

    /**
     * Stays null until the address picker returns a location, and uploadMessage refuses to send
     * while it is null.
     */
    private LatLng centerLaglng = null;
    private String address = null;
    /**
     * Used both as the request code and as the result code that onActivityResult expects back.
     */
    public static int SELECT_ADDRESS = 200;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_last_layout,container,false);
        init();
        return rootView;
    }

    public void init(){
        // The cast only works if the app's Application class is Data; any other class throws
        // ClassCastException here.
        dataApplication = (Data)getActivity().getApplicationContext();
        mConfig = Bitmap.Config.RGB_565;
        oneLayout = (RegisterOrderView)rootView.findViewById(R.id.first_layout);
        twoLayout = (RegisterOrderView)rootView.findViewById(R.id.two_layout);
        threeLayout = (RegisterOrderView)rootView.findViewById(R.id.three_layout);
        sendButton = (Button)rootView.findViewById(R.id.send_code_button);
        nextButton = (Button)rootView.findViewById(R.id.register_button);
        shopName = (EditText)rootView.findViewById(R.id.shop_name);
        shopAddress = (EditText)rootView.findViewById(R.id.shop_address);
        telephone = (EditText)rootView.findViewById(R.id.telephone_edit);
        code = (EditText)rootView.findViewById(R.id.code_edit);
        selectAddress = (EditText)rootView.findViewById(R.id.select_address);
        perple = (TextView)rootView.findViewById(R.id.shop_perple);
        box = (CheckBox)rootView.findViewById(R.id.register_agreement_checkbox);
        agreementText = (TextView)rootView.findViewById(R.id.register_agreement_text);
        // A launching Intent without the "isPass" extra counts as passed, so no dialog is shown.
        isPass = getActivity().getIntent().getBooleanExtra("isPass",true);
        // setLayout must run after the views above are found and isPass is read, because it wires
        // listeners on those views and checks isPass.
        setLayout();
        setToolbar();
    }

    private void setLayout(){

        if (!isPass){//审核没通过,提示用户;
            AlertDialog.Builder b = new AlertDialog.Builder(getContext());
            b.setTitle("提示");
            b.setMessage("审核未通过,请重新提交");
            // A null listener means the button only dismisses the dialog.
            b.setPositiveButton("确定",null);
            b.create().show();
        }

        setOrderLayout(oneLayout,"绑定手机","1");
        setOrderLayout(twoLayout,"上传证件","2");
        setOrderLayout(threeLayout,"审核中","3");
        // Only step one is drawn in the selected colour; steps two and three use the unselected
        // colour.
        doDrawPath(oneLayout.getImageView(),true);
        doDrawPath(twoLayout.getImageView(),false);
        doDrawPath(threeLayout.getImageView(),false);
        setEdit(shopName);
        setEdit(shopAddress);
        setEdit(telephone);
        setEdit(code);
        setEdit(selectAddress);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the box unchecked a click does nothing, and nothing is shown to the user.
                if (box.isChecked()){
                    uploadMessage();
                }
            }
        });
        selectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ChooseAddressActivity.class);
                // Starting from the fragment routes the result back to this fragment's
                // onActivityResult.
                startActivityForResult(intent,SELECT_ADDRESS);
            }
        });
        setSendButton(true);
        // Sets the initial tint from the current checkbox state; setBox then keeps it in sync on
        // every change.
        setNextButton(box.isChecked(),nextButton);
        setAgreementText();
        setBox();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal SELECT_ADDRESS (200), so a cancel or a RESULT_OK from the picker
        // leaves the location and field unchanged.
        if (requestCode == SELECT_ADDRESS && resultCode == SELECT_ADDRESS){
            centerLaglng = data.getParcelableExtra("location");
            address = data.getStringExtra("address");
            selectAddress.setText(address);
        }
    }

    private void uploadMessage(){
        String name = shopName.getText().toString();
        // This local shadows the field of the same name; it is the typed detailed address, not the
        // text the map picker returned.
        String address = shopAddress.getText().toString();
        telephone.getText().toString();
        String people = perple.getText().toString();
        // Checks run in order and stop at the first failure with a toast. Only exactly empty text
        // fails, so whitespace-only input passes.
        if (name.equals("")){
            Toast.makeText(getContext(),"请输入店铺名称",Toast.LENGTH_SHORT).show();
            return;
        }
        if (address.equals("")){
            Toast.makeText(getContext(),"请输入详细地址",Toast.LENGTH_SHORT).show();
            return;
        }
        if (centerLaglng == null){
            Toast.makeText(getContext(),"请选择地址",Toast.LENGTH_SHORT).show();
            return;
        }
        if (people.equals("")){
            Toast.makeText(getContext(),"请输入店铺容纳人数",Toast.LENGTH_SHORT).show();
            return;
        }
        // Coordinates are sent as decimal strings; a latitude of 31.5 becomes "31.5".
        HashMap<String,String> map = new HashMap<>();
        map.put("name",name);
        map.put("address",address);
        map.put("merchantid",dataApplication.getMerchantId());
        map.put("lat",String.valueOf(centerLaglng.latitude));
        map.put("lon",String.valueOf(centerLaglng.longitude));
        map.put("people",people);
        dataApplication.DataHttp(map,(BaseActivity)getActivity(),"saveMerchantInfo");
        // The success handler replaces this screen with the image-upload step and finishes the
        // current activity, so Back does not return to this form.
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject object) {
                Intent intent = new Intent(getActivity(),RegisterUploadImageActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void setBox(){
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setNextButton(b,nextButton);
            }
        });
    }

    /**
     * Does nothing when the button has no background. Otherwise the cast requires a
     * GradientDrawable; it fills with the selected or fenge_color colour and sets a zero-width
     * stroke.
     */
    private void setNextButton(boolean isSelected, Button button){
        GradientDrawable shape = (GradientDrawable)button.getBackground();
        if (shape == null)
            return;

        int color = isSelected ? R.color.selected : R.color.fenge_color;
        shape.setColor(getResources().getColor(color));
        shape.setStroke(0, getResources().getColor(R.color.alpha_0));
    }

    private void setAgreementText(){
        // The clickable span covers indices 4 to t.length(), that is 4 to 14, so the first four
        // characters stay plain text.
        String t = "我已阅读《花young条款》";
        SpannableString spannableString = new SpannableString(t);
        // A transparent highlight stops a coloured block from flashing behind the link when it is
        // tapped.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        spannableString.setSpan(new Clickable(clickListener),4,t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpan.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Forwards span clicks to a View.OnClickListener and paints the span text in theme_color.
     * Because updateDrawState does not call super, the default link underline and link colour are
     * not applied.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l){
            mListener = l;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Field initialisers run when the fragment is constructed, so this listener exists before
     * setAgreementText passes it to Clickable in onCreateView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(),ClauseActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Fills the field's GradientDrawable background white, and skips fields that have no
     * background.
     */
    private void setEdit(EditText editText){
        GradientDrawable shape = (GradientDrawable)editText.getBackground();
        if (shape == null)
            return;
        shape.setColor(getResources().getColor(R.color.white));
    }

    /**
     * Requires the host activity to be a MarioActivity; it paints the toolbar white and sets a
     * black title.
     */
    private void setToolbar(){
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        ((MarioActivity)getActivity()).getToolbar_textview().setText("商家入驻");
        ((MarioActivity)getActivity()).getToolbar_textview().setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Sets a step row's title and its displayed step number.
     */
    private void setOrderLayout(RegisterOrderView orderLayout, String title, String code){
        orderLayout.getTitle().setText(title);
        orderLayout.getOrder().setText(code);
    }

    /**
     * Tints the send-code button with the selected or fenge_color colour by casting its background
     * to GradientDrawable.
     */
    private void setSendButton(boolean isSelected){
        GradientDrawable shape = (GradientDrawable)sendButton.getBackground();
        int color = isSelected ? R.color.selected : R.color.fenge_color;
        shape.setColor(getResources().getColor(color));

    }

    /**
     * Fills a 44x44 bitmap with the defualt colour, then draws a diamond through (0,22), (22,44),
     * (44,22) and (22,0). Paint's default FILL style makes the diamond solid, in the selected or
     * unselect colour.
     */
    private void doDrawPath(ImageView view, boolean isSelected){
        Bitmap bitmap = Bitmap.createBitmap(width,height,mConfig);
        Canvas canvas = new Canvas(bitmap);
        int color = getResources().getColor(R.color.defualt);
        canvas.drawColor(color);

        Paint paint = new Paint();
        int selectColor = isSelected ? R.color.selected : R.color.unselect;
        paint.setColor(getResources().getColor(selectColor));
        paint.setStrokeWidth(5);
        Path path = new Path();
        path.moveTo(0,width / 2);
        path.lineTo(height / 2,width);
        path.lineTo(height,width / 2);
        path.lineTo(height / 2,0);
        path.lineTo(0,width / 2);
        canvas.drawPath(path,paint);

        view.setImageBitmap(bitmap);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
