/*
 * Assembles a JSON position record: an ID of 0, a GPS object, a BD object, the base-station type
 * under GT, and either a one-element GSM array or a CDMA object read from the phone's current
 * cell. The four static builders share this layout and differ only in where the GPS and BD fields
 * come from: the GpsWork and GpsBaidu singletons, the caller's lon/lat and status, or fixed zeros
 * and empty strings. Each call reads the application context from CrmApplication and asks Phone
 * for the station type and cell location. A JSONException is printed, and the object filled so far
 * is returned.
 */
package com.zenvotec.crm.common;

import android.content.Context;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职责: <br>
 * 1. 获取位置JSON对象<br>
 * <p>
 */
public class Position {

    /**
     * Only static builders are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private Position() {
    }

    /**
     * The caller's lon/lat fill both X/Y and OX/OY of the GPS block, while time, speed and
     * direction come from the GpsWork singleton and S is fixed at 0. The BD block is copied
     * entirely from the GpsBaidu singleton, so it reflects that object's last state, not the
     * arguments.
     */
    public static JSONObject getPosJSONObject(int gpsStatus, int lon, int lat) {
        JSONObject positem = new JSONObject();
        Context context = CrmApplication.getAppContext();
        // Read once before the try; the same value is stored under GT and picks the GSM or CDMA
        // branch below, so both always agree.
        int stationType = Phone.getMobBaseStationType(context);
        JSONArray gsmarray;
        JSONObject gsm;
        try {
            positem.put("ID", 0);

            JSONObject gps = new JSONObject();
            gps.put("S", 0);
            gps.put("T", GpsWork.getInstance().getGpsTime());
            gps.put("X", lon);
            gps.put("Y", lat);
            gps.put("V", GpsWork.getInstance().getSpeed());
            gps.put("D", GpsWork.getInstance().getDirection());
            gps.put("OX", lon);
            gps.put("OY", lat);
            positem.put("GPS", gps);

            JSONObject baiDuGps = new JSONObject();
            baiDuGps.put("S", GpsBaidu.getInstance().getBaiduGpsStatus());
            baiDuGps.put("LT", GpsBaidu.getInstance().getBaiduGpsTime());
            baiDuGps.put("X", GpsBaidu.getInstance().getBaiduLon());
            baiDuGps.put("Y", GpsBaidu.getInstance().getBaiduLat());
            baiDuGps.put("P", GpsBaidu.getInstance().getPositionAddress());
            positem.put("BD", baiDuGps);

            positem.put("GT", stationType);

            // Any station type other than 4 takes the GSM path, and 4 takes the CDMA path. If the
            // location lookup returns null, neither GSM nor CDMA is added; for example, type 1
            // with no GsmCellLocation yields only ID, GPS, BD and GT.
            if (stationType != 4) {
                GsmCellLocation gc = Phone.GSMCellLocation(context);
                if (gc != null) {
                    // GSM is sent as an array holding exactly one entry: T 0, L the location area
                    // code, and C the cell id after GpsUtils.changeCellId.
                    gsmarray = new JSONArray();
                    gsm = new JSONObject();
                    gsm.put("T", 0);
                    gsm.put("L", gc.getLac());
                    gsm.put("C", GpsUtils.changeCellId(gc.getCid()));
                    gsmarray.put(gsm);
                    positem.put("GSM", gsmarray);
                }
            } else {
                CdmaCellLocation gc = Phone.CDMACellLocation(context);
                if (gc != null) {
                    // Unlike GSM, CDMA is a single object rather than an array; SID and NID are
                    // copied raw and only the base station id goes through changeCellId.
                    JSONObject cdma = new JSONObject();
                    cdma.put("SID", gc.getSystemId());
                    cdma.put("NID", gc.getNetworkId());
                    cdma.put("BSID", GpsUtils.changeCellId(gc.getBaseStationId()));
                    positem.put("CDMA", cdma);
                }
            }
        } catch (JSONException e1) {
            // Keys put before the failing put stay in positem, so callers may receive a partial
            // record instead of an exception.
            e1.printStackTrace();
        }
        return positem;
    }

