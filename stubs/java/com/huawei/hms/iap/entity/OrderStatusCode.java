// Stand-in for HMS In-App Purchases (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap.entity;

public class OrderStatusCode {
	public static final int ORDER_STATE_SUCCESS = 0;
	public static final int ORDER_STATE_FAILED = -1;
	public static final int ORDER_STATE_CANCEL = 60000;
	public static final int ORDER_HWID_NOT_LOGIN = 60050;
	public static final int ORDER_PRODUCT_OWNED = 60051;
	public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
	public static final int ORDER_AGREEMENT_NOT_SIGNED = 60055;
}
