/*
 * Networking helpers: one shared asynchronous HTTP client for GET requests, a lookup into paired
 * comma lists, and a connectivity check.
 */
package com.norvomex.module.themestore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Http {
  /**
   * One client is shared by every get call. The static block gives it 5000 ms connect and response
   * timeouts before first use.
   */
  private static AsyncHttpClient client = new AsyncHttpClient();

  static {
    client.setConnectTimeout(5000);
    client.setResponseTimeout(5000);
  }
  
  /**
   * Returns at once; the result arrives later through the responseHandler callbacks.
   */
  public static void get(String urlString, AsyncHttpResponseHandler responseHandler) {    
    client.get(urlString, responseHandler);    
  }
  
  
    
  /**
   * Keys and values are parallel comma lists. For example, keys "a,b", values "x,y" and key
   * "b" give "y". Values must have at least as many entries as keys, and keyString must be
   * non-null whenever valueString is.
   */
  public static String lookupValueByKey(String valueString, String keyString, String key){
    // Returns the value at the first matching position. It returns null when valueString is null
    // or no key matches.
    String result = null;
    
    if (valueString != null) {
    String[] values = valueString.split(",");
    String[] keys = keyString.split(",");
    
    for(int i=0; i<keys.length;i++){
      if(key.equals(keys[i])){
        return values[i];
      }
    }
  }
    return result;
  }
  
  
/**
 * True if any WIFI or MOBILE network reports connected. Other network types never count, and an
 * empty network list gives false.
 */
public static boolean isNetworkAvailable(Context context) {    
    ConnectivityManager connectivity = (ConnectivityManager)     
        context.getSystemService(Context.CONNECTIVITY_SERVICE);     
    NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();    
    boolean isWifiAvailable = false;
    boolean isMobileNetworkAvailable = false;
     for (NetworkInfo networkInfo : networkInfos) {    
      if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
        if(networkInfo.isConnected()){
          isWifiAvailable = true;
        }
      }
      if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {  
        if(networkInfo.isConnected()){
          isMobileNetworkAvailable = true;
        }
      }
       
     }  
  if(isWifiAvailable||isMobileNetworkAvailable){
    return true;
  }
  else{
    return false;
  }
  }
}
