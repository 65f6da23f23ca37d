/*
 * Creates an account from a phone number, an SMS code and a password, then logs in with the
 * credentials it has just saved. The SMS button validates the phone and sends tag 0 to "MsgCode".
 * A reply with both a code and a sequence id is stored in message and starts a 60-second countdown
 * that keeps the button disabled. The register button validates every field and sends tag 1 to
 * "Register", adding the code and sequence id only once message is set. A successful register
 * stores a user, saves the credentials and sends tag 2 to "Login" from them. If a User is then
 * parsed, InfoActivity opens with flag 0 and the phone.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvetec.library.utils.RSAUtils;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.library.utils.date.AdvancedCountdownTimer;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.Message;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText register;
    private EditText password;
    private EditText et_code;
    private Button btnMessage;
    /**
     * Stays null until a MsgCode reply carries both a code and a sequence id. While it is null,
     * Register omits msgCode and msgSeqId.
     */
    private Message message = null;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        setTitle(R.string.register_text);
        super.onBaseCreate(savedInstanceState);
    }

    public int getLayoutContent() {
        return R.layout.activity_user_register;
    }

    public void initView() {
        register = getView(R.id.et_register);
        password = getView(R.id.et_pwd);
        et_code = getView(R.id.et_code);
        btnMessage = getView(R.id.btn_message);
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                checkFromRegister(false);
                break;
            case R.id.btn_message:
                checkFromRegister(true);
                break;
        }
    }

    @Override
    public void bindDataToView() {
    }

    /**
     * Started from the tag 0 reply with 60000 ms in total and a 1000 ms interval. Each tick shows
     * whole seconds by integer division, so 59500 ms shows 59. onFinish enables the button again.
     */
    private AdvancedCountdownTimer countdownTimer = new AdvancedCountdownTimer() {

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            btnMessage.setText("剩余" + millisUntilFinished / 1000 + "秒");
            btnMessage.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnMessage.setEnabled(true);
            btnMessage.setText("重新获取");
        }
    };

    /**
     * With isMessageCode true, only the phone has to be valid. The button is disabled before the
     * request goes out, so repeated taps send nothing more until a failure or the countdown
     * re-enables it.
     */
    private void checkFromRegister(boolean isMessageCode) {
        String phone = register.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShort(register.getHint().toString());
            return;
        }

        // A non-empty phone that StringUtils.isCellphone rejects gets the phone_reset message.
        if (!StringUtils.isCellphone(phone)) {
            ToastUtils.toastShort(getString(R.string.phone_reset));
            return;
        }

        if (isMessageCode) {
            btnMessage.setEnabled(false);
            onRequest(0);
            return;
        }

        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShort(password.getHint().toString());
            return;
        }

        // The code field must be non-empty here, even though the request includes it only when
        // message is set.
        if (TextUtils.isEmpty(et_code.getText().toString())) {
            ToastUtils.toastShort(R.string.message_text);
            return;
        }
        onRequest(1);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        if (tag == 0) {
            JsonRequest jsonObjectRequest = postJsonRequest(tag, "MsgCode");
            JSONObject jsonObject = new JSONObject();
            try {
                // The phone is read again from the field when the request is built, not taken from
                // the validated copy.
                jsonObject.put("phone", register.getText().toString());
                jsonObjectRequest.addParams(jsonObject.toString(), LoginHelper.getLocalInfo("key"));
                addRequest(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag == 1) {
            JsonRequest jsonObjectRequest = postJsonRequest(tag, "Register");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", register.getText().toString());
                jsonObject.put("userPassword", com.zalvetec.library.utils.Base64.encode(RSAUtils.encryptByPublicKey(password.getText().toString().getBytes(), "MIGfMA0GCSbDNUo5JVRWNHULP3OEFRWUhYCVkGONvY6xFJomDYg2PXkpRxKStsC7v7+mCgia/GuEHNAzfq1pqRVZglM82Rj90D6HGP5pC6cavOtMa8toiHuvdeRab4nP1PXvjzTUSabci/vu8c1lKUoKZDOpobfjzvxC5blQ50+EPVJ994CslbYbg4y1WxAIJuEpc7T6nrtHgJwIqUTDRNTY")));
                if(message != null){
                    jsonObject.put("msgCode", et_code.getText().toString());
                    jsonObject.put("msgSeqId", message.getMsgSeqId());
                }
                jsonObjectRequest.addParams(jsonObject.toString(), LoginHelper.getLocalInfo("key"));
                addRequest(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == 2) {
            // Reads the account and password saved while the tag 1 reply was handled, so this
            // request has to be sent after saveLoginInfo.
            JsonRequest jsonObjectRequest = postJsonRequest(tag, "Login");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", LoginHelper.getLocalInfo("account"));
                jsonObject.put("userPassword", com.zalvetec.library.utils.Base64.encode(RSAUtils.encryptByPublicKey(LoginHelper.getLocalInfo("password").getBytes(), "MIGfMA0GCSbDNUo5JVRWNHULP3OEFRWUhYCVkGONvY6xFJomDYg2PXkpRxKStsC7v7+mCgia/GuEHNAzfq1pqRVZglM82Rj90D6HGP5pC6cavOtMa8toiHuvdeRab4nP1PXvjzTUSabci/vu8c1lKUoKZDOpobfjzvxC5blQ50+EPVJ994CslbYbg4y1WxAIJuEpc7T6nrtHgJwIqUTDRNTY")));
                jsonObject.put("token", AppApplication.mregistrationId);
                jsonObjectRequest.addParams(jsonObject.toString(), LoginHelper.getLocalInfo("key"));
                addRequest(jsonObjectRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // On failure the server message is shown. The SMS button is re-enabled only when the
        // response is null or its tag is 0, so a failed register or login leaves the button as it
        // was.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
            if (responseBean == null || responseBean.getResponseTag() == 0) btnMessage.setEnabled(true);
        } else {
            switch (responseBean.getResponseTag()) {
                case 0:
                    Message result = responseBean.parseDataToBean(Message.class);
                    // Both the code and the sequence id must be non-empty; otherwise the button is
                    // re-enabled and an error toast is shown.
                    if(result != null && !TextUtils.isEmpty(result.getMsgCode()) && !TextUtils.isEmpty(result.getMsgSeqId())){
                        message = result;
                        countdownTimer.setTimer(60 * 1000, 1000);
                        countdownTimer.start();
                    }else{
                        btnMessage.setEnabled(true);
                        ToastUtils.toastShort("短信验证码获取失败");
                    }
                    break;
                case 1:
                    // Builds a User from the raw data string and saves the field values, so tag 2
                    // can read them back from local storage.
                    LoginHelper.setLoginUser(new User(responseBean.getData() + ""));
                    LoginHelper.saveLoginInfo(register.getText().toString(), password.getText().toString());
                    onRequest(2);
                    // falls through
                case 2:
                    // Reached both for the tag 2 reply and by fall-through from the tag 1 reply.
                    // In each case the User is parsed from the response being handled at that
                    // moment.
                    User user = responseBean.parseDataToBean(User.class);
                    if (user != null) {
                        LoginHelper.setLoginUser(user);
                        // Passes flag 0 and the phone field's current text to InfoActivity.
                        CommIntent.getInstance(this, InfoActivity.class).with("flag", 0).with("phone", register.getText()).start(true);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from changing the button after the activity is gone.
        countdownTimer.cancel();
    }
}
