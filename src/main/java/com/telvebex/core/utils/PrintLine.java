/*
 * Holds one wrapped text piece and its printed width in cells, filled in and read by
 * PrintFormater.formatPrintString.
 */
package com.telvebex.core.utils;

public class PrintLine
{
    private String orgString;

    public String getOrgString()
    {
        return orgString;
    }

    public void setOrgString(String orgString)
    {
        this.orgString = orgString;
    }

    private int currLength;

    public int getCurrLength()
    {
        return currLength;
    }

    public void setCurrLength(int currLength)
    {
        this.currLength = currLength;
    }
}
