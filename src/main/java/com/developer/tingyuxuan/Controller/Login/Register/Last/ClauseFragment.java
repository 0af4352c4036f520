/*
 * Shows the merchant agreement page in a WebView and sets up the host toolbar with a back icon and
 * a title. onCreateView inflates the layout before init, and init looks up the WebView before
 * setLayout loads the page. Setting the toolbar comes last.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;

public class ClauseFragment extends Fragment{
    private View rootView;//节点
    private Toolbar toolbar;//设置Toolbar
    private WebView webView;
    private Data dataApplication;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clause_fragment, container, false);
        init();
        return rootView;
    }
    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        webView = rootView.findViewById(R.id.webview);
        setLayout();
        setToolbar();
    }

    private void setLayout(){
        // The path is appended directly to the API_URL string resource, so that value must end
        // with whatever separator the path needs.
        webView.loadUrl(getString(R.string.API_URL) + "merchantProtocol");
    }

    private void setToolbar(){
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes the agreement page.
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("花Young条款");
    }
}
