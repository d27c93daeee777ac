package com.galvotro.polls.surveys;

import java.io.Serializable;

/**
 * A name with a numeric id (category, country, city). Poll options reuse it with the file type in
 * mname, the option id in mid and the server file path in filePath. Serializable because
 * PollClass, which holds a list of these, is cached serialized.
 */
public class NameIdClass implements Serializable {

    String mname = "";
    int mid = 0;
    String filePath = "";

    public String getName() {
        return mname;
    }
}
