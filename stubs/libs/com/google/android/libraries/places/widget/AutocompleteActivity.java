// Stand-in for the Places SDK (not served): the autocomplete screen: a search field whose predictions and picked place come from the replacement back end.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutocompleteActivity extends Activity {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String[]> predictions = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchField;
    private TextView messageView;
    private PlacesHttp places;
    private List<Place.Field> fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        places = new PlacesHttp(Places.getBaseUrl(), null);
        fields = new ArrayList<>();
        ArrayList<String> names = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (names != null) {
            for (String name : names) {
                fields.add(Place.Field.valueOf(name));
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchField = new EditText(this);
        searchField.setSingleLine(true);
        searchField.setHint(android.R.string.search_go);
        messageView = new TextView(this);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> pick(predictions.get(position)[0]));
    }

    private void search(final String input) {
        if (input.trim().isEmpty()) {
            showPredictions(new ArrayList<>());
            return;
        }
        executor.execute(() -> {
            try {
                List<String[]> found = places.autocompleteNow(input);
                mainHandler.post(() -> {
                    if (input.equals(searchField.getText().toString())) {
                        showPredictions(found);
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> messageView.setText(e.getMessage()));
            }
        });
    }

    private void showPredictions(List<String[]> found) {
        predictions.clear();
        predictions.addAll(found);
        adapter.clear();
        for (String[] p : found) {
            adapter.add(p[2] == null || p[2].isEmpty() ? p[1] : p[1] + "\n" + p[2]);
        }
        messageView.setText(null);
    }

    private void pick(final String placeId) {
        executor.execute(() -> {
            try {
                Place place = places.fetchPlaceNow(placeId, fields);
                mainHandler.post(() -> {
                    setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
                    finish();
                });
            } catch (Exception e) {
                // A failed details call only shows the message and leaves the screen open, while
                // the Places SDK screen finishes with AutocompleteActivity.RESULT_ERROR and a
                // Status that Autocomplete.getStatusFromIntent reads.
                mainHandler.post(() -> messageView.setText(e.getMessage()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }
}
