/*
 * Keeps static lists of every registered Activity and of the text widgets on the question pages,
 * so one settings change can reach all of them. exit finishes each recorded Activity and empties
 * that list. The size and colour methods each walk their own list and apply the same value to
 * every entry. No method here removes anything from the widget lists.
 */
package com.sylera.utils;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局登记：打开的Activity（用于退出程序），以及做题页面的文字控件（用于改字体大小和夜间模式）
 */
public class CrashApplication {

	private static List<Activity> activityList = new ArrayList<Activity>();
	private static List<TextView> textViews = new ArrayList<TextView>();
	private static List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private static List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private static List<WebView> webViews = new ArrayList<WebView>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有登记的Activity，退出程序
	 */
	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop means later addActivity calls start a fresh list.
		activityList.clear();
	}

	public static void addTextView(TextView textView) {
		textViews.add(textView);
	}

	public static void addCheckbox(CheckBox checkBox) {
		checkBoxs.add(checkBox);
	}

	public static void addRadioButton(RadioButton radioButton) {
		radioButtons.add(radioButton);
	}

	public static void addwebViews(WebView webView) {
		webViews.add(webView);
	}

	/**
	 * 改变文字大小（sp）；登记时可能传入了null，跳过
	 */
	public static void changeSize(int textSize) {
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setTextSize(textSize);
			}
		}
	}

	public static void changeCheckboxs(int textSize) {
		for (CheckBox checkBox : checkBoxs) {
			checkBox.setTextSize(textSize);
		}
	}

	public static void changeRadioButtonSize(int textSize) {
		for (RadioButton radioButton : radioButtons) {
			radioButton.setTextSize(textSize);
		}
	}

	public static void changeWebViews(int textSize) {
		for (WebView webView : webViews) {
			webView.getSettings().setDefaultFontSize(textSize);
		}
	}

	/**
	 * 0：标准模式，1：夜间模式
	 */
	public static void changeWebViewsColor(int mode) {
		// Only mode 1 picks the grey, and any other value takes the standard branch. The colour is
		// spliced into a JavaScript statement that sets the inline text colour of the page body.
		String color = mode == 1 ? "#999999" : "";
		for (WebView webView : webViews) {
			webView.evaluateJavascript("document.body.style.color='" + color + "';", null);
		}
	}
}
