/*
 * Abstract serializable bean that carries an integer response tag, which stays -1 until
 * setResponseTag is called.
 */
package com.zalvetec.library.bean;

public abstract class BaseResponseBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int responseTag = -1;

    public int getResponseTag() {
        return responseTag;
    }

    public void setResponseTag(int responseTag) {
        this.responseTag = responseTag;
    }
}
