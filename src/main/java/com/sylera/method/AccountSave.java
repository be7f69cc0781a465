package com.sylera.method;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Properties;

/**
 * 保存用户的登录信息
 * Each store is a SharedPreferences file of the app: "info" holds "userName" and "passWord",
 * "sId" holds "subjectId" and "subjectName". getLoginInfo reads a store back by its name.
 */
public class AccountSave {

	/**
	 * 保存账号和密码
	 */
	public static void saveLoginInfo(Context context, String userName, String passWord) {
		// The file name "info" and the keys must match what getLoginInfo callers read back.
		SharedPreferences.Editor editor = context.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
		editor.putString("userName", userName);
		editor.putString("passWord", passWord);
		// commit() writes synchronously and returns only after the values are stored.
		editor.commit();
	}

	/**
	 * 保存选中的科目
	 */
	public static void saveSubjectId(Context context, String subjectId, String subjectName) {
		SharedPreferences.Editor editor = context.getSharedPreferences("sId", Context.MODE_PRIVATE).edit();
		editor.putString("subjectId", subjectId);
		editor.putString("subjectName", subjectName);
		// commit() writes synchronously, so the subject is stored before this returns.
		editor.commit();
	}

	/**
	 * 读取保存的信息
	 * @param name 保存时的名字: "info" 或 "sId"
	 * @return 保存的键值, 没有保存过时为null
	 */
	public static Properties getLoginInfo(Context context, String name) {
		Map<String, ?> saved = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
		// A store that was never written is empty; callers get null, not empty Properties.
		if (saved.isEmpty()) {
			return null;
		}
		Properties pro = new Properties();
		for (Map.Entry<String, ?> entry : saved.entrySet()) {
			if (entry.getValue() != null) {
				// Values are stored as their toString() text, so entries that are not strings
				// become text.
				pro.setProperty(entry.getKey(), entry.getValue().toString());
			}
		}
		return pro;
	}
}
