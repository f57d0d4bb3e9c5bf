package app.stocks.ui;

import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.TrendStockDetails;

import app.model.SixStringHolder;

/** Handles clicks on finance summary rows and opens the matching detail page. */
public class FinanceClickListener implements View.OnClickListener {
    public final FinanceAdapter adapter;
    public final SixStringHolder item;

    public FinanceClickListener(FinanceAdapter adapter, SixStringHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Opens TrendStockDetails through the adapter's context, passing the row's url under
        // "URL" and its ticker under "NAME".
        Intent intent = new Intent(adapter.context, TrendStockDetails.class);
        intent.putExtra("URL", item.url);
        intent.putExtra("NAME", item.ticker);
        adapter.context.startActivity(intent);
    }
}
