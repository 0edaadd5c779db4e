/*
 * Empty class declaring no fields or methods.
 */
package com.yl.patient.app.activity.bean;

public class MedicalRecordBean {
}
