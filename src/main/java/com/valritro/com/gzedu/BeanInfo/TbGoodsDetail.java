package com.valritro.com.gzedu.BeanInfo;

import java.io.Serializable;

/**
 * A goods item of the trees-for-goods shop.
 */
public class TbGoodsDetail implements Serializable {
    private String uuid;
    private String title;
    private String tips;
    private String price;
    private Integer stock;
    private String picurls;
    private String tags;
    private String descurl;
    private String content;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    /** Price in trees, integer text. */
    public String getPrice() {
        return price;
    }

    public Integer getStock() {
        return stock;
    }

    public String getPicurls() {
        return picurls;
    }

    /** Tags joined with "#". */
    public String getTags() {
        return tags;
    }

    /** Detail image URLs joined with "##". */
    public String getDescurl() {
        return descurl;
    }

    public String getContent() {
        return content;
    }
}