    /**
     * Takes its GPS coordinates from GpsWork's getChangedLon/getChangedLat rather than from
     * arguments, and writes 0 for OX and OY. The BD block and cell data are filled the same way as
     * in the first builder.
     */
    public static JSONObject getPosJSONObject(int shopid) {
        JSONObject positem = new JSONObject();
        Context context = CrmApplication.getAppContext();
        int stationType = Phone.getMobBaseStationType(context);
        JSONArray gsmarray;
        JSONObject gsm;
        try {
            positem.put("ID", 0);

            JSONObject gps = new JSONObject();
            int i=0;
            if(GpsWork.getInstance().getGpsStatus() == 1)
            {
                i=0;
            }
            else
            {
                i=0;
            }
            gps.put("S", i);
            gps.put("T", GpsWork.getInstance().getGpsTime());
            gps.put("X", GpsWork.getInstance().getChangedLon());
            gps.put("Y", GpsWork.getInstance().getChangedLat());
            gps.put("V", GpsWork.getInstance().getSpeed());
            gps.put("D", GpsWork.getInstance().getDirection());
            gps.put("OX", 0);
            gps.put("OY", 0);
            positem.put("GPS", gps);

            JSONObject baiDuGps = new JSONObject();
            baiDuGps.put("S", GpsBaidu.getInstance().getBaiduGpsStatus());
            baiDuGps.put("LT", GpsBaidu.getInstance().getBaiduGpsTime());
            baiDuGps.put("X", GpsBaidu.getInstance().getBaiduLon());
            baiDuGps.put("Y", GpsBaidu.getInstance().getBaiduLat());
            baiDuGps.put("P", GpsBaidu.getInstance().getPositionAddress());
            positem.put("BD", baiDuGps);

            positem.put("GT", stationType);

            if (stationType != 4) {
                GsmCellLocation gc = Phone.GSMCellLocation(context);
                if (gc != null) {
                    gsmarray = new JSONArray();
                    gsm = new JSONObject();
                    gsm.put("T", 0);
                    gsm.put("L", gc.getLac());
                    gsm.put("C", GpsUtils.changeCellId(gc.getCid()));
                    gsmarray.put(gsm);
                    positem.put("GSM", gsmarray);
                }
            } else {
                CdmaCellLocation gc = Phone.CDMACellLocation(context);
                if (gc != null) {
                    JSONObject cdma = new JSONObject();
                    cdma.put("SID", gc.getSystemId());
                    cdma.put("NID", gc.getNetworkId());
                    cdma.put("BSID", GpsUtils.changeCellId(gc.getBaseStationId()));
                    positem.put("CDMA", cdma);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return positem;
    }

    /**
     * Builds a record around a caller-supplied point: every GPS field is 0 or an empty time
     * string. BD carries the given lon/lat with S set to 1 and empty LT and P. Only the cell data
     * reflects the phone's live state.
     */
    public static JSONObject getShopPosJSONObject(int lon, int lat) {
        JSONObject positem = new JSONObject();
        Context context = CrmApplication.getAppContext();
        int stationType = Phone.getMobBaseStationType(context);
        JSONArray gsmarray;
        JSONObject gsm;
        try {
            positem.put("ID", 0);

            JSONObject gps = new JSONObject();
            gps.put("S", 0);
            gps.put("T", "");
            gps.put("X", 0);
            gps.put("Y", 0);
            gps.put("V", 0);
            gps.put("D", 0);
            gps.put("OX", 0);
            gps.put("OY", 0);
            positem.put("GPS", gps);

            JSONObject baiDuGps = new JSONObject();
            baiDuGps.put("S", 1);
            baiDuGps.put("LT", "");
            baiDuGps.put("X", lon);
            baiDuGps.put("Y", lat);
            baiDuGps.put("P", "");
            positem.put("BD", baiDuGps);

            positem.put("GT", stationType);

            if (stationType != 4) {
                GsmCellLocation gc = Phone.GSMCellLocation(context);
                if (gc != null) {
                    gsmarray = new JSONArray();
                    gsm = new JSONObject();
                    gsm.put("T", 0);
                    gsm.put("L", gc.getLac());
                    gsm.put("C", GpsUtils.changeCellId(gc.getCid()));
                    gsmarray.put(gsm);
                    positem.put("GSM", gsmarray);
                }
            } else {
                CdmaCellLocation gc = Phone.CDMACellLocation(context);
                if (gc != null) {
                    JSONObject cdma = new JSONObject();
                    cdma.put("SID", gc.getSystemId());
                    cdma.put("NID", gc.getNetworkId());
                    cdma.put("BSID", GpsUtils.changeCellId(gc.getBaseStationId()));
                    positem.put("CDMA", cdma);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return positem;
    }


    /**
     * Mixes the first and third builders. The GPS block takes the caller's lon/lat plus GpsWork
     * time, speed and direction. The BD block does not read GpsBaidu; it repeats the same lon/lat.
     */
    public static JSONObject getPosJSONObject2(int gpsStatus, int lon, int lat) {
        JSONObject positem = new JSONObject();
        Context context = CrmApplication.getAppContext();
        int stationType = Phone.getMobBaseStationType(context);
        JSONArray gsmarray;
        JSONObject gsm;
        try {
            positem.put("ID", 0);

            JSONObject gps = new JSONObject();
            gps.put("S", 0);
            gps.put("T", GpsWork.getInstance().getGpsTime());
            gps.put("X", lon);
            gps.put("Y", lat);
            gps.put("V", GpsWork.getInstance().getSpeed());
            gps.put("D", GpsWork.getInstance().getDirection());
            gps.put("OX", lon);
            gps.put("OY", lat);
            positem.put("GPS", gps);

            JSONObject baiDuGps = new JSONObject();
            // The only place the gpsStatus argument reaches the output; LT and P stay empty
            // strings.
            baiDuGps.put("S", gpsStatus);
            baiDuGps.put("LT", "");
            baiDuGps.put("X", lon);
            baiDuGps.put("Y", lat);
            baiDuGps.put("P", "");
            positem.put("BD", baiDuGps);

            positem.put("GT", stationType);

            if (stationType != 4) {
                GsmCellLocation gc = Phone.GSMCellLocation(context);
                if (gc != null) {
                    gsmarray = new JSONArray();
                    gsm = new JSONObject();
                    gsm.put("T", 0);
                    gsm.put("L", gc.getLac());
                    gsm.put("C", GpsUtils.changeCellId(gc.getCid()));
                    gsmarray.put(gsm);
                    positem.put("GSM", gsmarray);
                }
            } else {
                CdmaCellLocation gc = Phone.CDMACellLocation(context);
                if (gc != null) {
                    JSONObject cdma = new JSONObject();
                    cdma.put("SID", gc.getSystemId());
                    cdma.put("NID", gc.getNetworkId());
                    cdma.put("BSID", GpsUtils.changeCellId(gc.getBaseStationId()));
                    positem.put("CDMA", cdma);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return positem;
    }
}
