package com.telvebex.skzl.view;

/**
 * View 基类接口
 */
public interface BaseView {
}
