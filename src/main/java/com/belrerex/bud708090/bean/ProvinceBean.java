/*
 * A three-level place tree in which a province holds cities and each city holds area names. Unlike
 * most beans here, it is not Serializable.
 */
package com.belrerex.bud708090.bean;

import java.util.List;

/**
 * A province of assets/province.json with its cities.
 */
public class ProvinceBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * A city with its areas.
     */
    public static class CityBean {
        private String name;
        /**
         * Areas are plain strings, so the tree goes no deeper than province, city and area.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
