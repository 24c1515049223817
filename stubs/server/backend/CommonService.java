// Part of the back-end stand-in: relationship categories and banner images (man service).
// Both are reference data that a real server keeps as configuration; here they are the small fixed
// tables below. The banners of one server can be replaced with setBanners (for tests).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonService {

    /** Configuration: the relationship categories offered when inviting (groupId, groupName) */
    static final String[][] RELATIONS = {
            {"1", "朋友"},
            {"2", "同事"},
            {"3", "同学"},
            {"4", "亲戚"},
            {"5", "客户"},
            {"6", "其他"},
    };

    /** Configuration: the banner images of the extension home page, as paths on this server */
    static final String[] BANNERS = {
            "oss/banner/banner1.jpg",
            "oss/banner/banner2.jpg",
            "oss/banner/banner3.jpg",
    };

    static class Data {
        /** Banner image URLs set by setBanners; null while the configuration applies */
        volatile List<String> banners;
    }

    static void register(BackendServer s) {
        //轮播图（配置）：纯色占位图
        int[] colours = {0x8E24AA, 0x00897B, 0xF4511E};
        for (int i = 0; i < BANNERS.length; i++) {
            s.seedImage(BANNERS[i], 720, 300, colours[i % colours.length]);
        }
        s.route("man", "api/i/common/listRelation", CommonService::listRelation);
        s.route("man", "api/getBannerImg/v1", CommonService::bannerImages);
    }

    /** -> [{groupId, groupName}] */
    static Object listRelation(Call c) throws ApiException {
        c.user();
        List<Object> out = new ArrayList<>();
        for (String[] r : RELATIONS) {
            JSONObject o = new JSONObject(true);
            o.put("groupId", r[0]);
            o.put("groupName", r[1]);
            out.add(o);
        }
        return out;
    }

    /** -> [image URL] */
    static Object bannerImages(Call c) throws ApiException {
        List<String> customBanners = c.store.area(Data.class).banners;
        if (customBanners != null) return new ArrayList<>(customBanners);
        List<Object> out = new ArrayList<>();
        for (String path : BANNERS) out.add(c.server.root() + "/" + path);
        return out;
    }

    /** The name of a relationship category, "" when unknown */
    public static String relationName(String groupId) {
        if (groupId == null) return "";
        for (String[] r : RELATIONS) {
            if (r[0].equals(groupId.trim())) return r[1];
        }
        return "";
    }

    /** Replaces the banner image URLs this store's server answers with (for tests) */
    public static void setBanners(Store store, List<String> urls) {
        store.area(Data.class).banners = urls == null ? null : new CopyOnWriteArrayList<>(urls);
    }
}
