/*
 * Binds each EightStringHolder into a pp_layout_item row of pivot levels: a name, three supports,
 * the pivot and three resistances. The item's ordinal fields are mapped onto the levels in reverse
 * order. Rows have no colouring or click handling.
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

import app.model.EightStringHolder;

public class PivotPointAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list. getItemCount treats a null list as
     * zero rows.
     */
    public ArrayList<EightStringHolder> items = new ArrayList<>();
    public Context context;
    public PivotPointAdapter(Context context, ArrayList<EightStringHolder> items) {
        this.context = context;
        this.items = items;
    }/*Here we passing our layout
     * layout will be inflate into view
     * holder  */


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.pp_layout_item, viewGroup, false);
        PivotPointHolder imageViewHolder = new PivotPointHolder(itemView);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PivotPointHolder r = (PivotPointHolder) holder;
        final EightStringHolder item = items.get(position);
        // The mapping runs from the outside in. First goes to r3, second to r2, third to r1 and
        // fourth to pp, then fifth to s1, sixth to s2 and seventh to s3. An item with first 110,
        // fourth 100 and seventh 90 shows 110 in r3, 100 in pp and 90 in s3.
        r.nameText.setText(item.id);
        r.support1Text.setText(item.fifth);
        r.support2Text.setText(item.sixth);
        r.support3Text.setText(item.seventh);
        r.pivotText.setText(item.fourth);
        r.resistance1Text.setText(item.third);
        r.resistance2Text.setText(item.second);
        r.resistance3Text.setText(item.first);

    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    /**
     * Item View defined here...
     */
    public class PivotPointHolder extends RecyclerView.ViewHolder {

        public TextView nameText, support1Text, support2Text, support3Text, pivotText,
                resistance1Text, resistance2Text, resistance3Text;

        /**
         * The eight lookups run once per inflated row. Each bind sets the text of every one of
         * these views again, so no value carries over from a recycled item.
         */
        public PivotPointHolder(View view) {
            super(view);
            nameText = (TextView)view.findViewById(R.id.name);
            support1Text = (TextView)view.findViewById(R.id.s1);
            support2Text = (TextView)view.findViewById(R.id.s2);
            support3Text = (TextView)view.findViewById(R.id.s3);
            pivotText = (TextView)view.findViewById(R.id.pp);
            resistance1Text = (TextView)view.findViewById(R.id.r1);
            resistance2Text = (TextView)view.findViewById(R.id.r2);
            resistance3Text = (TextView)view.findViewById(R.id.r3);
        }
    }

}
