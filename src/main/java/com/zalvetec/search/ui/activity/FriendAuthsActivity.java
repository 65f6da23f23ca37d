/*
 * Lists incoming friend verification requests and lets the user accept or reject one. Two requests
 * share onRequest and onRequestResponse and are split by tag: tag 1 fetches the pending list at
 * creation, and tag 2 sends the decision for one entry. onRequest only receives the tag, so
 * doAuthFriend stores the chosen entry and the accept flag in fields before sending tag 2. The
 * adapter is given this activity and mLists, which the tag 1 response refills in place.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.FriendAuth;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.FriendAuthsAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友验证消息
 */
public class FriendAuthsActivity extends BaseActivity {

    private FriendAuthsAdapter mAdapter;
    private ListView mListView;
    /**
     * The adapter reads this same list object, so it is cleared and refilled rather than replaced.
     */
    private List<FriendAuth> mLists = new ArrayList<>();
    /**
     * Set by doAuthFriend and read when tag 2 is built; it keeps the last chosen entry.
     */
    private FriendAuth friendAuth;
    private boolean isAccept;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setTitle(R.string.friend_auth_title);
        // The list fetch starts at creation, before any user action.
        onRequest(1);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_friend_auths;
    }

    @Override
    public void initView() {
        mListView = getView(R.id.list_view);
    }

    @Override
    public void initData() {
        mAdapter = new FriendAuthsAdapter(this,mLists);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        mListView.setAdapter(mAdapter);

    }

    /**
     * Entry point for an accept or reject decision. For example, accepting an entry with id 7
     * stores it with isAccept true and sends ApprovalFriend with applyId 7 and accept true.
     */
    public void doAuthFriend(FriendAuth friendAuth,boolean isAccept){
        this.friendAuth=friendAuth;
        this.isAccept=isAccept;
        onRequest(2);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        switch(tag){
            case 1:
                JsonRequest request = getJsonRequest(tag, "FriendVertifyNotifys");
                JSONObject jsonparam = new JSONObject();
                try {
                    jsonparam.put("", "");
                    request.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                JsonRequest request2 = getJsonRequest(tag, "ApprovalFriend");
                JSONObject jsonparam2 = new JSONObject();
                try {
                    jsonparam2.put("", "");
                    // Without a chosen entry, the request goes out with no applyId and no accept
                    // value.
                    if(friendAuth!=null){
                        jsonparam2.put("applyId", friendAuth.getId());
                        jsonparam2.put("accept", isAccept);
                    }
                    request2.addParams(jsonparam2.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(request2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRequestResponse(boolean success, String message, ResponseBean responseBean) {
        super.onRequestResponse(success, message, responseBean);
        if(!success){
            ToastUtils.toastShort(message);
        }else{
            switch(responseBean.getResponseTag()){
                case 1:
                    // A null parse result keeps the current rows, but the adapter is still
                    // notified.
                    List<FriendAuth> dataList = responseBean.parseDataToList(FriendAuth.class);
                    if(dataList!=null){
                        mLists.clear();
                        mLists.addAll(dataList);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // A successful decision closes the whole screen rather than removing the row,
                    // then shows the server message.
                    finish();
                    ToastUtils.toastShort(message);
                    break;
            }
        }
    }
}
