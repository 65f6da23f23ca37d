/*
 * Collects a consignee name, phone, detail address and a province/city/county area, validates
 * them, and posts them as an "AddConsigneeAddr" JSON request. The area picker's selection listener
 * writes the three ids and names into fields that checkForLocal and onRequest read later. A failed
 * response toasts the server hint and keeps the screen open; success returns RESULT_OK and
 * finishes.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvetec.library.ui.pickerview.OptionsPickerView;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.AreaUtils;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.PickerViewOption;

import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseActivity extends BaseActivity {
    private EditText et_humen;
    private EditText et_phone;
    private EditText et_detail;
    private Button btn_local;

    /**
     * Looked up in bindDataToView, not initView; its selection listener fills the id and name
     * fields below.
     */
    private PickerViewOption optionpicker_local;
    /**
     * These stay 0 until the picker reports a selection; checkForLocal sends nothing before one.
     */
    private int provinceId;
    /**
     * Only provinceId is tested during validation, because the listener sets all three ids in the
     * same call.
     */
    private int cityId;
    private int countryId;
    /**
     * The names only build the picker's display text; the request sends the ids.
     */
    private String provinceName;
    private String cityName;
    private String countryName;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_increase;
    }

    @Override
    public void initView() {
        setTitle(R.string.add_local);

        et_humen = getView(R.id.et_humen);
        et_phone = getView(R.id.et_phone);
        et_detail = getView(R.id.et_detail);

        btn_local = getView(R.id.btn_local);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btn_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForLocal();
            }
        });
    }

    @Override
    public void bindDataToView() {
        optionpicker_local = getView(R.id.optionpicker_local);
        // The three lists are parallel: cities are indexed by province, and counties by province
        // then city, so the picker's indices address all three the same way.
        optionpicker_local.setOptionPicker(AreaUtils.getPriovinceList(), AreaUtils.getCityList(), AreaUtils.getCountryList(), true);
        optionpicker_local.setOnOptionSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // For example, options (2, 0, 1) gives the province at index 2, that province's
                // first city, and that city's second county.
                provinceId = AreaUtils.getPriovinceList().get(options1).getProvinceId();
                cityId = AreaUtils.getCityList().get(options1).get(options2).getCityId();
                countryId = AreaUtils.getCountryList().get(options1).get(options2).get(options3).getCountyId();

                provinceName = AreaUtils.getPriovinceList().get(options1).getProvinceName();
                cityName = AreaUtils.getCityList().get(options1).get(options2).getCityName();
                countryName = AreaUtils.getCountryList().get(options1).get(options2).get(options3).getCountyName();

                // The three names are joined with no separator.
                optionpicker_local.setText(provinceName + cityName + countryName);

            }
        });
    }

    /**
     * Checks run in field order, the area last, and stop at the first failure, so only one toast
     * shows. A non-empty phone must also pass the cellphone check.
     */
    public void checkForLocal() {
        String humen = et_humen.getText().toString();
        if (TextUtils.isEmpty(humen)) {
            ToastUtils.toastShort("请输入收货人姓名");
            return;
        }
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShort("请输入联系人电话");
            return;
        }
        // Reached only for a non-empty phone, so an empty field gets the earlier prompt instead.
        if (!StringUtils.isCellphone(phone)) {
            ToastUtils.toastShort("请输入正确的电话号码");
            return;
        }
        String detail = et_detail.getText().toString();
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.toastShort("请输入详细地址");
            return;
        }
        if (provinceId == 0) {
            ToastUtils.toastShort("请选择所在地区");
            return;
        }
        // The tag is handed to the base class and to postJsonRequest; this class does not branch
        // on it.
        onRequest(1);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // Field values are read again from the EditTexts here rather than taken from
        // checkForLocal's locals.
        JsonRequest jsonRequest = postJsonRequest(tag, "AddConsigneeAddr");
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("consigneeName", et_humen.getText().toString());
            jsonparam.put("consigneePhone", et_phone.getText().toString());
            jsonparam.put("provinceId", provinceId);
            jsonparam.put("cityId", cityId);
            // The county id is sent under the key "areaId".
            jsonparam.put("areaId", countryId);
            jsonparam.put("detailAddress", et_detail.getText().toString());
            // The JSON text goes with the value stored locally under "key".
            jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
            addRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean success, String hint, ResponseBean responseBean) {
        super.onRequestResponse(success, hint, responseBean);
        if (!success) {
            ToastUtils.toastShort(hint);
        } else {
            ToastUtils.toastShort("保存成功！");
            // Lets an activity that started this one for a result know that an address was saved.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // peekDecorView returns null when no decor view exists, and then there is no window token
        // to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onDestroy();
    }
}
