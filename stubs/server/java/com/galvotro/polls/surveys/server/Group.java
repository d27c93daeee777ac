// Part of the small replacement of the app's PHP backend: a user's group of friends.
package com.galvotro.polls.surveys.server;

import java.util.LinkedHashSet;
import java.util.Set;

public class Group {
    public int id, ownerid;
    public String name;
    public Set<Integer> members = new LinkedHashSet<>();
}
