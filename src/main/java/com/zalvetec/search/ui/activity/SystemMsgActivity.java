/*
 * Shows the instant-messaging conversations that count as system notices and lets the user act on
 * each one. initData and onActivityResult build systemMsg from the full conversation list, keeping
 * those that FriendFragment.isSystemMsg accepts, whose extra-message type is not 1 and whose
 * unread count is above zero. MyAdapter renders that list. A tap on a row's button reads the
 * message type and its JSON payload, stores an id in yjMessage, inviteId or gcGameId, and calls
 * onRequest with a tag. onRequest sends the matching server call, and onRequestResponse switches
 * on the same tag to open a game screen, chain a further request or close the activity.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.GcGameInfo;
import com.zalvetec.search.bean.InviteBean;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.bean.YJMessage;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.fragment.FriendFragment;
import com.zalvetec.search.ui.game.GameWBRank;
import com.zalvetec.search.ui.game.SpotGameYJ;
import com.zalvetec.search.ui.im.IMExtraMessage;
import com.zalvetec.search.ui.im.YWIMHelper;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息界面
 */
public class SystemMsgActivity extends BaseActivity{

    private PullToRefreshListView pull_refresh_list;
    private MyAdapter mAdapter;
    /**
     * Cleared and refilled in place rather than replaced, so the adapter keeps reading the same
     * list object and notifyDataSetChanged picks up the new rows.
     */
    private List<YWConversation> systemMsg = new ArrayList<YWConversation>(); // 存放系统通知信息的集合
    private List<YWConversation> ywConversations; // 存放所有会话信息的集合
    /**
     * Set from a type 4 payload by the accept and refuse handlers, then read by onRequest tags 1
     * and 2, so it must be assigned before those calls.
     */
    private String inviteId = "";
    /**
     * Set from a type 5 or type 6 payload. Tag 4 sends it, and the tag 4 response copies it into
     * the GcGame it builds.
     */
    private String gcGameId = "";
	/**
	 * Parsed from a type 3 payload. Tag 0 sends its trap and friend ids, and the tag 0 response
	 * reads the trap id again, so it must not change while that request is pending.
	 */
	private YJMessage yjMessage;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setTitle(R.string.friend_title_systemmsg);
    }
    
    @Override
    public int getLayoutContent() {
        return R.layout.activity_system_msg;
    }
    
    @Override
    public void initView() {
        pull_refresh_list = getView(R.id.pull_refresh_list);
    }

    @Override
    public void initData() {
    	// Same filter as onActivityResult. For example, a system conversation of type 4 whose
    	// unread string is "3" is kept, while one with "0", an empty string (count stays 0) or
    	// message type 1 is dropped. Integer.valueOf throws NumberFormatException on a non-numeric
    	// string.
    	ywConversations = YWIMHelper.loadConversationList();
        systemMsg.clear();
        if (ywConversations != null) {
			for (YWConversation mConversation : ywConversations) {
				boolean isSystem = FriendFragment.isSystemMsg(mConversation);
				IMExtraMessage message = YWIMHelper.getIMExtraMessage(mConversation);
				String mUnReadNumStr = YWIMHelper.getConversationMessageInfo(2, mConversation, null);
				int mUnReadNum = 0;
				if (!StringUtils.isEmpty(mUnReadNumStr)) {
					mUnReadNum = Integer.valueOf(mUnReadNumStr);
				}
				if (isSystem && message.getMessageType() != 1 && mUnReadNum > 0) {
					systemMsg.add(mConversation);
				}
			}
		}
		// Created here but attached to the list only in bindDataToView.
		mAdapter = new MyAdapter();
    }
    
    @Override
    public void initListener() {
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            
            }
            
        });
    }
    
    @Override
    public void bindDataToView() {
        pull_refresh_list.setAdapter(mAdapter);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // Each tag selects one server call, and onRequestResponse switches on the same numbers, so
        // both switches must stay in step. Tags 1 and 2 differ only in the accept flag.
        switch (tag) {
        case 0:
        	// Tag 0 is the only request built with getJsonRequest; every other tag uses
        	// postJsonRequest.
        	JsonRequest jsonRequest = getJsonRequest(tag, "RescueFriend");
			JSONObject jsonparam = new JSONObject();
			try {
				jsonparam.put("trapId", yjMessage.getTrapId());
				jsonparam.put("friendId", yjMessage.getFriendId());
				// Each request pairs its JSON body with the value stored locally under "key".
				jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	break;
		case 1:
			JsonRequest acceptRequest = postJsonRequest(tag, "RespGCInvite");
			JSONObject jsonparam1 = new JSONObject();
			try {
				jsonparam1.put("inviteId", inviteId);
				jsonparam1.put("accept", true);
				acceptRequest.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(acceptRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			JsonRequest reufusetRequest = postJsonRequest(tag, "RespGCInvite");
			JSONObject jsonparam2 = new JSONObject();
			try {
				jsonparam2.put("inviteId", inviteId);
				jsonparam2.put("accept", false);
				reufusetRequest.addParams(jsonparam2.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(reufusetRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// In this class tag 3 is requested only after a successful tag 1 response, which
			// chains accepting an invite into loading the group game.
			JsonRequest startGCgameRequest = postJsonRequest(tag, "ViewGroupCollectionGame");
			JSONObject jsonparam4 = new JSONObject();
			try {
				jsonparam4.put("", "");
				startGCgameRequest.addParams(jsonparam4.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(startGCgameRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			JsonRequest viewGcHistoryRequest = postJsonRequest(tag, "ViewGCGameHistory");
			JSONObject jsonparam3 = new JSONObject();
			try {
				jsonparam3.put("gameId", gcGameId);
				viewGcHistoryRequest.addParams(jsonparam3.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(viewGcHistoryRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
    }
    
    @Override
    public void onRequestResponse(boolean isSuccess, String msg,
    		ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // On failure the server message is shown and no tag branch runs, so no screen opens and
        // nothing chains.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
            return;
        }
        switch (responseBean.getResponseTag()) {
		case 0:
			Spot spot = responseBean.parseDataToBean(Spot.class);
			// The trap id is overwritten from yjMessage before the Spot is passed to SpotGameYJ,
			// whatever the parsed Spot held.
			spot.setTrapId(yjMessage.getTrapId());
			CommIntent.getInstance(SystemMsgActivity.this, SpotGameYJ.class)
					.with("Spot", spot)
					.start(true);
			break;
		case 1:
			// A successful acceptance goes straight on to tag 3 to fetch the group game.
			onRequest(3);
			break;
		case 2:
			ToastUtils.toastShort(msg);
			finish();
			break;
		case 3:
			GcGame gcGame = responseBean.parseDataToBean(GcGame.class);
			gameInfo(gcGame);
			break;
		case 4:
			// The history response is parsed only as GcGameInfo, so a GcGame is assembled from
			// gcGameId and that info. Its type "gameClose" never matches "noGameInfo", so this
			// path always reaches GroupTaskActivity.
			GcGame gcGame1 = new GcGame();
			gcGame1.setId(gcGameId);
			GcGameInfo gcGameInfo = responseBean.parseDataToBean(GcGameInfo.class);
			gcGame1.setInfo(gcGameInfo);
			gcGame1.setType("gameClose");
			gameInfo(gcGame1);
			break;
		}
    }
    
    /**
     * 根据游戏类型给出提示或跳转至群任务界面
     * @param gcGame
     */
    private void gameInfo(GcGame gcGame){
    	String type = StringUtils.nullStrToEmpty(gcGame.getType());// 游戏类型
		gcGame.getCaptain();
		GcGameInfo info = gcGame.getInfo();
		// 经 JSON 重新转换为 GcGameInfo
		String gcGameInfo = GsonUtils.toJson(info);
		GcGameInfo bean = GsonUtils.jsonStringToBean(gcGameInfo, GcGameInfo.class);
		gcGame.setInfo(bean);
		// Only the type "noGameInfo", compared in any letter case, shows a toast. Any other type,
		// including an empty one, opens GroupTaskActivity with the game.
		if(type.equalsIgnoreCase("noGameInfo")){
			ToastUtils.toastLong("您还没有群任务的机会！");
		}else{
			CommIntent.getInstance(this, GroupTaskActivity.class)
			.with("GcGame", gcGame)
			.start(true);
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whenever a started activity returns, whatever the request code. It rebuilds
        // systemMsg with the initData filter, so rows whose unread count is now zero drop out.
        ywConversations = YWIMHelper.loadConversationList();
        systemMsg.clear();
        if (ywConversations != null) {
			for (YWConversation mConversation : ywConversations) {
				boolean isSystem = FriendFragment.isSystemMsg(mConversation);
				IMExtraMessage message = YWIMHelper.getIMExtraMessage(mConversation);
				String mUnReadNumStr = YWIMHelper.getConversationMessageInfo(2, mConversation, null);
				int mUnReadNum = 0;
				if (!StringUtils.isEmpty(mUnReadNumStr)) {
					mUnReadNum = Integer.valueOf(mUnReadNumStr);
				}
				if (isSystem && message.getMessageType() != 1 && mUnReadNum > 0) {
					systemMsg.add(mConversation);
				}
			}
		}
		// Reuses the adapter made in initData, which reads systemMsg directly.
		mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return systemMsg.size();
        }

        @Override
        public Object getItem(int position) {
            return systemMsg.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the view tag, so the child views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SystemMsgActivity.this,
                        R.layout.list_item_friends_auths, null);
                holder.tv_user_nick = (TextView) convertView
                        .findViewById(R.id.tv_user_nick);
                holder.tv_user_desc = (TextView) convertView
                        .findViewById(R.id.tv_user_desc);
                holder.btn_accept = (TextView) convertView
                        .findViewById(R.id.btn_accept);
                holder.btn_refuse = (TextView) convertView.findViewById(R.id.btn_refuse);
                holder.civ_user_head = (ImageView) convertView
                        .findViewById(R.id.civ_user_head);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final YWConversation ywConversation = systemMsg.get(position);
            // Selectors 0, 1 and 5 supply the texts shown as nickname, description and head image.
            final String nick = YWIMHelper.getConversationMessageInfo(0, ywConversation, null);
            final String desc = YWIMHelper.getConversationMessageInfo(1, ywConversation, null);
            String image = YWIMHelper.getConversationMessageInfo(5, ywConversation, null);
            holder.tv_user_nick.setText(nick);
            holder.tv_user_desc.setText(desc);
            GlideDisplay.loadAvator(SystemMsgActivity.this, holder.civ_user_head, image);
            final IMExtraMessage message = YWIMHelper.getIMExtraMessage(ywConversation);
            // Label and refuse visibility are reset for each type because rows are recycled. Only
            // types 3 and 4 show the refuse button.
            switch (message.getMessageType()) {
            case 0:                 // 好友验证
            	holder.btn_accept.setText("查看");
            	holder.btn_refuse.setVisibility(View.GONE);
        		break;
			case 2:
				holder.btn_accept.setText("确定");
            	holder.btn_refuse.setVisibility(View.GONE);
				break;
			case 3:                 // 雷陷阱
			case 4:                 // 拉群任务
			holder.btn_accept.setText("接受");
			holder.btn_refuse.setVisibility(View.VISIBLE);
				break;
			case 5:                 // 群任务之记录
			case 6:                 // 围捕风云榜
				holder.btn_accept.setText("查看");
            	holder.btn_refuse.setVisibility(View.GONE);
				break;
			}

            holder.btn_accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Marking read happens before the type switch, so it applies to every type,
                	// including those the switch ignores.
                	YWIMHelper.setMessageRead(ywConversation);// 消息设成已读
        			IMExtraMessage message = YWIMHelper.getIMExtraMessage(ywConversation);
        			// The message is fetched again at click time instead of using the one captured
        			// for the label.
        			switch (message.getMessageType()) {
        			case 0:
        				CommIntent fasterIntent = CommIntent.getInstance(SystemMsgActivity.this, FriendAuthsActivity.class);
        		        // Request code 3 brings control back through onActivityResult, which
        		        // rebuilds the list.
        		        fasterIntent.startForResult(3);
        				break;
        			case 2:
        				finish();
        				break;
					case 3:
						yjMessage = GsonUtils.jsonStringToBean(message.getMsgData(), YJMessage.class);
						// A null parse result closes the screen instead of sending tag 0.
						if(yjMessage == null){
							ToastUtils.toastShort("获取陷阱ID失败");
							finish();
						}else{
							onRequest(0);
						}
						break;
					case 4:
						String msg = message.getMsgData();
						InviteBean bean = GsonUtils.jsonStringToBean(msg, InviteBean.class);
						if(bean == null){
							ToastUtils.toastShort("获取群任务邀请ID失败");
							finish();
						}else{
							// inviteId must be stored before onRequest(1), because that call reads
							// the field.
							inviteId = bean.getInviteId();
							onRequest(1);// 接受拉群
						}
						break;
					case 5:
						String msg1 = message.getMsgData();
						CommonBean commonBean = GsonUtils.jsonStringToBean(msg1, CommonBean.class);
						if(commonBean == null){
							ToastUtils.toastShort("获取群任务游戏ID失败");
							finish();
						}else{
							gcGameId = commonBean.getGameId();
							onRequest(4);// 查看群任务记录
						}
						break;
					case 6:
						String msg2 = message.getMsgData();
						CommonBean commonBean1 = GsonUtils.jsonStringToBean(msg2, CommonBean.class);
						if(commonBean1 == null){
							ToastUtils.toastShort("获取围捕游戏ID失败");
							finish();
						}else{
							gcGameId = commonBean1.getGameId();
							// Only type 6 also rejects a null game id. It opens GameWBRank
							// directly, with no server call.
							if(gcGameId == null){
								ToastUtils.toastShort("获取围捕游戏ID失败");
								finish();
							}else{
								CommIntent.getInstance(SystemMsgActivity.this, GameWBRank.class)
								.with("gameId", gcGameId)
								.start(true);
							}
						}
						break;
					default:
						break;
					}
                }
            });
            
            holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					YWIMHelper.setMessageRead(ywConversation);// 消息设成已读
					IMExtraMessage message = YWIMHelper.getIMExtraMessage(ywConversation);
					// Type 3 rows show this button too, but only type 4 sends anything; other
					// types are just marked read.
					if(message.getMessageType() == 4){
						String msg = message.getMsgData();
						InviteBean bean = GsonUtils.jsonStringToBean(msg, InviteBean.class);
						if(bean == null){
							ToastUtils.toastShort("获取群任务邀请ID失败");
						}else{
							inviteId = bean.getInviteId();
							onRequest(2);// 拒绝拉群
						}
						// finish is called in both branches, right after the refusal is queued or
						// the error toast is shown.
						finish();
					}
				}
			});
            return convertView;
        }

        /**
         * Holds a row's child views so getView can rebind recycled rows without repeating
         * findViewById.
         */
        private class ViewHolder {
            ImageView civ_user_head;
            TextView tv_user_nick;
            TextView tv_user_desc;
            TextView btn_accept;
            TextView btn_refuse;
        }
    }
    
}
