package com.priverel.client;

/**
 * Resource ids for the client app.
 */
public final class R {
  private R() {}

  public static final class id {
    private id() {}
    public static int emailInput = 2131230918;
    public static int emailLayout = 2131230919;
    public static int primaryButton = 2131231169;
    public static int backButton = 2131230815;
    public static int logoutButton = 2131231017;
    public static int bottomNav = 2131230824;
    public static int pageContainer = 2131231147;
    public static int sheetName = 2131231219;
    public static int sheetAbout = 2131231214;
    public static int sheetRating = 2131231220;
    public static int sheetMinutes = 2131231218;
    public static int sheetAvatar = 2131231215;
    public static int sheetCallButton = 2131231216;
    public static int sheetCancelButton = 2131231217;
    public static int avatarLetter = 2131230813;
    public static int speakerButton = 2131231235;
    public static int searchInput = 2131231198;
    public static int historyList = 2131230965;
    public static int historyMeta = 2131230966;
    public static int emptyHistory = 2131230922;
    public static int aboutInput = 2131230734;
    public static int titleText = 2131231306;
    public static int subtitleText = 2131231266;
    public static int logoImage = 2131231016;
    public static int changeEmailButton = 2131230843;
    public static int codeInput = 2131230853;
    public static int codeLayout = 2131230854;
    public static int codeSentText = 2131230855;
    public static int errorText = 2131230930;
    public static int resendButton = 2131231177;
    public static int statusCard = 2131231260;
    public static int connectionText = 2131230859;
    public static int listenersList = 2131231015;
    public static int peerAvatar = 2131231157;
    public static int peerName = 2131231158;
    public static int statusText = 2131231261;
    public static int durationTimer = 2131230909;
    public static int muteButton = 2131231084;
    public static int holdButton = 2131230967;
    public static int endCallButton = 2131230925;
    public static int minutesBalance = 2131231048;
    public static int minutesTalked = 2131231049;
    public static int packsContainer = 2131231146;
    public static int packTitle = 2131231144;
    public static int packPerMinute = 2131231142;
    public static int packSavings = 2131231143;
    public static int buyButton = 2131230830;
    public static int listenerName = 2131231012;
    public static int listenerStatus = 2131231014;
    public static int emptyText = 2131230923;
    public static int outcomeIcon = 2131231137;
    public static int emailText = 2131230920;
    public static int updateCard = 2131231329;
    public static int updateTitle = 2131231331;
    public static int updateNotes = 2131231330;
    public static int updateButton = 2131231328;
    public static int versionText = 2131231333;
    public static int nameInput = 2131231087;
    public static int saveProfileButton = 2131231187;
    public static int deleteAccountButton = 2131230879;
    public static int reviewComment = 2131231180;
    public static int star1 = 2131231248;
    public static int star2 = 2131231249;
    public static int star3 = 2131231250;
    public static int star4 = 2131231251;
    public static int star5 = 2131231252;
    public static int listenerNameText = 2131231013;
    public static int nav_listeners = 2131231092;
    public static int nav_minutes = 2131231093;
    public static int nav_history = 2131231091;
    public static int nav_profile = 2131231094;
  }

  public static final class layout {
    private layout() {}
    public static int activity_call = 2131427356;
    public static int activity_listeners = 2131427357;
    public static int activity_main = 2131427358;
    public static int dialog_listener_profile = 2131427378;
    public static int dialog_review = 2131427379;
    public static int item_history = 2131427382;
    public static int item_listener = 2131427383;
    public static int item_pack = 2131427384;
    public static int page_history = 2131427448;
    public static int page_minutes = 2131427449;
    public static int page_profile = 2131427450;
  }

  public static final class menu {
    private menu() {}
    public static int bottom_nav_client = 2131558400;
  }

