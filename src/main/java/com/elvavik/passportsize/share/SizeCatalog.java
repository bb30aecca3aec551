/*
 * Builds the preset photo sizes the app offers, each as a PhotoSize holding width, height, a unit
 * type, a drawable id, a heading and a description. getSizeCategories returns four titled groups
 * in display order: at most one entry rebuilt from a JSON record kept in SharedPreferences, three
 * general sizes, a long per-country list in millimetres with flag drawables, and a list in pixels.
 * getPassportSizes returns a flat list of millimetre sizes and does not read preferences. The only
 * shared state is the static prefs field, which getSizeCategories reassigns on every call. Each
 * call allocates new lists, so callers may change what they get back without touching later
 * results.
 */
package com.elvavik.passportsize.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.elvavik.passportsize.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use the class name and never need an instance; the data
 * lives in code and localized string resources rather than in a file that is parsed.
 */
public final class SizeCatalog {

    /**
     * Reassigned at the start of every getSizeCategories call and read only inside that call, so
     * it never carries a value between calls in this class.
     */
    private static SharedPreferences prefs;


    /**
     * Gets its result by reading the saved record into a one-element or empty list, building three
     * fixed lists from resource strings, then putting all four lists into an insertion-ordered map
     * keyed by localized titles. Keys come from translated strings, so if two titles ever resolve
     * to the same text, the later put replaces the earlier list and the map holds fewer than four
     * groups. Each call reads preferences again, so a record saved between calls shows up on the
     * next one.
     */
    public static LinkedHashMap<String, List<PhotoSize>> getSizeCategories(Context context) {
        // Every heading, description and group title below is resolved through this object, so the
        // returned text follows the device locale in effect at the time of the call.
        Resources resources = context.getResources();
        // MODE_PRIVATE is a static constant reached through the instance; it opens the "MyPrefs"
        // file that only this app can read, and the same name must be used wherever the "prevSize"
        // record is written.
        prefs = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);

        // A LinkedHashMap keeps the order of the puts below, so iterating over it yields the
        // groups in the order they are added, not in hash order.
        LinkedHashMap<String, List<PhotoSize>> result = new LinkedHashMap<>();

        //Last Created Purpose
        List<PhotoSize> list0 = new ArrayList<>();
        // When the stored text is missing, is not a JSON object, or lacks any of the six keys, a
        // JSONException skips the add, and list0 stays empty but is still put into the map as a
        // group with no entries.
        try {
            // The record must hold integer fields width, height, type and drawableId and string
            // fields headText and descText; getInt also fails on a value that cannot be coerced to
            // an int, which lands in the same catch.
            JSONObject sizeDetails = new JSONObject(prefs.getString("prevSize", ""));
            // Arguments are passed in the same order as every literal entry below (width, height,
            // unit type, drawable id, heading, description), so the restored entry is shaped just
            // like a preset one.
            list0.add(new PhotoSize(sizeDetails.getInt("width"), sizeDetails.getInt("height"), sizeDetails.getInt("type"),sizeDetails.getInt("drawableId"),  sizeDetails.getString("headText"), sizeDetails.getString("descText")));
        } catch (JSONException e) {
            // The failure is only printed; nothing is rethrown, so the method goes on and still
            // returns all four groups.
            e.printStackTrace();
        }

