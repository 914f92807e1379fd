package com.valritro.com.gzedu.Base;

import java.util.List;

/**
 * A lesson picked in the course menu: keytype "0" = play path, with the full lesson list.
 */
public class VideoPathEvent {

    private String keytype;
    private List<TbVideoList> tbVideoLists;
    private String path;

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public List<TbVideoList> getTbVideoLists() {
        return tbVideoLists;
    }

    public void setTbVideoLists(List<TbVideoList> tbVideoLists) {
        this.tbVideoLists = tbVideoLists;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
