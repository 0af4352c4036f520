/*
 * Shows a two-row list in which the first row can be marked with a check image and the last row
 * logs the user out. onCreateView inflates the layout, and init then builds the row labels,
 * attaches the adapter through setLayout and setRecyclerView, and sets up the host activity's
 * toolbar. The selected row index is shared between binding, which decides which row shows the
 * check image, and the click handler, which changes it. Clicking the last row calls logout on the
 * Data application, opens LoginActivity and finishes the host.
 */
package com.developer.tingyuxuan.Controller.Login.LogOut;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;

public class LogoutFragment extends Fragment {
	/**
	 * Index of the row showing the check image; starting at 0 checks the first row on first
	 * display, and only clicks on rows other than the last change it.
	 */
	private int                                                    selectPoistion = 0;
	private LogoutRecyclerViewAdapter                              adapter;
	/**
	 * The logout row is found by position as the last entry, so any new row must be added before
	 * it.
	 */
	private ArrayList<String>                                      strings;
	private RecyclerView                                           recyclerView;
	private Toolbar                                                toolbar;
	private Data                                                   dataApplication;
	private View                                                   rootView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		rootView = layoutInflater.inflate(R.layout.fragment_logout_layout, viewGroup, false);
		// init looks up the recycler view inside rootView, so it must run after the inflate above.
		init();
		return rootView;
	}

	public void init() {
		// The cast requires the application class to be Data, otherwise it throws
		// ClassCastException.
		dataApplication = (Data) getActivity().getApplicationContext();
		strings = new ArrayList<>();
		strings.add("示例健身会所");
		strings.add("退出登录");
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		setLayout();
		setToolbar();
	}

	private void setRecyclerView() {
		// The first call creates the adapter and layout manager; later calls only refresh the
		// rows, so a second adapter is never attached.
		if (adapter == null) {
			adapter = new LogoutRecyclerViewAdapter();
			recyclerView.setAdapter(adapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		} else adapter.notifyDataSetChanged();
	}

	private void setLayout() {
		setRecyclerView();
	}

	private void setToolbar() {
		// The host must be a MarioActivity; the back icon only finishes it and does not log out.
		toolbar = ((MarioActivity) getActivity()).getToolbar();
		toolbar.setNavigationIcon(R.mipmap.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		((MarioActivity) getActivity()).getToolbar_textview().setText("退出登录");
	}

	private class LogoutRecyclerViewAdapter extends RecyclerView.Adapter <LogoutRecyclerViewAdapter.ViewHolder> {

		@Override
		public LogoutRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View            view   = LayoutInflater.from(LogoutFragment.this.getContext()).inflate(R.layout.logout_recyclerview_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(LogoutRecyclerViewAdapter.ViewHolder holder, final int position) {
			holder.textView.setText(strings.get(position));
			// The last item is the logout button: centered text, no icons
			if (position == strings.size() - 1) {
				holder.duiHao.setVisibility(View.GONE);
				holder.avatar.setVisibility(View.GONE);
				holder.textView.setGravity(Gravity.CENTER);
				// Copies the item's current params so the width carries over, then overrides the
				// height and sets the left, top and right margins, with a bottom margin of 0.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.itemView.getLayoutParams());
				layoutParams.height = (int) getResources().getDimension(R.dimen.logout_image_height);
				int margin = (int) getResources().getDimension(R.dimen.logout_jiange);
				layoutParams.setMargins(margin, margin, margin, 0);
				holder.itemView.setLayoutParams(layoutParams);
			}
			// Each bind sets the image in both cases, because a recycled holder may still carry
			// the previous row's check image.
			if (selectPoistion == position) holder.duiHao.setImageResource(R.mipmap.ic_status_duihao);
			else holder.duiHao.setImageResource(R.color.alpha_0);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the last row logs out and opens the login screen. Any other row moves
					// the check mark by rebinding every row.
					if(position!= strings.size() - 1) {
						selectPoistion = position;
						adapter.notifyDataSetChanged();
					} else {
						// The login screen starts after logout, and finishing the host removes
						// this screen so Back does not return to it.
						dataApplication.logout();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Follows the label list, so with the two labels in init it gives two rows, and the
			// second is the logout row.
			return strings.size();
		}

		protected class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView avatar;
			private TextView  textView;
			private ImageView duiHao;

			public ViewHolder(View view) {
				super(view);
				avatar = (ImageView) view.findViewById(R.id.item_avatar);
				textView = (TextView) view.findViewById(R.id.item_text);
				duiHao = (ImageView) view.findViewById(R.id.item_image);
				// The item layout's background must be a GradientDrawable or this cast fails; it
				// gets a white fill and a zero-width stroke.
				GradientDrawable drawable = (GradientDrawable) view.getBackground();
				drawable.setColor(getResources().getColor(R.color.white));
				drawable.setStroke(0, getResources().getColor(R.color.alpha_0));
			}
		}
	}
}
