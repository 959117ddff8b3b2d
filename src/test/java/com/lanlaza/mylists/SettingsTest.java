/*
 * Tests the password flow that gates protected lists, the Preferences screen, the intents started
 * by About and the DataCopy dialog. Menu actions go through onOptionsItemSelected, and the dialog
 * they show is taken from ShadowDialog.getLatestDialog. Each dialog helper types into the fields,
 * presses the button and returns the error view's text, where "" means the input was accepted.
 * Authorization lives on the MyLists application object. The stored Password pref holds
 * MyListsUtil.getEncripted of the plain text, and preferences are read back through separately
 * opened DataStore instances.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlaza.mylists.dialog.DataCopy;
import com.lanlaza.mylists.dialog.EnterPassword;
import com.lanlaza.mylists.dialog.ModifyPassword;
import com.lanlaza.mylists.dialog.NewPassword;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.utils.MyListsUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog menu(Activity a, int id) {
		// A menu item that shows no new dialog returns the previous one; that is how lock is
		// checked with assertSame.
		assertTrue(a.onOptionsItemSelected(new RoboMenuItem(id)));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	// types the texts into the fields, clicks the button and returns the error line
	private static String submit(Dialog d, int button, int error, int[] fields, String... texts) {
		for (int i = 0; i < fields.length; i++)
			((EditText) d.findViewById(fields[i])).setText(texts[i]);
		d.findViewById(button).performClick();
		idle();
		// The error view's text is read after the click; an accepted input leaves it empty.
		return ((TextView) d.findViewById(error)).getText().toString();
	}

	private static String newPassword(Dialog d, String pwd, String repwd) {
		assertTrue(d instanceof NewPassword);
		return submit(d, R.id.new_password_dialog_save, R.id.new_password_dialog_error,
				new int[] { R.id.new_password_dialog_password, R.id.new_password_dialog_repassword }, pwd, repwd);
	}

	private static String enterPassword(Dialog d, String pwd) {
		assertTrue(d instanceof EnterPassword);
		return submit(d, R.id.enter_password_dialog_ok, R.id.enter_password_dialog_error,
				new int[] { R.id.enter_password_dialog_password }, pwd);
	}

	private static String modifyPassword(Dialog d, String old, String pwd, String repwd) {
		assertTrue(d instanceof ModifyPassword);
		return submit(d, R.id.modify_password_dialog_save, R.id.modify_password_dialog_error, new int[] {
				R.id.modify_password_dialog_oldpassword, R.id.modify_password_dialog_password,
				R.id.modify_password_dialog_repassword }, old, pwd, repwd);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static boolean authorized() {
		return ((MyLists) RuntimeEnvironment.getApplication()).isAuthorized();
	}

	private static DataStore store(Context c) {
		return new DataStore(c).open();
	}

	/**
	 * Adds a protected list at the next Home position and sets hpl to "true", so Home hides it
	 * while the user is not authorized; the store is closed before returning.
	 */
	private static void addProtectedList(String name) {
		DataStore ds = store(RuntimeEnvironment.getApplication());
		Field f = new Field("Name");
		f.setFieldType("Text");
		f.setOrderNo(1);
		assertTrue(ds.addList(name, true, "book.png", ds.getNextOrderNoForMyLists(), Arrays.asList(f)));
		ds.setPref("hpl", "true");
		ds.close();
	}

	private static int shown(Home home) {
		// Counts adapter entries rather than laid-out rows.
		return ((ListView) home.findViewById(R.id.myListView)).getAdapter().getCount();
	}

	private static Activity open(Home home, int menuId, Class<? extends Activity> c) {
		menu(home, menuId);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void lockAndUnlockShowAndHideProtectedLists() {
		addProtectedList("Secret");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// 3 of the 4 lists show, because Secret is hidden until unlocked.
		assertEquals(3, shown(home));
		RoboMenu m = new RoboMenu(home);
		// The menu is created and prepared on a RoboMenu so that item visibility can be checked;
		// unlock shows only while locked and lock only while unlocked.
		home.onCreateOptionsMenu(m);
		home.onPrepareOptionsMenu(m);
		assertTrue(m.findItem(R.id.home_unlock).isVisible());
		assertFalse(m.findItem(R.id.home_lock).isVisible());

		Dialog d = menu(home, R.id.home_unlock);
		// With no password yet, unlock opens NewPassword; accepting it stores the encrypted
		// password and PasswordCreated, authorizes and shows all 4 lists.
		assertEquals("", newPassword(d, "secret1", "secret1"));
		assertFalse(d.isShowing());
		DataStore ds = store(home);
		assertEquals(MyListsUtil.getEncripted("secret1"), ds.getPref("Password"));
		assertEquals("true", ds.getState("PasswordCreated"));
		ds.close();
		assertTrue(authorized());
		assertEquals(4, shown(home));
		home.onPrepareOptionsMenu(m);
		assertTrue(m.findItem(R.id.home_lock).isVisible());
		assertFalse(m.findItem(R.id.home_unlock).isVisible());

		// Lock shows no dialog, clears authorization and hides Secret again.
		assertSame(d, menu(home, R.id.home_lock));
		assertFalse(authorized());
		assertEquals(3, shown(home));

		d = menu(home, R.id.home_unlock);
		// From now on unlock asks through EnterPassword, and the right password authorizes again.
		assertEquals("", enterPassword(d, "secret1"));
		assertFalse(d.isShowing());
		assertTrue(authorized());
		assertEquals(4, shown(home));
	}

	@Test
	public void passwordDialogsRefuseBadInput() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Dialog d = menu(home, R.id.home_unlock);
		// Blank or spaces-only input gives passwordNull, fewer than 6 characters gives
		// passwordNot6 and a mismatch gives passwordNotEqual; the dialog stays open and nothing is
		// stored.
		assertEquals(str(R.string.passwordNull), newPassword(d, "  ", ""));
		assertEquals(str(R.string.passwordNot6), newPassword(d, "abc", "abc"));
		assertEquals(str(R.string.passwordNotEqual), newPassword(d, "secret1", "secret2"));
		assertTrue(d.isShowing());
		assertFalse(authorized());
		DataStore ds = store(home);
		assertNull(ds.getPref("Password"));
		assertEquals("", newPassword(d, "secret1", "secret1"));
		menu(home, R.id.home_lock);

		d = menu(home, R.id.home_unlock);
		assertEquals(str(R.string.passwordNull), enterPassword(d, " "));
		// A wrong password gives passwordInvalid and keeps the dialog; cancel closes it without
		// authorizing.
		assertEquals(str(R.string.passwordInvalid), enterPassword(d, "secret2"));
		assertTrue(d.isShowing());
		assertFalse(authorized());
		d.findViewById(R.id.enter_password_dialog_cancel).performClick();
		assertFalse(d.isShowing());
		assertFalse(authorized());
		assertEquals(MyListsUtil.getEncripted("secret1"), ds.getPref("Password"));
		ds.close();
	}

	@Test
	public void preferencesStoreTheChoices() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Preferences p = (Preferences) open(home, R.id.home_preferences, Preferences.class);
		DataStore ds = store(home);
		// Each preference is written to the store as it changes, without a save button.
		p.findViewById(R.id.preferences_rsol).performClick();
		assertEquals("true", ds.getPref("rsol"));
		((Spinner) p.findViewById(R.id.preferences_ipv)).setSelection(5);
		((Spinner) p.findViewById(R.id.preferences_ilv)).setSelection(7);
		// The spinner choices are stored after idling, as the selected entries "5" and "7".
		idle();
		assertEquals("5", ds.getPref("ipv"));
		assertEquals("7", ds.getPref("ilv"));

		AccountManager am = AccountManager.get(p);
		shadowOf(am).addAccount(new Account("me@gmail.com", "com.google"));
		shadowOf(am).addAccount(new Account("me@corp.example", "com.corp"));
		shadowOf(am).addAccount(new Account("you@gmail.com", "com.google"));
		Button account = (Button) p.findViewById(R.id.preferences_account);
		account.performClick();
		idle();
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// Only two of the three accounts, those sharing the first one's type, are offered; picking
		// item 1 stores it as PrefferedAccount and shows it on the button.
		assertEquals("[me@gmail.com, you@gmail.com]", Arrays.toString(shadowOf(a).getItems()));
		shadowOf(a).clickOnItem(1);
		idle();
		assertEquals("you@gmail.com", ds.getPref("PrefferedAccount"));
		assertEquals("you@gmail.com", account.getText().toString());

		EditText cgaet = (EditText) p.findViewById(R.id.preferences_cgaet);
		assertEquals(View.INVISIBLE, cgaet.getVisibility());
		// Checking cga shows the cgaet box, disables the account button, and stores "true".
		p.findViewById(R.id.preferences_cga).performClick();
		assertEquals(View.VISIBLE, cgaet.getVisibility());
		assertFalse(account.isEnabled());
		assertEquals("true", ds.getPref("cga"));
		cgaet.setText("me@corp.example");
		// Text typed into cgaet is stored as the account straight away.
		assertEquals("me@corp.example", ds.getPref("PrefferedAccount"));

		// With no password yet, modifypwd opens NewPassword; once one exists the same button opens
		// ModifyPassword.
		p.findViewById(R.id.preferences_modifypwd).performClick();
		idle();
		assertEquals("", newPassword(ShadowDialog.getLatestDialog(), "secret1", "secret1"));
		p.findViewById(R.id.preferences_modifypwd).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("", modifyPassword(d, "secret1", "secret2", "secret2"));
		assertFalse(d.isShowing());
		assertEquals(MyListsUtil.getEncripted("secret2"), ds.getPref("Password"));
		ds.close();

		// A fresh Preferences reads the stored choices back into its widgets.
		Preferences again = Robolectric.buildActivity(Preferences.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.preferences_rsol)).isChecked());
		assertEquals("5", ((Spinner) again.findViewById(R.id.preferences_ipv)).getSelectedItem());
		assertEquals("me@corp.example", ((EditText) again.findViewById(R.id.preferences_cgaet)).getText().toString());
	}

	@Test
	public void hidingProtectedListsNeedsThePassword() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		newPassword(menu(home, R.id.home_unlock), "secret1", "secret1");
		menu(home, R.id.home_lock);
		Preferences p = (Preferences) open(home, R.id.home_preferences, Preferences.class);
		DataStore ds = store(home);
		CheckBox hpl = (CheckBox) p.findViewById(R.id.preferences_hplwl);
		// While locked, the hpl click is undone and nothing is stored; an EnterPassword dialog
		// asks first.
		hpl.performClick();
		idle();
		assertFalse(hpl.isChecked());
		assertNull(ds.getPref("hpl"));
		Dialog d = ShadowDialog.getLatestDialog();
		// A wrong password leaves hpl unset, and the right one both checks the box and stores
		// "true".
		assertEquals(str(R.string.passwordInvalid), enterPassword(d, "secret2"));
		assertNull(ds.getPref("hpl"));
		assertEquals("", enterPassword(d, "secret1"));
		assertTrue(hpl.isChecked());
		assertEquals("true", ds.getPref("hpl"));
		// authorized now: the click is stored at once
		hpl.performClick();
		idle();
		assertSame(d, ShadowDialog.getLatestDialog());
		assertFalse(hpl.isChecked());
		assertEquals("false", ds.getPref("hpl"));

		p.findViewById(R.id.preferences_modifypwd).performClick();
		idle();
		d = ShadowDialog.getLatestDialog();
		// The old password is checked first, so a wrong one gives oldPasswordInvalid even with
		// valid new ones; a short new one then gives passwordNot6.
		assertEquals(str(R.string.oldPasswordInvalid), modifyPassword(d, "secret2", "secret3", "secret3"));
		assertEquals(str(R.string.passwordNot6), modifyPassword(d, "secret1", "abc", "abc"));
		assertTrue(d.isShowing());
		// Neither refused change touched the stored password.
		assertEquals(MyListsUtil.getEncripted("secret1"), ds.getPref("Password"));
		ds.close();
	}

	@Test
	public void aboutShowsVersionAndLogAndStartsIntents() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		About about = (About) open(home, R.id.home_about, About.class);
		// The header line is checked trimmed, and the log asset is shown exactly as the file
		// reads.
		assertEquals("MyLists v1.0 - vcode 1", ((TextView) about.findViewById(R.id.about_appInfo)).getText().toString().trim());
		byte[] log = about.getAssets().open("log").readAllBytes();
		assertTrue(log.length > 0);
		assertEquals(new String(log), ((TextView) about.findViewById(R.id.about_log)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.about_buypro).getVisibility());

		// Send email starts a chooser that wraps an ACTION_SEND carrying a support address and a
		// subject that begins with the app info.
		about.findViewById(R.id.about_sendemail).performClick();
		Intent c = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@company.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("MyLists v1.0 - vcode 1"));

		about.findViewById(R.id.about_shareapp).performClick();
		send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(str(R.string.shareappbody), send.getStringExtra(Intent.EXTRA_TEXT));

		// Buy pro opens a market details view for the pro package.
		about.findViewById(R.id.about_buypro).performClick();
		Intent buy = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("market://details?id=com.lanlaza.mylists.pro", buy.getDataString());
	}

	@Test
	public void dataCopyReplacesTheDatabaseWithTheFreeAppsOne() {
		addProtectedList("Free only");
		org.robolectric.android.controller.ActivityController<Home> hc = Robolectric.buildActivity(Home.class).setup();
		// The plain Home setup shows no DataCopy dialog and leaves the DataCopied state unset.
		assertNull(ShadowDialog.getLatestDialog());
		DataStore ds = store(hc.get());
		assertNull(ds.getState("DataCopied"));
		ds.close();
		hc.pause().stop().destroy();

		// the free package is this one here: its db sits in the app's data dir, while a
		// device-protected context gives the copy a distinct destination
		Context de = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext();
		ds = store(de);
		assertEquals(0, ds.getListCount());
		ds.close();
		// A one-element array lets the anonymous listener count its calls from inside the
		// callback.
		final int[] calls = { 0 };
		DataCopy.ICustomDialogEventListener l = new DataCopy.ICustomDialogEventListener() {
			public void dialogDismissed() {
				calls[0]++;
			}
		};
		DataCopy d = new DataCopy(de, l);
		d.show();
		// No closes the dialog, calls the listener once and copies nothing, so the destination
		// still has no lists.
		d.findViewById(R.id.data_copy_no).performClick();
		idle();
		assertEquals(1, calls[0]);
		assertFalse(d.isShowing());
		ds = store(de);
		assertEquals(0, ds.getListCount());
		ds.close();

		d = new DataCopy(de, l);
		d.show();
		// a copy that fails leaves the dialog open, so it can be tried again
		java.io.File db = de.getDatabasePath("MyLists.db");
		// A directory in place of the destination database file makes the copy fail, so the
		// listener is not called and the dialog stays.
		assertTrue(db.delete() && db.mkdir());
		d.findViewById(R.id.data_copy_yes).performClick();
		idle();
		assertEquals(1, calls[0]);
		assertTrue(d.isShowing());
		assertTrue(db.delete());
		// Once the directory is removed, Yes copies, calls the listener, closes the dialog and
		// brings over all 4 lists, Free only among them.
		d.findViewById(R.id.data_copy_yes).performClick();
		idle();
		assertEquals(2, calls[0]);
		assertFalse(d.isShowing());
		ds = store(de);
		assertEquals(4, ds.getListCount());
		assertNotNull(ds.getList("Free only"));
		ds.close();
	}
}
