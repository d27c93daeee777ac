package com.galvotro.polls.surveys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AddFriendToGroup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
