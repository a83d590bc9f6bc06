/*
 * Holds fixed host names for several services as private constants and exposes each one through a
 * static getter, so callers read a host only by calling its getter. Some services have a separate
 * test host beside the production one, and picking between them is left to the caller. Nothing
 * here builds URLs or adds a scheme or port.
 */
package telvebex.model.host;

/*
 * 域名常量
 */

public class Hosts {

    private static final String Host_Posbar = "www.vendor-one.example";
    private static final String Host_Posbar_Test = "test.vendor-one.example";

    private static final String Host_TaxPos = "www.vendor-two.example";

    private static final String Host_51Pos = "www.vendor-three.example";

    /**
     * Pay and PayTest form a production/test pair; a caller must choose one explicitly.
     */
    private static final String Host_Pay51Pos = "pay.vendor-three.example";
    private static final String Host_PayTest51Pos = "paytest.vendor-three.example";

    /**
     * The master server likewise has a production host and a test host.
     */
    private static final String Host_Master_Svr_51POS = "master.vendor-three.example";
    private static final String Host_Master_Svr_51POS_Test = "mastertest.vendor-three.example";

    private static final String Host_WaiMai_Posbar = "waimai.vendor-one.example";

    public static String getHost_Posbar() {
        return Host_Posbar;
    }
    public static String getHost_Posbar_Test() { return Host_Posbar_Test; }

    public static String getHost_TaxPos() { return Host_TaxPos; }

    public static String getHost_51Pos() {
        return Host_51Pos;
    }


    public static String getHost_Pay51Pos() {
        return Host_Pay51Pos;
    }
    public static String getHost_PayTest51Pos() {
        return Host_PayTest51Pos;
    }

    public static String getHost_Master_Svr_51POS() {
        return Host_Master_Svr_51POS;
    }

    public static String getHost_Master_Svr_51POS_Test() {
        return Host_Master_Svr_51POS_Test;
    }

    public static String getHost_WaiMai_Posbar() { return Host_WaiMai_Posbar; }
}
