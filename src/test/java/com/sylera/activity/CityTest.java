/*
 * Checks that a customer with no city is sent to the city screen at start. It also checks that
 * confirming with nothing picked shows a dialog and keeps them there, and that a pick leads on to
 * the main screen.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;
import com.sylera.method.AccountSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
	@Test
	public void aCustomerWithNoCityPicksOneAtTheStartAndGoesOnToTheMainScreen() {
		// register, not newCustomer, so the account has no city yet.
		String user = TestApp.register("secret1");
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), user, "secret1");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		CityActivity city = TestApp.next(CityActivity.class);
		ListView list = city.findViewById(R.id.lv_city);
		// The list fills from the server in the background, so it is empty at first.
		TestApp.waitUntil(() -> list.getCount() > 0);
		assertEquals("国家公务员", list.getItemAtPosition(0));
		city.findViewById(R.id.btn_city_ok).performClick();
		assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先选择城市"));
		ShadowDialog.getLatestDialog().dismiss();
		// Picks the third entry; only after a pick does the OK button lead on.
		shadowOf(list).performItemClick(2);
		city.findViewById(R.id.btn_city_ok).performClick();
		MainActivity main = TestApp.next(MainActivity.class);
		assertEquals("行政职业能力测验\n", TestApp.texts(main.findViewById(R.id.img_buy)));
	}
}
