/*
 * Builds the shop owner's home screen: onCreateView inflates the layout, init looks up the views,
 * and setLayout gives the eight icon tiles their images, labels and click handling and wires the
 * other panels to open their screens. Each tile stores its icon resource id as its tag, and one
 * listener maps that id to the screen to open. onStart runs each time the fragment becomes
 * visible: it shows the stored shop name and posts an "onLine" request carrying the merchant id
 * and the push registration id. GetOnLineCommon then writes the count from the reply into
 * countText. The views and the Data object set in init are read later by the listeners, by onStart
 * and by the reply handler.
 */
package com.developer.tingyuxuan.Controller.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.developer.tingyuxuan.Controller.ActivityRelease.ActivityReleaseListActivity;
import com.developer.tingyuxuan.Controller.PersonalTrain.Admin.PersonalTrainAdminActivity;
import com.developer.tingyuxuan.Controller.Shop.Class.ShopClassActivity;
import com.developer.tingyuxuan.Controller.Shop.QRcode.QRCodeActivity;
import com.developer.tingyuxuan.Controller.Shop.Service.ShopServiceActivity;
import com.developer.tingyuxuan.Controller.Shop.ShopMobile.ShopMobileActivity;
import com.developer.tingyuxuan.Controller.Shop.ShopPhoto.ShopPhotoActivity;
import com.developer.tingyuxuan.Controller.Shop.Status.ShopStatusActivity;
import com.developer.tingyuxuan.Controller.Shop.SwitchShop.SwitchShopActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.BusinessTime.BusinessTimeActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.EquipmentListActivity;
import com.developer.tingyuxuan.Controller.Use.UseEvaluateActivity;
import com.developer.tingyuxuan.Controller.Use.news.NewsActivity;
import com.developer.tingyuxuan.Controller.Use.news.ReserveNewsActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.View.Home.TopImageBottomText;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopHomeFragment extends Fragment {

    private View rootView;
    private TopImageBottomText yunYingZhuangTai, siJiaoGuanLi,
            dianPuTuPian, qiCaiJiaoCheng, yingYeShiJian,
            keChengAnPai, dianPuDianHua, yongHuPingJia;
    private TextView gongNeng,shopName;
    private RecyclerView recyclerView;
    private RelativeLayout serviceRelease;
    private LinearLayout switchAccount;
    /**
     * Shows the count returned by the online request, as the number followed by a fixed suffix.
     */
    private TextView countText;
    /**
     * Application object, cast from the application context in init; supplies the stored shop name
     * and the merchant id.
     */
    private Data dataApplication;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself; init must run after this
        // because it searches rootView.
        rootView = inflater.inflate(R.layout.fragment_shop_home_layout, container, false);
        init();
        return rootView;
    }


    public void init(){
        // The cast needs the app's Application class to be Data, or it throws ClassCastException;
        // the value is kept for onStart and the request.
        dataApplication = (Data) getActivity().getApplicationContext();
        yunYingZhuangTai = (TopImageBottomText) rootView.findViewById(R.id.yunyingzhuangtai);
        siJiaoGuanLi = (TopImageBottomText) rootView.findViewById(R.id.sijiaoguanli);

        dianPuTuPian = (TopImageBottomText) rootView.findViewById(R.id.dianputupian);
        qiCaiJiaoCheng = (TopImageBottomText) rootView.findViewById(R.id.qicaijiaocheng);
        yingYeShiJian = (TopImageBottomText) rootView.findViewById(R.id.yingyeshijian);
        keChengAnPai = (TopImageBottomText) rootView.findViewById(R.id.kechenganpai);
        dianPuDianHua = (TopImageBottomText) rootView.findViewById(R.id.dianpudianhua);
        yongHuPingJia = (TopImageBottomText) rootView.findViewById(R.id.yonghupingjia);


        gongNeng = (TextView) rootView.findViewById(R.id.home_gongneng);

        shopName = (TextView) rootView.findViewById(R.id.shop_name);

        serviceRelease = (RelativeLayout) rootView.findViewById(R.id.service_release_layout);

        countText = (TextView) rootView.findViewById(R.id.count_text);

        switchAccount = (LinearLayout) rootView.findViewById(R.id.swicth_accounts);
        // Runs last because setLayout uses every field looked up above; a missing id would leave a
        // field null and make setLayout fail.
        setLayout();
    }

    private void setLayout(){
        // Each call's icon id becomes the tile's tag and the switch key in setTopImage, so these
        // ids must stay distinct and match the cases there.
        setTopImage(yunYingZhuangTai,R.mipmap.ic_yunyingzhuangtai,"运营状态");
        setTopImage(siJiaoGuanLi,R.mipmap.ic_sijiaoguanli,"私教管理");
        setTopImage(dianPuTuPian,R.mipmap.ic_dianputupian,"店铺图片");
        setTopImage(qiCaiJiaoCheng,R.mipmap.ic_qicaijiaocheng,"器材教程");
        setTopImage(yingYeShiJian,R.mipmap.ic_yingyeshijian,"营业时间");
        setTopImage(keChengAnPai,R.mipmap.ic_kechenganpai,"课程安排");
        setTopImage(dianPuDianHua,R.mipmap.ic_dianpudianhua,"店铺电话");
        setTopImage(yongHuPingJia,R.mipmap.ic_yonghupingjia,"用户评价");



        // Plain panels open fixed screens; the ones not kept as fields are looked up once, below,
        // from rootView.
        gongNeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ShopServiceActivity.class));
            }
        });

        serviceRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityReleaseListActivity.class));
            }
        });

        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SwitchShopActivity.class));
            }
        });

        rootView.findViewById(R.id.home_yuyueqingkuang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ReserveNewsActivity.class));
            }
        });

        rootView.findViewById(R.id.news_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewsActivity.class));
            }
        });

        rootView.findViewById(R.id.qr_code_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), QRCodeActivity.class));
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start, so the name follows any change to the stored value made while
        // another screen was in front.
        shopName.setText(dataApplication.SharedPreferences_Read(getString(R.string.shop_name)));

        // Also repeated on every start, so the count is refreshed each time the fragment returns
        // to view.
        getOnLine();
    }


    private void getOnLine(){
        // The host activity must be a BaseActivity for this cast to succeed.
        GetOnLineCommon getOnLineCommon = new GetOnLineCommon((BaseActivity) getActivity());
        getOnLineCommon.setAction("onLine");
        getOnLineCommon.appendParams("merchantid",dataApplication.getMerchantId());
        // The JPush SDK supplies this device's id, which is sent under the key JPushid alongside
        // the merchant id.
        String id = JPushInterface.getRegistrationID(getContext());
        getOnLineCommon.appendParams("JPushid",id);
        Log.i("极光注册ID", "login: "+id);
        // Returns without waiting; the reply arrives later in GetOnLineCommon.onResult.
        getOnLineCommon.asynPost();
    }




    /**
     * Request whose reply handler updates countText; it is an inner class so it can reach the
     * fragment's views.
     */
    private class GetOnLineCommon extends HttpRequestCommon{
        public GetOnLineCommon(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            // Base handling runs first; the count is read only when code equals
            // Data.requestSuccess and data is a JSON object, e.g. {"count":12} shows 12人次.
            super.onResult(jsonObject);
            try {
                int code = jsonObject.getInt(Data.code);
                if(code == Data.requestSuccess){
                    Object object = jsonObject.get(Data.data);
                    if(object instanceof JSONObject){
                        JSONObject js = (JSONObject) object;
                        int count = js.getInt("count");
                        countText.setText(count+"人次");
                    }
                }
            } catch (JSONException e) {
                // A missing or non-integer count throws here and is only logged, so the previous
                // text stays in place.
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills one tile and attaches a listener that reads the tag back, so where a click leads
     * depends only on the icon id passed in.
     */
    private void setTopImage(TopImageBottomText topText, int imageRes, String text){
        topText.getImageView().setImageResource(imageRes);
        topText.getTextView().setText(text);
        // the icon resource id doubles as the key for the click target
        topText.setTag(imageRes);

        topText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the unboxing: a tile whose tag is not an Integer does nothing when
                // clicked.
                if(view.getTag() instanceof Integer){
                    int res = (int) view.getTag();
                    // For example, the tile set up with ic_dianputupian opens ShopPhotoActivity;
                    // an id with no matching case opens nothing.
                    switch (res){
                        case R.mipmap.ic_yunyingzhuangtai:
                            startActivity(new Intent(getActivity(), ShopStatusActivity.class));
                            break;
                        case R.mipmap.ic_sijiaoguanli:
                            startActivity(new Intent(getActivity(), PersonalTrainAdminActivity.class));
                            break;
                        case R.mipmap.ic_dianputupian:
                            startActivity(new Intent(getActivity(), ShopPhotoActivity.class));
                            break;
                        case R.mipmap.ic_qicaijiaocheng:
                            startActivity(new Intent(getActivity(), EquipmentListActivity.class));
                            break;
                        case R.mipmap.ic_yingyeshijian:
                            startActivity(new Intent(getActivity(), BusinessTimeActivity.class));
                            break;
                        case R.mipmap.ic_kechenganpai:
                            startActivity(new Intent(getActivity(), ShopClassActivity.class));
                            break;
                        case R.mipmap.ic_dianpudianhua:
                            startActivity(new Intent(getActivity(), ShopMobileActivity.class));
                            break;
                        case R.mipmap.ic_yonghupingjia:
                            startActivity(new Intent(getActivity(), UseEvaluateActivity.class));
                            break;
                    }
                }
            }
        });
    }
}
