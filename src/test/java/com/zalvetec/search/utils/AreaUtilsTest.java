/*
 * Checks that AreaUtils gives the province, city and county picker lists as parallel nested lists,
 * and that its index lookups turn stored ids and values back into picker positions. The first test
 * loads the area data and walks all three levels by index, requiring each child id to begin with
 * its parent's digits. It then resolves one known id triple to indices and checks the names found
 * there. The second test round-trips other stored values through their index lookups.
 */
package com.zalvetec.search.utils;

import com.zalvetec.search.bean.AreaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AreaUtilsTest {

    @Test
    public void pickerListsFollowTheAreaTree() {
        // Loading comes before any getter, and the checks below expect the lists it leaves to be
        // non-empty.
        AreaUtils.loadAreas();
        ArrayList<AreaBean> provinces = AreaUtils.getPriovinceList();
        assertFalse(provinces.isEmpty());
        // The city and county lists are indexed by the same province position i, so their outer
        // sizes must equal the province count.
        assertEquals(provinces.size(), AreaUtils.getCityList().size());
        assertEquals(provinces.size(), AreaUtils.getCountryList().size());
        for (int i = 0; i < provinces.size(); i++) {
            // Ids become strings by concatenation so the hierarchy can be checked as a digit
            // prefix, e.g. province 44, city 4403, county 440305.
            String provinceId = "" + provinces.get(i).getProvinceId();
            ArrayList<AreaBean> citys = AreaUtils.getCityList().get(i);
            assertFalse(citys.isEmpty());
            // For each province, the county list holds one inner list per city, indexed by the
            // same j.
            assertEquals(citys.size(), AreaUtils.getCountryList().get(i).size());
            for (int j = 0; j < citys.size(); j++) {
                String cityId = "" + citys.get(j).getCityId();
                assertTrue(cityId.startsWith(provinceId));
                for (AreaBean county : AreaUtils.getCountryList().get(i).get(j)) {
                    assertTrue(("" + county.getCountyId()).startsWith(cityId));
                }
            }
        }

        // Guangdong, Shenzhen, Nanshan: stored ids map back to the picker indices.
        int p = AreaUtils.getProvinceIndex("44");
        // Each lookup takes the indices found before it, and the name checks below confirm that
        // they land on the matching entries.
        int c = AreaUtils.getCityIndex(p, "4403");
        int a = AreaUtils.getCountryIndex(p, c, "440305");
        assertEquals("广东省", provinces.get(p).getProvinceName());
        assertEquals("深圳市", AreaUtils.getCityList().get(p).get(c).getCityName());
        assertEquals("南山区", AreaUtils.getCountryList().get(p).get(c).get(a).getCountyName());
        // An unknown or missing id selects the first entry.
        assertEquals(0, AreaUtils.getCityIndex(p, "null"));
        assertEquals(0, AreaUtils.getCountryIndex(p, c, "9999"));
    }

    @Test
    public void storedValuesMapBackToTheirPickerEntry() {
        // Each check goes from value to index to list entry, so it passes only when the lookup and
        // the list agree on the position.
        assertEquals("170cm", AreaUtils.getHeightList().get(AreaUtils.getHeightIndex("170cm")));
        assertEquals("女", AreaUtils.getSextList().get(AreaUtils.getSexIndex("女")));
        assertEquals(0, AreaUtils.getShoeIndex(null));
    }
}
