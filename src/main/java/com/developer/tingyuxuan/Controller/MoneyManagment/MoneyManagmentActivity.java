/*
 * Hosts the money management screen: a toolbar with a back button and a title, and a ViewPager of
 * two pages linked to a TabLayout. onCreate sets the layout, then init finds the views, builds the
 * pager and its tabs, and sets up the toolbar. The balance fragment is the first page and the
 * revenue data fragment the second. Each tab label is a custom TextView whose text size switches
 * between 19sp when selected and 15sp when not.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;

public class MoneyManagmentActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private Data dataApplication;
    private TextView title;
    /**
     * Page order is fixed by this list, and the adapter indexes into it by position. The tab
     * labels in setTabLayout must be added in the same order so that tab i names fragment i.
     */
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_managment_layout);

        init();
    }

    public void init(){

        dataApplication = (Data) getApplicationContext();
        tabLayout = (TabLayout) findViewById(R.id.money_tablayout);
        viewPager = (ViewPager) findViewById(R.id.money_viewpager);
        title = (TextView) findViewById(R.id.money_toolbar_textview);
        toolbar = (Toolbar) findViewById(R.id.money_toolbar);
        setLayout();
        setToolbar();
    }

    private void setLayout(){
        setViewPager();


    }

    private void setViewPager(){

        fragments = new ArrayList<>();
        RevenueDateFragment revenueDateFragment = new RevenueDateFragment();
        JingZhiMoneyFragment jingZhiMoneyFragment = new JingZhiMoneyFragment();
        fragments.add(jingZhiMoneyFragment);
        fragments.add(revenueDateFragment);
        // getItem and getCount both read the fragments list, so the pager shows exactly the
        // fragments added above, in that order.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so swiping between tabs
        // does not destroy and recreate their views.
        viewPager.setOffscreenPageLimit(2);
        // Tabs are configured after the adapter is set, because setupWithViewPager builds one tab
        // per adapter page.
        setTabLayout();

    }

    private void setTabLayout(){

        ArrayList<String> list = new ArrayList<>();
        list.add("净值资金");
        list.add("营收数据");

        // This call creates the tabs from the adapter, so the custom views below must be applied
        // afterwards or they would be lost.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0 ; i < tabLayout.getTabCount();i ++){

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null){
                // If there are more tabs than labels, the extra tabs keep their default look.
                if (list.size() > i){
                    TextView tabText = new TextView(this);
                    tabText.setGravity(Gravity.CENTER);
                    tabText.setText(list.get(i));
                    // Tab 0 starts selected, so only it gets the large size now. Other tabs keep
                    // the TextView default until they are first unselected: selecting tab 1 makes
                    // it 19sp and sets tab 0 to 15sp.
                    if (i == 0){
                        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                    }
                    tab.setCustomView(tabText);
                }
            }
        }

        // This listener changes only text size; switching pages on a tab tap is already handled by
        // setupWithViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null){

                    if(view instanceof TextView){
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null){

                    if(view instanceof TextView){
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void setToolbar(){
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        // The back icon just finishes the activity and returns to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("资金管理");
    }


}
