/*
 * Drives the login screen through Robolectric: each test starts from a fresh LoginActivity built
 * after TestApp.server(), types credentials or registration data through TestApp helpers, and
 * checks the toast shown or the next activity opened. A customer made with TestApp.newCustomer
 * supplies an existing account for the wrong-password and duplicate-name cases.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.method.AccountSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActivity login;

	@Before
	public void start() {
		TestApp.server();
		// setup() runs the activity through create, start and resume, so its views exist before
		// any test types into them.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void theLoginPagePromptsForWhatIsMissingRefusesAWrongPasswordAndSavesARightOne() {
		String user = TestApp.newCustomer("secret1");
		// Each attempt leaves one field wrong so the toast names that field; the right password
		// comes last because it leaves the login screen.
		TestApp.logIn(login, "", "secret1");
		TestApp.toast("请输入账号");
		TestApp.logIn(login, user, "");
		TestApp.toast("请输入密码");
		TestApp.logIn(login, user, "secret2");
		TestApp.toast("密码错误");
		TestApp.logIn(login, user, "secret1");
		MainActivity main = TestApp.next(MainActivity.class);
		assertEquals(user, AccountSave.getLoginInfo(RuntimeEnvironment.getApplication(), "info").getProperty("userName"));
		assertEquals("行政职业能力测验", ((TextView) main.findViewById(R.id.img_buy)).getText().toString());
	}

	@Test
	public void theRegisterAndLoginPagesKeepTheirFormsWhenTheScreenIsRecreated() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		controller.recreate();
		TestApp.page(controller.get(), "注册");
		TestApp.page(controller.get(), "登录");
	}

	@Test
	public void aNewCustomerRegistersLogsInByItselfAndChoosesACityBeforeTheMainScreen() {
		View page = TestApp.page(login, "注册");
		// Five and seventeen characters sit just outside the accepted 6-16 range; resetting the
		// toasts first makes each check see only this attempt's message.
		for (String passWord : new String[] {"12345", "12345678901234567"}) {
			ShadowToast.reset();
			TestApp.fill(page, R.id.register_userName, "13800000000", R.id.etxtPwd, passWord, R.id.register);
			TestApp.toast("密码长度为6-16位数");
		}
		String user = TestApp.newCustomer("secret1");
		TestApp.fill(page, R.id.register_userName, user, R.id.etxtPwd, "secret2", R.id.register);
		TestApp.toast("用户已存在");
		// nanoTime keeps the name unused across runs, and the 16-character password checks that
		// the upper bound is accepted.
		TestApp.fill(page, R.id.register_userName, "new" + System.nanoTime(), R.id.etxtPwd, "1234567890123456", R.id.register);
		TestApp.toast("注册成功");
		CityActivity city = TestApp.next(CityActivity.class);
		ListView list = city.findViewById(R.id.lv_city);
		TestApp.waitUntil(() -> list.getCount() > 0);
		// Position 1 is tapped only after the city list has filled asynchronously; OK then leads
		// to the main screen.
		shadowOf(list).performItemClick(1);
		city.findViewById(R.id.btn_city_ok).performClick();
		TestApp.next(MainActivity.class);
	}
}
