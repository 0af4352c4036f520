/*
 * Lets a merchant view and change business hours. onCreateView inflates the layout, and init wires
 * the two time fields, the toolbar and a listTime request whose reply fills the fields with the
 * saved start and end text. Tapping a field opens a time-picker dialog that writes the chosen time
 * into that field and into start or end as minutes since midnight. The toolbar's done item runs
 * upload, which checks start and end, posts the field texts as modifyBusinesstime and closes the
 * activity once the reply arrives.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment.BusinessTime;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.Time.SelectTimeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTimeFragment extends Fragment {

    private View rootView;
    private Data dataApplication;
    private TextView startTime;
    private TextView endTime;
    private Toolbar toolbar;
    /**
     * -1 means no time has been picked yet; a picked value lies in 0..1439 (hour 0-23 times 60
     * plus minute 0-59), so 18:30 gives 1110.
     */
    private int start = -1;
    private int end = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_time_layout,container,false);
        init();
        return rootView;
    }

    /**
     * Needs rootView already inflated, so it runs only after the inflate in onCreateView.
     * dataApplication is set before setLayout because setLayout starts the listTime request, which
     * uses it.
     */
    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        startTime = (TextView)rootView.findViewById(R.id.start_time);
        endTime = (TextView)rootView.findViewById(R.id.end_time);
        setLayout();
        setToolbar();
    }

    private void setLayout(){
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(true);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(false);
            }
        });
        // Saved times are fetched only to fill the text fields. start and end stay -1 until a time
        // is picked in this screen.
        getListTime();
    }

    /**
     * Posts merchantid to listTime through DataHttpTo and registers the reply handler with
     * setOnHttpBackTo. The fields change only when the reply's Data.data entry is a JSONObject. If
     * end_time is missing, the JSONException comes after start_time was already shown.
     */
    private void getListTime(){

        HashMap<String,String> postData = new HashMap<>();
        postData.put("merchantid",dataApplication.getMerchantId());
        dataApplication.DataHttpTo(postData,(BaseActivity) getActivity(),"listTime");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {

                try {

                    Object obj = jsonObject.get(Data.data);
                    if(obj instanceof JSONObject) {
                        startTime.setText(((JSONObject)obj).getString("start_time"));
                        endTime.setText(((JSONObject)obj).getString("end_time"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each tap builds a fresh dialog around a new SelectTimeView; isStart decides which field, and
     * which of start or end, the done button writes.
     */
    private void selectTime(final boolean isStart){

        SelectTimeView timeView = new SelectTimeView(getContext());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(timeView);
        final AlertDialog dialog = builder.create();
        final TimePicker timePicker = timeView.getTimePicker();
        timeView.getDoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text;
                int time = 0;
                // Time is stored as minutes since midnight for comparison
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The numbers are joined without zero padding, so 9:05 shows as "9:5" while
                    // time becomes 9*60+5 = 545.
                    text = timePicker.getHour() + ":" + timePicker.getMinute();
                    time = timePicker.getHour() * 60 + timePicker.getMinute();
                }else {
                    text = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                    time = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
                }

                if (isStart) {
                    startTime.setText(text);
                    start = time;
                }else {
                    endTime.setText(text);
                    end = time;
                }

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Checks only values picked in this screen, so both times must be chosen here even when
     * listTime already filled the fields. Equal times are refused too, for example 600 and 600.
     * The server gets the field text, not the minute counts.
     */
    private void upload(){
        if (start == -1) {
            Toast.makeText(getContext(),"请选择开始时间",Toast.LENGTH_SHORT).show();
            return;
        } else if (end == -1) {
            Toast.makeText(getContext(),"请选择结束时间",Toast.LENGTH_SHORT).show();
            return;
        } else if (start >= end) {
            Toast.makeText(getContext(),"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String,String> postData  = new HashMap<>();
        postData.put("merchantid",dataApplication.getMerchantId());
        postData.put("start",startTime.getText().toString());
        postData.put("end",endTime.getText().toString());
        dataApplication.DataHttp(postData,(BaseActivity)getActivity(),"modifyBusinesstime");
        // On reply it toasts success and finishes the host activity.
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {

                Toast.makeText(getContext(),"修改成功",Toast.LENGTH_SHORT).show();
                getActivity().finish();

            }
        });
    }

    /**
     * Uses the host's shared toolbar. The back arrow finishes the activity, and the first item of
     * city_done_xml is retitled. Only city_done_item runs upload; other items return false, so
     * they stay unconsumed.
     */
    private void setToolbar(){
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("营业时间");

        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("完成");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.city_done_item:

                        upload();

                        return true;
                }

                return false;
            }
        });
    }
}
