/*
 * Maps access outcomes to the int codes that Rslt stores: Success to 1, Error to 2.
 */
package telvebex.model.system;

/**
 * 接口访问成功与否
 */
public enum RsltAccessCode {
    Success(1),             //请求被服务端成功接受
    Error(2);               //请求未被服务端成功接受

    private int value;

    RsltAccessCode(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
