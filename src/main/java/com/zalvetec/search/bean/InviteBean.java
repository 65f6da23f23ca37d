/*
 * Carries a single invite id string, which is null until setInviteId is called.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class InviteBean extends BaseBean {
    private String inviteId;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
