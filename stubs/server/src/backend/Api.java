// Stands in for the app's backend: the endpoints' work on the data loaded from data.json, state kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

class Api {

    /** A refused call: answered as {"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its params and the user its token names (null for none). */
    class Req {
        final Map<String, String> p;
        final JsonObject user;

        Req(Map<String, String> p) {
            this.p = p;
            Integer id = tokens.get(str("token"));
            this.user = id == null ? null : userById(id);
        }

        String str(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user of the token; code 1000 when the token is missing or unknown. */
        JsonObject me() {
            if (user == null) {
                throw new Fail(1000, "登录已过期，请重新登录");
            }
            return user;
        }

        int myId() {
            return user == null ? 0 : user.get("user_id").getAsInt();
        }
    }

    private final JsonObject db;
    private final String base;
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Function<Req, JsonElement>> api = new HashMap<>();
    private final Map<String, Function<Req, JsonElement>> pdd = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(JsonObject data, String base) {
        this.db = data;
        this.base = base;
        routes();
    }

    /** Answers one call; null when the path names no endpoint. */
    synchronized JsonElement call(String area, String name, Map<String, String> params) {
        Function<Req, JsonElement> f = ("pdd".equals(area) ? pdd : api).get(name);
        if (f == null) {
            return null;
        }
        try {
            return f.apply(new Req(params));
        } catch (Fail e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
            return reply;
        }
    }

    /** Turns the data file's server paths ("/img/..", "/h5/..", "/video/..") into absolute URLs of this server. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), absolute(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/h5/") || s.startsWith("/video/")) {
                return new JsonPrimitive(base + s.substring(1));
            }
        }
        return e;
    }

    // ==================== replies and lists ====================

    private static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }

    private JsonArray list(String key) {
        return db.getAsJsonArray(key);
    }

    private static List<JsonObject> items(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> where(String key, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items(list(key))) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** page (from 1) of page_size items; an empty list past the end. */
    private static JsonArray page(List<JsonObject> all, Req r, int defSize) {
        int size = Math.max(1, r.num("page_size", defSize));
        int from = (Math.max(1, r.num("page", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    /** Sort: 0 as stored, 1 sales, 2 coupon, 3 price high to low, 4 price low to high. */
    private static List<JsonObject> sorted(List<JsonObject> l, int sort, String sales, String coupon, String price) {
        List<JsonObject> out = new ArrayList<>(l);
        Comparator<JsonObject> by = null;
        if (sort == 1) {
            by = Comparator.comparingDouble((JsonObject o) -> number(o, sales)).reversed();
        } else if (sort == 2) {
            by = Comparator.comparingDouble((JsonObject o) -> number(o, coupon)).reversed();
        } else if (sort == 3) {
            by = Comparator.comparingDouble((JsonObject o) -> number(o, price)).reversed();
        } else if (sort == 4) {
            by = Comparator.comparingDouble((JsonObject o) -> number(o, price));
        }
        if (by != null) {
            out.sort(by);
        }
        return out;
    }

    /** The app's sort tabs send (BasePager.cycleState): 1 price high to low, 2 sales, 3 coupon, 4 price low to high. */
    private List<JsonObject> goods(Req r, Predicate<JsonObject> test) {
        int sort = r.num("sort", 0);
        return sorted(where("goods", test), sort == 1 ? 3 : sort == 2 ? 1 : sort == 3 ? 2 : sort, "sales_num",
                "coupon_money", "now_price");
    }

    /** Goods as the app's CommonGoodsBean.DataBean reads them. */
    private static JsonArray goodsRows(JsonArray rows) {
        String[] keys = {"id", "num_iid", "now_price", "org_price", "pic_url", "short_title", "sales_num",
                "coupon_money", "shop_type", "movie_url", "commission"};
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = new JsonObject();
            for (String k : keys) {
                row.add(k, e.getAsJsonObject().get(k));
            }
            out.add(row);
        }
        return out;
    }

    private static boolean has(JsonObject o, String key, String value) {
        return value.isEmpty() || text(o, key).equals(value);
    }

    // ==================== users ====================

    private JsonObject userById(int id) {
        return first(where("users", u -> u.get("user_id").getAsInt() == id));
    }

    private JsonObject userByPhone(String phone) {
        return first(where("users", u -> !phone.isEmpty() && text(u, "phone").equals(phone)));
    }

    private String login(JsonObject user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), user.get("user_id").getAsInt());
        return token.toString();
    }

    private int parent(JsonObject u) {
        return u.has("parent_id") ? u.get("parent_id").getAsInt() : 0;
    }

    /** Fans of a user: tab 1 direct (invited by the user), 2 recommended (invited by a direct fan), 0 both. */
    private List<JsonObject> fans(int userId, int tab) {
        return where("users", u -> {
            boolean direct = parent(u) == userId;
            JsonObject p = userById(parent(u));
            boolean second = p != null && parent(p) == userId;
            return tab == 1 ? direct : tab == 2 ? second : direct || second;
        });
    }

    /** The user as UserInfo.DataBean reads it. */
    private JsonObject profile(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"user_id", "user_level", "phone", "unionid", "nick_name", "head_img", "real_name",
                "alipay", "delivery_name", "delivery_phone", "delivery_address", "remain_money",
                "cur_month_commission", "today_commission"}) {
            out.add(k, u.has(k) ? u.get(k) : new JsonPrimitive(""));
        }
        out.addProperty("team_count", fans(u.get("user_id").getAsInt(), 0).size());
        return out;
    }

