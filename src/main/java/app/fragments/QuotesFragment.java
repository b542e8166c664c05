/*
 * Downloads a JSON list of quotes over HTTP on a background task and shows them, shuffled, through
 * QuotesAdapter. onCreateView sets up the list and starts FetchQuotesTask. doInBackground fills
 * the quotes field, and onPostExecute, back on the main thread, hides the spinner and attaches a
 * new adapter. Any failure while fetching or parsing leaves quotes unchanged (null on a first
 * load), which the adapter shows as an empty list.
 */
package app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibero.status.saver.whatscan.pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesFragment extends Fragment {
    RecyclerView quotesList;
    /**
     * Written by the background task and read in onPostExecute; AsyncTask makes the background
     * write visible on the main thread.
     */
    ArrayList<JSONObject> quotes;
    QuotesAdapter adapter;
    ProgressBar pb ;

    String quotesUrl =  "http://quotes-server.example/database-api/labeledMessages/messageLoader.php?task=get_quotes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quotes, container, false);
        pb = view.findViewById(R.id.indeterminateBar);
        quotesList  = view.findViewById(R.id.quotes_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        quotesList.setLayoutManager(layoutManager);

        // A new task starts each time the view is created, so returning to this fragment fetches
        // and reshuffles again.
        new FetchQuotesTask().execute();
        return view;
    }

    class FetchQuotesTask extends AsyncTask<String, String, String> {
        public FetchQuotesTask() {
        }

        /**
         * Reads the whole body into one string; line breaks are dropped because lines are appended
         * with no separator.
         */
        public String readResponse(HttpURLConnection conn) throws IOException {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // When the server reports gzip encoding, the reader is replaced by one that
            // decompresses the same connection stream; otherwise the raw text is read.
            if ("gzip".equals(conn.getContentEncoding())) {
                br = new BufferedReader(new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
            }

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(quotesUrl);


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");

                // If reading fails, result stays null, the parsing below fails, and control ends
                // in the outer catch.
                String result = null;
                try {
                    result = readResponse(conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conn.disconnect();
                Log.e("resultTAG", result);

                JSONObject jObj = new JSONObject(result);
                // Expects a top-level object whose "quotes" array holds objects with "quote" and
                // "label" fields.
                JSONArray dataArray = jObj.getJSONArray("quotes");

                JSONObject[] jsonObjects = new JSONObject[dataArray.length()];
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonObjects[i] = dataArray.getJSONObject(i);
                }
                quotes = new ArrayList<JSONObject>();
                Collections.addAll(quotes, jsonObjects);
                // Shuffled so the order differs on each load.
                Collections.shuffle(quotes);
            } catch (Exception e) {

            }
            // The return value carries nothing; results reach onPostExecute through the quotes
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // INVISIBLE hides the spinner but keeps its layout space.
            pb.setVisibility(View.INVISIBLE);

            // Also runs after a failed fetch; the adapter then gets a null list and shows no rows.
            adapter = new QuotesAdapter(getActivity(),quotes);

            quotesList.setAdapter(adapter);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
