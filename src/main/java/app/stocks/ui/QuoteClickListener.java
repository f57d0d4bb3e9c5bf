package app.stocks.ui;

import android.view.View;

import app.model.ScripInfo;

/** Handles clicks on quote rows and forwards the item to the quote listener. */
public class QuoteClickListener implements View.OnClickListener {
    public final QuoteAdapter adapter;
    public final ScripInfo quote;

    public QuoteClickListener(QuoteAdapter adapter, ScripInfo quote) {
        this.adapter = adapter;
        // The listener is read from the adapter at click time, so a listener replaced after
        // binding still receives the click.
        this.quote = quote;
    }

    @Override
    public void onClick(View view) {
        // The same ScripInfo that was bound to this row goes to onStockClick.
        adapter.quoteListener.onStockClick(quote);
    }
}
