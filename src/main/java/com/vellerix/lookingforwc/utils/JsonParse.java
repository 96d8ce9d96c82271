/*
 * Turns server JSON text into model objects with org.json. The single-object parsers create their
 * object right after the text parses, then read keys one by one, so a missing or mistyped key
 * throws JSONException, which is printed and swallowed, and the caller gets a partly filled
 * object; only text that is not a JSON object yields null. The list parsers always return a
 * non-null list that stops at the first bad element.
 */
package com.vellerix.lookingforwc.utils;

import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.User;
import com.vellerix.lookingforwc.model.VersionData;
import com.vellerix.lookingforwc.model.Wc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	/**
	 * E.g. {"data":"x","info":"ok"} with no status: data and info are set, setStatus is never
	 * called, and the object is still returned.
	 */
	public static DataBase getDataBase(String json) {
		DataBase data = null;
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			data = new DataBase();
			data.setData(jo.getString("data"));
			data.setInfo(jo.getString("info"));
			data.setStatus(jo.getInt("status"));
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static VersionData getVersion(String json) {
		VersionData version = null;
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			version = new VersionData();
			version.setVersion(jo.getString("version"));
			version.setVersion_des(jo.getString("version_des"));
			version.setVersion_url(jo.getString("version_url"));
			return version;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The key realname is stored through setReakname, and userid feeds setId.
	 */
	public static User getUser(String json) {
		User user = null;
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			user = new User();
			user.setId(jo.getLong("userid"));
			user.setSessionid(jo.getString("sessionid"));
			user.setReakname(jo.getString("realname"));
			user.setAvatar(jo.getString("avatar"));
			user.setSex(jo.getInt("sex"));
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public static ArrayList<Wc> getHomeWcList(String json) {
		ArrayList<Wc> list = new ArrayList<Wc>();
		JSONArray ja;
		try {
			ja = new JSONArray(json);

			// A bad element ends the loop: for three elements where the second lacks "guide", the
			// returned list holds only the first.
			for (int i = 0; i < ja.length(); i++) {
				Wc wc = new Wc();
				JSONObject jo = ja.getJSONObject(i);
				wc.setId(jo.getLong("id"));
				wc.setType(jo.getString("cateid"));
				wc.setAddress(jo.getString("address"));
				wc.setLat(jo.getDouble("lat"));
				wc.setLng(jo.getDouble("lng"));
				wc.setName(jo.getString("businessname"));
				// distance goes to setJl; getUserWcList reads the same keys except this one.
				wc.setJl(jo.getDouble("distance"));
				wc.setAddre(jo.getString("addre"));
				wc.setDaoxiang(jo.getString("guide"));
				list.add(wc);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Wc> getUserWcList(String json) {
		ArrayList<Wc> list = new ArrayList<Wc>();
		JSONArray ja;
		try {
			ja = new JSONArray(json);

			for (int i = 0; i < ja.length(); i++) {
				Wc wc = new Wc();
				JSONObject jo = ja.getJSONObject(i);
				wc.setId(jo.getLong("id"));
				wc.setType(jo.getString("cateid"));
				wc.setAddress(jo.getString("address"));
				wc.setLat(jo.getDouble("lat"));
				wc.setLng(jo.getDouble("lng"));
				wc.setName(jo.getString("businessname"));
				wc.setAddre(jo.getString("addre"));
				wc.setDaoxiang(jo.getString("guide"));
				list.add(wc);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * No id is read here; score is read as a double while wnum and mnum are ints.
	 */
	public static Wc getWc(String json) {
		Wc wc = null;
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			wc = new Wc();
			wc.setAddress(jo.getString("address"));
			wc.setName(jo.getString("businessname"));
			wc.setWnum(jo.getInt("wnum"));
			wc.setMnum(jo.getInt("mnum"));
			wc.setScore(jo.getDouble("score"));
			wc.setType(jo.getString("cateid"));
			wc.setContent(jo.getString("wcconf"));
			wc.setLat(jo.getDouble("lat"));
			wc.setLng(jo.getDouble("lng"));
			wc.setAddre(jo.getString("addre"));
			wc.setDaoxiang(jo.getString("guide"));
			wc.setCommentstatus(jo.getString("commentstatus"));
			wc.setSignstatus(jo.getString("signstatus"));

			return wc;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wc;
	}

	public static ArrayList<Wc> getQianDaoList(String json) {
		ArrayList<Wc> list = new ArrayList<Wc>();
		JSONArray ja;
		try {
			ja = new JSONArray(json);

			for (int i = 0; i < ja.length(); i++) {
				Wc wc = new Wc();
				JSONObject jo = ja.getJSONObject(i);
				// These entries carry their id under "wid" rather than "id", plus an int under
				// "num".
				wc.setId(jo.getLong("wid"));
				wc.setType(jo.getString("cateid"));
				wc.setDaoxiang(jo.getString("guide"));
				wc.setAddress(jo.getString("address"));
				wc.setAddre(jo.getString("addre"));
				wc.setName(jo.getString("businessname"));
				wc.setNum(jo.getInt("num"));
				list.add(wc);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Keeps only each object's content text, in array order: [{"content":"a"},{"content":"b"}]
	 * gives [a, b].
	 */
	public static ArrayList<String> getUserMsg(String json) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray ja;
		try {
			ja = new JSONArray(json);

			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String content = jo.getString("content");
				list.add(content);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
