// Stand-in for YCUpdateLib's update dialog: shows the description, downloads the apk, then hands
// it to the system installer.
package com.ycbjie.ycupdatelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFragment extends DialogFragment {
    private boolean downloading;

    /**
     * The packageName argument is ignored in this stub, unlike YCUpdateLib, which uses it to hand
     * the downloaded apk to the system installer through a file provider.
     */
    public static void showFragment(FragmentActivity activity, boolean force, String apkUrl, String apkName, String desc, String packageName) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putString("url", apkUrl);
        args.putString("name", apkName.endsWith(".apk") ? apkName : apkName + ".apk");
        args.putString("desc", desc);
        fragment.setArguments(args);
        fragment.setCancelable(!force);
        fragment.show(activity.getSupportFragmentManager(), "UpdateFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本")
                .setMessage(getArguments().getString("desc"))
                .setPositiveButton("立即更新", null);
        if (isCancelable()) builder.setNegativeButton("以后再说", null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Button button = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(v -> {
            if (downloading) return;
            downloading = true;
            button.setText("下载中...");
            download(getActivity().getApplicationContext(), button);
        });
    }

    private void download(final Context context, final Button button) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir != null ? dir : context.getCacheDir(), getArguments().getString("name"));
        final String url = getArguments().getString("url");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                int total = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long percent = total > 0 ? done * 100 / total : -1;
                        if (percent >= 0) main.post(() -> button.setText("下载中 " + percent + "%"));
                    }
                }
                ok = true;
            } catch (Exception e) {
                file.delete();
            }
            final boolean success = ok;
            main.post(() -> {
                downloading = false;
                if (!success) {
                    button.setText("重新下载");
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                button.setText("下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }).start();
    }
}
