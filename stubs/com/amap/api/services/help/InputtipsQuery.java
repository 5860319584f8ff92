// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.help;

/** What the user typed, and the city the tips may be limited to. */
public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
