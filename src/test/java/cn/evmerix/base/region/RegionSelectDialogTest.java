/*
 * Drives the three-level region dialog through its NumberPickers and checks what each picker shows
 * and the ids and names the listener receives. show() opens a fresh activity and dialog, and
 * turn() imitates a swipe. regions() edits the region database file directly, which affects only
 * dialogs shown afterwards. A third test queries RegionDataHelper over the same database.
 */
package cn.evmerix.base.region;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The offline region picker over the region database that the app puts in place at start (RegionInit). */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectDialogTest {

    /** Turns the picker as a user's swipe does: the value changes and the change listener is told. */
    private static void turn(NumberPicker picker, int value) {
        // NumberPicker.setValue does not notify the change listener, so the private
        // setValueInternal is called with notify set to true; this makes the dialog refill the
        // pickers below.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /**
     * Each confirmation appends one line of ids and names, and the list is not cleared between
     * show() calls within a test.
     */
    private final List<Object> chosen = new ArrayList<>();
    private FragmentActivity activity;

    private RegionSelectDialog show() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        RegionSelectDialog dialog = RegionSelectDialog.build().setListener(
                (provinceId, cityId, areaId, provinceName, cityName, areaName) ->
                        chosen.add(provinceId + " " + cityId + " " + areaId + " " + provinceName + cityName + areaName));
        dialog.show(activity.getSupportFragmentManager(), "region");
        // Runs the pending fragment transaction so the dialog and its pickers exist before
        // findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void picksProvinceCityAndDistrict() {
        RegionSelectDialog dialog = show();
        NumberPicker province = dialog.getDialog().findViewById(R.id.provinceView);
        NumberPicker city = dialog.getDialog().findViewById(R.id.cityView);
        NumberPicker area = dialog.getDialog().findViewById(R.id.areaView);
        // The initial state shows the first province, its first city and that city's districts.
        assertArrayEquals(new String[]{"北京市", "上海市", "广东省"}, province.getDisplayedValues());
        assertArrayEquals(new String[]{"东城区", "西城区"}, area.getDisplayedValues());

        // Choosing the third province refills the cities and resets the districts to those of its
        // first city.
        turn(province, 2);
        assertArrayEquals(new String[]{"广州市", "深圳市"}, city.getDisplayedValues());
        assertArrayEquals(new String[]{"天河区"}, area.getDisplayedValues());
        turn(city, 1);
        assertArrayEquals(new String[]{"南山区"}, area.getDisplayedValues());
        // Clicking a picker confirms the choice: the listener gets province 8, city 11 and
        // district 12, and the fragment is removed.
        area.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[8 11 12 广东省深圳市南山区]", chosen.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("region"));
    }

    private static void regions(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RegionInit.DB_FILE, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    @Test
    public void cityWithoutDistrictsAndProvinceWithoutCities() {
        // Removes the districts of city 2, so the district picker is hidden and confirming from
        // the city picker sends district id 0 with an empty name.
        regions("DELETE FROM fg_area WHERE parentid = 2");
        RegionSelectDialog dialog = show();
        assertEquals(View.INVISIBLE, dialog.getDialog().findViewById(R.id.areaView).getVisibility());
        dialog.getDialog().findViewById(R.id.cityView).performClick();
        assertEquals("[1 2 0 北京市市辖区]", chosen.toString());

        // Now the first province has no cities: its city picker is hidden until a province with
        // cities is chosen, and hidden again on going back.
        regions("DELETE FROM fg_area WHERE parentid = 1");
        dialog = show();
        NumberPicker province = dialog.getDialog().findViewById(R.id.provinceView);
        NumberPicker city = dialog.getDialog().findViewById(R.id.cityView);
        assertEquals(View.INVISIBLE, city.getVisibility());
        turn(province, 2);
        assertArrayEquals(new String[]{"广州市", "深圳市"}, city.getDisplayedValues());
        assertEquals(View.VISIBLE, city.getVisibility());
        turn(province, 0);
        assertEquals(View.INVISIBLE, city.getVisibility());
    }

    @Test
    public void lookupsAnswerFromTheShippedDatabase() {
        RegionDataHelper helper = new RegionDataHelper(RuntimeEnvironment.getApplication());
        try {
            assertEquals(3, helper.getProvinceRegionBeans().size());
            // The city list begins with a catch-all entry of id -20, so the province's second city
            // sits at index 2.
            List<RegionBean> cities = helper.getSpecialRegionBeans(8, 2);
            assertEquals("全部市级", cities.get(0).getN());
            assertEquals(-20, cities.get(0).getI());
            assertEquals("深圳市", cities.get(2).getN());
            // The name lookup returns the district with its own id in i and its parent city's id
            // in p.
            RegionBean nanshan = helper.getIdFromName("南山区");
            assertEquals(12, nanshan.getI());
            assertEquals(11, nanshan.getP());
            assertEquals("浦东新区", helper.getRegionFromId(7).getN());
        } finally {
            // Closing in finally releases the helper's database even when an assertion fails.
            helper.closeDatabase();
        }
    }
}
