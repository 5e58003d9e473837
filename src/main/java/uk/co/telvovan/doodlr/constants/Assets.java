/*
 * Holds two nested enumerations whose constants act as identifiers for bitmap and SVG assets, one
 * constant per image. Neither enum declares fields or methods, so the only data a constant carries
 * is what the language supplies: its name() string, its ordinal() position and its place in the
 * array from values(). Callers reach them as Assets.BitmapIds and Assets.SvgIds, and because
 * nested enums are implicitly static, no Assets instance is ever needed to use them.
 */
package uk.co.telvovan.doodlr.constants;

/**
 * Acts only as a namespace for the two enums and declares no state or behaviour of its own.
 */
public class Assets {

	// ids of the bitmap assets
	public static enum BitmapIds {
		/**
		 * Three constants, with ordinals running from 0 for characters_dust to 2 for
		 * camera_crop_width. valueOf with any other string throws IllegalArgumentException, and
		 * valueOf(null) throws NullPointerException. Text read from elsewhere must therefore match
		 * these names exactly, including case and underscores.
		 */
		characters_dust, camera_crop_height, camera_crop_width
	}

	// ids of the svg assets
	public static enum SvgIds {
		/**
		 * Constants follow declaration order, which is neither alphabetical nor grouped. For
		 * example, bg_gradient_1 comes before stamp_ying_yang, while bg_gradient_12 sits near the
		 * end. Because ordinal() and values() follow this order, inserting a constant anywhere but
		 * the end shifts the ordinal of every later one, which breaks any stored or array-indexed
		 * ordinal. Renaming a constant changes its name() and breaks any lookup by that name. New
		 * identifiers are least disruptive when appended after stamp_icon_man.
		 */
		doodlr_logo, item_selection_scale, item_selection_sidescale, stamp_valentine_text, button_icon_add, button_icon_zoom, button_icon_arrow, button_icon_delete, button_icon_drop_tab, button_icon_forward, button_icon_flip_h, button_icon_flip_v, button_icon_hand, button_icon_help, button_icon_home, button_icon_lock, button_icon_mail, button_icon_menu, button_icon_move_up, button_icon_move, button_icon_push_up, button_icon_rotate, button_icon_scale, button_icon_select_tab, button_icon_share, button_icon_text_add, button_icon_text, button_icon_tick, button_icon_trash, button_icon_unlock, bg_gradient_1, stamp_ying_yang, bg_gradient_2, bg_gradient_3, bg_gradient_4, bg_gradient_5, bg_gradient_6, bg_gradient_7, bg_gradient_8, bg_gradient_9, bg_gradient_10, bg_gradient_11, bg_hearts_gradient, bg_tropical, foreground_postcard, overlay_heart, overlay_star, overlay_circle, picture_ballons_x4, picture_balloon_blue_red_spots, picture_balloon_heart, picture_balloon_mouse, picture_balloon_star, picture_banana, picture_bauble_1, picture_bauble_2, picture_big_smile, picture_boom_1, picture_bow, picture_bubble, picture_butterfly, picture_camel, picture_candle_2, picture_candle, picture_car, picture_cat_2, picture_cat, picture_chewie, picture_coffee_cup_2, picture_coffee_cup, picture_crown_hat, picture_disco_ball, picture_drink_bubbles, picture_drinks_1, picture_drinks_2, picture_drinks_3, picture_drinks_4, picture_exclamation_1, picture_eyes, picture_firework_explosion, picture_flame, picture_flower_1, picture_football, picture_giraffe, picture_glasses_1, picture_glasses_2, picture_glasses_3, picture_glasses_4, picture_glasses_5, picture_glasses_6, picture_glasses_7, picture_glasses_8, picture_heart_gilt, picture_heart, picture_holly, picture_jellyfish, picture_leopard, picture_lion, picture_marijuana, picture_monkey, picture_party_bugle, picture_penguin, picture_plate_cutlery, picture_present, picture_pretty_bow, picture_pumpkin, picture_radiation_1, picture_rhino, picture_ring, picture_robot, picture_rockets_1, picture_santa_and_reindeer, picture_seahorse, picture_shorts, picture_speech_quotes_1, picture_speech_quotes_2, picture_splat_1, picture_splat_2, picture_star_1, picture_stars_and_squares, picture_strawberry, picture_sunshine, picture_teddy_bear_1, picture_tree_1, picture_tree_2, picture_turntables_1, picture_turtle, picture_whale, picture_wine_bottle, picture_witches_hat, picture_xmas_presents_1, picture_xmas_presents_2, picture_xmas_santa_1, picture_xmas_santa_2, picture_xmas_santa_3, picture_xmas_santa_4, picture_xmas_santa_5, picture_xmas_santa_6, picture_xmas_santa_7, picture_xxx, picture_zebra, stamp_android, stamp_bauble_1, stamp_bear, stamp_bg_gradient_1, stamp_bird, stamp_bomb_1, stamp_circle, stamp_dynamite_1, stamp_elephant, stamp_emoticon_confused_1, stamp_emoticon_love, stamp_emoticon_sad_2, stamp_emoticon_sad, stamp_emoticon_serious, stamp_emoticon_smile_2, stamp_emoticon_smile_3, stamp_emoticon_smile_4, stamp_emoticon_smile, stamp_explosion, stamp_facial_hair_1, stamp_facial_hair_2, stamp_facial_hair_3, stamp_facial_hair_4, stamp_facial_hair_5, stamp_foliage_1, stamp_foliage_2, stamp_foliage_3, stamp_frame_1, stamp_frame_2, stamp_frame_3, stamp_frame_4, stamp_frame_5, stamp_frame_6, stamp_fish_1, stamp_fish_2, stamp_fish_3, stamp_hair_1, stamp_hair_2, stamp_hair_3, stamp_hair_4, stamp_hair_5, stamp_hair_6, stamp_hair_7, stamp_heart, stamp_hippo, stamp_horse_1, stamp_horse_2, stamp_horse_3, stamp_kiss, stamp_label_circle, stamp_landscape, stamp_moon, stamp_multi_arrows_1, stamp_needle_1, stamp_palmtrees_2, stamp_palmtrees, stamp_pill_1, stamp_pumpkin_1, stamp_reindeer_2, stamp_reindeer, stamp_scooter_1, stamp_skull_1, stamp_snake, stamp_snowflake_2, stamp_snowflake_3, stamp_snowflake_4, stamp_snowflake, stamp_speech_bubbles, stamp_splat_1, stamp_splat_2, stamp_splat_3, stamp_square, stamp_star_1, stamp_star, stamp_sticker_circle, stamp_sticker_offer_style, stamp_sticker_star, stamp_swirls_1, stamp_swirls_2, stamp_text_happy_holidays, stamp_text_love, stamp_text_merry_christmas, stamp_text_seasons_greetings, stamp_thought_bubbles, stamp_tattoo_9, stamp_tattoo_8, stamp_tattoo_7, stamp_tattoo_6, stamp_tattoo_5, stamp_tattoo_4, stamp_tattoo_3, stamp_tattoo_2, stamp_tattoo_1, picture_spliff, stamp_facial_hair_6, stamp_facial_hair_7, stamp_facial_hair_8, stamp_tree_1, stamp_tree_2, stamp_tree_3, picture_flowers, picture_heart_3, picture_heart_2, picture_rainbow, stamp_speech_bubble_component_box, stamp_speech_bubble_component_tail, stamp_thought_bubble, picture_moon, stamp_cats_1, stamp_flower_1, stamp_tree_4, picture_wooden_fence, picture_flower_3, picture_flower_2, picture_egg_tie, picture_easter_egg_3, picture_easter_egg_2, picture_easter_egg_1, stamp_christmas_ball, bg_gradient_12, stamp_icon_lady, stamp_icon_man
	};

}
