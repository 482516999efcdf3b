package com.dortevan.traac.providers.mixpanel;

public final class R {

    public final static class style {

        public final static int com_mixpanel_android_SurveyActivityAnimation=0x7f0b01c5;
        public final static int com_mixpanel_android_SurveyActivityTheme=0x7f0b0023;

    }
    public final static class string {

        public final static int app_name=0x7f070059;
        public final static int com_mixpanel_android_close=0x7f07027b;
        public final static int com_mixpanel_android_done=0x7f07027c;
        public final static int com_mixpanel_android_exit=0x7f07027d;
        public final static int com_mixpanel_android_logo=0x7f07027e;
        public final static int com_mixpanel_android_next=0x7f07027f;
        public final static int com_mixpanel_android_no_thanks=0x7f070280;
        public final static int com_mixpanel_android_notification_image=0x7f070281;
        public final static int com_mixpanel_android_previous=0x7f070282;
        public final static int com_mixpanel_android_sure=0x7f070283;
        public final static int com_mixpanel_android_survey_prompt_dialog_message=0x7f070284;
        public final static int com_mixpanel_android_survey_prompt_dialog_title=0x7f070285;

    }
    public final static class layout {

        public final static int com_mixpanel_android_activity_notification_full=0x7f040050;
        public final static int com_mixpanel_android_activity_notification_mini=0x7f040051;
        public final static int com_mixpanel_android_activity_survey=0x7f040052;
        public final static int com_mixpanel_android_first_choice_answer=0x7f040053;
        public final static int com_mixpanel_android_last_choice_answer=0x7f040054;
        public final static int com_mixpanel_android_middle_choice_answer=0x7f040055;
        public final static int com_mixpanel_android_question_card=0x7f040056;

    }
    public final static class id {

        public final static int com_mixpanel_android_activity_survey_id=0x7f0f010a;
        public final static int com_mixpanel_android_button_exit=0x7f0f010f;
        public final static int com_mixpanel_android_button_exit_wrapper=0x7f0f0104;
        public final static int com_mixpanel_android_button_next=0x7f0f010d;
        public final static int com_mixpanel_android_button_previous=0x7f0f010b;
        public final static int com_mixpanel_android_multiple_choice_answer_text=0x7f0f0110;
        public final static int com_mixpanel_android_notification_bottom_wrapper=0x7f0f0105;
        public final static int com_mixpanel_android_notification_button=0x7f0f0108;
        public final static int com_mixpanel_android_notification_gradient=0x7f0f0103;
        public final static int com_mixpanel_android_notification_image=0x7f0f0109;
        public final static int com_mixpanel_android_notification_subtext=0x7f0f0107;
        public final static int com_mixpanel_android_notification_title=0x7f0f0106;
        public final static int com_mixpanel_android_progress_text=0x7f0f010c;
        public final static int com_mixpanel_android_question_card_holder=0x7f0f010e;

    }
    public final static class drawable {

        public final static int com_mixpanel_android_arrowleft=0x7f020097;
        public final static int com_mixpanel_android_arrowleft_faded=0x7f020098;
        public final static int com_mixpanel_android_arrowleft_insets=0x7f020099;
        public final static int com_mixpanel_android_arrowleft_states=0x7f02009a;
        public final static int com_mixpanel_android_arrowright=0x7f02009b;
        public final static int com_mixpanel_android_arrowright_faded=0x7f02009c;
        public final static int com_mixpanel_android_arrowright_insets=0x7f02009d;
        public final static int com_mixpanel_android_arrowright_states=0x7f02009e;
        public final static int com_mixpanel_android_checkmark=0x7f02009f;
        public final static int com_mixpanel_android_checkmark_states=0x7f0200a0;
        public final static int com_mixpanel_android_choice_first_states=0x7f0200a1;
        public final static int com_mixpanel_android_choice_last_states=0x7f0200a2;
        public final static int com_mixpanel_android_choice_middle_states=0x7f0200a3;
        public final static int com_mixpanel_android_close=0x7f0200a4;
        public final static int com_mixpanel_android_cta_button=0x7f0200a5;
        public final static int com_mixpanel_android_cta_button_highlight=0x7f0200a6;
        public final static int com_mixpanel_android_ic_bell=0x7f0200a7;
        public final static int com_mixpanel_android_ic_clipboard_checkmark=0x7f0200a8;
        public final static int com_mixpanel_android_ic_coin=0x7f0200a9;
        public final static int com_mixpanel_android_ic_flag=0x7f0200aa;
        public final static int com_mixpanel_android_ic_gear=0x7f0200ab;
        public final static int com_mixpanel_android_ic_inbox=0x7f0200ac;
        public final static int com_mixpanel_android_ic_megaphone=0x7f0200ad;
        public final static int com_mixpanel_android_ic_phone=0x7f0200ae;
        public final static int com_mixpanel_android_ic_rocket=0x7f0200af;
        public final static int com_mixpanel_android_ic_sale_tag=0x7f0200b0;
        public final static int com_mixpanel_android_ic_sync=0x7f0200b1;
        public final static int com_mixpanel_android_ic_trophy=0x7f0200b2;
        public final static int com_mixpanel_android_ic_vip=0x7f0200b3;
        public final static int com_mixpanel_android_ic_warning=0x7f0200b4;
        public final static int com_mixpanel_android_logo=0x7f0200b5;
        public final static int com_mixpanel_android_nocolor_list=0x7f0200b6;
        public final static int com_mixpanel_android_rounded_bottom=0x7f0200b7;
        public final static int com_mixpanel_android_rounded_bottom_selected=0x7f0200b8;
        public final static int com_mixpanel_android_rounded_top=0x7f0200b9;
        public final static int com_mixpanel_android_rounded_top_selected=0x7f0200ba;
        public final static int com_mixpanel_android_square=0x7f0200bb;
        public final static int com_mixpanel_android_square_dropshadow=0x7f0200bc;
        public final static int com_mixpanel_android_square_nodropshadow=0x7f0200bd;
        public final static int com_mixpanel_android_square_selected=0x7f0200be;
        public final static int com_mixpanel_android_text_answer_border=0x7f0200bf;

    }
    public final static class color {

        public static final int com_mixpanel_android_selected = 0x7f0e003b;
    }
    public final static class anim {

        public final static int com_mixpanel_android_fade_in=0x7f05000b;
        public final static int com_mixpanel_android_fade_out=0x7f05000c;
        public final static int com_mixpanel_android_slide_down=0x7f05000d;

    }
    
}
