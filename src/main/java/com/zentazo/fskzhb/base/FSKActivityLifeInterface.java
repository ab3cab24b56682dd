package com.zentazo.fskzhb.base;

/**
 * 类描述：Activity 的生命周期
 */
public interface FSKActivityLifeInterface {
    /**
     * 初始化参数
     */
    void initParameter();

    /**
     * 初始化控件
     */
    void initWidget();

    /**
     * 填充控件的数据
     */
    void initWidgetState();

    /**
     * 初始化控件监听器
     */
    void initWidgetListener();

    /**
     * 添加控控监听器
     */
    void addWidgetListener();

    /**
     * 执行加载动作
     */
    void init();

    /**
     * 销毁资源
     */
    void destroy();
}
