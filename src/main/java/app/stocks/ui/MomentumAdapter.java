/*
 * Binds each TripleStrings item into a momentum_item row. The title, subtitle and summary go to
 * three TextViews cached by MomentumHolder, and the summary also picks the action text's colour.
 * Rows have no click handling.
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

import app.model.TripleStrings;

public class MomentumAdapter extends RecyclerView.Adapter{

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly. getItemCount treats null as empty.
     */
    public ArrayList<TripleStrings> items = new ArrayList<>();
    public Context context;
    public MomentumAdapter(Context context, ArrayList<TripleStrings> items) {
        this.context = context;
        this.items = items;
    }/*Here we passing our layout
     * layout will be inflate into view
     * holder  */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.momentum_item, viewGroup, false);
        MomentumHolder imageViewHolder = new MomentumHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MomentumHolder r = (MomentumHolder) holder;
        final TripleStrings item = items.get(position);
        // Title goes to the name view, subtitle to the value view and summary to the action view.
        r.nameText.setText(item.title);
        r.valueText.setText(item.subtitle);
        r.actionText.setText(item.summary);


        // A null summary skips colouring, so a recycled row keeps the colour of its earlier item.
        if (item.summary != null) {

            // Only the exact words Buy and Sell get their own colours. Any other text, such as
            // Strong Buy or an empty string, takes the else colour.
            if (item.summary.equals("Buy")) {
                r.actionText.setTextColor(Color.parseColor("#3D85FF"));
            }else if (item.summary.equals("Sell")) {
                r.actionText.setTextColor(Color.parseColor("#E63802"));
            }else {
                r.actionText.setTextColor(Color.parseColor("#858585"));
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
    public class MomentumHolder extends RecyclerView.ViewHolder {

        public TextView nameText, valueText, actionText;
        public MomentumHolder(View view) {
            super(view);
            nameText = (TextView)view.findViewById(R.id.name);
            valueText = (TextView)view.findViewById(R.id.value);
            actionText = (TextView)view.findViewById(R.id.action);

        }
    }

}
