/*
 * Reads a reservation reply into a ReserveLinePaymentCrate holding the transaction id, internal
 * booking number and payment URL.
 */
package com.obterio.app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.ReserveLinePaymentCrate;

public class ReserveLinePaymentParser extends CrateParser
{

	@Override
	protected Object parseElement(final JsonElement root)
	{
		return parseLinePayment(root);
	}

	/**
	 * The root must be a JSON object; each of the three fields is read as a string.
	 */
	protected ReserveLinePaymentCrate parseLinePayment(final JsonElement root)
	{
		final JsonObject current = root.getAsJsonObject();
		ReserveLinePaymentCrate crate = new ReserveLinePaymentCrate();
		crate.transaction_id = parseString(current.get("transaction_id"));
		crate.internal_booking_number = parseString(current.get("internal_booking_number"));
		crate.payment_url = parseString(current.get("payment_url"));
		return crate;
	}
}
