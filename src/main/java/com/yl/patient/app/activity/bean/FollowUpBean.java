package com.yl.patient.app.activity.bean;

/**
 * 随访表
 */
public class FollowUpBean {
}
