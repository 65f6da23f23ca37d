/*
 * Edits an existing consignee address passed as the "UserLocal" extra. initView fills in the name,
 * phone and detail fields. bindDataToView loads the three-level area picker from AreaUtils,
 * preselects the stored province, city and county, and records ids and names on each pick. Tapping
 * btn_local runs checkForEdit, which validates the fields and calls onRequest to post
 * UpdateConsigneeAddr. On success the screen returns RESULT_OK and finishes; on failure it shows
 * the response tip.
 */
package com.zalvetec.search.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvetec.library.ui.pickerview.OptionsPickerView;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.AreaBean;
import com.zalvetec.search.bean.UserLocal;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.AreaUtils;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.PickerViewOption;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseActivity {

    private EditText et_humen;
    private EditText et_phone;
    private EditText et_detail;
    private Button btn_local;
    private PickerViewOption optionpicker_local;

    /**
     * Set by the picker's select listener, from the stored area at start and from each pick.
     * onRequest sends them as they are.
     */
    private int provinceId;
    private int cityId;
    private int countryId;
    private String provinceName;
    private String cityName;
    private String countryName;

    private UserLocal userLocal = null;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_edit;
    }

    @Override
    public void initView() {
        setTitle(R.string.edit_local);

        // The extra is required: its getters are called without a null check.
        userLocal = (UserLocal) getIntent().getSerializableExtra("UserLocal");
        et_humen = getView(R.id.et_humen);
        et_humen.setText(userLocal.getConsigneeName());

        et_phone = getView(R.id.et_phone);
        et_phone.setText(userLocal.getConsigneePhone());

        et_detail = getView(R.id.et_detail);
        et_detail.setText(userLocal.getFullAddress());
        btn_local = getView(R.id.btn_local);
        optionpicker_local = getView(R.id.optionpicker_local);
    }
    @Override
    public void initData() {

    }
    @Override
    public void initListener() {
        btn_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForEdit();
            }
        });
    }

    @Override
    public void bindDataToView() {
        // City and county lists are nested by position: cities by province index, counties by
        // province index and then city index.
        optionpicker_local.setOptionPicker(AreaUtils.getPriovinceList(), AreaUtils.getCityList(), AreaUtils.getCountryList(), true);
        optionpicker_local.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                provinceId = ((AreaBean) AreaUtils.getPriovinceList().get(options1)).getProvinceId();
                cityId = ((AreaBean) ((ArrayList) AreaUtils.getCityList().get(options1)).get(option2)).getCityId();
                countryId = ((AreaBean) ((ArrayList) ((ArrayList) AreaUtils.getCountryList().get(options1)).get(option2)).get(options3)).getCountyId();

                provinceName = ((AreaBean) AreaUtils.getPriovinceList().get(options1)).getProvinceName();
                cityName = ((AreaBean) ((ArrayList) AreaUtils.getCityList().get(options1)).get(option2)).getCityName();
                countryName = ((AreaBean) ((ArrayList) ((ArrayList) AreaUtils.getCountryList().get(options1)).get(option2)).get(options3)).getCountyName();

                // The names are joined with no separator for the picker's label only; onRequest
                // sends just the ids.
                optionpicker_local.setText(provinceName + cityName + countryName);
            }
        });
        // Converts the stored ids back to picker positions; each id is turned into a string with
        // "" + id before lookup, e.g. 11 becomes "11".
        int provinceIndex = AreaUtils.getProvinceIndex(""+userLocal.getProvinceId());
        int cityIndex = AreaUtils.getCityIndex(provinceIndex, ""+userLocal.getCityId());
        int countryIndex = AreaUtils.getCountryIndex(provinceIndex, cityIndex, ""+userLocal.getAreaId());
        optionpicker_local.setSelectOptions(provinceIndex,cityIndex,countryIndex);
    }

    public void checkForEdit(){
        // Checks run in order: name, phone present, phone format, detail address. The first
        // failure shows one toast and sends nothing. The area is not checked here.
        String text = "";
        text = et_humen.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.toastShort("请输入收货人姓名");
            return;
        }
        text = et_phone.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.toastShort("请输入联系人电话");
        }else if (!StringUtils.isCellphone(text)) {
            ToastUtils.toastShort("请输入正确的电话号码");
        }else if(TextUtils.isEmpty(et_detail.getText().toString())){
            ToastUtils.toastShort("请输入详细地址");
        }else {
            onRequest(1);
        }
    }
    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);

        JsonRequest jsonRequest = postJsonRequest(tag, "UpdateConsigneeAddr");
        JSONObject jsonparam = new JSONObject();
        try {
            // The address is identified by userLocal's id; the name, phone and detail are taken
            // from the fields as typed.
            jsonparam.put("consigneeAddrId", userLocal.getId());
            jsonparam.put("consigneeName", et_humen.getText().toString());
            jsonparam.put("consigneePhone", et_phone.getText().toString());

            // These are whatever the picker listener last stored.
            jsonparam.put("provinceId", provinceId);
            jsonparam.put("cityId", cityId);
            jsonparam.put("areaId", countryId);

            jsonparam.put("detailAddress", et_detail.getText().toString());
            // If building the JSON fails, no request is sent and the user sees no message.
            jsonRequest.addParams(jsonparam.toString(),LoginHelper.getLocalInfo("key"));
            addRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean success, String tip, ResponseBean responseBean) {
        super.onRequestResponse(success, tip, responseBean);
        if(!success){
            ToastUtils.toastShort(tip);
            return;
        }
        ToastUtils.toastShort("保存成功！");
        // Returns RESULT_OK with no data intent, so the caller learns only that the save
        // succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
