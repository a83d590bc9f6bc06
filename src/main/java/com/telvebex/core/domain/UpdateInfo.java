/*
 * Parses an update descriptor, an XML document with an update root, into version, build, name,
 * message, identity and download URLs. It then compares the build number with the installed
 * version code to decide whether to update. parseUpdateInfo reads each field by XPath, and
 * buildVal turns build into an int. hasUpdateApk and needUpdate both call buildVal and differ only
 * in how an identity limits the update.
 */
package com.telvebex.core.domain;

import android.content.Context;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlHelper;

import java.io.UnsupportedEncodingException;

public class UpdateInfo {
    private String version;
    private String build;
    private String name;
    private String msg;
    private String url;
    private String saasName;
    private String saasUrl;
    private String identity;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaasName() {
        return saasName;
    }

    public void setSaasName(String saasName) {
        this.saasName = saasName;
    }

    public String getSaasUrl() {
        return saasUrl;
    }

    public void setSaasUrl(String saasUrl) {
        this.saasUrl = saasUrl;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public static UpdateInfo parseUpdateInfo(byte[] data){
        try {
            // GB2312 is not among the charsets Java guarantees, so a platform without it reaches
            // the catch and gets an UpdateInfo whose fields are all null.
            return parseUpdateInfo(new String(data, "GB2312"));
        } catch (UnsupportedEncodingException e) {
            return new UpdateInfo();
        }
    }

    public static UpdateInfo parseUpdateInfo(String data){
        UpdateInfo info = new UpdateInfo();

        XmlHelper helper = new XmlHelper();
        helper.init(data, "gb2312");
        info.version = helper.getElementTextByXPath("/update/version");
        info.build = helper.getElementTextByXPath("/update/build");
        info.name = helper.getElementTextByXPath("/update/name");
        info.saasName = helper.getElementTextByXPath("/update/saasname");
        info.msg = helper.getElementTextByXPath("/update/msg");
        info.identity = helper.getElementTextByXPath("/update/identity");
        info.url = helper.getElementTextByXPath("/update/url");
        info.saasUrl = helper.getElementTextByXPath("/update/saasurl");

        return info;
    }

    public int buildVal(){
        // An empty build gives -1, and -1 is also passed to parseToInt as its fallback; "42" gives
        // 42.
        if(StringUtil.isNullOrTrimEmpty(build)){
            return -1;
        }else{
            return StringUtil.parseToInt(build, -1);
        }
    }

    public boolean hasUpdateApk(Context context){
        // Without an identity only the version matters; with one, the device's unique number must
        // also equal it. With version code 40 and build "42", this returns true when no identity
        // is set, and false when an identity is set that the unique number does not match.
        if(StringUtil.isNullOrTrimEmpty(identity)){
            if(CommonUtil.getVersionCode(context) < buildVal()){
                return true;
            }
        }else{
            // 设置了identity时，仅本机唯一号匹配才更新
            if(CommonUtil.getVersionCode(context) < buildVal() && CommonUtil.getUniqueNo(context).equals(identity)){
                return true;
            }
        }

        return false;
    }

    /*版本升级*/
    public boolean needUpdate(Context context){
        return needUpdate(context, null);
    }

    /*
     * 强制指定Identity,判断Identity是否一致，即检查identity
     * */
    public boolean needUpdate(Context context, String forceIdentity){
        // With installed version 40, build "42" and identity "A1", a forceIdentity of "A1" or an
        // empty one gives true and "B2" gives false. An installed version of 42 or more gives
        // false whatever the identities.
        if(CommonUtil.getVersionCode(context) < buildVal()){
            if(StringUtil.isNullOrTrimEmpty(forceIdentity)){
                return true;

            }else{
                if(StringUtil.isNullOrTrimEmpty(identity)){
                    // 未设置Identity，直接更新
                    return true;
                }else{
                    // Identity是否匹配
                    return getIdentity().equals(forceIdentity);
                }
            }
        }

        return false;
    }
}
