/*
 * Shows a progress dialog with no title, a message and, when one is available, a native ad. The ad
 * is read from AppClass.nativeAd by the field initializer during construction, so it is the last
 * ad TemplateAdLoader stored before the dialog was built.
 */
package app.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.application.AppClass;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LoadingNativeDialog extends Dialog {

    public TemplateView template;
    public TextView messageText;
    /**
     * A new message takes effect only if set before onCreate(), which copies it into the text view
     * once.
     */
    public String message = ("Please wait...");
    public UnifiedNativeAd nativeAd=AppClass.nativeAd;

    public LoadingNativeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        template=(TemplateView) findViewById(R.id.my_template);
        messageText = (TextView) findViewById(R.id.message_text);
        messageText.setText(message);

        if (nativeAd==null){
            template.setVisibility(View.GONE);
        }else {
            template.setNativeAd(nativeAd);
            template.setVisibility(View.VISIBLE);
        }


    }
}
