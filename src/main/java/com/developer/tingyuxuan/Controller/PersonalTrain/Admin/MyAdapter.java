/*
 * Binds PersonalTrainModel entries to delete_recyclerview_item rows, giving each position its
 * name, avatar picture and sex icon. The list is held by reference, so edits the owning fragment
 * makes through removeItem change the same entries that getItemCount counts.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Admin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.tingyuxuan.Model.PersonalTrainModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Round.RoundRectImageView;
import com.developer.tingyuxuan.View.DeleteRecyclerView.BaseViewHolder;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;

    private ArrayList<PersonalTrainModel> mList;

    private Context mContext;

    public MyAdapter(Context context, ArrayList<PersonalTrainModel> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mInflater.inflate(R.layout.delete_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        PersonalTrainModel model = mList.get(position);

        viewHolder.setText(R.id.personal_train_admin_item_title,model.getName());

        ImageView imageView = viewHolder.getImageForId(R.id.personal_train_admin_avatar);
        // The rounding radius comes from a dimension resource and is used for both x and y, but
        // only when the avatar view is a RoundRectImageView.
        if(imageView instanceof RoundRectImageView) {
            float radius = mContext.getResources().getDimension(R.dimen.personal_train_admin_image_height_05);
            ((RoundRectImageView)imageView).setRadius(radius,radius);
        }

        Data.ImageWithURL(model.getPicture(), imageView, 100, 100, mContext);

        ImageView sexImage = viewHolder.getImageForId(R.id.sex_image);
        // Only the exact string 男 picks the boy icon; every other value gets the girl icon.
        if(model.getSex().equals("男")){
            sexImage.setImageResource(R.mipmap.ic_boy);
        }else{
            sexImage.setImageResource(R.mipmap.ic_girl);
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * remove item
     * @param position
     */
    public void removeItem(int position) {
        // The position must be a valid index; notifyItemRemoved lets that one row animate out
        // instead of redrawing the whole list.
        mList.remove(position);
        notifyItemRemoved(position);
    }

}
