package com.belsalin.hayat;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int brand=2131034145;

    public static int brand_dark=2131034146;

    public static int ic_launcher_background=2131034178;

    public static int splash_bg=2131034207;

    public static int white=2131034218;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_notification=2131165298;

    public static int logo=2131165299;
  }

  public static final class font {
    private font() {}

    public static int vazirmatn_bold=2131230720;

    public static int vazirmatn_regular=2131230721;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=2131558400;

    public static int ic_launcher_foreground=2131558401;

    public static int ic_launcher_round=2131558402;
  }

  public static final class string {
    private string() {}

    public static int accept=2131689499;

    public static int accept_note=2131689500;

    public static int accepted_msg=2131689501;

    public static int activate=2131689502;

    public static int add_licence=2131689503;

    public static int add_photo=2131689504;

    public static int address=2131689505;

    public static int admin_pledge=2131689506;

    public static int admin_request_hint=2131689507;

    public static int admin_requests=2131689508;

    public static int admin_tasks=2131689509;

    public static int admin_users=2131689510;

    public static int alert_more_donors=2131689511;

    public static int alerts_paused=2131689512;

    public static int alerts_title=2131689513;

    public static int all_groups=2131689514;

    public static int all_provinces=2131689515;

    public static int all_users=2131689516;

    public static int allow=2131689517;

    public static int another_staff_must_verify=2131689519;

    public static int app_name=2131689520;

    public static int app_version=2131689521;

    public static int apply_hint=2131689522;

    public static int apply_national_admin=2131689523;

    public static int apply_national_admin_hint=2131689524;

    public static int apply_province_admin=2131689525;

    public static int apply_province_admin_hint=2131689526;

    public static int apply_title=2131689527;

    public static int approve=2131689528;

    public static int ask_blood=2131689529;

    public static int ask_blood_disabled=2131689530;

    public static int ask_blood_hint=2131689531;

    public static int ask_blood_needs_phone=2131689532;

    public static int ask_blood_notes=2131689533;

    public static int ask_blood_privacy=2131689534;

    public static int ask_blood_short=2131689535;

    public static int ask_verification=2131689536;

    public static int availability_confirm=2131689537;

    public static int availability_off=2131689538;

    public static int availability_on=2131689539;

    public static int availability_title=2131689540;

    public static int blood_group=2131689541;

    public static int blood_group_needed=2131689542;

    public static int call_donor=2131689543;

    public static int call_facility=2131689544;

    public static int call_requested=2131689552;

    public static int call_requested_admin=2131689553;

    public static int call_to_verify=2131689554;

    public static int call_to_verify_hint=2131689555;

    public static int calls_waiting=2131689556;

    public static int cancel=2131689557;

    public static int cancel_request=2131689558;

    public static int cancel_request_confirm=2131689559;

    public static int card_needs_verification=2131689560;

    public static int card_show_staff=2131689561;

    public static int change_photo=2131689562;

    public static int channel_emergency=2131689563;

    public static int channel_general=2131689564;

    public static int choose=2131689565;

    public static int choose_institution=2131689566;

    public static int choose_language=2131689567;

    public static int close_request=2131689569;

    public static int code=2131689571;

    public static int code_sent=2131689572;

    public static int complete_now=2131689591;

    public static int complete_on_web=2131689592;

    public static int complete_profile=2131689593;

    public static int confirm_blood_group=2131689594;

    public static int confirm_verified=2131689595;

    public static int continue_btn=2131689596;

    public static int count_institutions_review=2131689597;

    public static int count_requests_critical=2131689598;

    public static int count_requests_open=2131689599;

    public static int count_requests_pending=2131689600;

    public static int create_request=2131689601;

    public static int decline=2131689602;

    public static int declined_msg=2131689603;

    public static int demo_note=2131689606;

    public static int district=2131689607;

    public static int documents_count=2131689608;

    public static int donation_recorded=2131689609;

    public static int donations_check=2131689610;

    public static int donations_title=2131689611;

    public static int done_ok=2131689612;

    public static int donor_groups_accepted=2131689613;

    public static int donor_groups_hint=2131689614;

    public static int donor_id=2131689615;

    public static int donor_profile=2131689616;

    public static int donor_profile_hint=2131689617;

    public static int donor_queue=2131689618;

    public static int donors_said_yes=2131689619;

    public static int donors_tab=2131689620;

    public static int donors_tab_hint=2131689621;

    public static int eligible_after=2131689623;

    public static int eligible_now=2131689624;

    public static int email_optional=2131689625;

    public static int emergency_responses=2131689626;

    public static int error_generic=2131689627;

    public static int error_network=2131689628;

    public static int facility_address=2131689629;

    public static int family_request_to_check=2131689630;

    public static int filter_all=2131689632;

    public static int filter_asked_us=2131689633;

    public static int filter_needs_verification=2131689634;

    public static int find_donor=2131689635;

    public static int forgot_hint=2131689636;

    public static int forgot_password=2131689637;

    public static int gcm_defaultSenderId=2131689638;

    public static int get_verified=2131689639;

    public static int get_verified_hint=2131689640;

    public static int google_api_key=2131689641;

    public static int google_app_id=2131689642;

    public static int google_crash_reporting_api_key=2131689643;

    public static int google_storage_bucket=2131689644;

    public static int have_account=2131689645;

    public static int hello=2131689646;

    public static int history=2131689647;

    public static int history_hint=2131689648;

    public static int history_institutions=2131689649;

    public static int history_province_admins=2131689650;

    public static int hours=2131689651;

    public static int i_can_donate=2131689652;

    public static int identity=2131689653;

    public static int inst_active=2131689656;

    public static int inst_review=2131689657;

    public static int inst_suspended=2131689658;

    public static int institution_name=2131689659;

    public static int institution_phone=2131689660;

    public static int language=2131689661;

    public static int level=2131689662;

    public static int licence_added=2131689663;

    public static int licence_hint=2131689664;

    public static int licence_needed=2131689665;

    public static int license=2131689666;

    public static int license_number=2131689667;

    public static int load_more=2131689668;

    public static int login_hint=2131689669;

    public static int manage_request=2131689727;

    public static int mark_all_read=2131689728;

    public static int mark_arrived=2131689729;

    public static int mark_fulfilled=2131689730;

    public static int mark_no_show=2131689731;

    public static int matching_privacy=2131689732;

    public static int message_donors=2131689733;

    public static int message_recipients=2131689734;

    public static int message_text=2131689735;

    public static int message_title=2131689736;

    public static int message_wait=2131689737;

    public static int more_on_web=2131689738;

    public static int motivation=2131689739;

    public static int my_applications=2131689740;

    public static int my_card=2131689741;

    public static int my_requests=2131689742;

    public static int my_verifications=2131689743;

    public static int na_applications=2131689744;

    public static int name=2131689745;

    public static int needed_by=2131689747;

    public static int needed_within=2131689748;

    public static int needs_correction=2131689749;

    public static int new_emergency_request=2131689750;

    public static int new_password=2131689751;

    public static int new_request=2131689752;

    public static int new_request_short=2131689753;

    public static int no_account=2131689754;

    public static int no_active_institutions=2131689755;

    public static int no_alerts=2131689756;

    public static int no_donations=2131689757;

    public static int no_institutions_here=2131689758;

    public static int no_items=2131689759;

    public static int no_notifications=2131689760;

    public static int no_offers=2131689761;

    public static int no_requests=2131689762;

    public static int no_responders=2131689763;

    public static int no_sms_hint=2131689764;

    public static int not_eligible=2131689765;

    public static int note_optional=2131689767;

    public static int notes=2131689768;

    public static int notif_permission=2131689769;

    public static int notifications_title=2131689770;

    public static int offer_volunteered=2131689771;

    public static int offers_hint=2131689772;

    public static int offers_tab=2131689773;

    public static int offers_waiting=2131689774;

    public static int offline_banner=2131689775;

    public static int ok=2131689776;

    public static int only_blood_groups=2131689777;

    public static int open_on_web=2131689778;

    public static int organization_optional=2131689779;

    public static int our_requests=2131689780;

    public static int pa_applications=2131689781;

    public static int pa_approved=2131689782;

    public static int pa_pending=2131689783;

    public static int pa_rejected=2131689784;

    public static int pa_waiting=2131689785;

    public static int password=2131689786;

    public static int password_confirm=2131689787;

    public static int patient_reference=2131689788;

    public static int pause_alerts=2131689789;

    public static int phone=2131689790;

    public static int phone_confirmed=2131689791;

    public static int phone_unverified=2131689792;

    public static int phone_verified_call=2131689793;

    public static int phone_verified_sms=2131689794;

    public static int photo_failed=2131689795;

    public static int position_optional=2131689796;

    public static int profile_title=2131689797;

    public static int project_id=2131689798;

    public static int province=2131689799;

    public static int push_answer_failed=2131689800;

    public static int push_answer_sending=2131689801;

    public static int push_to_apps=2131689802;

    public static int push_to_apps_hint=2131689803;

    public static int reactivate=2131689806;

    public static int reason=2131689807;

    public static int reason_required=2131689808;

    public static int rebuild_sitemap=2131689809;

    public static int rebuild_sitemap_hint=2131689810;

    public static int record_donation=2131689811;

    public static int record_donation_confirm=2131689812;

    public static int recorded_by=2131689813;

    public static int register=2131689814;

    public static int register_institution=2131689815;

    public static int register_institution_hint=2131689816;

    public static int reject=2131689817;

    public static int remove_photo=2131689818;

    public static int req_closed=2131689819;

    public static int req_open=2131689820;

    public static int req_pending=2131689821;

    public static int request_call=2131689822;

    public static int request_created=2131689823;

    public static int request_title=2131689824;

    public static int requests_title=2131689825;

    public static int responders=2131689826;

    public static int resume_alerts=2131689827;

    public static int retry=2131689828;

    public static int revoke_phone=2131689829;

    public static int save=2131689830;

    public static int saved=2131689831;

    public static int search=2131689832;

    public static int search_donors=2131689833;

    public static int see_all=2131689835;

    public static int self_declared_group=2131689837;

    public static int send=2131689838;

    public static int send_again=2131689839;

    public static int send_application=2131689840;

    public static int send_code=2131689841;

    public static int send_request=2131689842;

    public static int set_new_password=2131689843;

    public static int settings=2131689844;

    public static int sex_female=2131689845;

    public static int sex_male=2131689846;

    public static int sex_optional=2131689847;

    public static int share=2131689848;

    public static int sign_in=2131689849;

    public static int sign_in_with_code=2131689850;

    public static int sign_in_with_password=2131689851;

    public static int sign_out=2131689852;

    public static int sign_out_confirm=2131689853;

    public static int sitemap_last=2131689854;

    public static int sitemap_rebuilt=2131689855;

    public static int staff_request_hint=2131689856;

    public static int status_blood=2131689861;

    public static int status_identity=2131689862;

    public static int suspend=2131689863;

    public static int tab_alerts=2131689866;

    public static int tab_emergency=2131689867;

    public static int tab_home=2131689868;

    public static int tab_profile=2131689869;

    public static int units=2131689873;

    public static int units_needed=2131689874;

    public static int update_available=2131689875;

    public static int update_download=2131689876;

    public static int update_required_body=2131689877;

    public static int update_required_title=2131689878;

    public static int urgency=2131689879;

    public static int urgency_critical=2131689880;

    public static int urgency_normal=2131689881;

    public static int urgency_urgent=2131689882;

    public static int urgent_needs=2131689883;

    public static int user_active=2131689884;

    public static int user_search=2131689885;

    public static int user_suspended=2131689886;

    public static int valid_for=2131689887;

    public static int valid_for_hint=2131689888;

    public static int valid_unlimited=2131689889;

    public static int verified_donations=2131689890;

    public static int verify=2131689891;

    public static int verify_donation=2131689892;

    public static int verify_donors=2131689893;

    public static int verify_institutions=2131689894;

    public static int verify_phone=2131689895;

    public static int verify_phone_hint=2131689896;

    public static int volunteer_needs_phone=2131689897;

    public static int volunteer_needs_phone_short=2131689898;

    public static int volunteer_needs_profile=2131689899;

    public static int volunteer_needs_profile_short=2131689900;

    public static int waiting_facility_approval=2131689901;

    public static int welcome_subtitle=2131689902;

    public static int welcome_title=2131689903;

    public static int what_to_verify=2131689904;

    public static int where_is_patient=2131689905;

    public static int work=2131689906;

    public static int work_hint=2131689907;

    public static int work_institutions=2131689908;

    public static int back=2131689909;

    public static int reopen_request=2131689910;
    public static int confirm_identity=2131689911;
    public static int rebuild_sitemap_confirm=2131689912;
    public static int ask_blood_sent=2131689913;
  }

  public static final class style {
    private style() {}

    public static int Theme_Hayat=2131755279;
  }

  public static final class xml {
    private xml() {}

    public static int locales_config=2131886080;

    public static int network_security_config=2131886081;
  }
}
