/*
 * Reads a stored credit card from JSON and trims every string field.
 */
package co.qualator.customer.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard {

	public final String cardNumber;
	public final String month;
	public final String year;
	public final String nameOnCard;
	public final String zipcode;

	/**
	 * card_no, month and year are required and throw JSONException when absent. name_on_card and
	 * zipcode may be missing or JSON null, and a value that is blank after trimming is also stored
	 * as null. Example: a year of "  31 " trims to "31" and is kept as is.
	 */
	public CreditCard(JSONObject jsonCreditCard) throws JSONException {
		String trimmedZipcode = null;
		String trimmedNameOnCard = null;
		final String trimmedYear = jsonCreditCard.getString("year").trim();

		if (!jsonCreditCard.isNull("name_on_card")) {
			trimmedNameOnCard = jsonCreditCard.optString("name_on_card").trim();
		}

		if (!jsonCreditCard.isNull("zipcode")) {
			trimmedZipcode = jsonCreditCard.optString("zipcode").trim();
		}

		this.cardNumber = jsonCreditCard.getString("card_no").trim();
		this.month = jsonCreditCard.getString("month").trim();
		// Drop the first two digits of years longer than two digits
		this.year = trimmedYear.length() > 2 ? trimmedYear.substring(2) : trimmedYear;
		this.nameOnCard = trimmedNameOnCard == null || trimmedNameOnCard.isEmpty() ? null : trimmedNameOnCard;
		this.zipcode = trimmedZipcode == null || trimmedZipcode.isEmpty() ? null : trimmedZipcode;
	}

}
