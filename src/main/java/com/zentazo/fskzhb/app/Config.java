/*
 * Gathers app-wide settings as static fields: the debug flag, payment and Bugly identifiers,
 * activity request and result codes, a database path, permission prompt text, and the server base
 * with its endpoint strings. Config.init sets URL_ISDEBUG and then calls URL.init, which picks the
 * debug or release base and rebuilds most endpoints from it. Most fields are non-final, so any
 * class can overwrite them at runtime. The endpoint values depend on whether URL was first loaded
 * before or after that call.
 */
package com.zentazo.fskzhb.app;

import android.os.Environment;

public class Config {
    /**
     * 是否debug模式
     */
    public static boolean URL_ISDEBUG = false;
    public static String SD_CACHE_URL = "fsk";

    /**
     * A MIME pattern whose wildcard matches any image subtype, such as image/png or image/jpeg.
     */
    public static String IMAGE_TYPE = "image/*";
    public static int PAGE_SIZE = 20;
    /**
     * APP_ID, MCH_ID and API_KEY are plain mutable statics rather than final constants, so any
     * class can replace them at runtime.
     */
    public static String APP_ID = "YOUR_WX_APP_ID";

    public static String MCH_ID = "YOUR_MCH_ID";

    public static String API_KEY = "YOUR_API_KEY";

    public static class REQUEST {
        /**
         * Unlike the codes below, this one is not final. That means it is not a constant
         * expression and cannot be used as a switch case label.
         */
        public static int READ_STORAGE_CODE = 100;
        /*****************
         * 页面返回
         ****************/
        public static final int REQUEST_LOGIN = 1000;
        /**
         * Request codes run from 1000 to 1020 in steps of one, then from 3000 to 3002. All of them
         * are distinct, so a single switch on the request code can tell every screen apart.
         */
        public static final int REQUEST_CAMERAOR_PHOTO = 1001;
        public static final int REQUEST_QRCODE = 1002;
        public static final int REQUEST_WORK_SELECT = 1003;
        public static final int REQUEST_ASSIGN_WORK = 1004;
        public static final int REQUEST_UNIFIED_CLAIM = 1005;
        public static final int REQUEST_ASSIGNMENT = 1006;
        public static final int REQUEST_TIME = 1007;
        public static final int REQUEST_SCHEDUING = 1008;
        public static final int REQUEST_SIGNINPUT = 1009;
        public static final int REQUEST_EXERCISE = 1010;
        public static final int REQUEST_WATCH = 1011;
        public static final int REQUEST_PARTICIPANT = 1012;
        public static final int REQUEST_ADMINISTRATORS = 1013;
        public static final int REQUEST_SELECTOLDPEOPLE = 1014;
        public static final int REQUEST_PEOPLE_SELECT = 1015;
        public static final int REQUEST_QUESTION_DETAIL = 1016;
        public static final int REQUEST_ALREADY_ASSIGNED = 1017;
        public static final int REQUEST_QUESTION_SELECTPEOPLE = 1018;
        public static final int REQUEST_EXAMINATION_DETAIL = 1019;
        public static final int REQUEST_EVALUATE = 1020;
        /**
         * XIANGCE_REQUEST and XIANGJI_REQUEST open a separate 3000 range, apart from the 1000s and
         * from the 2000s used for result codes.
         */
        public static final int XIANGCE_REQUEST = 3000;
        public static final int XIANGJI_REQUEST = 3001;
        public static final int REQUEST_WXPAY = 3002;

        // 响应码
        /**
         * 正常
         */
        public static final int RESULT_OK = 2001;
        /**
         * The result codes 2001 to 2005 differ from Activity.RESULT_OK (-1) and RESULT_CANCELED
         * (0). A screen that returns them must be checked against these constants, not the
         * platform ones.
         */
        public static final int RESULT_OK2 = 2002;
        public static final int RESULT_OK3 = 2003;
        /**
         * 请求失败
         */
        public static final int RESULT_ERROR = 2004;
        /**
         * 退出应用
         */
        public static final int RESULT_EXIT = 2005;

    }

    public static class DATABASE {
        public static int VERSION = 1;
        /**
         * Computed once, when DATABASE is first loaded, from the external storage root. It ends
         * with '/', so a file name can be appended directly.
         */
        public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Android/data/＊＊＊＊＊＊/";

    }

    public static class PERMISSION {
        public static String STORAGE_TITLE = "未授权示例应用访问您的存储/相机";
        public static String STORAGE_CONTEXT = "导致无法正确显示图片/无法扫码，请在“设置-应用管理-示例应用-权限-存储/相机“打开授权";

    }

