package com.valritro.com.gzedu.BeanInfo;

/**
 * The server URL of one uploaded picture. Two infos with the same pic are equal.
 */
public class PicUrlInfo {
    private String pic;

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PicUrlInfo)) {
            return false;
        }
        String other = ((PicUrlInfo) o).pic;
        return pic == null ? other == null : pic.equals(other);
    }

    @Override
    public int hashCode() {
        return pic == null ? 0 : pic.hashCode();
    }
}
