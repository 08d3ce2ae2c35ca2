package com.belsalin.hayat;

public final class R {
    private R() {}

    public static final class string {
        public static int accept = 2131689499, accept_note = 2131689500, accepted_msg = 2131689501, alerts_title = 2131689502, all_groups = 2131689503, all_provinces = 2131689504;
        public static int allow = 2131689505, another_staff_must_verify = 2131689507, app_name = 2131689508, app_version = 2131689509, approve = 2131689510, availability_confirm = 2131689511;
        public static int availability_off = 2131689512, availability_on = 2131689513, availability_title = 2131689514, blood_group = 2131689515, call_facility = 2131689516;
        public static int cancel = 2131689524, card_needs_verification = 2131689525, card_show_staff = 2131689526, channel_emergency = 2131689527, channel_general = 2131689528;
        public static int choose_language = 2131689529, code = 2131689532, code_sent = 2131689533, complete_on_web = 2131689552, complete_profile = 2131689553;
        public static int confirm_blood_group = 2131689554, continue_btn = 2131689555, create_request = 2131689556, decline = 2131689557, declined_msg = 2131689558;
        public static int demo_note = 2131689561, documents_count = 2131689562, donations_check = 2131689563, donations_title = 2131689564, done_ok = 2131689565;
        public static int donor_id = 2131689566, donor_queue = 2131689567, eligible_after = 2131689569, eligible_now = 2131689570, email_optional = 2131689571;
        public static int emergency_responses = 2131689572, error_generic = 2131689573, error_network = 2131689574, facility_address = 2131689575;
        public static int find_donor = 2131689577, forgot_password = 2131689578, have_account = 2131689584, hello = 2131689585, history = 2131689586, history_hint = 2131689587, history_institutions = 2131689588;
        public static int gcm_defaultSenderId = 2131689579, google_api_key = 2131689580, google_app_id = 2131689581, google_crash_reporting_api_key = 2131689582, google_storage_bucket = 2131689583, project_id = 2131689693;
        public static int history_province_admins = 2131689589, hours = 2131689590, i_can_donate = 2131689591, identity = 2131689592, login_hint = 2131689601;
        public static int inst_active = 2131689595, inst_review = 2131689596, inst_suspended = 2131689597, language = 2131689598, level = 2131689599, license = 2131689600;
        public static int mark_all_read = 2131689659, more_on_web = 2131689660, my_card = 2131689661, name = 2131689662, needed_by = 2131689664, needed_within = 2131689665;
        public static int needs_correction = 2131689666, new_request = 2131689667, no_account = 2131689668, no_alerts = 2131689669, no_donations = 2131689670;
        public static int no_items = 2131689671, no_notifications = 2131689672, no_requests = 2131689673, not_eligible = 2131689674, note_optional = 2131689676;
        public static int notes = 2131689677, notif_permission = 2131689678, notifications_title = 2131689679, offline_banner = 2131689680, ok = 2131689681;
        public static int open_on_web = 2131689682, our_requests = 2131689683, pa_applications = 2131689684, pa_approved = 2131689685;
        public static int pa_pending = 2131689686, pa_rejected = 2131689687, password = 2131689688, password_confirm = 2131689689, patient_reference = 2131689690;
        public static int phone = 2131689691, profile_title = 2131689692, province = 2131689694, reason = 2131689697, reason_required = 2131689698;
        public static int recorded_by = 2131689699, register = 2131689700, reject = 2131689701, request_created = 2131689702, request_title = 2131689703;
        public static int requests_title = 2131689704, retry = 2131689705, save = 2131689706, saved = 2131689707, search = 2131689708;
        public static int see_all = 2131689710, send_code = 2131689712, settings = 2131689713, share = 2131689714, sign_in = 2131689715, sign_in_with_code = 2131689716;
        public static int sign_in_with_password = 2131689717, sign_out = 2131689718, sign_out_confirm = 2131689719, status_blood = 2131689724, status_identity = 2131689725;
        public static int tab_alerts = 2131689728, tab_emergency = 2131689729, tab_home = 2131689730, tab_profile = 2131689731, units = 2131689735, units_needed = 2131689736;
        public static int update_available = 2131689737, update_download = 2131689738, update_required_body = 2131689739, update_required_title = 2131689740;
        public static int urgency = 2131689741, urgency_critical = 2131689742, urgency_normal = 2131689743, urgency_urgent = 2131689744;
        public static int urgent_needs = 2131689745, verified_donations = 2131689746, verify = 2131689747, verify_donation = 2131689748, verify_donors = 2131689749;
        public static int verify_institutions = 2131689750, welcome_subtitle = 2131689751, welcome_title = 2131689752, work = 2131689753, work_hint = 2131689754, work_institutions = 2131689755;
        private string() {}
    }

    public static final class color {
        public static int brand = 2131034145, brand_dark = 2131034146, ic_launcher_background = 2131034178, splash_bg = 2131034207, white = 2131034218;
        private color() {}
    }

    public static final class drawable {
        public static int ic_notification = 2131165298;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400, ic_launcher_foreground = 2131558401, ic_launcher_round = 2131558402;
        private mipmap() {}
    }

    public static final class style {
        public static int Theme_Hayat = 2131755279;
        private style() {}
    }
    public static final class xml {
        public static int locales_config = 2131886080;
        public static int network_security_config = 2131886081;

        private xml() {}
    }
    public static final class font {
        public static int vazirmatn_regular = 2131230721;
        public static int vazirmatn_bold = 2131230720;

        private font() {}
    }
}
