package telvebex.model.pay;

/**
 * Unknown marks a code that matched neither wallet's prefix rule.
 */
public enum PayType {
    Unknown, //不知道，用于校验
    Wx, //使用微信付款
    Ali, //使用支付宝付款
}
