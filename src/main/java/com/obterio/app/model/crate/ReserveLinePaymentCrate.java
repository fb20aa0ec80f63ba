/*
 * Plain holder of three public string fields that read "N/A" until assigned.
 */
package com.obterio.app.model.crate;

public class ReserveLinePaymentCrate extends BaseCrate{

	public String transaction_id = "N/A";
    public String internal_booking_number = "N/A";
    public String payment_url = "N/A";
	
}
