/*
 * Mutable pair of a name and a boolean flag, both set by the constructor and exposed as public
 * fields.
 */
package com.telvebex.core.domain;

public class NameBoolValuePair {

    public String Name;

    public NameBoolValuePair(String name, boolean value) {
        this.Name = name;
        this.Val = value;
    }

    public boolean Val;
}
