package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnenix.wingliner.R;

/**
 * Fragment that edits, per button, a bitmask of the other buttons that act together with it (the
 * "Or" function). The same mask also holds a visibility flag.
 */
public class ButtonManagerFragment extends Fragment  {

    String TAG = "ButtonManagerFragment";

    public AlertDialog alertDialog;

    /**
     * Number of the button being edited. Only 1 to 8 map to a bit; any other value leaves the
     * own-button bit unset and every checkbox enabled.
     */
    int HandleListener_Buttonnr = 0;

    /**
     * Previously stored mask for this button. 0 is read as "nothing stored yet", so defaults are
     * applied instead of the stored bits.
     */
    int Oldstart_ButtonOrfunction;

    /**
     * Mask being built in the dialog. This method only ORs bits into it before the listeners take
     * over. Any bits it held before the call are kept.
     */
    int Tempnew_ButtonOrfunction;

    CheckBox Oring_Check_1;
    CheckBox Oring_Check_2;
    CheckBox Oring_Check_3;
    CheckBox Oring_Check_4;
    CheckBox Oring_Check_5;
    CheckBox Oring_Check_6;
    CheckBox Oring_Check_7;
    CheckBox Oring_Check_8;
    CheckBox Oring_ButtonVisible_check;
    LinearLayout Oring_Group_5;
    LinearLayout Oring_Group_6;
    LinearLayout Oring_Group_7;
    LinearLayout Oring_Group_8;
    ImageButton Oring_Check_info;
    ImageButton Oring_Visible_info;

    /**
     * Step counter of the advanced menu flow. The dialog buttons here move it forward by 1 or back
     * by 3.
     */
    int AdvancedMenu_Step;

