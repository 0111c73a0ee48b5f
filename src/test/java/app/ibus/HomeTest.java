/*
 * Robolectric tests of MainActivity's side menu, its badges, the search history on the home page
 * and the favourites page, each run on a fresh account made on the backend replacement through
 * Host. Helpers drive the screens: user makes an account and logs it in, menu opens the side menu
 * and taps an item, tab finds a page's list in the pager, and result or loaded poll a started
 * screen until it answers. Screens the app starts queue up, and tests take them in order with
 * Host.nextIntent, which only reads an intent, or Host.follow, which also runs it.
 */
package app.ibus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's menu, the search history under its tabs and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Number of the account most recently made by user or by a test itself. It is static, so it
	 * keeps its value across tests until overwritten, and menuShowsEachScreen compares the menu's
	 * nickname with it.
	 */
	static String mob;

	/** A new account (isPay "1" when paid, so that BusLine loads), logged in. */
	static MainActivity user(boolean paid) {
		// Must come before newAccount, which posts to ServerConfig.baseUrl and so needs the
		// address that backend sets.
		Host.backend();
		mob = Host.newAccount("123456");
		if (paid)
			BackendServer.setIsPay(mob, "1");
		return Host.login(mob, "123456");
	}

	static Fragment_main home(MainActivity main) {
		// The cast holds only while the home page fills content_frame; after a menu item swaps in
		// another fragment it throws ClassCastException.
		return (Fragment_main) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of the rows that a list shows. */
	static List<String> rows(ListView list) {
		// Reads only the list's laid-out children, not its adapter. A row whose one text is 万平口
		// gives Host.texts "万平口 |", and dropping " |" leaves 万平口.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(Host.texts(list.getChildAt(i)).replace(" |", ""));
		return rows;
	}

	/** Runs a search screen the app started until it shows its result or closes. */
	static Activity result(Activity search) {
		// Host.until polls for up to 30 s, idling the main looper and sleeping 25 ms between
		// tries. Its result is not checked, so a screen that never answers is still returned and
		// the caller's assertions decide.
		Host.until(() -> search.isFinishing() || ((TextView) search.findViewById(R.id.textView)).getText().length() > 0);
		return search;
	}

	static BusLine loaded(BusLine bus) {
		// A title containing "->" is taken as the sign that the line has loaded; isFinishing ends
		// the wait if the screen closes instead.
		Host.until(() -> bus.isFinishing() || bus.titleView.getText().toString().contains("->"));
		return bus;
	}

	/** Opens the menu with the title button and taps an item. */
	static void menu(MainActivity main, int item) {
		// Items are looked up only after the title button has opened the menu; idle then runs what
		// the tap queued on the main looper, such as the fragment swap.
		main.findViewById(R.id.ivTitleBtnLeft).performClick();
		main.findViewById(item).performClick();
		Host.idle();
	}

	/** Shows a tab of the home page (the list's id) or of the favourites page (the class of the list's tap listener). */
	static ListView tab(MainActivity main, int tab, Object page) {
		main.findViewById(tab).performClick();
		// Idling after the tab click lets the pager settle before its children are searched.
		Host.idle();
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			// Home pages are matched by a list id anywhere inside the page, and favourites pages
			// by being a ListView whose item-tap listener has exactly the given class, so one
			// helper serves both screens.
			if (page instanceof Integer && v.findViewById((Integer) page) != null)
				return (ListView) v.findViewById((Integer) page);
			if (v instanceof ListView && ((ListView) v).getOnItemClickListener().getClass() == page)
				return (ListView) v;
		}
		// No matching child fails the test and names the id or class it looked for.
		throw new AssertionError("no page " + page);
	}

	static void tap(ListView list, int row) {
		// The row index doubles as position and id; getChildAt returns null for a row that is not
		// laid out.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Long-presses a row and answers the question the app asks. */
	static String longPressAndConfirm(ListView list, int row) {
		// Calls the long-click listener directly rather than touching the screen, which
		// holdAndLift does. The latest AlertDialog is taken as the app's question, its positive
		// button confirms, and idle lets the delete and the list refresh run before the question
		// text is returned.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		String question = shadowOf(ask).getMessage().toString();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		return question;
	}

	@Test
	public void menuShowsEachScreen() {
		MainActivity main = user(false);
		View behind = main.findViewById(R.id.main_left_fragment);
		// The menu fragment stays hidden until the title button is pressed, and it then shows the
		// account number as the nickname.
		assertFalse(behind.isShown());
		main.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertTrue(behind.isShown());
		assertEquals(mob, ((TextView) main.findViewById(R.id.nickNameTextView)).getText().toString());

		Object[][] items = { { R.id.circleBtnLayout, Fragment_fav.class }, { R.id.moreBtnLayout, Fragment_more.class },
				{ R.id.settingBtnLayout, Fragment_setting.class }, { R.id.yixinBtnLayout, Fragment_main.class } };
		// Each of these items swaps the fragment in content_frame and closes the menu; the last
		// one brings back Fragment_main.
		for (Object[] item : items) {
			menu(main, (Integer) item[0]);
			assertEquals(item[1], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertFalse(behind.isShown());
		}
		// The remaining items start activities instead, checked through the next started intent,
		// and MainActivity stays open, unlike after the avatar tap in
		// avatarOfTheDeveloperLoginOpensReg.
		menu(main, R.id.nearbyBtnLayout);
		assertEquals(app.locate.MyPlace.class.getName(), Host.nextIntent().getComponent().getClassName());
		menu(main, R.id.QR);
		assertEquals(QRActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		menu(main, R.id.headImageView);
		assertEquals(User_Info.class.getName(), Host.nextIntent().getComponent().getClassName());
		assertFalse(main.isFinishing());
	}

	/** The databases that the app holds open. */
	static int openDatabases() throws Exception {
		// getActiveDatabases is not public, so it is reached by reflection and setAccessible. It
		// is static, so it is invoked with null, and only databases still open are counted.
		java.lang.reflect.Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
		active.setAccessible(true);
		int n = 0;
		for (Object db : (List<?>) active.invoke(null))
			if (((SQLiteDatabase) db).isOpen())
				n++;
		return n;
	}

	@Test
	public void theMenuItsBadgesAndItsTabsLeaveNoDatabaseOpen() throws Exception {
		Host.backend();
		mob = Host.newAccount("123456");
		// Non-zero fields give the badges something to look up when the menu is built.
		BackendServer.setNewMain(mob, "3;1;2;1;1");
		MainActivity main = Host.login(mob, "123456");
		// The left menu fragment; its onCreateView is called again by hand to rerun its badge
		// lookups.
		android.support.v4.app.Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.main_left_fragment);
		// Counted after login, so only databases that the badge lookups and the nearby item open
		// can change it.
		int open = openDatabases();
		menu.onCreateView(main.getLayoutInflater(), null, null); // each badge looks up what was read
		menu(main, R.id.nearbyBtnLayout); // marks MainB read
		assertEquals(open, openDatabases());
	}

	@Test
	public void avatarOfTheDeveloperLoginOpensReg() {
		Host.backend();
		// Logs in with this fixed number and password rather than a new account; the nickname then
		// shows a fixed prompt instead of a number, and the avatar starts Reg and closes
		// MainActivity.
		MainActivity main = Host.login("0633", "1");
		assertEquals("请注册", ((TextView) main.findViewById(R.id.nickNameTextView)).getText().toString());
		menu(main, R.id.headImageView);
		assertEquals(Reg.class.getName(), Host.nextIntent().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void badgesFollowNewMainUntilRead() {
		Host.backend();
		mob = Host.newAccount("123456");
		// Set before login so the first MainActivity builds its badges from it. The five fields
		// map in order to textViewA to textViewE, and the expected 10100 shows a badge for each
		// non-zero field.
		BackendServer.setNewMain(mob, "3;0;2;0;0");
		MainActivity main = Host.login(mob, "123456");
		int[] badges = { R.id.textViewA, R.id.textViewB, R.id.textViewC, R.id.textViewD, R.id.textViewE };
		StringBuilder shown = new StringBuilder();
		for (int b : badges)
			shown.append(main.findViewById(b).getVisibility() == View.VISIBLE ? "1" : "0");
		assertEquals("10100", shown.toString());
		// Opening the circle item marks field C read and hides its badge at once.
		menu(main, R.id.circleBtnLayout);
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.textViewC).getVisibility());

		// After a new login C stays hidden while its value is still 2, and A still shows because
		// it was never opened. Raising C to 4 shows it again, so what was read is compared with
		// the backend's current value.
		main = Host.login(mob, "123456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.textViewA).getVisibility());
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.textViewC).getVisibility());
		BackendServer.setNewMain(mob, "3;0;4;0;0");
		main = Host.login(mob, "123456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.textViewC).getVisibility());
	}

	@Test
	public void historyShowsEachSuccessfulSearchNewestFirstAndRunsItAgain() throws Exception {
		MainActivity main = user(true);
		Fragment_main home = home(main);
		home.stationInput.setText("海曲公园");
		home.stationSearchButton.performClick();
		// Each started screen is run and finished before the next search, so Host.follow always
		// takes the screen that this search started.
		result(Host.follow()).finish();
		home.changeStartInput.setText("火车站");
		home.changeStopInput.setText("科技馆");
		main.findViewById(R.id.btn_change).performClick();
		result(Host.follow()).finish();
		home.lineInput.setText("1路");
		main.findViewById(R.id.btn_line_sea).performClick();
		loaded((BusLine) Host.follow()).finish();
		Thread.sleep(1100); // the history keeps times to the second
		home.stationInput.setText("万平口");
		home.stationSearchButton.performClick();
		result(Host.follow()).finish();

		// Reshowing the home page builds its lists after all four searches. The station list then
		// holds two rows, newest first, which the sleep above makes checkable.
		menu(main, R.id.yixinBtnLayout);
		ListView stations = tab(main, R.id.tv_tab_station, R.id.lv_station);
		assertEquals(Arrays.asList("万平口", "海曲公园"), rows(stations));
		tap(stations, 1);
		// nextIntent only reads the started intent, so the tapped station search is not run.
		assertEquals("海曲公园", Host.nextIntent().getStringExtra("STATION"));
		ListView lines = tab(main, R.id.tv_tab_line, R.id.lv_line);
		assertEquals(Arrays.asList("1路"), rows(lines));
		tap(lines, 0);
		Intent bus = Host.nextIntent();
		assertEquals(BusLine.class.getName(), bus.getComponent().getClassName());
		assertEquals("1路", bus.getStringExtra("LINE"));
		ListView changes = tab(main, R.id.tv_tab_change, R.id.lv_change);
		assertEquals(Arrays.asList("火车站->科技馆"), rows(changes));
		tap(changes, 0);
		// A tapped change row runs its search again, and the result screen reports one plan for
		// the same pair of stops.
		Activity again = result(Host.follow());
		assertTrue(Host.texts(again.getWindow().getDecorView()).contains("共找到1种乘车方案(火车站->科技馆)"));
	}

	@Test
	public void longPressAsksAndDeletesAHistoryRow() {
		// An unpaid account is enough because only a station search runs.
		MainActivity main = user(false);
		home(main).stationInput.setText("海曲公园");
		home(main).stationSearchButton.performClick();
		result(Host.follow()).finish();
		menu(main, R.id.yixinBtnLayout);
		ListView stations = tab(main, R.id.tv_tab_station, R.id.lv_station);
		assertEquals("长按该数据项将唤醒删除功能，确定要删除海曲公园?", longPressAndConfirm(stations, 0));
		// Both the question and the toast name the row being deleted.
		assertEquals("海曲公园已删除!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(stations).size());
		// Reshowing the home page builds the list anew, so the empty result shows that the
		// deletion outlasts the list it was made in.
		menu(main, R.id.yixinBtnLayout);
		assertEquals(0, rows(tab(main, R.id.tv_tab_station, R.id.lv_station)).size());
	}

	@Test
	public void favouritesListEachKindAndOpenIt() {
		MainActivity main = user(true);
		Fragment_main home = home(main);
		home.stationInput.setText("海曲公园");
		home.stationSearchButton.performClick();
		// Each result screen's favourite button is pressed by calling its handler with a null
		// View.
		Activity station = result(Host.follow());
		((SearchStationBusList) station).btn_fav(null);
		station.finish();
		home.changeStartInput.setText("火车站");
		home.changeStopInput.setText("科技馆");
		main.findViewById(R.id.btn_change).performClick();
		Activity change = result(Host.follow());
		((SearchChgBusList) change).btn_fav(null);
		change.finish();
		home.lineInput.setText("1路");
		main.findViewById(R.id.btn_line_sea).performClick();
		BusLine bus = loaded((BusLine) Host.follow());
		// For a line, the favourite button sits in the dialog that btn_more starts, so that dialog
		// is followed and its handler called.
		bus.btn_more(null);
		((MainTopRightDialog) Host.follow()).btn_fav(null);
		assertEquals("已将1路加入收藏", ShadowToast.getTextOfLatestToast());
		bus.finish();

		// The circle item opens the favourites page, whose tabs are told apart by their listener
		// class.
		menu(main, R.id.circleBtnLayout);
		ListView changes = tab(main, R.id.tv_tab_change, FavChgItemClickListener.class);
		assertEquals(Arrays.asList("火车站->科技馆"), rows(changes));
		tap(changes, 0);
		// Tapping a favourite change starts SearchChgBusList with both stops as extras; nextIntent
		// reads the intent without running it.
		Intent intent = Host.nextIntent();
		assertEquals(SearchChgBusList.class.getName(), intent.getComponent().getClassName());
		assertEquals("火车站", intent.getStringExtra("STOPFROM"));
		assertEquals("科技馆", intent.getStringExtra("STOPTO"));
		ListView lines = tab(main, R.id.tv_tab_line, FavLineItemClickListener.class);
		assertEquals(Arrays.asList("1路"), rows(lines));
		tap(lines, 0);
		intent = Host.nextIntent();
		assertEquals(BusLine.class.getName(), intent.getComponent().getClassName());
		assertEquals("1路", intent.getStringExtra("LINE"));
		ListView stations = tab(main, R.id.tv_tab_station, FavStationItemClickListener.class);
		assertEquals(Arrays.asList("海曲公园"), rows(stations));
		tap(stations, 0);
		assertEquals("海曲公园", Host.nextIntent().getStringExtra("STATION"));
	}

	@Test
	public void longPressDeletesTheRightFavourite() {
		MainActivity main = user(false);
		// Favourites are made by running each screen straight from an intent, so no home-page
		// search or paid account is needed.
		for (String name : new String[] { "海曲公园", "万平口" }) {
			Intent intent = new Intent(main, SearchStationBusList.class).putExtra("STATION", name);
			((SearchStationBusList) result(Host.run(intent))).btn_fav(null);
		}
		Intent more = new Intent(main, MainTopRightDialog.class).putExtra("LINE", "1路").putExtra("LINEID", "0001");
		((MainTopRightDialog) Host.run(more)).btn_fav(null);
		Intent change = new Intent(main, SearchChgBusList.class).putExtra("STOPFROM", "火车站").putExtra("STOPTO", "科技馆");
		((SearchChgBusList) result(Host.run(change))).btn_fav(null);

		menu(main, R.id.circleBtnLayout);
		ListView lines = tab(main, R.id.tv_tab_line, FavLineItemClickListener.class);
		assertEquals("长按该数据项将唤醒删除功能，确定要删除1路?", longPressAndConfirm(lines, 0));
		assertEquals("1路已删除!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(lines).size());
		ListView stations = tab(main, R.id.tv_tab_station, FavStationItemClickListener.class);
		// The row is found by name, so the test does not depend on the order of the two stations
		// and checks that the other one survives.
		longPressAndConfirm(stations, rows(stations).indexOf("万平口"));
		assertEquals(Arrays.asList("海曲公园"), rows(stations));
		ListView changes = tab(main, R.id.tv_tab_change, FavChgItemClickListener.class);
		longPressAndConfirm(changes, 0);
		assertEquals(0, rows(changes).size());
		// Reopening favourites shows that the remaining station was kept and that the deletions
		// lasted.
		menu(main, R.id.circleBtnLayout);
		assertEquals(Arrays.asList("海曲公园"), rows(tab(main, R.id.tv_tab_station, FavStationItemClickListener.class)));
	}

	/** A finger held on a row past the long-press time, then lifted. */
	static void holdAndLift(ListView list, int row) {
		View v = list.getChildAt(row);
		// The touch point is the row's centre, in the list's coordinates.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper by twice the long-press timeout lets the list's pending
		// long-press check fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		// The up event keeps the same down time t, so it ends the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Idle runs any click the lift queues, which onlyAsks then checks started no screen.
		Host.idle();
	}

	/** A row held past the long-press time and lifted only asks: no screen opens. */
	static void onlyAsks(ListView list) {
		holdAndLift(list, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No started intent means the lift did not also count as a tap.
		assertNull(Host.nextIntent());
		// Dismissing it means the next call can pass only with a new showing dialog, since a stale
		// latest dialog would no longer be showing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	@Test
	public void longPressOnAFavouriteOrAHistoryRowOnlyAsksAndOpensNothing() {
		MainActivity main = user(false);
		Intent more = new Intent(main, MainTopRightDialog.class).putExtra("LINE", "1路").putExtra("LINEID", "0001");
		((MainTopRightDialog) Host.run(more)).btn_fav(null);
		Intent change = new Intent(main, SearchChgBusList.class).putExtra("STOPFROM", "火车站").putExtra("STOPTO", "科技馆");
		((SearchChgBusList) result(Host.run(change))).btn_fav(null);
		Intent station = new Intent(main, SearchStationBusList.class).putExtra("STATION", "海曲公园");
		((SearchStationBusList) result(Host.run(station))).btn_fav(null);
		// Takes one started intent off the queue so that the null check in onlyAsks sees only what
		// the long presses start.
		Host.nextIntent();
		menu(main, R.id.circleBtnLayout);
		onlyAsks(tab(main, R.id.tv_tab_line, FavLineItemClickListener.class));
		onlyAsks(tab(main, R.id.tv_tab_change, FavChgItemClickListener.class));
		onlyAsks(tab(main, R.id.tv_tab_station, FavStationItemClickListener.class));
		menu(main, R.id.yixinBtnLayout); // the search history of the home page
		onlyAsks(tab(main, R.id.tv_tab_change, R.id.lv_change));
		onlyAsks(tab(main, R.id.tv_tab_station, R.id.lv_station));
	}
}
