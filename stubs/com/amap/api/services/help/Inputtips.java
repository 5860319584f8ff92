// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Tips for what the user typed: the stations whose name holds it, then the bus lines, which have no single point. */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int errorCode);
    }

    /** The SDK's code for a query without a keyword. */
    static final int ERROR_CODE_INVALID_PARAMS = 1101;

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        if (query.keyword == null || query.keyword.isEmpty()) {
            MapData.answer(() -> listener.onGetInputtips(null, ERROR_CODE_INVALID_PARAMS));
            return;
        }
        final List<Tip> tips = new ArrayList<>();
        for (PoiItem station : MapData.STATIONS) {
            if (station.getTitle().contains(query.keyword) && (!query.cityLimit || MapData.inCity(station, query.city))) {
                tips.add(new Tip(station.getTitle(), station.getSnippet(), station.getLatLonPoint()));
            }
        }
        for (MapData.Line line : MapData.LINES) {
            if (line.name.contains(query.keyword) && (!query.cityLimit || MapData.inCity(line.stops.get(0), query.city))) {
                tips.add(new Tip(line.name, line.type, null));
            }
        }
        MapData.answer(() -> listener.onGetInputtips(tips, 1000));
    }
}
