package com.renvono.sandao.entity;

/**
 * 说明：论坛首页数据
 */
public class BbsHome {

}
