/*
 * Holds reservation strings, each starting at the placeholder until set.
 */
package com.obterio.app.crate;

public class ReserveLinePaymentCrate extends BaseCrate {

	public String transaction_id = DEFAULT_STRING;
	public String internal_booking_number = DEFAULT_STRING;
	
	/*
	 * For Line Pay
	 * */
	public String payment_url = DEFAULT_STRING;
}
