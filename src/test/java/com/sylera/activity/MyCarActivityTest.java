/*
 * Opens the cart from the main screen's subject header and checks how ticking module rows, the
 * base-module box and select-all change the total.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest {
	@Test
	public void theCartsRowsTheBaseModuleAndSelectAllKeepTheTotal() {
		TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1").findViewById(R.id.img_buy).performClick();
		MyCarActivity cart = TestApp.next(MyCarActivity.class);
		ListView rows = cart.findViewById(R.id.my_noshopping);
		TextView total = cart.findViewById(R.id.all_monery);
		TestApp.waitUntil(() -> rows.getChildCount() == 4);
		// Child 0 is the heading; children 1 to 3 are modules priced 16, 88 and 28, and the total
		// starts at the base module's 10.
		assertEquals("未购买的模块还有:\n視頻模塊\n￥\n16\n元\n模塊\n￥\n88\n元\n塊\n￥\n28\n元\n", TestApp.texts(rows));
		assertEquals("合计：￥10元", total.getText().toString());
		rows.getChildAt(1).performClick();
		rows.getChildAt(3).performClick();
		// Rows 1 and 3 add 16 and 28 to the base 10, giving 54; unticking the base module then
		// leaves 44, and select-all gives 10+16+88+28 = 142.
		assertEquals("合计：￥54元", total.getText().toString());
		cart.findViewById(R.id.buy_name).performClick();
		assertEquals("合计：￥44元", total.getText().toString());
		cart.findViewById(R.id.buy_all).performClick();
		TestApp.waitUntil(() -> "合计：￥142元".contentEquals(total.getText()));
		rows.getChildAt(2).performClick();
		// Unticking row 2 drops 88, taking 142 to 54; ticking it again restores every item, so
		// select-all shows checked.
		assertEquals("合计：￥54元", total.getText().toString());
		rows.getChildAt(2).performClick();
		assertEquals("合计：￥142元", total.getText().toString());
		assertTrue(((CheckBox) cart.findViewById(R.id.buy_all)).isChecked());
		cart.findViewById(R.id.buy_all).performClick();
		TestApp.waitUntil(() -> "合计：￥0元".contentEquals(total.getText()));
	}
}
