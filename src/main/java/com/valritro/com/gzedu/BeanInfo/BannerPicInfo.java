package com.valritro.com.gzedu.BeanInfo;

/**
 * One banner entry: image (URL or "drawable://<id>"), title and link.
 */
public class BannerPicInfo {
    private String image;
    private String title;
    private String url;
    /**
     * needLogin can be set but has no getter, so nothing here reads it.
     */
    private boolean needLogin;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
