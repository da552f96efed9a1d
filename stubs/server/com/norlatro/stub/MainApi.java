package com.norlatro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Endpoints for start-up ad, version, pop-ups, home modules, check-in reminder, location, float bubble, routes. */
final class MainApi {

    static void register(final StubServer s) {
        final State st = s.state();
        final JsonObject seed = s.seed();
        final List<String> pageViews = new CopyOnWriteArrayList<String>();
        st.bag.put("pageViews", pageViews);

        s.on("/api/app/startAd", r -> seed.get("startAd"));
        s.on("/api/app/version", r -> seed.get("appVersion"));
        // the update package (UpdateManager's download): a plain GET; its body is a stand-in, not an APK
        s.onUnsigned("/download/norlatro.apk", r -> "norlatro.apk");
        s.on("/api/routeTable", r -> seed.get("routeTable"));

        // pop-up per tab: the entries newer than the app's last fetch ("time" in ms)
        s.on("/pop/msg/list", r -> {
            long since = 0;
            try {
                since = Long.parseLong(r.param("timestamp"));
            } catch (NumberFormatException e) {
                // "" = never fetched
            }
            JsonObject tabs = new JsonObject();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("popMsg").entrySet()) {
                if (e.getValue().getAsJsonObject().get("time").getAsLong() > since) tabs.add(e.getKey(), e.getValue());
            }
            return tabs;
        });

        s.on("/home/findJifenItem", r -> {
            JsonObject mods = seed.getAsJsonObject("homeModules");
            JsonObject o = new JsonObject();
            o.addProperty("totalModuleCount", mods.size());
            o.addProperty("successModuleCount", mods.size());
            o.addProperty("errorModuleCount", 0);
            o.addProperty("templateFileName", "jifen_index");
            o.add("moduleDataMap", mods);
            return o;
        });

        s.on("/api/scratch/signNotify", r -> {
            User u = r.requireUser();
            if (new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(u.signDate)) {
                throw new ApiError("08", "今日已签到");
            }
            return null;
        });

        s.on("/fujin/setLocation", r -> {
            User u = r.requireUser();
            u.longitude = r.require("longitude");
            u.latitude = r.require("latitude");
            return null;
        });

        s.on("/api/app/appPlug", r -> seed.get("appPlug"));
        s.on("/api/app/updateAppPlugStatus", r -> {
            String status = r.require("status");
            User u = r.user();
            if (u != null) u.plugStatus = status;
            return null;
        });

        s.on("/user/pop", r -> {
            r.requireUser();
            return seed.has("kqWin") ? seed.get("kqWin") : JsonNull.INSTANCE;
        });
        s.on("/user/kuaiqiang/go", r -> {
            r.requireUser();
            return seed.get("kqUrl");
        });

        // page-view reports (TbAgent → RequestApi.onPageEnter)
        s.on("/LaServlet", r -> {
            pageViews.add(r.param("locUrl"));
            return null;
        });
    }
}
