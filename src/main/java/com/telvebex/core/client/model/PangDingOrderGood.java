/*
 * Plain mutable record for one order line, with unit price and quantity held as doubles.
 */
package com.telvebex.core.client.model;

public class PangDingOrderGood {
    public String ProductId;
    public String ProductName;
    public double UnitPrice;
    public double BuyNum;
}
