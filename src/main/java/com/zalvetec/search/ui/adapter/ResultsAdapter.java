/*
 * Lists finished game records from GameReport items. Each row's icon is chosen from the record's
 * task type code, and the row shows the task name, date and success text.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameReport;

import java.util.List;

/**
 * 完赛记录
 */
public class ResultsAdapter extends BaseCommonAdapter {

    public ResultsAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.results_item;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        GameReport userResults = (GameReport) getItem(position);
        ImageView res_photo = viewHolder.getView(R.id.res_photo);
        // The type is compared ignoring case, so "zd" and "ZD" pick the same drawable; CJ and QCJ
        // both use the caiji image, and a code outside the six listed sets no background here.
        String type = userResults.getTaskType();
        if (type.equalsIgnoreCase("ZD")){
            res_photo.setBackgroundResource(R.drawable.zhandou);
        } else if (type.equalsIgnoreCase("ZB")){
            res_photo.setBackgroundResource(R.drawable.zhuabu);
        } else if (type.equalsIgnoreCase("CJ")){
            res_photo.setBackgroundResource(R.drawable.caiji);
        } else if (type.equalsIgnoreCase("QCJ")){
            res_photo.setBackgroundResource(R.drawable.caiji);
        } else if (type.equalsIgnoreCase("YJ")){
            res_photo.setBackgroundResource(R.drawable.yingjiu);
        } else if (type.equalsIgnoreCase("WB")){
            res_photo.setBackgroundResource(R.drawable.weibu);
        }
        viewHolder.setText(R.id.res_class, userResults.getTaskName());
        viewHolder.setText(R.id.res_time, userResults.getDate());
        // The success value is shown as returned, and the status label gets the colorAccent
        // background whatever that value is.
        TextView tv_status = viewHolder.getView(R.id.res_win);
        tv_status.setText(userResults.getSuccess());
        tv_status.setBackgroundResource(R.color.colorAccent);
    }
}
