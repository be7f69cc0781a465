/*
 * Picks the second subject from the subject list and checks that the main screen restarts with
 * that subject's name, that the list marks only the chosen row, and that a fresh login opens the
 * same subject.
 */
package com.sylera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySubjectTest {
	@Test
	public void aPickedSubjectIsShownCheckedAndOpenedAtTheNextStart() {
		String user = TestApp.newCustomer("secret1");
		MainActivity main = TestApp.startLoggedIn(user, "secret1");
		// Tapping a row replaces the main screen, so the newly started MainActivity is used from
		// here on.
		subjectRows(main)[1].performClick();
		main = TestApp.next(MainActivity.class);
		assertEquals("公共基础知识", ((TextView) main.findViewById(R.id.img_buy)).getText().toString());
		View[] rows = subjectRows(main);
		assertEquals(View.INVISIBLE, rows[0].findViewById(R.id.chooise_subject).getVisibility());
		assertEquals(View.VISIBLE, rows[1].findViewById(R.id.chooise_subject).getVisibility());
		main = TestApp.startLoggedIn(user, "secret1");
		assertEquals("公共基础知识", ((TextView) main.findViewById(R.id.img_buy)).getText().toString());
	}

	/** Opens the subject list from the main screen's header button and returns its rows. */
	private static View[] subjectRows(MainActivity main) {
		main.findViewById(R.id.imageButton_tab).performClick();
		ListView list = TestApp.next(MySubjectActivity.class).findViewById(R.id.lv_menuleft_subjectname);
		TestApp.waitUntil(() -> list.getAdapter() != null);
		// populateItems creates the adapter's rows as children without a layout pass, so the two
		// rows can be read and clicked.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		return new View[] {list.getChildAt(0), list.getChildAt(1)};
	}
}
