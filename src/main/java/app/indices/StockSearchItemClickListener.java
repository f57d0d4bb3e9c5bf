package app.indices;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorlerel.Rangebreakout.StockSearch;

import app.model.MoverItem;

/**
 * Opens the stock search screen for a tapped pre-open row, or shows a centred toast when offline.
 */
public class StockSearchItemClickListener implements AdapterView.OnItemClickListener {
    public final PreOpenFragment.PreOpenTask task;

    public StockSearchItemClickListener(PreOpenFragment.PreOpenTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(task.fragment.isNetworkAvailable()){
            // The row's own item, so category switches and filtering pick the tapped symbol
            String scip = ((MoverItem) parent.getItemAtPosition(position)).symbol;
            Intent intent = new Intent(task.fragment.getActivity() , StockSearch.class);
            intent.putExtra("myScrip" , scip);
            // A fragment no longer attached ends the tap with an IllegalStateException instead of skipping it.
            task.fragment.startActivity(intent);

        }else{
            Toast toast = Toast.makeText(task.fragment.getActivity(), "Network Connection error", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER , 0, 0);
            toast.show();
        }
    }
}
