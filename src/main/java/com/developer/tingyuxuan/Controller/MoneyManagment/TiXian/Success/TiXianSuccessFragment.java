/*
 * Shows a one-row list telling the user that the "提现" request has been submitted and should arrive
 * in one to three working days. The toolbar offers a back arrow and a "完成" menu item, and both
 * close the host activity. onCreateView inflates the layout and calls init. init fills arrayList
 * with the single message, finds the RecyclerView, then attaches the adapter and sets up the
 * toolbar. The toolbar belongs to the host and is reached by casting it to MarioActivity, so this
 * fragment only works inside that base class.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment.TiXian.Success;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;

public class TiXianSuccessFragment extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private Data dataApplication;
    private RecyclerView recyclerView;
    private SuccessRecyclerViewAdapter adapter;
    /**
     * Messages shown one per row; the adapter reads this list directly for both its count and each
     * row's text, so it must be filled before the adapter is attached.
     */
    private ArrayList<String> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ti_xian_success_layout, container, false);
        init();
        return rootView;
    }


    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();

        arrayList=new ArrayList<>();
        // The only entry, so getItemCount returns 1; the "\n" breaks the text of the title view
        // onto a second line.
        arrayList.add("提现申请已提交，等待处理 \n预计1-3个工作日到账");

        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);

        setLayout();
        setToolbar();
    }

    private void setLayout() {
        setRecyclerView();
    }

    /**
     * 设置recyclerview
     */
    private void setRecyclerView(){
        // The first call creates the adapter and a vertical LinearLayoutManager; if an adapter
        // already exists, only notifyDataSetChanged runs and nothing is attached.
        if (adapter == null) {
            adapter = new SuccessRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            adapter.notifyDataSetChanged();
        }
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
        ((MarioActivity) getActivity()).getToolbar_textview().setText("提现结果");

        // The menu comes from a shared resource: its first item is retitled "完成", and the click
        // handler recognises it by city_done_item.
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("完成");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.city_done_item) {
                    getActivity().finish();
                    return true;
                }
                // Returning false leaves any other menu item unhandled here.
                return false;
            }
        });
    }

    private class SuccessRecyclerViewAdapter extends RecyclerView.Adapter<SuccessRecyclerViewAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(getContext()).inflate(R.layout.tixian_success_recyclerview_item,parent,false);
            ViewHolder viewHolder=new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The first row (position 0) hides view1.
            if(position==0){
                holder.view1.setVisibility(View.GONE);
            }
            // The title and the quan view both take theme_color.
            holder.title.setTextColor(getResources().getColor(R.color.theme_color));
            holder.quan.setTextColor(getResources().getColor(R.color.theme_color));
            holder.title.setText(arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the three views of one row by id: view1 as a layout, view2 as quan and view3 as
         * title.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{
            private RelativeLayout view1;
            private TextView quan,title;

            public ViewHolder(View itemView) {
                super(itemView);

                view1=(RelativeLayout)itemView.findViewById(R.id.view1);
                quan=(TextView)itemView.findViewById(R.id.view2);
                title=(TextView)itemView.findViewById(R.id.view3);

            }
        }

    }

}
