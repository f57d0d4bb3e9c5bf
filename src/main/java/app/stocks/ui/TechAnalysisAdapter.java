/*
 * Binds each FiveStringBuffer into a tech_analysis_item row: a title, sell, neutral and buy texts,
 * and an action whose background shape follows the action word. TechAnalysisHolder caches the five
 * TextViews once per inflated row. Rows have no click handling.
 */
package app.stocks.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlerel.Rangebreakout.R;

import java.util.ArrayList;

import app.model.FiveStringBuffer;

public class TechAnalysisAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list, and a null list is reported as zero
     * rows.
     */
    public ArrayList<FiveStringBuffer> items = new ArrayList<>();
    public Context context;
    public TechAnalysisAdapter(Context context, ArrayList<FiveStringBuffer> items) {
        this.context = context;
        this.items = items;
    }/*Here we passing our layout
     * layout will be inflate into view
     * holder  */



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.tech_analysis_item, viewGroup, false);
        TechAnalysisHolder imageViewHolder = new TechAnalysisHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TechAnalysisHolder r = (TechAnalysisHolder) holder;
        final FiveStringBuffer item = items.get(position);
        // Texts are set first, so the action word is shown whatever shape it gets below.
        r.titleText.setText(item.title);
        r.sellText.setText(item.sell);
        r.neutralText.setText(item.neutral);
        r.buyText.setText(item.buy);
        r.actionText.setText(item.action);

        // A null action sets no background, so a recycled row keeps its earlier shape.
        if (item.action != null) {
            // Unlike the adapters that use equals, contains matches a substring, so Strong Buy
            // takes the buy shape and Strong Sell the sell shape. Buy is tested first, so text
            // holding both words gets the buy shape, and lowercase buy falls to the default.
            if (item.action.contains("Buy")) {

                // Drawables come from the adapter's context resources and are loaded again on
                // every bind.
                r.actionText.setBackground(context.getResources().getDrawable(R.drawable.shape_radius_buy));
            }else if (item.action.contains("Sell")) {
                r.actionText.setBackground(context.getResources().getDrawable(R.drawable.shape_radius_sell));
            }else {
                r.actionText.setBackground(context.getResources().getDrawable(R.drawable.shape_radius));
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
    public class TechAnalysisHolder extends RecyclerView.ViewHolder {

        public TextView titleText, sellText, buyText, neutralText, actionText;

        public TechAnalysisHolder(View view) {
            super(view);
            titleText = (TextView)view.findViewById(R.id.label_title);
            sellText = (TextView)view.findViewById(R.id.label_sell);
            buyText = (TextView)view.findViewById(R.id.label_buy);
            neutralText = (TextView)view.findViewById(R.id.label_neutral);
            actionText = (TextView)view.findViewById(R.id.label_action);

        }
    }

}
