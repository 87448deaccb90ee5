/*
 * Shows the given text as a long toast centred on the screen, built from the caller's application
 * context.
 */
package com.tencent.air.extensions.system;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastFunction {
	/**
	 * Toast显示消息
	 * @param context
	 * @param text
	 */
	 public static void show(Context context, String text) {
	 	 // 获取 ApplicationContext
	 	 Context applicationContext = context.getApplicationContext();

		 Toast toast = Toast.makeText(applicationContext, text, Toast.LENGTH_LONG);
		 // The zero x and y offsets keep the toast exactly at the centre set by Gravity.CENTER.
		 toast.setGravity(Gravity.CENTER, 0, 0); //在屏幕中心显示
		 toast.show();
	 }
}
