/*
 * Shared fields for every POS task payload: the credentials, the POS, user and cashier acting, and
 * the int Source.
 */
package com.telvebex.core.domain.posTask;

public abstract class PosTaskDataBase {
    public static final int Version = 1;
    public String DogNo;
    public String DogPwd;
    //任务的来源
    public int Source = PosTaskDataSource.FwyzlApp.getValue();

    //实际操作的POS收银机号
    public String PosNo;
    //实际操作的管理员帐号
    public String UserId;
    public String UserPwd;
    //实际操作的收银员号
    public String CashierID;

    /**
     * Replaces the default Source with the given constant's int; a null source throws
     * NullPointerException.
     */
    public PosTaskDataBase(PosTaskDataSource source)
    {
        this.Source = source.getValue();
    }

    /**
     * Leaves Source at the FwyzlApp value, 1.
     */
    public PosTaskDataBase()
    {

    }
}
