/*
 * Binds each SixStringHolder into a finance_item row, showing the ticker and four timeframe
 * ratings (hourly, daily, weekly, monthly). RecyclerView calls onCreateViewHolder to inflate a
 * row, whose FinanceHolder caches five TextViews, then calls onBindViewHolder to fill them for
 * each position. Each rating goes through applyRating, which sets text and colour only for five
 * exact rating words. Every bind attaches a fresh FinanceClickListener, which reads this adapter's
 * public context to open the detail screen.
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
import java.util.List;

import app.model.SixStringHolder;

public class FinanceAdapter extends RecyclerView.Adapter {

    /**
     * The empty list is only a placeholder. The constructor replaces it with the caller's list, so
     * the adapter reads that same list, and a null argument leaves it null.
     */
    public List<SixStringHolder> items = new ArrayList<>();
    public Context context;
    public FinanceAdapter(Context context, List<SixStringHolder> items) {
        this.context = context;
        this.items = items;
    }/*Here we passing our layout
     * layout will be inflate into view
     * holder  */


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.finance_item, viewGroup, false);
        FinanceHolder imageViewHolder = new FinanceHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FinanceHolder r = (FinanceHolder) holder;
        final SixStringHolder item = items.get(position);
        r.nameText.setText(item.ticker);
        applyRating(r.hourlyText, item.hourly);
        applyRating(r.dailyText, item.daily);
        applyRating(r.weeklyText, item.weekly);
        applyRating(r.monthlyText, item.monthly);
        // A new listener on each bind ties the click to the item shown now, since holders are
        // reused for other positions.
        r.itemView.setOnClickListener(new FinanceClickListener(FinanceAdapter.this, item));

    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports zero rows, so onBindViewHolder is never asked for a
        // position.
        return (null != items ? items.size() : 0);
    }

    /**
     * Item View defined here...
     */
    public class FinanceHolder extends RecyclerView.ViewHolder {

        public TextView nameText, hourlyText, dailyText, weeklyText, monthlyText;

        public FinanceHolder(View view) {
            super(view);
            nameText = (TextView)view.findViewById(R.id.name);
            hourlyText = (TextView)view.findViewById(R.id.ht);
            dailyText = (TextView)view.findViewById(R.id.dt);
            weeklyText = (TextView)view.findViewById(R.id.wt);
            monthlyText = (TextView)view.findViewById(R.id.mt);

        }
    }

    public void applyRating (TextView valueView, String rating) {

        // Matching is exact and case-sensitive, and a null rating throws here. Text that matches
        // none of the five words sets nothing, so a recycled view keeps its earlier rating and
        // colour.
        if (rating.equals("Buy")) {
            valueView.setText(rating);
            valueView.setTextColor(Color.parseColor("#019c04"));
        }
        if (rating.equals("Strong Buy")) {
            valueView.setText(rating);
            valueView.setTextColor(Color.parseColor("#FF00D82B"));
        }

        if (rating.equals("Neutral")) {
            valueView.setText(rating);
            valueView.setTextColor(Color.parseColor("#9c9c9c"));
        }

        if (rating.equals("Sell")) {
            valueView.setText(rating);
            valueView.setTextColor(Color.parseColor("#fd666a"));
        }

        if (rating.equals("Strong Sell")) {
            valueView.setText(rating);
            valueView.setTextColor(Color.parseColor("#ca0000"));
        }

    }

}
