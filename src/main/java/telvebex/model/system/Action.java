/*
 * Callback with no argument and no result, run through doAction.
 */
package telvebex.model.system;

public abstract class Action {
    public abstract void doAction();
}
