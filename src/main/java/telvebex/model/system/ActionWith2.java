/*
 * Callback taking two arguments of independent types, returning nothing.
 */
package telvebex.model.system;

//带两个参数的Action
public abstract class ActionWith2<Arg1,Arg2> {
    public abstract void doAction(Arg1 arg1,Arg2 arg2);
}