    /**
     * bugly app info
     */
    public static class Bugly {
        /**
         * Passed by BaseApp.initBugly as the app id to Bugly.init.
         */
        public static String buglyKey = "YOUR_BUGLY_APP_ID";
    }

    /**
     * The order matters: URL_ISDEBUG is set first because URL.init may be the first use of URL,
     * and URL's static block reads the flag. For example, if nothing touched URL before
     * Config.init(true), the class loads with the flag already true, so every endpoint gets the
     * debug base, including those URL.init does not rebuild.
     */
    public static void init(boolean url_isDebug) {
        URL_ISDEBUG = url_isDebug;
        URL.init();
    }

    /**
     * api url
     */
    public static class URL {
        /**
         * Java runs URL's static initializers in source order, so the static block below sets
         * SERVER before the endpoint field initializers read it. If the block came after them,
         * those endpoints would start with the string "null".
         */
        public static String SERVER;

        static {
            SERVER = URL_ISDEBUG ? "https://debug-server.example/fskodmserver/" :  "https://www.app-server.example/fskodmserver/" ;
        }

        /**
         * Private, but reachable from the enclosing Config.init. It reassigns SERVER and 26
         * endpoints. POST_WORKORDER_WORKORDERUTO, the three examination endpoints, the five
         * medical endpoints and the training endpoint are not reassigned, so they keep the base
         * picked when URL loaded. Example: URL loads with the flag false, then Config.init(true)
         * moves workorder/list to the debug base while examination/list stays on the release base.
         */
        private static void init() {
            SERVER = URL_ISDEBUG ? "https://debug-server.example/fskodmserver/" :  "https://www.app-server.example/fskodmserver/" ;
            // Both base strings end in '/', so each relative path is appended without a leading
            // slash; a path starting with '/' would give a double slash.
            POST_REG_CODE = SERVER + "sms/get";
            POST_USERS_LOAGIN = SERVER + "user/login";
            POST_UPLOAD_IMG = SERVER + "file/add";
            POST_WORKORDER_LIST = SERVER + "workorder/list";
            POST_WORKORDER_CHANGESTATUS = SERVER + "workorder/changeStatus";
            POST_USER_LIST = SERVER + "user/list";
            POST_WORKORDER_DISTRIBUTE = SERVER + "workorder/distribute";
            POST_WORKORDER_DETAIL = SERVER + "workorder/details";
            POST_SERVICE_EVALUATION = SERVER + "service/evaluation";
            POST_CLIENT_LIST = SERVER + "client/list";
            POST_CLIENT_SCHEDULING = SERVER + "client/scheduling";
            POST_CLIENT_ASCRIPTION = SERVER + "client/ascription";
            POST_WORKORDER_EDIT = SERVER + "workorder/edit";
            POST_WORKORDER_DELETE = SERVER + "workorder/delete";
            POST_STAFF_SCHEDULING = SERVER + "staff/scheduling";
            POST_GET_SYSROOM = SERVER + "sysroom/get";
            POST_SYSPATROLNIGHT_ADD = SERVER + "syspatrolnight/add";
            POST_CLIENTPHY_GET = SERVER + "clientphysicalcharacteristics/get";
            POST_CLIENTPHY_UPDATE = SERVER + "clientphysicalcharacteristics/update";
            POST_CLIENTNURSINGPLAN_GET = SERVER + "clientnursingplan/get";
            POST_CLIENTACTIVITY_UPDATE = SERVER + "clientactivity/update";
            POST_SYSTEM_UPDATE =  SERVER + "system/appupdate";
            POST_WORKORDER_OFFLINECHANGE =  SERVER + "workorder/offlinechange";
            POST_INVESTIGATION_LIST = SERVER+"investigation/list";
            POST_INVESTIGATION_DETAIL = SERVER+"investigation/detail";
            POST_INVESTIGATION_SUBMIT = SERVER+"investigation/submit";
        }

