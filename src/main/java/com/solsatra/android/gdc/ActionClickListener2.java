/*
 * Opens the terms-of-use URL built by GDCUtil in a new task when the view is clicked.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

final class ActionClickListener2
  implements android.view.View.OnClickListener
{
  @Override
public void onClick(View view)
  {
    GDCUtil.openUrlInNewTask(GDCUtil.buildTermsOfUseUrl());
  }
}
