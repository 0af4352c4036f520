/*
 * Shows one reservation's user details and lets the merchant mark it handled or ignored. init
 * finds the views and reads the reservation number from the intent's "id" extra. When that number
 * is not empty, it asks the shared Data application to call Coach/queryReserveMessage. The reply
 * is parsed into a UseMessageModel, which setDetialModel stores in detialModel and writes into the
 * views. The contact and cancel buttons post a new state to Coach/setReserve, but only once
 * detialModel is loaded; on success setButton hides both buttons and shows a status label, and
 * both requests register their callback on the same application-wide Data object.
 */
package com.developer.tingyuxuan.Controller.Use.Message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.Use.news.ReserveNewsFragment;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UseMessageFragment extends Fragment
{
    
    /**
     * Inflated layout; init and every view lookup go through it.
     */
    private View                              rootView;
    /**
     * Application context cast to Data; it supplies the merchant id, sends the HTTP requests and
     * loads the avatar image.
     */
    private Data                              dataApplication;
    private Toolbar                           toolbar;
    //教练名称
    private TextView                          personalTrain;
    private TextView                          telephoneText;
    private TextView                          sexText;
    private TextView                          nameText;
    private TextView                          statusText;
    private ImageView                         avatarImage;
    private Button                            cancel;
    private Button                            contact;
    /**
     * Reservation number from the intent; never null after init, and empty when the extra is
     * missing.
     */
    private String id = "";
    /**
     * Loaded reservation; it stays null until the query reply has been parsed, and setStatus does
     * nothing while it is null.
     */
    private UseMessageModel detialModel;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_use_message_layout, container, false);
        init();
        return rootView;
    }
    
    public void init()
    {
        // The cast requires the app's Application class to be Data, otherwise it throws
        // ClassCastException.
        dataApplication = (Data) getActivity().getApplicationContext();
        //初始化各种控件
        personalTrain = (TextView) rootView.findViewById(R.id.personal_train);
        telephoneText = (TextView) rootView.findViewById(R.id.telephone_text);
        sexText = (TextView) rootView.findViewById(R.id.sex_text);
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        avatarImage = (ImageView) rootView.findViewById(R.id.personal_trainer_roundrect_imageview);
        cancel = (Button) rootView.findViewById(R.id.cancel);
        statusText = (TextView) rootView.findViewById(R.id.status_text);

        Intent intent = getActivity().getIntent();
        // A missing extra becomes "", so the equals check below never sees null.
        id = intent.getStringExtra("id") == null ? "" : intent.getStringExtra("id");
        
        // Without a reservation number no query is sent, so detialModel stays null and both
        // buttons stay inert.
        if(!id.equals(""))
        {
            getDatas();
        }
     
        contact = (Button) rootView.findViewById(R.id.contact);
        // setLayout must follow the contact lookup above, because it attaches a listener to
        // contact.
        setLayout();
        setToolbar();
    }
    
    
    private void getDatas()
    {
        HashMap<String,String> params = new HashMap<>();
        // The query is scoped by both the merchant and the reservation number.
        params.put("merchantid" , dataApplication.getMerchantId());
        params.put("reservenumber" , id);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        dataApplication.DataHttp(params , (BaseActivity) getActivity() , "Coach/queryReserveMessage");
        dataApplication.setOnHttpBack(new Data.OnHttpBack()
        {
            @Override
            public void OnGetUserSuccess(JSONObject json)
            {
                try
                {
                    // JSONObject.get throws JSONException when the Data.data key is absent; that
                    // exception is caught below and the page stays empty.
                    Object obj = json.get(Data.data);
                    // Only an object payload fills the page; an array, a string or a null value
                    // under the key is ignored.
                    if(obj instanceof JSONObject)
                    {
                        UseMessageModel model = new UseMessageModel().init((JSONObject) obj);
                        setDetialModel(model);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void setDetialModel(UseMessageModel model)
    {
        detialModel = model;
        // The avatar URL already carries the image_url base, which UseMessageModel.init prepends.
        Data.ImageWithURL(model.getTouxiang() , avatarImage , dataApplication);
        nameText.setText(model.getUsername());
        // Only "0" maps to "男"; any other value, for example "1", shows "女".
        String sex = model.getSex().equals("0") ? "男" : "女";
        sexText.setText(sex);
        telephoneText.setText(model.getTel());
        personalTrain.setText(model.getCoachname());
        // State "0" leaves both buttons visible; any other state swaps them for a status label,
        // just as a successful setStatus would.
        if(!model.getState().equals("0"))
        {
            setButton(model.getState());
        }
    }
    
    private void setButton(String status)
    {
        // Both action buttons are hidden, so a decided reservation cannot be posted again from
        // this page.
        contact.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        // Example: a status equal to ReserveNewsFragment.WeiTongGuo shows "已忽略"; YiChuLi or any
        // other value shows "已处理".
        String label = status.equals(ReserveNewsFragment.WeiTongGuo) ? "已忽略" : "已处理";
        statusText.setText(label);
    }
    
    private void setLayout()
    {
        contact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Contact records the YiChuLi state.
                setStatus(ReserveNewsFragment.YiChuLi);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel records the WeiTongGuo state, which setButton then labels "已忽略".
                setStatus(ReserveNewsFragment.WeiTongGuo);
            }
        });
    }
    
    private void setStatus(String state)
    {
        //预定信息尚未加载
        if (detialModel == null)
        {
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        // state is the constant passed in by the tapped button's listener.
        params.put("state" , state);
        // The intent's reservation number, the one this page was loaded with, as sent.
        params.put("reservenumber" , id);
        params.put("merchantid" , dataApplication.getMerchantId());
        // Same request path as the query, so the host must again be a BaseActivity.
        dataApplication.DataHttp(params , (BaseActivity) getActivity() , "Coach/setReserve");
        dataApplication.setOnHttpBack(new Data.OnHttpBack()
        {
            @Override
            public void OnGetUserSuccess(JSONObject json)
            {
                // The label comes from the requested state, not from the reply body, and
                // detialModel's own state field is left unchanged.
                setButton(state);
            }
        });
    }
    
    private void setToolbar()
    {
        // The host must be a MarioActivity; its toolbar and title view are reused for this page.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back arrow closes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("用户信息");
    }


    /**
     * 此页面的数据模型
     */
    private class UseMessageModel
    {
        /**
         * Compared against "0" by setDetialModel to decide whether the action buttons stay.
         */
        private String                 state;
        private String                 touxiang;                                                                            // 用户头像
        private int                    reservenumber;                                                                       // 编号
        private String                 sex;                                                                                 // 性别
        private String                 coachname;                                                                           // 教练的名字
        private String                 tel;                                                                                 // 手机
        private String                 username;                                                                            // 用户的名字

        public String getState()
        {
            return state;
        }

        public void setState(String state)
        {
            this.state = state;
        }

        public String getTouxiang()
        {
            return touxiang;
        }

        public void setTouxiang(String touxiang)
        {
            this.touxiang = touxiang;
        }

        public int getReservenumber()
        {
            return reservenumber;
        }

        public void setReservenumber(int reservenumber)
        {
            this.reservenumber = reservenumber;
        }

        public String getSex()
        {
            return sex;
        }

        public void setSex(String sex)
        {
            this.sex = sex;
        }

        public String getCoachname()
        {
            return coachname;
        }

        public void setCoachname(String coachname)
        {
            this.coachname = coachname;
        }

        public String getTel()
        {
            return tel;
        }

        public void setTel(String tel)
        {
            this.tel = tel;
        }

        public String getUsername()
        {
            return username;
        }

        public void setUsername(String username)
        {
            this.username = username;
        }

        /**
         * Fills this instance in place and returns it, so construction and parsing chain in one
         * expression; as a non-static inner class it can read the fragment's dataApplication.
         */
        public UseMessageModel init(JSONObject json)
        {
            try
            {
                // Prepends the R.string.image_url base, so the field holds a loadable URL rather
                // than the server's relative path. Read through the application, as the page may
                // be closed before the reply.
                touxiang = dataApplication.getString(R.string.image_url) + Data.stringFromJsonObject(json , "touxiang");
                reservenumber = Data.intFromJsonObject(json , "reservenumber");
                sex = Data.stringFromJsonObject(json , "sex");
                coachname = Data.stringFromJsonObject(json , "coachname");
                tel = Data.stringFromJsonObject(json , "tel");
                username = Data.stringFromJsonObject(json , "username");
                state = Data.stringFromJsonObject(json , "state");
            }
            catch (Exception e)
            {
                // Any exception stops parsing at that field: fields read so far keep their values,
                // the rest stay null or 0, and the partly filled model is still returned.
                e.printStackTrace();
            }
            return this;
        }
    }
}
