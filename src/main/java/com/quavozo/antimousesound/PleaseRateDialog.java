/*
 * Wraps a Dialog built from the please_rate layout whose two buttons both record the user's answer
 * in the default shared preferences and then dismiss it. Rate now also opens the app's store page,
 * trying the market scheme first and the web page if that fails. MainActivity reads the stored
 * askRate and isRate to stop the back-key prompt and the random ads.
 */
package com.quavozo.antimousesound;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class PleaseRateDialog {

    private Dialog dialog;
    private SharedPreferences pref;

    public PleaseRateDialog(final Context context) {
        this.dialog = new Dialog(context);
        dialog.setContentView(R.layout.please_rate);

        pref = PreferenceManager.getDefaultSharedPreferences(context);

        Button btnRateNow = dialog.findViewById(R.id.rateNowDialog);
        btnRateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final String appPackageName = context.getPackageName();
                try {
                    // If no installed activity handles the market URI, startActivity throws
                    // ActivityNotFoundException and the https store page opens instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));

                }
                ratePref(true);
                dialog.dismiss();

            }
        });
        Button maybeLater = dialog.findViewById(R.id.buttonMaybeLaterDialog);
        maybeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratePref(false);
                dialog.dismiss();
            }
        });

    }

    public void ratePref(boolean isRated) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("askRate", true);//always
        editor.putBoolean("isRate", isRated);//if rated=true
        // commit writes synchronously, so both values are stored before the dialog closes and
        // MainActivity next reads them.
        editor.commit();
    }

    public void showNow(){
        dialog.show();
    }


}
