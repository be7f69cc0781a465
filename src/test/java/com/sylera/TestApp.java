package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alipay.sdk.app.PayTask;
import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.MainActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.activity.WelcomeActivity;
import com.sylera.data.LoginJsonData;
import com.sylera.data.ProductOrderData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.LoginJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server, points the app at it, and drives the app's screens under Robolectric. */
public final class TestApp {
	private static StubServer server;
	private static final AtomicInteger customers = new AtomicInteger();

	private TestApp() {
	}

	/** The server, started once per class loader; must run before GlobalProperty is first loaded. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				// Port 0 leaves the choice of a free port to the system; getPort reads back the
				// one taken.
				server = StubServer.start(0, "stubs/server/seed.json");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// GlobalProperty reads this property when it first loads, which is why server() must
			// be called before any use of it.
			System.setProperty("sylera.server", "http://localhost:" + server.getPort() + "/");
		}
		return server;
	}

	/** Runs the main looper, in step with real time, until the condition holds (background work posts back to it). */
	public static void waitUntil(BooleanSupplier condition) {
		// Gives up after 15 seconds of real time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling and sleeping the same 20 ms keeps the looper clock in step with the
			// background threads.
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the app to start an activity, checks which, and brings it up as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		// peek leaves the intent queued. getNextStartedActivity then takes it, so each started
		// activity is handled only once.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Recreates a screen brought up by next as the system does after a rotation (its state saved and restored); returns the new one. */
	public static <T extends Activity> T recreate(T screen) {
		// Recreating through the controller that built the screen carries the saved state over.
		// This works only for screens built by Robolectric.buildActivity, as next does.
		ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
		return controller.recreate().get();
	}

	/** Waits for a toast with the given text. */
	public static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts a screen shows, in view order, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view hides its whole subtree, so none of its children are read.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so the output holds no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Sends one request to the server as the app does and parses the reply's envelope. */
	public static ReturnData call(String url, Map<String, Object> data) {
		// server() comes first so that sylera.server is set before GlobalProperty is loaded.
		server();
		return ParseJsonUtils.parseJson(RequestUrl.sendData(url, data, RuntimeEnvironment.getApplication()));
	}

	/** Registers a new customer (user name returned) living in city 1, so that a login leads to the main screen. */
	public static String newCustomer(String passWord) {
		String userName = register(passWord);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		LoginJsonData login = LoginJsonDataUtils.parseJson(call(GlobalProperty.login, data).getData());
		data.clear();
		data.put("customerId", login.getCustomerId());
		data.put("cityId", "1");
		assertEquals(200, call(GlobalProperty.cityUpdate, data).getC());
		return userName;
	}

	/** Saves the account as a past login does, starts the app and returns the main screen it reaches. */
	public static MainActivity startLoggedIn(String userName, String passWord) {
		server();
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), userName, passWord);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return next(MainActivity.class);
	}

	/** Registers a new customer with no city yet; the user name (eleven digits) is new to this class loader's server. */
	public static String register(String passWord) {
		server();
		// A four-digit counter keeps the name at eleven digits, for example 13700000003 for the
		// third customer. The names stay unique for the first 9999 customers.
		String userName = "1370000" + String.format("%04d", customers.incrementAndGet());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		data.put("phoneCode", -1);
		data.put("categoryId", "17");
		assertEquals(200, call(GlobalProperty.register, data).getC());
		return userName;
	}

	/** The page of the login screen whose button shows this label ("登录" or "注册"). */
	public static View page(Activity login, String label) {
		ViewGroup pages = login.findViewById(R.id.vPager_login_register);
		for (int i = 0; i < pages.getChildCount(); i++) {
			TextView button = pages.getChildAt(i).findViewById(R.id.register);
			// contentEquals compares the characters, since getText may return a styled
			// CharSequence rather than a String.
			if (button != null && label.contentEquals(button.getText())) {
				return pages.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + label);
	}

	/** Types into the fields with these ids under the view, in order, then clicks the view with the last id. */
	public static void fill(View root, Object... idsAndTexts) {
		// Only complete id-and-text pairs are typed. An odd trailing element is the id to click.
		for (int i = 0; i + 1 < idsAndTexts.length; i += 2) {
			((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
		// With an even count, nothing is clicked.
		if (idsAndTexts.length % 2 == 1) {
			root.findViewById((Integer) idsAndTexts[idsAndTexts.length - 1]).performClick();
		}
	}

	/** Logs in on the login page of the login screen. */
	public static void logIn(Activity login, String userName, String passWord) {
		fill(page(login, "登录"), R.id.register_userName, userName,
				R.id.etxtPwd, passWord, R.id.register);
	}

	/** The question page the pager shows now (its number reads "当前" and its place), or null while it is not built. */
	public static View shownPage(ViewPager pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			// The pager keeps neighbouring pages built, so the page is found by its number. The
			// trailing newline keeps "当前1" from matching "当前12".
			if (texts(pages.getChildAt(i)).contains("当前" + (pages.getCurrentItem() + 1) + "\n")) {
				return pages.getChildAt(i);
			}
		}
		return null;
	}

	/** Runs the pager's page turn to its end, frame by frame (Robolectric draws no frames itself). */
	public static void settle(ViewPager pages) {
		waitUntil(() -> {
			// Each call advances the scroller one step, as drawing a frame would.
			pages.computeScroll();
			// The turn has ended when the scroll reaches the item's offset, for example item 2 at
			// width 480 gives 960.
			return pages.getScrollX() == pages.getCurrentItem() * pages.getWidth();
		});
	}

	/** Buys goods for the logged-in customer: the server's order, paid as the payment stand-in answers when told to. */
	public static void buy(String goodsId, String goodsType) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("goodsId", goodsId);
		data.put("goodsType", goodsType);
		String payInfo = FlagRecognitionJsonDataUtils.parseJson(call(GlobalProperty.getProductOrder, data).getData(), ProductOrderData.class).getPayInfo();
		// Paid for this one pay only, then set back so that later pays in the same test answer
		// unpaid.
		PayTask.answerPaid(true);
		data.put("paySuccessInfo", new PayTask(null).pay(payInfo));
		PayTask.answerPaid(false);
		assertEquals(200, call(GlobalProperty.payOrderSucess, data).getC());
	}

	/** Opens chapter practice from the main screen on its first section, 逻辑填空: single A, single A, true-or-false A, multiple AC. */
	public static QuestionsActivity practise(MainActivity main) {
		main.findViewById(R.id.btn_zj).performClick();
		ListView tree = next(CompositeActivity.class).findViewById(R.id.listView_question_bank_section);
		// Four rows before the click. Opening the first chapter adds two rows below it, and row 1
		// is then its first section.
		waitUntil(() -> tree.getChildCount() == 4);
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		waitUntil(() -> tree.getChildCount() == 6);
		tree.getChildAt(1).findViewById(R.id.linerLayout_go).performClick();
		QuestionsActivity questions = next(QuestionsActivity.class);
		ViewPager pages = questions.findViewById(R.id.vPager_QuestionsMain_content);
		// The questions arrive in the background, so the first page exists only after they do.
		waitUntil(() -> shownPage(pages) != null);
		return questions;
	}

	/** The server's chapter tree of the logged-in customer's marked questions of the current subject, as text. */
	public static String marks() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("subjectId", CustomerInfo.getSubjectId());
		// The tree is returned as the raw reply text.
		return call(GlobalProperty.markExam, data).getData();
	}
}
