/*
 * A form for creating or editing one rule that holds a threshold value, a bonus value and an
 * on/off switch. When the host activity's intent carries a serialized "model", the form is
 * prefilled, the delete button is shown, and saving sends "modifyActivity" with the rule's id.
 * Otherwise delete is hidden and saving sends "addActivity". Requests go through the
 * application-wide Data object, and each success callback shows a toast and finishes the host
 * activity.
 */
package com.developer.tingyuxuan.Controller.ActivityRelease;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.developer.tingyuxuan.Model.ReleaseModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.HashMap;

import org.json.JSONObject;

public class AcitvityReleaseFragment extends Fragment {
    /**
     * The inflated layout, kept so init and setLayout can look up child views.
     */
    private View rootView;
    private Data dataApplication;
    private Toolbar toolbar;
    private EditText manzu;
    private EditText zengsong;
    private Switch aSwitch;
    private Button doneButton;
    private Button deleteButton;
    /**
     * Null means create mode. Non-null means edit mode, filled from the intent extra in setLayout.
     */
    private ReleaseModel model=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView=inflater.inflate(R.layout.fargment_activity_release_layout, container, false);
        init();
        return rootView;
    }
    public void init(){
        // Requires the app's Application class to be Data; any other class makes this cast throw
        // ClassCastException.
        dataApplication= (Data) getActivity().getApplicationContext();
        manzu= (EditText) rootView.findViewById(R.id.manzu_edit);
        zengsong= (EditText) rootView.findViewById(R.id.zengsong_edit);
        aSwitch= (Switch) rootView.findViewById(R.id.switch_release);
        doneButton= (Button) rootView.findViewById(R.id.done_button);
        deleteButton= (Button) rootView.findViewById(R.id.delete_button);
        setLayout();
        setToolbar();
    }

    private void setLayout() {
        // The extra is read before any visibility or prefill decision, because every later branch
        // depends on whether model is set.
        if(getActivity().getIntent().hasExtra("model")){
            model= (ReleaseModel) getActivity().getIntent().getSerializableExtra("model");
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        if(model==null){
            // In create mode there is no id to delete, so the button is hidden. Its listener below
            // is still attached, but a hidden button cannot be tapped.
            deleteButton.setVisibility(View.GONE);
        }else{
            manzu.setText(String.valueOf(model.getMaxlimit()));
            zengsong.setText(String.valueOf(model.getReducing()));
            // The switch is on only for state "0". A null state from the model would throw
            // NullPointerException here.
            aSwitch.setChecked(model.getState().equals("0"));
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    /**
     * Reachable only in edit mode, because the delete button is hidden when model is null, so
     * model.getId() has an object to read.
     */
    private void delete() {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("id",String.valueOf(model.getId()));
        hashMap.put("merchantid",dataApplication.getMerchantId());
        // Uses the DataHttpTo/OnHttpBackTo pair, while upload uses DataHttp/OnHttpBack.
        dataApplication.DataHttpTo(hashMap, (BaseActivity) getActivity(),"delActivity");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    /**
     * Only emptiness is checked. The text is sent exactly as typed, and the first empty field
     * stops the save with its own toast.
     */
    private void upload() {
        if(manzu.getText().toString().equals("")){
            Toast.makeText(getContext(), "请输入满足时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if(zengsong.getText().toString().equals("")){
            Toast.makeText(getContext(), "请输入赠送时间", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("merchantid",dataApplication.getMerchantId());
        hashMap.put("maxlimit",manzu.getText().toString());
        hashMap.put("reducing",zengsong.getText().toString());
        // "0" marks the activity as running, "1" as closed
        hashMap.put("state",aSwitch.isChecked()?"0":"1");
        String http="addActivity";
        // Edit mode swaps the endpoint and adds the id. For example, a model with id 7 sends
        // "modifyActivity" with id "7" and the same other fields.
        if(model!=null){
            http="modifyActivity";
            hashMap.put("id",String.valueOf(model.getId()));
        }
        dataApplication.DataHttp(hashMap,(BaseActivity)getActivity(),http);
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                Toast.makeText(getContext(), "成功", Toast.LENGTH_SHORT).show();
                // Finishing returns to the list screen, which reloads its data in onStart, so the
                // saved rule appears there.
                getActivity().finish();
            }
        });
    }

    private void setToolbar() {
        // The host must be a MarioActivity, which supplies the shared toolbar and its title view.
        toolbar=((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("活动");
    }

}
