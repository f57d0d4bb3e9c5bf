/*
 * Shows an exit confirmation dialog with a native ad template beneath it: yes finishes the owning
 * activity and no only closes the dialog. The ad is whatever AppClass.nativeAd held when the
 * dialog was constructed, which TemplateAdLoader stores on each load. An ad loaded later does not
 * appear in a dialog that has already been built.
 */
package app.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.application.AppClass;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ExitNativeDialog extends Dialog {
    public Activity activity;
    public TemplateView nativeTemplate;
    public UnifiedNativeAd nativeAd;

    public ExitNativeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        nativeAd = AppClass.nativeAd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_for_exit);

        Button yes = (Button) findViewById(R.id.yes);
        Button no = (Button) findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity passed to the constructor, so the screen behind the dialog
                // closes too.
                activity.finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        nativeTemplate = (TemplateView) findViewById(R.id.my_template);
        if (nativeAd != null) nativeTemplate.setNativeAd(nativeAd);
        // With no stored ad, the template is hidden rather than left as an empty box.
        nativeTemplate.setVisibility(nativeAd == null ? View.GONE : View.VISIBLE);
    }
}
