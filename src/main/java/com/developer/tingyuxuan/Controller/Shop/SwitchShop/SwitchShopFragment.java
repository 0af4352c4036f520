/*
 * Lists the accounts saved in AccountsSql, plus a trailing row that opens LoginActivity to add
 * another. The user can switch to a different merchant or, after toggling the toolbar menu, delete
 * accounts. init sets up the toolbar before the list, because setRecyclerView writes the title of
 * the menu item that setToolbar inflates. Switching goes through done, which saves the chosen
 * LoginModel through Data.saveLogin, opens HomeActivity and finishes this screen. isEdit is shared
 * by the menu toggle and the adapter's binding, and a deletion rewrites the whole account list in
 * AccountsSql.
 */
package com.developer.tingyuxuan.Controller.Shop.SwitchShop;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.Model.LoginModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Sql.AccountsSql;

import java.util.ArrayList;

public class SwitchShopFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;

    private Data dataApplication;
    private ArrayList<LoginModel> loginModels;
    private SwitchShopRecyclerViewAdapter adapter;
    private Toolbar toolbar;

    /**
     * When true, rows switch accounts on tap, delete icons are hidden and the menu reads "编辑".
     * When false, delete icons show and the menu reads "完成".
     */
    private boolean isEdit = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fargment_switch_shop, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // This must run before setLayout, because setRecyclerView calls getItem(0) on the menu,
        // which exists only after setToolbar inflates it.
        setToolbar();
        setLayout();

    }

    private void setLayout() {
        loginModels = new ArrayList<>();
        // The adapter is attached while loginModels is still empty, and getData then replaces the
        // field. The adapter reads the field, not a copy, so it shows the loaded accounts when the
        // list is laid out.
        setRecyclerView(isEdit);
        getData();
    }

    private void getData() {
        // The unchecked cast needs readAccounts to return an actual ArrayList at runtime; any
        // other List type throws ClassCastException here.
        loginModels = (ArrayList<LoginModel>) AccountsSql.getInstance(getContext()).readAccounts();
    }

    private void setRecyclerView(boolean isEdit) {
        // The menu title names the mode that the next tap switches to.
        toolbar.getMenu().getItem(0).setTitle(isEdit ? "编辑" : "完成");
        if (adapter == null) {
            adapter = new SwitchShopRecyclerViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private class SwitchShopRecyclerViewAdapter extends RecyclerView.Adapter<SwitchShopRecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.switch_shop_recyclerview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // A position equal to the list size is the extra row counted by getItemCount. For
            // example, with 2 accounts, positions 0 and 1 are accounts and position 2 is the add
            // row.
            if (position == loginModels.size()) {
                holder.delete.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                holder.title.setText("添加新帐号");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // Passes the "isBack" flag to LoginActivity for that screen to read.
                        intent.putExtra("isBack", true);
                        startActivity(intent);
                    }
                });
            } else {
                final LoginModel model = loginModels.get(position);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.GONE);
                // Clears any listener left on a recycled holder from the add row or a switchable
                // row. Without this, the current account's row or an edit-mode row could still
                // react to taps.
                holder.itemView.setOnClickListener(null);
                Data.ImageWithURL(model.getPhoto(),holder.avatar,getContext());

                holder.title.setText(model.getName());
                // In switching mode, the current merchant's row is labelled and left without a
                // click listener, while every other row switches on tap.
                if (isEdit) {
                    holder.delete.setVisibility(View.GONE);
                    if (model.getMerchantid().equals(dataApplication.getMerchantId())) {
                        // A null name is filled from the shop_name preference and written back
                        // into the in-memory model before the label is built.
                        if (model.getName()==null){
                            model.setName(dataApplication.SharedPreferences_Read(getString(R.string.shop_name)));
                        }
                        holder.title.setText(model.getName() + "(当前店铺)");
                    } else {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                done(model);
                            }
                        });
                    }
                } else {
                    // In edit mode every account row shows delete, including the current
                    // merchant's row.
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position from bind time. After a removal,
                            // notifyItemRangeChanged rebinds the later rows, so their listeners
                            // pick up the shifted positions.
                            delete(position);
                        }
                    });
                }

            }
        }

        private void delete(int position) {
            // With only one saved account left, deletion is refused with a toast and nothing is
            // changed.
            if (loginModels.size() == 1) {
                Toast.makeText(getContext(),"您不能删除唯一的账号",Toast.LENGTH_SHORT).show();
                return;
            }
            AccountsSql sql = AccountsSql.getInstance(getContext());
            // The list is trimmed first and then saved whole, so storage matches what is shown.
            loginModels.remove(position);
            sql.saveAccounts(loginModels);
            adapter.notifyItemRemoved(position);
            // Rebinds from the removed position to the last account. For example, deleting
            // position 0 of 3 leaves 2 accounts and rebinds positions 0 and 1, while the add row
            // at 2 needs no position.
            adapter.notifyItemRangeChanged(position, loginModels.size() - position);
        }

        // one extra row at the end for adding a new account
        @Override
        public int getItemCount() {
            return loginModels.size()+1;
        }


        protected class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Avatar and delete are hidden on the add row, and more is shown only there.
             */
            private ImageView avatar,delete,more;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.item_avatar_image);
                delete = (ImageView) itemView.findViewById(R.id.item_delete_image);
                title = (TextView) itemView.findViewById(R.id.item_title_text);
                more = (ImageView) itemView.findViewById(R.id.item_more_image);

            }
        }
    }

    /**
     * Saves the chosen account as the active login before HomeActivity opens.
     */
    private void done(LoginModel model) {
        dataApplication.saveLogin(model);
        startActivity(new Intent(getActivity(), HomeActivity.class));

        // Finishing removes this screen from the back stack, so back from HomeActivity does not
        // return here.
        getActivity().finish();
    }

    private void setToolbar() {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts only when exactly one account remains, and then switches to
                // it. With more than one account the tap does nothing.
                if (loginModels.size()==1){
                    done(loginModels.get(0));
                }
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("切换帐号");

        // Item 0 of this menu serves as the edit toggle, and its title is overwritten here and in
        // setRecyclerView.
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("编辑");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Flips the mode and redraws every row, so delete icons and click behaviour follow
                // the new value.
                isEdit = !isEdit;
                setRecyclerView(isEdit);
                return false;
            }
        });

    }
}
