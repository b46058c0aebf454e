/*
 * Stand-in for the m3839 SDK host's review API (approvalSdk/...), part of the API stand-in server.
 * State in memory: accounts (login name -> password, user id, current token, real name state).
 * Wire format (form fields in, JSON out; what the review client code sends and reads):
 *   approvalSdk/index/register, approvalSdk/index/login   in: account, password, gameId
 *     -> {"code":1000,"msg":..,"data":{"user_id","user_name","is_auth","token","birthday","age"}}  (a fresh token)
 *        register: 2101 for an empty account or password, 2102 when the account exists; login: 2103 for an unknown
 *        account or a wrong password
 *   approvalSdk/index/loginCheck    in: userId, token, gameId -> {"code":1000} or 2308 once another login took the account
 *   approvalSdk/index/realNameAuth  in: account, real_name, id_card
 *     -> {"code":1000,"msg":..,"data":{"birthday":"yyyy-MM-dd","age":n}}; 2105 for an id number that fails
 *        the check-digit rule of IdCardUtils, 2104 for an empty name, 2103 for an unknown account
 *   approvalSdk/index/heartbeat     in: gameId, userId, token (absent when duration is 0), duration (seconds played)
 *     -> {"code":..,"message":..,"data":{"interval","token","time_remaining","pop_config":[..],"countdown":[..],"offline":{..}}}
 *        adult, verified: 1000. Not verified: 2201 with the real-name dialog (type 1; buttons func "realname",
 *        "exit"; close button) and a float tip (type 2). Minor: MINOR_SECONDS minus duration left; the first heartbeat
 *        of a login -> 2202 with a float tip, countdown tips (moments 60 and 10 s left) and the offline dialog; later
 *        ones, and those after the real name -> 2200 with the countdown tips; no time left -> 2203 with an exit dialog.
 *        Pop entries: {"type","only_first","moment","title","content","tips":[..],"link":{"name","url_info":{"url","target"}},
 *        "buttons":[{"name","func","url_info"}],"close_button":{"show","func"}}. Unknown user: 2100.
 *   approvalSdk/recharge/index (billing; always unpaid)  in: userId, token, gameId, money, orderId
 *     -> 2311 not verified, 2309 minor, otherwise 2300 (order not paid); 2100 for a stale token
 *   approvalSdk/index/sensitive (GET)  in: keywords -> 1000 clean, 2106 when it holds a word of WORDS
 */
package apistub;

