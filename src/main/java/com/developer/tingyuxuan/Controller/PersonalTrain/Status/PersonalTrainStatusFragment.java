/*
 * Shows a fixed list of trainer statuses with a check mark on the chosen row, and styles the last
 * entry apart as a delete action. onCreateView inflates the layout and calls init, which fills
 * strings and then builds the list and the toolbar. The inner adapter reads strings and
 * selectPoistion straight from the fragment, so a tap changes that shared index and redraws every
 * row.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;

public class PersonalTrainStatusFragment extends Fragment {
    private View rootView;
    private Data dataApplication;
    private RecyclerView recyclerView;
    private PersonalStatusRecyclerViewAdapter adapter;

    /**
     * Row labels in display order; the last one is treated as the delete entry rather than a
     * selectable status.
     */
    private ArrayList<String> strings;
    private Toolbar toolbar;
    /**
     * Index of the checked row; it starts at 0, so the first status is checked until another row
     * is tapped.
     */
    private int selectPoistion = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_train_status_layout, container, false);
        init();
        return rootView;
    }


    public void init() {


        strings = new ArrayList<>();

        dataApplication = (Data) getActivity().getApplicationContext();
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // Order matters here: a row's position equals its index, and the adapter treats index
        // size-1 as the delete row.
        strings.add("满员");
        strings.add("休息");
        strings.add("工作");
        strings.add("删除私教");

        setLayout();
        setToolbar();

    }

    private void setLayout() {
        setRecyclerView();
    }


    private void setRecyclerView() {
        // The first call creates the adapter and attaches it with a vertical LinearLayoutManager;
        // later calls only ask the existing adapter to redraw.
        if (adapter == null) {
            adapter = new PersonalStatusRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void setToolbar() {
        // The host activity must be a MarioActivity, since its toolbar and title view are reused
        // here.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("私教状态");

    }

    /**
     * 私教状态列表Adapter
     */
    private class PersonalStatusRecyclerViewAdapter extends RecyclerView.Adapter<PersonalStatusRecyclerViewAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_status_recyclerview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(strings.get(position));
            // With the four labels, position 3 is the last row: it hides its icon and takes a top
            // margin from personal_trainer_status_jiange, which sets it apart from the statuses
            // above.
            if (position == strings.size() - 1) {
                holder.imageView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.itemView.getLayoutParams());

                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.personal_trainer_status_jiange), 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
            }
            // The row matching selectPoistion shows the check mark; every other row gets the
            // alpha_0 resource instead.
            if (selectPoistion == position) {
                holder.imageView.setImageResource(R.mipmap.ic_status_duihao);
            } else {
                holder.imageView.setImageResource(R.color.alpha_0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the last row are ignored; for example, tapping row 2 sets
                    // selectPoistion to 2 and rebinds all rows, so the mark moves off the previous
                    // row.
                    if (position != strings.size() - 1) {
                        selectPoistion = position;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        /**
         * Holds the icon and label views, which are looked up once per inflated row.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.item_image);
                textView = itemView.findViewById(R.id.item_text);
            }
        }
    }

}
