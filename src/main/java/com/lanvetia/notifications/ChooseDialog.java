/*
 * Shows a dialog where the user picks one of eight icon buttons and types a delay as minutes and
 * seconds, then hands both to the host activity. Tapping an icon button only records its drawable
 * id in a field, and nothing is sent until Done is pressed. Done turns the two text fields into a
 * total number of seconds and calls applyTexts on the listener that onAttach took from the host
 * context. The host must therefore implement ChooseDialogListener before the dialog is shown.
 */
package com.lanvetia.notifications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDialogFragment;

public class ChooseDialog extends AppCompatDialogFragment {
    private EditText minutes;
    private EditText seconds;
    private ChooseDialogListener listener;
    /**
     * Drawable resource id of the last icon button tapped; 0 means none was tapped, and Done swaps
     * that for R.drawable.empty.
     */
    private int icon;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent; the builder's setView places it inside the dialog.
        View view = inflater.inflate(R.layout.layout_dialog,  null);
        builder.setView(view)
                .setTitle("Choose an Icon")
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Empty fields count as zero, so each mix of empty and filled fields gets
                        // its own branch: minutes "2" and seconds "15" give 2*60+15 = 135, and
                        // empty minutes with seconds "40" give 40. Text that is not an integer
                        // makes parseInt throw NumberFormatException.
                        int sec;
                        if(minutes.getText().toString().equals("") && seconds.getText().toString().equals("")){
                            sec = 0;
                        }
                        else if (minutes.getText().toString().equals("") && !seconds.getText().toString().equals("")){
                            sec = Integer.parseInt(seconds.getText().toString());
                        }
                        else if(!minutes.getText().toString().equals("") && seconds.getText().toString().equals("")){
                            sec = Integer.parseInt(minutes.getText().toString())*60;
                        }
                        else {
                            sec = Integer.parseInt(minutes.getText().toString()) * 60 + Integer.parseInt(seconds.getText().toString());
                        }

                        if(icon == 0)
                            icon = R.drawable.empty;

                        // listener is set in onAttach, which runs before the dialog can be shown
                        // and clicked.
                        listener.applyTexts(icon, sec);
                    }
                });

        // These lookups run after the Done listener is built but before any click can happen, so
        // both fields are set by the time that handler reads them.
        minutes = view.findViewById(R.id.minutes);
        seconds = view.findViewById(R.id.seconds);

        ImageButton insta = view.findViewById(R.id.insta);
        ImageButton snap = view.findViewById(R.id.snap);
        ImageButton tt = view.findViewById(R.id.tt);
        ImageButton yt = view.findViewById(R.id.yt);
        ImageButton hangout = view.findViewById(R.id.hangout);
        ImageButton phone = view.findViewById(R.id.phone);
        ImageButton twit = view.findViewById(R.id.twit);
        ImageButton whats = view.findViewById(R.id.whats);

        // Each icon handler only overwrites icon, so the last button tapped before Done wins.
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    icon = R.drawable.insta;
            }
        });
        snap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.snap;
            }
        });
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.tt;
            }
        });
        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.yt;
            }
        });
        hangout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.hangout;
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.phone;
            }
        });
        twit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.twit;
            }
        });
        whats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                icon = R.drawable.whats;
            }
        });





        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
        // The host context must implement ChooseDialogListener; otherwise the cast fails and is
        // rethrown with the context's toString in the message.
        listener = (ChooseDialogListener)context;
        }catch(ClassCastException e){
            throw new ClassCastException(context.toString() + "Must Implement ChooseDialogListener");
        }
    }

    public interface ChooseDialogListener{
        /**
         * Receives the chosen drawable id, which Done makes non-zero, and the delay in whole
         * seconds.
         */
        void applyTexts(int icon, int seconds);
    }
}
