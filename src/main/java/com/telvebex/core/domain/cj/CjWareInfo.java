/*
 * Plain record holding a No, a Name and an int TAccount as public mutable fields.
 */
package com.telvebex.core.domain.cj;

public class CjWareInfo {

    public String No;
    public String Name;
    public int TAccount;
}
