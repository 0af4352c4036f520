/*
 * Shows a form for one coach and either creates a new coach or edits an existing one, depending on
 * whether the launching intent carries an id. In edit mode, init fetches the coach through the
 * application-wide Data helper, and the reply fills the form through setPersonalTrainModel. In
 * create mode, sex and years become pickable from dialogs instead. The avatar is picked through a
 * permission check and a result activity with request code 60, and the chosen path is kept in
 * avatarUrl and isSelectAvatar for upload. upload validates the fields, then posts them through
 * the inner UploadCommon, whose onResult closes the activity; status change and delete post
 * separately and also close it on success.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Message;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.Model.PersonalTrainModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.Tools.Photo.PhotoViewActivity;
import com.developer.tingyuxuan.Tools.Round.RoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTrainMessageFragment extends Fragment {
    /**
     * Inflated layout kept so init can look up every control; it is set in onCreateView before
     * init runs.
     */
    private View rootView;

    private Toolbar toolbar;
    private RoundRectImageView imageView;
    private TextView changeAvatar ;
    private TextView sexText, yearsText, statusText; // 控件
    private Data dataApplication; // 数据源
    private EditText nameEdit, detialEdit, honorEdit;
    private Button doneButton, deleteButton;
    /**
     * Null until the load reply arrives, so only edit mode ever sets it; getBigAvatar and
     * refreshAdpater read it.
     */
    private PersonalTrainModel personalTrainModel;
    private LinearLayout statusLayout;

    /**
     * Local path of the picked avatar; it stays empty until refreshAdpater runs, and create mode
     * refuses to upload while it is empty.
     */
    private String avatarUrl = ""; // 头像
    /**
     * True when the intent carried a non-empty id; it decides edit versus create for setLayout,
     * setEdit, upload and the result toast.
     */
    private boolean isChange = false; // 是否编辑教练信息
    /**
     * Coach id from the intent extra "id"; empty means a new coach, otherwise it is sent as "id"
     * for load, status change, delete and update.
     */
    private String id = ""; // 教练id

    private int SELECT_STATUS = 200; // 选择状态//
    /**
     * Set only by refreshAdpater; in edit mode it is the only thing that makes upload attach a
     * picture.
     */
    private boolean isSelectAvatar = false;

    // 请求码
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 20;
    int SELECT_VIDEO_CODE = 50;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_personal_train_message_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();

        nameEdit = (EditText) rootView.findViewById(R.id.personal_name);
        sexText = (TextView) rootView.findViewById(R.id.personal_sex);
        yearsText = (TextView) rootView.findViewById(R.id.personal_years);
        detialEdit = (EditText) rootView.findViewById(R.id.personal_detial);
        honorEdit = (EditText) rootView.findViewById(R.id.personal_honor);
        statusText = (TextView) rootView.findViewById(R.id.personal_status);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.personal_status_layout);
        doneButton = (Button) rootView.findViewById(R.id.personal_done);
        deleteButton = (Button) rootView.findViewById(R.id.personal_delete);
        imageView = (RoundRectImageView) rootView.findViewById(R.id.personal_trainer_roundrect_imageview);
        changeAvatar = (TextView) rootView.findViewById(R.id.change_avatar);

        Intent intent = getActivity().getIntent();
        // A missing extra becomes "", so the equals check below never meets a null.
        id = (intent.getStringExtra("id") == null) ? "" : intent.getStringExtra("id");

        // 编辑：获取信息并显示状态与删除按钮
        if (!id.equals("")) {
            // isChange must be set before setLayout runs below, since setLayout wires the sex and
            // years pickers only when it is false.
            isChange = true;
            // The request only starts here, so the form may be filled later, after setLayout and
            // setToolbar have already run.
            getMessage();
            statusLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE); // 显示删除按钮
        }

        setLayout();
        setToolbar();
    }

    /**
     * 获取信息
     */
    private void getMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("merchantid", dataApplication.getMerchantId());

        dataApplication.DataHttp(map, (BaseActivity) getActivity(), "Coach/findCoachMessage");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                // The user may have left before the reply; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Only an object under Data.data is treated as the coach; any other type
                    // leaves the form as it was, and a missing key throws into the catch below.
                    Object object = jsonObject.get(Data.data);
                    if (object instanceof JSONObject) {
                        PersonalTrainModel personalTrainModel = new PersonalTrainModel();
                        personalTrainModel.setContext(getContext());
                        personalTrainModel.init((JSONObject) object);

                        setPersonalTrainModel(personalTrainModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setPersonalTrainModel(PersonalTrainModel personalTrainModel) {
        this.personalTrainModel = personalTrainModel;

        Data.ImageWithURL(personalTrainModel.getPicture(), imageView, getContext());
        nameEdit.setText(personalTrainModel.getName());
        sexText.setText(personalTrainModel.getSex());
        // Age is shown with the 年 suffix, so a value of 5 displays as "5年".
        yearsText.setText(personalTrainModel.getAge() + "年");
        detialEdit.setText(personalTrainModel.getMessage());
        honorEdit.setText(personalTrainModel.getMajor());
        statusText.setText(personalTrainModel.getState());

        // The enlarge-on-tap listener is set only here, once the model exists, so getBigAvatar
        // never runs with personalTrainModel null.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBigAvatar();
            }
        });

        setEdit(nameEdit);
    }

    /**
     * 查看大图
     */
    private void getBigAvatar() {
        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // PhotoViewActivity gets a one-item list under "dataBean" and starts at index 0, which is
        // the model's picture.
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(personalTrainModel.getPicture());
        bundle.putSerializable("dataBean", pictures);
        intent.putExtras(bundle);
        intent.putExtra("currentPosition", 0);
        startActivity(intent);
    }

    /**
     * 是否可以编辑姓名
     * @param editText
     */
    private void setEdit(EditText editText) {
        // Enabled and focusable are the opposite of isChange. This is called only after an
        // existing coach loads, when isChange is true, so the name, which an edit never sends,
        // stays read-only.
        editText.setEnabled(!isChange);
        editText.setFocusable(!isChange);
    }

    private void setLayout() {
        float radius = getResources().getDimension(R.dimen.personal_train_message_avatar_borath);
        imageView.setRadius(radius, radius);

        changeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the picker for one image; refreshAdpater later uses only the first returned
                // entry.
                setSelectPhoto(1); // 选择头像//
            }
        });

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStatusText();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteButton();
            }
        });

        // 非编辑模式：将所有的内容正常化并且可填
        if (!isChange) {
            // In edit mode sex and years get no listener, so those values stay as loaded, and
            // upload never sends them.
            sexText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSex();
                }
            });

            // Placeholder icon until an avatar is picked; avatarUrl stays empty meanwhile, so
            // upload still asks for one.
            imageView.setImageResource(R.mipmap.ic_appicon);
            changeAvatar.setText("选择头像");

            yearsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectYears();
                }
            });
        }
    }

    /**
     * 删除
     */
    private void setDeleteButton() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // Delete uses the DataHttpTo and setOnHttpBackTo pair rather than DataHttp, and its
        // success callback shows a toast and then closes the screen.
        dataApplication.DataHttpTo(map, (BaseActivity) getActivity(), "Coach/delCoach");
        dataApplication.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    /**
     * 设置状态
     */
    private void setStatusText() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] status = new String[] {"休息", "工作", "满员"};

        builder.setItems(status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index is sent, not the label: 休息 gives "0", 工作 gives "1" and 满员 gives
                // "2".
                changeStatus(String.valueOf(which));
            }
        });
        builder.show();
    }

    /**
     * 更改状态
     *
     * @param status
     */
    private void changeStatus(final String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("state", status);
        map.put("merchantid", dataApplication.getMerchantId());

        dataApplication.DataHttp(map, (BaseActivity) getActivity(), "Coach/changeCoachState");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                // The activity finishes right after, so this text shows only until the screen
                // closes.
                statusText.setText(status);
                Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    /**
     * 选择教龄
     */
    private void selectYears() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        List<String> list = new ArrayList<>();
        // Builds 16 choices, "1" to "15" from i + 1, then "大于15"; the array is final so the
        // listener can index it, and which 15 gives "大于15".
        for (int i = 0; i < 15; i ++) {
            list.add(String.valueOf(i + 1));
        }
        list.add("大于15");
        final String[] years = list.toArray(new String[0]);
        builder.setItems(years, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                yearsText.setText(years[which]);
            }
        });
        builder.show();
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] sex = new String[]{"男", "女"};
        builder.setItems(sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The default matters only for an index outside 0 and 1, which this two-item list
                // does not produce.
                String selected = "男";
                switch (which) {
                    case 0:
                        selected = "男";
                        break;
                    case 1:
                        selected = "女";
                        break;
                }
                sexText.setText(selected);
            }
        });
        builder.show();
    }

    // 选择头像
    private void setSelectPhoto(int length) {
        // Without the storage permission this call only requests it with code 20; the picker is
        // not opened in this branch, so the user taps again after granting.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            Intent intent = Data.selectPhoto((BaseActivity) getActivity(), length);
            // Started from the fragment so the result comes back to this fragment's
            // onActivityResult, which checks the same code 60.
            startActivityForResult(intent, 60);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回选择结果
        if (resultCode == Activity.RESULT_OK && requestCode == 60) {
            // 获取返回的图片列表
            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            // The picker returns paths under "select_result"; a cancelled pick fails the RESULT_OK
            // check and leaves the avatar unchanged.
            refreshAdpater(select);
        }
    }

    /**
     * 刷新数据
     *
     * @param select
     */
    private void refreshAdpater(ArrayList<String> select) {
        // Only the first path is kept, matching the one-image request made in setSelectPhoto.
        avatarUrl = select.get(0);
        isSelectAvatar = true;

        Data.ImageWithURL(avatarUrl, imageView, dataApplication);
        // In edit mode the model takes the new path too, so tapping the avatar afterwards shows
        // the picked image.
        if (personalTrainModel != null) personalTrainModel.setPicture(avatarUrl);
    }


    /**
     * 设置toolbar
     */
    private void setToolbar() {
        // Casts the host to MarioActivity, so this fragment must be hosted by one, such as
        // PersonalTrainMessageActivity.
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("私教信息");
    }

    /**
     * 提交教练信息
     */
    private void upload() {
        // Avatar, name, sex and years are checked only when creating, since edit mode never sends
        // them; the two placeholder strings mark a sex or years not yet chosen.
        if (!isChange) {
            if (avatarUrl.equals("")) {Toast.makeText(getContext(), "请选择头像", Toast.LENGTH_SHORT).show();return;}
            if (nameEdit.getText().toString().equals("")) {Toast.makeText(getContext(), "请输入姓名", Toast.LENGTH_SHORT).show();return;}
            if (sexText.getText().toString().equals(getString(R.string.select_sex))) {Toast.makeText(getContext(), "请选择性别", Toast.LENGTH_SHORT).show();return;}
            if (yearsText.getText().toString().equals(getString(R.string.select_years))) {Toast.makeText(getContext(), "请选择教龄", Toast.LENGTH_SHORT).show();return;}
        }
        // Both modes require a non-empty introduction and honors before anything is sent.
        if (detialEdit.getText().toString().equals("")) {Toast.makeText(getContext(), "请输入简介", Toast.LENGTH_SHORT).show();return;}
        if (honorEdit.getText().toString().equals("")) {Toast.makeText(getContext(), "请输入获得荣誉", Toast.LENGTH_SHORT).show();return;}

        UploadCommon uploadCommon = new UploadCommon((BaseActivity) getActivity());
        // Defaults to the update action; the create branch below switches it to Coach/uploadCoach.
        String url = "Coach/updateCoach";

        uploadCommon.appendParams("message", detialEdit.getText().toString());
        uploadCommon.appendParams("major", honorEdit.getText().toString());
        uploadCommon.appendParams("merchantid", dataApplication.getMerchantId());

        // In edit mode a picture is attached only if one was picked on this screen.
        if (isSelectAvatar) { // 进行了选择头像
            if (!avatarUrl.equals("")) { // 不为空
                ArrayList<String> listImage = new ArrayList<>();
                listImage.add(avatarUrl);
                uploadCommon.appendParams_Image("picture", listImage);
            }
        }
        // Create mode attaches avatarUrl, which the checks above ensure is non-empty, plus age,
        // sex and name as their displayed text, for example age "大于15".
        if (!isChange) { // 非编辑
            ArrayList<String> listImage = new ArrayList<>();
            listImage.add(avatarUrl);
            uploadCommon.appendParams_Image("picture", listImage);

            uploadCommon.appendParams("age", yearsText.getText().toString());
            uploadCommon.appendParams("sex", sexText.getText().toString());
            uploadCommon.appendParams("name", nameEdit.getText().toString());

            url = "Coach/uploadCoach";
        } else { // 编辑
            // Edit mode sends the id so the update targets the loaded coach.
            uploadCommon.appendParams("id", id);
        }

        uploadCommon.setAction(url);
        uploadCommon.uploadImg();
    }

    /**
     * Posts the form and, on a reply, shows a create or edit toast chosen by the enclosing
     * fragment's isChange, then closes the activity.
     */
    private class UploadCommon extends HttpRequestCommon {

        public UploadCommon(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            String s = (!isChange) ? "创建成功" : "修改成功";
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
