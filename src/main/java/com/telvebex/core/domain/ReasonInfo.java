/*
 * Holds a number and a name, set through setters; no getters are defined here.
 */
package com.telvebex.core.domain;

/**
 * 取消/退菜原因
 */
public class ReasonInfo {
    private String no;
    private String name;

    public void setNo(String no) {
        this.no = no;
    }

    public void setName(String name) {
        this.name = name;
    }
}
