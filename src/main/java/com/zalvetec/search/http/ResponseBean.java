package com.zalvetec.search.http;

import android.text.TextUtils;

import com.zalvetec.library.bean.BaseResponseBean;
import com.zalvetec.library.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求接口返回Bean
 */
public class ResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    /**
     * 返回码
     */
    private String resCode;

    /**
     * 响应消息
     */
    private String resMsg;

    /**
     * 交易码
     */
    private String tranCode;

    /**
     * 版本
     */
    private String version;

    /**
     * 返回数据
     */
    private Object data;

    /**
     * 会话id
     */
    private String sid;

    /**
     * Boxed, so it is null when the response omits the field.
     */
    private Boolean isEncrypt;

    public Boolean getEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Only resCode "000" counts as success; a null or empty code is false.
        return !TextUtils.isEmpty(resCode) && resCode.equals(("000"));
    }

    /**
     * 其他地方也登陆
     *
     * @return
     */
    public boolean isRepeatLogin() {
        // Code "106" is the logged-in-elsewhere case.
        return !TextUtils.isEmpty(resCode) && resCode.equals(("106"));
    }

    /**
     * 解析数据转化成Bean
     *
     * @param <T>
     * @param clazz
     * @return
     */
    public <T> T parseDataToBean(Class<T> clazz) {
        // Text data is parsed as it is; data Gson read as a map or list is written back as JSON
        // first. Null data gives null.
        if (this.data != null) {
            return GsonUtils.jsonStringToBean(dataJson(), clazz);
        }
        return null;
    }

    /** Text data as it is; data Gson read as a map or list written back as JSON. */
    private String dataJson() {
        return this.data instanceof String ? (String) this.data : GsonUtils.toJson(this.data);
    }

    public String parseDataToString() {
        // Serializes data with the shared Gson instance; null data gives "null".
        return GsonUtils.getInstance().toJson(data);
    }

    /**
     * 解析数据转换成List
     *
     * @param <T>   泛型
     * @param clazz 泛型的目标
     * @return
     */
    public <T> List<T> parseDataToList(Class<T> clazz) {
        List<T> list = null;
        // The anonymous TypeToken subclass keeps the generic list type, which erasure would
        // otherwise drop.
        Type objectType = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        // Short data is skipped: "[]" (2 chars) or "null" (4 chars) returns null, not an empty
        // list.
        if (this.data != null && this.data.toString().length() > 4) {
            List<JsonObject> jsonObjectList = GsonUtils.getInstance().fromJson(dataJson(), objectType);
            if (jsonObjectList != null) {
                list = new ArrayList<>();
                for (JsonObject jsonObj : jsonObjectList) {
                    // Each element is converted on its own because clazz is only known at run
                    // time. Every element must be a JSON object.
                    list.add(GsonUtils.getInstance().fromJson(jsonObj, clazz));
                }
            }
        }
        return list;
    }
}
