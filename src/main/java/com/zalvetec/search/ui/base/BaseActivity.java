/*
 * Builds each screen from a shared root layout with a title bar plus a subclass content layout,
 * runs the subclass setup hooks in a fixed order, and wraps the network round trip. Request
 * builders attach listeners that send both success and error through one filter. That filter hides
 * the loading dialog, stores the response with LoginHelper, handles a repeat-login reply, decrypts
 * flagged data and then calls onRequestResponse. The loading dialog is created lazily and dropped
 * on dismiss or destroy. Title-bar helpers, status-bar tinting and keyboard hiding on touch or on
 * the left title button round it out.
 */
package com.zalvetec.search.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvetec.library.base.BaseInterface;
import com.zalvetec.library.base.activity.BaseCurveActivity;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.library.utils.ui.DisplayUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.app.AppHost;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.ErrorHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.MultipartRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.CurveProgressDialog;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends BaseCurveActivity implements BaseInterface {

    /**
     * Set only while a loading dialog exists; getLoading creates it on demand and dimissLoading
     * puts it back to null, so a show after a dismiss gets a fresh dialog.
     */
    private CurveProgressDialog curveProgressDialog = null;

    protected FragmentManager fgManager = getSupportFragmentManager();

    /**
     * Keeps the last list passed to showLastPage, whose refresh handler completes.
     */
    private PullToRefreshListView pull_refresh_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view has to be in place before onBaseCreate, because initView and the later
        // hooks look up views inside it.
        setContentLayout();

        onBaseCreate(savedInstanceState);

        // Runs after the setup hooks, on every onCreate including recreation.
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Picks the layout from the two hooks: root 0 or less with content above 0 sets the content
     * alone; both above 0 sets the root and adds the content under the title bar; content 0 or
     * less sets nothing. Since getLayoutRoot returns activity_root here, a subclass overrides it
     * to 0 or less to drop the title bar.
     */
    private void setContentLayout() {
        if (getLayoutRoot() <= 0 && getLayoutContent() > 0)
            setContentView(getLayoutContent());
        else if (getLayoutRoot() > 0 && getLayoutContent() > 0) {
            setContentView(getLayoutRoot());
            // This assumes activity_root has a RelativeLayout with id root, because the BELOW
            // rule only takes effect inside a RelativeLayout.
            ViewGroup root = getView(R.id.root);
            // Inflated without a parent, so the layout params from the content's root tag are not
            // applied; lp below replaces them.
            View child = getLayoutInflater().inflate(getLayoutContent(), null);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.layout_title);
            root.addView(child, lp);
        }

    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
        bindDataToView();
    }

    @Override
    @LayoutRes
    public int getLayoutRoot() {
        return R.layout.activity_root;
    }

    @Override
    public Object getAppTitle() {
        return null;
    }

    /**
     * GONE, so the bar gives up its space; when getView yields null for layout_title this does
     * nothing.
     */
    public void hideShowTitleBar(boolean isShow) {
        View titleView = getView(R.id.layout_title);
        if (titleView != null) {
            titleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTitle(@StringRes int strRes) {
        TextView tvTitle = getView(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(strRes);
        }
    }

    public void setTitle(String title) {
        TextView tvTitle = getView(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * INVISIBLE rather than GONE, so a hidden button still takes its space in the title bar.
     */
    public void showLeftRightButton(boolean isShow, boolean isLeft) {
        Button button = getView(isLeft ? R.id.btn_left : R.id.btn_right);
        if (button != null) {
            button.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Always makes the button visible, even if showLeftRightButton hid it before.
     */
    public void showLeftRightButtonText(@StringRes int strRes, boolean isLeft) {
        Button button = getView(isLeft ? R.id.btn_left : R.id.btn_right);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(strRes);
        }
    }


    /**
     * 头部、左边
     *
     * @param view
     */
    public void onLeftClick(View view) {
        View decorView = getWindow().peekDecorView();  //先获取window实例， 在获取decorView
        if (decorView != null) {              //decorView不为空的情况下
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);// 关闭软键盘
        }
        // Closes the screen after hiding the keyboard; a subclass overriding this has to call
        // finish itself if it still wants to leave.
        finish();
    }

    public void onTitleClick(View view) {

    }

    /**
     * 右边
     *
     * @param view
     */
    public void onRightClick(View view) {

    }

    /**
     * 退出应用
     */
    @Override
    public void exitApp() {
        super.exitApp();
    }

    /**
     * From API 19 (KITKAT) on, it clears both translucent flags, then on API 21 and up paints the
     * status bar with the transparent colour or the given colour resource, and re-adds only
     * FLAG_TRANSLUCENT_STATUS when transparent. Example: isTransparent false on API 21 gives an
     * opaque bar in color with no translucent flags. Below API 19 nothing happens.
     */
    public void applyTranslucentStatus(boolean isTransparent, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= 21) {
                if (isTransparent) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(color));
                }
            }
            if (isTransparent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Always asks for dark status-bar text, whatever colour was chosen above.
            setStatusBarDarkMode(true, this);
        }
    }

    /**
     * MUI设置状态栏深色字体, 实现状态栏字体改变颜色
     *
     * @param darkmode
     * @param activity
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {

        // Passed as the value with darkModeFlag as the mask, which clears that bit.
        int noFlag = 0;

        Class<? extends Window> clazz = activity.getWindow().getClass();

        try {

            int darkModeFlag;

            // Looked up by name through reflection because the class exists only on some vendor
            // builds; elsewhere Class.forName throws and the catch turns the whole call into a
            // no-op.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

            // A static field, so the object passed to getInt is not used.
            darkModeFlag = field.getInt(layoutParams);

            // setExtraFlags(value, mask) is found on the window's runtime class; the calls below
            // set or clear the dark-text bit by passing it as the mask.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            if (darkmode) {
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(activity.getWindow(), noFlag, darkModeFlag);//清除黑色字体
            }

        } catch (Exception e) {
            // Any reflection failure is only printed; callers get no signal.
            e.printStackTrace();
        }
    }

    /**
     * 给一个View设置margin top
     *
     * @param view
     */
    public void setViewMarginStatusHeight(View view) {
        // Pushes the view down by the status-bar height; only FrameLayout, RelativeLayout and
        // LinearLayout parents are handled, any other parent leaves the view as it is.
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View viewParent = (View) view.getParent();
                if (viewParent instanceof FrameLayout) {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Changes the existing params object in place; the cast expects the params
                    // type to match the parent type.
                    params.topMargin = DisplayUtils.getStatusHeight(this);
                } else if (viewParent instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = DisplayUtils.getStatusHeight(this);
                } else if (viewParent instanceof LinearLayout) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = DisplayUtils.getStatusHeight(this);
                }
            }
        }
    }

    /**
     * Each builder makes a request to one host constant, carrying tranCode as a parameter and the
     * caller's tag, wired to the shared listeners; it only constructs the request, the caller
     * still has to send it. This one passes no method, leaving that to JsonRequest's constructor.
     */
    public JsonRequest getJsonRequest(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(AppHost.URL, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    /**
     * Same as getJsonRequest but against URL_RU.
     */
    public JsonRequest getJsonRequest_RU(int tag, String tranCode) {
        JsonRequest jsonRequest = new JsonRequest(AppHost.URL_RU, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParam("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    /**
     * POST to URL; postJsonRequest_RU and postDataRequest differ only in the host constant.
     */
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
     * Multipart body, also on URL_RU; tranCode goes in through addParams rather than addParam.
     */
    public MultipartRequest postMultipartRequest(int tag, String tranCode) {
        MultipartRequest jsonRequest = new MultipartRequest(Request.Method.POST, AppHost.URL_RU, ResponseBean.class, getResponseListener(), getResponseErrorListener());
        jsonRequest.addParams("tranCode", tranCode);
        jsonRequest.setRequestTag(tag);
        return jsonRequest;
    }

    /**
     * Shows a round loading dialog with icon 0 and no text; the null text picks the String
     * overload of showLoading.
     */
    public void onRequestStart(int tag) {
        showLoading(0, true, null);
    }

    /**
     * Routes through onRequestStart so a subclass override of that hook decides what happens
     * before sending.
     */
    public void onRequest(int tag) {
        onRequestStart(tag);
    }

    /**
     * Hook for subclasses; after a network error responseBean is null and isSuccess is false.
     */
    public void onRequestResponse(boolean isSuccess, String message, ResponseBean responseBean) {

    }

    /**
     * Common end of every request built here, reached from both the success and the error
     * listener.
     */
    private void onRequestResponseFilter(boolean isSuccess, String message, ResponseBean responseBean) {
        // Hidden first so the dialog goes away even when the repeat-login branch skips
        // onRequestResponse.
        dimissLoading();
        //保存用户数据
        LoginHelper.setResponseBean(responseBean);
        // LoginHelper receives the bean even when it is null. A repeat-login reply goes to
        // LoginHelper and onRequestResponse is not called for it.
        if (responseBean != null && responseBean.isRepeatLogin()) {
            LoginHelper.handleRepeatLogin(this);
        } else {
            try {
                // With a null bean (error path) this call throws, the catch prints it, and
                // onRequestResponse below still runs with null. Only beans flagged as encrypted
                // get their data replaced by the decrypted string, using the key LoginHelper
                // holds.
                if (responseBean.getEncrypt()) {
                    String data = AndroidAESUtils.decrypt(responseBean.getData().toString(), LoginHelper.getLocalInfo("key"));
                    responseBean.setData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onRequestResponse(isSuccess, message, responseBean);
        }
    }

    /**
     * The flag passed on comes from responseBean.isSuccess(), so a reply the server marks as
     * failed still arrives here, not in the error listener.
     */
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
                // Turns the Volley error into a message through ErrorHelper and passes a null
                // bean.
                onRequestResponseFilter(false, ErrorHelper.getMessage(volleyError, BaseActivity.this), null);
            }
        };
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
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
     * Does nothing once the field is null; the dismiss listener also lands here, clearing the
     * field when the dialog is closed some other way.
     */
    public void dimissLoading() {
        if (curveProgressDialog != null) {
            curveProgressDialog.dismiss();
            curveProgressDialog = null;
        }
    }

    /**
     * Creates the dialog lazily and registers the listener that clears the field, so the next call
     * after a dismiss builds a new one.
     */
    public CurveProgressDialog getLoading() {
        if (curveProgressDialog == null) {
            curveProgressDialog = new CurveProgressDialog(this);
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
    protected void onDestroy() {
        // Dismisses any open dialog before the superclass tears the activity down.
        dimissLoading();
        super.onDestroy();
    }


    /**
     * A background thread waits 150 ms and then posts to handler, which runs the completion on the
     * thread that built the handler, the main thread for an activity field.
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

    /**
     * Handler() binds to the looper of the creating thread. The message is not read: any message
     * completes the refresh of pull_refresh_list and shows the last-page toast, and nothing
     * happens before showLastPage has set a list.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean res;
        // While a view has focus, a touch no view consumed hides the keyboard and returns the hide
        // result instead of handing the event to the superclass.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            res = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } else {
            res = super.onTouchEvent(event);
        }
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.print("");
        return super.onKeyDown(keyCode, event);
    }


}
