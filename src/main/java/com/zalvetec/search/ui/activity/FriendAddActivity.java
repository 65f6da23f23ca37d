/*
 * Lets the user send a friend request with a short verification message to one friend passed in by
 * the calling screen. initView reads that friend and pre-fills the message from the user's
 * nickname. The right title button checks the message and triggers onRequest, which posts an
 * "AddFriend" call with the friend id and message. onRequestResponse toasts the server's message
 * either way and closes the screen once the call succeeds.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加好友
 */

public class FriendAddActivity extends BaseActivity {

    /**
     * Holds the message text, which is read both when checking it and when building the request.
     */
    private EditText etAuthInfo;
    private  UserFriend userFriend;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setTitle(R.string.friend_auth);
        // The right button carries the send action; tapping it lands in onRightClick.
        showLeftRightButtonText(R.string.friend_auth_send,false);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_friend_add;
    }

    @Override
    public void initView() {
        // The friend comes from the "UserFriend" extra. If it is missing, a toast is shown and the
        // screen closes, as there is no one to send the request to.
        userFriend = (UserFriend)getIntent().getSerializableExtra("UserFriend");
        if(userFriend==null){
            ToastUtils.toastShort("好友不存在");
            finish();
        }else{
            etAuthInfo = getView(R.id.et_auth_info);
            // The field is only pre-filled when a nickname is stored; otherwise it stays empty and
            // shows its hint.
            if(!TextUtils.isEmpty(LoginHelper.getUserNick())){
                etAuthInfo.setText(LoginHelper.getUserNick()+getString(R.string.friend_auth_info));
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        String comment = etAuthInfo.getText().toString();
        // An empty message is refused and the field's hint is shown as the toast, so the hint text
        // doubles as the prompt.
        if(TextUtils.isEmpty(comment)){
            ToastUtils.toastShort(etAuthInfo.getHint().toString());
        }else{
            onRequest(1);
        }
    }


    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // Tag 1 is the only request this screen sends, so the response handler does not check the
        // tag.
        JsonRequest request = getJsonRequest(tag, "AddFriend");
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("friendId", userFriend.getFriendId());
            String comment = etAuthInfo.getText().toString();
            jsonparam.put("comment", comment);
            // The JSON body is sent together with the locally stored "key" value.
            request.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
            addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean success, String message, ResponseBean responseBean) {
        super.onRequestResponse(success, message, responseBean);
        // On failure the screen stays open so the user can edit and resend; on success it closes
        // after the toast.
        if(!success){
            ToastUtils.toastShort(message);
        }else{
            ToastUtils.toastShort(message);
            finish();
        }
    }
}
