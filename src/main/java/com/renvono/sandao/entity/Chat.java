/*
 * Empty holder for chat records, with a nested DataBean that has no fields.
 */
package com.renvono.sandao.entity;

/**
 * 聊天记录
 */
public class Chat {

    public static class DataBean {
    }
}
