/*
 * Stand-in for the game's community server, for trying and testing the client on this machine.
 * It is not the real server: it keeps users, friends, friend requests, scores, achievements,
 * comments, challenges and messages in memory, seeded from community-data.txt beside it, and
 * answers each call from that data. Run with the JDK alone: java stubs/CommunityServer.java PORT
 *
 * Every call is GET /ACTION?user=ID&...; the answer is UTF-8 lines of tab-separated fields: code
 * ("0" for success), message, total pages, current page (and a token for a challenge), then one
 * record a line. Paged calls take page and size; the page is clamped to 1..total pages.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityServer {
    record User(String id, String[] nickname, String mobile, int score) {}
    record Achievement(String title, String description, String points) {}
    record Comment(String id, String userId, long time, String text) {}
    record Challenge(String id, String userId, String target, int hours, long time) {}

    final Map<String, User> users = new LinkedHashMap<>();
    final Set<String> friends = new LinkedHashSet<>();      // "a b", both ways
    final Set<String> requests = new LinkedHashSet<>();     // "from to"
    final List<Achievement> achievements = new ArrayList<>();
    final Map<String, Long> unlocked = new HashMap<>();     // "user index" -> time
    final List<Comment> comments = new ArrayList<>();
    final List<Challenge> challenges = new ArrayList<>();
    final List<String> messages = new ArrayList<>();        // "from to text"
    int nextId = 1000;

    CommunityServer(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "user" -> users.put(f[1], new User(f[1], new String[] {f[2]}, f[3], Integer.parseInt(f[4])));
                case "friend" -> befriend(f[1], f[2]);
                case "request" -> requests.add(f[1] + " " + f[2]);
                case "achievement" -> achievements.add(new Achievement(f[1], f[2], f[3]));
                case "unlock" -> unlocked.put(f[1] + " " + f[2], Long.parseLong(f[3]));
                case "comment" -> comments.add(new Comment(f[1], f[2], Long.parseLong(f[3]), f[4]));
                default -> throw new IllegalArgumentException(line);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(System.getProperty("data", "stubs/community-data.txt"));
        CommunityServer server = new CommunityServer(Files.readAllLines(data));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("community stand-in listening on " + http.getAddress().getPort());
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String p : query.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        synchronized (this) {
            answer = answer(ex.getRequestURI().getPath().substring(1), q);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String action, Map<String, String> q) {
        User me = users.get(q.get("user"));
        if (me == null) return fail("用户不存在");
        String id = q.getOrDefault("id", "");
        switch (action) {
            case "player": return ok(List.of(row(me.id, name(me))));
            case "ranks": return ranked(me, new ArrayList<>(users.values()), q);
            case "friendranks": {
                List<User> circle = new ArrayList<>(friendsOf(me.id));
                circle.add(me);
                return ranked(me, circle, q);
            }
            case "achievements": {
                String of = q.getOrDefault("of", me.id);
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < achievements.size(); i++) {
                    Achievement a = achievements.get(i);
                    Long time = unlocked.get(of + " " + i);
                    rows.add(row(a.title, a.description, a.points, time == null ? "" : time.toString(), time == null ? "0" : "1"));
                }
                return ok(rows);
            }
            case "friendachievements": {
                List<String> rows = new ArrayList<>();
                List<User> circle = new ArrayList<>(List.of(me));
                circle.addAll(friendsOf(me.id));
                for (User u : circle) {
                    long count = unlocked.keySet().stream().filter(k -> k.startsWith(u.id + " ")).count();
                    rows.add(row(u.id, name(u), Long.toString(count)));
                }
                return ok(rows);
            }
            case "friends": return page(users(friendsOf(me.id)), q);
            case "requests": {
                List<User> from = new ArrayList<>();
                for (String r : requests) if (r.endsWith(" " + me.id)) from.add(users.get(r.split(" ")[0]));
                return page(users(from), q);
            }
            case "search": {
                String nick = q.getOrDefault("nickname", ""), mobile = q.getOrDefault("mobile", "");
                List<User> found = users.values().stream()
                        .filter(u -> u != me && name(u).contains(nick) && u.mobile.contains(mobile)).toList();
                return page(users(found), q);
            }
            case "comments": return page(comments(c -> true), q);
            case "mycomments": return page(comments(c -> c.userId.equals(me.id)), q);
            case "challenges": {
                List<String> rows = new ArrayList<>();
                for (Challenge c : challenges) {
                    if (c.userId.equals(me.id)) rows.add(0, row(c.id, c.target, name(users.get(c.target)), Long.toString(c.time), c.hours + "小时"));
                }
                return page(rows, q);
            }
            case "deletefriend":
                return friends.remove(me.id + " " + id) & friends.remove(id + " " + me.id) ? ok(List.of()) : fail("不是好友");
            case "deletecomment":
                return comments.removeIf(c -> c.id.equals(id) && c.userId.equals(me.id)) ? ok(List.of()) : fail("只能删除自己的评论");
            case "addfriend": {
                if (!users.containsKey(id) || id.equals(me.id)) return fail("用户不存在");
                if (friends.contains(me.id + " " + id)) return fail("已经是好友了");
                befriend(me.id, id);
                requests.remove(id + " " + me.id);
                requests.remove(me.id + " " + id);
                return ok(List.of());
            }
            case "ignore": return requests.remove(id + " " + me.id) ? ok(List.of()) : fail("没有这个请求");
            case "challenge": {
                String target = q.getOrDefault("target", "");
                if (!users.containsKey(target)) return fail("用户不存在");
                if (target.equals(me.id)) return fail("不能挑战自己");
                if (challenges.stream().anyMatch(c -> c.userId.equals(me.id) && c.target.equals(target))) {
                    return "3001\t您已经向该玩家发起过挑战\t1\t1\n";
                }
                Challenge c = new Challenge("h" + nextId++, me.id, target, Integer.parseInt(q.getOrDefault("hours", "0")), System.currentTimeMillis());
                challenges.add(c);
                return "0\t挑战已发起\t1\t1\t" + c.id + "\n";
            }
            case "message": {
                String to = q.getOrDefault("to", "");
                if (!users.containsKey(to)) return fail("用户不存在");
                messages.add(me.id + " " + to + " " + clean(q.getOrDefault("text", "")));
                System.out.println("message " + messages.get(messages.size() - 1));
                return ok(List.of());
            }
            case "comment": {
                String text = clean(q.getOrDefault("text", "")).trim();
                if (text.isEmpty()) return fail("评论不能为空");
                comments.add(new Comment("c" + nextId++, me.id, System.currentTimeMillis(), text));
                return ok(List.of());
            }
            case "nickname": {
                String nick = clean(q.getOrDefault("name", "")).trim();
                if (nick.isEmpty()) return fail("昵称不能为空");
                me.nickname[0] = nick;
                return ok(List.of());
            }
            default: return fail("未知请求");
        }
    }

    /** The player's own row, then the page of the users ordered by score. */
    String ranked(User me, List<User> list, Map<String, String> q) {
        list.sort(Comparator.comparingInt((User u) -> -u.score));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) rows.add(row(list.get(i).id, name(list.get(i)), Integer.toString(i + 1), Integer.toString(list.get(i).score)));
        String own = rows.get(list.indexOf(me));
        String paged = page(rows, q);
        int firstRecord = paged.indexOf('\n') + 1;
        return paged.substring(0, firstRecord) + own + "\n" + paged.substring(firstRecord);
    }

    List<User> friendsOf(String id) {
        List<User> list = new ArrayList<>();
        for (String f : friends) if (f.startsWith(id + " ")) list.add(users.get(f.split(" ")[1]));
        return list;
    }

    List<String> users(List<User> list) {
        return list.stream().map(u -> row(u.id, name(u))).toList();
    }

    List<String> comments(java.util.function.Predicate<Comment> which) {
        List<String> rows = new ArrayList<>();
        for (Comment c : comments) {
            if (which.test(c)) rows.add(0, row(c.id, c.userId, name(users.get(c.userId)), Long.toString(c.time), c.text));
        }
        return rows;
    }

    void befriend(String a, String b) {
        friends.add(a + " " + b);
        friends.add(b + " " + a);
    }

    static String name(User u) {
        return u.nickname[0];
    }

    static String page(List<String> rows, Map<String, String> q) {
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        int total = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.max(1, Math.min(total, Integer.parseInt(q.getOrDefault("page", "1"))));
        StringBuilder s = new StringBuilder("0\tok\t" + total + "\t" + page + "\n");
        for (String r : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) s.append(r).append('\n');
        return s.toString();
    }

    static String ok(List<String> rows) {
        return page(rows, Map.of("size", Integer.toString(Math.max(1, rows.size()))));
    }

    static String fail(String message) {
        return "1\t" + message + "\t0\t0\n";
    }

    static String row(String... fields) {
        return String.join("\t", java.util.Arrays.stream(fields).map(CommunityServer::clean).toList());
    }

    static String clean(String s) {
        return s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }
}
