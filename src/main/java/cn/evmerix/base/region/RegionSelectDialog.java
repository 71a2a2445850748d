/*
 * Shows a bottom-anchored dialog with three NumberPicker columns for province, city and district,
 * each filled through RegionDataHelper. onCreateView builds the views and loads the lists, either
 * from preset ids passed to build or from the first entries. It then wires value-change listeners
 * that reload the lower columns. initListener wires the click handlers that report the choice to
 * the Listener and dismiss. Click handlers index the three list fields by picker value, so each
 * list is reloaded together with its picker. The helper opened in onCreateView stays open until
 * onDestroy closes it.
 */
package cn.evmerix.base.region;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.List;

public class RegionSelectDialog extends AppCompatDialogFragment {

    public interface Listener {
        void onSelect(int provinceId, int cityId, int cityAreaId, String provinceName, String cityName, String cityAreaName);
    }

    private Listener mListener;
    private List<RegionBean> provinceListBeen;
    private List<RegionBean> cityListBeen;
    private List<RegionBean> areaListBeen;
    private RegionDataHelper mRegionDataHelper;
    private NumberPicker provinceView;
    private NumberPicker cityView;
    private NumberPicker areaView;
    private int cityAreaId;

    public RegionSelectDialog setListener(Listener mListener) {
        this.mListener = mListener;
        return this;
    }

    /**
     * The presets travel as fragment arguments, which the framework restores on re-creation;
     * onCreateView treats the presence of provinceId as the signal to use them.
     */
    public static RegionSelectDialog build(int provinceId, int cityId, int cityAreaId) {
        RegionSelectDialog dialog = new RegionSelectDialog();
        Bundle args = new Bundle();
        args.putInt("provinceId", provinceId);
        args.putInt("cityId", cityId);
        args.putInt("cityAreaId", cityAreaId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No arguments are set, so onCreateView starts every column at its first entry.
     */
    public static RegionSelectDialog build() {
        return new RegionSelectDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, R.style.baseDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The one-argument overload must run before initListener, because that method uses the
        // picker fields it assigns.
        View view = onCreateView(container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initListener();

        return view;
    }

    private void initListener() {
        // A tap on the city column completes the choice only when the district column is hidden,
        // sending area id 0 and an empty name; otherwise the user goes on to tap the district
        // column.
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    RegionBean provinceBean = provinceListBeen.get(provinceView.getValue());
                    RegionBean cityBean = cityListBeen.get(cityView.getValue());
                    if (areaView.getVisibility() == View.INVISIBLE) { //没有区县时直接选定城市
                        final int areaId = 0;
                        String areaName = "";
                        mListener.onSelect(provinceBean.getI(), cityBean.getI(), areaId, provinceBean.getN(), cityBean.getN(), areaName);
                    }
                }
                // Dismissal uses the same visibility check, so it also happens when no listener is
                // set.
                if (areaView.getVisibility() == View.INVISIBLE) {
                    dismiss();
                }
            }
        });

        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    RegionBean provinceBean = provinceListBeen.get(provinceView.getValue());
                    RegionBean cityBean = cityListBeen.get(cityView.getValue());
                    int areaId = 0;
                    String areaName = "";
                    // A hidden district column means there is nothing to read: areaListBeen is
                    // then empty, or unset after a preset without a district, so id 0 and an empty
                    // name are sent instead.
                    if (areaView.getVisibility() == View.VISIBLE) {
                        RegionBean areaBean = areaListBeen.get(areaView.getValue());
                        areaId = areaBean.getI();
                        areaName = areaBean.getN();
                    }
                    mListener.onSelect(provinceBean.getI(), cityBean.getI(), areaId, provinceBean.getN(), cityBean.getN(), areaName);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog window exists. It is moved to the bottom of the screen and
        // stretched to the display's full pixel width, keeping its current height.
        Window window = getDialog().getWindow();
        if (window!=null){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            window.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
    }

