/*
 * Result callback: onSuccess gets typed data plus a message, onFailure only a message.
 */
package telvebex.model.system;

public abstract  class BaseHandler<T> {

    public  abstract  void onSuccess(T data, String message);

    public  abstract  void onFailure(String msg);
}
