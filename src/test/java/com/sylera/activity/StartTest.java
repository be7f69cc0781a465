/*
 * Checks the three routes out of the splash screen. With no saved account it leads to the login
 * screen. A saved correct account logs in by itself and reaches the main screen, and a saved wrong
 * password ends on the login screen with the server's error toast. TestApp.next picks up the
 * activity each route starts.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.method.AccountSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void withNoSavedAccountTheSplashLeadsToTheLoginScreen() {
		TestApp.server();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash shows only its title text before it moves on.
		assertEquals("题库练习\n", TestApp.texts(welcome.getWindow().getDecorView()));
		LoginActivity login = TestApp.next(LoginActivity.class);
		ViewPager pages = login.findViewById(R.id.vPager_login_register);
		// The login screen pages between two pages, and the second page carries the login control.
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("注册", ((Button) login.findViewById(R.id.register)).getText().toString());
		pages.setCurrentItem(1);
		assertTrue(TestApp.texts(pages).contains("登录"));
	}

	@Test
	public void aSavedAccountLogsInByItselfAndOpensTheMainScreen() {
		String user = TestApp.newCustomer("secret1");
		MainActivity main = TestApp.startLoggedIn(user, "secret1");
		// The screen text doubles as the assertion message, so a failure shows what the main
		// screen held.
		assertTrue(TestApp.texts(main.getWindow().getDecorView()), TestApp.texts(main.getWindow().getDecorView()).contains("行政职业能力测验"));
	}

	@Test
	public void aWrongSavedPasswordEndsOnTheLoginScreenWithTheServersMessage() {
		String user = TestApp.newCustomer("secret1");
		// Overwrites the saved login with a password other than the one the customer was created
		// with, so the automatic login is refused.
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), user, "secret2");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestApp.next(LoginActivity.class);
		TestApp.toast("密码错误");
	}
}
