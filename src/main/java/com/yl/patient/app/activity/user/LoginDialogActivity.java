package com.yl.patient.app.activity.user;

/**
 * The login screen shown as a dialog (the manifest gives it the dialog theme).
 */
public class LoginDialogActivity extends LoginActivity {
}
