/*
 * Lists the user's past single workouts page by page from the UserOnceHealthLog service. Each
 * successful reply appends its rows to list_sports, which RunAdapter shares, and moves pageNum on.
 * An empty page marks the list as finished, after which pulling only shows the last-page notice.
 * Pulling from the bottom loads the next page, and the error layout appears while nothing has been
 * loaded.
 */
package com.zalvetec.search.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvetec.olib.pullrefresh.library.PullToRefreshBase;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserOnceHealth;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.activity.DetailSportActivity;
import com.zalvetec.search.ui.adapter.RunAdapter;
import com.zalvetec.search.ui.base.BaseFragment;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsRunFragment extends BaseFragment{

    private RunAdapter runAdapter;
    /**
     * Created in the constructor and handed to RunAdapter, so rows reach the list by appending
     * here and then calling notifyDataSetChanged.
     */
    private List<UserOnceHealth> list_sports;

    private PullToRefreshListView pull_refresh_list;
    private LinearLayout layout_error;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page, so a failed
     * request asks for the same page again.
     */
    private int pageNum = 1;

    public SportsRunFragment() {
        list_sports = new ArrayList<UserOnceHealth>();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_sports_run;
    }

    @Override
    public void initView() {
        layout_error = getView(R.id.layout_error);
        pull_refresh_list = getView(R.id.pull_refresh_list);
        // Only a pull at the bottom of the list fires onRefresh, and that loads the next page.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void initData() {
        onRequest(0);
        runAdapter = new RunAdapter(getActivity(),list_sports);
    }

    @Override
    public void initListener() {
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens DetailSportActivity in the same way; no extra is attached to the
                // intent.
                CommIntent.getInstance(getActivity(), DetailSportActivity.class).start(false);
            }
        });
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once a reply has come back empty, the last-page flag stays set and no further
                // request is sent.
                if (pull_refresh_list.isLastPage()) {
                    showLastPage(pull_refresh_list);
                } else {
                    onRequest(0);
                }
            }
        });
    }

    @Override
    public void bindDataToView() {
        pull_refresh_list.setAdapter(runAdapter);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // The tag does not change the service; every call asks for page pageNum.
        JsonRequest jsonRequest = postDataRequest(tag, "UserOnceHealthLog");
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("pageNum", pageNum);
            jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
            addRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
            // The refresh indicator is stopped on both paths so that the list can be pulled again.
            pull_refresh_list.onRefreshComplete();
        } else {
            List responses = responseBean.parseDataToList(UserOnceHealth.class);
            if (responses != null && responses.size() > 0) {
                list_sports.addAll(responses);
                pageNum++;
            } else {
                pull_refresh_list.setLastPage(true);
            }
            // The error layout shows only when nothing at all has been loaded, not when a later
            // page comes back empty.
            if (list_sports == null || list_sports.size() == 0){
                layout_error.setVisibility(View.VISIBLE);
            }else{
                layout_error.setVisibility(View.GONE);
            }
            runAdapter.notifyDataSetChanged();
            pull_refresh_list.onRefreshComplete();
        }
    }

}
