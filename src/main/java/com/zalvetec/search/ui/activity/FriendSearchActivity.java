/*
 * Lets the user search for other users by a typed value and upload their phone contacts to find
 * people they may know. A search (tag 1) replaces the rows in mLists, which the adapter shows. The
 * right title button starts a chained flow: a successful contact upload (tag 2) triggers the
 * "people you may know" request (tag 3), and its result list is passed to ContactsFriendsActivity.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.ContactFriend;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.FriendSearchAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.AreaUtils;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendSearchActivity extends BaseActivity {

    private EditText etSearch;
    private ListView mListView;
    private FriendSearchAdapter mAdapter;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setTitle(R.string.friend_search);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_friend_search;
    }

    @Override
    public void initView() {
        // The right title button, labelled from friend_concat, starts the contacts upload through
        // onRightClick.
        showLeftRightButtonText(R.string.friend_concat, false);
        etSearch = getView(R.id.et_search);
        mListView = getView(R.id.list_view);

        // Built over mLists, so search responses only refill that list and call
        // notifyDataSetChanged.
        mAdapter = new FriendSearchAdapter(this, mLists);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Fires on the keyboard's search action or on an Enter key-down; other actions and
            // key-ups fall through with false so the default handling still runs.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                handled = true;
                // An empty query shows the field's hint as a toast instead of sending a request.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    ToastUtils.toastShort(etSearch.getHint().toString());
                } else {
                    onRequest(1);
                }
            }
            return handled;
        });
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Contacts must already be loaded into AreaUtils.contactsStr; if they are null, only an
        // error toast ("获取通讯录信息失败", failed to read contacts) is shown.
        if (AreaUtils.contactsStr != null) {
            onRequest(2);
        } else {
            ToastUtils.toastShort("获取通讯录信息失败");
        }
    }

    @Override
    public void bindDataToView() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRequest(int tag) {
        JsonRequest request;
        super.onRequest(tag);
        // Shared by the search case only; the upload and intro cases build their own JSON objects.
        JSONObject jsonparam = new JSONObject();
        switch (tag) {
            case 1://查找朋友
                request = getJsonRequest(tag, "FindFriends");
                try {
                    //{"searchValue":"xx"}
                    jsonparam.put("searchValue", etSearch.getText().toString());
                    request.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://上传通讯录
                // Sends the stored contacts under "contacts"; the tag 3 request is sent only after
                // this upload succeeds.
                JsonRequest jsonRequestUpdataContact = postDataRequest(tag, "UploadUserContacts");
                JSONObject jsonparamContacts = new JSONObject();
                try {
                    //{"contacts": ["name,phone", ...]}
                    jsonparamContacts.put("contacts", AreaUtils.contactsStr);
                    jsonRequestUpdataContact.addParams(jsonparamContacts.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequestUpdataContact);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3://获取可能认识的人
                JsonRequest jsonRequestIntroUsers = postDataRequest(tag, "IntroUsers");
                JSONObject jsonparamIntro = new JSONObject();
                try {
                    jsonparamIntro.put("", "");
                    jsonRequestIntroUsers.addParams(jsonparamIntro.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequestIntroUsers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private List<UserFriend> mLists = new ArrayList<>();

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 1://查找朋友
                    CommonBean commonBean = responseBean.parseDataToBean(CommonBean.class);
                    // a new search replaces the previous results
                    mLists.clear();
                    // A null result or a null friend list leaves the list empty, so the adapter
                    // shows no rows.
                    if (commonBean != null && commonBean.getFriends() != null) {
                        mLists.addAll(commonBean.getFriends());
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2://上传通讯录
                    // Asks for suggested users only after the server has accepted the uploaded
                    // contacts.
                    onRequest(3);
                    break;
                case 3://获取可能认识的人
                    List<ContactFriend> list = responseBean.parseDataToList(ContactFriend.class);
                    // The parsed suggestions are passed on to ContactsFriendsActivity under "list"
                    // and shown there, not in this screen's list.
                    CommIntent.getInstance(this, ContactsFriendsActivity.class).with("list", list).start(false);
                    break;
            }
        }
    }
}
