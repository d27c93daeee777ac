// Part of the small replacement of the app's PHP backend: the server's state (accounts, friends, groups, lookups).
package com.galvotro.polls.surveys.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Store {
    public final Polls polls;
    /** Where uploaded files are kept (served under .../uploads/). */
    public final Path uploadDir;
    /** data/lookups.json: countries (with cities), occupations, businesses, categories. */
    public final JsonObject lookups;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> friends = new LinkedHashMap<>();
    /** receiver id -> ids of the users whose friend request waits for the receiver. */
    private final Map<Integer, Set<Integer>> requests = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private int nextUserId, nextGroupId;
    private static final SecureRandom random = new SecureRandom();

    public Store(Path uploadDir) {
        this.uploadDir = uploadDir;
        this.lookups = readLookups();
        this.polls = new Polls(this);
        reset();
    }

    public synchronized void reset() {
        users.clear();
        friends.clear();
        requests.clear();
        groups.clear();
        nextUserId = 1;
        nextGroupId = 1;
        polls.reset();
    }

    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    public static String newAuthkey() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- users

    public synchronized User addUser(String username, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.password = password;
        u.authkey = newAuthkey();
        users.put(u.id, u);
        return u;
    }

    public synchronized void removeUser(int id) {
        users.remove(id);
        friends.remove(id);
        requests.remove(id);
        for (Set<Integer> s : friends.values()) s.remove(id);
        for (Set<Integer> s : requests.values()) s.remove(id);
        groups.values().removeIf(g -> g.ownerid == id);
        for (Group g : groups.values()) g.members.remove(id);
    }

    public synchronized User userByAuth(String authkey) {
        if (authkey == null || authkey.isEmpty()) return null;
        for (User u : users.values()) if (authkey.equals(u.authkey)) return u;
        return null;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByName(String name) {
        if (name == null) return null;
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    // ---- friends and friend requests

    public synchronized boolean areFriends(int a, int b) {
        return friends.getOrDefault(a, Set.of()).contains(b);
    }

    public synchronized List<Integer> friendsOf(int id) {
        return new ArrayList<>(friends.getOrDefault(id, Set.of()));
    }

    public synchronized void befriend(int a, int b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
        dropRequest(a, b);
        dropRequest(b, a);
    }

    public synchronized void unfriend(int a, int b) {
        friends.getOrDefault(a, new LinkedHashSet<>()).remove(b);
        friends.getOrDefault(b, new LinkedHashSet<>()).remove(a);
        for (Group g : groups.values()) {
            if (g.ownerid == a) g.members.remove(b);
            if (g.ownerid == b) g.members.remove(a);
        }
    }

    public synchronized void addRequest(int from, int to) {
        requests.computeIfAbsent(to, k -> new LinkedHashSet<>()).add(from);
    }

    public synchronized boolean hasRequest(int from, int to) {
        return requests.getOrDefault(to, Set.of()).contains(from);
    }

    public synchronized boolean dropRequest(int from, int to) {
        return requests.getOrDefault(to, new LinkedHashSet<>()).remove(from);
    }

    /** Ids of the users whose friend requests wait for this user. */
    public synchronized List<Integer> requestsTo(int id) {
        return new ArrayList<>(requests.getOrDefault(id, Set.of()));
    }

    // ---- groups

    public synchronized Group addGroup(int ownerid, String name) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.ownerid = ownerid;
        g.name = name;
        groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(int id) {
        return groups.get(id);
    }

    public synchronized void removeGroup(int id) {
        groups.remove(id);
    }

    public synchronized List<Group> groupsOf(int ownerid) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.ownerid == ownerid) list.add(g);
        return list;
    }

    // ---- lookups

    public String locationName(int id) {
        for (JsonElement c : lookups.getAsJsonArray("countries")) {
            JsonObject country = c.getAsJsonObject();
            if (country.get("locationid").getAsInt() == id) return country.get("location").getAsString();
            for (JsonElement city : country.getAsJsonArray("cities"))
                if (city.getAsJsonObject().get("locationid").getAsInt() == id)
                    return city.getAsJsonObject().get("location").getAsString();
        }
        return "";
    }

    /** Occupation or business name (their ids do not overlap). */
    public String occupationName(int id) {
        for (String list : new String[] {"occupations", "businesses"})
            for (JsonElement o : lookups.getAsJsonArray(list))
                if (o.getAsJsonObject().get("occupationid").getAsInt() == id)
                    return o.getAsJsonObject().get("occupation").getAsString();
        return "";
    }

    /** The country a location id belongs to (itself for a country), or 0. */
    public int countryOf(int locationid) {
        for (JsonElement c : lookups.getAsJsonArray("countries")) {
            JsonObject country = c.getAsJsonObject();
            int cid = country.get("locationid").getAsInt();
            if (cid == locationid) return cid;
            for (JsonElement city : country.getAsJsonArray("cities"))
                if (city.getAsJsonObject().get("locationid").getAsInt() == locationid) return cid;
        }
        return 0;
    }

    private static JsonObject readLookups() {
        try (InputStream in = Store.class.getResourceAsStream("/lookups.json")) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
            Path file = Paths.get(System.getProperty("polls.lookups", "stubs/server/data/lookups.json"));
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("lookups.json not found", e);
        }
    }
}
