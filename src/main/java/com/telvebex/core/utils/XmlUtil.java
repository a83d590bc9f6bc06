/*
 * Parses an XML string with dom4j into a document and root element held on the instance, then
 * answers child, attribute and XPath lookups against them. init must run and succeed first, as
 * every instance lookup dereferences root or doc. The two static methods need no init and read any
 * Element passed in.
 */
package com.telvebex.core.utils;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlUtil {
    public XmlUtil() {
    }

    /**
     * Shared instance; each init call on it overwrites its doc and root.
     */
    private static XmlUtil utils = new XmlUtil();
    private Document doc = null;
    private Element root = null;

    public XmlUtil getDefaultUtil() {
        return utils;
    }

    public void init(String sXml) {
        try {
            SAXReader reader = new SAXReader();
            // do not resolve external entities; parsers that don't know these features parse as before
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            doc = reader.read(new StringReader(sXml));
            root = doc.getRootElement();
        } catch (DocumentException e) {
            // A parse failure leaves both null, so later instance lookups throw
            // NullPointerException until a successful init.
            doc = null;
            root = null;
            e.printStackTrace();
        }
    }

    /**
     * Looks only at a direct child of root; a child with nested elements comes back as serialized
     * XML instead of text.
     */
    public String getElementText(String sNodeName) {
        Element e = root.element(sNodeName);
        if (e == null) {
            return StringUtil.emptyString();
        }
        if (e.isTextOnly())
            return e.getText();
        else
            return e.asXML();
    }

    public String getNodeAttrVal(String sNodeName, String attrName) {
        Element e = root.element(sNodeName);
        if (e == null) {
            return StringUtil.emptyString();
        }
        Attribute a = e.attribute(attrName);
        if (a == null) {
            return StringUtil.emptyString();
        }
        return a.getText();
    }

    /**
     * Searches descendants at any depth via //name and takes the first; with no match node is null
     * and getText throws.
     */
    public String getNodeText(String sNodeName) {
        Node node = root.selectSingleNode("//" + sNodeName);
        return node.getText();
    }

    /**
     * The expression is evaluated as given against the whole document, without the // prefix the
     * other lookups add.
     */
    public List getNodeList(String sNodeName) {
        List list = doc.selectNodes(sNodeName);
        return list;
    }

    public String getNodeAttribute(String sNodeName, String sAttr) {
        Node node = root.selectSingleNode("//" + sNodeName);
        return node.valueOf("@" + sAttr);
    }

    /**
     * nIndex is zero-based over nodes that carry the attribute; an index past the end throws
     * IndexOutOfBoundsException.
     */
    public String getNodeAttribute(String sNodeName, String sAttr, int nIndex) {
        List list = root.selectNodes("//" + sNodeName + "[@" + sAttr + "]");
        return ((Node) list.get(nIndex)).valueOf("@" + sAttr);
    }

    public String getNodeAttribute(String sNodeName, String sAttr,
                                   String sAttrName, String sAttrValue) {
        List list = root.selectNodes("//" + sNodeName + "[@" + sAttrName + "='"
                + sAttrValue + "']");
        return ((Node) list.get(0)).valueOf("@" + sAttr);
    }

    /**
     * Any exception, including one from a null parent, yields an empty string, as a missing child
     * does.
     */
    public static String getElementText(Element parent, String name) {
        try {
            Element e = parent.element(name);
            if (e != null) {
                return e.getText();
            }
        } catch (Exception e) {
        }
        return StringUtil.emptyString();
    }

    public static String getElementAttributeText(Element parent, String name) {
        try {
            Attribute a = parent.attribute(name);
            if (a != null) {
                return a.getText();
            }
        } catch (Exception e) {
        }
        return StringUtil.emptyString();
    }
}
