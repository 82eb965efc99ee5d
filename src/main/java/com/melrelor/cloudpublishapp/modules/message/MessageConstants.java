/*
 * Groups the string keys that identify message kinds into three nested holders: keys for pushed
 * message types, keys for device commands and keys for device responses. MessageManager uses
 * members of all three as keys in its type registry and its category lists. It also sends them in
 * its fetch request, so each value must equal the msgtype text of the messages it should match.
 */
package com.melrelor.cloudpublishapp.modules.message;

/**
 * Holds only static nested classes of constants and keeps no state of its own.
 */
public class MessageConstants {

    /**
     * programmeSendCheck here has the same text as CommandKeys.programmeSendCheck, so either
     * constant finds the same registry entry in MessageManager.
     */
    public static class MessageTypeKeys {
        public static final String downloadProgress = "download_progress";
        public static final String downloadOk = "download_ok";

        public static final String softwareUpgradeMsg = "msg_software_upgrade";
        public static final String systemUpgradeMsg = "msg_system_upgrade";

        public static final String orderMsg = "msg_order";
        public static final String orderSettlementMsg = "msg_order_settlement";
        public static final String selectedPointTaopingAppMsg = "selected_point_taoping_app";
        public static final String selectedPointTaopingWebMsg = "selected_point_taoping_web";

        public static final String materialMsg = "msg_material";
        public static final String programmeSendCheck = "programme_send_check";
        public static final String programmeUpdateSendCheck = "programme_update_send_check";
        public static final String taopingSendCheck = "taoping_send_check";
        public static final String changeSendCheck = "change_send_check";

        public static final String setActivateTime = "set_activate_time";

        public static final String overThreshold = "over_threshold";
        public static final String programmeInvalid = "programme_invalid";
    }

    /**
     * Several of these command keys are also registered as message types in MessageManager. These
     * are friend authorization, update paper, alarm phone, restart, batch set, lock, both upgrades
     * and device check. Messages whose msgtype is one of these texts are grouped and stored like
     * any other message.
     */
    public static class CommandKeys {

        public static final String bindInfo = "bind_info";

        public static final String userSetBatch = "user_set_batch";

        public static final String updatePaper = "update_paper";

        public static final String softwareUpgrade = "software_upgrade";
        public static final String systemUpgrade = "system_upgrade";

        public static final String msgAuthorizationFriend = "msg_authorization_friend";

        public static final String programmeSendCheck = "programme_send_check";

        public static final String alarmPhone = "alarm_phone";

        public static final String screenshot = "screenshot";
        public static final String checkNetwork = "check_network";
        public static final String restart = "restart";
        public static final String lockDevice = "lock_device";
        public static final String checkOriginalScreen = "check_original_screen";

        public static final String deviceCheck = "device_check";
    }

    /**
     * Each response key is the command text with a _resp suffix. The screenshot, network check,
     * lock and restart keys are registered in MessageManager under group 50, which no category
     * lists.
     */
    public static class ResponseKeys {
        public static final String bindInfoResp = "bind_info_resp";
        public static final String userSetBatchResp = "user_set_batch_resp";

        public static final String screenshotResp = "screenshot_resp";
        public static final String checkNetworkResp = "check_network_resp";
        public static final String lockDeviceResp = "lock_device_resp";
        public static final String restartResp = "restart_resp";
        public static final String checkOriginalScreenResp = "check_original_screen_resp";

        public static final String softwareUpgradeResp = "software_upgrade_resp";
        public static final String systemUpgradeResp = "system_upgrade_resp";
    }
}
