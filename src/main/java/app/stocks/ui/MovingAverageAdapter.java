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

/**
 * Shows moving-average rows: a label, then a simple and an exponential value, each with its own
 * trend word coloured Buy blue, Sell red, otherwise grey.
 */
public class MovingAverageAdapter extends RecyclerView.Adapter {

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
        // Field order maps as code to label, title to simple, body to exponential, tag to simple
        // trend and extra to exponential trend.
        r.labelText.setText(item.code);
        r.simpleText.setText(item.title);
        r.expText.setText(item.body);
        r.simpleTrendText.setText(item.tag);
        r.expTrendText.setText(item.extra);

        // The match is exact and case-sensitive. A null tag sets no colour, so a recycled row
        // keeps its earlier one.
        if (item.tag != null) {
            if (item.tag.equals("Buy")) {
                r.simpleTrendText.setTextColor(Color.parseColor("#3D85FF"));
            }else if (item.tag.equals("Sell")) {
                r.simpleTrendText.setTextColor(Color.parseColor("#E63802"));
            }else {
                r.simpleTrendText.setTextColor(Color.parseColor("#858585"));
            }
        }

        // The same rule applies to extra, independently of tag.
        if (item.extra != null) {
            if (item.extra.equals("Buy")) {
                r.expTrendText.setTextColor(Color.parseColor("#3D85FF"));
            }else if (item.extra.equals("Sell")) {
                r.expTrendText.setTextColor(Color.parseColor("#E63802"));
            }else {
                r.expTrendText.setTextColor(Color.parseColor("#858585"));
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != items ? items.size() : 0);
    }

    /**
     * Item View defined here...
     */
    public class MovingAverageHolder extends RecyclerView.ViewHolder {

        public TextView labelText, simpleText, simpleTrendText, expText, expTrendText;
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
