/*
 * Builds a request body as either XML or JSON, with the format fixed at construction (XML, root
 * tag "Request", by default). addParameter stores values in a Hashtable for XML or in a JSONObject
 * for JSON. getFullPackage serializes whichever one the format selects. getParameter,
 * removeParameter and removeAllParameter touch only the Hashtable, so they affect XML requests
 * alone.
 */
package th.co.zaltefen.fungus.connection;

import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import th.co.zaltefen.fungus.admin.Debugger;

public final class FungusRequestPackage {
    public enum DataFormat {
        XML, JSON
    }

    private static final String ENCODING = "UTF-8";

    private String tagName = "Request";
    private JSONObject _jsonObj = new JSONObject();
    private DataFormat _format = DataFormat.XML;

    /**
     * Hashtable iteration order is unspecified, so XML child elements need not follow insertion
     * order.
     */
    private Hashtable<String, String> Parameters = new Hashtable<>();

    public FungusRequestPackage() {

    }

    /**
     * rootName is used only as the XML root tag. JSON output has no wrapping root.
     */
    public FungusRequestPackage(DataFormat _formatType, String rootName) {
        _format = _formatType;
        setRootName(rootName);
    }

    public void addParameter(String ParameterName, String ParameterValue) {
        // A null name or value is dropped silently in both formats. A repeated name replaces the
        // earlier value.
        if ((ParameterName != null) && (ParameterValue != null)) {
            if (_format.equals(DataFormat.XML)) {
                Parameters.put(ParameterName, ParameterValue);
            } else {
                try {
                    _jsonObj.put(ParameterName, ParameterValue);
                } catch (JSONException e) {
                    Debugger.logE("", e.getMessage());
                }
            }
        }
    }

    public String getFullPackage() {
        if (_format.equals(DataFormat.XML)) {
            return getXmlFormat();
        } else {
            // On JSONException the caller gets an empty string rather than an exception.
            String jsonFormat = "";

            try {
                jsonFormat = getJSONFormat();
            } catch (JSONException e) {
                Debugger.logE("", e.getMessage());
            }

            return jsonFormat;
        }
    }

    public String getJSONFormat() throws JSONException {
        return _jsonObj.toString();
    }

    public String getParameter(String ParameterName) {
        Object oValue = Parameters.get(ParameterName);

        // Returns null when the name is absent. JSON parameters are never found here.
        return (oValue != null) ? oValue.toString() : null;
    }

    public String getRootName() {
        return tagName;
    }

    public String getXmlFormat() {
        Debugger.logD("Request XML", "XML Formatting ...");
        XmlSerializer serializer = Xml.newSerializer();
        try {
            StringWriter writer = new StringWriter();

            serializer.setOutput(writer);
            serializer.startDocument(ENCODING, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            // Example: root "Request" with {id: "7"} gives an indented
            // <Request><id>7</id></Request> after the XML declaration.
            serializer.startTag(null, getRootName());
            // Each key becomes an element name, so keys must be usable as XML tag names.
            Enumeration keyList = Parameters.keys();
            while (keyList.hasMoreElements()) {
                String key = keyList.nextElement().toString();
                String value = getParameter(key);
                serializer.startTag(null, key);
                serializer.text(value);
                serializer.endTag(null, key);
            }

            serializer.endTag(null, getRootName());
            serializer.endDocument();

            Debugger.logD("Request XML", writer.toString());
            return writer.toString();
        } catch (Exception e) {
            Log.e("Exception", "error occurred while creating xml file");
            return "";
        }
    }

    public void removeAllParameter() {
        Parameters.clear();
    }

    public void removeParameter(String ParameterName) {
        Parameters.remove(ParameterName);
    }

    public void setRootName(String newRootName) {
        tagName = newRootName;
    }
}
