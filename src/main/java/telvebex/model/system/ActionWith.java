/*
 * Callback taking one argument of type T and returning nothing.
 */
package telvebex.model.system;

//带一个参数的Action
public abstract class ActionWith<T> {
    public abstract void doAction(T arg);
}
