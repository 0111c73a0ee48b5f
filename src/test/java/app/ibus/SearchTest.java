/*
 * Exercises the home screen's line, station and transfer searches through their picker activities,
 * result lists and the BusLine intents they build. The helpers type into a picker, join a screen's
 * texts and check BusLine intents by key/value pairs. HomeTest's static helpers open the home
 * fragment and read and tap list rows. Each test follows a picker's choice back into the home
 * fields, then on into the result screen or BusLine with the expected extras. Favourites and the
 * refusal messages for unknown stations and missing routes are checked as well.
 */
package app.ibus;

import static app.ibus.HomeTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's line, station and transfer searches, with their pickers and result screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** Types into a picker and answers the rows it lists. */
	static ListView type(Activity picker, String text) {
		((EditText) picker.findViewById(R.id.edit_search)).setText(text);
		// Filtering runs on text change, so the looper is idled before the list is read.
		Host.idle();
		return (ListView) picker.findViewById(R.id.edittextListview);
	}

	static String screen(Activity activity) {
		return Host.texts(activity.getWindow().getDecorView());
	}

	/**
	 * The extras come as key, value pairs; each key is also the assertion message, so a failure
	 * names the extra that was wrong.
	 */
	static void assertBusLine(Intent intent, String... extras) {
		assertEquals(BusLine.class.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
	}

	@Test
	public void lineFieldListsMatchingLinesAndOpensBusLine() {
		MainActivity main = user(false);
		Fragment_main home = home(main);
		home.lineInput.performClick();
		Activity picker = Host.follow();
		ListView list = (ListView) picker.findViewById(R.id.edittextListview);
		// With nothing typed, the picker lists every line; typing "9" leaves only 9路.
		assertEquals(Arrays.asList("1路", "2路", "5路", "9路"), rows(list));
		assertEquals(Arrays.asList("9路"), rows(type(picker, "9")));
		tap(list, 0);
		assertBusLine(Host.nextIntent(), "LINE", "9路");
		// A pick opens BusLine, closes the picker and writes the line into the home field.
		assertTrue(picker.isFinishing());
		assertEquals("9路", home.lineInput.getText().toString());

		// The search button uses whatever text the field holds, typed or picked.
		home.lineInput.setText("5路");
		main.findViewById(R.id.btn_line_sea).performClick();
		assertBusLine(Host.nextIntent(), "LINE", "5路");
	}

	@Test
	public void stationSearchListsItsLinesAndOpensBusLine() {
		MainActivity main = user(false);
		home(main).stationInput.performClick();
		Activity picker = Host.follow();
		// Picking a station fills the home field and goes straight on to the station's result
		// list.
		tap(type(picker, "海曲"), 0);
		assertEquals("海曲公园", home(main).stationInput.getText().toString());
		Activity result = result(Host.follow());
		assertEquals("共找到2路车 | 路线:1路(上行) | 里程：3.8公里；运行时间：7分钟 | 路线:1路(下行) | 里程：3.8公里；运行时间：7分钟",
				screen(result).replaceAll("^.*(共找到)", "$1").replaceAll(" \\| 收藏.*$", ""));
		tap((ListView) result.findViewById(R.id.plc_list), 1);
		assertBusLine(Host.nextIntent(), "LINE", "1路(下行)", "LINEID", "0001", "STOP", "海曲公园");
		((SearchStationBusList) result).btn_fav(null);
		assertEquals("已将海曲公园加入收藏", ShadowToast.getTextOfLatestToast());
		((SearchStationBusList) result).btn_fav(null);
		assertEquals("海曲公园未加入收藏(是否之前已收藏过？)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationPickerMatchesNamePinyinAndInitials() {
		MainActivity main = user(false);
		home(main).stationInput.performClick();
		Activity picker = Host.follow();
		// The picker matches on part of the name, on full pinyin, and on pinyin initials.
		assertEquals(Arrays.asList("银河公园", "海曲公园", "海洋公园"), rows(type(picker, "公园")));
		assertEquals(Arrays.asList("海曲公园"), rows(type(picker, "haiqu")));
		assertEquals(Arrays.asList("会展中心"), rows(type(picker, "hzzx")));
		// The search button takes the one station still listed.
		picker.findViewById(R.id.btn_station_sch).performClick();
		assertEquals("会展中心", Host.nextIntent().getStringExtra("STATION"));
	}

	@Test
	public void unknownStationShowsTheMessageAndClosesUnsaved() {
		MainActivity main = user(false);
		home(main).stationInput.setText("月亮湾");
		home(main).stationSearchButton.performClick();
		// An unknown station closes its result screen with a toast, and nothing goes into the
		// station history tab.
		Activity result = result(Host.follow());
		assertTrue(result.isFinishing());
		assertEquals("没有查询到相关线路，请重新搜索", ShadowToast.getTextOfLatestToast());
		menu(main, R.id.yixinBtnLayout);
		assertEquals(0, rows(tab(main, R.id.tv_tab_station, R.id.lv_station)).size());
	}

	@Test
	public void transferPlanWithChangesOpensTheLegs() {
		MainActivity main = user(false);
		Fragment_main home = home(main);
		home.changeStartInput.performClick();
		// The initials "HCZ" match 火车站, which the first row picks.
		tap(type(Host.follow(), "HCZ"), 0);
		home.changeStopInput.performClick();
		Activity picker = Host.follow();
		type(picker, "科技");
		// With only 科技馆 listed, the search button chooses it and closes the picker.
		picker.findViewById(R.id.btn_station_sch).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("火车站->科技馆", home.changeStartInput.getText() + "->" + home.changeStopInput.getText());

		main.findViewById(R.id.btn_change).performClick();
		Activity result = result(Host.follow());
		assertTrue(screen(result).contains("共找到1种乘车方案(火车站->科技馆) | 方案1:1路→9路(共9站) | 点击查看换乘车辆站点及位置详细信息"));
		tap((ListView) result.findViewById(R.id.plc_list), 0);
		Host.idle();
		// Tapping a plan with changes opens a dialog listing one leg per ride.
		AlertDialog legs = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("1路(上行)(到万平口)", "9路(下行)(到科技馆)"), rows(legs.getListView()));
		tap(legs.getListView(), 1);
		assertBusLine(Host.nextIntent(), "LINE", "9路", "LINEID", "0009", "GOBACK", "2", "STOP", "万平口", "STOPTO", "科技馆");
		((SearchChgBusList) result).btn_fav(null);
		assertEquals("已将火车站->科技馆加入收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void directPlanOpensBusLineWithItsStops() {
		MainActivity main = user(false);
		// A result screen can also be started directly with the two stops as extras.
		Intent search = new Intent(main, SearchChgBusList.class).putExtra("STOPFROM", "泰安路").putExtra("STOPTO", "汽车总站");
		Activity result = result(Host.run(search));
		assertTrue(screen(result).contains("共找到1种乘车方案(泰安路->汽车总站) | 方案1:2路(共4站) | 泰安路上车,乘坐4站到汽车总站下车"));
		tap((ListView) result.findViewById(R.id.plc_list), 0);
		// A direct plan opens BusLine for that line with both stops, GOBACK 1.
		assertBusLine(Host.nextIntent(), "LINE", "2路", "LINEID", "0002", "GOBACK", "1", "STOP", "泰安路", "STOPTO", "汽车总站");
	}

	@Test
	public void noRouteShowsTheMessageAndCloses() {
		MainActivity main = user(false);
		// The same stop at both ends finds no route, so the screen closes with the no-route toast.
		Intent search = new Intent(main, SearchChgBusList.class).putExtra("STOPFROM", "火车站").putExtra("STOPTO", "火车站");
		Activity result = result(Host.run(search));
		assertTrue(result.isFinishing());
		assertEquals("查询的站点之间没有公交车（包括直达、一次换乘、二次换乘），请更换站点重新搜索", ShadowToast.getTextOfLatestToast());
	}
}
