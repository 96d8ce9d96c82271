package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.SimpleNaviActivity;
import com.vellerix.lookingforwc.activity.WcInfoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs 2 and 3: nearby toilets on the map and in the list, a marker's panel, navigation and details. */
public class ToiletMapTest extends AppTestBase {

	private static List<View> markers(MainActivity main) {
		ViewGroup map = (ViewGroup) main.findViewById(R.id.map);
		List<View> found = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView) {
				found.add(map.getChildAt(i));
			}
		}
		return found;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Job 2: a fix brings one marker per nearby toilet (a new fix replaces them) and list rows with distance and type; map/list switch. */
	@Test
	public void nearbyToiletsOnMapAndList() {
		MainActivity main = launchMain();
		waitFor(() -> markers(main).size() == 4);
		ListView list = (ListView) main.findViewById(R.id.wc_list_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("广场东侧公厕", text(row.findViewById(R.id.wc_list_item_name)));
		assertEquals("0.14km", text(row.findViewById(R.id.wc_list_item_jl)));
		assertEquals("公共厕所", text(row.findViewById(R.id.wc_list_item_type)));
		assertEquals("广场东门·东门向北50米", text(row.findViewById(R.id.wc_list_item_address)));
		View recycled = list.getAdapter().getView(2, row, list);
		assertEquals("购物中心洗手间", text(recycled.findViewById(R.id.wc_list_item_name)));
		assertEquals("商业场所", text(recycled.findViewById(R.id.wc_list_item_type)));

		ListAdapter first = list.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		giveFix(LAT + 0.001, LNG);
		waitFor(() -> list.getAdapter() != first);
		assertEquals(first.getCount(), markers(main).size());

		View map = main.findViewById(R.id.map);
		assertFalse(list.isShown());
		main.findViewById(R.id.img_list).performClick();
		waitFor(list::isShown);
		assertFalse(map.isShown());
		main.findViewById(R.id.img_map).performClick();
		waitFor(map::isShown);
		assertFalse(list.isShown());
	}

	/** Job 3: a marker fills the panel and plans a walk; 导航 speaks and shows the text, 详情 opens the toilet. */
	@Test
	public void markerPanelNavigationAndDetails() {
		MainActivity main = launchMain();
		waitFor(() -> markers(main).size() == 4);
		markers(main).get(1).performClick();
		View panel = main.findViewById(R.id.fragment_wc_map_rl);
		waitFor(panel::isShown);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("文化宫卫生间", text(main.findViewById(R.id.fragment_wc_map_tv_name)));
		assertEquals("文化宫一层·大厅左转", text(main.findViewById(R.id.fragment_wc_map_tv_address)));
		assertEquals("公共场所", text(main.findViewById(R.id.fragment_wc_map_tv_type)).trim());
		assertEquals("0.28km", text(main.findViewById(R.id.fragment_wc_map_jl)));

		main.findViewById(R.id.fragment_wc_map_ll_dh).performClick();
		SimpleNaviActivity navi = follow(main, SimpleNaviActivity.class);
		TextView shown = (TextView) ((ViewGroup) navi.findViewById(R.id.simplenavimap)).getChildAt(0);
		waitFor(() -> shown.getText().toString().startsWith("开始导航"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals(shown.getText().toString(), shadowOf(tts).getLastSpokenText());

		main.findViewById(R.id.fragment_wc_map_ll_info).performClick();
		WcInfoActivity info = follow(main, WcInfoActivity.class);
		waitFor(() -> "文化宫卫生间".equals(text(info.findViewById(R.id.wc_info_tv01))));
		assertTrue(text(info.findViewById(R.id.wc_info_content)).contains("镜子"));
	}

	/** Job 2: a list answer that comes after the main screen has closed is dropped. */
	@Test
	public void listAnswerAfterScreenClosed() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		giveFix(LAT, LNG);
		SharedPreferences loc = app.getSharedPreferences("uLoc", 0);
		for (int i = 0; i < 1000 && !loc.contains("lat"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();// one task at a time: the fix's list answer still waits
			Thread.sleep(5);
		}
		main.pause().stop().destroy();
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
