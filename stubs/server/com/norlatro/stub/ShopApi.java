package com.norlatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints for the shop (categories, items, home modules, brands, cart, search words), the 快抢 search words,
 * JFB (积分金融), tasks and points accounts. The per-user lists (shop and 快抢 search history, task records, point
 * cards) start as the seed's lists for the first seeded user and empty for everyone else; they and each user's
 * shop cart (itemSku → count) are the maps by user id in bag "shopCarts", "shopSearchHistory", "kqSearchHistory",
 * "taskParts", "pointCards" (clearing one restores the seed's lists). Error 10: item sold out (seed "stock": 0) or no such point card.
 */
final class ShopApi {

    static void register(final StubServer s) {
        final State st = s.state();
        final JsonObject seed = s.seed();
        final int owner = seed.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsInt();
        final Map<Integer, Map<String, Integer>> carts = new ConcurrentHashMap<Integer, Map<String, Integer>>();
        st.bag.put("shopCarts", carts);

        // shop catalogue
        s.on("/shop/index/category", r -> seed.get("shopCategories"));
        s.onPrefix("/shop/index/category/", r -> {
            JsonObject sub = seed.getAsJsonObject("shopSubCategories").getAsJsonObject(r.tail);
            if (sub != null) return sub;
            JsonObject none = new JsonObject();
            none.add("childList", new JsonArray());
            none.add("ad", new JsonArray());
            return none;
        });
        s.on("/shop/category/count", r -> seed.getAsJsonArray("shopItems").size());
        s.on("/shop/category/item", r -> {
            int category = 0;
            try {
                category = Integer.parseInt(r.param("category_id"));
            } catch (NumberFormatException e) {
                // all categories
            }
            List<JsonElement> items = new ArrayList<JsonElement>();
            for (JsonElement e : seed.getAsJsonArray("shopItems")) {
                if (category == 0 || e.getAsJsonObject().get("categoryId").getAsInt() == category) items.add(e);
            }
            return r.page(items);
        });
        s.on("/shop/items/new", r -> bySku(seed, "shopNewItems"));
        s.on("/shop/items/popularity", r -> bySku(seed, "shopPopularItems"));
        s.on("/shop/brand", r -> seed.get("shopBrands"));
        // without a module: the home's module map; with one: that module's flat list
        s.on("/shop/modal/post", r -> {
            String module = r.param("module");
            if (module == null) return seed.get("shopModal");
            JsonElement list = seed.getAsJsonObject("shopModules").get(module);
            return list != null ? list : new JsonArray();
        });

        // shop cart
        s.on("/shop/cart/add", r -> {
            User u = r.requireUser();
            String sku = r.require("itemSku");
            JsonObject item = item(seed, sku);
            if (item == null || (item.has("stock") && item.get("stock").getAsInt() <= 0)) {
                throw new ApiError("10", "该商品已售罄");
            }
            Map<String, Integer> cart = cart(carts, u);
            synchronized (cart) {
                cart.put(sku, cart.containsKey(sku) ? cart.get(sku) + 1 : 1);
            }
            return null;
        });
        s.on("/shop/cart/my/num", r -> {
            int n = 0;
            for (int c : cart(carts, r.requireUser()).values()) n += c;
            return n;
        });

        // shop search words: hot words for all, history per user
        s.on("/shop/search/hotWord", r -> seed.get("shopHotWords"));
        final Map<Integer, List<JsonElement>> shopHistory = new ConcurrentHashMap<Integer, List<JsonElement>>();
        st.bag.put("shopSearchHistory", shopHistory);
        s.on("/shop/category/record", r -> mine(shopHistory, r.user(), owner, seed, "shopSearchRecords"));
        s.on("/shop/category/delete", r -> {
            mine(shopHistory, r.requireUser(), owner, seed, "shopSearchRecords").clear();
            return null;
        });

        // 快抢 search words
        final Map<Integer, List<JsonElement>> kqHistory = new ConcurrentHashMap<Integer, List<JsonElement>>();
        st.bag.put("kqSearchHistory", kqHistory);
        s.on("/act/list/search/words", r -> "Y".equals(r.param("hot"))
                ? seed.get("kqHotWords") : mine(kqHistory, r.user(), owner, seed, "kqSearchRecords"));
        s.on("/act/list/del/words", r -> {
            mine(kqHistory, r.requireUser(), owner, seed, "kqSearchRecords").clear();
            return null;
        });

        // JFB
        s.on("/zzb/productlist", r -> seed.get("jfbProducts"));
        s.on("/zzb/annualizedRate", r -> seed.get("jfbAnnualizedRate"));
        s.on("/zzb/minIn", r -> seed.get("jfbMinIn"));
        // the JFB tab asks without a module; MerchantActivity asks with pageId + module for its banner list
        s.on("/zzb/model", r -> r.param("module") == null
                ? seed.get("zzbBanner") : seed.getAsJsonObject("merchant").get("banner"));

        // tasks: all tasks, or (isTaskPartRecord=true) those the user has records of
        final Map<Integer, List<JsonElement>> parts = new ConcurrentHashMap<Integer, List<JsonElement>>();
        st.bag.put("taskParts", parts);
        s.on("/task/list", r -> {
            List<JsonElement> types = null;
            if ("true".equals(r.param("isTaskPartRecord"))) {
                types = new ArrayList<JsonElement>();
                for (JsonElement p : mine(parts, r.requireUser(), owner, seed, "taskParts")) {
                    types.add(p.getAsJsonObject().get("taskType"));
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement t : seed.getAsJsonArray("tasks")) {
                if (types == null || types.contains(t.getAsJsonObject().get("taskType"))) out.add(t);
            }
            return out;
        });
        s.on("/task/partlist", r -> {
            String type = r.require("taskType");
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonElement p : mine(parts, r.requireUser(), owner, seed, "taskParts")) {
                if (type.equals(p.getAsJsonObject().get("taskType").getAsString())) out.add(p);
            }
            return r.page(out);
        });

        // points accounts
        final Map<Integer, List<JsonElement>> cards = new ConcurrentHashMap<Integer, List<JsonElement>>();
        st.bag.put("pointCards", cards);
        s.on("/api/point/cardList", r -> mine(cards, r.requireUser(), owner, seed, "pointCards"));
        s.on("/api/point/card/delete", r -> {
            List<JsonElement> list = mine(cards, r.requireUser(), owner, seed, "pointCards");
            if (!list.remove(card(list, r.require("cardId")))) throw new ApiError("10", "积分账户不存在");
            return null;
        });
        s.on("/api/point/channel", r -> seed.get("pointChannels"));
        // JFAcountAdapter GETs the card's jfUpdateUrl + "?cardId=" itself, with no sign: the balance, "" if unknown
        s.onUnsigned("/api/point/card/update", r -> {
            JsonElement c = card(mine(cards, r.requireUser(), owner, seed, "pointCards"), r.require("cardId"));
            if (c == null) throw new ApiError("10", "积分账户不存在");
            return c.getAsJsonObject().get("scoreValue");
        });
    }

    private static JsonObject item(JsonObject seed, String sku) {
        for (JsonElement e : seed.getAsJsonArray("shopItems")) {
            if (sku.equals(e.getAsJsonObject().get("itemSku").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray bySku(JsonObject seed, String listKey) {
        JsonArray out = new JsonArray();
        for (JsonElement sku : seed.getAsJsonArray(listKey)) {
            JsonObject item = item(seed, sku.getAsString());
            if (item != null) out.add(item);
        }
        return out;
    }

    private static Map<String, Integer> cart(Map<Integer, Map<String, Integer>> carts, User u) {
        Map<String, Integer> cart = carts.get(u.id);
        if (cart == null) {
            carts.putIfAbsent(u.id, new ConcurrentHashMap<String, Integer>());
            cart = carts.get(u.id);
        }
        return cart;
    }

    /** The user's own list (see the class comment); a fresh empty one when nobody is logged in. */
    private static List<JsonElement> mine(Map<Integer, List<JsonElement>> all, User u, int owner, JsonObject seed,
            String seedKey) {
        if (u == null) return new ArrayList<JsonElement>();
        List<JsonElement> list = all.get(u.id);
        if (list == null) {
            list = new CopyOnWriteArrayList<JsonElement>();
            if (u.id == owner) {
                for (JsonElement e : seed.getAsJsonArray(seedKey)) list.add(e.deepCopy());
            }
            all.putIfAbsent(u.id, list);
            list = all.get(u.id);
        }
        return list;
    }

    private static JsonElement card(List<JsonElement> cards, String id) {
        for (JsonElement c : cards) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c;
        }
        return null;
    }
}
