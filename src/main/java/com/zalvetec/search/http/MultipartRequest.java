/*
 * Builds a multipart request body on top of JsonRequest, so its response is parsed the same way.
 * String parameters, files and raw bytes all go into one MultipartEntity. getBody appends the
 * default client parameters as string parts and writes the whole entity out. getBodyContentType
 * reports the entity's own content type, so the header matches that body.
 */
package com.zalvetec.search.http;

import com.android.volley.Response;
import com.synotix.logutils.LogUtil;
import com.zalvetec.library.http.MultipartEntity;
import com.zalvetec.library.utils.MapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * 文件上传Request
 */
public class MultipartRequest<T> extends JsonRequest<T> {

    /**
     * One entity per request collects every part added before the body is written.
     */
    private final MultipartEntity mMultiPartEntity = new MultipartEntity();

    public MultipartRequest(int method, String url, Class<T> responseClazz,
                            Response.Listener<T> listener,
                            Response.ErrorListener errListener) {
        super(method, url, responseClazz, listener, errListener);
    }

    public MultipartRequest(String url, Class<T> responseClazz,
                            Response.Listener<T> listener,
                            Response.ErrorListener errListener) {
        super(url, responseClazz, listener, errListener);
    }

    public MultipartEntity getMultiPartEntity() {
        return mMultiPartEntity;
    }

    @Override
    public String getBodyContentType() {
        return mMultiPartEntity.getContentType().getValue();
    }

    @Override
    public void addParams(String key, String value) {
        // Overridden so plain parameters become string parts in the multipart body.
        getMultiPartEntity().addStringPart(key, value);
    }

    /**
     * 提交文件（直接提交文件）
     *
     * @param key  参数名称
     * @param file 需要提交的文件
     */
    public void addFileParams(String key, File file) {
        getMultiPartEntity().addFilePart(key, file);
    }

    /**
     * 文件提交
     *
     * @param key
     * @param file
     * @param mimeType 需要提交的文件的一个MIME类型，如：image/png
     */
    public void addFileParams(String key, File file, String mimeType) {
        // Passes the given MIME type with the file part, where the two-argument form leaves it to
        // the entity.
        getMultiPartEntity().addFilePart(key, file, mimeType);
    }

    /**
     * 直接提交二进制流
     *
     * @param key   参数名称
     * @param bytes
     */
    public void addBinaryParams(String key, byte[] bytes) {
        getMultiPartEntity().addBinaryPart(key, bytes);
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Defaults are added just before writing, so they follow any parts the caller added.
            setDefaultParams();
            mMultiPartEntity.writeTo(bos);
        } catch (IOException e) {
            // On failure the bytes written so far are still returned, possibly as an empty array.
            LogUtil.e("", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    /**
     * 设置默认的请求参数
     */
    private void setDefaultParams() {
        Map<String, String> map = getDefaultParams();
        if (!MapUtils.isEmpty(map)) {
            Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (ite.hasNext()) {
                entry = ite.next();
                mMultiPartEntity.addStringPart(entry.getKey(), entry.getValue());
            }
        }
    }
}
