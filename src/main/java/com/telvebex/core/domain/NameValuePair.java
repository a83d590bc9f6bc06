/*
 * Contract for a named string value, which BasicNameValuePair implements.
 */
package com.telvebex.core.domain;

public interface NameValuePair {

    String getName();

    String getValue();
}
