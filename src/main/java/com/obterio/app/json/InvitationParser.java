/*
 * Maps an invitation response onto an InvitationCrate: the share texts and links for each channel
 * are copied as strings, and the optional "next_voucher_engagment_voucher" object is turned into
 * per-channel voucher amounts by parseEngagementVoucher. The response must be a JSON object, as
 * getAsJsonObject throws on any other kind.
 */
package com.obterio.app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.EngagementVoucherCrate;
import com.obterio.app.model.crate.InvitationCrate;

public class InvitationParser extends CrateParser {

    @Override
    protected Object parse(JsonElement response) {
        return parseInvitation(response);
    }

    protected InvitationCrate parseInvitation(JsonElement result) {
        JsonObject invitation = result.getAsJsonObject();

        InvitationCrate invitationCrate = new InvitationCrate();

        invitationCrate.email_msg = parseString(invitation.get("email_msg"));
        invitationCrate.email_msg_html = parseString(invitation.get("email_msg_html"));
        invitationCrate.sms_msg = parseString(invitation.get("sms_msg"));
        invitationCrate.facebook_title = parseString(invitation.get("facebook_title"));
        invitationCrate.facebook_msg = parseString(invitation.get("facebook_msg"));
        invitationCrate.twitter_msg = parseString(invitation.get("twitter_msg"));
        invitationCrate.logo_for_fb_post = parseString(invitation.get("logo_for_fb_post"));
        invitationCrate.invite_url = parseString(invitation.get("invite_url"));
        invitationCrate.sharing_video_url = parseString(invitation.get("sharing_video_url"));

        JsonElement next_voucher_engagment_voucher = invitation.get("next_voucher_engagment_voucher");
        // The voucher block is optional; when isNull reports it missing, the crate field keeps its
        // default instead of being parsed.
        if (!isNull(next_voucher_engagment_voucher)) {
            invitationCrate.next_voucher_engagment_voucher = parseEngagementVoucher(next_voucher_engagment_voucher);
        }

        return invitationCrate;
    }

    protected EngagementVoucherCrate parseEngagementVoucher(JsonElement result) {
        // Reached only with an element that passed the null check, so this cast fails only if the
        // server sends a non-object value; each of the five channel amounts is then read
        // independently through parseAmount.
        JsonObject vouchers = result.getAsJsonObject();

        EngagementVoucherCrate engagementVoucherCrate = new EngagementVoucherCrate();
        engagementVoucherCrate.facebook = parseAmount(vouchers.get("facebook"));
        engagementVoucherCrate.twitter = parseAmount(vouchers.get("twitter"));
        engagementVoucherCrate.sms = parseAmount(vouchers.get("sms"));
        engagementVoucherCrate.email = parseAmount(vouchers.get("email"));
        engagementVoucherCrate.linkedin = parseAmount(vouchers.get("linkedin"));

        return engagementVoucherCrate;
    }
}