    public View onCreateView(ViewGroup container) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_region, container, false);
        provinceView = view.findViewById(R.id.provinceView);
        cityView = view.findViewById(R.id.cityView);
        areaView = view.findViewById(R.id.areaView);

        mRegionDataHelper = new RegionDataHelper(getActivity());
        provinceListBeen = mRegionDataHelper.getProvinceRegionBeans();

        // Without preset ids, each column starts at its first entry. A column with no entries is
        // hidden.
        if (getArguments() == null || !getArguments().containsKey("provinceId")) {
            // Cities of the first province come first, then districts of its first city. When
            // there are no cities, the empty city list is reused as the empty district list.
            cityListBeen = mRegionDataHelper.getRegionBeans(provinceListBeen.get(0).getI());
            areaListBeen = cityListBeen.size() > 0 ? mRegionDataHelper.getRegionBeans(cityListBeen.get(0).getI()) : cityListBeen;
            if (cityListBeen.size() > 0) {
                initNumberPickData(cityView, cityListBeen);
            } else {
                cityView.setVisibility(View.INVISIBLE);
            }
            if (areaListBeen.size() > 0) {
                initNumberPickData(areaView, areaListBeen);
            } else {
                areaView.setVisibility(View.INVISIBLE);
            }
            initNumberPickData(provinceView, provinceListBeen);
        } else {
            int provinceId = getArguments().getInt("provinceId");
            int cityId = getArguments().getInt("cityId");
            int cityAreaId = getArguments().getInt("cityAreaId");
            // The city list is built from the preset city's own parent id rather than provinceId,
            // so the shown cities always contain the selected city's row.
            RegionBean currentCityBean = mRegionDataHelper.getRegionFromId(cityId);
            RegionBean currentProvinceBean = mRegionDataHelper.getRegionFromId(provinceId);
            cityListBeen = mRegionDataHelper.getRegionBeans(currentCityBean.getP());
            initNumberPickData(cityView, cityListBeen, currentCityBean.getI());
            initNumberPickData(provinceView, provinceListBeen, currentProvinceBean.getI());

            // A district id of 0 or less means no district was chosen, so the column is hidden and
            // areaListBeen stays unset until a province or city change fills it.
            if (cityAreaId > 0) {
                RegionBean currentAreaBean = mRegionDataHelper.getRegionFromId(cityAreaId);
                // As with cities, the district list comes from the preset district's parent.
                areaListBeen = mRegionDataHelper.getRegionBeans(currentAreaBean.getP());
                if (areaListBeen.size() > 0) {
                    initNumberPickData(areaView, areaListBeen, currentAreaBean.getI());
                } else {
                    areaView.setVisibility(View.INVISIBLE);
                }
            } else {
                areaView.setVisibility(View.INVISIBLE);
            }
        }
        initView();
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is a list index, because initNumberPickData numbers entries from 0.
                RegionBean provinceBean = provinceListBeen.get(newVal);
                cityListBeen = mRegionDataHelper.getRegionBeans(provinceBean.getI());
                // A province without cities hides the city column, and with it the district column.
                if (cityListBeen.size() > 0) {
                    initNumberPickData(cityView, cityListBeen);
                    // The column is shown again explicitly, because an earlier province without
                    // cities, or the preset setup, may have hidden it.
                    cityView.setVisibility(View.VISIBLE);
                } else {
                    cityView.setVisibility(View.INVISIBLE);
                }
                // Districts follow the first city, matching the city picker that
                // initNumberPickData has just reset to index 0.
                areaListBeen = cityListBeen.size() > 0 ? mRegionDataHelper.getRegionBeans(cityListBeen.get(0).getI()) : cityListBeen;
                if (areaListBeen.size() > 0) {
                    initNumberPickData(areaView, areaListBeen);
                    areaView.setVisibility(View.VISIBLE);
                } else {
                    areaView.setVisibility(View.INVISIBLE);
                }
            }
        });

        cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                RegionBean cityBean = cityListBeen.get(newVal);
                areaListBeen = mRegionDataHelper.getRegionBeans(cityBean.getI());
                if (areaListBeen.size() > 0) {
                    areaView.setVisibility(View.VISIBLE);
                    initNumberPickData(areaView, areaListBeen);
                } else {
                    areaView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 初始化选择器数据
     */
    private void initNumberPickData(NumberPicker numberPicker, List<RegionBean> beans) {
        initNumberPickData(numberPicker, beans, -1);
    }

    /**
     * 初始化选择器数据，并选中 id 为 currentId 的项
     */
    private void initNumberPickData(NumberPicker numberPicker, List<RegionBean> beans, int currentId) {
        // Labels are built from the names while searching for the entry whose id equals currentId.
        // If several match, the last one wins. If none match, as with -1 unless some row has that
        // id, index 0 is selected.
        String[] valueSet = new String[beans.size()];
        int currentIndex = 0;
        for (int i = 0; i < beans.size(); i++) {
            valueSet[i] = beans.get(i).getN();
            if (beans.get(i).getI() == currentId) {
                currentIndex = i;
            }
        }
        // The picker is shrunk to a single slot before its labels are swapped, so its range never
        // exceeds the new array when the new list is shorter than the old one. The range is then
        // widened to the new length.
        numberPicker.setValue(0);
        numberPicker.setMaxValue(0);
        numberPicker.setDisplayedValues(valueSet);
        numberPicker.setMaxValue(valueSet.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setValue(currentIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the database handle the helper opened in onCreateView.
        mRegionDataHelper.closeDatabase();
    }
}
