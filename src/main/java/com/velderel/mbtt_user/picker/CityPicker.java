/*
 * A horizontal three-column picker of province, city and county, read from assets/city.txt. Each
 * line "province|city|county,county" is loaded into an ordered map of province to city to
 * counties. Changing the province refills the city and county columns; changing the city refills
 * only the counties. Each refill selects the first entry, and the getters return the label at the
 * current selection.
 */
package com.velderel.mbtt_user.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.velderel.mbtt_user.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 省市区三级选择器；数据取自 assets/city.txt，每行“省|市|区,区,...”
 */
public class CityPicker extends LinearLayout {
	/**
	 * LinkedHashMap keeps the file's order for provinces and cities, which is the order the
	 * columns show.
	 */
	private final Map<String, Map<String, String[]>> mData = new LinkedHashMap<String, Map<String, String[]>>();
	private final NumberPicker mProvince;
	private final NumberPicker mCity;
	private final NumberPicker mCouny;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The data must be loaded before the columns are filled below.
		readData(context);
		mProvince = addPicker(R.id.province);
		mCity = addPicker(R.id.city);
		mCouny = addPicker(R.id.couny);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A province change refills cities first, so the county lookup uses the new first
				// city.
				if (picker == mProvince) {
					show(mCity, cities().keySet());
				}
				show(mCouny, Arrays.asList(cities().get(getCity())));
			}
		};
		mProvince.setOnValueChangedListener(listener);
		mCity.setOnValueChangedListener(listener);
		show(mProvince, mData.keySet());
		// Calling the listener by hand fills the city and county columns for the first province.
		listener.onValueChange(mProvince, 0, 0);
	}

	private void readData(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				// The pipe is escaped because split takes a regular expression; for example
				// "A|B|x,y" gives mData {A: {B: [x, y]}}.
				String[] parts = line.split("\\|");
				// Lines without exactly three parts are skipped.
				if (parts.length == 3) {
					Map<String, String[]> cities = mData.get(parts[0]);
					if (cities == null) {
						cities = new LinkedHashMap<String, String[]>();
						mData.put(parts[0], cities);
					}
					// A repeated province adds its cities to the same entry; a repeated city
					// replaces its counties.
					cities.put(parts[1], parts[2].split(","));
				}
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset stops construction, since the picker cannot work
			// without data.
			throw new IllegalStateException("region data missing", e);
		}
	}

	private NumberPicker addPicker(int id) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setId(id);
		// Blocking descendant focus keeps the keyboard from opening to edit a value.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// Zero width with weight 1 gives the three columns equal widths.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void show(NumberPicker picker, Collection<String> values) {
		String[] shown = new ArrayList<String>(values).toArray(new String[0]);
		// Old labels are cleared first, so the new range is never paired with an old list of a
		// different length.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(shown.length - 1);
		picker.setDisplayedValues(shown);
		// Each refill selects the first entry.
		picker.setValue(0);
	}

	private Map<String, String[]> cities() {
		return mData.get(getProvince());
	}

	public String getProvince() {
		// The label is read at the selected index of the displayed values set by show.
		return mProvince.getDisplayedValues()[mProvince.getValue()];
	}

	public String getCity() {
		return mCity.getDisplayedValues()[mCity.getValue()];
	}

	public String getCouny() {
		return mCouny.getDisplayedValues()[mCouny.getValue()];
	}
}
