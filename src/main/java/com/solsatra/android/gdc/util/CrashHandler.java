/*
 * Handles uncaught exceptions by building a text report: component name, timestamp, stack trace,
 * and build and firmware fields. The report is logged and appended to logError.txt under
 * GDCUtil.storagePath. The handler then tries to bring the UI back: it starts GDCMainShop when the
 * context is an Activity, or renews the widgets when the component is one of the widget classes.
 * It always ends by killing the process.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.solsatra.android.gdc.GDCMainShop;
import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.GDCWidgetProviderSmall;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Compared with the full class names of FullWidget and SmallWidget, so widget recovery runs
	 * only when the full class name was passed in.
	 */
	String componentName;
	Context context;
	
	public CrashHandler(Context context, String componentName) {
		this.componentName = componentName;
		this.context = context;
	}
	
	/**
	 * Opens the file in append mode, so reports pile up across crashes. A null message is ignored,
	 * and I/O failures are swallowed so the handler keeps going.
	 */
	private void writeLogFile(String message) {
        if (message != null) {
        	message += System.getProperty("line.separator");
            try {
                FileOutputStream fos = new FileOutputStream(GDCUtil.storagePath + "/logError.txt", true);
                int length = message.getBytes("UTF-8").length;
                fos.write(message.getBytes(), 0, length);
                fos.close();
            } catch (Exception ex) {
            }
        }
    }
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		final Writer writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		// The stack trace is captured as text by printing it into a PrintWriter over a
		// StringWriter.
		e.printStackTrace(printWriter);
		StringBuilder errorReport = new StringBuilder();;
		String message = writer.toString();
		
		errorReport.append("************ ERROR CLASS ************\n" + componentName);
		errorReport.append("\n");
		errorReport.append("\n************ TIME ************\n" + timestamp);
		errorReport.append("\n");
		errorReport.append("\n************ CAUSE OF ERROR ************\n\n");
		errorReport.append(message);
		errorReport.append("\n************ DEVICE INFORMATION ***********\n");
		errorReport.append("Brand: ");
		errorReport.append(Build.BRAND);
		errorReport.append("\n");
		errorReport.append("Device: ");
		errorReport.append(Build.DEVICE);
		errorReport.append("\n");
		errorReport.append("Model: ");
		errorReport.append(Build.MODEL);
		errorReport.append("\n");
		errorReport.append("Id: ");
		errorReport.append(Build.ID);
		errorReport.append("\n");
		errorReport.append("Product: ");
		errorReport.append(Build.PRODUCT);
		errorReport.append("\n");
		errorReport.append("\n************ FIRMWARE ************\n");
		errorReport.append("SDK: ");
		errorReport.append(Build.VERSION.SDK_INT);
		errorReport.append("\n");
		errorReport.append("Release: ");
		errorReport.append(Build.VERSION.RELEASE);
		errorReport.append("\n");
		errorReport.append("Incremental: ");
		errorReport.append(Build.VERSION.INCREMENTAL);
		errorReport.append("\n");
		
		GDCUtil.logDebug("___CRASH!!!___\n" + errorReport);
        
		// Save log to file
		writeLogFile(errorReport.toString());
		
		// With a null context no recovery is tried, but the process is still killed.
		if (context != null) {
			// show main screen
			if (context instanceof Activity) {
				// The shop relaunch is requested and the crashed activity finished before the
				// process is killed below.
				Intent intent = new Intent(context, GDCMainShop.class);
			    int flashFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
			    intent.addFlags(flashFlags);
				context.startActivity(intent);
				
				((Activity) context).finish();
			}
			else if ((componentName.equals(GDCWidgetProvider.class.getName())) || (componentName.equals(GDCWidgetProviderSmall.class.getName()))) {
				// Each widget is checked on its own, so either one, both or neither may be
				// renewed.
				if (GDCWidgetProvider.getContext() != null) {
					GDCUtil.logDebug("***GDCExceptionHandler***Renew full widget");
					GDCWidgetProvider.renewWidget(GDCWidgetProvider.getContext());
				}
				
				if (GDCWidgetProviderSmall.getContext() != null) {
					GDCUtil.logDebug("***GDCExceptionHandler***Renew small widget");
					GDCWidgetProviderSmall.renewWidget(GDCWidgetProviderSmall.getContext());
				}
			}
		}
		
		// The process is killed and then exit code 10 is requested, so control never returns to
		// the thread that threw.
		Process.killProcess(Process.myPid());
        System.exit(10);
	}
	
}
