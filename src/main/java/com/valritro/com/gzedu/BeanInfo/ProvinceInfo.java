/*
 * A province row that sorts first by initial and then by id. The setters fill it field by field,
 * and compareTo then orders a list so that provinces sharing an initial sit together, in id order.
 */
package com.valritro.com.gzedu.BeanInfo;

/**
 * One row of the province table (Base.RawData.PROVINCE). Sorted by initial, then province id, as
 * the city picker lists them under its side index.
 */
public class ProvinceInfo implements Comparable<ProvinceInfo> {
    private int provinceId;
    private String provinceName;
    private String realateProvience;
    private int region_id;
    private String sld;
    private String initial;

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

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    @Override
    public int compareTo(ProvinceInfo o) {
        // String.compareTo orders by UTF-16 code units, so it is case-sensitive. A null initial on
        // either side throws NullPointerException.
        int byInitial = initial.compareTo(o.initial);
        // Ties fall back to the id, so ("G",44) comes before ("G",45) and ("B",11) comes before
        // both. Integer.compare avoids the overflow that subtracting ids could give.
        return byInitial != 0 ? byInitial : Integer.compare(provinceId, o.provinceId);
    }
}