    /**
     * Builds and shows the non-cancelable Or-function dialog for button HandleListener_Buttonnr.
     * Bit layout: buttons 1-4 use 0x01, 0x02, 0x04, 0x08. Buttons 5-8 use 0x100, 0x200, 0x400,
     * 0x800. Visibility is 0x40. Bits 0x10, 0x20 and 0x80 are never touched here.
     */
    void HandleAdvanced_options_ButtonOr()
    {
        AlertDialog.Builder OrfunctionBuilder = new AlertDialog.Builder(getActivity());
        OrfunctionBuilder.setTitle(getResources().getString(R.string.ButtonManagerFragment_Orfunction_Settings_Title_Front) +  " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_Orfunction_Settings_Title_Rear));

        // A new view is inflated on every call, so all checkbox state below starts from the layout
        // and must be set explicitly.
        final View MyOrfunctionView = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_button_manager_buttonandfunction_layout, null, false);

        Oring_Check_1 = MyOrfunctionView.findViewById(R.id.Oring_Check1);
        Oring_Check_2 = MyOrfunctionView.findViewById(R.id.Oring_Check2);
        Oring_Check_3 = MyOrfunctionView.findViewById(R.id.Oring_Check3);
        Oring_Check_4 = MyOrfunctionView.findViewById(R.id.Oring_Check4);
        Oring_Check_5 = MyOrfunctionView.findViewById(R.id.Oring_Check5);
        Oring_Check_6 = MyOrfunctionView.findViewById(R.id.Oring_Check6);
        Oring_Check_7 = MyOrfunctionView.findViewById(R.id.Oring_Check7);
        Oring_Check_8 = MyOrfunctionView.findViewById(R.id.Oring_Check8);
        Oring_Group_5 = MyOrfunctionView.findViewById(R.id.Group_FifhtLockRadio);
        Oring_Group_6 = MyOrfunctionView.findViewById(R.id.Group_SixthLockRadio);
        Oring_Group_7 = MyOrfunctionView.findViewById(R.id.Group_SeventhLockRadio);
        Oring_Group_8 = MyOrfunctionView.findViewById(R.id.Group_EichthLockRadio);
        Oring_ButtonVisible_check = MyOrfunctionView.findViewById(R.id.Oring_ButtonVisible);

        Oring_Check_info = MyOrfunctionView.findViewById(R.id.Oring_Check_info);
        Oring_Visible_info = MyOrfunctionView.findViewById(R.id.Oring_ButtonVisible_info);

        // Start with everything cleared. These setChecked calls run before any listener is
        // attached, so they do not change Tempnew_ButtonOrfunction.
        Oring_Check_1.setChecked(false);
        Oring_Check_2.setChecked(false);
        Oring_Check_3.setChecked(false);
        Oring_Check_4.setChecked(false);
        Oring_Check_5.setChecked(false);
        Oring_Check_6.setChecked(false);
        Oring_Check_7.setChecked(false);
        Oring_Check_8.setChecked(false);


	    // Buttons 5-8 are offered only when the PLUS device is connected. Their checkboxes are
	    // still set from the stored mask while hidden, so those bits survive the round trip.
	    if(MainActivity.IcarusBluePLUS_Connected_flg)
	    {
	        Oring_Group_5.setVisibility(View.VISIBLE);
		    Oring_Group_6.setVisibility(View.VISIBLE);
		    Oring_Group_7.setVisibility(View.VISIBLE);
		    Oring_Group_8.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		    Oring_Group_5.setVisibility(View.GONE);
		    Oring_Group_6.setVisibility(View.GONE);
		    Oring_Group_7.setVisibility(View.GONE);
		    Oring_Group_8.setVisibility(View.GONE);
	    }

        Oring_ButtonVisible_check.setChecked(false);

        // No stored mask means the defaults apply: the own button is checked and the visible flag
        // is set. Example for button 6: 0x200 | 0x40 = 0x240 (576).
        if(Oldstart_ButtonOrfunction == 0){
            switch (HandleListener_Buttonnr) {
                case 1:
                    Tempnew_ButtonOrfunction |= 0x01;
                    Oring_Check_1.setChecked(true);
                    break;
                case 2:
                    Tempnew_ButtonOrfunction |= 0x02;
                    Oring_Check_2.setChecked(true);
                    break;
                case 3:
                    Tempnew_ButtonOrfunction |= 0x04;
                    Oring_Check_3.setChecked(true);
                    break;
                case 4:
                    Tempnew_ButtonOrfunction |= 0x08;
                    Oring_Check_4.setChecked(true);
                    break;
                case 5:
                    Tempnew_ButtonOrfunction |= 0x100;
                    Oring_Check_5.setChecked(true);
                    break;
                case 6:
                    Tempnew_ButtonOrfunction |= 0x200;
                    Oring_Check_6.setChecked(true);
                    break;
                case 7:
                    Tempnew_ButtonOrfunction |= 0x400;
                    Oring_Check_7.setChecked(true);
                    break;
                case 8:
                    Tempnew_ButtonOrfunction |= 0x800;
                    Oring_Check_8.setChecked(true);
                    break;
                default:
                    break;
            }

            Tempnew_ButtonOrfunction |= 0x40;
            Oring_ButtonVisible_check.setChecked(true);

            Log.d(TAG, "         Na factory reset   Tempnew_ButtonOrfunction = " + String.valueOf(Tempnew_ButtonOrfunction));
        }
        else{
            // Stored mask present: reflect each bit in its checkbox. Only the UI is updated here,
            // not Tempnew_ButtonOrfunction.
            if((Oldstart_ButtonOrfunction & 0x01) > 0)
                Oring_Check_1.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x02) > 0)
                Oring_Check_2.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x04) > 0)
                Oring_Check_3.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x08) > 0)
                Oring_Check_4.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x100) > 0)
                Oring_Check_5.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x200) > 0)
                Oring_Check_6.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x400) > 0)
                Oring_Check_7.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x800) > 0)
                Oring_Check_8.setChecked(true);

            if((Oldstart_ButtonOrfunction & 0x40) > 0)
                Oring_ButtonVisible_check.setChecked(true);
        }

        // Re-enable all boxes so that only the own button ends up locked by the switch below.
        Oring_Check_1.setEnabled(true);
        Oring_Check_2.setEnabled(true);
        Oring_Check_3.setEnabled(true);
        Oring_Check_4.setEnabled(true);
        Oring_Check_5.setEnabled(true);
        Oring_Check_6.setEnabled(true);
        Oring_Check_7.setEnabled(true);
        Oring_Check_8.setEnabled(true);

        // The own button is always part of its group. It is forced on in both the mask and the UI
        // and then disabled, so the user cannot clear it. This runs after the stored-mask branch,
        // so a stored mask that lacks the own bit still gets it here.
        switch(HandleListener_Buttonnr){
            case 1:
                Tempnew_ButtonOrfunction |= 0x01;
                Oring_Check_1.setChecked(true);
                Oring_Check_1.setEnabled(false);
                break;
            case 2:
                Tempnew_ButtonOrfunction |= 0x02;
                Oring_Check_2.setChecked(true);
                Oring_Check_2.setEnabled(false);
                break;
            case 3:
                Tempnew_ButtonOrfunction |= 0x04;
                Oring_Check_3.setChecked(true);
                Oring_Check_3.setEnabled(false);
                break;
            case 4:
                Tempnew_ButtonOrfunction |= 0x08;
                Oring_Check_4.setChecked(true);
                Oring_Check_4.setEnabled(false);
                break;
            case 5:
                Tempnew_ButtonOrfunction |= 0x100;
                Oring_Check_5.setChecked(true);
                Oring_Check_5.setEnabled(false);
                break;
            case 6:
                Tempnew_ButtonOrfunction |= 0x200;
                Oring_Check_6.setChecked(true);
                Oring_Check_6.setEnabled(false);
                break;
            case 7:
                Tempnew_ButtonOrfunction |= 0x400;
                Oring_Check_7.setChecked(true);
                Oring_Check_7.setEnabled(false);
                break;
            case 8:
                Tempnew_ButtonOrfunction |= 0x800;
                Oring_Check_8.setChecked(true);
                Oring_Check_8.setEnabled(false);
                break;
            default:
                break;
        }

        // Listeners are attached only after the initial state is set. From here on, each user
        // toggle sets or clears exactly one bit, keeping Tempnew_ButtonOrfunction in step with the
        // boxes.
        Oring_Check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x01;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x01;
                }
            }
        });

        Oring_Check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x02;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x02;
                }
            }
        });

        Oring_Check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x04;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x04;
                }
            }
        });

        Oring_Check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x08;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x08;
                }
            }
        });

        Oring_Check_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x100;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x100;
                }
            }
        });

        Oring_Check_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x200;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x200;
                }
            }
        });

        Oring_Check_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x400;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x400;
                }
            }
        });

        Oring_Check_8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x800;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x800;
                }
            }
        });

        // Visibility flag 0x40 is stored in the same mask as the button bits.
        Oring_ButtonVisible_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= 0x40;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~0x40;
                }
            }
        });

        Oring_Check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message embeds the button number between the two resource strings, matching
                // the dialog title.
                String hasDefault = getResources().getString(R.string.ButtonManagerFragment_Orfunction_Info_Message_front) + " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_Orfunction_Info_Message_rear);

                AlertDialog.Builder builder = new AlertBuilder(getActivity())
                        .setTitle(R.string.ButtonManagerFragment_Orfunction_Info_Title)
                        .setMessage(hasDefault)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Orfunction_Info_Posbtn, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Ok
                            }
                        });

                // The field keeps only the most recently opened info dialog.
                alertDialog = builder.show();

                final Window window = alertDialog.getWindow();
                if (window != null) {
                    // The title divider and title text are platform views without public ids, so
                    // they are looked up by name to apply the popup colors. This happens after
                    // show(), because the views exist only once the dialog is shown.
                    int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = window.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    // Looked up through the fragment's resources, whereas the divider above uses
                    // the window context's resources.
                    int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
                    TextView tv = window.findViewById(textViewId);
                    tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

        Oring_Visible_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertBuilder(getActivity())
                        .setTitle(R.string.ButtonManagerFragment_OrfunctionVisible_Info_Title)
                        .setMessage(R.string.ButtonManagerFragment_OrfunctionVisible_Info_Message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_OrfunctionVisible_Info_Posbtn, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Ok
                            }
                        });

                alertDialog = builder.show();

                final Window window = alertDialog.getWindow();
                if (window != null) {
                    int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = window.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
                    TextView tv = window.findViewById(textViewId);
                    tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

        OrfunctionBuilder.setView(MyOrfunctionView);

        int str=R.string.ButtonManagerFragment_Orfunction_Settings_Posbtn;
        OrfunctionBuilder.setPositiveButton(str, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //handle ok click.
                Log.d(TAG, "         OrfunctionBuilder.setPositiveButton onClick()  Tempnew_ButtonOrfunction = " + String.valueOf(Tempnew_ButtonOrfunction));

                // OK only advances the menu step. The mask stays in Tempnew_ButtonOrfunction for
                // whatever runs the next step.
                AdvancedMenu_Step = AdvancedMenu_Step + 1;
            }
        });

        str=R.string.ButtonManagerFragment_Orfunction_Settings_Negbtn;
        OrfunctionBuilder.setNegativeButton(str, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //handle cancel click
                Log.d(TAG, "         OrfunctionBuilder.setNegativeButton onClick()  Cancel");

                // Cancel steps back 3 instead of 1, leaving this part of the flow rather than
                // returning to the previous dialog. Tempnew_ButtonOrfunction is left as it was.
                AdvancedMenu_Step = AdvancedMenu_Step - 3;
            }
        });

        // Not cancelable, so the dialog closes only through OK or Cancel and AdvancedMenu_Step
        // always moves by one of the two amounts.
        OrfunctionBuilder.setCancelable(false);

        AlertDialog myOrfunctionalertDialog = OrfunctionBuilder.create();
        myOrfunctionalertDialog.show();

        // Same color styling as the info dialogs, applied after show() for the same reason.
        final Window window = myOrfunctionalertDialog.getWindow();
        if (window != null) {
            int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = window.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

            int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
            TextView tv = window.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }
    }

}
