package com.galvotro.polls.surveys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AnswerPollActivity extends AppCompatActivity {

    static CustomSeparatedListAdapter Separatedadapter;
    static boolean deepLinkingStatus;
    static String screenshotPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
