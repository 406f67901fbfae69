/*
 * Opens an HttpURLConnection for a URL, routed through an HTTP proxy at host:port when a non-empty
 * host is given and directly otherwise.
 */
package com.solmelor.common;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

public class HttpProxy {
	 private static final String TAG = "HttpProxy";
	 
	 public static HttpURLConnection getProxyHttpUrlConnection(URL mURL, String host, int port) {
        try {
        	HttpURLConnection conn = null;
            if (host != null && !host.equals("") ) {
            	SocketAddress addr = new InetSocketAddress(host,port);
            	Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                conn = (HttpURLConnection) mURL.openConnection(proxy);
            } else {
                // The port is ignored when the host is null or empty.
                conn = (HttpURLConnection) mURL.openConnection();
            }
            return conn;
        } catch (Exception e) {
        	// Failures such as a non-HTTP URL or a port outside 0 to 65535 are logged, and the
        	// method returns null.
        	Log.e(TAG, "error = " + e);
        }

        return null;
    }

}
