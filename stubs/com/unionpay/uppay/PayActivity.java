// Billing stand-in for the UnionPay plugin's pay screen: finishes at once with extra pay_result
// (UPPayAssistEx.answer, "cancel" unless a test set it).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", UPPayAssistEx.answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