import com.m3839.sdk.review.IdCardUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ReviewRoutes {
    public static final int INTERVAL = 60;
    public static volatile int MINOR_SECONDS = 3600;
    static final List<String> WORDS = Arrays.asList("赌博", "外挂", "代练");
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    static final class Account {
        String name, password, userId, token, birthday = "";
        int age;
        boolean verified, tipShown;
    }

    static void register(ApiStubServer s) {
        s.route("approvalSdk/index/register", r -> {
            String name = r.params.get("account");
            if (name == null || name.isEmpty() || r.params.get("password") == null || r.params.get("password").isEmpty()) {
                return answer(2101, "账号和密码不能为空", null);
            }
            if (ACCOUNTS.containsKey(name)) {
                return answer(2102, "账号已存在", null);
            }
            Account a = new Account();
            a.name = name;
            a.password = r.params.get("password");
            a.userId = String.valueOf(10000 + ACCOUNTS.size());
            ACCOUNTS.put(name, a);
            return loginAnswer(a);
        });
        s.route("approvalSdk/index/login", r -> {
            Account a = ACCOUNTS.get(String.valueOf(r.params.get("account")));
            if (a == null || !a.password.equals(r.params.get("password"))) {
                return answer(2103, "账号或密码错误", null);
            }
            return loginAnswer(a);
        });
        s.route("approvalSdk/index/loginCheck", r -> {
            Account a = byId(r.params.get("userId"));
            return a != null && a.token.equals(r.params.get("token")) ? answer(1000, "ok", null)
                    : answer(2308, "账号已在其他设备登录", null);
        });
        s.route("approvalSdk/index/realNameAuth", r -> {
            Account a = ACCOUNTS.get(String.valueOf(r.params.get("account")));
            String id = String.valueOf(r.params.get("id_card"));
            if (a == null) {
                return answer(2103, "账号不存在", null);
            }
            if (r.params.get("real_name") == null || r.params.get("real_name").isEmpty()) {
                return answer(2104, "请填写真实姓名", null);
            }
            if (!IdCardUtils.isValidIdCard(id)) {
                return answer(2105, "身份证号码不正确", null);
            }
            String ymd = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
            LocalDate birth = LocalDate.of(Integer.parseInt(ymd.substring(0, 4)),
                    Integer.parseInt(ymd.substring(4, 6)), Integer.parseInt(ymd.substring(6, 8)));
            a.birthday = birth.toString();
            a.age = Period.between(birth, LocalDate.now()).getYears();
            a.verified = true;
            a.tipShown = true; // so the heartbeat that follows answers 2200: the client closes its dialog and counts down
            return answer(1000, "认证成功", new JSONObject().put("birthday", a.birthday).put("age", a.age));
        });
        s.route("approvalSdk/index/heartbeat", r -> {
            Account a = byId(r.params.get("userId"));
            if (a == null) {
                return heartbeat(2100, "用户不存在", new JSONObject());
            }
            JSONObject data = new JSONObject().put("interval", INTERVAL).put("token", a.token);
            if (!a.verified) {
                data.put("time_remaining", -1).put("pop_config", new JSONArray()
                        .put(pop(1, "实名认证", "根据国家防沉迷规定，游戏用户需进行实名认证")
                                .put("tips", new JSONArray().put("未实名的账号无法进行游戏"))
                                .put("buttons", new JSONArray().put(button("去实名认证", "realname"))
                                        .put(button("退出游戏", "exit")))
                                .put("close_button", new JSONObject().put("show", true).put("func", "close")))
                        .put(pop(2, "", "您尚未实名认证，请尽快完成认证")));
                return heartbeat(2201, "未实名", data);
            }
            if (a.age >= 18) {
                return heartbeat(1000, "成年用户", data);
            }
            long duration = Long.parseLong(r.params.get("duration"));
            long left = MINOR_SECONDS - duration;
            data.put("time_remaining", Math.max(left, 0));
            if (left <= 0) {
                data.put("pop_config", new JSONArray().put(pop(1, "防沉迷提示", "您今日的游戏时间已用完")
                        .put("buttons", new JSONArray().put(button("退出游戏", "exit")))));
                return heartbeat(2203, "时间已用完", data);
            }
            data.put("countdown", new JSONArray().put(pop(2, "", "距离下线还有1分钟").put("moment", 60))
                    .put(pop(2, "", "距离下线还有10秒").put("moment", 10)));
            if (a.tipShown) {
                return heartbeat(2200, "未成年用户", data);
            }
            a.tipShown = true;
            data.put("pop_config", new JSONArray().put(pop(2, "", "您今日还可游戏" + left / 60 + "分钟")
                    .put("link", new JSONObject().put("name", "详情")
                            .put("url_info", new JSONObject().put("url", "https://review.example/rules").put("target", "browser")))))
                    .put("offline", pop(1, "防沉迷提示", "您今日的游戏时间已用完")
                            .put("buttons", new JSONArray().put(button("退出游戏", "exit"))));
            return heartbeat(2202, "未成年用户", data);
        });
        s.route("approvalSdk/recharge/index", r -> {
            Account a = byId(r.params.get("userId"));
            if (a == null || !a.token.equals(r.params.get("token"))) {
                return answer(2100, "登录已失效", null);
            }
            if (!a.verified) {
                return answer(2311, "根据国家规定，未实名认证的用户无法充值", null);
            }
            return a.age < 18 ? answer(2309, "未成年人单次充值金额超出限额", null) : answer(2300, "订单未支付", null);
        });
        s.route("approvalSdk/index/sensitive", r -> {
            String text = String.valueOf(r.params.get("keywords"));
            for (String w : WORDS) {
                if (text.contains(w)) {
                    return answer(2106, "包含敏感词", null);
                }
            }
            return answer(1000, "ok", null);
        });
    }

    static Account byId(String userId) {
        for (Account a : ACCOUNTS.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    static synchronized String loginAnswer(Account a) throws Exception {
        a.token = UUID.randomUUID().toString();
        a.tipShown = false;
        return answer(1000, "登录成功", new JSONObject().put("user_id", a.userId).put("user_name", a.name)
                .put("is_auth", a.verified ? 1 : 0).put("token", a.token).put("birthday", a.birthday).put("age", a.age));
    }

    static JSONObject pop(int type, String title, String content) throws Exception {
        return new JSONObject().put("type", type).put("only_first", 0).put("title", title).put("content", content);
    }

    static JSONObject button(String name, String func) throws Exception {
        return new JSONObject().put("name", name).put("func", func);
    }

    static String answer(int code, String msg, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        return (data == null ? o : o.put("data", data)).toString();
    }

    static String heartbeat(int code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data).toString();
    }
}
