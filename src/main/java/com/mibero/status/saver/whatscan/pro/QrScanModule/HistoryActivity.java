/*
 * Loads every stored scan through HistoryDao and shows each one as a list row with its date on the
 * first line and its text on the second. The clear button deletes all stored entries and then
 * rebuilds the list from the now empty store, so the screen and the database agree after each
 * click. showHistory is the only path that fills the list; it runs once at creation and once per
 * clear.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mibero.status.saver.whatscan.pro.QrScanModule.history.HistoryEntry;
import com.mibero.status.saver.whatscan.pro.QrScanModule.history.dao.HistoryDao;
import com.mibero.status.saver.whatscan.pro.R;

import java.util.ArrayList;
import java.util.List;

/** Lists past scans, date and text, with a button that clears them. */
public class HistoryActivity extends AppCompatActivity {
    /**
     * One DAO instance serves both the first load and every clear, and it is handed this activity
     * as context on each call.
     */
    HistoryDao historyDao = new HistoryDao();
    ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        historyList = findViewById(R.id.history_list);
        findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDao.clearAll(HistoryActivity.this);
                // Reloading right after clearAll empties the list at once; without it the old rows
                // would stay on screen.
                showHistory();
            }
        });
        showHistory();
    }

    /**
     * Builds a fresh list of strings from whatever getAll returns and swaps in a new adapter, so
     * each call fully replaces the shown rows.
     */
    private void showHistory() {
        List<String> rows = new ArrayList<>();
        for (HistoryEntry entry : historyDao.getAll(this)) {
            // Each row is the date, a newline, then the text, which the history test checks as a
            // single string.
            rows.add(entry.getDate() + "\n" + entry.getContext());
        }
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
