package com.jalrinix.secret.msg;

public final class R {
    public static final class anim {
        public static final int loading_animation=0x7f040000;
    }
    public static final class attr {
        public static final int aspect=0x7f010000;
    }
    public static final class color {
        public static final int activity_bg_color=0x7f050000;
        public static final int bg_gray=0x7f05000a;
        public static final int bg_gray1=0x7f05000b;
        public static final int black=0x7f05001a;
        public static final int black1=0x7f050011;
        public static final int black_overlay=0x7f050002;
        public static final int blue=0x7f050019;
        public static final int blue2=0x7f05001c;
        public static final int button_text_black=0x7f05001e;
        public static final int gray1=0x7f050013;
        public static final int gray2=0x7f050014;
        public static final int green1=0x7f050012;
        public static final int light_blue=0x7f05001b;
        public static final int orange=0x7f05000e;
        public static final int orange1=0x7f05000f;
        public static final int orange2=0x7f050010;
        public static final int pink=0x7f05001d;
        public static final int pub_activity_bg_gray=0x7f050003;
        public static final int red=0x7f050017;
        public static final int solid_blue=0x7f050006;
        public static final int solid_green=0x7f050007;
        public static final int solid_red=0x7f050005;
        public static final int solid_white=0x7f050004;
        public static final int solid_yellow=0x7f050008;
        public static final int tab_bg_color=0x7f050001;
        public static final int text_blue=0x7f05000c;
        public static final int text_gray=0x7f050009;
        public static final int text_white=0x7f05000d;
        public static final int translucent=0x7f050016;
        public static final int translucent_background=0x7f050015;
        public static final int white=0x7f050018;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int btn_code_lock_default_holo=0x7f020000;
        public static final int btn_code_lock_touched_holo=0x7f020001;
        public static final int btn_common_style=0x7f020002;
        public static final int btn_set_lock=0x7f020003;
        public static final int dialog_bg=0x7f020004;
        public static final int dialog_icon_info=0x7f020005;
        public static final int edit_text_beijing1=0x7f020006;
        public static final int edit_text_beijing2=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_menu_friendslist=0x7f020009;
        public static final int incoming=0x7f02000a;
        public static final int indicator_code_lock_drag_direction_green_up=0x7f02000b;
        public static final int indicator_code_lock_drag_direction_up=0x7f02000c;
        public static final int indicator_code_lock_point_area_default_holo=0x7f02000d;
        public static final int indicator_code_lock_point_area_right_holo=0x7f02000e;
        public static final int indicator_code_lock_point_area_wrong_holo=0x7f02000f;
        public static final int loading=0x7f020010;
        public static final int no_info=0x7f020011;
        public static final int outgoing=0x7f020012;
        public static final int pub_btn_back=0x7f020013;
        public static final int pub_btn_back_0=0x7f020014;
        public static final int pub_btn_back_1=0x7f020015;
        public static final int pub_btn_back_single=0x7f020016;
        public static final int pub_dialogbox_bg=0x7f020017;
        public static final int pub_item_bg=0x7f020018;
        public static final int pub_selector_background=0x7f020019;
        public static final int pub_selector_background_0=0x7f02001a;
        public static final int pub_selector_background_1=0x7f02001b;
        public static final int pub_tip_bg=0x7f02001c;
        public static final int pub_tip_icon_i=0x7f02001d;
        public static final int pub_tip_icon_r=0x7f02001e;
        public static final int pub_tip_icon_w=0x7f02001f;
        public static final int settings_save_sent=0x7f020020;
        public static final int settings_save_sent_0=0x7f020021;
        public static final int settings_save_sent_1=0x7f020022;
        public static final int title_bar=0x7f020023;
    }
    public static final class id {
        public static final int action_settings=0x7f0a002f;
        public static final int btn_back=0x7f0a0002;
        public static final int btn_close_float=0x7f0a002d;
        public static final int btn_dialog_left=0x7f0a000f;
        public static final int btn_dialog_right=0x7f0a0010;
        public static final int btn_go_on=0x7f0a0005;
        public static final int btn_lock=0x7f0a002a;
        public static final int btn_lock_cancel=0x7f0a0004;
        public static final int btn_open_contacts=0x7f0a0026;
        public static final int btn_open_send_msg=0x7f0a0008;
        public static final int btn_save_sent=0x7f0a002c;
        public static final int btn_send_msg=0x7f0a0028;
        public static final int btn_send_msg_in_chat=0x7f0a000c;
        public static final int btn_set_lock=0x7f0a0006;
        public static final int btn_share=0x7f0a0029;
        public static final int btn_tuijian=0x7f0a002e;
        public static final int btn_unlock=0x7f0a002b;
        public static final int chat_bottom=0x7f0a000a;
        public static final int chat_list=0x7f0a0009;
        public static final int chat_text=0x7f0a000b;
        public static final int contact_img_id=0x7f0a0011;
        public static final int dialog_info_icon=0x7f0a000d;
        public static final int dialog_info_text=0x7f0a000e;
        public static final int icon=0x7f0a0020;
        public static final int item_msg=0x7f0a001d;
        public static final int item_msg_content=0x7f0a001e;
        public static final int item_msg_content_left=0x7f0a0019;
        public static final int item_msg_content_right=0x7f0a001c;
        public static final int item_msg_date=0x7f0a0016;
        public static final int item_msg_date_left=0x7f0a0018;
        public static final int item_msg_date_right=0x7f0a001b;
        public static final int item_msg_left=0x7f0a0017;
        public static final int item_msg_right=0x7f0a001a;
        public static final int list_msg_info=0x7f0a0012;
        public static final int loading_dialog=0x7f0a0022;
        public static final int loading_img=0x7f0a0023;
        public static final int loading_text=0x7f0a0024;
        public static final int lock_pattern=0x7f0a0000;
        public static final int message=0x7f0a0027;
        public static final int msg_listview=0x7f0a0007;
        public static final int msg_receive_time=0x7f0a0014;
        public static final int msg_sender_name=0x7f0a0013;
        public static final int msg_shot_content=0x7f0a0015;
        public static final int number=0x7f0a0025;
        public static final int pub_title_bar=0x7f0a0001;
        public static final int title_info=0x7f0a0003;
        public static final int toast_layout_root=0x7f0a001f;
        public static final int txt_msg=0x7f0a0021;
    }
    public static final class layout {
        public static final int activity_lock=0x7f030000;
        public static final int activity_lock_setup=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int chat_activity=0x7f030003;
        public static final int dialog_activity=0x7f030004;
        public static final int main_item=0x7f030005;
        public static final int msg_chat_item=0x7f030006;
        public static final int msg_chat_left=0x7f030007;
        public static final int msg_chat_right=0x7f030008;
        public static final int pub_info_tip=0x7f030009;
        public static final int pub_loading_dialog=0x7f03000a;
        public static final int send_message=0x7f03000b;
        public static final int settings=0x7f03000c;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int cancel=0x7f070005;
        public static final int confirm=0x7f070008;
        public static final int goon=0x7f070007;
        public static final int hello_world=0x7f070003;
        public static final int loading_text=0x7f070004;
        public static final int lockpattern_error=0x7f07000a;
        public static final int lockpattern_recording_incorrect_too_short=0x7f070009;
        public static final int lockscreen_access_pattern_cell_added=0x7f07000d;
        public static final int lockscreen_access_pattern_cleared=0x7f07000c;
        public static final int lockscreen_access_pattern_detected=0x7f07000e;
        public static final int lockscreen_access_pattern_start=0x7f07000b;
        public static final int title_activity_main=0x7f070001;
        public static final int try_again=0x7f070006;
    }
    public static final class style {
        public static final int ActivityDialog=0x7f080002;
        public static final int AppBaseTheme=0x7f080000;

        /**  Dialog theme 
         */
        public static final int MyDialog=0x7f080001;
        public static final int CommonBtnStyle=0x7f080003;
    }
    public static final class styleable {
        public static final int[] LockPatternView = {
            0x7f010000
        };
        public static final int LockPatternView_aspect = 0;
    };
}
