/*
 * Performs one HTTP request per instance and reports each stage to an Android Handler. A caller
 * may add headers first, then calls get, post, put, delete or bitmap. These store the method, URL
 * and body and push the instance onto the ConnectionManager singleton. run sends DID_START,
 * executes the request with 120-second timeouts, and sends one of three outcomes. Text responses
 * arrive as DID_SUCCEED with a JSON string holding HEADER, STATUS and RESULT. Images arrive as
 * DID_SUCCEED with a Bitmap, and caught I/O failures as DID_ERROR with the exception. run then
 * tells ConnectionManager through didComplete.
 */
package th.co.zaltefen.fungus.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.configuration.FungusConfig;

public class ConnectionHandler implements Runnable {

    private static final String TAG = "HttpConnection";
    // type for request
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int PUT = 2;
    private static final int DELETE = 3;
    /**
     * BITMAP is the highest code, so the method < BITMAP test in run selects text body handling
     * for GET, POST, PUT and DELETE only.
     */
    private static final int BITMAP = 4;

    /**
     * Milliseconds: 120000 ms is 120 seconds, used for both the connect and the read timeout.
     */
    public static final int TIMEOUT = 120000;
    private static final String MEDIA_TYPE = "application/json";
    /**
     * Message.what values sent to the handler, in the order start, then error or success.
     */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;

    /**
     * Header names offered to callers for use with addHeader.
     */
    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_SESSION_ID = "x-session-id";

    private String url;
    private String data;
    private byte[] byteData;
    private int method;
    private HttpClient httpClient;
    private Handler handler;

    private boolean isByPassSSL = false;
    /**
     * Accumulates the reply. The request helpers put HEADER and STATUS, and processEntity puts
     * RESULT. The object is never cleared, so a reused instance keeps earlier keys unless they are
     * overwritten.
     */
    private JSONObject _httpPostReult = new JSONObject();

    /**
     * Extra request headers; null until addHeader or setHeader is called.
     */
    private HashMap<String, String> httpHeader = null;

    public enum HttpMessage {
        RESULT, STATUS, HEADER;
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this constructor must run on a thread
     * that has one, such as the main thread.
     */
    public ConnectionHandler(boolean isByPassSSL) {
        this(new Handler(), isByPassSSL);
    }

    public ConnectionHandler(Handler handler, boolean isByPassSSL) {
        this.handler = handler;
        this.isByPassSSL = isByPassSSL;
    }

    /**
     * Makes a TLS context with default key and trust managers the default factory for
     * HttpsURLConnection. The DefaultHttpClient used by run does not go through it. Any failure is
     * only logged.
     */
    public static void bypassSslCertificate() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The map is created on first use; adding the same key again keeps only the last value.
     */
    public void addHeader(String key, String value) {
        if (httpHeader == null) {
            httpHeader = new HashMap<String, String>();
        }
        httpHeader.put(key, value);
    }

    public void bitmap(String url) {
        create(BITMAP, url);
    }

    /**
     * Clears both body fields so a body-less request does not resend a body from earlier use, then
     * queues the instance.
     */
    public void create(int method, String url) {
        this.method = method;
        this.url = url;
        this.data = null;
        this.byteData = null;

        ConnectionManager.getInstance().push(this);
    }

    public void create(int method, String url, String data) {
        this.method = method;
        this.url = url;
        this.data = data;
        this.byteData = null;

        ConnectionManager.getInstance().push(this);
    }

    /**
     * postRequest and deleteRequest check byteData before data, so a byte body takes precedence.
     */
    public void create(int method, String url, byte[] byteData) {
        this.method = method;
        this.url = url;
        this.byteData = byteData;

        ConnectionManager.getInstance().push(this);
    }

    public void delete(String url) {
        create(DELETE, url);
    }

    public void delete(String url, String data) {
        create(DELETE, url, data);
    }

    public void delete(String url, byte[] byteData) {
        create(DELETE, url, byteData);
    }

    public void get(String url) {
        create(GET, url);
    }

    /**
     * Returns a fresh client on each call; run builds its own client and does not call this.
     */
    public HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }

    public void post(String url, String data) {
        create(POST, url, data);
    }

    public void post(String url, byte[] byteData) {
        create(POST, url, byteData);
    }

    public void put(String url, String data) {
        create(PUT, url, data);
    }