    private String issueSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // Prints the six-digit code to the server console instead of sending a text message to the
        // phone, so whoever runs this server reads it there and then enters it in the register or
        // password-reset call.
        System.out.println("[SMS] to " + phone + ": verification code " + code);
        return code;
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new Fail(1, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private static void phoneValid(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "手机号码不合法");
        }
    }

    // ==================== endpoints ====================

    private void routes() {
        // ---- accounts
        api.put("login", r -> {
            JsonObject u = userByPhone(r.str("phone"));
            if (u == null || text(u, "password").isEmpty() || !text(u, "password").equals(r.str("password"))) {
                throw new Fail(1, "手机号或密码错误");
            }
            return ok("登录成功", obj("token", login(u), "user_id", u.get("user_id")));
        });
        api.put("checkPhone", r -> {
            phoneValid(r.str("phone"));
            if (userByPhone(r.str("phone")) == null) {
                throw new Fail(1, "该手机号未注册");
            }
            issueSms(r.str("phone"));
            return ok("验证码已发送", null);
        });
        api.put("sendSmsCode", r -> {
            phoneValid(r.str("phone"));
            issueSms(r.str("phone"));
            return ok("验证码已发送", null);
        });
        api.put("resetPassword", r -> {
            String phone = r.str("phone");
            JsonObject u = userByPhone(phone);
            if (u == null) {
                throw new Fail(1, "该手机号未注册");
            }
            checkSms(phone, r.str("code"));
            if (r.str("first_pwd").isEmpty() || !r.str("first_pwd").equals(r.str("second_pwd"))) {
                throw new Fail(1, "两次输入密码不一致");
            }
            u.addProperty("password", r.str("first_pwd"));
            return ok("密码修改成功", null);
        });
        api.put("register", r -> {
            String phone = r.str("phone");
            phoneValid(phone);
            checkSms(phone, r.str("code"));
            JsonObject byUnion = first(where("users", u -> !r.str("unionid").isEmpty()
                    && text(u, "unionid").equals(r.str("unionid"))));
            JsonObject u = userByPhone(phone);
            if (byUnion != null && byUnion != u) {
                throw new Fail(1, "该微信已绑定其他手机号");
            }
            if (u == null) {
                if (r.str("password").isEmpty()) {
                    throw new Fail(1, "请输入密码");
                }
                int id = 0;
                for (JsonObject x : items(list("users"))) {
                    id = Math.max(id, x.get("user_id").getAsInt());
                }
                JsonObject inviter = userById(r.num("invite_user_id", 0));
                u = db.getAsJsonObject("new_user").deepCopy();
                u.addProperty("user_id", id + 1);
                u.addProperty("phone", phone);
                u.addProperty("password", r.str("password"));
                u.addProperty("parent_id", inviter == null ? 0 : r.num("invite_user_id", 0));
                u.addProperty("reg_date", java.time.LocalDate.now().toString());
                list("users").add(u);
            }
            bindWechat(u, r);
            return ok("注册成功", obj("token", login(u), "user_id", u.get("user_id")));
        });
        api.put("wechatLogin", r -> {
            if (r.str("unionid").isEmpty()) {
                throw new Fail(1, "微信授权失败");
            }
            JsonObject u = first(where("users", x -> text(x, "unionid").equals(r.str("unionid"))));
            return ok(u == null ? obj("status", 1) : obj("status", 2, "token", login(u)));
        });
        api.put("bindWechatProfile", r -> {
            JsonObject me = r.me();
            if (r.str("unionid").isEmpty()) {
                throw new Fail(1, "微信授权失败");
            }
            if (!where("users", u -> u != me && text(u, "unionid").equals(r.str("unionid"))).isEmpty()) {
                throw new Fail(1, "该微信已绑定其他账号");
            }
            bindWechat(me, r);
            return ok("绑定成功", profile(me));
        });
        // the app calls it to unbind WeChat
        api.put("checkWechatBinding", r -> {
            JsonObject me = r.me();
            if (text(me, "unionid").isEmpty()) {
                throw new Fail(1, "尚未绑定微信");
            }
            if (text(me, "password").isEmpty()) {
                throw new Fail(1005, "您还没有设置登录密码，请先设置密码再解除微信绑定");
            }
            me.addProperty("unionid", "");
            me.addProperty("openid", "");
            return ok("解绑成功", profile(me));
        });
        api.put("userInfo", r -> ok(profile(r.me())));
        api.put("profile", r -> ok(profile(r.me())));
        api.put("refreshLogin", r -> ok(obj("user_id", r.me().get("user_id"))));
        api.put("logout", r -> {
            tokens.remove(r.str("token"));
            return ok("已退出登录", null);
        });
        api.put("alipayAccount", r -> {
            JsonObject me = r.me();
            if (r.str("real_name").isEmpty() || r.str("alipay").isEmpty()) {
                throw new Fail(1, "请输入真实姓名和支付宝账号");
            }
            me.addProperty("real_name", r.str("real_name"));
            me.addProperty("alipay", r.str("alipay"));
            return ok("绑定成功", profile(me));
        });

        // ---- money
        api.put("withdraw", r -> {
            JsonObject me = r.me();
            int money = r.num("money", 0);
            if (money <= 0) {
                throw new Fail(1, "请输入有效的提现金额");
            }
            if (text(me, "alipay").isEmpty()) {
                throw new Fail(1, "请先绑定支付宝账号");
            }
            if (money > number(me, "remain_money")) {
                throw new Fail(1, "可提现余额不足");
            }
            me.addProperty("remain_money", round2(number(me, "remain_money") - money));
            list("withdrawals").add(obj("user_id", me.get("user_id"), "create_time", System.currentTimeMillis() / 1000,
                    "money", String.valueOf(money), "status", 1, "reason", ""));
            return ok("提现申请已提交", obj("remain_money", me.get("remain_money")));
        });
        Function<Req, JsonElement> withdrawals = r -> {
            int me = r.me().get("user_id").getAsInt();
            List<JsonObject> l = where("withdrawals", w -> w.get("user_id").getAsInt() == me);
            l.sort(Comparator.comparingLong((JsonObject w) -> w.get("create_time").getAsLong()).reversed());
            return ok(page(l, r, 20));
        };
        api.put("pageList", withdrawals);
        api.put("income", r -> {
            JsonObject me = r.me();
            JsonObject income = me.getAsJsonObject("income").deepCopy();
            income.addProperty("remain_money", String.valueOf(me.get("remain_money")));
            return ok(income);
        });
        api.put("pddIncome", r -> ok(r.me().getAsJsonObject("pdd_income")));
        api.put("redPacketMoney", r -> ok(r.me().getAsJsonObject("red_packet")));
        api.put("transferRedPacket", r -> {
            JsonObject me = r.me();
            JsonObject packet = me.getAsJsonObject("red_packet");
            double valid = number(packet, "valid_money");
            if (valid <= 0) {
                throw new Fail(1, "暂无可转入的红包余额");
            }
            packet.addProperty("valid_money", 0);
            me.addProperty("remain_money", round2(number(me, "remain_money") + valid));
            return ok("已转入余额¥" + valid, obj("remain_money", me.get("remain_money")));
        });
        api.put("activated", r -> {
            int me = r.me().get("user_id").getAsInt();
            int active = r.num("is_activate", 1);
            List<JsonObject> l = where("red_packet_details", x -> x.get("user_id").getAsInt() == me
                    && x.get("is_activate").getAsInt() == active);
            double total = 0;
            for (JsonObject x : l) {
                total += number(x, "money");
            }
            return ok(obj("total_money", String.valueOf(round2(total)), "detail", page(l, r, 20)));
        });
        api.put("redPacketMessages", r -> ok(obj("msg", db.get("red_packet_messages"))));
        api.put("redPacketShare", r -> {
            JsonObject share = db.getAsJsonObject("red_packet_share").deepCopy();
            share.addProperty("url", "/h5/invite?invite_user_id=" + r.me().get("user_id"));
            return ok(share);
        });

        // ---- fans, team, rewards, orders, messages
        api.put("commissions", r -> {
            int me = r.me().get("user_id").getAsInt();
            List<JsonObject> team = fans(me, r.num("type", 0));
            int level = r.num("level", 0);
            int[] counts = new int[3];
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject u : team) {
                int l = u.get("user_level").getAsInt();
                counts[Math.min(l, 2)]++;
                if (level == 0 || (level == 5 ? l == 0 : l == level)) {
                    shown.add(obj("user_id", u.get("user_id"), "nick_name", text(u, "nick_name"), "head_img",
                            text(u, "head_img"), "phone", text(u, "phone"), "reg_date", text(u, "reg_date"), "user_level", l));
                }
            }
            return ok(obj("normal_vip_count", counts[0], "vip_count", counts[1], "shopper_count", counts[2],
                    "detail", page(shown, r, 20)));
        });
        api.put("vipPlan", r -> {
            JsonObject me = r.me();
            JsonObject fan = userById(r.num("normal_vip_id", -1));
            if (fan == null || !fans(me.get("user_id").getAsInt(), 0).contains(fan)) {
                throw new Fail(1, "该用户不是您的粉丝");
            }
            if (me.get("user_level").getAsInt() < 2) {
                throw new Fail(1, "升级为运营商后才可以升级粉丝");
            }
            if (fan.get("user_level").getAsInt() >= 1) {
                throw new Fail(1, "该粉丝已是超级会员");
            }
            fan.addProperty("user_level", 1);
            return ok("升级成功", obj("user_id", fan.get("user_id"), "user_level", 1));
        });
        api.put("ordersByType", r -> {
            int me = r.me().get("user_id").getAsInt();
            boolean shoppers = r.num("type", 1) == 2;
            List<JsonObject> rows = new ArrayList<>();
            double total = 0;
            for (JsonObject u : fans(me, 1)) {
                if (shoppers && u.get("user_level").getAsInt() < 2) {
                    continue;
                }
                JsonObject reward = u.getAsJsonObject(shoppers ? "shopper_reward" : "invite_reward");
                if (reward == null) {
                    continue;
                }
                if (reward.get("status").getAsInt() == 1) {
                    total += number(reward, "money");
                }
                rows.add(obj("nick_name", text(u, "nick_name"), "money", text(reward, "money"), "phone", text(u, "phone"),
                        "reg_date", text(u, "reg_date"), "head_img", text(u, "head_img"),
                        "user_level", u.get("user_level"), "status", reward.get("status")));
            }
            return ok(obj("total_count", rows.size(), "total_money", String.valueOf(round2(total)),
                    "detail", page(rows, r, 20)));
        });
        api.put("fansReward", r -> {
            int me = r.me().get("user_id").getAsInt();
            return ok(page(where("fans_rewards", x -> x.get("user_id").getAsInt() == me), r, 20));
        });
        Function<Req, JsonElement> orders = r -> {
            int me = r.me().get("user_id").getAsInt();
            boolean all = r.num("is_all", 1) == 1;
            int status = r.num("status", 0);
            int tk = status == 1 ? 12 : status == 2 ? 3 : status == 3 ? 13 : 0;
            int shop = r.num("shop_type", 0);
            List<JsonObject> l = where("orders", o -> o.get("user_id").getAsInt() == me
                    && (all || text(o, "create_time").startsWith(r.str("date")))
                    && (tk == 0 || o.get("tk_status").getAsInt() == tk)
                    && (shop == 0 || o.get("shop_type").getAsInt() == shop));
            return ok(page(l, r, 20));
        };
        api.put("shopOrders", orders);
        api.put("orders", orders);
        api.put("messages", r -> {
            int me = r.me().get("user_id").getAsInt();
            int type = r.num("type", 1);
            return ok(page(where("messages", m -> m.get("type").getAsInt() == type
                    && (!m.has("user_id") || m.get("user_id").getAsInt() == me)), r, 5));
        });

        // ---- home, goods, search, share
        api.put("config", r -> ok(obj("api_host", base, "pay_host", base)));
        api.put("homeData", r -> ok(list("classify")));
        api.put("categories", r -> ok(list("banners")));
        api.put("areas", r -> ok(list("areas")));
        api.put("advert", r -> ok(db.get("advert")));
        api.put("popup", r -> ok(db.get("popup")));
        api.put("activityBuy", r -> ok(list("activity_buy")));
        api.put("oldEntry", r -> ok(db.get("old_entry")));
        api.put("commonGoods", r -> ok(goodsRows(page(where("goods", g -> g.has("common")
                && g.get("common").getAsBoolean()), r, 10))));
        api.put("userItemPage", r -> ok(goodsRows(page(goods(r, g -> true), r, 20))));
        api.put("userRecords", r -> ok(goodsRows(page(where("goods", g -> true), r, 20))));
        api.put("itemList", r -> {
            List<JsonObject> l = where("goods", g -> true);
            l.sort(Comparator.comparingDouble((JsonObject g) -> number(g, "commission")).reversed());
            return ok(goodsRows(page(l, r, 20)));
        });
        api.put("categoryItems", r -> ok(goodsRows(page(goods(r, g -> has(g, "cate_id", r.str("cate_id"))
                && text(g, "short_title").contains(r.str("keyword"))), r, 20))));
        api.put("bannerItems", r -> ok(goodsRows(page(goods(r, g -> has(g, "banner_id", r.str("banner_id"))), r, 20))));
        api.put("brandItems", r -> ok(goodsRows(page(goods(r, g -> has(g, "brand_id", r.str("brand_id"))), r, 20))));
        api.put("userItems", r -> ok(goodsRows(page(goods(r, g -> has(g, "area_type", r.str("type"))), r, 20))));
        api.put("searchUserItems", r -> ok(goodsRows(page(goods(r, g -> text(g, "short_title").contains(r.str("keyword"))),
                r, 20))));
        api.put("itemStats", r -> {
            JsonObject g = goodsOf(r.num("id", -1), r.str("num_iid"));
            JsonObject out = new JsonObject();
            for (String k : new String[]{"id", "num_iid", "short_title", "coupon_money", "now_price", "org_price",
                    "shop_type", "sales_num", "pic_list", "recommend_reason", "pic_url", "movie_url"}) {
                out.add(k, g.get(k));
            }
            return ok(out);
        });
        api.put("itemCoupon", r -> ok(goodsOf(-1, r.str("num_iid")).get("detail_imgs")));
        api.put("itemDetail", r -> {
            JsonObject g = goodsOf(r.num("id", -1), r.str("id"));
            return ok(goodsRows(page(where("goods", x -> x != g && text(x, "cate_id").equals(text(g, "cate_id"))), r, 10)));
        });
        api.put("userItemShare", r -> {
            JsonObject g = goodsOf(-1, r.str("num_iid"), 1003, "该商品暂不支持分享");
            return ok(coupon(r, number(g, "commission"), "/h5/coupon?num_iid=" + text(g, "num_iid")));
        });
        api.put("shareItem", r -> {
            JsonObject g = goodsOf(-1, r.str("num_iid"), 1003, "该商品暂不支持分享");
            String url = "/h5/item?num_iid=" + text(g, "num_iid") + "&invite_user_id=" + r.myId();
            return ok(obj("text", shareText(g, r.num("text_type", 0), base + url.substring(1)), "url", url));
        });
        api.put("shareText", r -> {
            String detail = r.str("detail_url");
            JsonObject g = first(where("goods", x -> detail.contains("id=" + text(x, "num_iid"))));
            // status: 1 coupon and commission, 2 commission only, 3 no commission (not a goods of ours)
            int tbAuth = r.user == null ? 0 : r.user.get("tb_auth").getAsInt();
            if (g == null) {
                return ok(obj("tb_auth", tbAuth, "status", 3, "auth_url", "/h5/auth"));
            }
            String url = "/h5/item?num_iid=" + text(g, "num_iid") + "&invite_user_id=" + r.myId();
            return ok(obj("tb_auth", tbAuth, "status", number(g, "coupon_money") > 0 ? 1 : 2,
                    "commission", g.get("commission"), "coupon_money", g.get("coupon_money"),
                    "coupon_click_url", "/h5/coupon?num_iid=" + text(g, "num_iid"), "auth_url", "/h5/auth",
                    "pic_list", g.get("pic_list"), "short_title", text(g, "short_title"), "now_price", text(g, "now_price"),
                    "org_price", text(g, "org_price"), "shop_type", text(g, "shop_type"), "share_url", url,
                    "text", shareText(g, r.num("text_type", 0), base + url.substring(1))));
        });
        api.put("hotKeys", r -> ok(list("hot_keys")));
        api.put("menuM", r -> ok(obj("url_list", list("super_urls"))));
        api.put("menuN", r -> ok(list("super_menu")));
        api.put("menuH", r -> ok(obj("poster", list("posters"), "share_url",
                "/h5/invite?invite_user_id=" + r.myId())));
        api.put("brandCategory", r -> {
            int page = Math.max(1, r.num("page", 1));
            String cat = r.str("brandcat");
            List<JsonObject> brands = where("brands", b -> cat.isEmpty() || "0".equals(cat) || text(b, "brandcat").equals(cat));
            JsonObject reply = ok(page(brands, r, 2));
            reply.addProperty("min_id", page + 1);
            if (page == 1 && (cat.isEmpty() || "0".equals(cat))) {
                reply.add("todayrecommend", db.get("today_recommend"));
            }
            return reply;
        });
        api.put("topItems", r -> {
            List<JsonObject> l = items(list("top_items"));
            l.sort(Comparator.comparingLong((JsonObject x) -> x.get("create_time").getAsLong()).reversed());
            JsonArray rows = page(l, r, 5);
            for (JsonElement e : rows) {
                e.getAsJsonObject().add("tb_auth", r.user == null ? new JsonPrimitive(0) : r.user.get("tb_auth"));
                e.getAsJsonObject().addProperty("auth_url", "/h5/auth");
            }
            return ok(rows);
        });
        api.put("team", r -> {
            List<JsonObject> l = items(list("show_feed"));
            l.sort(Comparator.comparingLong((JsonObject x) -> x.get("create_time").getAsLong()).reversed());
            return ok(page(l, r, 5));
        });
        // Dhh videos: min_id is a cursor (1 = first item), three items a call
        api.put("categoryPage", r -> {
            String cat = r.str("cat_id");
            List<JsonObject> l = where("dhh", v -> cat.isEmpty() || "0".equals(cat) || text(v, "cat_id").equals(cat));
            int from = Math.max(1, r.num("min_id", 1)) - 1;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(l.size(), from + 3); i++) {
                rows.add(l.get(i));
            }
            JsonObject reply = ok(rows);
            reply.addProperty("min_id", from + 1 + rows.size());
            return reply;
        });
        // the ticker is read as a bare JSON array
        api.put("vipEditMenu", r -> list("dhh_ticker"));
        for (String menu : new String[]{"exclusiveBenefitMenu", "superAbilityMenu", "savingGuideMenu", "activityMenu",
                "beginnerGuideMenu", "activityRulesMenu", "incomeRulesMenu", "spreadsheetMenu", "orderMenu",
                "promotionLinkMenu", "promotionVideoMenu", "guideMenu", "becomeVipMenu", "newCustomerMenu",
                "registerGuide", "newCustomerPage", "agentArticleMenu", "upgradeInfo"}) {
            api.put(menu, r -> ok(obj("title", menu, "url", "/h5/" + menu)));
        }

        // ---- Pinduoduo
        pdd.put("menu", r -> ok(list("pdd_classify")));
        pdd.put("list", r -> ok(page(items(list("pdd_goods")), r, 20)));
        Function<Req, JsonElement> pddSearch = r -> {
            String opt = r.str("opt_id");
            String kw = r.str("keyword");
            List<JsonObject> l = where("pdd_goods", g -> has(g, "opt_id", opt) && text(g, "goods_name").contains(kw));
            // Pinduoduo's sort_type: 6 sales, 8 coupon (high to low), 9 price low to high, 10 price high to low
            int sort = new int[]{0, 0, 0, 0, 0, 0, 1, 0, 2, 4, 3}[Math.min(10, Math.max(0, r.num("sort_type", 0)))];
            return ok(page(sorted(l, sort, "sold_quantity", "coupon_discount", "now_price"), r, 20));
        };
        pdd.put("search", pddSearch);
        api.put("search", pddSearch);
        pdd.put("goods", r -> {
            JsonObject g = pddGoods(r.str("goods_id"));
            return ok(obj("goods_name", text(g, "goods_name"), "coupon_discount", g.get("coupon_discount"),
                    "now_price", g.get("now_price"), "min_group_price", g.get("min_group_price"),
                    "sold_quantity", g.get("sold_quantity"), "goods_gallery_urls", g.get("goods_gallery_urls")));
        });
        pdd.put("goodsDetail", r -> {
            JsonObject g = pddGoods(r.str("goods_id"));
            JsonObject c = coupon(r, number(g, "commission"), "/h5/pdd?goods_id=" + text(g, "goods_id"));
            c.addProperty("text", text(g, "goods_name") + "\n拼团价 ¥" + text(g, "now_price") + "，券 ¥"
                    + text(g, "coupon_discount"));
            c.addProperty("url", "/h5/pdd?goods_id=" + text(g, "goods_id") + "&invite_user_id=" + r.myId());
            c.addProperty("mobile_url", "/h5/pdd?goods_id=" + text(g, "goods_id"));
            return ok(c);
        });
    }

    private void bindWechat(JsonObject u, Req r) {
        if (r.str("unionid").isEmpty()) {
            return;
        }
        for (String k : new String[]{"unionid", "openid", "nick_name", "head_img", "sex", "province", "city"}) {
            u.addProperty(k, r.str(k));
        }
    }

    private JsonObject goodsOf(long id, String numIid) {
        return goodsOf(id, numIid, 1001, "该商品已下架");
    }

    private JsonObject goodsOf(long id, String numIid, int code, String msg) {
        JsonObject g = first(where("goods", x -> (id != -1 && x.get("id").getAsLong() == id)
                || (!numIid.isEmpty() && text(x, "num_iid").equals(numIid))));
        if (g == null) {
            throw new Fail(code, msg);
        }
        return g;
    }

    private JsonObject pddGoods(String id) {
        JsonObject g = first(where("pdd_goods", x -> text(x, "goods_id").equals(id)));
        if (g == null) {
            throw new Fail(1001, "该商品已下架");
        }
        return g;
    }

    /** Commission of a goods for the asking user: a super member earns 60% of an operator's share. */
    private JsonObject coupon(Req r, double commission, String clickUrl) {
        JsonObject me = r.user;
        return obj("tb_auth", me == null ? 0 : me.get("tb_auth").getAsInt(), "auth_url", "/h5/auth",
                "user_level", me == null ? 0 : me.get("user_level").getAsInt(),
                "vip_commission", round2(commission * 0.6), "shopper_commission", round2(commission),
                "coupon_click_url", clickUrl);
    }

    /** Share text of a goods: 0 with a Taobao password, 1 with a short link, 2 text only. */
    private String shareText(JsonObject g, int type, String url) {
        StringBuilder t = new StringBuilder(text(g, "short_title")).append("\n原价 ¥").append(text(g, "org_price"))
                .append("\n券后价 ¥").append(text(g, "now_price"));
        if (type == 0) {
            t.append("\n复制这条信息，打开手机淘宝 ￥").append(text(g, "tkl")).append("￥");
        } else if (type == 1) {
            t.append("\n领券购买: ").append(url);
        }
        return t.toString();
    }
}
