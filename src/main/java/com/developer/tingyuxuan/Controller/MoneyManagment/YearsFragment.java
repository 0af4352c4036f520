/*
 * Draws the year line chart from the series that the revenue fragment's pager adapter passes in
 * through setModels before the view is created. onCreateView looks up the views and, if models are
 * set, builds the chart. The x axis gets month labels padded back to twelve months, and the y axis
 * gets the amounts. Spacing, scale and colour then come from resources.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.ZheXianTu.LineChartView;

import java.util.ArrayList;

public class YearsFragment extends Fragment {
    private View rootView;
    private Data dataApplication;
    //标题
    private TextView title;
    //图表
    private LineChartView chartView;


    //数组文件
    private ArrayList<RevenueDateFragment.ChartModel> models;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chart_viewpager_item, container, false);
        init();
        return rootView;
    }

    public void init() {
        this.dataApplication = (Data) getActivity().getApplicationContext();
        this.title = (TextView) rootView.findViewById(R.id.chart_viewpager_item_title);
        this.chartView = (LineChartView) rootView.findViewById(R.id.chart_viewpager_item_view);
        setLayout();

    }

    /**
     * 有数据时显示折线图
     */
    private void setLayout() {
        // Without models nothing is drawn. The pager adapter sets them in getItem before this view
        // exists.
        if (models != null)
            setChartView(models);

    }

    /**
     * 折线图
     */
    public void setChartView(ArrayList<RevenueDateFragment.ChartModel> models) {
        //x轴的控件
        ArrayList<Long> xAxisItem = new ArrayList<>();
        //y轴控件
        ArrayList<Double> yAxisItem = new ArrayList<>();


        for (RevenueDateFragment.ChartModel model : models) {
            yAxisItem.add(model.getMoney());
            xAxisItem.add(model.getTime());
        }
        // models must not be empty, and RevenueDateFragment pads an empty series with one point.
        // The first point's time is the month that the padding counts back from.
        RevenueDateFragment.ChartModel chartModel = models.get(0);

        //显示数据
        ArrayList<String> showItems = new ArrayList<>();
        //从第一个点的月份往前补齐

        long time = chartModel.getTime();
        //月份
        int end = 12;
        //添加数据完全。
        int size = xAxisItem.size();
        // Prepends zero-amount months, counting back from the first point and wrapping 0 to 12,
        // until there are 12 points. For example, one point at month 3 gives 4, 5, ..., 12, 1, 2,
        // 3. With 12 or more points nothing is added.
        for (int i = 0; i < (end - size); i++) {
            time = time - 1L;

            if (time == 0) {
                time = 12L;
            }
            xAxisItem.add(0, time);
            yAxisItem.add(0, (double) 0);
        }

        for (int i = 0; i < xAxisItem.size(); i++) {
            showItems.add(xAxisItem.get(i) + "月");
        }
        //求最大值
        double maxValue = findMax(yAxisItem);
        //添加元素
        chartView.setXItem(showItems);
        chartView.setYItem(yAxisItem);
        chartView.setMaxYValue(maxValue);
        setChe(chartView);
    }

    private void setChe(LineChartView chartView) {
        //设置底部的间隔
        chartView.setmBottomInterval(getDime(R.dimen.zhe_xian_tu_interal));
        //除数默认为5
        chartView.setDividerCount(5);
        //设置左边每一份的间隔
        chartView.setmLeftInterval(getDime(R.dimen.zhe_xian_tu_interal));
        //设置线条颜色
        chartView.setmLineColor(getResources().getColor(R.color.theme_color));
        //设置顶部点到边界的值
        chartView.setmTopInterval(getDime(R.dimen.zhe_xian_tu_top_interval));
        //设置x轴每一份的间隔
        chartView.setMxInterval(getDime(R.dimen.zhe_xian_tu_mx_interval));
        //设置y轴的字体大小
        chartView.setmYAxisFontSize(getDime(R.dimen.zhe_xian_tu_top_y_size));
    }


    private int getDime(int resId) {
        // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
        float dimension = getResources().getDimension(resId);
        return (int) dimension;
    }

    /**
     * 求最大值的方法
     */
    private double findMax(ArrayList<Double> yAxisItem) {
        // Starts from the first value, so the list must not be empty.
        double maxValue = yAxisItem.get(0);
        for (int i = 0; i < yAxisItem.size(); i++) {
            double temp = yAxisItem.get(i);
            if (temp > maxValue) {
                maxValue = temp;
            }
        }
        return maxValue;
    }


    public LineChartView getChartView() {
        return chartView;
    }

    public void setChartView(LineChartView chartView) {
        this.chartView = chartView;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public ArrayList<RevenueDateFragment.ChartModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<RevenueDateFragment.ChartModel> models) {
        this.models = models;
    }
}
