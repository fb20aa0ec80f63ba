/*
 * Turns a user response into a UserCrate: parseUser reads the identity fields first, checks the
 * secret key, then fills payment methods, active and inactive vouchers, voucher totals, segments,
 * the invitation texts and the referral amounts. Nested parts go to private helpers, to
 * parseEngagementVoucher for the sharing channels and to PaymentMethodsParser for the root object.
 * Active and inactive voucher lists share one parser, so both hold the user-package VoucherCrate
 * with its restrictions list. Some members are guarded against JSON null or by isNull, while the
 * rest go straight to the typed helpers.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.common.SecretKeyInvalidEvent;
import com.obterio.app.model.crate.EngagementVoucherCrate;
import com.obterio.app.model.crate.InvitationCrate;
import com.obterio.app.model.crate.user.LoyaltyCrate;
import com.obterio.app.model.crate.user.SegmentsCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class UserParser extends CrateParser {

    @Override
    protected Object parse(JsonElement je) {
        return parseUser(je);
    }

    protected UserCrate parseUser(JsonElement element) {
        JsonObject jo = element.getAsJsonObject();
        UserCrate crate = new UserCrate();
        crate.user_id = parseInt(jo.get("user_id"));
        crate.full_name = parseString(jo.get("full_name"));
        crate.email = parseString(jo.get("email"));
        crate.telephone = parseWithDefault(jo.get("telephone"), null);
        crate.app_secret_key = parseString(jo.get("app_secret_key"));

        // Report a response without a usable secret key
        if (!crate.isSecretKeyAvailable()) {
            // The full body from getResponseBody goes to CrashReporter under the key response;
            // parsing then carries on, so callers still receive the crate.
            CrashReporter.logMessage("response", getResponseBody());
            AnalyticsTracker.getInstance().logError(new SecretKeyInvalidEvent());
        }

        crate.currency_code = parseString(jo.get("currency_code"));
        // PaymentMethodsParser receives the whole user object and finds its member there.
        crate.payment_methods = new PaymentMethodsParser().parsePaymentMethods(jo);

        // vouchers must be present as a key, since isJsonNull is called on what get returns; a
        // JSON null is parsed as an empty JsonArray, so crate.vouchers ends up as a list either
        // way.
        final JsonElement vouchersElement = jo.get("vouchers");

        if (!vouchersElement.isJsonNull()) {
            crate.vouchers = parseVoucherList(vouchersElement.getAsJsonArray());
        } else {
            crate.vouchers = parseVoucherList(new JsonArray());
        }

        // inactive_vouchers follows the same rule and fills usedVouchers.
        final JsonElement usedVouchersElement = jo.get("inactive_vouchers");

        if (!usedVouchersElement.isJsonNull()) {
            crate.usedVouchers = parseVoucherList(usedVouchersElement.getAsJsonArray());
        } else {
            crate.usedVouchers = parseVoucherList(new JsonArray());
        }

        crate.voucher_total_percentage = parseWithDefault(jo.get("voucher_total_percentage"), null);
        crate.voucher_total_amount_and_currency = parseWithDefault(jo.get("voucher_total_amount_and_currency"), null);

        // The friend and sharing amounts are doubles, while saved_booking_amount below is an int.
        crate.voucher_friend_redeemed_amt = parseDouble(jo.get("voucher_friend_redeemed_amt"));
        crate.voucher_friend_booked_amt = parseDouble(jo.get("voucher_friend_booked_amt"));
        crate.voucher_total_earned_from_sharing_amt = parseDouble(jo.get("voucher_total_earned_from_sharing_amt"));
        crate.voucher_from_sharing_amt = parseDouble(jo.get("voucher_from_sharing_amt"));
        crate.voucher_from_sharing_pct = parseDouble(jo.get("voucher_from_sharing_pct"));

        final JsonElement segmentsJson = jo.get("segments");
        // segments and invite_message are optional through isNull; when skipped, the matching
        // crate field is left unset.
        if (!isNull(segmentsJson)) {
            crate.segments = parseSegments(segmentsJson.getAsJsonObject());
        }

        final JsonElement inviteMessageJson = jo.get("invite_message");
        if (!isNull(inviteMessageJson)) {
            crate.invite_message = parseInvitation(inviteMessageJson.getAsJsonObject());
        }


        // The JSON key here is camel case, newSignup, unlike the snake-case keys around it.
        crate.newSignup = parseBoolean(jo.get("newSignup"));
        crate.can_receive_friend_redeem_voucher_flag = parseBoolean(jo.get("can_receive_friend_redeem_voucher_flag"));
        crate.can_receive_instant_rewards_voucher_flag = parseBoolean(jo.get("can_receive_instant_rewards_voucher_flag"));
        crate.referral_program_rule_explanation = parseString(jo.get("referral_program_rule_explanation"));

        crate.profile_photo_url = parseString(jo.get("profile_photo_url"));
        crate.saved_booking_amount = parseInt(jo.get("saved_booking_amount"));

        crate.friend_redeemed_voucher_amount = parseString(jo.get("friend_redeemed_voucher_amount"));
        crate.friend_redeemed_voucher_currency = parseString(jo.get("friend_redeemed_voucher_currency"));

        crate.friend_invite_voucher_amount = parseString(jo.get("friend_invite_voucher_amount"));
        crate.friend_invite_voucher_currency = parseString(jo.get("friend_invite_voucher_currency"));
        crate.friend_invite_voucher_code = parseString(jo.get("friend_invite_voucher_code"));

        crate.friend_booked_voucher_amount = parseString(jo.get("friend_booked_voucher_amount"));
        crate.friend_booked_voucher_currency = parseString(jo.get("friend_booked_voucher_currency"));

        return crate;
    }

    /**
     * Copies the message texts for email, SMS and social posts, then the optional next engagement
     * voucher.
     */
    private InvitationCrate parseInvitation(JsonObject jo) {
        InvitationCrate inviteMessage = new InvitationCrate();
        inviteMessage.email_msg = parseString(jo.get("email_msg"));
        inviteMessage.email_msg_html = parseString(jo.get("email_msg_html"));
        inviteMessage.sms_msg = parseString(jo.get("sms_msg"));
        inviteMessage.facebook_title = parseString(jo.get("facebook_title"));
        inviteMessage.facebook_msg = parseString(jo.get("facebook_msg"));
        inviteMessage.twitter_msg = parseString(jo.get("twitter_msg"));
        inviteMessage.logo_for_fb_post = parseString(jo.get("logo_for_fb_post"));
        inviteMessage.invite_url = parseString(jo.get("invite_url"));
        inviteMessage.sharing_video_url = parseString(jo.get("sharing_video_url"));

        // The lookup uses this exact spelling, the same as the field name.
        final JsonElement nextVoucherEngagementJson = jo.get("next_voucher_engagment_voucher");
        if (!isNull(nextVoucherEngagementJson)) {
            inviteMessage.next_voucher_engagment_voucher = parseEngagementVoucher(nextVoucherEngagementJson);
        }
        return inviteMessage;
    }

    /**
     * The element must be a JSON object. Each sharing channel is parsed separately via
     * parseAmount.
     */
    protected EngagementVoucherCrate parseEngagementVoucher(final JsonElement element) {
        final JsonObject jo = element.getAsJsonObject();
        final EngagementVoucherCrate engagementVoucherCrate = new EngagementVoucherCrate();

        // Each channel's member goes to parseAmount as it is; a missing one reaches parseAmount as
        // null, since Gson's get returns null for an absent key.
        engagementVoucherCrate.facebook = parseAmount(jo.get("facebook"));
        engagementVoucherCrate.twitter = parseAmount(jo.get("twitter"));
        engagementVoucherCrate.sms = parseAmount(jo.get("sms"));
        engagementVoucherCrate.email = parseAmount(jo.get("email"));

        return engagementVoucherCrate;
    }

    /**
     * segments must be an object holding a loyalty key; a JSON null loyalty leaves the loyalty
     * field unset.
     */
    private SegmentsCrate parseSegments(JsonObject jo) {
        final SegmentsCrate segmentCrate = new SegmentsCrate();
        final JsonElement loyaltyJson = jo.get("loyalty");

        if (!loyaltyJson.isJsonNull()) {
            segmentCrate.loyalty = parseLoyalty(loyaltyJson.getAsJsonObject());
        }

        return segmentCrate;
    }

    private LoyaltyCrate parseLoyalty(JsonObject jo) {
        final LoyaltyCrate loyalty = new LoyaltyCrate();
        loyalty.code = parseString(jo.get("code"));
        loyalty.name = parseString(jo.get("name"));
        loyalty.current_level_inline_text = parseString(jo.get("current_level_inline_text"));
        loyalty.next_level_inline_text = parseString(jo.get("next_level_inline_text"));

        return loyalty;
    }

    /**
     * Every entry must be a JSON object; an empty array gives an empty list.
     */
    private List<VoucherCrate> parseVoucherList(JsonArray ja) {
        List<VoucherCrate> list = new ArrayList<>();
        for (JsonElement je : ja) {
            JsonObject jo = je.getAsJsonObject();
            VoucherCrate voucher = parseVoucher(jo);
            list.add(voucher);
        }

        return list;
    }

    private VoucherCrate parseVoucher(JsonObject jo) {
        VoucherCrate crate = new VoucherCrate();
        crate.voucher_code = parseString(jo.get("voucher_code"));
        crate.expiration_date = parseString(jo.get("expiration_date"));
        crate.amount = parseInt(jo.get("amount"));
        crate.currency = parseString(jo.get("currency"));
        // amount_currency and note get null as their default, while amount, voucher_id and
        // order_id go through parseInt.
        crate.amount_currency = parseWithDefault(jo.get("amount_currency"), null);
        crate.note = parseWithDefault(jo.get("note"), null);
        crate.voucherId = parseInt(jo.get("voucher_id"));
        crate.orderId = parseInt(jo.get("order_id"));
        crate.status = parseString(jo.get("status"));
        crate.voucherType = parseString(jo.get("type"));
        crate.restriction = parseRestrictions(jo.get("restrictions"));
        return crate;
    }

    private List<String> parseRestrictions(final JsonElement jsonArray) {
        final ArrayList<String> restrictions = new ArrayList<>();

        // Unlike the other nested members, restrictions may be missing or not an array, and both
        // give an empty list. Each entry is read with getAsString, so an entry such as 12 becomes
        // the text 12.
        if (jsonArray != null && jsonArray.isJsonArray()) {
            for (final JsonElement jsonElement : jsonArray.getAsJsonArray()) {
                restrictions.add(jsonElement.getAsString());
            }
        }

        return restrictions;
    }
}
