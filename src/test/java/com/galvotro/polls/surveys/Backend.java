package com.galvotro.polls.surveys;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galvotro.polls.surveys.server.PollServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The replacement server in-process on 127.0.0.1, and waiting for the app's requests to it. */
public final class Backend {
    private static PollServer server;

    private Backend() {
    }

    /** Starts the server once and points the app at it (before WebServices is first loaded). */
    public static synchronized PollServer server() {
        if (server == null) {
            server = PollServer.start(0);
            System.setProperty("polls.api.url", server.baseUrl());
        }
        return server;
    }

    /** A fresh server state. */
    public static PollServer reset() {
        server().store.reset();
        return server;
    }

    /** Calls a script as another client would (form POST), e.g. call("signup.php", "username", "bob", ...). */
    public static JsonObject call(String script, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + script).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Registers a personal account on the server and signs the app in with it; returns the signup answer. */
    public static JsonObject signIn(Context context, String username, String password) throws Exception {
        JsonObject answer = call("signup.php", "username", username, "password", password,
                "usercategory", "Personal", "gender", "Female", "yearofbirth", "1990",
                "occupationid", "1", "locationid", "1");
        JsonObject data = answer.getAsJsonObject("data");
        SessionManager session = new SessionManager(context);
        session.createLoginSession(data.get("userid").getAsString(), username, answer.get("authkey").getAsString());
        session.setMembership(data.get("membership").getAsString());
        session.setCategory("personal");
        return answer;
    }

    /** Runs the main looper until the condition holds: the server answers on the HTTP client's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
