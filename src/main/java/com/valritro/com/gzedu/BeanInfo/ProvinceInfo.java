package com.valritro.com.gzedu.BeanInfo;

/**
 * One row of the province table (Base.RawData.PROVINCE). Sorted by province id.
 */
public class ProvinceInfo implements Comparable<ProvinceInfo> {
    private int provinceId;
    private String provinceName;
    private String realateProvience;
    private int region_id;
    private String sld;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRealateProvience(String realateProvience) {
        this.realateProvience = realateProvience;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setSld(String sld) {
        this.sld = sld;
    }

    @Override
    public int compareTo(ProvinceInfo o) {
        return Integer.compare(provinceId, o.provinceId);
    }
}
