/*
 * Carries one flag that tells EventBus subscribers whether to reload their lists.
 */
package com.zentazo.fskzhb.model.order;

/**
 * EventBus 消息：订单或工单有变化，收到的页面据 refresh 重新加载列表。
 */
public class OrderMsg {

    public boolean refresh;

    public OrderMsg(boolean refresh) {
        this.refresh = refresh;
    }
}
