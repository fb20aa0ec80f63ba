package com.renmelia.etpushsdk;

public final class R {
	public static final class attr {
		public static final int buttonSize = 0x7f01018f;
		public static final int circleCrop = 0x7f010138;
		public static final int colorScheme = 0x7f010190;
		public static final int imageAspectRatio = 0x7f010137;
		public static final int imageAspectRatioAdjust = 0x7f010136;
		public static final int scopeUris = 0x7f010191;
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 0x7f0d0146;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0d0059;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d005a;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0d005b;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d005c;
		public static final int common_google_signin_btn_text_light = 0x7f0d0147;
		public static final int common_google_signin_btn_text_light_default = 0x7f0d005d;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0d005e;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0d005f;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0d0060;
		public static final int common_plus_signin_btn_text_dark = 0x7f0d0148;
		public static final int common_plus_signin_btn_text_dark_default = 0x7f0d0061;
		public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d0062;
		public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d0063;
		public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d0064;
		public static final int common_plus_signin_btn_text_light = 0x7f0d0149;
		public static final int common_plus_signin_btn_text_light_default = 0x7f0d0065;
		public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d0066;
		public static final int common_plus_signin_btn_text_light_focused = 0x7f0d0067;
		public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d0068;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f0200b0;
		public static final int common_google_signin_btn_icon_dark = 0x7f0200b1;
		public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200b2;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200b3;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200b4;
		public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200b5;
		public static final int common_google_signin_btn_icon_light = 0x7f0200b6;
		public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200b7;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f0200b8;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f0200b9;
		public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200ba;
		public static final int common_google_signin_btn_text_dark = 0x7f0200bb;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200bc;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0200bd;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f0200be;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200bf;
		public static final int common_google_signin_btn_text_light = 0x7f0200c0;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0200c1;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0200c2;
		public static final int common_google_signin_btn_text_light_normal = 0x7f0200c3;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0200c4;
		public static final int common_ic_googleplayservices = 0x7f0200c5;
		public static final int common_plus_signin_btn_icon_dark = 0x7f0200c6;
		public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0200c7;
		public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0200c8;
		public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0200c9;
		public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0200ca;
		public static final int common_plus_signin_btn_icon_light = 0x7f0200cb;
		public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0200cc;
		public static final int common_plus_signin_btn_icon_light_focused = 0x7f0200cd;
		public static final int common_plus_signin_btn_icon_light_normal = 0x7f0200ce;
		public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0200cf;
		public static final int common_plus_signin_btn_text_dark = 0x7f0200d0;
		public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0200d1;
		public static final int common_plus_signin_btn_text_dark_focused = 0x7f0200d2;
		public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200d3;
		public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200d4;
		public static final int common_plus_signin_btn_text_light = 0x7f0200d5;
		public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200d6;
		public static final int common_plus_signin_btn_text_light_focused = 0x7f0200d7;
		public static final int common_plus_signin_btn_text_light_normal = 0x7f0200d8;
		public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200d9;
	}

	public static final class id {
		public static final int adjust_height = 0x7f0f0068;
		public static final int adjust_width = 0x7f0f0069;
		public static final int auto = 0x7f0f002d;
		public static final int dark = 0x7f0f0077;
		public static final int icon_only = 0x7f0f0074;
		public static final int light = 0x7f0f0078;
		public static final int none = 0x7f0f001c;
		public static final int standard = 0x7f0f0075;
		public static final int wide = 0x7f0f0076;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0c0007;
	}

	public static final class string {
		public static final int common_google_play_services_api_unavailable_text = 0x7f080023;
		public static final int common_google_play_services_enable_button = 0x7f080024;
		public static final int common_google_play_services_enable_text = 0x7f080025;
		public static final int common_google_play_services_enable_title = 0x7f080026;
		public static final int common_google_play_services_install_button = 0x7f080027;
		public static final int common_google_play_services_install_text_phone = 0x7f080028;
		public static final int common_google_play_services_install_text_tablet = 0x7f080029;
		public static final int common_google_play_services_install_title = 0x7f08002a;
		public static final int common_google_play_services_invalid_account_text = 0x7f08002b;
		public static final int common_google_play_services_invalid_account_title = 0x7f08002c;
		public static final int common_google_play_services_network_error_text = 0x7f08002d;
		public static final int common_google_play_services_network_error_title = 0x7f08002e;
		public static final int common_google_play_services_notification_ticker = 0x7f08002f;
		public static final int common_google_play_services_resolution_required_text = 0x7f080030;
		public static final int common_google_play_services_resolution_required_title = 0x7f080031;
		public static final int common_google_play_services_restricted_profile_text = 0x7f080032;
		public static final int common_google_play_services_restricted_profile_title = 0x7f080033;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f080034;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f080035;
		public static final int common_google_play_services_unknown_issue = 0x7f080036;
		public static final int common_google_play_services_unsupported_text = 0x7f080037;
		public static final int common_google_play_services_unsupported_title = 0x7f080038;
		public static final int common_google_play_services_update_button = 0x7f080039;
		public static final int common_google_play_services_update_text = 0x7f08003a;
		public static final int common_google_play_services_update_title = 0x7f08003b;
		public static final int common_google_play_services_updating_text = 0x7f08003c;
		public static final int common_google_play_services_updating_title = 0x7f08003d;
		public static final int common_google_play_services_wear_update_text = 0x7f08003e;
		public static final int common_open_on_phone = 0x7f08003f;
		public static final int common_signin_button_text = 0x7f080040;
		public static final int common_signin_button_text_long = 0x7f080041;
	}

	public static final class styleable {
		public static final int[] LoadingImageView = {0x7f010136, 0x7f010137, 0x7f010138};
		public static final int LoadingImageView_circleCrop = 0x00000002;
		public static final int LoadingImageView_imageAspectRatio = 0x00000001;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
		public static final int[] SignInButton = {0x7f01018f, 0x7f010190, 0x7f010191};
		public static final int SignInButton_buttonSize = 0x00000000;
		public static final int SignInButton_colorScheme = 0x00000001;
		public static final int SignInButton_scopeUris = 0x00000002;
	}
}
