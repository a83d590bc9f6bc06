package telvebex.model.pay;

/**
 * Unknown comes first so it is ordinal zero and can serve as the not-yet-checked value.
 */
public enum PayChannel {
    Unknown, //不知道，用于校验
    Official, //官方直连
    Duolabao, //多拉宝
    Saobei, //扫呗
}
