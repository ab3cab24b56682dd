/*
 * Holds the app's shared constants: preference and extra key strings whose values equal their own
 * names, list paging and load-mode ints, entry-mode ints for login and register, and the image
 * upload directory. Of the other classes here, only BaseApp.initToken reads any of them, and it
 * uses just PREFERENCE_HELPER and KEY_TOKEN. Every field is a static final with a literal value,
 * so each is a compile-time constant that javac copies into the classes that use it; a changed
 * value needs those classes recompiled.
 */
package com.zentazo.fskzhb.app;

public class AppConfig {

    /**
     * Items per page for paged lists. Config.PAGE_SIZE is a separate field that also holds 20, so
     * changing one leaves the other as it was.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Preference file name. BaseApp.initToken reads KEY_TOKEN from this file, so renaming it means
     * a token saved under the old name is no longer found.
     */
    public static final String PREFERENCE_HELPER = "preferenceHelper";
    /**
     * token
     */
    public static final String KEY_TOKEN = "KEY_TOKEN";
    /**
     * 用户是否登录
     */
    public static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
    /**
     * 登录手机号
     */
    public static final String KEY_PHONE = "KEY_PHONE";
    /**
     * 登录用户类型
     */
    public static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    /**
     * 登录用户名称
     */
    public static final String KEY_USER = "KEY_USER";

    /**
     * 紧急通知LIST数据
     */
    public static final String KEY_LIST = "KEY_LIST";
    /**
     * 是否是从详情返回列表
     */
    public static final String KEY_FROM_LIST = "KEY_FROM_LIST";

    /**
     * WECHAT id
     */
    public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";


    /**
     * 文件上传储存路径无域名
     */
    public static final String UPLOAD_IMG_DIR = "/FSKStaff/";
    /**
     * 进入责任区任务列表详情页类型
     */
    public static final String KEY_WORK_ORDER_ID = "KEY_WORK_ORDER_ID";
    /**
     * 类型判断
     */
    public static final int TYPE_NO_REFRESH = 0;

    /**
     * TYPE_REFRESH shares the value 1 with TYPE_LOGIN, and TYPE_LOAD_MORE shares 2 with
     * TYPE_REGISTER. An int carrying one of these modes must only be compared within its own
     * group.
     */
    public static final int TYPE_REFRESH = 1;

    public static final int TYPE_LOAD_MORE = 2;
    /**
     * 是否是从登录页进入注册页
     */
    public static final int TYPE_LOGIN = 1;

    public static final int TYPE_REGISTER = 2;

    /**
     * 进入责任区任务列表详情页类型
     */
    public static final String KEY_SERVICE_ORDER_NO = "KEY_SERVICE_ORDER_NO";

    /**
     * 预约委派列表实体class
     */
    public static final String KEY_ORDER = "KEY_ORDER";
    /**
     * 预约委派患者实体class
     */
    public static final String KEY_SCHEDULE = "KEY_SCHEDULE";
    /**
     * 确认委派子项详情实体class
     */
    public static final String KEY_SUB_SCHEDULE = "KEY_SUB_SCHEDULE";
    /**
     * select code
     */
    public static final String KEY_SELECT_CODE = "KEY_SELECT_CODE";

    /**
     * 预约委派工单选择
     */
    public static final String KEY_IS_SELECT = "KEY_IS_SELECT";
    /**
     * 预约委派设置时间
     */
    public static final String KEY_TIME = "KEY_TIME";
    public static final String KEY_OFFSET_TIME = "KEY_OFFSET_TIME";
    /**
     * 地址实体
     */
    public static final String KEY_ADDRESS_ENTITY = "KEY_ADDRESS_ENTITY";
    /**
     * 地址
     */
    public static final String KEY_ADDRESS = "KEY_ADDRESS";
    /**
     * 地址是否选中
     */
    public static final String KEY_ISSELECTED_ADDRESS = "KEY_ISSELECTED_ADDRESS";
    /**
     * 签到时传给签到页信息
     */
    public static final String KEY_SIGN_IN = "KEY_SIGN_IN";
    /**
     * 员工名称
     */
    public static final String KEY_STAFF_NAME = "KEY_STAFF_NAME";
    /**
     * 员工id
     */
    public static final String KEY_STAFF_ID = "KEY_STAFF_ID";
    /**
     * 刷新
     */
    public static final String KEY_REFRESH = "KEY_REFRESH";
    /**
     * 流程 点进培训进一步详情
     */
    public static final String KEY_TITLE = "KEY_TITLE";

    /**
     * 加载网络数据，区分训练和考核
     */

    public static final String KEY_SUB_TITLE = "KEY_SUB_TITLE";
    /**
     * 产品列表第一个字父种类名称
     */
    public static final String KEY_PRODUCT_TYPE_NAME = "KEY_PRODUCT_TYPE_NAME" ;
    /**
     * 编辑
     */
    public static final String KEY_IS_EDIT = "KEY_IS_EDIT";

    /**
     * Each key's string equals its constant's name, so the keys stay distinct as long as the names
     * do. KEY_SERVIC_ATTITUDE and KEY_SERVIC_QUALITY keep that spelling in their values as well,
     * so changing the spelling changes the key.
     */
    public static final String KEY_SERVICE_NAMES = "KEY_SERVICE_NAMES";

    public static final String KEY_EVALUATE = "KEY_EVALUATE";

    public static final String KEY_EVALUATE_ID = "KEY_EVALUATE_ID";
    public static final String KEY_EVALUATE_TYPE = "KEY_EVALUATE_TYPE";
    public static final String KEY_SERVIC_ATTITUDE = "KEY_SERVIC_ATTITUDE";
    public static final String KEY_SERVIC_QUALITY = "KEY_SERVIC_QUALITY";
    public static final String KEY_IS_LEAD = "KEY_IS_LEAD";
    public static final String KEY_PAY_PRICE = "KEY_PAY_PRICE";
    public static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    public static final String KEY_PRODUCT_TYPE_ID = "KEY_PRODUCT_TYPE_ID";
    public static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    public static final String KEY_TOOL = "KEY_TOOL";
    public static final String KEY_STATION = "KEY_STATION";
    public static final String KEY_PRICE = "KEY_PRICE";
    public static final String KEY_PRODUCT = "KEY_PRODUCT";

    /**
     * 订单状态
     */
    public static final String KEY_ORDER_STATUS = "KEY_ORDER_STATUS";
    public static final String KEY_ORDER_NUM = "KEY_ORDER_NUM";
    public static  final String KEY_HOME_CACHE_DATA = "KEY_HOME_CACHE_DATA";

    /**
     * 用户id
     */
    public static final String KEY_CLIENT_ID = "KEY_CLIENT_ID";
    /**
     * 用户名称
     */
    public static final String KEY_CLIENT_NAME = "KEY_CLIENT_NAME";
    /**
     * 用户等级
     */
    public static final String KEY_CLIENT_GRADE = "KEY_CLIENT_GRADE";
    /**
     * 用户性别
     */
    public static final String KEY_CLIENT_GENDER = "KEY_CLIENT_GENDER";
    /**
     * KEY_ORDER_ID, KEY_ORDER and KEY_ORDER_NUM are three different strings, so a value stored
     * under one is not found under another.
     */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";

    public static final String KEY_DISCOUNT = "KEY_DISCOUNT";

    public static final String KEY_POSITION = "KEY_POSITION";

}
