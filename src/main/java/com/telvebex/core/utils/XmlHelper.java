/*
 * Parses an XML string or stream into a DOM document once, then answers XPath queries against it:
 * text content, serialized markup, attribute values, node lists, or a callback per matched node.
 * Each init overload ends in init(InputStream), which sets document, rootElement, xPath and the
 * success flag. Every query method checks that flag first and returns an empty string or null
 * instead of throwing when parsing failed. Compiled XPath expressions are cached by their source
 * text, so repeating a query string compiles it only once. getEncoding and getValueFromMap are
 * static helpers that need no parsed document.
 */
package com.telvebex.core.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import telvebex.model.system.ActionWith;

public class XmlHelper {

    private Document document;
    private Element  rootElement;
    private DocumentBuilder documentBuilder;
    private XPath xPath;

    /**
     * Set true only at the end of a successful init(InputStream); it stays false if parsing or
     * setup threw, which makes every query return its empty result.
     */
    private boolean isInitSuccess ;
    /**
     * Cache from XPath source text to compiled expression. It is created on first lookup and never
     * cleared, so it survives a later init, because evaluation takes the document as an argument.
     */
    private Dictionary<String,XPathExpression> xPathExpressionDict;

    public void init(String xml){
        InputStream stream = null;
        // getBytes() with no argument encodes with the platform default charset, so non-ASCII text
        // parses correctly only when that charset matches the encoding the parser infers from the
        // XML declaration.
        stream = new ByteArrayInputStream(xml.getBytes());

        init(stream);
    }

