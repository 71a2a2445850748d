/*
 * Keeps one SQLite handle, opened on RegionInit.DB_FILE when the helper is built, and turns rows
 * of fg_area into RegionBean objects. Each query selects id, parentid and name in that order, so
 * columns 0, 1 and 2 of the cursor feed setI, setP and setN. Lists come from filtering on
 * parentid, with getProvinceRegionBeans passing 0 for the top level, while single lookups filter
 * on name or id.
 */
package cn.evmerix.base.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads region rows (id, parent id, name) from the fg_area table in the database file at
 * RegionInit.DB_FILE. The constructor opens it; the caller closes it with closeDatabase().
 */
public class RegionDataHelper {

	/**
	 * Assigned in the constructor and used by every query method, so none of them may run after
	 * closeDatabase.
	 */
	private SQLiteDatabase database;
	private Context context;

	public static final String REGION_KEY_ID = "id";
	public static final String REGION_TABLE_NAME = "fg_area";
	public static final String REGION_KEY_PID = "parentid";
	public static final String REGION_KEY_NAME = "name";
	public static final String REGION_KEY_ORDER = "listorder";

	public RegionDataHelper(Context context) {
		this.context = context;
		openDatabase();
	}

	public void openDatabase() {
		this.database = this.openDatabase(RegionInit.DB_FILE);
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
	}

	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * Rows come back in whatever order SQLite yields, since no orderBy is passed; a pid with no
	 * children gives an empty list, never null.
	 */
	public List<RegionBean> getRegionBeans(int pid) {
		List<RegionBean> beans = new ArrayList<RegionBean>();
		String[] resultColumn = new String[]{REGION_KEY_ID, REGION_KEY_PID, REGION_KEY_NAME};
		Cursor cursor = database.query(REGION_TABLE_NAME, resultColumn, REGION_KEY_PID + "=" + pid, null, null, null, null);

		while (cursor.moveToNext()) {
			RegionBean bean = new RegionBean();
			bean.setI(cursor.getInt(0));   //id
			bean.setP(cursor.getInt(1));   //pid
			bean.setN(cursor.getString(2));   //name
			beans.add(bean);
		}
		cursor.close();
		return beans;
	}

	//获取特殊省份
	public List<RegionBean> getSpecialRegionBeans(int pid, int num) {
		List<RegionBean> beans = new ArrayList<RegionBean>();
		String[] resultColumn = new String[]{REGION_KEY_ID, REGION_KEY_PID, REGION_KEY_NAME};
		Cursor cursor = database.query(REGION_TABLE_NAME, resultColumn, REGION_KEY_PID + "=" + pid, null, null, null, null);

		while (cursor.moveToNext()) {
			RegionBean bean = new RegionBean();
			bean.setI(cursor.getInt(0));   //id
			bean.setP(cursor.getInt(1));   //pid
			bean.setN(cursor.getString(2));   //name
			beans.add(bean);
		}
		cursor.close();

		// The extra row depends on num: 1 gives id -10 under parent 0, 2 gives id -20 under -10,
		// and 3 gives id -30 under -20. Each placeholder's parent is thus the placeholder one
		// level up. Any other num keeps the defaults of empty name, id 0 and parent 0.
		String name = "";
		int id = 0;
		int parent_id = 0;
		switch (num){
			case 1:
				name = "全部省份";
				id = -10;
				parent_id = 0;
				break;
			case 2:
				name = "全部市级";
				id = -20;
				parent_id = -10;
				break;
			case 3:
				name = "全部县区";
				id = -30;
				parent_id = -20;
				break;
		}
		RegionBean bean = new RegionBean();
		bean.setI(id);   //id
		bean.setP(parent_id);   //pid
		bean.setN(name);   //name
		// Index 0 puts the placeholder ahead of the real rows, e.g. two cities under pid 5 with
		// num 2 yield [-20, city, city].
		beans.add(0,bean);
		return beans;
	}

	public RegionBean getIdFromName(String name){
		String[] resultColumn = new String[]{REGION_KEY_ID, REGION_KEY_PID, REGION_KEY_NAME};
		Cursor cursor = database.query(REGION_TABLE_NAME, resultColumn, REGION_KEY_NAME + "=?", new String[]{name}, null, null, null);

		RegionBean bean = new RegionBean();
		// Every matching row overwrites the same bean, so with duplicate names the last row read
		// wins, and with no match the bean keeps whatever a new RegionBean holds.
		while (cursor.moveToNext()) {

			bean.setI(cursor.getInt(0));   //id
			bean.setP(cursor.getInt(1));   //pid
			bean.setN(cursor.getString(2));   //name

		}
		cursor.close();
		return bean;
	}

	public RegionBean getRegionFromId(int id){
		String[] resultColumn = new String[]{REGION_KEY_ID, REGION_KEY_PID, REGION_KEY_NAME};
		Cursor cursor = database.query(REGION_TABLE_NAME, resultColumn, REGION_KEY_ID + "=" + "'" + id +"'", null, null, null, null);

		RegionBean bean = new RegionBean();
		while (cursor.moveToNext()) {
			bean.setI(cursor.getInt(0));   //id
			bean.setP(cursor.getInt(1));   //pid
			bean.setN(cursor.getString(2));   //name
		}
		cursor.close();
		return bean;
	}


	public List<RegionBean> getProvinceRegionBeans() {
		return getRegionBeans(0);
	}
}
