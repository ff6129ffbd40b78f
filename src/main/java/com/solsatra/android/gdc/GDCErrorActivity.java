/*
 * Shows an alert dialog with the text in the "errorMessage" intent extra on top of the error
 * layout. The dialog is built in onResume, so it is created when the activity comes back to
 * the foreground while that extra is present and no dialog is showing; with no extra only the
 * layout is shown.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

public class GDCErrorActivity extends Activity {
	
	private Dialog mErrorDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GDCUtil.logDebug("___GDCErrorActivity___onCreate");
		super.onCreate(savedInstanceState);
		
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,getClass().getName()));
		setContentView(R.layout.gdc_layout_error);
	}
    @Override
	protected void onDestroy() {
		if(mErrorDialog != null){
			mErrorDialog.dismiss();
			mErrorDialog = null;
		}
		super.onDestroy();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GDCUtil.logDebug("___GDCErrorActivity___onResume");
		
		Intent intent = getIntent();
		String extra = intent.getStringExtra("errorMessage");
		
		GDCUtil.logDebug("___GDCErrorActivity___errorMessage: " + extra);
		
		if(extra != null && (mErrorDialog == null || !mErrorDialog.isShowing())){
			String strTitle = GameDataManager.getLocalizedString("gdc_string_app_name");
			// The message is parsed as HTML and then turned back into plain text, so tags are
			// dropped instead of styled. The title is the localized app name, and the button label
			// is a fixed "Ok".
			mErrorDialog = new AlertDialogBuilder(this)
			.setMessage(Html.fromHtml(extra).toString())
			.setPositiveButton("Ok", new FinishClickListener(this))
			.setOnKeyListener(new BackKeyListener(this))
			.setTitle(strTitle)
			.create();
			mErrorDialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