    public void init(String xml,String encoding){
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(xml.getBytes(encoding));
            // An unknown encoding name is swallowed here and init(InputStream) is never reached,
            // so the helper stays uninitialized or keeps the state from an earlier init.
            init(stream);
        } catch (UnsupportedEncodingException e) {
        }

    }

    /**
     * Example: for <?xml version="1.0" encoding="UTF-8"?> the delimiters space, '=', '"' and '\''
     * yield the tokens <?xml, version, 1.0, encoding, UTF-8, so "UTF-8" is returned.
     */
    public static String getEncoding(String xmlHead){
        String xml = xmlHead.trim();
        if(xml.startsWith("<?xml")){
            // Cuts at the first ?>; a header that starts with <?xml but lacks ?> makes indexOf
            // return -1 and substring throw StringIndexOutOfBoundsException.
            xml = xml.substring(0,xml.indexOf("?>"));
            StringTokenizer tokenizer = new StringTokenizer(xml," =\"'");
            while(tokenizer.hasMoreTokens()){
                String attr = tokenizer.nextToken();
                if("encoding".equals(attr) && tokenizer.hasMoreTokens()){
                    return tokenizer.nextToken();
                }
            }
        }
        // Reached when there is no declaration or it has no encoding pseudo-attribute.
        return null;
    }

    public void init(InputStream xmlFileInputStream) {
        DocumentBuilderFactory documentBuilderFactory = null;
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities; parsers without these features keep their defaults
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        }
        try {
            // DocumentBuilder 是用于对xml文件操作的类。
            // 获取DocumentBuilder的好方法是使用DocumentBuilderFactory类的newDocumentBuilder（）方法。
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Any SAX or IO failure jumps to the empty catches below before isInitSuccess is set,
            // leaving document and rootElement as they were.
            document = documentBuilder.parse(xmlFileInputStream);
            rootElement = document.getDocumentElement();
            xPath =  XPathFactory.newInstance().newXPath();
            isInitSuccess = true;
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        } catch (IOException e) {
        }
    }

    public String getElementTextByXPath(String xPathExpression) {
        if(!isInitSuccess) return StringUtil.emptyString();

        XPathExpression xpExpr = getXPathExpression(xPathExpression);
        if(xpExpr == null)
            return StringUtil.emptyString();

        Object nodeRet;
        try {
            // Node evaluation is tried first so a matching element yields its whole text content,
            // including descendants' text. An expression whose result is not a node, such as
            // count(/a/b), makes NODE evaluation throw; that is caught so the STRING evaluation
            // below can return, for example, "2".
            try {
                nodeRet = xpExpr.evaluate(document, XPathConstants.NODE);
            } catch (XPathExpressionException e) {
                nodeRet = null;
            }
            if (nodeRet instanceof Node)
                return ((Node) nodeRet).getTextContent();

            // Also reached when nothing matches, in which case the STRING result is the empty
            // string.
            Object result = xpExpr.evaluate(document, XPathConstants.STRING);
            if (result != null)
                return (String) result;
        } catch (XPathExpressionException e) {
            return StringUtil.emptyString();
        }
        return StringUtil.emptyString();
    }

    /**
     * 根据Xpath节点路径去获取节点的Xml文档内容
     */
    public String getElementXmlByXPath(String xPathExpression){
        if(!isInitSuccess) return StringUtil.emptyString();

        XPathExpression xpExpr = getXPathExpression(xPathExpression);
        if(xpExpr == null)
            return StringUtil.emptyString();
        Object nodeRet;
        try {
            // A non-node result throws XPathExpressionException and a missing match returns null;
            // both end in an empty string.
            nodeRet = xpExpr.evaluate(document, XPathConstants.NODE);
            if (nodeRet instanceof Node) {
                Node node = (Node) nodeRet;
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                // The output omits the <?xml ...?> declaration and is indented, so the string
                // holds only the node's own markup.
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                StringWriter writer = new StringWriter();
                transformer.transform(new DOMSource(node), new StreamResult(writer));
                return writer.toString();
            }
        } catch (XPathExpressionException e) {
            return StringUtil.emptyString();
        } catch (TransformerException e) {
            return StringUtil.emptyString();
        }
        return StringUtil.emptyString();
    }

    /**
     * Get Attribute Value From Node By Xpath
     * */
    public String getNodeAttrValByXPath(String xPathExpression, String attrName){
        if(!isInitSuccess) return StringUtil.emptyString();

        // Example: "/root/item" with attrName "id" becomes "/root/item/@id". If this combined path
        // fails to compile, an empty string is returned before any fallback.
        String newPath = xPathExpression + "/@" + attrName;
        XPathExpression xpExpr = getXPathExpression(newPath);
        if(xpExpr == null)
            return StringUtil.emptyString();

        try {
            String attrVal = (String) xpExpr.evaluate(document, XPathConstants.STRING);
            // A blank or whitespace-only result triggers a second lookup that evaluates the
            // original path as a node and reads attrName from its attribute map. If that finds
            // nothing, the blank value from the first step is returned as is.
            if(StringUtil.isNullOrTrimEmpty(attrVal)){
                xpExpr = getXPathExpression(xPathExpression);
                if(xpExpr == null)
                    return StringUtil.emptyString();

                Object pathNodeObj  = xpExpr.evaluate(document, XPathConstants.NODE);
                if(pathNodeObj instanceof Node){
                    Node pathNode = (Node) pathNodeObj;
                    NamedNodeMap attributes = pathNode.getAttributes();
                    if(attributes != null){
                        Node attrNode = attributes.getNamedItem(attrName);
                        if(attrNode != null){
                            attrVal = attrNode.getNodeValue();
                        }
                    }
                }
            }
            return attrVal;
        } catch (XPathExpressionException e) {
        }
        return StringUtil.emptyString();
    }

    /**
     * Get Attribute Value From Node
     * */
    public  String getNodeAttrVal(Node node, String attrName){
        // A successful init is required even though only the passed node is read; a missing
        // attribute gives an empty string via getValueFromMap.
        if(!isInitSuccess) return StringUtil.emptyString();
        if(node == null) return StringUtil.emptyString();

        NamedNodeMap nodeMap = node.getAttributes();
        if(nodeMap == null) return StringUtil.emptyString();
        String attrVal = getValueFromMap(nodeMap,attrName);
        return attrVal;
    }

    /**
     * Get NodeList by Xpath
     * */
    public NodeList getNodeListByXPath(String xPathExpression){
        // Returns null when uninitialized or when the expression fails to compile or evaluate; a
        // valid query that matches nothing gives an empty NodeList instead.
        if(!isInitSuccess) return null;
        XPathExpression xPathExpr = getXPathExpression(xPathExpression);
        if(xPathExpr == null)
            return null;

        Object nodeRet;
        try {
            nodeRet = xPathExpr.evaluate(document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            return null;
        }
        if(nodeRet == null)
            return null;
        return (NodeList) nodeRet;
    }

    /**
     * Apply an action to each node matched by Xpath
     * */
    public void parseNodeListByXPath(String xPathExpression, ActionWith<Node> parseMethod){
        NodeList nodeList = getNodeListByXPath(xPathExpression);
        if(nodeList == null)
            return;

        // Nothing happens when the query yields null; otherwise each listed node is passed to
        // parseMethod once, in list order.
        for(int i = 0; i <nodeList.getLength();i ++){
            Node node = nodeList.item(i);
            parseMethod.doAction(node);
        }
    }

    /**
     * Get Value from NamedNodeMap
     * */
    public  static  String getValueFromMap(NamedNodeMap attrs, String name){
        // attrs must be non-null. An absent attribute maps to an empty string rather than null, so
        // callers can't tell it apart from an attribute set to "".
        Node node = attrs.getNamedItem(name);
        if(node ==null) {
            return StringUtil.emptyString();
        }
        else
            return node.getNodeValue();
    }

    /**
     * Relies on xPath from a successful init, so callers check isInitSuccess first. Compile
     * failures return null and are not cached, so a bad expression is recompiled on every call.
     * Hashtable rejects null keys, so a null expression throws NullPointerException at the get.
     */
    private XPathExpression getXPathExpression(String xPathExpr){
        if(xPathExpressionDict == null){
            xPathExpressionDict = new Hashtable<>();
        }
        XPathExpression expression = xPathExpressionDict.get(xPathExpr);
        if(expression ==null){
            try {
                expression = xPath.compile(xPathExpr);
            } catch (XPathExpressionException e) {
            }
            if(expression != null){
                xPathExpressionDict.put(xPathExpr,expression);
            }
        }
        return expression;
    }
}
