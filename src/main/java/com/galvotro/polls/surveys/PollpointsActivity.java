package com.galvotro.polls.surveys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PollpointsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
