/*
 * Runs JsonParse's parsers on live server answers and checks the model fields each one yields.
 * data handles the shared envelope. It parses a reply into DataBase, requires status 1 and returns
 * the data part for the specific parser. The calls build on each other: the login supplies the
 * session id, and the sign request makes showWc and signList report the signed toilet.
 */
package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;

import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.User;
import com.vellerix.lookingforwc.model.VersionData;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.JsonParse;

import java.util.ArrayList;

import org.junit.Test;

/** JsonParse on the stand-in server's real answers. */
public class JsonParseTest extends AppTestBase {

	private static String data(String path, String... form) throws Exception {
		DataBase d = JsonParse.getDataBase(call(path, form).toString());
		// A failing status shows the server's info text as the assertion message.
		assertEquals(d.getInfo(), 1, d.getStatus());
		return d.getData();
	}

	/** Every parser the screens use, on what the server answers them. */
	@Test
	public void parsesServerAnswers() throws Exception {
		// A point away from the seeded toilets gets status 0, so it is parsed with getDataBase
		// directly instead of data.
		DataBase far = JsonParse.getDataBase(call("Home/Index/index?lat=31.2&lng=121.5").toString());
		assertEquals(0, far.getStatus());
		assertEquals("附近暂无厕所", far.getInfo());

		ArrayList<Wc> near = JsonParse.getHomeWcList(data("Home/Index/index?lat=" + LAT + "&lng=" + LNG));
		assertEquals(4, near.size());
		Wc first = near.get(0);
		assertEquals(1, first.getId());
		assertEquals("广场东侧公厕", first.getName());
		assertEquals("公共厕所", first.getType());
		assertEquals(39.9092, first.getLat(), 1e-9);
		assertEquals("东门向北50米", first.getDaoxiang());
		// getJl must be within 0.005 of 0.14.
		assertEquals(0.14, first.getJl(), 0.005);

		User user = JsonParse.getUser(serverLogin("13800000001").toString());
		assertEquals(1001, user.getId());
		assertEquals("小明", user.getReakname());
		assertEquals(1, user.getSex());
		assertEquals(32, user.getSessionid().length());
		String sid = "&sessionid=" + user.getSessionid();

		data("Home/UserOperation/sign?wid=3" + sid);
		Wc wc = JsonParse.getWc(data("Home/Index/showWc?wid=3&uid=1001" + sid));
		assertEquals("购物中心洗手间", wc.getName());
		assertEquals("商业场所", wc.getType());
		assertEquals("厕纸|热水|镜子|洗手液|烘干机", wc.getContent());
		assertEquals(5, wc.getMnum());
		assertEquals("0", wc.getCommentstatus());
		assertEquals("1", wc.getSignstatus());

		ArrayList<Wc> signed = JsonParse.getQianDaoList(data("Home/UserOperation/signList?uid=1001" + sid));
		assertEquals(1, signed.size());
		assertEquals(3, signed.get(0).getId());
		assertEquals("3", signed.get(0).getType());
		assertEquals(1, signed.get(0).getNum());

		// sid starts with '&', so substring(1) drops it to make sessionid the first query
		// parameter.
		VersionData v = JsonParse.getVersion(data("Home/Version/version?" + sid.substring(1)));
		assertEquals("1.1", v.getVersion());
		assertEquals("http://download.example/app/lookingforwc-1.1.apk", v.getVersion_url());
	}
}
