/*
 * Opens an HttpURLConnection for a URL, routed through an HTTP proxy at host and port when a
 * non-empty host is given, and opened directly otherwise.
 */
package com.lanveria.model.constant;

import com.lanveria.model.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 *  获取代理对象
 */
public class HttpProxy {
	
	private static final String TAG = "HttpProxy";
	
	public  static HttpURLConnection getProxyHttpUrlConnection(URL url,String host,int port){
		HttpURLConnection conn = null;
		try {
			LogUtil.d(TAG, "设置了http代理");	

			if(host != null && !host.equals("")){
							
				InetSocketAddress addr = new InetSocketAddress(host, port);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);	
				conn =(HttpURLConnection) url.openConnection(proxy);
			}else{	
				conn =(HttpURLConnection) url.openConnection();
			}
		} catch (Exception e) {
			// Any failure, including a failed open or cast, is only logged and null is returned,
			// so callers must check the result.
			LogUtil.e(TAG, "error = "+e);
		}
		return conn;
	}
	

}
