/*
 * Client settings record whose is...Channel methods each compare the stored PaywayChannel integer
 * with the value of one OnlinePaywayChannel constant. Only the raw int is kept, so changing the
 * channel means writing PaywayChannel. The predicates derive their answer from it and hold no
 * state of their own.
 */
package com.telvebex.core.domain;

import com.telvebex.core.enums.OnlinePaywayChannel;

public class MenuClientSetting {
    public String DogNo;
    public int PrtBillCount;
    public String DyStorePoiId;
    /**
     * A code that matches no OnlinePaywayChannel value makes every is...Channel method return
     * false.
     */
    public int PaywayChannel;
    public boolean IsSupportFwzlCashPay;
    public String KcAutoGenPaiHao;
    public String HaveUnWeightOtBcp;
    public boolean IcCardAsMagCard;

    public int getPaywayChannel() {
        return this.PaywayChannel;
    }

    public boolean isWxAliChannel() {
        // Compares with the Official constant, so if Official.getValue() were 0, a stored 0 would
        // return true here.
        return this.PaywayChannel == OnlinePaywayChannel.Official.getValue();
    }

    public boolean isDlbChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Duolabao.getValue();
    }

    public boolean isSaobeiChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Saobei.getValue();
    }

    public boolean isLeshuaChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Leshua.getValue();
    }

    public boolean isSxfChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Suixingfu.getValue();
    }

    public boolean isPangdingChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Pangding.getValue();
    }

    public boolean isCSRCBankChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.CSRCBank.getValue();
    }

    public boolean isLakalaChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Lakala.getValue();
    }

    public boolean isYseChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Yse.getValue();
    }

    public boolean isYufengChannel() {
        return this.PaywayChannel == OnlinePaywayChannel.Yufeng.getValue();
    }
}
