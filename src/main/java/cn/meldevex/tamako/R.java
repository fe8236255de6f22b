package cn.meldevex.tamako;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_next_item=0x7f020000;
        public static final int ic_action_previous_item=0x7f020001;
        public static final int ic_action_remove=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int screen=0x7f020004;
    }
    public static final class mipmap {
        public static final int icon=0x7f030000;
    }
    public static final class string {
        public static final int activity_name=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int arrive_notification_message=0x7f050002;
        public static final int click_notification_message=0x7f050003;
        public static final int launcher_name=0x7f050004;
        public static final int recv_passthrough_message=0x7f050005;
        public static final int register_fail=0x7f050006;
        public static final int register_success=0x7f050007;
        public static final int set_accept_time_fail=0x7f050008;
        public static final int set_accept_time_success=0x7f050009;
        public static final int set_account_fail=0x7f05000a;
        public static final int set_account_success=0x7f05000b;
        public static final int set_alias_fail=0x7f05000c;
        public static final int set_alias_success=0x7f05000d;
        public static final int subscribe_topic_fail=0x7f05000e;
        public static final int subscribe_topic_success=0x7f05000f;
        public static final int unset_account_fail=0x7f050010;
        public static final int unset_account_success=0x7f050011;
        public static final int unset_alias_fail=0x7f050012;
        public static final int unset_alias_success=0x7f050013;
        public static final int unsubscribe_topic_fail=0x7f050014;
        public static final int unsubscribe_topic_success=0x7f050015;
    }
    public static final class xml {
        public static final int config=0x7f040000;
        public static final int sharing_paths=0x7f040001;
    }
}
