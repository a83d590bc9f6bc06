/*
 * Loads a paged list of payment flows for a dog number and time range, and refunds a single flow
 * through the payment provider it was paid with. fetchFlowList and fetchMoreFlowList set the
 * shared pageIndex and reload fields and hand off to fetchPayFlowData, while the isLoading flag
 * lets only one list request run at a time. refundFlow picks a PayClient refund call from the
 * flow's status. When the provider accepts, it rewrites the flow's status to the matching refunded
 * value and asks ApiService to store it. Every outcome is reported back through the view.
 */
package com.telvebex.skzl.presenter;

import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.client.pay.PayClientUtils;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.enums.SkzlPayFlowStatus;
import com.telvebex.core.net.IHttpResponseHandler;
import com.telvebex.core.net.ResponseContext;
import com.telvebex.core.utils.GsonUtils;
import com.telvebex.skzl.R;
import com.telvebex.skzl.contract.PaySuccessFlowContract;
import com.telvebex.skzl.model.SkzlPayFlow;
import com.telvebex.skzl.model.http.ApiService;
import com.telvebex.skzl.ui.share.SKZLApplication;

import java.util.List;

import telvebex.model.host.Hosts;
import telvebex.model.system.Rslt;

public class PaySuccessFlowPresenter implements PaySuccessFlowContract.Presenter {
    private PaySuccessFlowContract.View view;
    /**
     * Set before a list request starts and cleared on every completion path, so a fetch made while
     * one is pending is dropped.
     */
    private boolean isLoading;
    /**
     * Zero-based page number sent with each list request; a fresh fetch resets it to 0 and each
     * load-more moves it forward by one.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Set when a fetch starts and read when its response arrives; isLoading keeps another fetch
     * from changing it in between.
     */
    private boolean reload;

    public PaySuccessFlowPresenter(PaySuccessFlowContract.View view) {
        this.view = view;
    }

    @Override
    public void fetchFlowList(boolean isTest, String beginTime, String endTime, String dogNo) {
        // Checked here as well as in fetchPayFlowData so that a dropped call leaves pageIndex and
        // reload untouched.
        if (isLoading) {
            return;
        }
        pageIndex = 0;
        reload = true;
        fetchPayFlowData(isTest, beginTime, endTime, dogNo, false);
    }

    @Override
    public void fetchMoreFlowList(boolean isTest, String beginTime, String endTime, String dogNo) {
        if (isLoading) {
            return;
        }
        // Incremented before the request so the next page is asked for, e.g. from 0 to 1 after the
        // first page; fetchPayFlowData undoes this if the request fails.
        pageIndex++;
        reload = false;
        fetchPayFlowData(isTest, beginTime, endTime, dogNo, true);
    }

