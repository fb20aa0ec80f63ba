/*
 * Reads the "payment_methods" block of a response into a PaymentMethodsCrate holding six named
 * methods and the selected method's name. Each method carries an enabled flag, dbCode, a message
 * and a list of saved cards built by parseCreditCard. When the block is absent, a default crate is
 * returned instead.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.offer.CreditCardCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMessageCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsParser extends CrateParser
{
	@Override
	protected Object parseElement(final JsonElement root)
	{
		return parsePaymentMethods(root);
	}

	/**
	 * An absent block yields a crate from the no-argument constructor, so callers never get null
	 * here.
	 */
	protected PaymentMethodsCrate parsePaymentMethods(final JsonElement root)
	{
		final JsonObject rootObject = root.getAsJsonObject();
		final JsonElement paymentMethodsElement = rootObject.get("payment_methods");
		PaymentMethodsCrate paymentMethods = null;

		if (!isMissing(paymentMethodsElement))
		{
			JsonObject paymentMethodsObject = paymentMethodsElement.getAsJsonObject();
			paymentMethods = parseMethodsObject(paymentMethodsObject);
		}
		else
		{
			paymentMethods = new PaymentMethodsCrate();
		}
		return paymentMethods;
	}

	private PaymentMethodsCrate parseMethodsObject(JsonObject rootObject)
	{
		// Each method is null when its key is absent; the six are passed positionally, in the
		// order the constructor takes them.
		PaymentMethodCrate paypal = parsePaymentMethod(rootObject.get("paypal"));
		PaymentMethodCrate creditCard = parsePaymentMethod(rootObject.get("credit_card"));
		PaymentMethodCrate linePay = parsePaymentMethod(rootObject.get("linepay"));
		PaymentMethodCrate molPay = parsePaymentMethod(rootObject.get("molpay"));
		PaymentMethodCrate doku = parsePaymentMethod(rootObject.get("doku"));
		PaymentMethodCrate noPayment = parsePaymentMethod(rootObject.get("no_payment"));

		PaymentMethodsCrate paymentMethods = new PaymentMethodsCrate(paypal, creditCard, linePay, molPay, doku, noPayment);
		paymentMethods.selected_payment_method = parseString(rootObject.get("selected_payment_method"));
		return paymentMethods;
	}

	private PaymentMethodCrate parsePaymentMethod(final JsonElement element)
	{
		PaymentMethodCrate pm = null;

		if (!isMissing(element))
		{
			pm = new PaymentMethodCrate();

			final JsonObject current = element.getAsJsonObject();

			pm.enabled = parseBoolean(current.get("enabled"));
			pm.dbCode = parseString(current.get("dbCode"));

			pm.message = parsePaymentMessage(current.get("message"));
			pm.items = parseCreditCards(current.get("items"));
		}

		return pm;
	}

	/**
	 * Empty when items is absent; each element is read by parseCreditCard.
	 */
	private List<CreditCardCrate> parseCreditCards(final JsonElement element)
	{
		List<CreditCardCrate> result = new ArrayList<CreditCardCrate>();

		if (!isMissing(element))
		{
			JsonArray creditCardsArray = element.getAsJsonArray();

			for (JsonElement jsonElement : creditCardsArray)
			{
				result.add(parseCreditCard(jsonElement));
			}
		}

		return result;
	}

	private PaymentMessageCrate parsePaymentMessage(final JsonElement message)
	{
		// Always non-null; level and text stay unset when the message is not an object.
		PaymentMessageCrate result = new PaymentMessageCrate();

		if (isObject(message))
		{
			JsonObject current = message.getAsJsonObject();

			result.level = parseString(current.get("level"));
			result.text = parseString(current.get("text"));
		}

		return result;
	}

	public CreditCardCrate parseCreditCard(final JsonElement root)
	{
		CreditCardCrate creditCardCrate = new CreditCardCrate();

		if (!isMissing(root))
		{
			final JsonObject current = root.getAsJsonObject();
			creditCardCrate.card_id = parseId(current.get("card_id"));
			creditCardCrate.number_masked = parseStringValue(current.get("number_masked"));
			creditCardCrate.last4 = parseStringValue(current.get("last4"));
			creditCardCrate.card_type = parseStringValue(current.get("card_type"));
			creditCardCrate.token = parseStringValue(current.get("token"));
			creditCardCrate.bank_name = parseStringValue(current.get("bank_name"));
			// selected_flag is read as a number, so 1 gives true and 0 gives false.
			creditCardCrate.selected_flag = parseId(current.get("selected_flag")) != 0;
		}

		return creditCardCrate;
	}
}
