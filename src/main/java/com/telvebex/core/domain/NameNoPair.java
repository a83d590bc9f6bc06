/*
 * Plain record pairing a number with a name.
 */
package com.telvebex.core.domain;

public class NameNoPair {
    public String No;
    public String Name;
}
