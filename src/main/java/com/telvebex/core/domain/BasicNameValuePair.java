/*
 * Immutable name and value pair whose name may not be null but whose value may be. Equality,
 * hashing and the text form all combine both fields.
 */
package com.telvebex.core.domain;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.LangUtils;

import java.io.Serializable;

public class BasicNameValuePair implements NameValuePair, Cloneable, Serializable {

    private static final long serialVersionUID = -6437800749411518984L;

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        super();
        // Args.notNull rejects a null name here, so later methods can call name methods without
        // their own null check.
        this.name = Args.notNull(name, "Name");
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String toString() {
        // A null value prints as the bare name, while an empty value still prints the equals sign,
        // as in "key=".
        if (this.value == null) {
            return this.name;
        }
        // The capacity is exact: the name, one '=' and the value, so "a" and "bc" give 4.
        final int len = this.name.length() + 1 + this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }

    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof NameValuePair)) {
            return false;
        }
        final BasicNameValuePair that = (BasicNameValuePair) object;
        return this.name.equals(that.name)
                && LangUtils.equals(this.value, that.value);
    }

    public int hashCode() {
        // Seeded with 17, then name and value are folded in, so pairs that are equal under equals
        // get the same hash.
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
