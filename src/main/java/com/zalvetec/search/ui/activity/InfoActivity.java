/*
 * Lets the logged-in user view and edit a personal profile. Edit fields, pickers and visibility
 * switches are filled from the user that LoginHelper.getLoginUser returns, then sent back together
 * as one JSON update. bindDataToView sets isBindData only at its end, and onRequest and
 * onRequestStart do nothing before then, so nothing is sent while the views are being filled. An
 * update is sent by the save path (checkForInfo or the right title button), by toggling one of the
 * public switches, or by focus leaving an edit field under the rule in onFocusChange. A picked
 * avatar is uploaded at once, and its returned value is kept in image for the next update; a
 * successful update writes image and nickname back to LoginHelper and closes the screen.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.synotix.logutils.LogUtil;
import com.zalvetec.library.ui.pickerview.OptionsPickerView;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.bean.UserContact;
import com.zalvetec.search.bean.UserFeature;
import com.zalvetec.search.bean.UserPerson;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.MultipartRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.AreaUtils;
import com.zalvetec.search.utils.ImageUtils;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.CurveMenu;
import com.zalvetec.search.views.CurveMenuItem;
import com.zalvetec.search.views.PickerViewOption;
import com.zalvetec.search.views.PickerViewTime;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus-change and checked-change listener, switching on the view id inside
 * each callback.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Text from these fields is read as-is into the update JSON, and onFocusChange compares all
     * eight against the stored user.
     */
    private EditText et_name, et_nick, et_sign, et_phone, et_tele, et_qq, et_wechat, et_adds;
    /**
     * Single-column pickers for height, weight, sex and shoe size, plus a three-level province,
     * city and county picker; their displayed text, not an index, is what gets sent.
     */
    private PickerViewOption optionpicker_height, optionpicker_weight, optionpicker_sex,
            optionpicker_shoe, optionpicker_local;
    private PickerViewTime timepicker_birth;
    /**
     * Six of these (name, phone, qq, wechat, tele, birth) are sent as Pub flags and trigger an
     * update when toggled; bindDataToView disables the other eight.
     */
    private SwitchCompat swt_name, swt_phone, swt_birth, swt_sex, swt_sign, swt_nick,
            swt_location, swt_address, swt_height, swt_weight, swt_shoe,
            swt_qq, swt_wechat, swt_tele;
    private Button info_enter;
    private ImageView iv_info;
    /**
     * str_option_local is the picked location text. filePath is the local avatar file. image holds
     * the stored user's avatar, then the server's value from the last successful upload.
     */
    private String str_option_local = "", filePath = "", image = "";
    /**
     * Ids from the location picker, sent as provinceId, cityId and areaId: the stored area's at
     * start, then the user's pick. They stay 0 while no area is stored or picked.
     */
    private int provinceId, cityId, countryId;
    /**
     * Set in bindDataToView and stays null when no user is logged in; onFocusChange needs it to be
     * non-null.
     */
    private User user = null;
    /**
     * Screen mode from the intent extra "flag". In mode 0, info_enter runs the checked save; mode
     * 1 hides info_enter and relies on the right title button labelled edit_keep.
     */
    private int flag = 0;
    /**
     * Built on the first avatar tap and reused for later taps.
     */
    private CurveMenu curveMenu;
    /**
     * False while bindDataToView fills the views and true once it is done; onRequest and
     * onRequestStart do nothing while it is false.
     */
    boolean isBindData = false;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_info;
    }

    @Override
    public void initView() {
        setTitle(R.string.info_personal);
        et_name = getView(R.id.et_name);
        et_nick = getView(R.id.et_nick);
        et_sign = getView(R.id.et_sign);
        et_phone = getView(R.id.et_phone);
        et_tele = getView(R.id.et_tele);
        et_qq = getView(R.id.et_qq);
        et_qq.setOnClickListener(this);
        et_wechat = getView(R.id.et_wechat);
        et_wechat.setOnClickListener(this);
        et_adds = getView(R.id.et_adds);
        iv_info = getView(R.id.iv_info);
        iv_info.setOnClickListener(this);
        info_enter = getView(R.id.info_enter);
        info_enter.setOnClickListener(this);
        optionpicker_local = getView(R.id.optionpicker_local);
        // The select listener in initListener indexes into these same three nested lists, so both
        // places must use the same AreaUtils data.
        optionpicker_local.setOptionPicker(AreaUtils.getPriovinceList(),
                AreaUtils.getCityList(), AreaUtils.getCountryList(), true);
        optionpicker_height = getView(R.id.optionpicker_height);
        optionpicker_height.setOptionPicker(AreaUtils.getHeightList());
        optionpicker_weight = getView(R.id.optionpicker_weight);
        optionpicker_weight.setOptionPicker(AreaUtils.getWeightList());
        optionpicker_sex = getView(R.id.optionpicker_sex);
        optionpicker_sex.setOptionPicker(AreaUtils.getSextList());
        optionpicker_shoe = getView(R.id.optionpicker_shoe);
        optionpicker_shoe.setOptionPicker(AreaUtils.getShoetList());
        timepicker_birth = getView(R.id.timepicker_birth);
        //公开设置
        swt_name = getView(R.id.swt_name);
        swt_phone = getView(R.id.swt_phone);
        swt_qq = getView(R.id.swt_qq);
        swt_wechat = getView(R.id.swt_wechat);
        swt_tele = getView(R.id.swt_tele);
        swt_birth = getView(R.id.swt_birth);
        swt_sex = getView(R.id.swt_sex);
        swt_sign = getView(R.id.swt_sign);
        swt_nick = getView(R.id.swt_nick);
        swt_location = getView(R.id.swt_location);
        swt_address = getView(R.id.swt_address);
        swt_height = getView(R.id.swt_height);
        swt_weight = getView(R.id.swt_weight);
        swt_shoe = getView(R.id.swt_shoe);
    }

    /**
     * The right title button sends the update directly, without the required-field checks in
     * checkForInfo.
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        onRequest(1);
    }

    @Override
    public void initData() {
        // Falls back to 0 when the intent carries no "flag" extra; values other than 0 or 1 leave
        // the buttons as the base class and layout set them.
        flag = getIntent().getIntExtra("flag", flag);
        if (flag == 0) {
            showLeftRightButton(false, true);
        } else if (flag == 1) {
            showLeftRightButton(true, true);
            showLeftRightButtonText(R.string.edit_keep, false);
            info_enter.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on focus loss. Each branch turns a null text into empty, compares it to the stored
     * value ignoring case, and sends an update when they match: a stored phone "123" with field
     * "123" sends, but field "124" does not. Nothing is sent when the stored value is null or its
     * info section is missing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // user must already be set by bindDataToView; with a null user this line fails before any
        // branch runs.
        UserPerson personInfo = user.getPersonInfo();
        UserContact contactInfo = user.getContactInfo();
        switch (v.getId()) {
            case R.id.et_phone:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_phone.getText().toString());
                    if (contactInfo != null) {
                        String oldPhone = contactInfo.getPhone();
                        if (oldPhone != null && oldPhone.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_name:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_name.getText().toString());
                    if (personInfo != null) {
                        String oldName = personInfo.getUserName();
                        if (oldName != null && oldName.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_nick:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_nick.getText().toString());
                    if (personInfo != null) {
                        String nickName = personInfo.getUserNickName();
                        if (nickName != null && nickName.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_sign:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_sign.getText().toString());
                    if (personInfo != null) {
                        String sign = personInfo.getSignature();
                        if (sign != null && sign.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_adds:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_adds.getText().toString());
                    if (contactInfo != null) {
                        String oldAdds = contactInfo.getDetailAddress();
                        if (oldAdds != null && oldAdds.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_tele:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_tele.getText().toString());
                    if (contactInfo != null) {
                        String oldTele = contactInfo.getFixedPhone();
                        if (oldTele != null && oldTele.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_qq:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_qq.getText().toString());
                    if (contactInfo != null) {
                        String oldAdds = contactInfo.getQq();
                        if (oldAdds != null && oldAdds.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
            case R.id.et_wechat:
                if (!hasFocus) {
                    String text = StringUtils.nullStrToEmpty(et_wechat.getText().toString());
                    if (contactInfo != null) {
                        String oldAdds = contactInfo.getWeiXin();
                        if (oldAdds != null && oldAdds.equalsIgnoreCase(text)) onRequest(1);
                    }
                }
                break;
        }
    }


    @Override
    public void initListener() {
        // The three indices walk the nested lists: with (2, 0, 1), provinceId comes from province
        // 2, cityId from city 0 of that province, and countryId from county 1 of that city.
        optionpicker_local.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Takes focus off every edit field before the picker's own view asks for focus.
                editTextClear();
                provinceId = AreaUtils.getPriovinceList().get(options1).getProvinceId();
                cityId = AreaUtils.getCityList().get(options1).get(option2).getCityId();
                countryId = AreaUtils.getCountryList().get(options1).get(option2).get(options3).getCountyId();
                // Names are joined with no separator, so province A, city B and county C display
                // as "ABC"; that same text is later sent as address.
                str_option_local = AreaUtils.getPriovinceList().get(options1).getProvinceName()
                        + AreaUtils.getCityList().get(options1).get(option2).getCityName()
                        + AreaUtils.getCountryList().get(options1).get(option2).get(options3).getCountyName();
                optionpicker_local.setText(str_option_local);
                optionpicker_local.requestFocus();
            }
        });
        // Each single-column picker shows the text of the chosen list entry, and that text is what
        // onRequest sends for the field.
        optionpicker_height.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                editTextClear();
                optionpicker_height.setText(AreaUtils.getHeightList().get(options1));
                optionpicker_height.requestFocus();
            }
        });
        optionpicker_weight.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                editTextClear();
                optionpicker_weight.setText(AreaUtils.getWeightList().get(options1));
                optionpicker_weight.requestFocus();
            }
        });
        optionpicker_sex.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                editTextClear();
                optionpicker_sex.setText(AreaUtils.getSextList().get(options1));
                optionpicker_sex.requestFocus();
            }
        });
        optionpicker_shoe.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                editTextClear();
                optionpicker_shoe.setText(AreaUtils.getShoetList().get(options1));
                optionpicker_shoe.requestFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and info_enter have a branch here; et_qq and et_wechat also register
        // this listener but their clicks match no case.
        switch (v.getId()) {
            case R.id.iv_info:
                showCurveMenu();
                break;
            case R.id.info_enter:
                checkForInfo();
                break;
        }
    }

    @Override
    public void bindDataToView() {
        // Mode 0 starts sex on the first option; a stored sex further down overrides it.
        if (flag == 0) optionpicker_sex.setSelectOptions(0);
        // Closes the request gate for the whole fill, so any request triggered while views change
        // is dropped in onRequest.
        isBindData = false;
        user = LoginHelper.getLoginUser();
        if (user != null) {
            GlideDisplay.loadAvator(this, iv_info, user.getImage());
            // Keeps the stored avatar so an update without a new upload resends it; a null avatar
            // becomes empty.
            image = StringUtils.nullStrToEmpty(user.getImage());
            UserPerson person = user.getPersonInfo();
            if (person != null) {
                et_name.setText(person.getUserName() != null ? person.getUserName() : "");
                et_nick.setText(person.getUserNickName() != null ? person.getUserNickName() : "");
                et_sign.setText(person.getSignature() != null ? person.getSignature() : "");
                timepicker_birth.setText(person.getBirthDay() != null ? person.getBirthDay() : "");
                // AreaUtils maps the stored sex value to a picker index.
                int mark = AreaUtils.getSexIndex(person.getSex());
                optionpicker_sex.setSelectOptions(mark);
                // Visibility flags are stored as ints, and only 1 counts as public.
                swt_name.setChecked(person.getUserNamePub() == 1);
                swt_birth.setChecked(person.getBirthDayPub() == 1);
                swt_sign.setChecked(person.getSignaturePub() == 1);
            }
            UserContact contact = user.getContactInfo();
            if (contact != null) {
                et_phone.setText(contact.getPhone() != null ? contact.getPhone() : "");
                et_tele.setText(contact.getFixedPhone() != null ? contact.getFixedPhone() : "");
                et_qq.setText(contact.getQq() != null ? contact.getQq() : "");
                et_wechat.setText(contact.getWeiXin() != null ? contact.getWeiXin() : "");
                et_adds.setText(contact.getDetailAddress() != null ? contact.getDetailAddress() : "");
                swt_phone.setChecked(contact.getPhonePub() == 1);
                swt_qq.setChecked(contact.getQqPub() == 1);
                swt_tele.setChecked(contact.getFixedPhonePub() == 1);
                swt_wechat.setChecked(contact.getWeiXinPub() == 1);
                // These locals shadow the id fields and hold list indices, not ids. Ids are turned
                // into strings for the lookup; the picker's listener then sets the fields and text.
                int provinceId = AreaUtils.getProvinceIndex("" + contact.getProvinceId());
                int cityId = AreaUtils.getCityIndex(provinceId, "" + contact.getCityId());
                int countryId = AreaUtils.getCountryIndex(provinceId, cityId, "" + contact.getAreaId());
                optionpicker_local.setSelectOptions(provinceId, cityId, countryId);
            }
            UserFeature feature = user.getFeaturesInfo();
            if (feature != null) {
                int height = AreaUtils.getHeightIndex(feature.getHeight());
                optionpicker_height.setSelectOptions(height);
                int weight = AreaUtils.getWeightIndex(feature.getWeight());
                optionpicker_weight.setSelectOptions(weight);
                int shoe = AreaUtils.getShoeIndex(feature.getShoeSize());
                optionpicker_shoe.setSelectOptions(shoe);
            }
        }
        // Disabled whatever the user data holds; these are exactly the switches whose state
        // onRequest does not send.
        swt_sex.setEnabled(false);
        swt_sign.setEnabled(false);
        swt_nick.setEnabled(false);
        swt_location.setEnabled(false);
        swt_address.setEnabled(false);
        swt_height.setEnabled(false);
        swt_weight.setEnabled(false);
        swt_shoe.setEnabled(false);
        // Opens the gate only after every view is filled, so updates triggered from now on are
        // sent.
        isBindData = true;
    }

    /**
     * The pickers call this so that whichever edit field had focus loses it before the picker
     * takes focus.
     */
    public void editTextClear() {
        et_name.clearFocus();
        et_nick.clearFocus();
        et_sign.clearFocus();
        et_phone.clearFocus();
        et_tele.clearFocus();
        et_adds.clearFocus();
        et_qq.clearFocus();
        et_wechat.clearFocus();
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops: nick, phone present,
     * phone format by StringUtils.isCellphone, then height, weight and shoe size text. Name,
     * birthday, sex and location are not required, and only a full pass sends the update.
     */
    public void checkForInfo() {
        //检查一些必输信息
        String nick = et_nick.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.toastShort(getString(R.string.pls_input_nick));
        } else {
            String phone = et_phone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShort(getString(R.string.pls_input_phone));
            } else if (!StringUtils.isCellphone(phone)) {
                ToastUtils.toastShort(getString(R.string.pls_input_truth_phone));
            } else if (TextUtils.isEmpty(optionpicker_height.getText().toString())) {
                ToastUtils.toastShort(getString(R.string.pls_input_height));
            } else if (TextUtils.isEmpty(optionpicker_weight.getText().toString())) {
                ToastUtils.toastShort(getString(R.string.pls_input_weight));
            } else if (TextUtils.isEmpty(optionpicker_shoe.getText().toString())) {
                ToastUtils.toastShort(getString(R.string.pls_input_shosesize));
            } else {
                onRequest(1);
            }
        }
    }

    private void showCurveMenu() {
        // The menu is built once and kept in curveMenu; later taps only show it again.
        if (curveMenu == null) {
            curveMenu = CurveMenu.getInstance(this)
                    .addMenu(new CurveMenuItem(0, 0, "拍照"))
                    .addMenu(new CurveMenuItem(1, 0, "从相册选择"))
                    .inflate(0, 80);
            curveMenu.setOnCurveMenuListener(new CurveMenu.OnCurveMenuListener() {
                @Override
                public void onItemClick(int tag, CurveMenuItem item) {
                    // Tag 0 opens the camera and tag 1 the album; both return through
                    // onActivityResult.
                    if (tag == 0) {
                        ImageUtils.getByCamera(InfoActivity.this);
                    } else if (tag == 1) {
                        ImageUtils.getByAlbum(InfoActivity.this);
                    }
                }
            });
        }
        curveMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageUtils turns the result into a Uri; other request codes or a null Uri leave
        // filePath, the preview and the server untouched.
        Uri imageUri = ImageUtils.onActivityResultFile(this, requestCode, resultCode, data);
        if (imageUri != null && requestCode == ImageUtils.REQUEST_IMAGE) {
            filePath = ImageUtils.getRealFilePath(this, imageUri);
            LogUtil.d("filePath=" + filePath);
            iv_info.setImageURI(imageUri);
            // The upload starts as soon as a picture is chosen, separately from saving the
            // profile.
            onRequest(0);
        }
    }

    @Override
    public void onRequestStart(int requestTag) {
        // While binding, the base class's start handling is skipped, matching the gate in
        // onRequest.
        if (isBindData) super.onRequestStart(requestTag);
    }

    @Override
    public void onRequest(int requestTag) {
        // super.onRequest runs on every call, even during binding; the tag-specific request is
        // built and queued only once isBindData is true.
        super.onRequest(requestTag);
        if (isBindData) {
            switch (requestTag) {
                case 0://上传头像
                    MultipartRequest multiJson = postMultipartRequest(requestTag, "UploadImage");
                    // With an empty filePath the upload is still queued, only without a file part.
                    if (!TextUtils.isEmpty(filePath)) {
                        multiJson.addFileParams("file", new File(filePath), "image/png");
                    }
                    addRequest(multiJson);
                    break;
                case 1://修改信息
                    // Tag 1 always sends the whole profile, whatever field or switch triggered it.
                    JsonRequest jsonRequest = postJsonRequest(requestTag, "UpdateUserInfo");
                    JSONObject jsonparam = new JSONObject();
                    try {
                        jsonparam.put("userName", et_name.getText().toString());
                        jsonparam.put("userNickName", et_nick.getText().toString());
                        jsonparam.put("phone", et_phone.getText());
                        jsonparam.put("fixedPhone", et_tele.getText().toString());
                        jsonparam.put("qq", et_qq.getText().toString());
                        jsonparam.put("weiXin", et_wechat.getText().toString());
                        jsonparam.put("signature", et_sign.getText().toString());
                        jsonparam.put("birthDay", timepicker_birth.getText());
                        jsonparam.put("shoeSize", optionpicker_shoe.getText());
                        jsonparam.put("weight", optionpicker_weight.getText());
                        jsonparam.put("height", optionpicker_height.getText());
                        jsonparam.put("sex", optionpicker_sex.getText());
                        jsonparam.put("detailAddress", et_adds.getText().toString());
                        jsonparam.put("address", optionpicker_local.getText());
                        //以下是公开设置
                        jsonparam.put("userNamePub", "" + swt_name.isChecked());
                        // Switch states go out as the strings "true" or "false"; a checked
                        // swt_phone sends phonePub "true", while loaded flags are ints compared
                        // with 1.
                        jsonparam.put("phonePub", "" + swt_phone.isChecked());
                        jsonparam.put("qqPub", "" + swt_qq.isChecked());
                        jsonparam.put("weiXinPub", "" + swt_wechat.isChecked());
                        jsonparam.put("fixedPhonePub", "" + swt_tele.isChecked());
                        jsonparam.put("birthDayPub", "" + swt_birth.isChecked());
                        // image is the stored avatar unless an upload in this screen succeeded,
                        // and the upload response is what sets it.
                        jsonparam.put("image", image);
                        jsonparam.put("provinceId", provinceId);
                        jsonparam.put("cityId", cityId);
                        // countryId goes out under the key areaId, the same key
                        // contact.getAreaId() reads on load.
                        jsonparam.put("areaId", countryId);
                        // The serialized JSON is passed together with the locally stored "key"
                        // value; if building the JSON throws, nothing is queued.
                        jsonRequest.addParams(jsonparam.toString(),
                                LoginHelper.getLocalInfo("key"));
                        addRequest(jsonRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // On failure the server message is shown, whichever request it was.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 0:
                    String data = String.valueOf(responseBean.getData());
                    // An empty payload means no new avatar, and image keeps its previous value.
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.toastShort("头像上传失败");
                    } else {
                        // The next update sends this value as image.
                        image = data;
                        ToastUtils.toastShort(msg);
                    }
                    break;
                case 1:
                    ToastUtils.toastShort(msg);
                    // Saves the avatar and nickname into LoginHelper before finishing, so its
                    // cached copy holds the values that were just sent.
                    LoginHelper.setUserImage(image);
                    LoginHelper.setUserNick(et_nick.getText().toString());
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each of the six sent switches sends a full update on every toggle; any other switch
        // matches no case.
        switch (buttonView.getId()) {
            case R.id.swt_name:
                onRequest(1);
                break;
            case R.id.swt_birth:
                onRequest(1);
                break;
            case R.id.swt_phone:
                onRequest(1);
                break;
            case R.id.swt_tele:
                onRequest(1);
                break;
            case R.id.swt_qq:
                onRequest(1);
                break;
            case R.id.swt_wechat:
                onRequest(1);
                break;
        }
    }
}
