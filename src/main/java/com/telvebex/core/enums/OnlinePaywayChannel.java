/*
 * Enumerates online payment channels, each with an explicit integer code from 0 to 9 that getValue
 * returns.
 */
package com.telvebex.core.enums;

public enum OnlinePaywayChannel {
	Official(0),                    // 支付宝/微信官方
	Duolabao(1),                    // 哆啦宝
	Saobei(2),                        // 扫呗
	Leshua(3),                        // 乐刷
	Suixingfu(4),                    // 随行付
	Pangding(5),                    // 螃蟹
	CSRCBank(6),                    // 长沙银行
	Lakala(7),                        // 拉卡拉
	Yse(8),
	Yufeng(9);                        // 渝丰
	
	/**
	 * The code comes from the constructor argument, not from ordinal(), so reordering constants
	 * leaves each code unchanged.
	 */
	private int value;
	
	OnlinePaywayChannel(int v) {
		value = v;
	}
	
	public int getValue() {
		return value;
	}
}
