/*
 * Turns a top-inviters response, a JSON array at the root, into a TopInvitersCrates holding one
 * TopInvitersCrate per entry. parseTopInviters wraps the list built by parseInviters, which reads
 * each entry's invitee count, user, name, flag, country and total amount.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.TopInvitersCrate;
import com.obterio.app.model.crate.TopInvitersCrates;

import java.util.ArrayList;
import java.util.List;

public class TopInvitersParser extends CrateParser
{

    @Override
    protected Object parse(JsonElement je)
    {
        return parseTopInviters(je);
    }

    protected TopInvitersCrates parseTopInviters(JsonElement element)
    {
        final TopInvitersCrates crate = new TopInvitersCrates();
        crate.items = parseInviters(element);
        return crate;
    }

    private List<TopInvitersCrate> parseInviters(JsonElement element)
    {
        final List<TopInvitersCrate> parserList = new ArrayList<>();

        // A root that isArray does not accept gives an empty items list rather than an error;
        // inside an array, every entry must be a JSON object.
        if (isArray(element))
        {
            final JsonArray array = element.getAsJsonArray();

            for (JsonElement item : array)
            {
                final JsonObject jsonObject = item.getAsJsonObject();

                final TopInvitersCrate crate = new TopInvitersCrate();
                crate.invitee_number = parseInt(jsonObject.get("invitee_number"));
                crate.user_id = parseInt(jsonObject.get("user_id"));
                crate.full_name = parseString(jsonObject.get("full_name"));
                crate.flag_image_url = parseString(jsonObject.get("flag_image_url"));
                crate.country_code = parseString(jsonObject.get("country_code"));
                // total_amount is read as a double, while invitee_number and user_id are ints.
                crate.total_amount = parseDouble(jsonObject.get("total_amount"));

                parserList.add(crate);
            }

        }

        return parserList;
    }
}
