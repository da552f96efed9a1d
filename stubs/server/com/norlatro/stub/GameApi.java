/*
 * Registers the game endpoints and keeps their state in the closures of register(). That state is
 * the scratch histories per user, the jackpot pool and the winner and big-win lists, which are
 * copied from the seed so that rounds never change the seed. The histories are also put in
 * State.bag as scratchRecords, and the pool as lapaPool. Each round draws its result first, then
 * takes the stake and pays the win while holding a lock on the User, so a balance that is too low
 * refuses the round before anything is recorded. draw picks by cumulative weight: weights 1 and 3
 * give n in 0..3, where n=0 picks the first entry and 1 to 3 pick the second.
 */
package com.norlatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Endpoints for the scratch card and the slot machine. Rounds are drawn at random from the seed's weighted
 * "prizes" / "odds" (read at each draw, so a test may narrow them); the stake is taken from and the win paid to
 * User.balance. Slot machine: a tenth of each stake goes to the jackpot pool; three of the last fruit also win
 * the pool (the winner heads lastWinList, the pool starts again at the seed's "pool"); wins of 10x and more join
 * the big-win list. Error 10: balance too low.
 */
final class GameApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer s) {
        final State st = s.state();
        final JsonObject scratch = s.seed().getAsJsonObject("scratch");
        final JsonObject lapa = s.seed().getAsJsonObject("lapa");

        // scratch card: history per user id, newest first; the seed's records carry their userId
        final Map<Integer, List<JsonObject>> records = new ConcurrentHashMap<Integer, List<JsonObject>>();
        for (JsonElement e : scratch.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            history(records, r.remove("userId").getAsInt()).add(r);
        }
        st.bag.put("scratchRecords", records);

        s.on("/game/scratch/getConfig", r -> {
            JsonObject o = new JsonObject();
            o.add("bettingPoints", scratch.get("bettingPoints"));
            return o;
        });
        s.on("/game/scratch/go", r -> {
            User u = r.requireUser();
            int bet = scratch.get("bettingPoints").getAsInt();
            JsonObject prize = draw(scratch.getAsJsonArray("prizes"));
            int win = prize.get("returnPoints").getAsInt();
            synchronized (u) {
                stake(u, bet);
                u.balance += win;
            }
            long now = System.currentTimeMillis();
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.nextId());
            rec.addProperty("bettingPoints", bet);
            rec.addProperty("createTime", now);
            rec.addProperty("returnPoints", win);
            rec.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
            history(records, u.id).add(0, rec);
            JsonObject o = new JsonObject();
            o.addProperty("returnPoints", win);
            o.add("desc", prize.get("desc"));
            return o;
        });
        s.on("/game/scratch/list", r -> r.page(history(records, r.requireUser().id)));

        // slot machine
        final AtomicLong pool = new AtomicLong(lapa.get("pool").getAsLong());
        final List<JsonObject> winners = listOf(lapa.getAsJsonArray("lastWinList"));
        final List<JsonObject> bigWins = listOf(lapa.getAsJsonArray("bigWins"));
        st.bag.put("lapaPool", pool);

        s.on("/game/lapa/kinfo", r -> {
            User u = r.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("poolPoints", pool.get());
            o.addProperty("balance", u.balance);
            o.add("stakes", lapa.get("stakes"));
            o.add("lastWinList", s.gson.toJsonTree(winners));
            o.add("lastSendList", lapa.get("lastSendList"));
            return o;
        });
        s.on("/game/lapa/bigWin", r -> bigWins);
        s.on("/game/lapa/play", r -> {
            User u = r.requireUser();
            int bet;
            try {
                bet = Integer.parseInt(r.require("bettingPoints"));
            } catch (NumberFormatException e) {
                bet = -1;
            }
            boolean allowed = false;
            for (JsonElement e : lapa.getAsJsonArray("stakes")) {
                allowed |= e.getAsInt() == bet;
            }
            if (!allowed) throw new ApiError("01", "押注错误");
            JsonObject hit = draw(lapa.getAsJsonArray("odds"));
            int fruit = hit.get("fruit").getAsInt();
            int multiple = hit.get("multiple").getAsInt();
            int fruits = lapa.get("fruits").getAsInt();
            long jackpot = 0;
            synchronized (u) {
                stake(u, bet);
                pool.addAndGet(bet / 10);
                if (fruit == fruits) {
                    jackpot = pool.getAndSet(lapa.get("pool").getAsLong());
                }
                u.balance += (long) bet * multiple + jackpot;
            }
            if (jackpot > 0) {
                JsonObject w = new JsonObject();
                w.addProperty("nickname", u.nickname);
                w.addProperty("returnPoints", jackpot);
                w.addProperty("winTotalPoints", jackpot + (long) bet * multiple);
                winners.add(0, w);
            }
            if (multiple >= 10) {
                JsonObject b = new JsonObject();
                b.addProperty("nickname", u.nickname);
                b.addProperty("fruit", fruit);
                b.addProperty("coin", bet);
                b.addProperty("multiple", multiple);
                b.addProperty("returnPoints", bet * multiple);
                b.addProperty("createTime", System.currentTimeMillis());
                bigWins.add(0, b);
            }
            JsonArray reels = new JsonArray();
            if (fruit > 0) {
                for (int i = 0; i < 3; i++) reels.add(fruit);
            } else {
                // a losing line: never three alike
                int a = 1 + RANDOM.nextInt(fruits);
                int b = 1 + RANDOM.nextInt(fruits);
                int c = 1 + RANDOM.nextInt(fruits);
                // c % fruits + 1 moves c to the next fruit and wraps the last one back to 1: with
                // 5 fruits, 5,5,5 becomes 5,5,1.
                if (a == b && b == c) c = c % fruits + 1;
                reels.add(a);
                reels.add(b);
                reels.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("reels", reels);
            o.addProperty("coin", bet);
            o.addProperty("multiple", multiple);
            o.addProperty("fruit", fruit);
            o.addProperty("balance", u.balance);
            return o;
        });
    }

    private static void stake(User u, int bet) throws ApiError {
        if (u.balance < bet) throw new ApiError("10", "通宝余额不足");
        u.balance -= bet;
    }

    /** One entry of the list, chosen with probability weight / sum of weights. */
    private static JsonObject draw(JsonArray weighted) {
        int sum = 0;
        for (JsonElement e : weighted) sum += e.getAsJsonObject().get("weight").getAsInt();
        int n = RANDOM.nextInt(sum);
        for (JsonElement e : weighted) {
            n -= e.getAsJsonObject().get("weight").getAsInt();
            if (n < 0) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no weights");
    }

    private static List<JsonObject> history(Map<Integer, List<JsonObject>> records, int userId) {
        return records.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    private static List<JsonObject> listOf(JsonArray a) {
        List<JsonObject> l = new CopyOnWriteArrayList<JsonObject>();
        for (JsonElement e : a) l.add(e.getAsJsonObject().deepCopy());
        return l;
    }
}
