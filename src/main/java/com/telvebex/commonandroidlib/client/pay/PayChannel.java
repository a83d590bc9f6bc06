/*
 * Declares seven payment channel constants, whose ordinals follow the declaration order.
 */
package com.telvebex.commonandroidlib.client.pay;

public enum PayChannel {
    Official, Duolabao, Saobei, Leshua, Tianque, Pangding, CSRCBank
}
