/*
 * Holds province and city tables parsed once from JSON text and answers lookups by id or name from
 * static maps. init must run before any getter: until then the lists are null and the maps are
 * empty, so id lookups give null or 0.
 */
package com.valritro.com.gzedu.Utils;

import android.util.Log;

import com.valritro.com.gzedu.BeanInfo.CityInfo;
import com.valritro.com.gzedu.BeanInfo.ProvinceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Data {
	private static boolean inited_ = false;
	private static List<CityInfo> cityList_;
	private static Map<String, CityInfo> cityMap_ = new HashMap<String, CityInfo>();
	private static Map<Integer, CityInfo> cityIDMap_ = new HashMap<Integer, CityInfo>();
	private static List<ProvinceInfo> provinceList_;
	private static Map<String, ProvinceInfo> provinceMap_ = new HashMap<String, ProvinceInfo>();
	private static Map<Integer, ProvinceInfo> provinceIDMap_ = new HashMap<Integer, ProvinceInfo>();
	private static Map<String, String> gearTypeMap_ = new HashMap<String, String>();
	private static Map<String, String> engineTypeMap_ = new HashMap<String, String>();
	
	
	/**
	 * The class lock and inited_ let only the first successful call parse. On JSONException
	 * inited_ stays false and a later call retries, but entries already put into the maps before
	 * the failure remain.
	 */
	public static void init(String provinceJson,String cityJson) {
		
		/*
		 * 静态加载国内转换数据
		 */
		synchronized(Data.class) {
			if(inited_) { return; }
			
			try {
				cityList_ = DataUtil.convertCityInfo(cityJson, cityMap_, cityIDMap_);
				provinceList_ = DataUtil.convertProvinceInfo(provinceJson, provinceMap_,provinceIDMap_);
				// Sorts by ProvinceInfo's own ordering, while the city list keeps its JSON order.
				Collections.sort(provinceList_);
				inited_ = true;
			} catch (JSONException e) {
				Log.e("Data", "Cannot init data", e);
			}
		}
	}
	
	public static List<ProvinceInfo> getProvinces() {
		return provinceList_;
	}
	
	public static ProvinceInfo getProvince(int id) {
		return provinceIDMap_.get(Integer.valueOf(id));
	}
	public static List<CityInfo> getCities() {
		return cityList_;
	}
	
	
	public static int getCityID(String name) {
		CityInfo city = cityMap_.get(name);
		// An unknown name gives 0.
		return city == null ? 0 : city.getId();
	}
	
	/**
	 * 根据城市id获取城市名称。
	 */
	public static String getCityName(int id) {
		CityInfo city = cityIDMap_.get(id);
		return city == null ? null : city.getCityName();
	}
	
	/**
	 * 根据城市ID获取城市对应的省份ID
	 */
	public static int getCityProvinceID(int id) {
		CityInfo city = cityIDMap_.get(id);
		return city == null ? 0 : city.getProvinceId();
	}
	
	/**
	 * 根据省id和城市id获取省或者城市名称。
	 *
	 */
	public static String getCityName(int provinceId, int cityId) {
		
		// Falls back from city to province to "全国": if cityId 0 is not in the map and provinceId 3
		// is, the result is province 3's name; if neither id is found, the result is "全国".
		String cityName = getCityName(cityId);
		if(!StringUtil.isEmpty(cityName)){
			return cityName;
		}
		ProvinceInfo provinceInfo = getProvince(provinceId);
		if(provinceInfo != null)
			return provinceInfo.getProvinceName();
		return "全国";
	}
	
}
