/*
 * Keeps app-wide values in static fields: client and package names, a user-agent string, screen
 * metrics, version and a fixed category tree. The static blocks build categoryMainList, six
 * children under one parent, before any caller can read it. getCategory searches that list by
 * name, cid or type name.
 */
package com.nornezo.vodshow.utils;

import com.nornezo.vodshow.model.CategoryDO;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String CLIENT_SRC_NAME = "vodhost.example";
    public static final String DEFAULT_PACKAGE_NAME = "com.nornezo.vod3d";

    public static final String USER_AGENT_KEY = "User-Agent";
    public static final String USER_AGENT_NAME = "wasutv_player1.1";

    /**
     * These start at 0 and keep that value until assigned, so anything that scales or divides by
     * them must handle zero.
     */
    public static int screen_width = 0;
    public static int screen_height = 0;
    public static float density = 0;

    public static int wasu_channel = 10000;

    public static String versionName = "";

    public static String SecureLIVEID = "YOUR_LIVE_KEY_16";

    public static String SecureID = "YOUR_SECURE_ID16";


    static {
        CategoryDO category = new CategoryDO();
    }

    /**
     * Declared before the block that fills it, because Java runs static initializers in textual
     * order.
     */
    public static List<CategoryDO> categoryMainList = new ArrayList<CategoryDO>();

    static {
        // Each child has parent_cid 180 and show_type and show_list_type 2. The parent is added
        // last, so it sits at position 6 of the seven entries.
        CategoryDO category1 = new CategoryDO();
        category1.name = "求索纪录";
        category1.cid = "181";
        category1.type_name = "qsjl";
        category1.statisticName = "qsjl";
        category1.parent_cid = "180";
        category1.show_type = 2;
        category1.show_list_type = 2;
        categoryMainList.add(category1);

        CategoryDO category2 = new CategoryDO();
        category2.name = "求索生活";
        category2.cid = "182";
        category2.type_name = "qssh";
        category2.statisticName = "qssh";
        category2.parent_cid = "180";
        category2.show_type = 2;
        category2.show_list_type = 2;
        categoryMainList.add(category2);

        CategoryDO category3 = new CategoryDO();
        category3.name = "求索科学";
        category3.cid = "183";
        category3.type_name = "qskx";
        category3.statisticName = "qskx";
        category3.parent_cid = "180";
        category3.show_type = 2;
        category3.show_list_type = 2;
        categoryMainList.add(category3);

        CategoryDO category4 = new CategoryDO();
        category4.name = "求索动物";
        category4.cid = "184";
        category4.type_name = "qsdw";
        category4.statisticName = "qsdw";
        category4.parent_cid = "180";
        category4.show_type = 2;
        category4.show_list_type = 2;
        categoryMainList.add(category4);

        CategoryDO category5 = new CategoryDO();
        category5.name = "求索动力";
        category5.cid = "190";
        category5.type_name = "qsdl";
        category5.statisticName = "qsdl";
        category5.parent_cid = "180";
        category5.show_type = 2;
        category5.show_list_type = 2;
        categoryMainList.add(category5);

        CategoryDO category6 = new CategoryDO();
        category6.name = "求索旅行";
        category6.cid = "191";
        category6.type_name = "qslx";
        category6.statisticName = "qslx";
        category6.parent_cid = "180";
        category6.show_type = 2;
        category6.show_list_type = 2;
        categoryMainList.add(category6);

        // Root entry with cid 180, the same id HttpUrl.sx requests; it is the only entry that sets
        // index, to 22.
        CategoryDO category = new CategoryDO();
        category.name = "求索";
        category.cid = "180";
        category.type_name = "qs";
        category.statisticName = "qs";
        category.index = 22;
        categoryMainList.add(category);
    }

    /**
     * Returns the first entry, in list order, that matches any non-null argument, and null when
     * nothing matches or every argument is null. For example, getCategory("求索", "181", null)
     * returns the cid 181 entry, because that entry comes before the root and matches on cid.
     */
    public static CategoryDO getCategory(String name, String cid, String type_name) {
        CategoryDO c = null;
        for (CategoryDO cmi : categoryMainList) {
            if ((name != null && name.equals(cmi.name)) || (cid != null && cid.equals(cmi.cid))
                    || (type_name != null && type_name.equals(cmi.type_name))) {
                c = cmi;
                break;
            }
        }
        return c;
    }

}
