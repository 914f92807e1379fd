/*
 * Takes a parameter map and returns the map to use instead.
 */
package com.valritro.com.gzedu.ritrofit.interfaces;

import java.util.Map;

/**
 * 可在此接口中统一添加不同接口的公共存在的参数**/

public interface ParamsInterceptor {

    Map checkParams(Map params);


}
