/*
 * Shows another user's profile, with their details, follow state and friend actions. Intent extras
 * decide whether the user is already a friend and already followed, and that choice sets which
 * buttons show and how much profile data is requested. Each server call is numbered by a tag:
 * onRequest builds and queues the request, and onRequestResponse uses the same tag to update the
 * header, the list or the follow icon. The profile response is flattened by doFilter into labelled
 * rows in mLists, the list the adapter already holds, and is then redrawn with
 * notifyDataSetChanged.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.library.utils.ui.ViewUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.app.AppConstant;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.SupportAndRescueInfo;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.bean.UserContact;
import com.zalvetec.search.bean.UserFeature;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.bean.UserPerson;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.FriendUserInfoAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoActivity extends BaseActivity {


    private ListView mListView;
    private FriendUserInfoAdapter mAdapter;

    /**
     * Set only in initData from the "isFriend" extra; until then it keeps its false default.
     */
    private boolean isFriend = false;
    private boolean isAttention;
    /**
     * Id of the shown user, used in every request body and passed on to the share and add screens;
     * stays empty if the "userId" extra is missing.
     */
    private String friendId = "";

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // isFriend is assigned only in initData, so the support counts are requested only if
        // initData has already run inside super.onBaseCreate; otherwise the field is still false
        // and only the profile (tag 1) is fetched.
        if (isFriend) {
            onRequest(0);    //是好友，获取支持与被支持的数量
        }
        onRequest(1);    //朋友信息
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_friend_info;
    }

    @Override
    public void initView() {
        // Inflated with no parent and added as a list header, so it scrolls with the rows; the
        // header's own views are found on headerView, while the buttons below come from the
        // activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.list_item_friendsuser_info_header, null);
        mListView = getView(R.id.list_view);
        mListView.addHeaderView(headerView);
        ivUserHeader = ViewUtils.findViewById(headerView, R.id.iv_user_header);
        ivAttention = ViewUtils.findViewById(headerView, R.id.iv_attention);
        tvRescueHe = ViewUtils.findViewById(headerView, R.id.tv_rescue_he);
        tvSupportHe = ViewUtils.findViewById(headerView, R.id.tv_support_he);
        tvSupportMe = ViewUtils.findViewById(headerView, R.id.tv_support_me);
        tvRescureMe = ViewUtils.findViewById(headerView, R.id.tv_rescue_me);
        btn_friend_add = getView(R.id.btn_friend_add);
        btn_friend_share = getView(R.id.btn_friend_share);
        btn_friend_delete = getView(R.id.btn_friend_delete);
    }

    @Override
    public void initData() {
        friendId = getIntent().getStringExtra("userId");
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        isAttention = getIntent().getBooleanExtra("isAttention", false);//关注状态
        setTitle(isFriend ? R.string.friend_info : R.string.friend_user_info);
        // The adapter is given mLists itself, so doFilter can refill that list later and only a
        // notifyDataSetChanged call is needed to redraw it.
        mAdapter = new FriendUserInfoAdapter(this, mLists);
    }

    @Override
    public void initListener() {
        //已经是朋友，可以关注用户
        ivAttention.setOnClickListener(v -> {
            // Following requires being a friend, but unfollowing does not; a user who is neither
            // followed nor a friend gets no request on tap.
            if (!isAttention && isFriend) {
                onRequest(2);
            } else if(isAttention){//关注过了，取消关注
                onRequest(3);
            }
        });
    }

    @Override
    public void bindDataToView() {
        if (!isFriend) {    //不是朋友
            btn_friend_add.setVisibility(View.VISIBLE);
            btn_friend_share.setVisibility(View.GONE);
            btn_friend_delete.setVisibility(View.GONE);
        } else {    //是朋友
            btn_friend_add.setVisibility(View.GONE);
            btn_friend_share.setVisibility(View.VISIBLE);
            btn_friend_delete.setVisibility(View.VISIBLE);
        }
        // Only the followed state sets the filled star here; when not followed, the icon the
        // layout defines is left as it is.
        if(isAttention){
            ivAttention.setBackgroundResource(R.drawable.wu_jiao_xing_zi_se);
        }
        mListView.setAdapter(mAdapter);
    }

    /**
     * Dispatches on the id of the clicked view; share and add open other screens with friendId,
     * while delete calls the server and closes this screen only after it succeeds (tag 4
     * response).
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_friend_share://推荐CP
                CommIntent.getInstance(this, ShareCpActivity.class).with("userId", friendId).start(false);
                break;
            case R.id.btn_friend_delete://删除好友
                onRequest(4);
                break;
            case R.id.btn_friend_add://添加好友
                CommIntent.getInstance(this, FriendAddActivity.class).with("UserFriend", new UserFriend(friendId)).start(false);
                break;
        }
    }

    @Override
    public void onRequest(int tag) {
        // Every case follows the same pattern: put friendId and any flags into a JSON body, add it
        // with the locally stored "key", then queue it; if building the JSON throws, the exception
        // is printed and nothing is queued for that tag.
        JSONObject jsonparam = new JSONObject();
        JsonRequest request;
        super.onRequest(tag);
        switch (tag) {
            case 0://朋友的支持与被支持
                request = postDataRequest(tag, "SupportAndRescueInfo");
                try {
                    //{"friendId":"xxx"}
                    jsonparam.put("friendId", friendId);
                    request.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1://朋友信息
                request = getJsonRequest(tag, "UserInfo");
                //{"userId":"xxx", "simple": 是否为简单请求(true:简单 false:结构信息全部返回)}
                try {
                    jsonparam.put("userId", friendId);
                    // For friends the lighter "simple" profile is requested, and for non-friends
                    // the full structured profile.
                    jsonparam.put("simple", isFriend);//是朋友就是简单请求，不是就是全部信息
                    // Cleared while this profile request is in flight and set back to true only in
                    // the successful tag 1 response.
                    AppConstant.isUser = false;
                    request.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://关注用户

                //{"friendId":"xxx","follow":true} 关注或取消关注 false(取消)
                JsonRequest attRequ = postJsonRequest(tag, "FollowFriend");
                try {
                    jsonparam.put("friendId", friendId);
                    jsonparam.put("follow",true);
                    attRequ.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(attRequ);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3://取消关注用户
                JsonRequest unattRequ = postJsonRequest(tag, "FollowFriend");

                //{"friendId":"xxx","follow":false} 取消关注
                try {
                    jsonparam.put("friendId", friendId);
                    jsonparam.put("follow",false);
                    unattRequ.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(unattRequ);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4://删除好友
                //{"friendId":"xxx"}
                JsonRequest delFriendRequest = getJsonRequest(tag, "DelFriend");
                try {
                    jsonparam.put("friendId", friendId);
                    delFriendRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(delFriendRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // A failure for any tag only shows the server message; the follow flag, the list and the
        // header stay as they were.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 0://朋友的支持与被支持
                    SupportAndRescueInfo info = responseBean.parseDataToBean(SupportAndRescueInfo.class);
                    // Each label is followed by the count and the "次" (times) suffix, for example
                    // a rescue count of 3 is shown as the label followed by "3次".
                    tvRescueHe.setText(getString(R.string.friend_rescue_he) + info.getRescue() + "次");
                    tvSupportHe.setText(getString(R.string.friend_support_he) + info.getSupport() + "次");
                    tvRescureMe.setText(getString(R.string.friend_rescue_me) + info.getBeRescue() + "次");
                    tvSupportMe.setText(getString(R.string.friend_support_me) + info.getBeSupport() + "次");
                    break;
                case 1://朋友信息
                    User user = responseBean.parseDataToBean(User.class);
                    AppConstant.isUser = true;
                    // A null parse leaves the current rows and header untouched.
                    if (user != null) {
                        doFilter(user);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2://关注好友
                    // The flag changes only after the server confirms, so the next tap on the star
                    // picks unfollow (tag 3) rather than sending follow again.
                    isAttention=true;
                    ivAttention.setBackgroundResource(R.drawable.wu_jiao_xing_zi_se);
                    break;
                case 3://取消关注好友
                    isAttention=false;
                    ivAttention.setBackgroundResource(R.drawable.wu_jiao_xing_kong_bai);
                    break;
                case 4://删除
                    // Reports success to the screen that started this one, then closes, because
                    // the shown user is no longer a friend.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    private ImageView ivUserHeader, ivAttention;
    private TextView tvRescueHe, tvRescureMe, tvSupportHe, tvSupportMe;
    private View headerView;
    private Button btn_friend_add,btn_friend_share,btn_friend_delete;

    /**
     * Loads the avatar into the header and sets the star's image level to 1 on every profile load,
     * whatever the follow state is.
     */
    public void refreshHeader(User user) {
        GlideDisplay.loadAvator(this, ivUserHeader, user.getImage());
        ivAttention.setImageLevel(1);
    }

    private List<CommonBean> mLists = new ArrayList<>();


    /**
     * Rebuilds the rows in a fixed order: person fields (flag 1), then contact fields (flag 2),
     * then features (flag 3), skipping null sections and empty values. For example, a person with
     * only a name and sex, no contact section and only a height gives three rows: name and sex
     * under flag 1, then height under flag 3.
     */
    private void doFilter(User user) {
        refreshHeader(user);
        // Cleared first so that loading the profile again replaces the rows instead of adding them
        // a second time.
        mLists.clear();

        UserPerson person = user.getPersonInfo();
        if (person != null) {
            if (!TextUtils.isEmpty(person.getUserName())) {
                mLists.add(getPerson(R.string.main_bottombar_name, person.getUserName()));
            }
            if (!TextUtils.isEmpty(person.getSex())) {
                mLists.add(getPerson(R.string.main_bottombar_sex, person.getSex()));
            }
            if (!TextUtils.isEmpty(person.getBirthDay())) {
                mLists.add(getPerson(R.string.main_bottombar_birth, person.getBirthDay()));
            }
            if (!TextUtils.isEmpty(person.getUserNickName())) {
                mLists.add(getPerson(R.string.main_bottombar_nick, person.getUserNickName()));
            }
            if (!TextUtils.isEmpty(person.getSignature())) {
                mLists.add(getPerson(R.string.main_bottombar_sign, person.getSignature()));
            }
        }
        UserContact contact = user.getContactInfo();
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getAddress())) {
                mLists.add(getContact(R.string.main_bottombar_location, contact.getAddress()));
            }
            if (!TextUtils.isEmpty(contact.getDetailAddress())) {
                mLists.add(getContact(R.string.main_bottombar_address, contact.getDetailAddress()));
            }
            if (!TextUtils.isEmpty(contact.getPhone())) {
                mLists.add(getContact(R.string.main_bottombar_phone, contact.getPhone()));
            }
            if (!TextUtils.isEmpty(contact.getFixedPhone())) {
                mLists.add(getContact(R.string.main_bottombar_tele, contact.getFixedPhone()));
            }
            if (!TextUtils.isEmpty(contact.getQq())) {
                mLists.add(getContact(R.string.main_bottombar_qq, contact.getQq()));
            }
            if (!TextUtils.isEmpty(contact.getWeiXin())) {
                mLists.add(getContact(R.string.main_bottombar_wechat, contact.getWeiXin()));
            }
        }
        UserFeature feature = user.getFeaturesInfo();
        if (feature != null) {
            if (!TextUtils.isEmpty(feature.getHeight())) {
                mLists.add(getFeature(R.string.main_bottombar_height, feature.getHeight()));
            }
            if (!TextUtils.isEmpty(feature.getWeight())) {
                mLists.add(getFeature(R.string.main_bottombar_weight, feature.getWeight()));
            }
            if (!TextUtils.isEmpty(feature.getShoeSize())) {
                mLists.add(getFeature(R.string.main_bottombar_shoe, feature.getShoeSize()));
            }
        }
    }

    /**
     * Builds one row: the flag number and its group title mark the section, the resource string is
     * the label and value is shown beside it; flag 1 groups the person fields.
     */
    public CommonBean getPerson(int res, String value) {
        CommonBean commonBean = new CommonBean();
        commonBean.setCommonFlag(1);
        commonBean.setCommonFlagName(getString(R.string.main_info));
        commonBean.setCommonKeyName(getString(res));
        commonBean.setCommonKeyValue(value);
        return commonBean;
    }

    /**
     * Same row shape as getPerson, with flag 2 and the contact group title.
     */
    public CommonBean getContact(int res, String value) {
        CommonBean commonBean = new CommonBean();
        commonBean.setCommonFlag(2);
        commonBean.setCommonFlagName(getString(R.string.main_phone));
        commonBean.setCommonKeyName(getString(res));
        commonBean.setCommonKeyValue(value);
        return commonBean;
    }

    /**
     * Same row shape as getPerson, with flag 3 and the group title for body features.
     */
    public CommonBean getFeature(int res, String value) {
        CommonBean commonBean = new CommonBean();
        commonBean.setCommonFlag(3);
        commonBean.setCommonFlagName(getString(R.string.main_sign));
        commonBean.setCommonKeyName(getString(res));
        commonBean.setCommonKeyValue(value);
        return commonBean;
    }
}
