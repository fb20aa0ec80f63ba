/*
 * Turns a reviews JSON object into a ReviewsCrate: parse hands the element to parseReviews, which
 * copies the top-level score and label fields through the inherited typed helpers and then builds
 * the category list. Each entry of the categories array becomes a CategoryCrate, whose own reviews
 * array is turned into a list of strings.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.review.CategoryCrate;
import com.obterio.app.model.crate.review.ReviewsCrate;

import java.util.ArrayList;
import java.util.List;

public class ReviewsParser extends CrateParser {

    @Override
    protected Object parse(JsonElement je) {
        return parseReviews(je);
    }

    protected ReviewsCrate parseReviews(JsonElement element) {
        JsonObject jo = element.getAsJsonObject();
        ReviewsCrate crate = new ReviewsCrate();
        crate.total_reviews = parseInt(jo.get("total_reviews"));
        crate.raw_score = parseInt(jo.get("raw_score"));
        crate.total_score = parseInt(jo.get("total_score"));
        crate.score = parseDouble(jo.get("score"));
        crate.score_normalised = parseDouble(jo.get("score_normalised"));
        crate.score_description = parseString(jo.get("score_description"));
        crate.scoreString = parseWithDefault(jo.get("score_string"), null);
        crate.reviews = parseString(jo.get("reviews"));
        crate.total_reviews_label = parseString(jo.get("total_reviews_label"));
        // Passes the whole object, not a member; parseCategories looks up the categories array
        // itself.
        crate.categories = parseCategories(jo);
        return crate;
    }

    private List<CategoryCrate> parseCategories(JsonElement element) {
        // The categories member must be present and an array; an empty array gives an empty list,
        // and every entry must be a JSON object.
        JsonArray ja = element.getAsJsonObject().getAsJsonArray("categories");
        List<CategoryCrate> categories = new ArrayList<>();
        for (JsonElement obj : ja) {
            categories.add(parseCategory(obj.getAsJsonObject()));
        }
        return categories;
    }

    private CategoryCrate parseCategory(JsonObject jo) {
        CategoryCrate crate = new CategoryCrate();
        crate.title = parseString(jo.get("title"));
        crate.score = parseInt(jo.get("score"));
        crate.score_normalised = parseDouble(jo.get("score_normalised"));
        crate.score_string = parseDouble(jo.get("score_string"));
        crate.total_score = parseInt(jo.get("total_score"));
        // Here the reviews member must be an array of strings, unlike the top-level reviews, which
        // is read as a single string.
        crate.reviews = parseStrings(jo.getAsJsonArray("reviews"));
        return crate;
    }

    private List<String> parseStrings(JsonArray ja) {
        List<String> strings = new ArrayList<>();
        for (JsonElement obj : ja) {
            strings.add(parseString(obj));
        }
        return strings;
    }
}
