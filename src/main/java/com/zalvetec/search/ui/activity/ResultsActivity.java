/*
 * Shows the user's game reports as a paged list with totals above it. Request tag 0 fetches one
 * page of UserGameReport rows for the current game-type and time filters, and tag 1 fetches
 * UserGameReportAddiInfo totals for the same filters. Pulling at the end of the list loads the
 * next page until an empty page marks the last one. The period buttons and a game-type popup
 * change the filters and call reload, which clears the list and restarts paging. The adapter and
 * the response handler share list_resulst and pageNum, so each page is appended in place and the
 * counter advances only after a non-empty page.
 */
package com.zalvetec.search.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.library.utils.ui.ViewUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshBase;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameReport;
import com.zalvetec.search.bean.ReportAddiInfo;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.ResultsAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.CurveMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultsActivity extends BaseActivity {

    //界面元素
    private RadioGroup rg_Top_bar;
    private RadioButton rb_class, rb_day, rb_month, rb_data, rb_year;
    private PullToRefreshListView lv_results;
    private ResultsAdapter resultsAdapter;
    private TextView tv_energy, tv_jade, tv_value, tv_win;
    //请求参数
    private String Time = "";
    /**
     * Rows from every loaded page, in load order; ResultsAdapter wraps this same instance, so it
     * is cleared and appended to, never replaced.
     */
    private List<GameReport> list_resulst = new ArrayList<GameReport>();
    private CurveMenu curveMenu;
    private PopupWindow popupWindow = null;

    /**
     * Filter values sent with each request. gTypes is a comma-separated list that is replaced by
     * the view tag of the popup choice. timePeriod is "1", "7" or "30" as set by the period
     * buttons, and starts at "1".
     */
    private String perPageNum = "10";
    private String gTypes = "ZD,ZB,CJ,QCJ,YJ,WB";
    private String timePeriod = "1";
    /**
     * 1-based page to request next. It is advanced in onRequestResponse only when a page returns
     * rows, so a failed response asks for the same page again.
     */
    private int pageNum = 1;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // The first page and the totals are requested together at creation, using the default
        // filters.
        onRequest(0);

        onRequest(1);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_results;
    }

    @Override
    public void initView() {
        setTitle(R.string.user_results);

        rg_Top_bar = getView(R.id.rg_Top_bar);
        rb_class = getView(R.id.rb_class);
        rb_day = getView(R.id.rb_day);
        rb_data = getView(R.id.rb_data);
        rb_month = getView(R.id.rb_month);

        lv_results = getView(R.id.lv_results);
        // Only pulling from the end is enabled, so the gesture always means loading the next page
        // rather than refreshing from the top.
        lv_results.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        tv_energy = getView(R.id.tv_energy);
        tv_jade = getView(R.id.tv_jade);

        initPopupWindow();
    }

    @Override
    public void initData() {
        resultsAdapter = new ResultsAdapter(this, list_resulst);
    }

    @Override
    public void initListener() {
        lv_results.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once an empty page has set the last-page flag, pulls show the last-page notice
                // instead of sending another request; reload clears the flag.
                if (lv_results.isLastPage()) {
                    showLastPage(lv_results);
                } else {
                    onRequest(0);
                }
            }
        });
        rg_Top_bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        rb_class.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Checking the toggle opens the popup and unchecking it closes it; the popup's
                    // dismiss listener unchecks the toggle, which keeps the two in step.
                    showpop(rb_class);
                } else {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            }
        });
        lv_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        rb_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Each period button acts only when it becomes checked, since its listener
                    // also fires when another button takes over and this one is unchecked; the new
                    // value reaches both requests through reload.
                    timePeriod = "1";
                    reload();
                }
            }
        });
        rb_data.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    timePeriod = "7";
                    reload();
                }
            }
        });
        rb_month.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    timePeriod = "30";
                    reload();
                }
            }
        });
    }

    @Override
    public void bindDataToView() {
        lv_results.setAdapter(resultsAdapter);
    }

    /**
     * A filter change restarts paging: the list is cleared, the page reset to 1 and the last-page
     * mark cleared before the request, so the new filter's first page is not appended to old rows;
     * its totals are asked for too.
     */
    private void reload() {
        list_resulst.clear();
        pageNum = 1;
        lv_results.setLastPage(false);
        onRequest(0);
        onRequest(1);
    }

    public void initPopupWindow() {
        // Built once; later calls keep the existing window.
        if (popupWindow == null) {
            final View root = LayoutInflater.from(this).inflate(
                    R.layout.popup_window_results, null);
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set together with outside touches so that a tap outside the
            // popup dismisses it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            RadioGroup radioGroupVer = ViewUtils.findViewById(root,
                    R.id.rg);
            radioGroupVer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    popupWindow.dismiss();
                    // Each choice's view tag holds the gTypes value to send, and its label is
                    // copied onto the toggle. Dismissing first also unchecks the toggle through
                    // the dismiss listener.
                    gTypes = (String) root.findViewById(checkedId)
                            .getTag();
                    rb_class.setText(((RadioButton) root
                            .findViewById(checkedId)).getText());
                    // 重新加载数据
                    reload();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    rb_class.setChecked(false);
                }
            });
        }
    }


    private void showpop(View view) {
        // Guarded so that a second check while the popup is open does not show it again.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        }
    }


    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);

        switch (tag) {
            case 0:
                JsonRequest jsonRequest = postDataRequest(tag, "UserGameReport");
                JSONObject jsonparam = new JSONObject();
                try {
                    jsonparam.put("pageNum", pageNum);
                    // Paging and filter fields are read from the activity's state when the request
                    // is built, so reload must reset pageNum before calling this.
                    jsonparam.put("perPageNum", perPageNum);
                    jsonparam.put("gTypes", gTypes);
                    jsonparam.put("timePeriod", timePeriod);
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                JsonRequest jsonRequest1 = postDataRequest(tag,
                        "UserGameReportAddiInfo");
                JSONObject jsonparam1 = new JSONObject();
                try {
                    jsonparam1.put("gTypes", gTypes);
                    jsonparam1.put("timePeriod", timePeriod);
                    jsonRequest1.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
            // The refresh indicator is stopped on any failure, including a failed totals request,
            // so a failed page pull stops spinning.
            lv_results.onRefreshComplete();
        } else {
            switch (responseBean.getResponseTag()) {
                case 0:
                    List<GameReport> gameReportList = responseBean.parseDataToList(GameReport.class);
                    // Example: two pages of rows followed by an empty page leave pageNum at 3 and
                    // set the last-page flag. A null list is treated like an empty one.
                    if (gameReportList != null && gameReportList.size() > 0) {
                        list_resulst.addAll(gameReportList);
                        pageNum++;
                    } else {
                        lv_results.setLastPage(true);
                    }
                    lv_results.onRefreshComplete();
                    resultsAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    ReportAddiInfo reportAddiInfo = responseBean.parseDataToBean(ReportAddiInfo.class);
                    if (reportAddiInfo != null) {
                        // Null totals are shown as empty text through nullStrToEmpty; a null bean
                        // leaves the previous totals on screen.
                        tv_energy.setText(StringUtils.nullStrToEmpty(reportAddiInfo.getCalorie()));
                        tv_jade.setText(StringUtils.nullStrToEmpty(reportAddiInfo.getjY()));
                    }
                    break;
            }
        }
    }
}
