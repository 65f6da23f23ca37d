/*
 * Resets a password by phone number in two steps: the message button asks the server for an SMS
 * code (request tag 0), and the reset button posts the phone, the encrypted new password and that
 * code (tag 1). checkForPassword validates the fields and picks the tag, onRequest builds the JSON
 * for that tag, and onRequestResponse dispatches on the response tag. The code step stores the
 * returned Message, whose msgSeqId the reset step sends back. It also runs a 60-second countdown
 * that keeps the message button disabled. A successful reset stores the returned user, sets
 * RESULT_OK and finishes.
 */
package com.zalvetec.search.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvetec.library.utils.Base64;
import com.zalvetec.library.utils.RSAUtils;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.library.utils.date.AdvancedCountdownTimer;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.Message;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText et_reset, et_pwd, et_code;
    private Button bt_message, btn_reset;
    /**
     * Set only when a code response carries a non-empty msgCode and msgSeqId; the reset request
     * adds the code fields only when this is non-null.
     */
    private Message message = null;
    private User user = null;
    /**
     * Drives the message button while a code is pending. Each tick shows the whole seconds left by
     * integer division, so 59500 ms remaining reads as 59; on finish the button is enabled again
     * with a retry label.
     */
    private AdvancedCountdownTimer countdownTimer = new AdvancedCountdownTimer() {

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            bt_message.setText("剩余" + millisUntilFinished / 1000 + "秒");
            bt_message.setEnabled(false);
        }

        @Override
        public void onFinish() {
            bt_message.setEnabled(true);
            bt_message.setText("重新获取");
        }
    };

    @Override
    public int getLayoutContent() {
        return R.layout.activity_reset;
    }

    @Override
    public void initView() {
        setTitle(R.string.login_password_reset);

        et_reset = getView(R.id.et_reset);
        et_pwd = getView(R.id.et_pwd);
        et_code = getView(R.id.et_code);
        bt_message = getView(R.id.bt_message);
        btn_reset = getView(R.id.btn_reset);

        bt_message.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_message:
                checkForPassword(true);
                break;
            case R.id.btn_reset:
                checkForPassword(false);
                break;
        }
    }

    @Override
    public void bindDataToView() {

    }

    /**
     * Checks run in order and stop at the first failure: an empty phone shows the field's hint,
     * then the phone format is checked. The message button needs only the phone, while reset also
     * needs the password and the code.
     */
    private void checkForPassword(boolean isMessageCode) {
        String phone = et_reset.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShort(et_reset.getHint().toString());
        } else if (!StringUtils.isCellphone(phone)) {
            ToastUtils.toastShort("请输入正确的手机号");
        } else if (isMessageCode) {
            // Disabled before the request so repeated taps cannot send several code requests; the
            // failure paths in onRequestResponse enable it again.
            bt_message.setEnabled(false);
            onRequest(0);
        } else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
            ToastUtils.toastShort("请输入密码");
        } else if (TextUtils.isEmpty(et_code.getText().toString())) {
            ToastUtils.toastShort(R.string.message_text);
        } else {
            // 找回密码
            onRequest(1);
        }
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        if (tag == 0) {
            // 验证码
            JsonRequest jsonRequest = postJsonRequest(tag, "MsgCode");
            JSONObject jsonparam = new JSONObject();
            try {
                jsonparam.put("phone", et_reset.getText().toString());
                jsonRequest.addParams(jsonparam.toString(),
                        LoginHelper.getLocalInfo("key"));
                addRequest(jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag == 1) {
            // 密码找回
            JsonRequest jsonRequest = postJsonRequest(tag, "PwdReset");
            JSONObject jsonparam = new JSONObject();
            try {
                jsonparam.put("phone", et_reset.getText().toString());
                // The password bytes go through RSAUtils.encryptByPublicKey with the inline key
                // string, and the result is Base64-encoded before it is put in the JSON.
                jsonparam.put("userPassword", Base64.encode(RSAUtils
                        .encryptByPublicKey(et_pwd.getText().toString()
                                .getBytes(),"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJwF4iYJzwAGg5YNnxNrUGwtE7k7+tCgzq/TrYNYKooc2ztZWDtlE61Mp03K7CKM9zY4zngFfLr3wvjFexilGxz9zF1YDfodGJUqwib/hi6y4hWLtCQEDuwemsltxY5keA99+KURU129HtcqXdj6s2FpVKQmLld4S3phtSlFtRzQIDAQAB")));
                if (message != null) {
                    jsonparam.put("msgCode", et_code.getText().toString());
                    jsonparam.put("msgSeqId", message.getMsgSeqId());
                }
                jsonRequest.addParams(jsonparam.toString(),
                        LoginHelper.getLocalInfo("key"));
                addRequest(jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Also reached when the encryption call throws; the request is then not sent.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg,
                                  ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            // 失败
            ToastUtils.toastShort(msg);
            // Only a failed code request, or a failure with no response bean to tell which request
            // it was, enables the message button again; a failed reset leaves it as it is.
            if (responseBean == null || responseBean.getResponseTag() == 0) bt_message.setEnabled(true);
        } else {
            switch (responseBean.getResponseTag()) {
                case 0:
                    // 验证码
                    Message result = responseBean.parseDataToBean(Message.class);
                    if (result != null && !TextUtils.isEmpty(result.getMsgCode()) && !TextUtils.isEmpty(result.getMsgSeqId())) {
                        message = result;
                        // 60000 ms in total with 1000 ms ticks gives sixty updates of the
                        // countdown label.
                        countdownTimer.setTimer(60000, 1000);
                        countdownTimer.start();
                    } else {
                        bt_message.setEnabled(true);
                        ToastUtils.toastShort("短信验证码获取失败");
                    }
                    break;
                case 1:
                    // The response data is turned into text with String.valueOf and passed to the
                    // User constructor; that user becomes the login user before the activity
                    // returns RESULT_OK.
                    LoginHelper.setLoginUser(new User(String.valueOf(responseBean.getData())));
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
