/*
 * Turns province and city JSON arrays into lists of bean objects and, on the same pass, fills
 * caller-supplied maps keyed by name and by id. Each array element must be an object with every
 * listed key, or getInt or getString throws JSONException and the whole call fails.
 */
package com.valritro.com.gzedu.Utils;

import com.valritro.com.gzedu.BeanInfo.CityInfo;
import com.valritro.com.gzedu.BeanInfo.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换数据
 *
 */
public class DataUtil {
	

	/**
	 * 转换json数据成list
	 * @param jsonStr json字符串
	 * @param cityMap 城市Map,key城市名称，value城市对象
	 * @param cityIDMap 城市Map，key城市id，value城市对象
	 * @return list
	 * @throws JSONException 
	 */
	public static List<CityInfo> convertCityInfo(String jsonStr,Map<String,CityInfo> cityMap,Map<Integer, CityInfo> cityIDMap) throws JSONException{
		
		List<CityInfo> result = new ArrayList<CityInfo>();
		
		// If a later element fails, the entries already put into the maps stay there.
		JSONArray jsonArray = new JSONArray(jsonStr);
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			
			JSONObject object = jsonArray.optJSONObject(i);
			CityInfo info = new CityInfo();
			
			info.setId(object.getInt("city_id"));
			info.setCityName(object.getString("city_name"));
			info.setProvinceId(object.getInt("prov_id"));
			info.setProvinceName(object.getString("prov_name"));
			info.setInitial(object.getString("initial"));
			
			result.add(info);
			
			// A repeated name or id overwrites the earlier map entry, while the list keeps both
			// objects.
			cityMap.put(info.getCityName(), info);
			cityIDMap.put(info.getId(), info);
		}
		return result;
	}
	
	/**
	 * 转换json数据成List
	 * @param jsonStr json数据
	 * @param provinceMap provinceMap key省份名称,value省份对象
	 * @param provinceIDMap provinceIDMap key省份ID,value省份对象
	 * @return list
	 * @throws JSONException 
	 */
	public static List<ProvinceInfo> convertProvinceInfo(String jsonStr,Map<String,ProvinceInfo> provinceMap,Map<Integer,ProvinceInfo> provinceIDMap) throws JSONException{

		List<ProvinceInfo> result = new ArrayList<ProvinceInfo>();
		
		JSONArray jsonArray = new JSONArray(jsonStr);
		// Follows the same steps as the city parser, using the province keys.
		for (int i = 0; i < jsonArray.length(); i++) {
			ProvinceInfo info = new ProvinceInfo();
			JSONObject object = jsonArray.optJSONObject(i);
			info.setProvinceId(object.getInt("prov_id"));
			info.setProvinceName(object.getString("prov_name"));
			// Puts the province's own id in front of expand1, so prov_id 5 with expand1 "6,7"
			// gives "5,6,7".
			info.setRealateProvience(object.getInt("prov_id") + "," + object.getString("expand1"));
			info.setRegion_id(object.getInt("region_id"));
			info.setSld(object.getString("sld"));
			info.setInitial(object.getString("initial"));
			result.add(info);
			provinceMap.put(info.getProvinceName(), info);
			provinceIDMap.put(info.getProvinceId(), info);
		}
		
		return result;
	}
	
	
}
