// Stand-in for China Telecom's BestPay "client lite" plugin jar (package
// com.chinatelecom.bestpayclientlite.jar), which no Maven registry serves. Written from the calls in
// com.fenberen.imuapp.utils.ParseUtil and com.fenberen.imuapp.activity.JavascriptInterface.
package com.chinatelecom.bestpayclientlite.jar;

/**
 * One BestPay order. The three slots after partnerName are filled with "" by the callers; their
 * meaning is not known here.
 */
public class OrderInfo {

	final String partnerId;
	final String partnerName;
	final String reserved1;
	final String reserved2;
	final String reserved3;
	final String supplyOrgCode4;
	final String productNo;
	final String partnerOrderId;
	final String billSeq;
	final String txnaMount;
	final String rating;
	final String goodsName;
	final String goodsCount;
	final String sig;

	public OrderInfo(String partnerId, String partnerName, String reserved1, String reserved2,
			String reserved3, String supplyOrgCode4, String productNo, String partnerOrderId,
			String billSeq, String txnaMount, String rating, String goodsName, String goodsCount,
			String sig) {
		this.partnerId = partnerId;
		this.partnerName = partnerName;
		this.reserved1 = reserved1;
		this.reserved2 = reserved2;
		this.reserved3 = reserved3;
		this.supplyOrgCode4 = supplyOrgCode4;
		this.productNo = productNo;
		this.partnerOrderId = partnerOrderId;
		this.billSeq = billSeq;
		this.txnaMount = txnaMount;
		this.rating = rating;
		this.goodsName = goodsName;
		this.goodsCount = goodsCount;
		this.sig = sig;
	}
}
