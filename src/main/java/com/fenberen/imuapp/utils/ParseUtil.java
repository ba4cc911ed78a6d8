/*
 * Builds a payment OrderInfo from a server response whose "BestPayOrder" field holds the order as
 * a JSON string. Any missing field or bad JSON prints the stack trace and gives null, so callers
 * must check the result.
 */
package com.fenberen.imuapp.utils;

import com.chinatelecom.bestpayclientlite.jar.OrderInfo;

import org.json.JSONObject;

public class ParseUtil {
	
	public static OrderInfo parseOrderInfo(JSONObject source){
		OrderInfo orderInfo = null;
        try {
			// The order arrives as a string rather than a nested object, so it is parsed a second
			// time.
			String BestPayOrder = source.getString("BestPayOrder");
			JSONObject objOrder = new JSONObject(BestPayOrder);
			String productNo = objOrder.getString("productNo");
			String partnerName = objOrder.getString("partnerName");
			String txnaMount = objOrder.getString("txnaMount");
			String supplyOrgCode4 = objOrder.getString("supplyOrgCode4");
			String partnerOrderId = objOrder.getString("partnerOrderId");
			String partnerId = objOrder.getString("partnerId");
			String goodsCount = objOrder.getString("goodsCount");
			String rating = objOrder.getString("rating");
			String goodsName = objOrder.getString("goodsName");
			String billSeq = objOrder.getString("orderId");
			String sig = objOrder.getString("sig");

			// Three empty strings fill the third, fourth and fifth arguments. The JSON field
			// "orderId" is passed in the position of billSeq.
			orderInfo = new OrderInfo(partnerId, partnerName, "", "", "", supplyOrgCode4, productNo,
				partnerOrderId, billSeq, txnaMount, rating, goodsName, goodsCount, sig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderInfo;
	}
}
