/*
 * Base for commands serialized as XML strings; the default toCommandString yields
 * StringUtil.emptyString(). Subclasses build their text in a StringBuilder with these helpers,
 * which escape element text but never element names.
 */
package com.telvebex.core.command;

import com.telvebex.core.utils.StringUtil;

public abstract class CommandBase {
	
	public String toCommandString() {
		return StringUtil.emptyString();
	}

	/**
	 * A null or whitespace-only value still emits the element, in self-closing form. For example,
	 * node "DeskNo" gives <DeskNo>A&amp;B</DeskNo> for "A&B" and <DeskNo/> for "  ".
	 */
	public void AppendNode(StringBuilder strBuild, String node, String value) {
        if (!StringUtil.isNullOrTrimEmpty(value))
        {
            strBuild.append("<" + node + ">" + escapeXmlText(value) + "</" + node + ">");
        }
        else
        {
            strBuild.append("<" + node + "/>");
        }
    }

    /**
     * Same escaping as AppendNode, but a null or blank value writes nothing at all.
     */
    public void AppendIfNotNull(StringBuilder strBuild, String node, String value)
    {
        if (!StringUtil.isNullOrTrimEmpty(value))
        {
            strBuild.append("<" + node + ">" + escapeXmlText(value) + "</" + node + ">");
        }
    }

    /**
     * Replaces only &, < and >, which is enough for element text; quotes pass through. A null
     * value throws, which is why callers check for blank first.
     */
    private static String escapeXmlText(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Appends the string raw, with no escaping, so it must already be well-formed markup.
     */
    public void AppendNodeIfNotNull(StringBuilder strBuild, String node){
        if (!StringUtil.isNullOrTrimEmpty(node)) {
            strBuild.append(node);
        }
    }

}
