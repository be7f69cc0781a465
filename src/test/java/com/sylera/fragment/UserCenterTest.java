/*
 * Covers the account rows of the settings tab, and settings() logs in a new customer and opens the
 * tab for each test. One test binds a phone number using the code the stub server issued for it.
 * Another walks a password change through its length, repeat and original-password checks, then
 * shows that only the new password logs in. The last confirms logout through its dialog and ends
 * on the login screen.
 */
package com.sylera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.LoginActivity;
import com.sylera.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The account rows of the settings tab (left menu, user row: CompositeActivity tab 4, MenuLeftFragment). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * Set by settings() to the customer created for the current test, and later used as the login
	 * name and as the source of the phone number.
	 */
	private String user;

	private CompositeActivity settings() {
		user = TestApp.newCustomer("secret1");
		MainActivity main = TestApp.startLoggedIn(user, "secret1");
		main.findViewById(R.id.imageButton_menu).performClick();
		main.findViewById(R.id.menu_user_info).performClick();
		return TestApp.next(CompositeActivity.class);
	}

	@Test
	public void theUserInfoShowsTheBaseInfoAndBindsAPhoneWithTheServersCode() {
		settings().findViewById(R.id.layout_user_info).performClick();
		UserInfosActivity infos = TestApp.next(UserInfosActivity.class);
		View screen = infos.getWindow().getDecorView();
		ViewGroup mobile = infos.findViewById(R.id.layout_personal_infos_mobile);
		TestApp.waitUntil(() -> mobile.getChildCount() == 1);
		// Puts 150 before the user name's characters after the first three, so the phone follows
		// the customer created for this test.
		String phone = "150" + user.substring(3);
		((TextView) mobile.getChildAt(0)).setText(phone);
		infos.findViewById(R.id.button_personal_infos_phoneNumber).performClick();
		TestApp.toast("验证码已发送，请注意查收");
		// The code button stays disabled after the code is sent.
		assertTrue(!infos.findViewById(R.id.button_personal_infos_phoneNumber).isClickable());
		String code = StubServer.smsCode(phone);
		// Sends a code that is certain to be wrong: 1111 if the real code is 0000, otherwise 0000.
		TestApp.fill(screen, R.id.editText_personal_infos_verificationCode_box, code.equals("0000") ? "1111" : "0000", R.id.button_personal_infos_submit);
		TestApp.toast("手机验证码错误");
		TestApp.fill(screen, R.id.editText_personal_infos_verificationCode_box, code, R.id.button_personal_infos_submit);
		TestApp.toast("修改成功");
		// The mobile row shows the new phone, while the email and qq rows still hold one child
		// each.
		TestApp.waitUntil(() -> TestApp.texts(screen).contains("注册手机：\t\t" + phone));
		assertEquals(1, ((ViewGroup) infos.findViewById(R.id.layout_personal_infos_email)).getChildCount());
		assertEquals(1, ((ViewGroup) infos.findViewById(R.id.layout_personal_infos_qq)).getChildCount());
	}

	@Test
	public void aPasswordChangeIsCheckedAndAfterItOnlyTheNewPasswordLogsIn() {
		settings().findViewById(R.id.layout_change_password).performClick();
		View screen = TestApp.next(UserAlterActivity.class).getWindow().getDecorView();
		// The new password 12345 has five characters, under the minimum of six, so the length
		// check fires first.
		TestApp.fill(screen, R.id.editText_UserMain_passWord_original, "secret1", R.id.editText_UserMain_passWord_news, "12345",
				R.id.editText_UserMain_passWord_Repeat, "12345", R.id.button_personal_alter_submit);
		TestApp.toast("密码长度为6-16位数");
		// Only the new field changes, so the new value secret2 no longer matches the repeat 12345.
		TestApp.fill(screen, R.id.editText_UserMain_passWord_news, "secret2", R.id.button_personal_alter_submit);
		TestApp.toast("两次输入的密码不同");
		// Both new fields now match, but the original password is wrong.
		TestApp.fill(screen, R.id.editText_UserMain_passWord_original, "secret9", R.id.editText_UserMain_passWord_Repeat, "secret2",
				R.id.button_personal_alter_submit);
		TestApp.toast("原密码错误");
		TestApp.fill(screen, R.id.editText_UserMain_passWord_original, "secret1", R.id.button_personal_alter_submit);
		TestApp.toast("修改成功");
		// A successful change leads to the login screen, where the old password is refused and the
		// new one logs in.
		LoginActivity login = TestApp.next(LoginActivity.class);
		TestApp.logIn(login, user, "secret1");
		TestApp.toast("密码错误");
		TestApp.logIn(login, user, "secret2");
		TestApp.next(MainActivity.class);
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		settings().findViewById(R.id.layout_back).performClick();
		// Confirms the logout in its dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		TestApp.next(LoginActivity.class);
	}
}
