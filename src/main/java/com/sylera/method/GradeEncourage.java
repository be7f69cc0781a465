package com.sylera.method;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Properties;

/**
 * 评分鼓励
 * GradeDialog opens the app's page in a store, chosen from a dialog listing the stores installed.
 * The number of papers handed in since the last prompt is kept under "GradeNumber";
 * MainActivity.GradeMethod asks for a rating once it reaches 20.
 */
public class GradeEncourage {

	public GradeEncourage() {
	}

	/**
	 * 打开应用市场的评分页面
	 */
	public static void GradeDialog(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		Intent chooser = Intent.createChooser(intent, "评分鼓励");
		// NEW_TASK lets a Context that is not an Activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * 保存做题的数量
	 */
	public static void saveGradeNumber(Context context, String number) {
		SharedPreferences.Editor editor = context.getSharedPreferences("GradeNumber", Context.MODE_PRIVATE).edit();
		// Stored as text. MainActivity.GradeMethod parses it and asks for a rating at 20.
		editor.putString("GradeNumber", number);
		editor.commit();
	}

	/**
	 * 读取做题的数量
	 * @return 含"GradeNumber"的Properties, 没有保存过时为null
	 */
	public static Properties getGradeNumber(Context context) {
		String number = context.getSharedPreferences("GradeNumber", Context.MODE_PRIVATE).getString("GradeNumber", null);
		// Null before the first save; callers get null, not a count of zero.
		if (number == null) {
			return null;
		}
		Properties pro = new Properties();
		pro.setProperty("GradeNumber", number);
		return pro;
	}
}
