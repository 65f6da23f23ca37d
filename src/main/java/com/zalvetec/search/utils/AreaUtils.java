/*
 * Holds the option lists the pickers show: area lists read from a raw JSON resource, fixed height,
 * weight, sex and shoe-size lists built once, and the address book read into a JSON array. The
 * getters hand out the stored lists themselves, so loadAreas refills them rather than replacing
 * them. The index methods go the other way, turning a saved id or value into the position to
 * preselect, and fall back to 0 so a picker never gets a negative index.
 */
package com.zalvetec.search.utils;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.AreaBean;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker lists. The area lists are filled in place by loadAreas, so pickers that were given
 * them before loading see the areas too. Index i of getCityList() holds the cities of province i,
 * and [i][j] of getCountryList() the counties of city j of province i.
 */
public class AreaUtils {

    /** The address book as ["name,phone", ...]; null until it has been read. */
    public static JSONArray contactsStr;

    /**
     * The three area lists stay index-aligned: entry i of each belongs to the same province,
     * because loadAreas adds to all three in the same pass.
     */
    private static final ArrayList<AreaBean> provinceList = new ArrayList<>();
    private static final ArrayList<ArrayList<AreaBean>> cityList = new ArrayList<>();
    private static final ArrayList<ArrayList<ArrayList<AreaBean>>> countryList = new ArrayList<>();

    private static final ArrayList<String> heightList = new ArrayList<>();
    private static final ArrayList<String> weightList = new ArrayList<>();
    private static final ArrayList<String> sexList = new ArrayList<>();
    private static final ArrayList<String> shoeList = new ArrayList<>();

    static {
        // 140 to 210 inclusive gives 71 entries, so "170cm" sits at index 30; weight runs 30 to
        // 150 (121 entries) and shoe sizes 34 to 46 (13 entries).
        for (int i = 140; i <= 210; i++) heightList.add(i + "cm");
        for (int i = 30; i <= 150; i++) weightList.add(i + "kg");
        sexList.add("男");
        sexList.add("女");
        for (int i = 34; i <= 46; i++) shoeList.add(i + "码");
    }

    /**
     * 加载省市区 from res/raw/areas.json: {"body":[province]} with province {provinceId,
     * provinceName, citys:[city]}, city {cityId, cityName, counties:[county]} and county
     * {countyId, countyName}.
     */
    public static void loadAreas() {
        AreaBean areas = GsonUtils.jsonStringToBean(readRaw(R.raw.areas), AreaBean.class);
        // A resource that cannot be read or parsed leaves the lists as they were instead of
        // emptying them.
        if (areas == null || areas.getBody() == null) return;
        // Clearing before adding keeps a second load from appending a duplicate copy of every
        // province.
        provinceList.clear();
        cityList.clear();
        countryList.clear();
        for (AreaBean province : areas.getBody()) {
            // Copied into fresh ArrayLists, the type the nested picker lists are declared with.
            ArrayList<AreaBean> citys = new ArrayList<>(province.getCitys());
            ArrayList<ArrayList<AreaBean>> counties = new ArrayList<>();
            for (AreaBean city : citys) counties.add(new ArrayList<>(city.getCounties()));
            provinceList.add(province);
            cityList.add(citys);
            countryList.add(counties);
        }
    }

    private static String readRaw(int resId) {
        try (InputStream in = AppApplication.getInstance().getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // Decoded as UTF-8 so non-ASCII names are read correctly; a read failure returns null
            // instead of throwing.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取通讯录. Without the contacts permission contactsStr stays null.
     */
    public static void getLocalContact() {
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = AppApplication.getInstance().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            // The query can give a null cursor, in which case contactsStr keeps its earlier value.
            if (cursor == null) return;
            JSONArray contacts = new JSONArray();
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the order of columns, giving one "name,number" string per
                // phone row, so a contact with two numbers appears twice.
                contacts.put(cursor.getString(0) + "," + cursor.getString(1));
            }
            // Assigned only after the whole cursor is read, so readers never see a half-filled
            // array.
            contactsStr = contacts;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<AreaBean> getPriovinceList() {
        return provinceList;
    }

    public static ArrayList<ArrayList<AreaBean>> getCityList() {
        return cityList;
    }

    public static ArrayList<ArrayList<ArrayList<AreaBean>>> getCountryList() {
        return countryList;
    }

    public static ArrayList<String> getHeightList() {
        return heightList;
    }

    public static ArrayList<String> getWeightList() {
        return weightList;
    }

    public static ArrayList<String> getSextList() {
        return sexList;
    }

    public static ArrayList<String> getShoetList() {
        return shoeList;
    }

    /*
     * The index methods map a stored id or value back to its place in the picker list. An unknown
     * one gives 0, the first entry.
     */

    public static int getProvinceIndex(String provinceId) {
        for (int i = 0; i < provinceList.size(); i++) {
            // The id is compared in its string form, so a province id 11 matches "11"; a null
            // provinceId matches nothing and gives 0.
            if (String.valueOf(provinceList.get(i).getProvinceId()).equals(provinceId)) return i;
        }
        return 0;
    }

    public static int getCityIndex(int provinceIndex, String cityId) {
        // A province index past the end searches an empty list and so gives 0, the same as an
        // unknown id.
        List<AreaBean> citys = provinceIndex < cityList.size() ? cityList.get(provinceIndex) : new ArrayList<AreaBean>();
        for (int i = 0; i < citys.size(); i++) {
            if (String.valueOf(citys.get(i).getCityId()).equals(cityId)) return i;
        }
        return 0;
    }

    public static int getCountryIndex(int provinceIndex, int cityIndex, String countyId) {
        // Both indexes are range-checked before the lookup; for example the counties of city 2 of
        // province 0 are countryList.get(0).get(2).
        List<AreaBean> counties = provinceIndex < countryList.size() && cityIndex < countryList.get(provinceIndex).size()
                ? countryList.get(provinceIndex).get(cityIndex) : new ArrayList<AreaBean>();
        for (int i = 0; i < counties.size(); i++) {
            if (String.valueOf(counties.get(i).getCountyId()).equals(countyId)) return i;
        }
        return 0;
    }

    public static int getSexIndex(String sex) {
        // indexOf gives -1 for a missing value, which Math.max turns into 0; so "女" gives 1 and an
        // empty string gives 0.
        return Math.max(sexList.indexOf(sex), 0);
    }

    public static int getHeightIndex(String height) {
        return Math.max(heightList.indexOf(height), 0);
    }

    public static int getWeightIndex(String weight) {
        return Math.max(weightList.indexOf(weight), 0);
    }

    public static int getShoeIndex(String shoe) {
        return Math.max(shoeList.indexOf(shoe), 0);
    }
}
