/*
 * Binds each ScripInfo into a common_row quote row: symbol, change, percent, last price with
 * commas removed, volume, and the first word of the timestamp after an NSE: prefix. The sign of
 * the change text picks one of three colour schemes for the accent line, both change views and the
 * arrow beside the change points. The whole bind runs inside a try, with a nested try around the
 * timestamp, so a bad field is printed rather than thrown. A click hands the bound ScripInfo to
 * the StockActionListener through QuoteClickListener.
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

import java.util.List;

import app.listeners.StockActionListener;
import app.model.ScripInfo;

public class QuoteAdapter extends RecyclerView.Adapter {

    public List<ScripInfo> items;
    public Context context;
    /**
     * QuoteClickListener reads this when a row is clicked.
     */
    public StockActionListener quoteListener;


    public QuoteAdapter(Context context, List<ScripInfo> items, StockActionListener listener) {
        this.context = context;
        this.items = items;
        this.quoteListener = listener;
    }

    /*Here we passing our layout
     * layout will be inflate into view
     * holder  */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.common_row, viewGroup, false);
        QuoteHolder imageViewHolder = new QuoteHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteHolder quoteHolder = (QuoteHolder) holder;
        final ScripInfo item = items.get(position);
        // Any exception past this point, such as a null change or lastPrice, is printed and ends
        // the bind early. The steps after it, including setting the click listener, are skipped
        // for that row, so it keeps whatever a recycled holder showed before.
        try {

            quoteHolder.symbolText.setText(item.symbol);
            quoteHolder.changePointsText.setText(item.change);
            quoteHolder.changePercentText.setText(item.percentChange + " %");


            // replace removes every comma, so 1,234.50 shows as 1234.50.
            String tLtp = item.lastPrice.replace(",", "");

            quoteHolder.lastPriceText.setText(tLtp);
            quoteHolder.volumeText.setText("Vol: " + item.volume + " shares");
            // This inner try lets a null timestamp fail on its own while the colouring and the
            // listener still run.
            try {

                String e = item.timestamp;
                // A value of A B shows as NSE:A. With no space the whole string is kept, and an
                // empty string gives just NSE:.
                String[] separated = e.split(" ");


                quoteHolder.exchangeText.setText("NSE:" + separated[0]);

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            // Only "0.00", the "%.2f" form the writers use for no change, counts as unchanged.
            if (item.change.equals("0.00")) {
                quoteHolder.accentLine.setBackgroundColor(Color.parseColor("#717171"));
                quoteHolder.changePointsText.setTextColor(Color.parseColor("#717171"));
                quoteHolder.changePercentText.setTextColor(Color.parseColor("#717171"));
                quoteHolder.changePointsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
            } else if (item.change.contains("-")) {
                // parseColor accepts both the eight-digit form with alpha used here and the
                // six-digit form used for the text.
                quoteHolder.accentLine.setBackgroundColor(Color.parseColor("#fff7001e"));
                quoteHolder.changePointsText.setTextColor(Color.parseColor("#f7001e"));
                quoteHolder.changePercentText.setTextColor(Color.parseColor("#f7001e"));
                quoteHolder.changePointsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
            } else {
                //#FF00D82B green
                quoteHolder.accentLine.setBackgroundColor(Color.parseColor("#FF00D82B"));
                quoteHolder.changePointsText.setTextColor(Color.parseColor("#FF00D82B"));
                quoteHolder.changePercentText.setTextColor(Color.parseColor("#FF00D82B"));
                quoteHolder.changePointsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
            }


            quoteHolder.itemView.setOnClickListener(new QuoteClickListener(this, item));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    /**
     * Item View defined here...
     */
    public class QuoteHolder extends RecyclerView.ViewHolder {

        public TextView symbolText, lastPriceText, changePointsText, changePercentText, volumeText, exchangeText, accentLine;

        public QuoteHolder(View view) {
            super(view);
            this.symbolText = (TextView) view.findViewById(R.id.symbol);
            this.lastPriceText = (TextView) view.findViewById(R.id.ltp);
            this.changePointsText = (TextView) view.findViewById(R.id.points);
            this.changePercentText = (TextView) view.findViewById(R.id.per);
            this.volumeText = (TextView) view.findViewById(R.id.volume);
            this.exchangeText = (TextView) view.findViewById(R.id.time_value);
            this.accentLine = (TextView) view.findViewById(R.id.line);
        }
    }

}
