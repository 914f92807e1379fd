package com.valritro.com.gzedu.BeanInfo;

/**
 * One row of the city table (Base.RawData.CITY).
 */
public class CityInfo {
    private int id;
    private String cityName;
    private int provinceId;
    private String provinceName;
    private String initial;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * True for the row that stands for the whole province: its id is the province id times 100
     * (for example 4400 in province 44), while real cities use the other numbers (4401...).
     */
    public boolean isJustProve() {
        return id == provinceId * 100;
    }
}
