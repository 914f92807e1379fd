package com.valritro.com.gzedu.BeanInfo;

/**
 * The latest app version: version code, APK file name, download URL and HTML notes.
 */
public class UpdateInfo {
    private Integer version;
    private String apk_name;
    private String update_url;
    private String update_desc;

    public Integer getVersion() {
        return version;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getUpdate_desc() {
        return update_desc;
    }
}
