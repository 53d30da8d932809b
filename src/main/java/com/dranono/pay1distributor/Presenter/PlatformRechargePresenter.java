package com.dranono.pay1distributor.Presenter;

/**
 * Presenter of the recharge-complaint requests. The support screen only declares a field of this
 * type; the recharge complaints themselves are fetched through Network.ComplaintService.
 */
public class PlatformRechargePresenter {
}
