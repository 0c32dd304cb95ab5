package cn.privatix.jjzs.bean;

/**
 * The reply to an ad click report; none of its fields is read.
 */
public class ClickResponseJSONBean {
}