        // Three general sizes, all in millimetres, passing 0 as the drawable where country entries
        // pass a flag resource; the first and third are both 51 by 51 with different headings, and
        // all three share the cs_d_1 description.
        List<PhotoSize> list1 = new ArrayList<>();
        list1.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, 0, resources.getString(R.string.cs_h_1), resources.getString(R.string.cs_d_1)));
        list1.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, 0, resources.getString(R.string.cs_h_2), resources.getString(R.string.cs_d_1)));
        list1.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, 0, resources.getString(R.string.cs_h_3), resources.getString(R.string.cs_d_1)));

        //Country
        List<PhotoSize> list2 = new ArrayList<>();
        // Country entries give width then height in millimetres, so 40, 50 is 40 mm wide by 50 mm
        // tall; the list is in display order, roughly alphabetical by heading, so a new country
        // must be inserted where it should appear.
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_af, resources.getString(R.string.cc_h_afghanistan), resources.getString(R.string.cc_d_afghanistan)));
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_al, resources.getString(R.string.cc_h_albania), resources.getString(R.string.cc_d_albania)));
        list2.add(new PhotoSize(38, 38, PhotoSize.TYPE_MM, R.drawable.flag_ar, resources.getString(R.string.cc_h_argentina), resources.getString(R.string.cc_d_argentina)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_au, resources.getString(R.string.cc_h_australia), resources.getString(R.string.cc_d_australia)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_at, resources.getString(R.string.cc_h_austria), resources.getString(R.string.cc_d_austria)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_bs, resources.getString(R.string.cc_h_bahamas), resources.getString(R.string.cc_d_bahamas)));
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_bd, resources.getString(R.string.cc_h_bangladesh), resources.getString(R.string.cc_d_bangladesh)));
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_by, resources.getString(R.string.cc_h_belarus), resources.getString(R.string.cc_d_belarus)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_be, resources.getString(R.string.cc_h_belgium), resources.getString(R.string.cc_d_belgium)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_bz, resources.getString(R.string.cc_h_belize), resources.getString(R.string.cc_d_belize)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_bo, resources.getString(R.string.cc_h_bolivia), resources.getString(R.string.cc_d_bolivia)));
        // A country with several documents gets one entry per document and reuses the same flag,
        // as here: 35 by 45, then 51 by 51, then 30 by 40, told apart only by heading and
        // description.
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_br, resources.getString(R.string.cc_h_brazil_passport), resources.getString(R.string.cc_d_brazil_passport)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_br, resources.getString(R.string.cc_h_brazil_visa), resources.getString(R.string.cc_d_brazil_visa)));
        list2.add(new PhotoSize(30, 40, PhotoSize.TYPE_MM, R.drawable.flag_br, resources.getString(R.string.cc_h_brazil_id), resources.getString(R.string.cc_d_brazil_id)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_bg, resources.getString(R.string.cc_h_bulgaria), resources.getString(R.string.cc_d_bulgaria)));
        // This 50 by 70 entry is the largest in the country list; it still uses millimetres like
        // every other entry in list2, so no unit switch is needed to place it beside the 35 by 45
        // one.
        list2.add(new PhotoSize(50, 70, PhotoSize.TYPE_MM, R.drawable.flag_ca, resources.getString(R.string.cc_h_canada1), resources.getString(R.string.cc_d_canada1)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ca, resources.getString(R.string.cc_h_canada2), resources.getString(R.string.cc_d_canada2)));
        list2.add(new PhotoSize(38, 38, PhotoSize.TYPE_MM, R.drawable.flag_cn, resources.getString(R.string.cc_h_china1), resources.getString(R.string.cc_d_china1)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_cn, resources.getString(R.string.cc_h_china2), resources.getString(R.string.cc_d_china2)));
        list2.add(new PhotoSize(38, 50, PhotoSize.TYPE_MM, R.drawable.flag_co, resources.getString(R.string.cc_h_colombia), resources.getString(R.string.cc_d_colombia)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_co, resources.getString(R.string.cc_h_colombia_passport), resources.getString(R.string.cc_d_colombia_passport)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_cr, resources.getString(R.string.cc_h_costa_rica), resources.getString(R.string.cc_d_costa_rica)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_hr, resources.getString(R.string.cc_h_croatia1), resources.getString(R.string.cc_d_croatia1)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_hr, resources.getString(R.string.cc_h_croatia2), resources.getString(R.string.cc_d_croatia2)));
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_cy, resources.getString(R.string.cc_h_cyprus), resources.getString(R.string.cc_d_cyprus)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_cz, resources.getString(R.string.cc_h_czech_republic), resources.getString(R.string.cc_d_czech_republic)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_dk, resources.getString(R.string.cc_h_denmark), resources.getString(R.string.cc_d_denmark)));
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_ee, resources.getString(R.string.cc_h_estonia1), resources.getString(R.string.cc_d_estonia1)));
        list2.add(new PhotoSize(36, 47, PhotoSize.TYPE_MM, R.drawable.flag_ee, resources.getString(R.string.cc_h_estonia2), resources.getString(R.string.cc_d_estonia2)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_gb, resources.getString(R.string.cc_h_european_union), resources.getString(R.string.cc_d_european_union)));
        list2.add(new PhotoSize(36, 47, PhotoSize.TYPE_MM, R.drawable.flag_fi, resources.getString(R.string.cc_h_finland), resources.getString(R.string.cc_d_finland)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_fr, resources.getString(R.string.cc_h_france), resources.getString(R.string.cc_d_france)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_de, resources.getString(R.string.cc_h_germany), resources.getString(R.string.cc_d_germany)));
        list2.add(new PhotoSize(40, 60, PhotoSize.TYPE_MM, R.drawable.flag_gr, resources.getString(R.string.cc_h_greece), resources.getString(R.string.cc_d_greece)));
        list2.add(new PhotoSize(40, 50, PhotoSize.TYPE_MM, R.drawable.flag_hk, resources.getString(R.string.cc_h_hongkong), resources.getString(R.string.cc_d_hongkong)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_hu, resources.getString(R.string.cc_h_hungary), resources.getString(R.string.cc_d_hungary)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_in, resources.getString(R.string.cc_h_india1), resources.getString(R.string.cc_d_india1)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_in, resources.getString(R.string.cc_h_india2), resources.getString(R.string.cc_d_india2)));
        // Square and portrait shapes mix within one country: these four entries go 35 by 45, 51 by
        // 51, 35 by 35 and 25 by 35, so code using this list must not assume a fixed aspect ratio
        // per flag.
        list2.add(new PhotoSize(35, 35, PhotoSize.TYPE_MM, R.drawable.flag_in, resources.getString(R.string.cc_h_india3), resources.getString(R.string.cc_d_india3)));
        list2.add(new PhotoSize(25, 35, PhotoSize.TYPE_MM, R.drawable.flag_in, resources.getString(R.string.cc_h_india4), resources.getString(R.string.cc_d_india4)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_id, resources.getString(R.string.cc_h_indonesia), resources.getString(R.string.cc_d_indonesia)));
        list2.add(new PhotoSize(30, 40, PhotoSize.TYPE_MM, R.drawable.flag_ir, resources.getString(R.string.cc_h_iran), resources.getString(R.string.cc_d_iran)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ie, resources.getString(R.string.cc_h_ireland), resources.getString(R.string.cc_d_ireland)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_il, resources.getString(R.string.cc_h_israel), resources.getString(R.string.cc_d_israel)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_it, resources.getString(R.string.cc_h_italy), resources.getString(R.string.cc_d_italy)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_jm, resources.getString(R.string.cc_h_jamaica), resources.getString(R.string.cc_d_jamaica)));
        list2.add(new PhotoSize(30, 45, PhotoSize.TYPE_MM, R.drawable.flag_jp, resources.getString(R.string.cc_h_japan1), resources.getString(R.string.cc_d_japan1)));
        list2.add(new PhotoSize(45, 45, PhotoSize.TYPE_MM, R.drawable.flag_jp, resources.getString(R.string.cc_h_japan2), resources.getString(R.string.cc_d_japan2)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ke, resources.getString(R.string.cc_h_kenya), resources.getString(R.string.cc_d_kenya)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_kr, resources.getString(R.string.cc_h_korea_passport), resources.getString(R.string.cc_d_korea_passport)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_kr, resources.getString(R.string.cc_h_korea_visa), resources.getString(R.string.cc_d_korea_visa)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_lb, resources.getString(R.string.cc_h_lebanon), resources.getString(R.string.cc_d_lebanon)));
        list2.add(new PhotoSize(35, 50, PhotoSize.TYPE_MM, R.drawable.flag_my, resources.getString(R.string.cc_h_malaysia), resources.getString(R.string.cc_d_malaysia)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_mx, resources.getString(R.string.cc_h_mexico), resources.getString(R.string.cc_d_mexico)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ma, resources.getString(R.string.cc_h_morocco), resources.getString(R.string.cc_d_morocco)));
        list2.add(new PhotoSize(30, 38, PhotoSize.TYPE_MM, R.drawable.flag_np, resources.getString(R.string.cc_h_nepal1), resources.getString(R.string.cc_d_nepal1)));
        // At 23 by 30 this is the smallest size in the catalog; any sizing code working from these
        // numbers has to cope with values this low as well as with the 2120-wide pixel entry
        // further down.
        list2.add(new PhotoSize(23, 30, PhotoSize.TYPE_MM, R.drawable.flag_np, resources.getString(R.string.cc_h_nepal2), resources.getString(R.string.cc_d_nepal2)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_np, resources.getString(R.string.cc_h_nepal3), resources.getString(R.string.cc_d_nepal3)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_nl, resources.getString(R.string.cc_h_netherlands), resources.getString(R.string.cc_d_netherlands)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_nz, resources.getString(R.string.cc_h_new_zealand), resources.getString(R.string.cc_d_new_zealand)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ng, resources.getString(R.string.cc_h_nigeria), resources.getString(R.string.cc_d_nigeria)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_no, resources.getString(R.string.cc_h_norway), resources.getString(R.string.cc_d_norway)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_pk, resources.getString(R.string.cc_h_pakistan), resources.getString(R.string.cc_d_pakistan)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_pa, resources.getString(R.string.cc_h_panama), resources.getString(R.string.cc_d_panama)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_pe, resources.getString(R.string.cc_h_peru), resources.getString(R.string.cc_d_peru)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ph, resources.getString(R.string.cc_h_philippines_passport), resources.getString(R.string.cc_d_philippines_passport)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_ph, resources.getString(R.string.cc_h_philippines_visa), resources.getString(R.string.cc_d_philippines_visa)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_pl, resources.getString(R.string.cc_h_poland), resources.getString(R.string.cc_d_poland)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_pt, resources.getString(R.string.cc_h_portugal_passport), resources.getString(R.string.cc_d_portugal_passport)));
        list2.add(new PhotoSize(38, 38, PhotoSize.TYPE_MM, R.drawable.flag_pt, resources.getString(R.string.cc_h_portugal_id), resources.getString(R.string.cc_d_portugal_id)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ro, resources.getString(R.string.cc_h_romania), resources.getString(R.string.cc_d_romania)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_sg, resources.getString(R.string.cc_h_singapore), resources.getString(R.string.cc_d_singapore)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_za, resources.getString(R.string.cc_h_south_africa1), resources.getString(R.string.cc_d_south_africa1)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_za, resources.getString(R.string.cc_h_south_africa2), resources.getString(R.string.cc_d_south_africa2)));
        list2.add(new PhotoSize(30, 40, PhotoSize.TYPE_MM, R.drawable.flag_es, resources.getString(R.string.cc_h_spain), resources.getString(R.string.cc_d_spain)));
        list2.add(new PhotoSize(30, 45, PhotoSize.TYPE_MM, R.drawable.flag_se, resources.getString(R.string.cc_h_sweden), resources.getString(R.string.cc_d_sweden)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ch, resources.getString(R.string.cc_h_switzerland), resources.getString(R.string.cc_d_switzerland)));
        list2.add(new PhotoSize(40, 40, PhotoSize.TYPE_MM, R.drawable.flag_sy, resources.getString(R.string.cc_h_syria), resources.getString(R.string.cc_d_syria)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_tw, resources.getString(R.string.cc_h_taiwan1), resources.getString(R.string.cc_d_taiwan1)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_tw, resources.getString(R.string.cc_h_taiwan2), resources.getString(R.string.cc_d_taiwan2)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_tz, resources.getString(R.string.cc_h_tanzania), resources.getString(R.string.cc_d_tanzania)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_th, resources.getString(R.string.cc_h_thailand), resources.getString(R.string.cc_d_thailand)));
        // Width and height here are close, 43 by 45, and the next entry is 31 by 41, so these two
        // entries share a flag but differ in both dimensions.
        list2.add(new PhotoSize(43, 45, PhotoSize.TYPE_MM, R.drawable.flag_tt, resources.getString(R.string.cc_h_trinidad_and_tobago1), resources.getString(R.string.cc_d_trinidad_and_tobago1)));
        list2.add(new PhotoSize(31, 41, PhotoSize.TYPE_MM, R.drawable.flag_tt, resources.getString(R.string.cc_h_trinidad_and_tobago2), resources.getString(R.string.cc_d_trinidad_and_tobago2)));
        list2.add(new PhotoSize(50, 60, PhotoSize.TYPE_MM, R.drawable.flag_tr, resources.getString(R.string.cc_h_turkey), resources.getString(R.string.cc_d_turkey)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_ua, resources.getString(R.string.cc_h_ukraine), resources.getString(R.string.cc_d_ukraine)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_uk, resources.getString(R.string.cc_h_uk), resources.getString(R.string.cc_d_uk)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_us, resources.getString(R.string.cc_h_usa), resources.getString(R.string.cc_d_usa)));
        list2.add(new PhotoSize(35, 45, PhotoSize.TYPE_MM, R.drawable.flag_uz, resources.getString(R.string.cc_h_uzbekistan), resources.getString(R.string.cc_d_uzbekistan)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_ve, resources.getString(R.string.cc_h_venezuela), resources.getString(R.string.cc_d_venezuela)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_vn, resources.getString(R.string.cc_h_vietnam), resources.getString(R.string.cc_d_vietnam)));
        list2.add(new PhotoSize(51, 51, PhotoSize.TYPE_MM, R.drawable.flag_zw, resources.getString(R.string.cc_h_zimbabwe), resources.getString(R.string.cc_d_zimbabwe)));

        //SocialMedia Purpose
        List<PhotoSize> list3 = new ArrayList<>();
        // Pixel entries use TYPE_PX rather than TYPE_MM, so the numbers are pixel counts, not
        // print sizes; 612, 612 is a square, while 851, 315 below is about 2.7 times wider than
        // tall.
        list3.add(new PhotoSize(612, 612, PhotoSize.TYPE_PX, 0, resources.getString(R.string.sn_h_insta), resources.getString(R.string.sn_d_insta)));
        list3.add(new PhotoSize(851, 315, PhotoSize.TYPE_PX, 0, resources.getString(R.string.sn_h_fb), resources.getString(R.string.sn_d_fb)));
        list3.add(new PhotoSize(736, 736, PhotoSize.TYPE_PX, 0, resources.getString(R.string.sn_h_pinterest), resources.getString(R.string.sn_d_pinterest)));
        // At 2120 by 1192 this is the largest pixel entry, a landscape ratio of about 1.78, so
        // code that scales these sizes must handle dimensions in the thousands.
        list3.add(new PhotoSize(2120, 1192, PhotoSize.TYPE_PX, 0, resources.getString(R.string.sn_h_google), resources.getString(R.string.sn_d_google)));
        list3.add(new PhotoSize(646, 220, PhotoSize.TYPE_PX, 0, resources.getString(R.string.sn_h_linkedin), resources.getString(R.string.sn_d_linkedin)));
        list3.add(new PhotoSize(520, 260, PhotoSize.TYPE_PX, 0, resources.getString(R.string.sn_h_twitter), resources.getString(R.string.sn_d_twitter)));

        // Put order fixes display order: the saved entry first, then the general sizes, the
        // country list and the pixel list; changing the order of these four lines changes the
        // order in which callers see the groups.
        result.put(resources.getString(R.string.list_title_1), list0);
        result.put(resources.getString(R.string.list_title_2), list1);
        result.put(resources.getString(R.string.list_title_3), list2);
        result.put(resources.getString(R.string.list_title_4), list3);

        // The map and every list in it are new objects made during this call, so the caller owns
        // them outright.
        return result;
    }

    /**
     * Returns eleven print sizes in millimetres, each with drawable 0 and every one portrait
     * (width below height, from 89 by 127 up to 254 by 305), in the order added; unlike
     * getSizeCategories it does not touch prefs or any saved record.
     */
    public static ArrayList<PhotoSize> getPassportSizes(Context context) {
        // Only headings and descriptions come from resources; the sizes are fixed integers, so a
        // locale change alters the text but never the numbers.
        Resources resources = context.getResources();
        ArrayList<PhotoSize> list = new ArrayList<>();

        // Sizes here are given in whole millimetres, so 89, 127 describes a sheet 89 mm wide and
        // 127 mm tall, using the same width-then-height order as the catalog above.
        list.add(new PhotoSize(89, 127, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_1), resources.getString(R.string.ps_d_1)));
        list.add(new PhotoSize(102, 152, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_2), resources.getString(R.string.ps_d_2)));
        list.add(new PhotoSize(127, 178, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_3), resources.getString(R.string.ps_d_3)));
        list.add(new PhotoSize(152, 203, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_4), resources.getString(R.string.ps_d_4)));
        list.add(new PhotoSize(203, 254, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_5), resources.getString(R.string.ps_d_5)));
        // 210 by 297 is the widest of the first six entries, while 203 by 305 after it is narrower
        // but taller, so the list is not sorted by either dimension.
        list.add(new PhotoSize(210, 297, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_6), resources.getString(R.string.ps_d_6)));
        list.add(new PhotoSize(203, 305, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_7), resources.getString(R.string.ps_d_7)));
        list.add(new PhotoSize(254, 305, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_8), resources.getString(R.string.ps_d_8)));
        // 90 by 205 is the narrowest shape in this list, more than twice as tall as it is wide, so
        // layouts built from these entries must allow for long portrait sheets.
        list.add(new PhotoSize(90, 205, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_9), resources.getString(R.string.ps_d_9)));
        list.add(new PhotoSize(100, 148, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_10), resources.getString(R.string.ps_d_10)));
        list.add(new PhotoSize(120, 235, PhotoSize.TYPE_MM, 0, resources.getString(R.string.ps_h_11), resources.getString(R.string.ps_d_11)));

        // The ArrayList is returned as the declared type rather than as List, so callers can use
        // ArrayList methods on it directly.
        return list;
    }
}
