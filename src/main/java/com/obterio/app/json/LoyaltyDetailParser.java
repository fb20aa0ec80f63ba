/*
 * Builds a LoyaltyDetailCrate from one loyalty-program object: the program's names, codes, card
 * data, points and yearly bookings are copied field by field, and the nested "path_to_next_level"
 * object is handed to parsePathToNextLevel. The top-level element must be a JSON object, while the
 * nested one may be null.
 */
package com.obterio.app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.model.crate.PathNextLevelCrate;

public class LoyaltyDetailParser extends CrateParser {

    @Override
    protected Object parse(JsonElement response) {
        return parseLoyaltyDetail(response);
    }

    protected LoyaltyDetailCrate parseLoyaltyDetail(final JsonElement result) {
        // getAsJsonObject throws if the response is an array or a primitive, so parse suits only
        // single-object responses.
        JsonObject loyaltyDetail = result.getAsJsonObject();

        LoyaltyDetailCrate loyaltyDetailCrate = new LoyaltyDetailCrate();
        loyaltyDetailCrate.loyalty_program_name = parseString(loyaltyDetail.get("loyalty_program_name"));
        loyaltyDetailCrate.loyalty_card_code = parseString(loyaltyDetail.get("loyalty_card_code"));
        loyaltyDetailCrate.loyalty_program_code = parseString(loyaltyDetail.get("loyalty_program_code"));
        loyaltyDetailCrate.loyalty_program_description = parseString(loyaltyDetail.get("loyalty_program_description"));
        loyaltyDetailCrate.loyalty_program_tagline = parseString(loyaltyDetail.get("loyalty_program_tagline"));
        loyaltyDetailCrate.loyalty_program_id = parseInt(loyaltyDetail.get("loyalty_program_id"));
        loyaltyDetailCrate.loyalty_program_logo_url = parseString(loyaltyDetail.get("loyalty_program_logo_url"));
        loyaltyDetailCrate.points_earned = parseInt(loyaltyDetail.get("points_earned"));
        loyaltyDetailCrate.card_number = parseString(loyaltyDetail.get("card_number"));
        loyaltyDetailCrate.bookings_per_year = parseInt(loyaltyDetail.get("bookings_per_year"));
        loyaltyDetailCrate.current_status = parseString(loyaltyDetail.get("current_status"));
        // When the nested element is null, path_to_next_level is left null, so callers must check
        // it before reading progress, name or code.
        loyaltyDetailCrate.path_to_next_level = parsePathToNextLevel(loyaltyDetail.get("path_to_next_level"));

        return loyaltyDetailCrate;
    }

    private PathNextLevelCrate parsePathToNextLevel(JsonElement element) {

        // Returning before any crate is created keeps "no next level" (null) apart from a next
        // level whose fields are empty.
        if (isNull(element))
            return null;

        PathNextLevelCrate pathNextLevelCrate = new PathNextLevelCrate();
        JsonObject path_to = element.getAsJsonObject();

        pathNextLevelCrate.progress = parseDouble(path_to.get("progress"));
        pathNextLevelCrate.name = parseString(path_to.get("name"));
        pathNextLevelCrate.code = parseString(path_to.get("code"));

        return pathNextLevelCrate;
    }
}
