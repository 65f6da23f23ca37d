/*
 * Lets the user pick a consignee address and submit a mail request for the props passed in through
 * the intent. On creation it fetches the address list (tag 1); the response replaces list_local,
 * preselects the default address, and shows the add button only when there is no address. Tapping
 * a row records checkPosition and opens EditActivity, and the add button opens IncreaseActivity;
 * both use request code 1, and RESULT_OK triggers a fresh tag-1 fetch. Submitting sends tag 2 with
 * the selected address, count and the props as JSON; on success it sends tag 3 to make that
 * address the default and shows a dialog that finishes the activity.
 */
package com.zalvetec.search.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.MailProp;
import com.zalvetec.search.bean.UserLocal;
import com.zalvetec.search.bean.UserPackages;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.WriteAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteActivity extends BaseActivity {

    private ListView lv_write;
    private Button btn_refer, btn_add;
    private WriteAdapter writeAdapter;
    /**
     * Backing list of writeAdapter, refilled in place by the tag-1 response.
     */
    private List<UserLocal> list_local = new ArrayList<>();
    /**
     * Props from the "UserPropsItems" extra; getMailProps iterates them on submit, so they must be
     * present then.
     */
    private List<UserProps.UserPropsItems> userCheckedProp;
    UserPackages userPackages;
    /**
     * Sent as cost in tag 2 and written to tv_money on a row click; it starts at 0.
     */
    private int  count = 0;
    /**
     * Index into list_local used by tags 2 and 3. Submitting sends tag 2 only when the list is not
     * empty.
     */
    private int checkPosition = 0;
    private RelativeLayout rlt_write;
    private TextView tv_money;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        showLeftRightButton(true, false);
        // Load the addresses as soon as the activity is created.
        onRequest(1);

    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_write;
    }

    @Override
    public void initView() {
        setTitle(R.string.pack_write);
        lv_write = getView(R.id.lv_write);
        tv_money = getView(R.id.tv_money);
        btn_refer = getView(R.id.btn_refer);
        btn_add = getView(R.id.btn_add);
        rlt_write = getView(R.id.rlt_send);
    }

    @Override
    public void initData() {
        userCheckedProp = (List<UserProps.UserPropsItems>) getIntent().getSerializableExtra("UserPropsItems");
        writeAdapter = new WriteAdapter(WriteActivity.this, list_local);
        // Single choice; the adapter's setSelectPosition marks the chosen row.
        lv_write.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }

    @Override
    public void initListener() {
        lv_write.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept both in checkPosition and in the adapter, so tags 2 and 3
                // use the row the user tapped.
                checkPosition = position;
                writeAdapter.setSelectPosition(position);
                tv_money.setText(count + "");
                writeAdapter.notifyDataSetChanged();
                // Request code 1 is matched in onActivityResult to refetch the list after an edit.
                CommIntent.getInstance(WriteActivity.this, EditActivity.class).with("UserLocal", list_local.get(position)).startForResult(1);

            }
        });
        btn_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard ensures list_local.get(checkPosition) in tag 2 has an element to
                // read.
                if (list_local.isEmpty()) ToastUtils.toastShort("请新增收货地址");
                else onRequest(2);
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request code 1, so a newly added address also triggers a refetch.
                CommIntent.getInstance(WriteActivity.this, IncreaseActivity.class).startForResult(1);
            }
        });
    }

    @Override
    public void bindDataToView() {
        lv_write.setAdapter(writeAdapter);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        switch (tag) {
            case 1:
                JsonRequest jsonRequest = postJsonRequest(tag, "ListConsigneeAddr");
                JSONObject jsonparam = new JSONObject();

                try {
                    jsonparam.put("", "");
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addRequest(jsonRequest);
                break;
            case 2:
                JsonRequest mailJsonRequest = postJsonRequest(tag, "AddUserMail");
                JSONObject jsonparam1 = new JSONObject();
                try {
                    // checkPosition must index an existing entry of list_local.
                    jsonparam1.put("consigneeAddrId", list_local.get(checkPosition).getId());
                    jsonparam1.put("cost", count);
                    // The props are put as a JSON string, so they appear as an escaped string
                    // value in the body rather than as a nested array.
                    jsonparam1.put("mailProps", getMailProps(userCheckedProp));
                    mailJsonRequest.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(mailJsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                JsonRequest setDefJsonRequest = postJsonRequest(tag, "DefaultConsigneeAddr");
                JSONObject jsonparam2 = new JSONObject();
                try {
                    // Makes the submitted address the default, so the next tag-1 response
                    // preselects it.
                    jsonparam2.put("consigneeAddrId", list_local.get(checkPosition).getId());
                    setDefJsonRequest.addParams(jsonparam2.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(setDefJsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 1:
                    List<UserLocal> list = responseBean.parseDataToList(UserLocal.class);
                    // A null parse leaves list_local unchanged but still shows the add button.
                    if (list != null) {
                        list_local.clear();
                        list_local.addAll(list);
                        // The first address marked default wins; if none is marked, checkPosition
                        // keeps its previous value, which is 0 at first.
                        for (int i = 0; i < list_local.size(); i++) {
                            if (list_local.get(i).isDef()) {
                                checkPosition = i;
                                writeAdapter.setSelectPosition(i);
                                break;
                            }
                        }
                        // Shown only while there is no address to mail to.
                        btn_add.setVisibility(list_local.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        btn_add.setVisibility(View.VISIBLE);
                    }
                    writeAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Setting the default is sent right after a successful submit, before the
                    // dialog appears.
                    onRequest(3);
                    AlertDialog.Builder ab = new AlertDialog.Builder(WriteActivity.this);
                    ab.setMessage("恭喜您提交成功！");
                    ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity closes only when the dialog's button is pressed.
                            WriteActivity.this.finish();
                        }
                    });
                    ab.show();
                    break;
            }

        }
    }

    /**
     * Converts each checked item into a MailProp: the count and the prop id strings are parsed as
     * doubles and truncated to int, for example "3.0" gives 3 and "12.7" gives 12, while a
     * non-numeric string throws NumberFormatException. The list is returned as a JSON string built
     * by GsonUtils.
     */
    private String getMailProps(List<UserProps.UserPropsItems> userCheckedProp) {
        List<MailProp> list = new ArrayList<>();
        for (UserProps.UserPropsItems prop:userCheckedProp) {
            MailProp mailProp = new MailProp();
            mailProp.setNum((int) Double.parseDouble(prop.getNum()));
            mailProp.setPropId((int) Double.parseDouble(prop.getProp().getId()));
            list.add(mailProp);
        }
        return GsonUtils.beanToJsonString(list);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 triggers a refetch; any other result goes straight on
        // to super.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 1) {
                    // 重新拉取地址列表
                    onRequest(1);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
