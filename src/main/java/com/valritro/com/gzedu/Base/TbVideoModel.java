package com.valritro.com.gzedu.Base;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the lesson list of a course between screens.
 */
public class TbVideoModel implements Serializable {

    private List<TbVideoList> menulist;

    public List<TbVideoList> getMenulist() {
        return menulist;
    }

    public void setMenulist(List<TbVideoList> menulist) {
        this.menulist = menulist;
    }
}
