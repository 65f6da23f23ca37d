/*
 * Fragment counterpart of BaseActivity: inflates the subclass content layout once, runs the same
 * setup hook order after the view is created, and offers the same request builders and loading
 * dialog. Both listeners go through one filter that hides the dialog, stores the response with
 * LoginHelper, hands a repeat-login reply to the host activity, tries to decrypt the data on every
 * reply, then calls onRequestResponse. There is no title bar and no multipart builder, and
 * onRequestStart shows nothing by default.
 */
package com.zalvetec.search.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvetec.library.base.BaseInterface;
import com.zalvetec.library.base.fragment.BaseCurveFragment;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.app.AppHost;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.ErrorHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.CurveProgressDialog;

public abstract class BaseFragment extends BaseCurveFragment implements BaseInterface {

    private CurveProgressDialog curveProgressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view belongs to the superclass; once inflated it is reused on later calls instead of
        // being inflated again.
        if (view == null) {
            view = inflater.inflate(getLayoutContent(), container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the setup hooks on every onViewCreated, so with a reused view they run again over
        // the same views.
        onBaseCreate(savedInstanceState);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
        bindDataToView();
    }

    @Override
    public int getLayoutRoot() {
        // 0 means no shared root layout; only getLayoutContent is inflated.
        return 0;
    }

    @Override
    public Object getAppTitle() {
        return null;
    }

    public JsonRequest getJsonRequest(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(AppHost.URL, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    public JsonRequest getJsonRequest_RU(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(AppHost.URL_RU, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    public JsonRequest postJsonRequest(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, AppHost.URL, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    public JsonRequest postJsonRequest_RU(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, AppHost.URL_RU, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    public JsonRequest postDataRequest(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, AppHost.URL_DATA, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    /**
     * Empty, so unlike BaseActivity no loading dialog appears unless a subclass overrides this.
     */
    public void onRequestStart(int tag) {
    }

    public void onRequest(int tag) {
        onRequestStart(tag);
    }

    public void onRequestResponse(boolean isSuccess, String message, ResponseBean responseBean) {

    }

    private void onRequestResponseFilter(boolean isSuccess, String message, ResponseBean responseBean) {
        dimissLoading();
        //保存用户数据
        LoginHelper.setResponseBean(responseBean);
        // A repeat-login reply goes to LoginHelper with the host activity and skips
        // onRequestResponse.
        if (responseBean != null && responseBean.isRepeatLogin()) {
            LoginHelper.handleRepeatLogin(getActivity());
        } else {
            try {
                // Decrypts without checking any encrypt flag; if decryption throws, or the bean is
                // null on the error path, the exception is printed, the data stays unchanged and
                // onRequestResponse still runs.
                String data = AndroidAESUtils.decrypt(responseBean.getData().toString(), LoginHelper.getLocalInfo("key"));
                responseBean.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onRequestResponse(isSuccess, message, responseBean);
        }
    }

    private Response.Listener getResponseListener() {
        return new Response.Listener<ResponseBean>() {
            @Override
            public void onResponse(ResponseBean responseBean) {
                onRequestResponseFilter(responseBean.isSuccess(), responseBean.getResMsg(), responseBean);
            }
        };
    }

    private Response.ErrorListener getResponseErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // context is a superclass field, used to build the error message; the bean passed
                // on is null.
                onRequestResponseFilter(false, ErrorHelper.getMessage(volleyError, context), null);
            }
        };
    }

    public void showLoading(int icon, boolean isRound
            , @StringRes int text) {
        showLoading(icon, isRound, getString(text));
    }

    public void showLoading(int icon, boolean isRound
            , String text) {
        // isDestoryed comes from the superclass; once it is set no dialog is created or shown.
        if (!isDestoryed) {
            getLoading().showLoading(icon, isRound, text);
        }
    }

    /**
     * Does nothing once the field is null; the dismiss listener also calls this to clear the
     * field.
     */
    public void dimissLoading() {
        if (curveProgressDialog != null) {
            curveProgressDialog.dismiss();
            curveProgressDialog = null;
        }
    }

    public CurveProgressDialog getLoading() {
        if (curveProgressDialog == null) {
            // Built on the context getContext() returns at the time of the first show.
            curveProgressDialog = new CurveProgressDialog(getContext());
            curveProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dimissLoading();
                }
            });
        }
        return curveProgressDialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog before the superclass tears the fragment down.
        dimissLoading();
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses; the flag is not read here.
     */
    public void updateFragment(boolean fromInner) {

    }

    /**
     * Same delayed completion as in BaseActivity: 150 ms on a worker thread, then handler
     * completes the refresh and shows the last-page toast.
     */
    public void showLastPage(PullToRefreshListView listView) {
        pull_refresh_list = listView;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(153);
            }
        }).start();
    }

    private PullToRefreshListView pull_refresh_list;
    /**
     * Created with the fragment and bound to that thread's looper; any message completes the
     * refresh of the list last given to showLastPage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pull_refresh_list != null) {
                pull_refresh_list.onRefreshComplete();
                ToastUtils.toastShort(R.string.pull_islast);
            }
        }
    };
}
