/*
 * Stand-in for the m3839 HYKB host's anti-addiction calls (com.m3839.sdk.anti), part of the API
 * stand-in server. One path, "anti/api.php", form fields; the field a names the call:
 *   a=checkAlive (AntiAliveRequest's c, a, v, app_id, uid, type, user_token, plus token, status)
 *   a=realName (c, a, app_id, uid, type, user_token, real_name, id_card)
 * Answers are JSON {"code": int, "msg": str, "result": {...}}.
 * checkAlive: token 0 (or unknown) opens a play session with a fresh token; later checks add the
 * time since the last one to the user's play time. By the user's real name and age:
 *   adult                      -> 100 play freely
 *   minor, time left, new      -> 102 local countdown: heart_timeout = time left, a float notice now,
 *                                 tips at 300 and 60 seconds left
 *   minor, time left, going on -> 101 heartbeat only
 *   not verified, time left    -> 103 the server's countdown: a dialog asking for real name and a
 *                                 float with the trial time left
 *   no time left               -> 104 ban until midnight (the duration of its notice)
 *   no uid                     -> 2001 not logged in
 * result: token, idcard (0 none, 1 verified), heart_interval, heart_timeout, count_down, infos and
 * tips: [{type (1 dialog, 2 float), tip, duration, time, link {name, url}}].
 * realName: the id number is checked with IdCardUtils' rule (18 digits, check digit) and for a real date; 100 with the
 * user now verified, or 1001 with the reason.
 * Time allowances (seconds) are the public fields below; start() sets them back to their defaults.
 */
package apistub;

import com.m3839.sdk.review.IdCardUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AntiRoutes {
    public static int minorSeconds;
    public static int guestSeconds;
    public static final int HEART_INTERVAL = 60;
    /** The params of each checkAlive, in order. */
    public static final List<Map<String, String>> checks = Collections.synchronizedList(new ArrayList<>());

    public static final Map<String, Integer> ages = new ConcurrentHashMap<>();
    private static final Map<String, Long> playedMs = new ConcurrentHashMap<>();
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static int lastToken;

    private static final class Session {
        final String uid;
        long lastCheck;

        Session(String uid, long lastCheck) {
            this.uid = uid;
            this.lastCheck = lastCheck;
        }
    }

    static void register(ApiStubServer s) {
        minorSeconds = 3600;
        guestSeconds = 3600;
        checks.clear();
        ages.clear();
        playedMs.clear();
        sessions.clear();
        s.route("anti/api.php", r -> "realName".equals(r.params.get("a")) ? realName(r.params) : checkAlive(r.params));
    }

    private static synchronized String checkAlive(Map<String, String> p) throws Exception {
        checks.add(p);
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty()) return answer(2001, "未登录", null);
        long now = System.currentTimeMillis();
        int token = Integer.parseInt(p.getOrDefault("token", "0"));
        Session session = sessions.get(token);
        boolean fresh = session == null || !session.uid.equals(uid);
        if (fresh) {
            token = ++lastToken;
            sessions.put(token, new Session(uid, now));
        } else {
            playedMs.merge(uid, now - session.lastCheck, Long::sum);
            session.lastCheck = now;
        }
        int age = ages.getOrDefault(uid, -1);
        JSONObject result = new JSONObject().put("token", token).put("idcard", age < 0 ? 0 : 1)
                .put("heart_interval", HEART_INTERVAL);
        if (age >= 18) return answer(100, "ok", result);
        int left = (age < 0 ? guestSeconds : minorSeconds) - (int) (playedMs.getOrDefault(uid, 0L) / 1000);
        JSONArray infos = new JSONArray();
        result.put("infos", infos).put("count_down", Math.max(left, 0));
        if (left <= 0) {
            int untilMidnight = (int) LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
            infos.put(info(1, age < 0 ? "体验时间已用完，实名认证后可继续游戏" : "今日游戏时间已用完", untilMidnight, 0));
            return answer(104, "ban", result);
        }
        if (age < 0) {
            infos.put(info(1, "根据国家规定，游戏用户需要进行实名认证", 0, 0));
            infos.put(info(2, "体验时间剩余 " + (left / 60) + " 分钟", 0, 0));
            return answer(103, "guest", result);
        }
        result.put("heart_timeout", left);
        if (!fresh) return answer(101, "minor", result);
        infos.put(info(2, "今日剩余游戏时间 " + (left / 60) + " 分钟", 0, 0));
        JSONArray tips = new JSONArray();
        for (int at : new int[]{300, 60}) {
            if (at < left) tips.put(info(at == 60 ? 1 : 2, "游戏时间还剩 " + at / 60 + " 分钟", 0, at));
        }
        result.put("tips", tips);
        return answer(102, "minor", result);
    }

    private static String realName(Map<String, String> p) throws Exception {
        String id = p.getOrDefault("id_card", "").toUpperCase();
        String name = p.getOrDefault("real_name", "");
        if (name.isEmpty() || !id.matches("\\d{17}[\\dX]") || !IdCardUtils.isValidIdCard(id)) {
            return answer(1001, "姓名或身份证号码有误", null);
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.BASIC_ISO_DATE.withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) { // a right check digit on an impossible date
            return answer(1001, "姓名或身份证号码有误", null);
        }
        ages.put(p.get("uid"), Period.between(birthday, LocalDate.now()).getYears());
        return answer(100, "实名认证成功", null);
    }

    private static JSONObject info(int type, String tip, int duration, int time) throws Exception {
        return new JSONObject().put("type", type).put("tip", tip).put("duration", duration).put("time", time);
    }

    private static String answer(int code, String msg, JSONObject result) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (result != null) json.put("result", result);
        return json.toString();
    }
}
