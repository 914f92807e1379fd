package com.valritro.com.gzedu.BeanInfo;

/**
 * Posted (sticky) after a new avatar is uploaded; path is its server path.
 */
public class HeadImgEvent {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