  public static final class string {
    private string() {}
    public static int about_empty = 2131755035;
    public static int app_version = 2131755039;
    public static int brand_name = 2131755052;
    public static int call_active = 2131755053;
    public static int call_back_button = 2131755054;
    public static int call_connection_lost = 2131755057;
    public static int call_declined = 2131755058;
    public static int call_end_button = 2131755059;
    public static int call_ended = 2131755060;
    public static int call_hold_on = 2131755062;
    public static int call_mute_on = 2131755064;
    public static int call_ringing = 2131755072;
    public static int cd_hold = 2131755074;
    public static int cd_mute = 2131755075;
    public static int cd_speaker = 2131755076;
    public static int history_completed = 2131755105;
    public static int history_declined = 2131755106;
    public static int history_empty = 2131755107;
    public static int history_missed = 2131755108;
    public static int home_no_favorites = 2131755109;
    public static int home_no_listeners = 2131755110;
    public static int home_title = 2131755111;
    public static int listener_online = 2131755114;
    public static int listener_rating = 2131755115;
    public static int login_button = 2131755116;
    public static int login_change_email = 2131755117;
    public static int login_code_hint = 2131755118;
    public static int login_code_sent = 2131755119;
    public static int login_email_hint = 2131755120;
    public static int login_error = 2131755121;
    public static int login_name_hint = 2131755122;
    public static int login_resend = 2131755123;
    public static int login_resend_now = 2131755124;
    public static int login_subtitle = 2131755125;
    public static int login_title = 2131755126;
    public static int login_verify_button = 2131755127;
    public static int minutes_balance_label = 2131755178;
    public static int minutes_buy = 2131755179;
    public static int minutes_chip = 2131755180;
    public static int minutes_price = 2131755182;
    public static int minutes_shop_note = 2131755183;
    public static int minutes_shop_title = 2131755184;
    public static int minutes_talked_label = 2131755185;
    public static int no_reviews_yet = 2131755270;
    public static int online_section = 2131755271;
    public static int profile_about_hint = 2131755296;
    public static int profile_name_hint = 2131755297;
    public static int profile_save = 2131755298;
    public static int profile_saved = 2131755299;
    public static int review_comment_hint = 2131755302;
    public static int review_saved = 2131755303;
    public static int review_send = 2131755304;
    public static int review_skip = 2131755305;
    public static int review_title = 2131755306;
    public static int review_title_star = 2131755307;
    public static int search_hint = 2131755308;
    public static int sheet_total_minutes = 2131755313;
    public static int add_favorite = 2131755036;
    public static int call_button = 2131755055;
    public static int call_channel_name = 2131755056;
    public static int call_hold = 2131755061;
    public static int call_mute = 2131755063;
    public static int call_speaker = 2131755073;
    public static int connection_connecting = 2131755082;
    public static int connection_offline = 2131755083;
    public static int connection_online = 2131755084;
    public static int delete_account = 2131755085;
    public static int delete_account_confirm_text = 2131755086;
    public static int delete_account_confirm_title = 2131755087;
    public static int delete_account_done = 2131755088;
    public static int delete_account_no = 2131755089;
    public static int delete_account_yes = 2131755090;
    public static int companion_offline = 2131755081;
    public static int favorite = 2131755096;
    public static int favorite_added = 2131755097;
    public static int favorite_offline_note = 2131755098;
    public static int favorite_removed = 2131755099;
    public static int favorites_section = 2131755100;
    public static int filter_all = 2131755101;
    public static int filter_favorites = 2131755102;
    public static int minutes_per_minute = 2131755181;
    public static int no_minutes_error = 2131755269;
    public static int purchase_unavailable_text = 2131755300;
    public static int purchase_unavailable_title = 2131755301;
    public static int nav_history = 2131755263;
    public static int nav_listeners = 2131755264;
    public static int nav_minutes = 2131755265;
    public static int nav_profile = 2131755266;
    public static int update_available = 2131755323;
    public static int update_button = 2131755324;
    public static int update_done = 2131755325;
    public static int update_downloading = 2131755326;
    public static int update_failed = 2131755327;
    public static int update_notes = 2131755328;
    public static int logout = 2131755128;
    public static int logout_confirm_text = 2131755129;
    public static int logout_confirm_title = 2131755130;
    public static int logout_yes = 2131755131;
    public static int grant_credited = 2131755103;
    public static int app_name = 2131755038;
  }

  public static final class drawable {
    private drawable() {}
    public static int avatar_circle = 2131165304;
    public static int ic_launcher_background = 2131165335;
    public static int ic_launcher_foreground = 2131165336;
    public static int ic_star_filled = 2131165346;
    public static int ic_star_outline = 2131165347;
    public static int info_banner_bg = 2131165349;
    public static int logo_badge_bg = 2131165350;
    public static int logo_splash = 2131165351;
    public static int savings_badge = 2131165489;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;
  }

  /** Client brand palette. */
  public static final class color {
    private color() {}
    public static int brand_primary = 2131034147;
    public static int brand_primary_dark = 2131034148;
    public static int brand_secondary = 2131034149;
    public static int brand_on_primary = 2131034145;
    public static int brand_on_secondary = 2131034146;
    public static int cream_bg = 2131034165;
    public static int card_white = 2131034160;
    public static int text_main = 2131035080;
    public static int text_muted = 2131035081;
    public static int splash_bg = 2131035073;
    public static int green_ok = 2131034213;
    public static int error_red = 2131034210;
    public static int white = 2131035084;
  }

  public static final class xml {
    private xml() {}
    public static int data_extraction_rules = 2131951617;
    public static int backup_rules = 2131951616;
  }

  public static final class style {
    private style() {}
    public static int Theme_Slushatelonline = 2131821400;
    public static int Theme_Slushatelonline_Starting = 2131821401;
  }
}
