/*
 * Turns an offers JSON response into an OffersCrate tree. parseElement hands the root to
 * parseOffers, which reads each entry of "items" through parseOfferList and parseOffer, then the
 * page-level fields such as the shake selection, city, banners, flags and query token. Each offer
 * is assembled from section helpers for country, city, hotel, location, photos, additional info,
 * facilities, share info, room types and points of interest. The room_types array is read twice:
 * once as a RoomTypeInfoCrate list and once as PriceCrate entries keyed by check-in day and night
 * count. Within parseOffer, city and country must be parsed before location, and todaysDate before
 * prices; parseOfferJson reads a single offer from a raw JSON string.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.DebugAssert;
import com.obterio.app.errors.AppException;
import com.obterio.app.exception.MaintenanceException;
import com.obterio.app.model.crate.CityCenterCrate;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.offer.AdditionInfoCrate;
import com.obterio.app.model.crate.offer.AdditionInfoItemCrate;
import com.obterio.app.model.crate.offer.AdditionInfosCrate;
import com.obterio.app.model.crate.offer.BannerCrate;
import com.obterio.app.model.crate.offer.BannersCrate;
import com.obterio.app.model.crate.offer.CountryCrate;
import com.obterio.app.model.crate.offer.FacilityCrate;
import com.obterio.app.model.crate.offer.GiftCrate;
import com.obterio.app.model.crate.offer.HotelCrate;
import com.obterio.app.model.crate.offer.LocationCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.offer.PhotoCrate;
import com.obterio.app.model.crate.offer.PhotosCrate;
import com.obterio.app.model.crate.offer.PointOfInterestCrate;
import com.obterio.app.model.crate.offer.PointsOfInterestCrate;
import com.obterio.app.model.crate.offer.PriceCrate;
import com.obterio.app.model.crate.offer.PricesCrate;
import com.obterio.app.model.crate.offer.ReviewCrate;
import com.obterio.app.model.crate.offer.RoomTypeCrate;
import com.obterio.app.model.crate.offer.ShareInfoCrate;
import com.obterio.app.model.crate.offer.WeekendGetawayBanners;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.ui.common.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OffersParser extends CrateParser
{
	/**
	 * Override of CrateParser's hook; the result is the OffersCrate from parseOffers, handed back
	 * as Object, so callers must cast it.
	 */
	@Override
	protected Object parseElement(final JsonElement root)
	{
		return parseOffers(root);
	}

	/*
	 * Parses all offers.
	 */
	protected OffersCrate parseOffers(final JsonElement root)
	{
		// The root must be a JSON object and its "items" must be an array; parseOfferList asserts
		// the array is non-null before iterating over it.
		JsonObject rootJson = root.getAsJsonObject();
		OffersCrate offersCrate = new OffersCrate();

		JsonArray offersArray = rootJson.getAsJsonArray("items");
		List<OfferCrate> offers = parseOfferList(offersArray);
		offersCrate.items = offers;

		offersCrate.selected_after_shaking_offer_id = parseInt(rootJson.get("selected_after_shaking_offer_id"));
		offersCrate.selected_after_shaking_reason = parseString(rootJson.get("selected_after_shaking_reason"));

		offersCrate.show_price_group = parseBoolean(rootJson.get("show_price_group"));
		offersCrate.today_date = parseString(rootJson.get("today_date"));
		// parseCity gives null here when the key is absent, the same way it does for each offer's
		// city.
		offersCrate.city = parseCity(rootJson.get("city"));

		offersCrate.banner = parseBanners(rootJson.get("banner"));
		offersCrate.advanced_availability_allowed_flag = parseBoolean(rootJson.get("advanced_availability_allowed_flag"));
		// Records whether the key was present at all, so a missing flag can be told apart from one
		// the server actually sent.
		offersCrate._advanced_availability_allowed_flag_exist = !isMissing(rootJson.get("advanced_availability_allowed_flag"));

		// The default passed here means the token is null when the key is absent.
		offersCrate.queryToken = parseOrDefault(rootJson.get("query_token"), null);

		return offersCrate;
	}

	/**
	 * Reads one offer from a raw JSON string; the offer is built by parseOffer from the element
	 * parseData returns for the root, so if that element is not an object the result is null.
	 */
	public OfferCrate parseOfferJson(String jsonString) throws MaintenanceException, AppException
	{
		JsonObject root = parseJson(jsonString);
		if (isArray(root.get("items")))
		{
			parseOffers(root);
		}
		return parseOffer(parseData(root));
	}

	/**
	 * Always returns a crate, even when "banner" is missing; its nested weekend_getaway and
	 * _default parts are null whenever their own keys are absent.
	 */
	private BannersCrate parseBanners(JsonElement banners)
	{
		BannersCrate bannersCrate = new BannersCrate();

		if (!isMissing(banners))
		{
			JsonObject current = banners.getAsJsonObject();

			bannersCrate.weekend_getaway = parseWeekendGetawayBanners(current.get("weekend_getaway"));
			bannersCrate._default = parseBanner(current.get("default"));

		}

		return bannersCrate;
	}

	/**
	 * Returns null when the block is missing, and each of the four variants is independently null
	 * when its key is absent, so callers must check every variant.
	 */
	private WeekendGetawayBanners parseWeekendGetawayBanners(JsonElement weekendGetawayBanners)
	{
		WeekendGetawayBanners weekendGetawayBannersCrate = null;

		if (!isMissing(weekendGetawayBanners))
		{
			weekendGetawayBannersCrate = new WeekendGetawayBanners();
			JsonObject current = weekendGetawayBanners.getAsJsonObject();

			weekendGetawayBannersCrate.variantA = parseBanner(current.get("variantA"));
			weekendGetawayBannersCrate.variantB = parseBanner(current.get("variantB"));
			weekendGetawayBannersCrate.variantC = parseBanner(current.get("variantC"));
			weekendGetawayBannersCrate.variantD = parseBanner(current.get("variantD"));

		}

		return weekendGetawayBannersCrate;
	}

	/**
	 * Null for a missing banner; otherwise url and image are read as strings.
	 */
	private BannerCrate parseBanner(JsonElement banner)
	{
		BannerCrate bannerCrate = null;

		if (!isMissing(banner))
		{
			bannerCrate = new BannerCrate();
			JsonObject current = banner.getAsJsonObject();

			bannerCrate.url = parseString(current.get("url"));
			bannerCrate.image = parseString(current.get("image"));
		}

		return bannerCrate;
	}

	/**
	 * Parses all offers.
	 */
	private List<OfferCrate> parseOfferList(final JsonArray offersArray)
	{
		// Non-object entries come back from parseOffer as null and are dropped, so the list keeps
		// only parsed offers in array order; an empty array gives an empty list.
		DebugAssert.assertNotNull(offersArray);

		List<OfferCrate> offers = new ArrayList<OfferCrate>();
		for (JsonElement offerElement : offersArray)
		{
			OfferCrate offer = parseOffer(offerElement);
			if (offer != null)
			{
				offers.add(offer);
			}
		}

		return offers;
	}

	/**
	 * Parses an offer.
	 */
	private OfferCrate parseOffer(final JsonElement element)
	{
		// Stays null unless the element is an object; parseOfferList relies on that to skip other
		// kinds of entries.
		OfferCrate offer = null;

		if (element.isJsonObject())
		{
			JsonObject current = element.getAsJsonObject();

			offer = new OfferCrate();
			offer.description = parseString(current.get("description"));

			// City and country are read before location because formatPlace joins their names into
			// the location's place string; country must be present, since parseCountry builds its
			// crate without an absence check.
			offer.country = parseCountry(current.get("country"));
			offer.city = parseCity(current.get("city"));
			offer.hotel = parseHotel(current.get("hotel"));

			offer.location = parseLocation(current.get("location"), formatPlace(offer.city, offer.country));
			offer.hotel_deposit_amt_and_currency = parseString(current.get("hotel_deposit_amt_and_currency"));

			offer.photos = parsePhotos(current.get("photos"));

			offer.additional_infos = parseAdditionInfos(current.get("additional_info"));
			offer.facilities = parseFacilities(current.get("facilities"));

			offer.share_info = parseShareInfo(current.get("share_info"));

			// The same room_types array is read again below by parsePrices, so both views follow
			// the same array order.
			offer.roomTypeInfoCrates = parseRoomTypes(current.get("room_types"));

			offer.show_on_top_facilities = parseShowOnTopFacilities(current.getAsJsonArray("show_on_top_facilities"));
			offer.points_of_interest = parsePointsOfInterest(current.get("points_of_interest"));

			offer.unavailability_error_msg = parseString(current.get("unavailability_error_msg"));

			offer.todaysDate = parseString(current.get("today_date"));

			// The hotel detail reads the room types' prices by dates, and the offer's room as
			// that of its first price. Must follow todaysDate, from which the days are counted.
			offer.prices = parsePrices(current.get("room_types"), offer.todaysDate);
			// With an empty room_types array, room_type is never assigned and keeps the crate's
			// default.
			if (offer.roomTypeInfoCrates.size() > 0)
			{
				offer.room_type = new RoomTypeCrate();
				offer.room_type.name = offer.roomTypeInfoCrates.get(0).roomName;
			}
		}
		return offer;
	}

	/*
	 * The room types' prices keyed as the night selection reads them: by check-in day counted from
	 * today (0 = today) and by night count. The first room type of a check-in and night pair gives
	 * the pair's price.
	 */
	private PricesCrate parsePrices(JsonElement roomTypes, String today)
	{
		HashMap<Integer, HashMap<Integer, PriceCrate>> prices = new HashMap<Integer, HashMap<Integer, PriceCrate>>();
		// If today_date does not parse as yyyy-MM-dd, todayDate is null and the result is an empty
		// map, so every price lookup misses.
		Date todayDate = LocalizedDateUtils.parse(today, "yyyy-MM-dd");

		// roomTypes must be non-null; a value that is not an array also gives an empty map.
		if (roomTypes.isJsonArray() && todayDate != null)
		{
			for (JsonElement element : roomTypes.getAsJsonArray())
			{
				PriceCrate price = parsePrice(element.getAsJsonObject());
				Date checkIn = LocalizedDateUtils.parse(price.checkin_date, "yyyy-MM-dd");
				Date checkOut = LocalizedDateUtils.parse(price.checkout_date, "yyyy-MM-dd");
				// A room type whose check-in or check-out date does not parse is skipped rather
				// than keyed.
				if (checkIn == null || checkOut == null)
				{
					continue;
				}

				// Example: a room checking in two days after today and checking out five days
				// after today lands at prices[2][3]; a later room type with the same pair is
				// ignored, because only an empty slot is filled.
				int checkInDateRel = LocalizedDateUtils.daysBetween(todayDate, checkIn);
				int nights = LocalizedDateUtils.daysBetween(checkIn, checkOut);
				if (!prices.containsKey(checkInDateRel))
				{
					prices.put(checkInDateRel, new HashMap<Integer, PriceCrate>());
				}
				if (!prices.get(checkInDateRel).containsKey(nights))
				{
					prices.get(checkInDateRel).put(nights, price);
				}
			}
		}

		return new PricesCrate(prices);
	}

	/*
	 * One room type read as a price. The hotel detail prices include the guest's credits: before
	 * tax it is the base rate less the credits, with tax the total left to charge.
	 */
	private PriceCrate parsePrice(JsonObject current)
	{
		PriceCrate price = new PriceCrate();
		price.offer_id = parseInt(current.get("offer_id"));
		price.checkin_date = parseString(current.get("checkin_date"));
		price.checkout_date = parseString(current.get("checkout_date"));
		price.zero_price_text = parseString(current.get("zero_price_text"));
		price.currency = parseString(current.get("currency"));
		price.rooms_left = parseInt(current.get("rooms_left"));
		price.discount_pct = parseInt(current.get("discount_pct"));
		price.show_bar_price_flag = parseBoolean(current.get("show_bar_price_flag"));
		price.show_discount_pct_flag = parseBoolean(current.get("show_discount_pct_flag"));
		price.show_rooms_left_flag = parseBoolean(current.get("show_rooms_left_flag"));
		price.prices_including_tax_and_fees = parseBoolean(current.get("prices_including_tax_and_fees"));
		price.show_offline_payment_flag = parseBoolean(current.get("show_offline_payment_flag"));
		price.breakfast_included_flag = parseBoolean(current.get("breakfast_included_flag"));
		price.room_type = new RoomTypeCrate();
		price.room_type.name = parseString(current.get("room_name"));

		// Both details objects must be present: get returns null for a missing key, and calling
		// getAsJsonObject on it throws.
		JsonObject original = current.get("original_price_details").getAsJsonObject();
		JsonObject selling = current.get("selling_price_details").getAsJsonObject();
		// bar_price and orig_price_on_hotel_detail both take the original total.
		price.bar_price = parseDouble(original.get("total"));
		price.orig_price_on_hotel_detail = parseDouble(original.get("total"));
		price.selling_price = parseDouble(selling.get("base_rate"));
		// Example: base_rate 120 and credits 20 give 100 here, while selling_price keeps the full
		// 120.
		price.selling_price_on_hotel_detail = parseDouble(selling.get("base_rate")) - parseDouble(selling.get("credits"));
		price.selling_price_including_taxes_including_vouchers = parseDouble(selling.get("total_included_credits"));
		return price;
	}

	/*
	 * Parses the room types of an offer.
	 */
	private ArrayList<RoomTypeInfoCrate> parseRoomTypes(JsonElement roomTypes)
	{
		// roomTypes must be non-null; a non-array gives an empty list, and each element must be an
		// object or getAsJsonObject throws.
		ArrayList<RoomTypeInfoCrate> roomTypesCrateList = new ArrayList<RoomTypeInfoCrate>();

		if (roomTypes.isJsonArray())
		{
			JsonArray arr = roomTypes.getAsJsonArray();

			for (JsonElement element : arr)
			{

				JsonObject currentObject = element.getAsJsonObject();

				RoomTypeInfoCrate roomType = parseRoomType(currentObject);

				roomTypesCrateList.add(roomType);

			}
		}

		return roomTypesCrateList;
	}

	/*
	 * Parses a single room type.
	 */
	private RoomTypeInfoCrate parseRoomType(JsonObject current)
	{
		// Each room type must carry original_price_details, selling_price_details and
		// promotion_deal_info as objects, or the chained getAsJsonObject calls throw. offer_id is
		// kept as a string here, while parsePrice reads the same key as an int.
		RoomTypeInfoCrate roomTypesCrate = new RoomTypeInfoCrate();
		roomTypesCrate.offerId = parseString(current.get("offer_id"));
		roomTypesCrate.checkInDate = parseString(current.get("checkin_date"));
		roomTypesCrate.checkOutDate = parseString(current.get("checkout_date"));
		roomTypesCrate.zeroPriceMessage = parseString(current.get("zero_price_text"));
		roomTypesCrate.currency = parseString(current.get("currency"));
		roomTypesCrate.roomName = parseString(current.get("room_name"));
		roomTypesCrate.roomsLeft = parseInt(current.get("rooms_left"));
		roomTypesCrate.breakfastIncludedFlag = parseBoolean(current.get("breakfast_included_flag"));
		roomTypesCrate.showRoomsLeftFlag = parseBoolean(current.get("show_rooms_left_flag"));

		roomTypesCrate.includeTaxAndFeesFlag = parseBoolean(current.get("prices_including_tax_and_fees"));

		roomTypesCrate.showBarPriceFlag = parseBoolean(current.get("show_bar_price_flag"));
		roomTypesCrate.showOfflinePaymentFlag = parseBoolean(current.get("show_offline_payment_flag"));
		roomTypesCrate.barPrice = parseDouble(current.get("original_price_details").getAsJsonObject().get("total"));
		roomTypesCrate.sellingPrice = parseDouble(current.get("selling_price_details").getAsJsonObject().get("base_rate"));
		// The selling block's base rate, tax, total, credits and total with credits are stored as
		// separate values exactly as sent.
		roomTypesCrate.taxPrice = parseDouble(current.get("selling_price_details").getAsJsonObject().get("tax"));
		roomTypesCrate.totalPrice = parseDouble(current.get("selling_price_details").getAsJsonObject().get("total"));
		roomTypesCrate.creditPrice = parseDouble(current.get("selling_price_details").getAsJsonObject().get("credits"));
		roomTypesCrate.totalWithCreditPrice = parseDouble(current.get("selling_price_details").getAsJsonObject().get("total_included_credits"));
		roomTypesCrate.discountPercentage = parseInt(current.get("discount_pct"));
		roomTypesCrate.showDiscountPercentageFlag = parseBoolean(current.get("show_discount_pct_flag"));
		roomTypesCrate.promotion_deal_info_discount_pct = parseInt(current.get("promotion_deal_info").getAsJsonObject().get("discount_pct"));
		roomTypesCrate.promotion_deal_info_active_flag = parseBoolean(current.get("promotion_deal_info").getAsJsonObject().get("active_flag"));
		// Both text lists go through parseStringList, which needs the key present and gives an
		// empty list for a non-array.
		roomTypesCrate.roomAdditionalInformation = parseStringList(current.get("room_additional_info_text"));
		roomTypesCrate.cancellationPolicyInformation = parseStringList(current.get("cancellation_policies_text"));
		roomTypesCrate.bookingIntentionPrice = parseDouble(current.get("booking_intention_price_per_room"));
		roomTypesCrate.bookingIntentionDiscountPrice = parseDouble(current.get("booking_intention_discounted_price_per_room"));

		return roomTypesCrate;
	}

	/**
	 * Parses the photos of an offer.
	 */
	private PhotosCrate parsePhotos(final JsonElement element)
	{
		// Always returns a crate; cover, thumbnails and gallery are filled only when the value is
		// an object, and the value must be non-null.
		PhotosCrate photos = new PhotosCrate();

		if (element.isJsonObject())
		{
			JsonObject current = element.getAsJsonObject();

			photos.cover = parsePhoto(current.get("cover"));
			photos.thumbnails = parsePhotoList(current.get("thumbnails"));
			photos.gallery = parsePhotoList(current.get("gallery"));

			photos.gallery = parsePhotoList(current.get("gallery"));
		}
		return photos;
	}

	/**
	 * Json array to list.
	 */
	private List<FacilityCrate> parseShowOnTopFacilities(final JsonArray showOnTopArray)
	{
		// Facilities come from an array here, unlike parseFacilities, which reads an object keyed
		// by category; user_preferred_flag is not read on this path.
		List<FacilityCrate> result = new ArrayList<FacilityCrate>();

		if (!isMissing(showOnTopArray))
		{
			for (JsonElement element : showOnTopArray)
			{
				JsonObject current = element.getAsJsonObject();

				FacilityCrate facility = new FacilityCrate();
				facility.code = parseString(current.get("code"));
				facility.name = parseString(current.get("name"));
				facility.active_image_url = parseString(current.get("active_image_url"));

				// The flags arrive as numbers: any non-zero value becomes true, so 1 gives true
				// and 0 gives false.
				facility.active_flag = parseInt(current.get("active_flag")) != 0;
				facility.show_badge_on_hotel_detail_flag = parseInt(current.get("show_badge_on_hotel_detail_flag")) != 0;

				result.add(facility);
			}

		}

		return result;
	}

	private PointsOfInterestCrate parsePointsOfInterest(final JsonElement element)
	{
		// When the value is not an array, data.data is never assigned and keeps the crate's
		// default; inside an array, non-object entries are skipped.
		PointsOfInterestCrate data = new PointsOfInterestCrate();

		if (element.isJsonArray())
		{
			JsonArray pointsOfInterestArray = element.getAsJsonArray();

			List<PointOfInterestCrate> pointsOfInterest = new ArrayList<PointOfInterestCrate>();

			for (JsonElement current : pointsOfInterestArray)
			{
				if (current.isJsonObject())
				{
					JsonObject object = current.getAsJsonObject();

					PointOfInterestCrate pointOfInterest = new PointOfInterestCrate();
					pointOfInterest.name = parseString(object.get("name"));
					pointOfInterest.description = parseString(object.get("description"));
					pointOfInterest.latitude = parseDouble(object.get("latitude"));
					pointOfInterest.longitude = parseDouble(object.get("longitude"));
					pointOfInterest.why_is_chosen = parseString(object.get("why_is_chosen"));
					pointOfInterest.detail_url = parseString(object.get("detail_url"));
					pointOfInterest.address = parseString(object.get("address"));
					pointOfInterest.phone = parsePhones(object.get("phone"));

					pointsOfInterest.add(pointOfInterest);
				}
			}

			data.data = pointsOfInterest;
		}

		return data;
	}

	/**
	 * Parse phone as a list of strings
	 */
	private List<String> parsePhones(final JsonElement phones)
	{
		List<String> result = new ArrayList<String>();

		// A phone sent as a single string is not an array and so yields an empty list.
		if (isArray(phones))
		{
			for (JsonElement phone : phones.getAsJsonArray())
			{
				result.add(parseString(phone));
			}
		}

		return result;
	}

	private ShareInfoCrate parseShareInfo(final JsonElement element)
	{
		// Returns an empty crate when share_info is not an object, so callers always receive a
		// ShareInfoCrate.
		ShareInfoCrate info = new ShareInfoCrate();

		if (isObject(element))
		{
			JsonObject current = element.getAsJsonObject();

			info.url = parseString(current.get("url"));
			info.message = parseString(current.get("message"));
			info.title = parseString(current.get("title"));

			info.twitter_text = parseString(current.get("twitter_text"));
			info.message_gallery = parseString(current.get("message_gallery"));
		}

		return info;
	}

	/**
	 * Parses json object into a hotel crate.
	 */
	private HotelCrate parseHotel(final JsonElement element)
	{
		// Always returns a crate, filled only for an object; inside it, reviews must be an array,
		// because parseReviews iterates it directly.
		HotelCrate hotel = new HotelCrate();

		if (element.isJsonObject())
		{
			JsonObject current = element.getAsJsonObject();

			hotel.hotel_id = parseInt(current.get("hotel_id"));
			hotel.name = parseString(current.get("name"));
			hotel.star_count = parseInt(current.get("star_count"));

			// rating_string is read twice, into rating_string and scoreString, so both hold the
			// same text; these optional strings are null when absent.
			hotel.rating_string = parseOrDefault(current.get("rating_string"), null);
			hotel.reviews = parseReviews(current.getAsJsonArray("reviews"));
			hotel.description_perex = parseOrDefault(current.get("description_perex"), null);

			hotel.rating = parseDouble(current.get("rating"));
			hotel.rating_normalised = parseDouble(current.get("rating_normalised"));
			hotel.total_reviews_label = parseOrDefault(current.get("total_reviews_label"), null);
			hotel.score_description = parseOrDefault(current.get("score_description"), null);
			hotel.scoreString = parseOrDefault(current.get("rating_string"), null);
			hotel.total_reviews = parseInt(current.get("total_reviews"));
			hotel.gift = parseGifts(current.get("gift"));
		}
		return hotel;
	}

	/**
	 * Static, so it can be called without a parser instance; it uses the static helpers, skips
	 * non-object items, and gives an empty list for a missing or non-array value.
	 */
	public static List<GiftCrate> parseGifts(final JsonElement element)
	{
		List<GiftCrate> gifts = new ArrayList<GiftCrate>();

		if (isArrayValue(element))
		{
			JsonArray giftsElements = element.getAsJsonArray();

			for (JsonElement giftsElement : giftsElements)
			{
				if (isObjectItem(giftsElement))
				{
					GiftCrate gift = new GiftCrate();
					JsonObject giftItem = giftsElement.getAsJsonObject();

					gift.name = parseStringValue(giftItem.get("name"));

					gifts.add(gift);
				}
			}
		}

		return gifts;
	}

	/**
	 * Parses hotel location information from json.
	 */
	private LocationCrate parseLocation(final JsonElement element, final String place)
	{
		// Fields, including the place string built by formatPlace, are set only when location is
		// an object; otherwise the crate stays empty and the place is not stored.
		LocationCrate location = new LocationCrate();

		if (element.isJsonObject())
		{
			JsonObject current = element.getAsJsonObject();

			location.location_id = parseInt(current.get("location_id"));
			location.address_display = parseString(current.get("address_display"));
			location.contact_telephone = parseString(current.get("contact_telephone"));

			location.latitude = parseDouble(current.get("latitude"));
			location.longitude = parseDouble(current.get("longitude"));

			location.distance = parseInt(current.get("distance"));
			location.place = place;
		}
		return location;
	}

	/**
	 * Parses reviews.
	 */
	private List<ReviewCrate> parseReviews(final JsonArray jsonReviews)
	{
		// Each review must be an object; the list keeps the array order.
		List<ReviewCrate> reviews = new ArrayList<ReviewCrate>();

		for (JsonElement element : jsonReviews)
		{
			JsonObject current = element.getAsJsonObject();
			ReviewCrate review = new ReviewCrate();
			review.content = parseString(current.get("content"));
			review.source = parseString(current.get("source"));
			review.reviewer_name = parseString(current.get("reviewer_name"));

			reviews.add(review);
		}

		return reviews;
	}

	/**
	 * Returns null when the city is absent, and formatPlace then uses the country name alone;
	 * city_center is null on the same terms.
	 */
	public static CityCrate parseCity(final JsonElement jsonCity)
	{
		CityCrate city = null;

		if (!isAbsent(jsonCity))
		{
			JsonObject current = jsonCity.getAsJsonObject();
			city = new CityCrate();

			city.city_id = parseId(current.get("city_id"));
			city.name = parseStringValue(current.get("name"));
			city.city_center = parseCityCenter(current.get("city_center"));
		}

		return city;
	}

	public static CityCenterCrate parseCityCenter(final JsonElement jsonCityCenter)
	{
		CityCenterCrate cityCenter = null;
		if (!isAbsent(jsonCityCenter))
		{
			cityCenter = new CityCenterCrate();
			JsonObject current = jsonCityCenter.getAsJsonObject();
			cityCenter.latitude = parseCoordinate(current.get("latitude"));
			cityCenter.longitude = parseCoordinate(current.get("longitude"));
		}
		return cityCenter;
	}

	/**
	 * Unlike parseCity, this always builds a crate and expects an object, so a missing country
	 * makes getAsJsonObject throw.
	 */
	public static CountryCrate parseCountry(final JsonElement jsonCountry)
	{
		JsonObject current = jsonCountry.getAsJsonObject();
		CountryCrate country = new CountryCrate();
		country.country_id = parseId(current.get("country_id"));
		country.name = parseStringValue(current.get("name"));
		return country;
	}

	/**
	 * Parses photo list.
	 */
	private List<PhotoCrate> parsePhotoList(final JsonElement element)
	{
		// Non-object entries are skipped here, whereas parsePhoto on its own returns an empty
		// crate for them, as happens for the cover.
		List<PhotoCrate> photos = new ArrayList<PhotoCrate>();

		if (element.isJsonArray())
		{
			for (JsonElement current : element.getAsJsonArray())
			{
				if (current.isJsonObject())
				{
					photos.add(parsePhoto(current));
				}
			}
		}

		return photos;
	}

	/**
	 * Parses single photo.
	 */
	private PhotoCrate parsePhoto(final JsonElement element)
	{
		PhotoCrate photo = new PhotoCrate();

		if (element.isJsonObject())
		{
			JsonObject current = element.getAsJsonObject();
			photo.photo_url = parseString(current.get("photo_url"));
			photo.width = parseInt(current.get("width"));
			photo.height = parseInt(current.get("height"));
			photo.photoId = parseString(current.get("photo_id"));
		}

		return photo;
	}

	/**
	 * Handles two shapes. An object-valued category is read with title, text and items but is kept
	 * only under need_to_know or reviews; other keys with object values are parsed and then
	 * dropped. Any other value must be an array of single-key wrappers, each added through
	 * addFeatures. tag_category_id becomes -1 when absent.
	 */
	private AdditionInfosCrate parseAdditionInfos(final JsonElement element)
	{
		AdditionInfosCrate additionInfos = new AdditionInfosCrate();

		if (element.isJsonObject())
		{
			Set<Map.Entry<String, JsonElement>> entrySet = element.getAsJsonObject().entrySet();
			for (Map.Entry<String, JsonElement> entry : entrySet)
			{
				String categoryName = entry.getKey();
				JsonElement categoryVaue = entry.getValue();

				if (categoryVaue.isJsonObject())
				{
					final JsonObject current = categoryVaue.getAsJsonObject();

					AdditionInfoCrate addInfo = new AdditionInfoCrate();
					addInfo.tag_category_id = parseOrDefault(current.get("tag_category_id"), -1);
					addInfo.title = parseString(current.get("title"));
					addInfo.text = parseString(current.get("text"));

					// items is parsed only when the key exists; otherwise addInfo.items keeps its
					// default.
					if (current.has("items"))
					{
						addInfo.items = parseAdditionInfoItems(current.get("items"));
					}

					if ("need_to_know".equals(categoryName))
					{
						additionInfos.need_to_know = addInfo;
					}
					else if ("reviews".equals(categoryName))
					{
						additionInfos.reviews = addInfo;
					}
				}
				else
				{
					// Each array element wraps a single feature object under its own key
					JsonArray jsonArray = categoryVaue.getAsJsonArray();
					for (JsonElement featuresElement : jsonArray)
					{
						// Only the first key of each wrapper is used, so {"k": {"title": "..."}}
						// gives the object under k; a wrapper with no keys makes next() throw. No
						// text field is read on this path.
						Set<Map.Entry<String, JsonElement>> entrySet2 = featuresElement.getAsJsonObject().entrySet();
						Map.Entry<String, JsonElement> next = entrySet2.iterator().next();
						String searchInfo = next.getKey();
						final JsonObject current = featuresElement.getAsJsonObject().getAsJsonObject(searchInfo);

						if (current.isJsonObject())
						{
							AdditionInfoCrate addInfo = new AdditionInfoCrate();
							addInfo.tag_category_id = parseOrDefault(current.get("tag_category_id"), -1);
							addInfo.title = parseString(current.get("title"));

							if (current.has("items"))
							{
								addInfo.items = parseAdditionInfoItems(current.get("items"));
							}
							additionInfos.addFeatures(addInfo);
						}
					}
				}
			}
		}

		return additionInfos;
	}

	/**
	 * Each item must be an object; an items value that is not an array gives an empty list.
	 */
	private List<AdditionInfoItemCrate> parseAdditionInfoItems(final JsonElement items)
	{
		List<AdditionInfoItemCrate> result = new ArrayList<AdditionInfoItemCrate>();

		if (items.isJsonArray())
		{
			JsonArray itemsArray = items.getAsJsonArray();

			for (JsonElement itElement : itemsArray)
			{
				JsonObject current = itElement.getAsJsonObject();

				AdditionInfoItemCrate item = new AdditionInfoItemCrate();
				item.name = parseString(current.get("name"));
				item.available = parseBoolean(current.get("available"));
				item.review_text = parseString(current.get("review_text"));
				item.reviewer_name = parseString(current.get("reviewer_name"));

				result.add(item);
			}
		}

		return result;
	}

	/**
	 * The facility object's keys are ignored; object values become facilities in the object's
	 * entry order, and other values are skipped. Flags are numeric, except user_preferred_flag,
	 * which is read as a boolean.
	 */
	private List<FacilityCrate> parseFacilities(final JsonElement element)
	{
		List<FacilityCrate> facilities = new ArrayList<FacilityCrate>();

		if (element.isJsonObject())
		{
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
			{
				final JsonElement categoryVaue = entry.getValue();

				if (categoryVaue.isJsonObject())
				{
					final JsonObject current = categoryVaue.getAsJsonObject();

					FacilityCrate fac = new FacilityCrate();

					fac.name = parseString(current.get("name"));
					fac.code = parseString(current.get("code"));
					fac.active_image_url = parseString(current.get("active_image_url"));
					fac.active_flag = parseInt(current.get("active_flag")) != 0;
					fac.show_badge_on_hotel_detail_flag = parseInt(current.get("show_badge_on_hotel_detail_flag")) != 0;
					fac.user_preferred_flag = parseBoolean(current.get("user_preferred_flag"));

					facilities.add(fac);
				}
			}
		}

		return facilities;
	}

	/**
	 * Joins with a bare comma, so city A and country B give "A,B"; country must be non-null, and a
	 * null city gives the country name alone.
	 */
	private String formatPlace(final CityCrate city, final CountryCrate country)
	{
		if (city == null)
		{
			return country.name;
		}
		return city.name + "," + country.name;
	}

	/**
	 * Each element is read with getAsString; a non-array gives an empty list, and an object
	 * element throws.
	 */
	private List<String> parseStringList(final JsonElement element)
	{
		List<String> result = new ArrayList<String>();

		if (element.isJsonArray())
		{
			for (JsonElement string : element.getAsJsonArray())
			{
				result.add(string.getAsString());
			}
		}

		return result;
	}
}
