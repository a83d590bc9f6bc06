/*
 * Carries the outcome of a call: an access code, a business code, a message and optional data.
 * Each biz* method sets the codes and message together and returns the same instance, so a caller
 * can build and return a result in one expression. The one-argument error form leaves Data as it
 * was, while both success forms overwrite it.
 */
package telvebex.model.system;

/**
 * 返回的结果封装
 */
public class Rslt<T> {

    private int AccessCode;     //接口访问是否成功：1 接口访问成功  2 接口访问失败
    private int BizCode;        //业务处理是否成功（如:是否登录成功） 1 业务处理成功  0 业务处理失败
    private String Message;     //提示消息
    private T Data;             //返回数据

    public int getAccessCode() {
        return AccessCode;
    }

    /**
     * Stores the enum's int value, so getAccessCode returns 1 or 2 rather than the enum itself.
     */
    public void setAccessCode(RsltAccessCode rsltAccessCode) {
        this.AccessCode = rsltAccessCode.getValue();
    }

    public int getBizCode() {
        return BizCode;
    }

    public void setBizCode(int bizCode) {
        this.BizCode = bizCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        this.Data = data;
    }

    public Rslt<T> bizErrorRslt(String message){
        this.AccessCode = RsltAccessCode.Error.getValue();
        this.BizCode = 0;
        this.Message = message;
        return this;
    }

    public Rslt<T> bizErrorRslt(String message, T data){
        this.AccessCode = RsltAccessCode.Error.getValue();
        this.BizCode = 0;
        this.Message = message;
        this.Data = data;
        return this;
    }

    public Rslt<T> bizSuccessRslt(String message){
        this.AccessCode = RsltAccessCode.Success.getValue();
        this.BizCode = 1;
        this.Message = message;
        // Data is cleared here, unlike the one-argument error form, which keeps any data set
        // earlier.
        this.Data = null;
        return this;
    }

    public Rslt<T> bizSuccessRslt(String message, T data){
        this.AccessCode = RsltAccessCode.Success.getValue();
        this.BizCode = 1;
        this.Message = message;
        this.Data = data;
        return this;
    }

    /**
     * Checks only BizCode and ignores AccessCode, so calling setBizCode(1) alone makes this true.
     */
    public boolean isDefaultBizSuccess(){
        return this.BizCode == 1 ? true : false;
    }
}
