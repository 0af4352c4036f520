/*
 * Shows a merchant's uploaded videos in a grid, with an extra trailing cell for adding one. Each
 * onStart posts listvideo. When the reply's Data.data entry is a JSON array, it rebuilds the
 * shared videos list and creates or refreshes the adapter, which reads that list directly. Tapping
 * a video opens PlayerVideoActivity with its path, title and screenshot. Its delete icon posts
 * delvideo and drops the model once the reply arrives. The add cell opens UploadVideoActivity.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.PlayerVideo.PlayerVideoActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.UploadVideo.UploadVideoActivity;
import com.developer.tingyuxuan.Model.VideoModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentListFragment extends Fragment {

    private View rootView;
    private Toolbar toolbar;
    private GridView gridView;
    private UploadEquiomentGrieViewAdapter adapter;
    private Data dataApplication;
    /**
     * Shared by getVideo, deleteVideo and the adapter, which reads it on every getCount and
     * getView. After any change the adapter needs notifyDataSetChanged.
     */
    private ArrayList<VideoModel> videos;
    private int currentPoistion = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload_equipment_layout,container,false);
        init();
        return rootView;
    }
    public void init(){

        videos = new ArrayList<>();
        dataApplication = (Data)getActivity().getApplicationContext();
        gridView = (GridView)rootView.findViewById(R.id.upload_equipment_gridview);
        setLayout();
        setToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();
        getVideo();
    }

    private void getVideo(){
        HashMap<String,String> postData = new HashMap<>();
        // Videos are requested per merchant, keyed by getMerchantId().
        postData.put("merchantid",dataApplication.getMerchantId());

        dataApplication.DataHttp(postData,(BaseActivity) getActivity(),"listvideo");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                // The user may have left before the reply; a detached fragment has no context.
                if (!isAdded()) return;

                try {

                    Object obj =jsonObject.get(Data.data);
                    // A non-array data entry leaves the old list untouched, yet setGridView still
                    // runs, so the first such reply still installs an adapter that shows only the
                    // add cell. A JSONException inside the loop skips setGridView and leaves a
                    // partly filled list.
                    if (obj instanceof JSONArray){
                        videos.clear();
                        for (int i = 0; i < ((JSONArray)obj).length(); i++){
                            VideoModel m = new VideoModel().init(((JSONArray)obj).getJSONObject(i),getContext());
                            videos.add(m);
                        }
                    }

                    setGridView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * The adapter is made once, on the first reply. Later replies only notify it, because its
     * methods read videos live.
     */
    private void setGridView(){

        if (adapter == null) {
            adapter = new UploadEquiomentGrieViewAdapter();
            gridView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();

    }


    // The last cell is the "add video" button
    protected class UploadEquiomentGrieViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One cell per video plus the add cell: 3 videos give 4 cells, with positions 0-2 for
            // videos and 3 for the add button. An empty list gives just the add cell at 0.
            return videos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the model; code needing the VideoModel indexes
            // videos.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; convertView is not used.
            final EquipmentGridviewItem item = new EquipmentGridviewItem(parent.getContext());
            item.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position == videos.size()) {
                item.getDelete().setVisibility(View.GONE);
                item.getImageView().setImageResource(R.mipmap.ic_add_photo);
                item.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), UploadVideoActivity.class));
                    }
                });
            } else {

                final VideoModel m = videos.get(position);
                // ic_temp_player is set first, so the cell has a picture before ImageWithURL is
                // handed the screenshot URL.
                item.getImageView().setImageResource(R.mipmap.ic_temp_player);
                item.getTitle().setText(m.getVideoname());
                item.getDelete().setVisibility(View.VISIBLE);

                Data.ImageWithURL(m.getScreenshot(),item.getImageView(),getContext());

                item.getDelete().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteVideo(position);
                    }
                });
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PlayerVideoActivity.class);
                        intent.putExtra("path",m.getDatebaseFileName());
                        intent.putExtra("title",m.getVideoname());
                        intent.putExtra("image",m.getScreenshot());
                        startActivity(intent);
                    }
                });
            }



            return item;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            }
            else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        }
        catch(RuntimeException ex) {
           return null;
        }
        finally {
            try {
                retriever.release();
            }
            catch (Exception ex) {
            }
        }

        return bitmap;
    }

    /**
     * Reads the model at position when the delete icon is clicked, then posts its videoid with
     * merchantid to delvideo via DataHttpTo. The reply handler removes that model object rather
     * than the index, so an index shift between request and reply does not remove a neighbour.
     */
    private void deleteVideo(final int position){

        final VideoModel video = videos.get(position);
        HashMap<String,String> postdata = new HashMap<>();
        postdata.put("videoid",String.valueOf(video.getVideoid()));
        postdata.put("merchantid",dataApplication.getMerchantId());
        dataApplication.DataHttpTo(postdata,(BaseActivity)getActivity(),"delvideo");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                videos.remove(video);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The back arrow finishes the host activity, and the title goes on the toolbar's text view.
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
        ((MarioActivity)getActivity()).getToolbar_textview().setText("器材视频");
    }

    private void setLayout(){
    }
}
