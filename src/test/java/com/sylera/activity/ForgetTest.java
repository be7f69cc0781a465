/*
 * Covers password reset. A code request is checked for phone format and registration, then a 60 s
 * countdown disables the button. Reset form checks run in order: code length, password length,
 * repeat match, and finally the server's code. Only the new password logs in afterwards. A second
 * test sends a code request and a reset at once and expects each to show its own reply.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Windows count as shown only with real graphics here, and the countdown ticks only in a shown window. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ForgetTest {
	@Test
	public void aCodeFromTheServerResetsThePasswordAndOnlyTheNewOneLogsIn() {
		String user = TestApp.newCustomer("secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestApp.page(login, "登录").findViewById(R.id.forget_pwd).performClick();
		ForgetActivity forget = TestApp.next(ForgetActivity.class);
		View screen = forget.getWindow().getDecorView();
		Button send = forget.findViewById(R.id.phoneNumber);
		// Ten digits are refused before any request is sent.
		TestApp.fill(screen, R.id.userName, "1380000000", R.id.phoneNumber);
		TestApp.toast("请输入正确的手机号");
		TestApp.fill(screen, R.id.userName, "10000000000", R.id.phoneNumber);
		TestApp.toast("该手机号未注册");
		TestApp.fill(screen, R.id.userName, user, R.id.phoneNumber);
		TestApp.toast("发送成功");
		assertFalse(send.isClickable());
		// Two seconds into the countdown the label reads 58.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("58秒后重新获取", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertEquals("获取手机验证码", send.getText().toString());
		assertTrue(send.isClickable());
		String code = StubServer.smsCode(user);
		// Differs from the real code only in its first digit, so it passes the length check and is
		// refused only by the server.
		String wrong = code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1);
		TestApp.fill(screen, R.id.verificationcode_box, "123", R.id.UserMain_passWord_news, "secret2", R.id.UserMain_passWord_Repeat, "secret2", R.id.button_forget);
		TestApp.toast("验证码长度不符合");
		// The password length of 5 is refused even though the code is now the right length, so the
		// password is checked before the code is sent.
		TestApp.fill(screen, R.id.verificationcode_box, wrong, R.id.UserMain_passWord_news, "12345", R.id.UserMain_passWord_Repeat, "12345", R.id.button_forget);
		TestApp.toast("密码长度为6-16位数");
		TestApp.fill(screen, R.id.UserMain_passWord_news, "secret2", R.id.button_forget);
		TestApp.toast("两次输入的密码不同");
		TestApp.fill(screen, R.id.UserMain_passWord_Repeat, "secret2", R.id.button_forget);
		TestApp.toast("手机验证码错误");
		TestApp.fill(screen, R.id.verificationcode_box, code, R.id.button_forget);
		TestApp.toast("修改成功");
		login = TestApp.next(LoginActivity.class);
		TestApp.logIn(login, user, "secret1");
		TestApp.toast("密码错误");
		TestApp.logIn(login, user, "secret2");
		TestApp.next(MainActivity.class);
	}

	@Test
	public void aCodeRequestStillUnderwayWhenTheFormIsSubmittedGetsItsOwnAnswer() {
		// Starts the server before the activity so the app reads its address.
		TestApp.server();
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		TestApp.fill(forget.getWindow().getDecorView(), R.id.userName, "10000000000", R.id.verificationcode_box, "1234",
				R.id.UserMain_passWord_news, "secret2", R.id.UserMain_passWord_Repeat, "secret2");
		// the server answers neither request until both are sent
		synchronized (TestApp.server()) {
			forget.findViewById(R.id.phoneNumber).performClick();
			forget.findViewById(R.id.button_forget).performClick();
		}
		// Each request must produce its own toast, not one reply shown twice.
		TestApp.waitUntil(() -> ShadowToast.showedToast("该手机号未注册") && ShadowToast.showedToast("用户不存在"));
	}
}
