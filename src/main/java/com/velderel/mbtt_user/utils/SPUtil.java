/*
 * Process-wide singleton over one private SharedPreferences file, with typed save, read and remove
 * helpers that each commit at once. A 16-slot ring of past values lives in keys "path0"–"path15",
 * with "point" marking the next slot to write. Login fields are kept under separate keys that
 * SaveLoginInfo writes, ReadLoginInfo reads and logout removes.
 */
package com.velderel.mbtt_user.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velderel.mbtt_user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SP 表示SharePreference 存储路径位于：/data/data/<package name>/shared_prefs
 * 
 * 
 */
public final class SPUtil {

	/** 
	 * SP表示SharePreference 单例，工具类，保存小数据、偏好项、最近登录信息、参数等，如key-value
	 */
	private static SharedPreferences msp;
	private static SPUtil minstance;

	/**
	 * Only the first call's context opens the preferences file; later contexts are ignored.
	 */
	public static SPUtil getInstance(Context context) {
		if (minstance == null) {
			minstance = new SPUtil();
			msp = context.getSharedPreferences("ZJTD_MBTD_APP",
					Context.MODE_PRIVATE);
		}
		return minstance;
	}

	private SPUtil() {
		// 构造方法不希望外界调用
	}

	/**
	 * Only String, Integer and Boolean are stored; any other type, or null, is dropped without a
	 * write.
	 */
	public void save(String name, Object obj) {
		if (obj instanceof String) {
			msp.edit().putString(name, (String) obj).commit();
		} else if (obj instanceof Integer) {
			msp.edit().putInt(name, (Integer) obj).commit();
		} else if (obj instanceof Boolean) {
			msp.edit().putBoolean(name, (Boolean) obj).commit();
		}
	}

	public String read(String name, String defValues) {
		return msp.getString(name, defValues);
	}

	public int read(String name, int defValues) {
		return msp.getInt(name, defValues);
	}

	public boolean read(String name, boolean defValues) {
		return msp.getBoolean(name, defValues);
	}

	public void remove(String name) {
		msp.edit().remove(name).commit();
	}

	/**
	 * 缓存搜索过的内容的一种方法，直接通过SharePreference写入
	 */
	public void writeHistory(String path) {
		// "point" is the next slot to write, always kept in 0–15.
		int n = msp.getInt("point", 0);
		String str;
		// Duplicate check: an entry equal to path in any slot stops the write, so each value is kept
		// once.
		for (int i = 0; i < 16; ++i) {
			str = msp.getString("path" + i, null);
			
			if (str != null && str.equals(path)) {
				return;
			}
		}
		SharedPreferences.Editor editor = msp.edit();
		editor.putString("path" + n, path);
		// Advancing modulo 16 wraps the ring: with point 15, the value goes to path15 and point
		// becomes 0, so the 17th distinct value overwrites path0.
		editor.putInt("point", (n + 1) % 16);
		editor.commit();
	}

	/**
	 * 缓存搜索过的内容的一种方法，直接通过SharePreference读出
	 */
	public List<String> readHistory() {
		List<String> ret = new ArrayList<String>();
		// Walks backwards through the 16 slots from the one before "point", newest first: with
		// point 3 it reads 2, 1, 0, 15 … 3.
		int n = (msp.getInt("point", 0) + 15) % 16;
		for (int i = 0; i < 16; ++i) {
			String str = msp.getString("path" + n, null);
			if (str != null) {
				ret.add(str);
			}

			// At slot 0 the else branch steps to -1 and wraps it to 15.
			if (n > 0) {
				n--;
			} else {
				n--;
				n = (n + 16) % 16;
			}
		}
		return ret;
	}

	/**
	 * 登陆信息，写入
	 * 
	 * @param resultCode
	 */
	public void SaveLoginInfo(UserInfo resultCode) {
		// The mobile number enters history first, so the number picker can offer it after logout.
		writeHistory(resultCode.mobile);
		this.save("number", resultCode.mobile);
		this.save("name", resultCode.username);
		this.save("age", resultCode.age);
		this.save("sex", resultCode.sex);
		this.save("userpic", resultCode.userpic);
		this.save("token", resultCode.token);
		// Setting reads this flag to decide whether to show the logout row.
		this.save("is_login", true);
	}
	/**
	 * 保存手机号
	 */
	public void SaveNumber(String resultCode) {
		this.save("number", resultCode);
	}
	/**
	 * 保存基本信息
	 * @param name
	 * @param sex
	 * @param age
	 */
	public void SavebasicInfo(String name,String sex,String age){
		// A null argument leaves that stored field untouched; a non-null one replaces it.
		if(name!=null){
			this.remove("name");
			this.save("name", name);
		}
		if(age!=null){
			this.remove("age");
			this.save("age", age);
		}
		if(sex!=null){
			this.remove("sex");
			this.save("sex", sex);
		}
	}
	
	/**
	 * 取登陆信息
	 */
	public List<UserInfo> ReadLoginInfo() {
		// Always returns exactly one UserInfo; keys that were never saved come back as null
		// fields.
		List<UserInfo> info = new ArrayList<UserInfo>();
		UserInfo user = new UserInfo();
		
		String number = this.read("number", null);
		user.setMobile(number);
		
		String name = this.read("name", null);
		user.setUsername(name);
		
		String age = this.read("age", null);
		user.setAge(age);
		
		String sex = this.read("sex", null);
		user.setSex(sex);
		
		String userpic = this.read("userpic", null);
		user.setUserpic(userpic);
		
		String token = this.read("token", null);
		user.setToken(token);
		
		info.add(user);
		return info;
	}

	/**
	 * 登陆信息，注销掉
	 */
	public void logout(){
		// Each key is removed in its own commit; history and the sound flag are kept.
		msp.edit().remove("number").commit();
		msp.edit().remove("name").commit();
		msp.edit().remove("sex").commit();
		msp.edit().remove("userpic").commit();
		msp.edit().remove("age").commit();
		msp.edit().remove("token").commit();
		msp.edit().remove("is_login").commit();
	}

	/**
	 * 将token取出来
	 */
	public String ReadToken(){
		String token = this.read("token", null);
		return token;
	}
}
