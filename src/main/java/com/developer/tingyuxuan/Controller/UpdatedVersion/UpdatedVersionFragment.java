/*
 * Shows the installed app's name and version and asks the server whether a newer release exists.
 * init looks up the views, fills the version line, sets up the toolbar and then calls getDatas.
 * getDatas posts the local version code with the checkUpdate action and registers a callback on
 * the shared Data application object. When the reply's data field is a JSON object, it becomes an
 * UpdateModel, and setModel turns the status text into a link whose tap runs update to open the
 * update dialog.
 */
package com.developer.tingyuxuan.Controller.UpdatedVersion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.Model.UpdateModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.OtherTools;
import com.developer.tingyuxuan.Tools.Photo.MyImageAdapter;
import com.ycbjie.ycupdatelib.UpdateFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatedVersionFragment extends Fragment {

    /**
     * Application object cast to Data; it carries the HTTP call and the callback registration used
     * by getDatas.
     */
    private Data dataApplication;
    private View rootView;
    private Toolbar toolbar;
    private TextView updateText;
    private TextView updateVersion;
    private TextView updateMessage;

    /**
     * Set only by setModel, and update is reachable only through the listener setModel installs,
     * so update never runs before this field is filled.
     */
    private UpdateModel model;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_version_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        updateText = rootView.findViewById(R.id.update_text);
        updateVersion = rootView.findViewById(R.id.update_version);
        updateMessage = rootView.findViewById(R.id.update_message);
        setLayout();
        setToolbar();
        getDatas();
    }

    private void getDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The numeric local version code is sent as a string parameter.
        hashMap.put("versionCode", String.valueOf(OtherTools.getLocalVersion(getActivity())));
        dataApplication.DataHttp(hashMap, ((BaseActivity) getActivity()), "checkUpdate");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                // The screen may have been closed before the reply came.
                if (!isAdded()) {
                    return;
                }
                try {
                    Object object = jsonObject.get(Data.data);
                    // Any other data value, such as a string or an array, leaves the screen in its
                    // no-update state with nothing clickable.
                    if (object instanceof JSONObject) {
                        UpdateModel model = new UpdateModel();
                        // init returns the model to use, so its result replaces the empty
                        // instance.
                        model = model.init(((JSONObject) object));
                        setModel(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setModel(UpdateModel model) {
        this.model = model;
        // Recolors the status text and makes it clickable; no click listener is set on it before
        // this runs.
        updateText.setTextColor(getResources().getColor(R.color.theme_color));
        updateText.setText("发现新版本" + model.getVersion());
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });
    }

    public void update() {
        String apkUrl = model.getUpdateUrl();
        // Passes the download URL, the description and the package name to the update library's
        // dialog, with the literal arguments passed through unchanged.
        UpdateFragment.showFragment(getActivity(), false, apkUrl, "huayoung",
                model.getUpdateDescription(), "com.developer.tingyuxuan");
    }

    private void setLayout() {
        // App name directly followed by the installed version name, with no separator added.
        updateVersion.setText(getString(R.string.app_name) + OtherTools.getLocalVersionName(getActivity()));
    }

    private void setToolbar() {
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("检查更新");
    }

    /**
     * These lifecycle overrides only add a log line after the default behavior.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(MyImageAdapter.TAG, "onDestroy: 退出");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(MyImageAdapter.TAG, "onSaveInstanceState: 退出");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(MyImageAdapter.TAG, "onStop: 退出");
    }
}
