/*
 * Draws a 30-day line chart of revenue from a list of chart models. Models can be stored with
 * setModels before the view exists, and init then draws them; or setChartView can be called with a
 * list once the views are bound. Drawing splits the models into times and amounts and pads the
 * front with zero-revenue days to reach 30 points. It labels each point with its day of month,
 * then passes labels, values, maximum and style dimensions to the chart view.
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
import com.developer.tingyuxuan.Tools.DateToos;
import com.developer.tingyuxuan.View.ZheXianTu.LineChartView;

import java.util.ArrayList;

public class MonthFragment extends Fragment {

    private LineChartView chartView;
    /**
     * May be null; it is only drawn automatically if it was set before onCreateView ran.
     */
    private ArrayList<RevenueDateFragment.ChartModel> models;
    private TextView title;
    private View rootView;
    private Data dataApplication;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chart_viewpager_item,container,false);
        init();
        return rootView;
    }

    public void init(){
        dataApplication  = (Data) getActivity().getApplicationContext();
        title = (TextView) rootView.findViewById(R.id.chart_viewpager_item_title);
        chartView = (LineChartView) rootView.findViewById(R.id.chart_viewpager_item_view);
        setLayout();
    }

    private void setLayout(){

        // Without models the chart is left empty until setChartView is called with a list.
        if(models != null){
            setChartView(models);
        }
    }

    /**
     * Requires a non-empty list, because of models.get(0), and a bound chartView, so it must be
     * called after onCreateView.
     */
    public void setChartView(ArrayList<RevenueDateFragment.ChartModel> models){
        ArrayList<Long> dateList = new ArrayList<>();
        ArrayList<Double> moneyList = new ArrayList<>();
        for(RevenueDateFragment.ChartModel chartModel : models){
            moneyList.add(chartModel.getMoney());
            dateList.add(chartModel.getTime());
        }

        // The padding days are counted back from this first model's time.
        RevenueDateFragment.ChartModel chartModel = models.get(0);
        ArrayList<String> xItems = new ArrayList<>();
        long theTime = chartModel.getTime();
        // pad the front with empty days so the chart spans 30 days
        int size = dateList.size();
        // size is read before the loop because the list grows inside it. With 25 models, 5 entries
        // are inserted at index 0, each 86400 earlier than the one before, giving 30; with 30 or
        // more models the loop does not run. 86400 is one day in seconds.
        for(int i = 0; i < 30 - size; i ++){
            theTime = theTime - 60*60*24;
            dateList.add(0,theTime);
            moneyList.add(0,0.0);
        }
        for(int i = 0; i < dateList.size(); i ++){
            // The date is formatted as "yy-MM-dd" and the third "-" field, the day of month, is
            // kept and followed by 日.
            xItems.add(DateToos.stampToDate(dateList.get(i),"yy-MM-dd").split("-")[2]+"日");
        }

        // The largest amount, padding zeros included, is used as the top of the y axis.
        double max = findMax(moneyList);
        chartView.setXItem(xItems);
        chartView.setYItem(moneyList);
        chartView.setMaxYValue(max);
        setChe(chartView);
    }

    private void setChe(LineChartView lineChartView){
        lineChartView.setmBottomInterval(getDime(R.dimen.zhe_xian_tu_interal));
        lineChartView.setDividerCount(5);
        lineChartView.setmLeftInterval(getDime(R.dimen.zhe_xian_tu_interal));
        lineChartView.setmLineColor(getResources().getColor(R.color.theme_color));
        lineChartView.setmTopInterval(getDime(R.dimen.zhe_xian_tu_top_interval));
        lineChartView.setMxInterval(getDime(R.dimen.zhe_xian_tu_mx_interval));
        lineChartView.setmYAxisFontSize(getDime(R.dimen.zhe_xian_tu_top_y_size));

    }

    private int getDime(int r){
        // getDimension returns pixels as a float, and the cast truncates it to an int for the
        // chart setters.
        return (int) getResources().getDimension(r);

    }

    /**
     * Requires a non-empty list; the scan starts from the first element, so one value is returned
     * as the maximum.
     */
    private double  findMax(ArrayList<Double> data){

        double max = data.get(0);
        for(int i = 0; i < data.size(); i ++){
            if (data.get(i) > max){
                max = data.get(i);
            }
        }
        return max;
    }

    public LineChartView getChartView() {
        return chartView;
    }

    /**
     * This overload only replaces the chart view reference and draws nothing, unlike the overload
     * that takes a list of models.
     */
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

    /**
     * Only stores the list; if the view is already created, nothing is redrawn until setChartView
     * is called.
     */
    public void setModels(ArrayList<RevenueDateFragment.ChartModel> models) {
        this.models = models;
    }
}
