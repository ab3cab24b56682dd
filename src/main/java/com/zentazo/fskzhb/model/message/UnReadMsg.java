/*
 * Carries one int count in a public field set by the constructor.
 */
package com.zentazo.fskzhb.model.message;

/**
 * EventBus 消息：待审核的工单调整条数（工单调整列表每次加载完成后发出）。
 */
public class UnReadMsg {

    public int count;

    public UnReadMsg(int count) {
        this.count = count;
    }
}
