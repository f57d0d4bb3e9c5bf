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

import app.model.MoverItem;

/**
 * Binds MoverItem rows into movers_row. The accent line, percent colour and price arrow follow the
 * sign of changePercent.
 */
public class MoversAdapter extends RecyclerView.Adapter {

    public List<MoverItem> items;
    public Context context;
    public app.listeners.MoverListener moversListener;


    public MoversAdapter(Context context, List<MoverItem> items, app.listeners.MoverListener listener) {
        this.context = context;
        this.items = items;
        this.moversListener = listener;
    }

    /*Here we passing our layout
     * layout will be inflate into view
     * holder  */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.movers_row, viewGroup, false);
        MoversHolder imageViewHolder = new MoversHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoversHolder r = (MoversHolder) holder;
        final MoverItem item = items.get(position);

        r.symbolText.setText(item.symbol);
        // The value gets a trailing " %", e.g. "1.25" shows as "1.25 %".
        r.netPercentText.setText(item.changePercent + " %");
        r.priceText.setText(item.lastPrice);
        // Volume is prefixed "Qty: ", and time is wrapped, e.g. "10:15" shows as "NSE:10:15 IST".
        r.volumeText.setText("Qty: " + item.quantity);
        r.timeText.setText("NSE:" + item.timestamp + " IST");


        // Only the exact text "0.00" counts as flat. Here the arrow goes on the price text, not on
        // the percent. No catch surrounds this, so a null changePercent throws out of
        // onBindViewHolder.
        if (item.changePercent.equals("0.00")) {
            r.accentLine.setBackgroundColor(Color.parseColor("#717171"));
            r.netPercentText.setTextColor(Color.parseColor("#717171"));
            r.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
        } else if (item.changePercent.contains("-")) {
            r.accentLine.setBackgroundColor(Color.parseColor("#f7001e"));
            r.netPercentText.setTextColor(Color.parseColor("#f7001e"));
            r.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
        } else {
            //#FF00D82B green
            r.accentLine.setBackgroundColor(Color.parseColor("#FF00D82B"));
            r.netPercentText.setTextColor(Color.parseColor("#FF00D82B"));
            r.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
        }


        //setting click listener for each row
        r.itemView.setOnClickListener(new MoversClickListener(MoversAdapter.this, item));

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != items ? items.size() : 0);
    }


    /**
     * Item View defined here...
     */
    public class MoversHolder extends RecyclerView.ViewHolder {

        public TextView symbolText, priceText, timeText, volumeText, netPercentText, accentLine;


        public MoversHolder(View view) {
            super(view);
            symbolText = (TextView) view.findViewById(R.id.symbol);
            priceText = (TextView) view.findViewById(R.id.ltp);
            timeText = (TextView) view.findViewById(R.id.m_time);
            volumeText = (TextView) view.findViewById(R.id.volume);
            netPercentText = (TextView) view.findViewById(R.id.netP);
            accentLine = (TextView) view.findViewById(R.id.line);


        }
    }

}
