/*
 * Plain data holder for one route record: two ids, a creation time, the data, web and pay URLs
 * with the data API port, a database name with user and password, a node identity and the time the
 * route was last set. It has only field accessors and no logic, so every value is stored and
 * returned as given.
 */
package telvebex.model.client;

import java.util.Date;

/**
 * 客户端连接master的各个子系统接口路由
 */
public class MasterTsAccRoute {
    /**
     * Plain ints, so an id that was never set reads as zero.
     */
    private int tId;
    private int tAccount;
    private Date createTime;
    private String urlData;
    private String urlDataPort;//分布式子系统api端口
    private String urlWeb;
    private String urlPay;
    private String dbName;
    private String dbUser;
    /**
     * User and password are held as plain strings beside the URLs and returned unchanged by their
     * getters.
     */
    private String dbPass;
    private String nodeIdentity;
    private Date lastRtTime;//最后一次设置路由时间

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public int gettAccount() {
        return tAccount;
    }

    public void settAccount(int tAccount) {
        this.tAccount = tAccount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * The Date object is stored by reference, so later changes the caller makes to it show through
     * getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUrlData() {
        return urlData;
    }

    public void setUrlData(String urlData) {
        this.urlData = urlData;
    }

    public String getUrlDataPort() {
        return urlDataPort;
    }

    public void setUrlDataPort(String urlDataPort) {
        this.urlDataPort = urlDataPort;
    }

    public String getUrlWeb() {
        return urlWeb;
    }

    public void setUrlWeb(String urlWeb) {
        this.urlWeb = urlWeb;
    }

    public String getUrlPay() {
        return urlPay;
    }

    public void setUrlPay(String urlPay) {
        this.urlPay = urlPay;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbUser() {
        return dbUser;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public String getDbPass() {
        return dbPass;
    }

    public void setDbPass(String dbPass) {
        this.dbPass = dbPass;
    }

    public String getNodeIdentity() {
        return nodeIdentity;
    }

    public void setNodeIdentity(String nodeIdentity) {
        this.nodeIdentity = nodeIdentity;
    }

    public Date getLastRtTime() {
        return lastRtTime;
    }

    public void setLastRtTime(Date lastRtTime) {
        this.lastRtTime = lastRtTime;
    }
}
