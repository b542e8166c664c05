/*
 * Shows quote objects, each with "quote" and "label" string fields, as cards in a RecyclerView,
 * and copies a quote to the clipboard when its card is tapped. The list is held by reference and
 * may be null.
 */
package app.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mibero.status.saver.whatscan.pro.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.QuoteViewHolder>  {
    /**
     * Shared with the caller; a null list gives zero rows.
     */
    ArrayList<JSONObject> quotes;
    Context context;
    public QuotesAdapter(Context context, ArrayList<JSONObject> quotes) {
        this.quotes = quotes;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // quotes is null when loading failed
        return quotes == null ? 0 : quotes.size();
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder holder, int position) {
        try {
            // Both keys must exist. A missing key throws JSONException, which is only logged, so
            // the reused holder keeps the text and tap action of the row it showed before.
            String quote = quotes.get(position).getString("quote");
            String label = quotes.get(position).getString("label");
            

            holder.quoteText.setText(quote);
            holder.label.setText(label);

            // Set on every bind, which replaces the previous row's listener on a reused holder.
            holder.itemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // label becomes the clip's description and quote becomes its text.
                    ClipData clip = ClipData.newPlainText(label, quote);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context,"Copied : "+quote,Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quotes_item, parent, false);
        return new QuoteViewHolder(v);
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        TextView quoteText;
        TextView label;
        CardView itemHolder;
        public QuoteViewHolder(View v) {
            super(v);
            quoteText = v.findViewById(R.id.quote_text);
            label = v.findViewById(R.id.label);
            itemHolder = v.findViewById(R.id.quote_item_holder);
        }
    }
}
