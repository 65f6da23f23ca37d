package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Serialized into the "mailProps" request value, so the field names are the request keys.
 */
public class MailProp extends BaseBean {

    private int num;
    private int propId;

    public void setNum(int num) {
        this.num = num;
    }

    public void setPropId(int propId) {
        this.propId = propId;
    }
}
