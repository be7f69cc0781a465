package com.sylera.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ProgressBar;

import com.melvovex.categoryId_17_40.R;
import com.sylera.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.Permission;
import java.util.zip.ZipFile;

/** The update check after a login; the settings tab's check of a current app is in MenuLeftFragmentTest. */
@RunWith(RobolectricTestRunner.class)
public class UpDataTest {
	@Before
	public void setUp() {
		TestApp.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in with the app at this version and returns the dialog the update check brings. */
	private static Dialog loginAtVersion(String versionName) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		info.versionName = versionName;
		shadowOf(pm).installPackage(info);
		TestApp.startLoggedIn(TestApp.newCustomer("secret1"), "secret1");
		TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void anOlderAppIsOfferedTheOptionalUpdateAndMayIgnoreIt() throws Exception {
		Dialog offer = loginAtVersion("0.9");
		assertEquals("提示\n发现新版本是否更新？\n忽 略\n更 新\n", TestApp.texts(offer.getWindow().getDecorView()));
		offer.findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
		assertFalse(offer.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() == offer);
	}

	@Test
	public void aMuchOlderAppMustUpdateAndTheDownloadedFileGoesToTheInstaller() throws Exception {
		Dialog must = loginAtVersion("0.8");
		assertEquals("提示\n亲，有重大更改必须更新哟！\n立即更新\n", TestApp.texts(must.getWindow().getDecorView()));
		must.findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_updata);
		// The app quits once it has handed the file to the installer: keep this JVM alive.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		SecurityException exit = null;
		try {
			TestApp.waitUntil(() -> false);
		} catch (SecurityException e) {
			exit = e;
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals("exit", exit.getMessage());
		assertTrue(progress.getProgress() > 0);
		File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "QMEducation/exam-17-40-1.0.apk");
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes()).contains("version=1.0"));
		}
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aDownloadThatBreaksOffClosesItsDialogSaysSoAndLeavesNoFile() throws Exception {
		Dialog offer = loginAtVersion("0.9");
		TestApp.server().setDownloadsBreakOff(true);
		try {
			offer.findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
			Dialog download = ShadowDialog.getLatestDialog();
			TestApp.toast("下载失败");
			assertFalse(download.isShowing());
		} finally {
			TestApp.server().setDownloadsBreakOff(false);
		}
		assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "QMEducation/exam-17-40-1.0.apk").exists());
	}
}
