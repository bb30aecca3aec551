package com.elvavik.passportsize.share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo size of the crop screen: width and height in unit, with the flag and texts the size
 * dialog shows.
 */
public class PhotoSize {
    /** No real size: the crop keeps its own pixels. */
    public static final int UNIT_DEFAULT = 0;
    public static final int UNIT_MM = 1;
    public static final int UNIT_PIXEL = 2;
    /** The catalogue's names for the same units. */
    public static final int TYPE_MM = UNIT_MM;
    public static final int TYPE_PX = UNIT_PIXEL;

    public int width;
    public int height;
    public int unit;
    /** 0 for an entry without a flag. */
    public int drawableId;
    public String headText;
    public String descText;

    public PhotoSize(int width, int height, int unit, int drawableId, String headText, String descText) {
        this.width = width;
        this.height = height;
        this.unit = unit;
        this.drawableId = drawableId;
        this.headText = headText;
        this.descText = descText;
    }

    /**
     * The JSON object that SizeCatalog.getSizeCategories reads back from the "prevSize"
     * preference.
     */
    @Override
    public String toString() {
        try {
            // The unit is stored under the key "type", and the reader must use that key.
            return new JSONObject().put("width", width).put("height", height).put("type", unit)
                    .put("drawableId", drawableId).put("headText", headText).put("descText", descText)
                    .toString();
        } catch (JSONException e) {
            // Falls back to Object.toString, which is not JSON.
            return super.toString();
        }
    }
}