    /**
     * Sends DID_START first, so the receiver can react before any network work begins.
     */
    public void run() {
        HttpResponse res = null;

        Message starting = Message.obtain(handler, DID_START);
        handler.sendMessage(starting);

        if (!isByPassSSL) {
            httpClient = new DefaultHttpClient();
        } else {
            httpClient = new DefaultHttpClient();
        }

        // Both timeouts apply to this client's parameters, which is why they are set after it is
        // created.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);

        try {
            switch (method) {
                case PUT:
                    HttpPut httpPut = new HttpPut(url);
                    if (httpHeader != null) {
                        // Add additional headers
                        for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                            httpPut.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    // PUT needs non-null data for the StringEntity. Unlike the other helpers, it
                    // records no HEADER or STATUS, only RESULT.
                    StringEntity putEntity = new StringEntity(data, HTTP.UTF_8);
                    putEntity.setContentType(ConnectionHandler.MEDIA_TYPE);
                    httpPut.setEntity(putEntity);
                    res = httpClient.execute(httpPut);
                    break;
                case POST:
                    res = postRequest();
                    break;
                case GET:
                    Debugger.log("Requesting GET Method.");
                    res = httpGetRequest();
                    break;
                case BITMAP:
                    HttpGet httpGetImage = new HttpGet(url);
                    res = httpClient.execute(httpGetImage);
                    // processBitmapEntity sends its own DID_SUCCEED, so the method < BITMAP test
                    // below skips processEntity.
                    processBitmapEntity(res.getEntity());
                    break;
                case DELETE:
                    res = deleteRequest();
                    break;
            }

            if (method < BITMAP)
                processEntity(res.getEntity());
        } catch (SocketTimeoutException e) {
            // On a caught failure only DID_ERROR is sent, with the exception as obj; no
            // DID_SUCCEED follows.
            Message error = Message.obtain(handler, DID_ERROR, e);
            handler.sendMessage(error);
        }catch (ClientProtocolException e) {
            Message error = Message.obtain(handler, DID_ERROR, e);
            handler.sendMessage(error);
        } catch (IOException e) {
            Message error = Message.obtain(handler, DID_ERROR, e);
            handler.sendMessage(error);
        }
        // Runs after success or a caught failure, releasing connections and letting
        // ConnectionManager learn that this handler finished.
        httpClient.getConnectionManager().shutdown();
        ConnectionManager.getInstance().didComplete(ConnectionHandler.this);
    }

    /**
     * Adds a Content-Encoding header and any extra headers, then executes the request. It copies
     * every response header into jsonHeader. When a name repeats, put keeps only the last value,
     * which is why Set-Cookie values are joined separately below.
     */
    private HttpResponse httpGetRequest() throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader(HTTP.CONTENT_ENCODING, FungusConfig.FUNGUS_ENCODE);

        if (httpHeader != null) {
            // Add additional headers
            for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                httpGet.addHeader(entry.getKey().toString(), entry.getValue().toString());
                Debugger.logD(TAG, "Httppost set header: " + entry.getKey().toString() + " = " + entry.getValue().toString());
            }
        }

        Debugger.logD(TAG, "Https executing data...");
        HttpResponse res = httpClient.execute(httpGet);
        JSONObject jsonHeader = new JSONObject();