    @Override
    public void refundFlow(final SkzlPayFlow flow, final boolean isSaaS) {
        if (flow.isRefund()) {
            view.refundFlowFailed(SKZLApplication.getInstance().getString(R.string.pay_refunded));
            return;
        }
        // One handler serves all six refund calls below; its onSuccess checks the provider's own
        // success flag before changing any status.
        PayBaseHandler<PayClientResponse> refundhandler = new PayBaseHandler<PayClientResponse>() {
            @Override
            public void onSuccess(String host, String resultMsg, PayClientResponse rslt) {
                if (rslt.isSuccess()) {

                    // paid status 11..16 maps to refunded status 21..26
                    int statusNew = 0;
                    if (flow.Status == SkzlPayFlowStatus.AliSuccess.getValue()) {
                        statusNew = SkzlPayFlowStatus.AliCancelOrRefund.getValue();
                    } else if (flow.Status == SkzlPayFlowStatus.WxSuccess.getValue()) {
                        statusNew = SkzlPayFlowStatus.WxCancelOrRefund.getValue();
                    } else if (flow.Status == SkzlPayFlowStatus.DlbSuccess.getValue()) {
                        statusNew = SkzlPayFlowStatus.DlbCancelOrRefund.getValue();
                    } else if (flow.Status == SkzlPayFlowStatus.LcsbSuccess.getValue()) {
                        statusNew = SkzlPayFlowStatus.LcsbCancelOrRefund.getValue();
                    } else if (flow.Status == SkzlPayFlowStatus.LeshuaSuccess.getValue()) {
                        statusNew = SkzlPayFlowStatus.LeshuaCancelOrRefund.getValue();
                    } else if (flow.Status == SkzlPayFlowStatus.SxfSuccess.getValue()) {
                        statusNew = SkzlPayFlowStatus.SxfCancelOrRefund.getValue();
                    } else {
                        statusNew = 0;
                    }
                    final int statusNew1 = statusNew;

                    // The caller's flow object is updated and the view is told of success as soon
                    // as the provider accepts, before the status is stored on the server.
                    flow.Status = statusNew1;
                    view.refundFlowSuccess(SKZLApplication.getInstance().getString(R.string.pay_refund_success));

                    // statusNew is sent as the status to store; for a flow with WxSuccess status
                    // it is WxCancelOrRefund.
                    ApiService.updateFlowStatus(this, flow.DogNo, isSaaS, flow.OutTradeNo, statusNew, new IHttpResponseHandler() {
                        @Override
                        public void onFailure(String message, Exception ex, ResponseContext ctx) {
                            view.refundFlowFailed(message);
                        }

                        @Override
                        public boolean onSuccess(String data, ResponseContext ctx) {
                            Rslt<String> rslt = GsonUtils.defaultInstance().fromJsonRsltObject(data, String.class);
                            // A rejected update is reported with the server's message, while the
                            // local status change made above stays in place.
                            if (!rslt.isDefaultBizSuccess()) {
                                view.refundFlowFailed(rslt.getMessage());
                                return false;
                            } else {
                                // An accepted update sets the same refunded value again and sends
                                // the success string to the view once more.
                                flow.Status = statusNew1;
                                view.refundFlowSuccess(SKZLApplication.getInstance().getString(R.string.pay_refund_success));
                            }
                            return false;
                        }
                    });

                } else {
                    view.refundFlowFailed(rslt.getResultMsg());
                }
            }

            @Override
            public void onFailure(String host, String message) {
                view.refundFlowFailed(message);
            }

            @Override
            public void onFailure(String host, String message, Exception ex) {
                view.refundFlowFailed(message);
            }
        };

        // Every branch below passes the same arguments: the domain, the dog number, the total fee
        // turned into a string, the refund label, the original trade number and two freshly
        // generated trade numbers.
        PayClient pc = new PayClient(Hosts.getHost_TaxPos(), Hosts.getHost_Posbar());
        if (flow.Status == SkzlPayFlowStatus.AliSuccess.getValue()) {
            pc.startAlipayRefund2(this, flow.Domain, flow.DogNo, flow.TotalFee + "",
                    SKZLApplication.getInstance().getString(R.string.pay_refund),
                    flow.OutTradeNo, PayClientUtils.genTradeNo(), PayClientUtils.genTradeNo(), true,
                    refundhandler);
        } else if (flow.Status == SkzlPayFlowStatus.WxSuccess.getValue()) {
            pc.startWxpayRefund2(this, flow.Domain, flow.DogNo, flow.TotalFee + "",
                    SKZLApplication.getInstance().getString(R.string.pay_refund),
                    flow.OutTradeNo, PayClientUtils.genTradeNo(), PayClientUtils.genTradeNo(), true,
                    refundhandler);
        } else if (flow.Status == SkzlPayFlowStatus.DlbSuccess.getValue()) {
            pc.startDuolabaopayRefund2(this, flow.Domain, flow.DogNo, flow.TotalFee + "",
                    SKZLApplication.getInstance().getString(R.string.pay_refund),
                    flow.OutTradeNo, PayClientUtils.genTradeNo(), PayClientUtils.genTradeNo(), true,
                    refundhandler);
        } else if (flow.Status == SkzlPayFlowStatus.LcsbSuccess.getValue()) {
            pc.startSaobeipayRefund2(this, flow.Domain, flow.DogNo, flow.TotalFee + "",
                    SKZLApplication.getInstance().getString(R.string.pay_refund),
                    flow.OutTradeNo, PayClientUtils.genTradeNo(), PayClientUtils.genTradeNo(), true,
                    refundhandler);
        } else if (flow.Status == SkzlPayFlowStatus.LeshuaSuccess.getValue()) {
            pc.startLeshuapayRefund2(this, flow.Domain, flow.DogNo, flow.TotalFee + "",
                    SKZLApplication.getInstance().getString(R.string.pay_refund),
                    flow.OutTradeNo, PayClientUtils.genTradeNo(), PayClientUtils.genTradeNo(), true,
                    refundhandler);
        } else if (flow.Status == SkzlPayFlowStatus.SxfSuccess.getValue()) {
            pc.startTianquepayRefund2(this, flow.Domain, flow.DogNo, flow.TotalFee + "",
                    SKZLApplication.getInstance().getString(R.string.pay_refund),
                    flow.OutTradeNo, PayClientUtils.genTradeNo(), PayClientUtils.genTradeNo(), true,
                    refundhandler);
        } else {
            // A status other than the six paid ones gets the refunded message, and no request is
            // sent.
            view.refundFlowFailed(SKZLApplication.getInstance().getString(R.string.pay_refunded));
            return;
        }
    }

