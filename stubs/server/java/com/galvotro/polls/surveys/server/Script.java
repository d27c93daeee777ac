// Part of the small replacement of the app's PHP backend: one server script (e.g. signup.php).
package com.galvotro.polls.surveys.server;

import com.google.gson.JsonObject;

public interface Script {
    JsonObject run(Req req) throws Exception;
}
