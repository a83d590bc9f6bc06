/*
 * Function callback mapping one argument of type T to a result of type K.
 */
package telvebex.model.system;

//带一个参数，并返回结果的函数
public abstract class FuncWith<T,K> {
    public abstract K doFunc(T arg);
}
