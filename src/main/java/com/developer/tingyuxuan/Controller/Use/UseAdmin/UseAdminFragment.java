/*
 * Builds the private-trainer info page. After the layout is inflated, init finds the commission
 * row and the rounded avatar, wires both up, then configures the host's toolbar. Tapping the
 * commission row opens MoneyManagmentActivity, and the avatar's corner radius comes from a
 * dimension resource.
 */
package com.developer.tingyuxuan.Controller.Use.UseAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.developer.tingyuxuan.Controller.MoneyManagment.MoneyManagmentActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Round.RoundRectImageView;

public class UseAdminFragment extends Fragment
{
    
    private View                              rootView;
    private Data                              dataApplication;
    private Toolbar                           toolbar;
    //赚取佣金
    private LinearLayout makePersonalTrainer;
    /**
     * Avatar whose corners setLayout rounds using a dimension resource.
     */
    private RoundRectImageView roundRectImageView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_user_admin_layout, container, false);
        init();
        return rootView;
    }
    
    public void init()
    {
        dataApplication = (Data) getActivity().getApplicationContext();
        //初始化各种控件
        makePersonalTrainer = (LinearLayout) rootView.findViewById(R.id.make_personal_trainer_layout);
        roundRectImageView = (RoundRectImageView) rootView.findViewById(R.id.personal_trainer_roundrect_imageview);
        // Must follow the lookups above, since setLayout dereferences both views.
        setLayout();
        setToolbar();
    }
    
    private void setLayout()
    {
        makePersonalTrainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Started from this fragment without finishing the host, so this page stays
                // beneath the new activity.
                startActivity(new Intent(getActivity() , MoneyManagmentActivity.class));
            }
        });
        // getDimension converts the resource to a pixel float, so the radius scales with screen
        // density.
        float radius = getResources().getDimension(R.dimen.personal_train_message_avatar_borath);
        // Both arguments receive the same pixel value.
        roundRectImageView.setRadius(radius,radius);
    }

    private void setToolbar()
    {
        // Requires a MarioActivity host; the back arrow finishes it, and the title reads "私教信息".
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("私教信息");
    }
    
}
