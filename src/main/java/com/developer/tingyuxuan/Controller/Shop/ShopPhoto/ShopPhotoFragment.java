/*
 * Lists a shop's environment photos in a grid and lets the user delete stored ones or pick and
 * upload new ones. On view creation the fragment fetches stored pictures with listEnvironment into
 * photos, then builds the adapter. The adapter shows up to MaxPhoto tiles, plus a trailing add
 * tile while there is room. Picked images come back through onActivityResult; they are appended to
 * photos with a pictureid of -1 to mark them as local, and their paths are queued in tempPhotos.
 * The toolbar action uploads only tempPhotos through UploadImageCommon, whose result clears the
 * queue and closes the activity; delete sends delEnvPicture for a stored picture and drops it from
 * photos on success.
 */
package com.developer.tingyuxuan.Controller.Shop.ShopPhoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.Tools.Photo.PhotoViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPhotoFragment extends Fragment {

    private View rootView;
    private Data dataApplication;
    private GridView gridView;
    private UploadEquiomentGrieViewAdapter adapter;
    /**
     * Local file paths picked but not yet uploaded; this is what the toolbar upload sends.
     */
    private ArrayList<String> tempPhotos;
    /**
     * Every tile's picture in grid order: server pictures first, then local picks with pictureid
     * -1.
     */
    private ArrayList<PictureModel> photos;
    private Toolbar toolbar;
    /**
     * Upper bound on tiles; at 12 or more photos the add tile disappears and only the first 12
     * photos are shown.
     */
    private int MaxPhoto = 12;
    /**
     * Request code passed with the storage permission request in selectPhoto.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 20;
    int SELECT_VIDEO_CODE = 50;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_photo_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();

        gridView = (GridView) rootView.findViewById(R.id.shop_image_gridview);

        setLayout();
        setToolbar();
    }

    private void getImage() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantid", dataApplication.getMerchantId());

        dataApplication.DataHttp(hashMap, (BaseActivity) getActivity(), "listEnvironment");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                try {
                    Object object = jsonObject.get(Data.data);
                    if (object instanceof JSONArray) {
                        // Each element becomes a PictureModel whose pic already carries the
                        // image_url prefix.
                        for (int i = 0; i < ((JSONArray) object).length(); i++) {
                            PictureModel model = new PictureModel().init(((JSONArray) object).getJSONObject(i));
                            photos.add(model);
                        }
                    }
                    // Runs even when the payload is not an array, so the grid still appears with
                    // just the add tile.
                    setGridView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setLayout() {
        photos = new ArrayList<>();
        tempPhotos = new ArrayList<>();

        getImage();
    }

    private void setGridView() {
        // The first call attaches a new adapter; later calls only notify it, since the adapter
        // reads photos directly.
        if (adapter == null) {
            adapter = new UploadEquiomentGrieViewAdapter();
            gridView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    private void setBigImage(int index) {
        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();

        // The viewer gets the pic strings of every photo, remote URLs and local paths alike, plus
        // the tapped index; tapping the third tile opens the viewer at index 2.
        ArrayList<String> list = new ArrayList<>();
        for (PictureModel model : photos)
            list.add(model.getPic());

        bundle.putSerializable("dataBean", list);
        intent.putExtras(bundle);
        intent.putExtra("currentPosition", index);
        startActivity(intent);
    }

    private void deleteImage(final int position) {
        // The model is captured now so the callback removes this exact picture even if tiles shift
        // before the reply.
        final PictureModel model = photos.get(position);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("merchantid", dataApplication.getMerchantId());
        hashMap.put("pictureid", String.valueOf(model.getPictureid()));
        dataApplication.DataHttpTo(hashMap, (BaseActivity) getActivity(), "delEnvPicture");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                // If the list has shrunk to the tapped position or below, the reply is ignored.
                if (photos.size() <= position)
                    return;

                // Removal is by object, not by index, then the grid redraws without that tile.
                photos.remove(model);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds one picture's display string and server id; local picks use pictureid -1 and a file
     * path.
     */
    class PictureModel {
        private String pic;
        private int pictureid;

        public int getPictureid() {
            return pictureid;
        }

        public void setPictureid(int pictureid) {
            this.pictureid = pictureid;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public PictureModel init(JSONObject jsobject) {
            try {
                pictureid = Data.intFromJsonObject(jsobject, "pictureid");
                // As an inner class, getString resolves to the enclosing fragment's resource
                // lookup, which turns the server's pic into a full URL.
                pic = getString(R.string.image_url) + Data.stringFromJsonObject(jsobject, "pic");
            } catch (Exception e) {
                // On a parse failure the partly filled model is still returned and added to the
                // grid.
                e.printStackTrace();
            }
            return this;
        }
    }

    protected class UploadEquiomentGrieViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 3 photos give 4 tiles with the add tile last; 12 or more photos give
            // exactly 12 tiles and no add tile.
            return photos.size() >= MaxPhoto ? MaxPhoto : photos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // getView reads photos directly, so item and id just echo the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new tile is built on every call; convertView is not reused.
            ShopPhotoGridViewItem item = new ShopPhotoGridViewItem(parent.getContext());
            item.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

            int count = photos.size();

            // A tile shows a picture unless it sits just past the last photo; with 12 photos only
            // positions 0 to 11 exist, so no position equals count.
            if (count > MaxPhoto || position != count) {
                final PictureModel model = photos.get(position);
                String pic = model.getPic();

                // Local picks have no server id, so they get no delete button.
                if (model.getPictureid() == -1)
                    item.getDelete().setVisibility(View.GONE);
                else {
                    item.getDelete().setVisibility(View.VISIBLE);
                    item.getDelete().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteImage(position);
                        }
                    });
                }

                Data.ImageWithURL(pic, item.getImageView(), getContext());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setBigImage(position);
                    }
                });
            } else {
                item.getImageView().setImageResource(R.mipmap.ic_add_photo);
                item.getDelete().setVisibility(View.GONE);
                item.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for only the remaining slots; 5 photos leave room for 7.
                        selectPhoto(MaxPhoto - photos.size());
                    }
                });
            }
            return item;
        }
    }

    private void selectPhoto(int photoNumber) {
        // Without storage permission the request is made and this tap ends; the picker opens on a
        // later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            return;
        }

        // Request code 60 is what onActivityResult matches to read the picked paths.
        startActivityForResult(Data.selectPhoto((BaseActivity) getActivity(), photoNumber), 60);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the grid untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 60) {
                //该照片的绝对路径
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                refreshAdpater(images);
            }
        }
    }

    //构造adapter
    private void refreshAdpater(ArrayList<String> paths) {
        // Paths go both into the upload queue and, as models with pictureid -1, into the grid, so
        // they show at once without a delete button.
        tempPhotos.addAll(paths);

        for (int i = 0; i < paths.size(); i++) {
            PictureModel model = new PictureModel();
            model.setPic(paths.get(i));
            model.setPictureid(-1);
            photos.add(model);
        }
        setGridView();
    }

    private void setToolbar() {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ((MarioActivity) getActivity()).getToolbar_textview().setText("店铺图片");

        toolbar.inflateMenu(R.menu.city_done_xml);
        // The action item is relabelled as upload; its click sends only tempPhotos, not the
        // pictures already on the server.
        toolbar.getMenu().getItem(0).setTitle("上传");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.city_done_item) {
                    upload(tempPhotos);

                    return true;
                } else
                    return false;
            }
        });
    }

    private void upload(ArrayList<String> images) {
        // With nothing picked, a toast asks for a picture and no request is sent.
        if (images.size() <= 0) {
            Toast.makeText(getContext(), "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        UploadImageCommon uploadImageCommon = new UploadImageCommon((BaseActivity) getActivity());
        uploadImageCommon.setAction("addEnvPicture");
        // All queued paths go under the one file parameter, alongside the shop's merchantid.
        uploadImageCommon.appendParams_Image("file", images);
        uploadImageCommon.appendParams("merchantid", dataApplication.getMerchantId());
        uploadImageCommon.uploadImg();
    }

    /**
     * Upload request whose result handler empties the queue, shows a success toast and closes the
     * activity instead of reloading the grid.
     */
    private class UploadImageCommon extends HttpRequestCommon {
        public UploadImageCommon(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            // The base result handling runs first, then the upload queue is cleared.
            super.onResult(jsonObject);
            tempPhotos.clear();
            Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
