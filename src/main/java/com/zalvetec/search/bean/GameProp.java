/*
 * Holds one prop's id, name and image string, where the image string may list several images
 * separated by commas.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;
import com.zalvetec.library.utils.RandomUtils;

public class GameProp extends BaseBean {

    private String objId;
    private String objName;
    private String objImage;

    private String[] objImages;

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public void setObjImage(String objImage) {
        this.objImage = objImage;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjName() {
        return objName;
    }

    /**
     * Splits objImage on commas on the first call and caches the pieces in objImages. It then
     * returns the piece at the index that RandomUtils.getRandom gives for the piece count. Because
     * the cache is kept, objImage must be set before the first read.
     */
    public String getObjImage() {
        if (objImages == null || objImages.length <= 0) {
            objImages = objImage.split(",");
        }
        return objImages != null && objImages.length > 0 ? objImages[RandomUtils.getRandom(objImages.length)] : objImage;
    }
}