    /**
     * Sends one request for pageSize rows at the current pageIndex; more marks a load-more, which
     * changes how failure and empty results are reported.
     */
    private void fetchPayFlowData(boolean isTest, String beginTime, String endTime, String dogNo, boolean more) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        ApiService.fetchFlowList(this, dogNo, isTest, beginTime, endTime, pageSize, pageIndex, new IHttpResponseHandler() {
            @Override
            public void onFailure(String message, Exception ex, ResponseContext ctx) {
                isLoading = false;
                if (more) {
                    // Rolls back the increment made by fetchMoreFlowList so a retry asks for the
                    // same page; a first-page fetch stays at 0.
                    pageIndex--;
                }
                view.showTip(message);
                view.fetchFlowListFailed();
            }

            @Override
            public boolean onSuccess(String data, ResponseContext ctx) {
                Rslt<List<SkzlPayFlow>> result = GsonUtils.defaultInstance().fromJsonRsltArray(data, SkzlPayFlow.class);
                // A business failure clears isLoading and reports the message without calling
                // fetchFlowListSuccess.
                if (!result.isDefaultBizSuccess()) {
                    isLoading = false;
                    view.showTip(result.getMessage());
                    view.fetchFlowListFailed();
                    return false;
                }

                // The tip shows a one-based page number: after two load-mores pageIndex is 2 and
                // the text carries 3.
                if (result.getData().size() > 0 && more) {
                    view.showTip((SKZLApplication.getInstance().getString(R.string.load_more_page_prefix)) +
                            (pageIndex + 1) +
                            (SKZLApplication.getInstance().getString(R.string.load_more_page_suffix)));
                }

                // An empty page still goes on to fetchFlowListSuccess below, after one of two
                // empty-result tips chosen by more.
                if (result.getData().size() == 0) {
                    if (more) {
                        view.showTip(SKZLApplication.getInstance().getString(R.string.load_more_empty));
                    } else {
                        view.showTip(SKZLApplication.getInstance().getString(R.string.load_empty));
                    }
                }

                view.fetchFlowListSuccess(result.getData(), reload);
                // isLoading is cleared only after the view has the data, so a fetch started from
                // inside fetchFlowListSuccess is dropped.
                isLoading = false;
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Passes this presenter to the cancel calls of ApiService and PayClient, the helpers its
        // requests go through.
        ApiService.cancelRequest(this);
        PayClient.cancelRequest(this);
    }

}
