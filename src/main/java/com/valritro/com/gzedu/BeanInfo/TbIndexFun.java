package com.valritro.com.gzedu.BeanInfo;

import java.io.Serializable;

/**
 * A home entry that opens a Markdown page: videopath is the Markdown URL, content the title.
 */
public class TbIndexFun implements Serializable {
    private String videopath;
    private String content;
    private String readnum;

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadnum() {
        return readnum;
    }
}
