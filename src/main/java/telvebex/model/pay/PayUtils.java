/*
 * Classifies a scanned payment code as Wx, Ali or Unknown from its length and two-digit prefix,
 * returning Unknown for null or empty input.
 */
package telvebex.model.pay;

public class PayUtils {
    /*
     * 以条形码的前缀来判断支付方式
     */
    public static PayType ParseBarcodePayType(String authCode){
        if(authCode==null){
            return PayType.Unknown;
        }
        if(authCode.length()==0){
            return PayType.Unknown;
        }
        // Exactly 18 characters with prefix 10 to 15 maps to Wx, e.g. a code starting 134 with 18
        // characters.
        if(authCode.length()==18 && (authCode.startsWith("10") || authCode.startsWith("11") || authCode.startsWith("12") || authCode.startsWith("13") || authCode.startsWith("14") || authCode.startsWith("15"))){
            return PayType.Wx;
        }
        // Any other length or prefix falls through to Unknown, e.g. 17 characters starting 10.
        if(authCode.length()>=16 && authCode.length()<=25 && ( authCode.startsWith("25") || authCode.startsWith("26") || authCode.startsWith("27") || authCode.startsWith("28") || authCode.startsWith("29") || authCode.startsWith("30"))){
            return PayType.Ali;
        }
        return PayType.Unknown;
    }
}