        Header[] headers = res.getAllHeaders();
        FungusLog.addLog("################ Response LOG (GET) ################");
        FungusLog.addLog("-------- Response HTTP STATUS : " + res.getStatusLine().getStatusCode() + " ---------");
        FungusLog.addLog("-------- Response HEADER -------\n");
        for (Header header : headers) {
            FungusLog.addLog(header.getName() + " = " + header.getValue());
            Debugger.logI("Header", "Key : " + header.getName()
                    + " ,Value : " + header.getValue());
            try {
                jsonHeader.put(header.getName(), header.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Get cookie "Set-Cookie"
        Header[] cookieHeader = res.getHeaders("Set-Cookie");
        // Joins every Set-Cookie value with ";", so "a=1" and "b=2" become "a=1;b=2".
        String cookieValue = "";
        for (int i = 0; i < cookieHeader.length; i++) {
            Header header = cookieHeader[i];
            cookieValue += header.getValue();
            if (i < cookieHeader.length - 1) {
                cookieValue += ";";
            }
        }


        // This overwrites the single value the header loop stored with the joined string. It is
        // skipped when the response had no Set-Cookie header.
        if (!cookieValue.equals("")) {
            try {
                jsonHeader.put("Set-Cookie", cookieValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            _httpPostReult.put(HttpMessage.HEADER.name(), jsonHeader);
            _httpPostReult.put(HttpMessage.STATUS.name(), res.getStatusLine().getStatusCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Sends a DELETE whose body may be bytes, text or nothing. Unlike GET and POST, it does not
     * join repeated Set-Cookie headers, so only the last one is kept.
     */
    private HttpResponse deleteRequest() throws ClientProtocolException, IOException {
        HttpResponse res;
        HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);

        if (httpHeader != null) {
            // Add additional headers
            for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                httpDelete.addHeader(entry.getKey().toString(), entry.getValue().toString());
                Debugger.logD(TAG, "Httppost set header: " + entry.getKey().toString() + " = " + entry.getValue().toString());
            }
            // Default Content-Type
            httpDelete.setHeader(HTTP.CONTENT_TYPE, ConnectionHandler.MEDIA_TYPE);
        }

        if (byteData == null) {
            // A DELETE without data is sent without a body
            if (data != null) {
                StringEntity entity = new StringEntity(data, HTTP.UTF_8);
                entity.setContentType(ConnectionHandler.MEDIA_TYPE);
                httpDelete.setEntity(entity);
            }
        } else {
            ByteArrayEntity entity = new ByteArrayEntity(byteData);
            entity.setContentType(ConnectionHandler.MEDIA_TYPE);
            httpDelete.setEntity(entity);
        }
        res = httpClient.execute(httpDelete);

        JSONObject jsonHeader = new JSONObject();

        Header[] headers = res.getAllHeaders();
        FungusLog.addLog("################ Response LOG (DELETE) ################");
        FungusLog.addLog("-------- Response HTTP STATUS : " + res.getStatusLine().getStatusCode() + " ---------");
        FungusLog.addLog("-------- Response HEADER -------\n");
        for (Header header : headers) {
            FungusLog.addLog(header.getName() + " = " + header.getValue());
            Debugger.logI("Header", "Key : " + header.getName()
                    + " ,Value : " + header.getValue());
            try {
                jsonHeader.put(header.getName(), header.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            _httpPostReult.put(HttpMessage.HEADER.name(), jsonHeader);
            _httpPostReult.put(HttpMessage.STATUS.name(), res.getStatusLine().getStatusCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Content-Type is set before the extra headers. A caller-supplied Content-Type is therefore
     * added as a second header rather than replacing it.
     */
    private HttpResponse postRequest() throws ClientProtocolException,
            IOException {
        HttpResponse res;
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader(HTTP.CONTENT_TYPE, ConnectionHandler.MEDIA_TYPE);

        if (httpHeader != null) {
            // Add additional headers
            for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                httpPost.addHeader(entry.getKey().toString(), entry.getValue().toString());
                Debugger.logD(TAG, "Httppost set header: " + entry.getKey().toString() + " = " + entry.getValue().toString());
            }
        }

        // Without a byte body, data must be non-null to build the StringEntity.
        if (byteData == null) {
            StringEntity entity = new StringEntity(data, HTTP.UTF_8);
            httpPost.setEntity(entity);
        } else {
            // The log shows the array's identity string, not its bytes.
            Debugger.log("Data: " + byteData.toString());
            ByteArrayEntity byteArrEntity = new ByteArrayEntity(byteData);
            httpPost.setEntity(byteArrEntity);
        }

        Debugger.logD(TAG, "Https executing data...");
        res = httpClient.execute(httpPost);
        JSONObject jsonHeader = new JSONObject();

        Header[] headers = res.getAllHeaders();
        FungusLog.addLog("################ Response LOG (POST) ################");
        FungusLog.addLog("-------- Response HTTP STATUS : " + res.getStatusLine().getStatusCode() + " ---------");
        FungusLog.addLog("-------- Response HEADER -------\n");
        for (Header header : headers) {
            FungusLog.addLog(header.getName() + " = " + header.getValue());
            Debugger.logI("Header", "Key : " + header.getName()
                    + " ,Value : " + header.getValue());
            try {
                jsonHeader.put(header.getName(), header.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Get cookie "Set-Cookie"
        Header[] cookieHeader = res.getHeaders("Set-Cookie");
        String cookieValue = "";
        for (int i = 0; i < cookieHeader.length; i++) {
            Header header = cookieHeader[i];
            cookieValue += header.getValue();
            if (i < cookieHeader.length-1) {
                cookieValue += ";";
            }
        }


        if (!cookieValue.equals("")) {
            try {
                jsonHeader.put("Set-Cookie", cookieValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            _httpPostReult.put(HttpMessage.HEADER.name(), jsonHeader);
            _httpPostReult.put(HttpMessage.STATUS.name(), res.getStatusLine().getStatusCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * BufferedHttpEntity reads the whole body into memory before decoding. A failed decode is
     * raised as an IOException so that run reports DID_ERROR.
     */
    private void processBitmapEntity(HttpEntity entity)
            throws IOException {
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
        if (bm == null) {
            throw new IOException("Unable to decode bitmap");
        }
        Message success = Message.obtain(handler, DID_SUCCEED, bm);
        handler.sendMessage(success);
    }

    /**
     * Reads the body line by line with the default charset and drops the line breaks, so "a\nb"
     * becomes "ab". It then stores the text as RESULT and sends the whole result object as a JSON
     * string.
     */
    private void processEntity(HttpEntity entity) throws IllegalStateException,
            IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
        String result = "";
        String line = "";
        while (null != (line = reader.readLine())) {
            result += line;
        }

        try {
            _httpPostReult.put(HttpMessage.RESULT.name(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Message success = Message.obtain(handler, DID_SUCCEED,
                _httpPostReult.toString());
        handler.sendMessage(success);
    }

    public void setHeader(HashMap<String, String> httpHeader) {
        this.httpHeader = httpHeader;
    }

    // DELETE request that can carry an entity body
    class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        /**
         * Gives the inherited entity-enclosing request a DELETE request line, so a body can be
         * attached.
         */
        public static final String METHOD_NAME = "DELETE";
        public String getMethod() { return METHOD_NAME; }

        /**
         * URI.create throws IllegalArgumentException for a malformed URL string.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }
        public HttpDeleteWithBody(final java.net.URI uri) {
            super();
            setURI(uri);
        }
        public HttpDeleteWithBody() { super(); }
    }
}
