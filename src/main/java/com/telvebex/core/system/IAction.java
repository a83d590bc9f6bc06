/*
 * Single no-argument callback whose execute runs an action without result.
 */
package com.telvebex.core.system;

public interface IAction {
    void execute();
}
