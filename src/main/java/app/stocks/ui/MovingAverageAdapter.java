/*
 * Binds each FiveStringHolder into a moving_average_item row that shows a label, a simple value,
 * an exponential value and a trend word for each value. MovingAverageHolder caches the five
 * TextViews when the row is inflated. onBindViewHolder sets all five texts, then colours the two
 * trend views by the same three-way rule. Rows have no click handling.
 */
package app.stocks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlerel.Rangebreakout.R;

import java.util.ArrayList;

import app.model.FiveStringHolder;

public class MovingAverageAdapter extends RecyclerView.Adapter {

    /**
     * The constructor overwrites this, so the adapter reads the caller's list. With null,
     * getItemCount returns zero.
     */
    public ArrayList<FiveStringHolder> items = new ArrayList<>();
    public Context context;
    public MovingAverageAdapter(Context context, ArrayList<FiveStringHolder> items) {
        this.context = context;
        this.items = items;
    }/*Here we passing our layout
     * layout will be inflate into view
     * holder  */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.moving_average_item, viewGroup, false);
        MovingAverageHolder imageViewHolder = new MovingAverageHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovingAverageHolder r = (MovingAverageHolder) holder;
        final FiveStringHolder item = items.get(position);
        // Texts are set before colouring, so an unrecognised trend word is still shown, only with
        // the fallback colour.
        r.labelText.setText(item.label);
        r.simpleText.setText(item.simple);
        r.expText.setText(item.exponential);
        r.simpleTrendText.setText(item.simpleTrend);
        r.expTrendText.setText(item.exponentialTrend);

        // The match is exact and case-sensitive. A null trend sets no colour, so a recycled row
        // keeps its earlier one.
        if (item.simpleTrend != null) {
            // equals matches the whole word, so Strong Buy does not count as Buy and lands in the
            // else branch.
            if (item.simpleTrend.equals("Buy")) {
                r.simpleTrendText.setTextColor(Color.parseColor("#3D85FF"));
            }else if (item.simpleTrend.equals("Sell")) {
                r.simpleTrendText.setTextColor(Color.parseColor("#E63802"));
            }else {
                // Every non-null value other than exactly Buy or Sell, including an empty string,
                // gets this colour.
                r.simpleTrendText.setTextColor(Color.parseColor("#858585"));
            }
        }

        // The same rule applies to the exponential trend, independently of the simple one.
        if (item.exponentialTrend != null) {
            if (item.exponentialTrend.equals("Buy")) {
                r.expTrendText.setTextColor(Color.parseColor("#3D85FF"));
            }else if (item.exponentialTrend.equals("Sell")) {
                r.expTrendText.setTextColor(Color.parseColor("#E63802"));
            }else {
                r.expTrendText.setTextColor(Color.parseColor("#858585"));
            }
        }


    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    /**
     * Item View defined here...
     */
    public class MovingAverageHolder extends RecyclerView.ViewHolder {

        public TextView labelText, simpleText, simpleTrendText, expText, expTrendText;
        /**
         * The lookups run once per inflated row, not per bind, so binding only sets text and
         * colour.
         */
        public MovingAverageHolder(View view) {
            super(view);
            labelText = (TextView)view.findViewById(R.id.label);
            simpleText = (TextView)view.findViewById(R.id.label_simple);
            simpleTrendText = (TextView)view.findViewById(R.id.label_simple_trend);
            expText = (TextView)view.findViewById(R.id.label_exponential);
            expTrendText = (TextView)view.findViewById(R.id.label_exponential_trend);

        }
    }

}
