/*
 * Shows one of the two stored link lists in a vertical RecyclerView and opens a tapped row's
 * address in WebActivity through the "url" extra. The list is read once in onCreate, so changes to
 * the store appear only when the screen is created again.
 */
package com.example.xapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.web.FavoritesHistory;
import app.web.LinkItem;

/**
 * Lists the stored history ("isHistory" true) or favorites; a tap opens the row's address in
 * WebActivity.
 */
public class HistoryListActivity extends AppCompatActivity {

    private void openItem(LinkItem item) {
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url", item.getUrl());
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);

        // A missing extra falls back to true, so an Intent without it shows the history.
        boolean isHistory = getIntent().getBooleanExtra("isHistory", true);
        setTitle(isHistory ? "历史记录" : "网址收藏");

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ItemAdapter(new FavoritesHistory(this).getList(isHistory), this::openItem));
    }
}
