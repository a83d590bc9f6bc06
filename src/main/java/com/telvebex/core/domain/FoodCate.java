/*
 * Category record whose equals and hashCode both use only the number, so name and the big-category
 * flag never affect matching in sets or maps.
 */
package com.telvebex.core.domain;

/**
 * 菜品大类/小类，按类别编号判断相同
 */
public class FoodCate {
    private String no;
    private String name;
    private boolean isBigCate;

    public void setNo(String no) {
        this.no = no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsBigCate(boolean isBigCate) {
        this.isBigCate = isBigCate;
    }

    @Override
    public boolean equals(Object o) {
        // Two null numbers count as equal, and a subclass such as CateWithFood equals a plain
        // FoodCate with the same number.
        return o instanceof FoodCate && (no == null ? ((FoodCate) o).no == null : no.equals(((FoodCate) o).no));
    }

    @Override
    public int hashCode() {
        return no == null ? 0 : no.hashCode();
    }
}
