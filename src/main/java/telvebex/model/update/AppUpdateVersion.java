/*
 * Holds one app version entry of the update list as public fields; the two methods return the
 * force-update and browser-download flags.
 */
package telvebex.model.update;

/**
 * 更新列表 AppUpdate.txt 中的一个应用版本
 */
public class AppUpdateVersion {
    public String AppName;
    public int VerCode;
    public String Url;
    public String Md5;
    public String Title;
    public String Content;
    public String UpdateList;   //可更新的狗号（正则），空为全部
    public boolean forceUpdate; //强制更新
    public boolean openBrowser; //用浏览器下载

    public boolean forceUpdate() {
        return forceUpdate;
    }

    public boolean openBrowser() {
        return openBrowser;
    }
}
