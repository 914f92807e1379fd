/*
 * Builds URL-encoded form bodies from parameter maps, and stores strings and string maps in the
 * private "share" SharedPreferences file. saveMap turns a map into JSON text that save writes, and
 * loadMap reads that text back through load and parses it. The singleton holds no state of its
 * own.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {
	private static final String HOME_JSON = "homeJson";
	private static final String ACTIVITY_JSON = "activityJson";
	
	private static DataLoader instance_;
	
	private DataLoader(Context context) {
		
	}
	
	public static DataLoader getInstance(Context context) {
		if(instance_ == null) {
			instance_ = new DataLoader(context);
		}
		
		return instance_;
	}

	/**
	 * Login outcome; handleLoginHTTPResult sets only success and msg, so userId stays 0 and
	 * userName stays null.
	 */
	public static class Result {
		public boolean success;
		public int userId;
		public String userName;
		public String msg = "";
	}
	
	public static class HTTPResult {
		public boolean success;
		public String data = "";
		public String msg = "";
	}
	
	/**
	 * Joins encoded key=value pairs with "&" in keySet order and skips null values without adding
	 * a separator. For example, {"a":"x y","b":null} gives "a=x+y", since URLEncoder writes a
	 * space as "+". The result is logged at debug level.
	 */
	public static String getPostDataString(Map<String,String> params)
			throws UnsupportedEncodingException {
				StringBuilder result = new StringBuilder();
				boolean first = true;
				for (String key : params.keySet()) {
					String param = params.get(key);
					if(param == null){
						continue;
					}
					if (first)
						first = false;
					else
						result.append("&");
		
					result.append(URLEncoder.encode(key, "UTF-8"));
					result.append("=");
					result.append(URLEncoder.encode(param, "UTF-8"));
				}
				String r = result.toString();
				Log.d("DataLoader","post params is "+r);
				return r;
			}
	
	/**
	 * msg is copied only on failure, so a success keeps the default empty msg.
	 */
	private Result handleLoginHTTPResult(HTTPResult hr) {
		Result r = new Result();
		if(hr.success) {
			r.success = true;
		} else {
			r.success = false;
			r.msg = hr.msg;
		}
		return r;
	}
	public static void saveMap(Context context,String key, Map<String, String> map) {
		
		JSONObject json = new JSONObject();
		for (String attr : map.keySet()) {
			String value = map.get(attr);
			try {
				// JSONObject.put with a null value removes the key, so null map values are not
				// stored.
				json.put(attr, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		save(context,key, json.toString());
	}

	public static Map<String, String> loadMap(Context context,String key) {
		String mapString = load(context,key, "");
		Map<String, String> map = new HashMap<String, String>();
		// Gives an empty map when nothing is stored or the stored text does not parse.
		if (!StringUtil.isEmpty(mapString)) {
			try {
				JSONObject json = new JSONObject(mapString);
				Iterator<String> it = json.keys();
				while(it.hasNext()){
					String attr = it.next();
					map.put(attr, json.getString(attr));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	

		}
		return map;
	}
	public static void save(Context context,String key, Object value) {

		SharedPreferences.Editor editor = context.getSharedPreferences("share", Context.MODE_PRIVATE).edit();
		// A null value deletes the key instead of storing text; commit writes synchronously before
		// returning.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public static String load(Context context,String key, String defaultValue) {

		return context.getSharedPreferences("share", Context.MODE_PRIVATE).getString(key, defaultValue);
	}
	
	public static void saveCity(Context context,String key, String value) {
		save(context,key, value);
	}
	
}