        /**
         * 登入页请求验证码接口
         */
        public static String POST_REG_CODE= SERVER + "sms/get";
        /**
         * 登入页登录接口
         */
        public static String POST_USERS_LOAGIN= SERVER + "user/login";
        /**
         * 图片上传接口
         */
        public static String POST_UPLOAD_IMG= SERVER + "file/add";
        /**
         * 紧急通知
         */
        public static String POST_WORKORDER_LIST= SERVER + "workorder/list";
        /**
         * 责任区和紧急通知更改工单状态
         */
        public static String POST_WORKORDER_CHANGESTATUS= SERVER + "workorder/changeStatus";
        /**
         * 人名list接口
         */
        public static String POST_USER_LIST= SERVER + "user/list";
        /**
         * 预约委派提交
         */
        public static String POST_WORKORDER_DISTRIBUTE= SERVER + "workorder/distribute";
        /**
         * 责任区和紧急通知工单详情
         */
        public static String POST_WORKORDER_DETAIL= SERVER + "workorder/details";
        /**
         * 责任区和紧急通知生成评价
         */
        public static String POST_SERVICE_EVALUATION= SERVER + "service/evaluation";
        /**
         * 预约委派老人列表
         */
        public static String POST_CLIENT_LIST= SERVER + "client/list";
        /**
         * 预约委派老人信息提交
         */
        public static String POST_CLIENT_SCHEDULING= SERVER + "client/scheduling";
        /**
         * 将选中老人指派给自己
         */
        public static String POST_CLIENT_ASCRIPTION= SERVER + "client/ascription";
        /**
         * 添加/编辑工单
         */
        public static String POST_WORKORDER_EDIT = SERVER + "workorder/edit";
        /**
         * 自动生成工单
         */
        public static String POST_WORKORDER_WORKORDERUTO = SERVER + "workorder/workorderauto";
        /**
         * 删除工单
         */
        public static String POST_WORKORDER_DELETE= SERVER + "workorder/delete";
        /**
         * 签到
         */
        public static String POST_STAFF_SCHEDULING= SERVER + "staff/scheduling";
        /**
         * 获取巡夜房间详情
         */
        public static String POST_GET_SYSROOM= SERVER + "sysroom/get";

        /**
         * 执行巡夜签到
         */
        public static String POST_SYSPATROLNIGHT_ADD= SERVER + "syspatrolnight/add";
        /**
         * 身心状态 获取
         */
        public static String POST_CLIENTPHY_GET= SERVER + "clientphysicalcharacteristics/get";
        /**
         * 身心状态 提交
         */
        public static String POST_CLIENTPHY_UPDATE= SERVER + "clientphysicalcharacteristics/update";
        /**
         * 方案岗位 获取
         */
        public static String POST_CLIENTNURSINGPLAN_GET= SERVER + "clientnursingplan/get";
        /**
         * 方案岗位 提交
         */
        public static String POST_CLIENTACTIVITY_UPDATE= SERVER + "clientactivity/update";
        /**
         * update 接口
         */
        public static String POST_SYSTEM_UPDATE= SERVER + "system/appupdate";
        /**
         * 通知离线 接口
         */
        public static String POST_WORKORDER_OFFLINECHANGE= SERVER + "workorder/offlinechange";

        /**
         * 问题信息列表
         */
        public static String POST_INVESTIGATION_LIST=SERVER+"investigation/list";
        /**
         * 问题详情
         */
        public static String POST_INVESTIGATION_DETAIL=SERVER+"investigation/detail";
        /**
         * 问题回复
         */
        public static String POST_INVESTIGATION_SUBMIT=SERVER+"investigation/submit";
        /**
         * 考核列表
         */
        public static String POST_EXAMINATION_LIST=SERVER+"examination/list";
        /**
         * 考核详情
         */
        public static String POST_EXAMINATION_DETAIL=SERVER+"examination/detail";
        /**
         * 考核提交
         */
        public static String POST_EXAMINATION_SUBMIT=SERVER+"examination/submit";
        /****************************  医疗专区接口开始   ********************************/
        /**
         * 医疗服务列表查询
         */
        public static String POST_MEDIC_LIST=SERVER+"serviceOrder/serviceOrderPenddingList";
        /**
         * 打卡
         */
        public static String POST_MEDIC_START_SERVER=SERVER+"serviceOrder/serviceOrderCheck";
        /**
         * '已完成'筛选
         */
        public static String POST_MEDIC_HISTORY_LIST=SERVER+"serviceOrder/serviceOrderHistoryList";
        /**
         * 医疗工单详情信息
         */
        public static String POST_MEDIC_SERVER_DETAIL=SERVER+"serviceOrder/serviceOrderInfo";
        /**
         * 上传审方意见接口
         */
        public static String POST_MEDIC_SERVER_UPLOAD_IMG=SERVER+"serviceOrder/staffUpDocAdvice";
        /***************************  医疗专区接口结束    *******************************/
        /**
         * 培训主页数据
         */
        public static String POST_TRAIN_HOME_DATA = SERVER +"video/homePageVideoList";
    }


}
