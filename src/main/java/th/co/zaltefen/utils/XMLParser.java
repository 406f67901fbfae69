/*
 * Parses an XML string into a DOM and reads text out of its elements. getDomElement returns null
 * on any parse error. getValue finds the first descendant element with a given tag, and
 * getElementValue takes that element's first text child, passed through setOriginalCharacter.
 * setAvoidSpecifyCharacter strips the leading ampersand from five entity references, and
 * setOriginalCharacter turns the bare names back into characters.
 */
package th.co.zaltefen.utils;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {
	
	public static Document getDomElement(String xml){		
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();		 
		try {
			// reject DOCTYPE declarations so external entities are never resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		// Apart from the DOCTYPE ban the factory keeps its defaults, so it is not namespace-aware.
		try {			 
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				doc = db.parse(is); 
			} catch (ParserConfigurationException e) {
				Log.e("ParserConfigurationException Error: ", e.getMessage());
				return null;
			} catch (SAXException e) {
				Log.e("SAXException Error: ", e.getMessage());
            	return null;
			} catch (IOException e) {
				Log.e("IOException Error: ", e.getMessage());
				return null;
			}
            return doc;
	}
	
	/**
	 * Returns only the first TEXT_NODE child's value. Text held in a CDATA section, which is a
	 * different node type, is skipped, and a null node or one without a text child gives an empty
	 * string.
	 */
	public final static String getElementValue( Node elem ) {
		Node child;
		if( elem != null){
			if (elem.hasChildNodes()){
				for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
					if( child.getNodeType() == Node.TEXT_NODE  ){
						String val = child.getNodeValue();
						val = setOriginalCharacter(val);
						return val;
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Searches all descendants, not just direct children; when nothing matches, n.item(0) is null
	 * and the result is an empty string.
	 */
	public static String getValue(Element item, String str) {		
		NodeList n = item.getElementsByTagName(str);		
		return getElementValue(n.item(0));
	}	
	
	/**
	 * Example: "a &amp; b" becomes "a amp; b".
	 */
	public static String setAvoidSpecifyCharacter(String message){
		message = message.replace("&quot;", "quot;");	
		message = message.replace("&apos;", "apos;");
		message = message.replace("&amp;", "amp;");
		message = message.replace("&lt;", "lt;");
		message = message.replace("&gt;", "gt;");
		return message;
	}
	
	/**
	 * Reverses setAvoidSpecifyCharacter: "a amp; b" becomes "a & b". The replacements run in
	 * order, and each one matches the bare name anywhere in the text.
	 */
	public static String setOriginalCharacter(String message){
		message = message.replace("quot;", "\"");	
		message = message.replace("apos;", "'");
		message = message.replace("amp;", "&");
		message = message.replace("lt;", "<");
		message = message.replace("gt;", ">");
		return message;
	}
}
