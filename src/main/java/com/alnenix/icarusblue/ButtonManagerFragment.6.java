package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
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
 * Fragment for the button-manager dialogs. The interlock dialog edits an 8-bit mask with one bit
 * per button: button 1 is bit value 1, button 2 is 2, and so on up to button 8 at 128.
 */
public class ButtonManagerFragment extends Fragment {
    String TAG = "ButtonManagerFragment";
    /**
     * Mask read when the interlock dialog opens, to pre-check the boxes. It uses the same layout
     * as Tempnew_ButtonInterlock: button b is bit 1 << (b - 1). This method never writes it.
     */
    int Oldstart_ButtonInterlock;
    /**
     * Mask changed by the checkbox listeners. Each toggle sets or clears exactly one bit and
     * leaves all other bits as they were. This method never sets it from Oldstart_ButtonInterlock,
     * so it holds whatever value it had before the dialog opened.
     */
    int Tempnew_ButtonInterlock;
    /**
     * Button whose interlocks are being edited, expected in 1..8. With the default 0, or any value
     * outside 1..8, every switch below matches nothing. The boxes then keep their layout labels
     * and stay unchecked, and the listeners change no bits.
     */
    int HandleListener_Buttonnr= 0;
    CheckBox Interlock_Check_1;
    CheckBox Interlock_Check_2;
    CheckBox Interlock_Check_3;
    CheckBox Interlock_Check_4;
    CheckBox Interlock_Check_5;
    CheckBox Interlock_Check_6;
    CheckBox Interlock_Check_7;
    LinearLayout Interlock_Group_4;
    LinearLayout Interlock_Group_5;
    LinearLayout Interlock_Group_6;
    LinearLayout Interlock_Group_7;
    ImageButton Interlock_Check_info;
    /**
     * Holds only the info dialog opened from the interlock dialog. The interlock dialog itself
     * goes into a local variable with the same name.
     */
    public AlertDialog alertDialog;


    /**
     * Step counter for the advanced menu. OK in the interlock dialog moves it up by one and Cancel
     * moves it back by three.
     */
    int AdvancedMenu_Step;

    /**
     * Builds and shows the interlock dialog for button HandleListener_Buttonnr. The dialog has
     * seven checkboxes, one for each of the other buttons. The button's own bit is never shown and
     * never touched. The dialog's result is left in Tempnew_ButtonInterlock and AdvancedMenu_Step.
     */
    void HandleAdvanced_options_Interlock(){

        AlertDialog.Builder InterlockBuilder = new AlertDialog.Builder(getActivity());
        // The title is the front string, the button number and the rear string, separated by
        // spaces.
        InterlockBuilder.setTitle(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_Title_Front) + " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_Title_Rear));

        //Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The layout is inflated fresh on every call, so the checkbox fields below always point at
        // the views of the newest dialog.
        View Interlock_Checkbox_Layout = inflater.inflate(R.layout.messagedialog_button_manager_vergrendeling_layout, null, false);

        Interlock_Check_1 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check1);
        Interlock_Check_2 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check2);
        Interlock_Check_3 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check3);
        Interlock_Check_4 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check4);
        Interlock_Check_5 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check5);
        Interlock_Check_6 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check6);
        Interlock_Check_7 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check7);

        Interlock_Group_4 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_FourthLockRadio);
        Interlock_Group_5 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_FifhtLockRadio);
        Interlock_Group_6 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_sixthLockRadio);
        Interlock_Group_7 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_SeventhLockRadio);

        Interlock_Check_info = (ImageButton)Interlock_Checkbox_Layout.findViewById(R.id.Vergrendeling_Check_info);

        // Without the PLUS flag, checkboxes 4..7 are hidden, so only boxes 1..3 can be toggled.
        // The bits behind the hidden boxes keep their previous value in Tempnew_ButtonInterlock.
        // Which buttons the hidden boxes stand for depends on the button number. For button 1 they
        // are buttons 5..8, and for button 8 they are buttons 4..7.
        if (MainActivity.IcarusBluePLUS_Connected_flg){
            Interlock_Group_4.setVisibility(View.VISIBLE);
            Interlock_Group_5.setVisibility(View.VISIBLE);
            Interlock_Group_6.setVisibility(View.VISIBLE);
            Interlock_Group_7.setVisibility(View.VISIBLE);
        }else{
            Interlock_Group_4.setVisibility(View.GONE);
            Interlock_Group_5.setVisibility(View.GONE);
            Interlock_Group_6.setVisibility(View.GONE);
            Interlock_Group_7.setVisibility(View.GONE);
        }


        // Reset every box before the switch, because the switch only ever checks boxes and never
        // unchecks them. The listeners are not attached yet, so these calls, and the setChecked
        // calls in the switch, leave Tempnew_ButtonInterlock unchanged.
        Interlock_Check_1.setChecked(false);
        Interlock_Check_2.setChecked(false);
        Interlock_Check_3.setChecked(false);
        Interlock_Check_4.setChecked(false);
        Interlock_Check_5.setChecked(false);
        Interlock_Check_6.setChecked(false);
        Interlock_Check_7.setChecked(false);

        // Box k stands for button k when k < n, and for button k + 1 when k >= n, so the own
        // button n is skipped. Each case puts the matching labels on the boxes and checks every
        // box whose button bit is set in Oldstart_ButtonInterlock. For n = 3 the boxes are
        // labelled with buttons 1, 2, 4, 5, 6, 7 and 8 and read bits 1, 2, 8, 16, 32, 64 and 128.
        // With Oldstart_ButtonInterlock = 10 (bits 2 and 8), boxes 2 and 3 come up checked. These
        // are buttons 2 and 4.
        switch(HandleListener_Buttonnr){
            case 1:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                // All masks are at most 128 and the value is an int, so a set bit always gives a
                // positive result and "> 0" works as a bit test.
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 2:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 3:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 4:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 5:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 6:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 7:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 128) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 8:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                if ((Oldstart_ButtonInterlock & 1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 8) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 16) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 32) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & 64) > 0) {Interlock_Check_7.setChecked(true);}
                break;
        }

        // The listeners are attached only after the initial check states are set, so only user
        // toggles change Tempnew_ButtonInterlock. Box k writes bit 1 << k when k >= n, and bit 1
        // << (k - 1) otherwise. This is the same mapping the switch above reads, and the two must
        // be changed together.
        Interlock_Check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // For button 1, box 1 stands for button 2 (bit 2). For every other button it
                    // stands for button 1 (bit 1).
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 2; break;
                        case 2: Tempnew_ButtonInterlock |= 1; break;
                        case 3: Tempnew_ButtonInterlock |= 1; break;
                        case 4: Tempnew_ButtonInterlock |= 1; break;
                        case 5: Tempnew_ButtonInterlock |= 1; break;
                        case 6: Tempnew_ButtonInterlock |= 1; break;
                        case 7: Tempnew_ButtonInterlock |= 1; break;
                        case 8: Tempnew_ButtonInterlock |= 1; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        // Clearing with "&= ~mask" removes only this box's bit, so checking and
                        // then unchecking a box brings the mask back to its previous value.
                        case 1: Tempnew_ButtonInterlock &= ~2; break;
                        case 2: Tempnew_ButtonInterlock &= ~1; break;
                        case 3: Tempnew_ButtonInterlock &= ~1; break;
                        case 4: Tempnew_ButtonInterlock &= ~1; break;
                        case 5: Tempnew_ButtonInterlock &= ~1; break;
                        case 6: Tempnew_ButtonInterlock &= ~1; break;
                        case 7: Tempnew_ButtonInterlock &= ~1; break;
                        case 8: Tempnew_ButtonInterlock &= ~1; break;
                    }
                }
            }
        });

        Interlock_Check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // Box 2 stands for button 3 (bit 4) when the own button is 1 or 2, and for
                    // button 2 (bit 2) otherwise.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 4; break;
                        case 2: Tempnew_ButtonInterlock |= 4; break;
                        case 3: Tempnew_ButtonInterlock |= 2; break;
                        case 4: Tempnew_ButtonInterlock |= 2; break;
                        case 5: Tempnew_ButtonInterlock |= 2; break;
                        case 6: Tempnew_ButtonInterlock |= 2; break;
                        case 7: Tempnew_ButtonInterlock |= 2; break;
                        case 8: Tempnew_ButtonInterlock |= 2; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~4; break;
                        case 2: Tempnew_ButtonInterlock &= ~4; break;
                        case 3: Tempnew_ButtonInterlock &= ~2; break;
                        case 4: Tempnew_ButtonInterlock &= ~2; break;
                        case 5: Tempnew_ButtonInterlock &= ~2; break;
                        case 6: Tempnew_ButtonInterlock &= ~2; break;
                        case 7: Tempnew_ButtonInterlock &= ~2; break;
                        case 8: Tempnew_ButtonInterlock &= ~2; break;
                    }
                }
            }
        });

        Interlock_Check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // Box 3 stands for button 4 (bit 8) when the own button is 1..3, and for
                    // button 3 (bit 4) otherwise.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 8; break;
                        case 2: Tempnew_ButtonInterlock |= 8; break;
                        case 3: Tempnew_ButtonInterlock |= 8; break;
                        case 4: Tempnew_ButtonInterlock |= 4; break;
                        case 5: Tempnew_ButtonInterlock |= 4; break;
                        case 6: Tempnew_ButtonInterlock |= 4; break;
                        case 7: Tempnew_ButtonInterlock |= 4; break;
                        case 8: Tempnew_ButtonInterlock |= 4; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~8; break;
                        case 2: Tempnew_ButtonInterlock &= ~8; break;
                        case 3: Tempnew_ButtonInterlock &= ~8; break;
                        case 4: Tempnew_ButtonInterlock &= ~4; break;
                        case 5: Tempnew_ButtonInterlock &= ~4; break;
                        case 6: Tempnew_ButtonInterlock &= ~4; break;
                        case 7: Tempnew_ButtonInterlock &= ~4; break;
                        case 8: Tempnew_ButtonInterlock &= ~4; break;
                    }
                }
            }
        });

        Interlock_Check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // Box 4 stands for button 5 (bit 16) when the own button is 1..4, and for
                    // button 4 (bit 8) otherwise.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 16; break;
                        case 2: Tempnew_ButtonInterlock |= 16; break;
                        case 3: Tempnew_ButtonInterlock |= 16; break;
                        case 4: Tempnew_ButtonInterlock |= 16; break;
                        case 5: Tempnew_ButtonInterlock |= 8; break;
                        case 6: Tempnew_ButtonInterlock |= 8; break;
                        case 7: Tempnew_ButtonInterlock |= 8; break;
                        case 8: Tempnew_ButtonInterlock |= 8; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~16; break;
                        case 2: Tempnew_ButtonInterlock &= ~16; break;
                        case 3: Tempnew_ButtonInterlock &= ~16; break;
                        case 4: Tempnew_ButtonInterlock &= ~16; break;
                        case 5: Tempnew_ButtonInterlock &= ~8; break;
                        case 6: Tempnew_ButtonInterlock &= ~8; break;
                        case 7: Tempnew_ButtonInterlock &= ~8; break;
                        case 8: Tempnew_ButtonInterlock &= ~8; break;
                    }
                }
            }
        });

        Interlock_Check_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // Box 5 stands for button 6 (bit 32) when the own button is 1..5, and for
                    // button 5 (bit 16) otherwise.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 32; break;
                        case 2: Tempnew_ButtonInterlock |= 32; break;
                        case 3: Tempnew_ButtonInterlock |= 32; break;
                        case 4: Tempnew_ButtonInterlock |= 32; break;
                        case 5: Tempnew_ButtonInterlock |= 32; break;
                        case 6: Tempnew_ButtonInterlock |= 16; break;
                        case 7: Tempnew_ButtonInterlock |= 16; break;
                        case 8: Tempnew_ButtonInterlock |= 16; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~32; break;
                        case 2: Tempnew_ButtonInterlock &= ~32; break;
                        case 3: Tempnew_ButtonInterlock &= ~32; break;
                        case 4: Tempnew_ButtonInterlock &= ~32; break;
                        case 5: Tempnew_ButtonInterlock &= ~32; break;
                        case 6: Tempnew_ButtonInterlock &= ~16; break;
                        case 7: Tempnew_ButtonInterlock &= ~16; break;
                        case 8: Tempnew_ButtonInterlock &= ~16; break;
                    }
                }
            }
        });

        Interlock_Check_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // Box 6 stands for button 7 (bit 64) when the own button is 1..6, and for
                    // button 6 (bit 32) otherwise.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 64; break;
                        case 2: Tempnew_ButtonInterlock |= 64; break;
                        case 3: Tempnew_ButtonInterlock |= 64; break;
                        case 4: Tempnew_ButtonInterlock |= 64; break;
                        case 5: Tempnew_ButtonInterlock |= 64; break;
                        case 6: Tempnew_ButtonInterlock |= 64; break;
                        case 7: Tempnew_ButtonInterlock |= 32; break;
                        case 8: Tempnew_ButtonInterlock |= 32; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~64; break;
                        case 2: Tempnew_ButtonInterlock &= ~64; break;
                        case 3: Tempnew_ButtonInterlock &= ~64; break;
                        case 4: Tempnew_ButtonInterlock &= ~64; break;
                        case 5: Tempnew_ButtonInterlock &= ~64; break;
                        case 6: Tempnew_ButtonInterlock &= ~64; break;
                        case 7: Tempnew_ButtonInterlock &= ~32; break;
                        case 8: Tempnew_ButtonInterlock &= ~32; break;
                    }
                }
            }
        });

        Interlock_Check_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    // Box 7 stands for button 8 (bit 128) for buttons 1..7. For button 8 it stands
                    // for button 7 (bit 64), so bit 128 is never written while button 8 is edited.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= 128; break;
                        case 2: Tempnew_ButtonInterlock |= 128; break;
                        case 3: Tempnew_ButtonInterlock |= 128; break;
                        case 4: Tempnew_ButtonInterlock |= 128; break;
                        case 5: Tempnew_ButtonInterlock |= 128; break;
                        case 6: Tempnew_ButtonInterlock |= 128; break;
                        case 7: Tempnew_ButtonInterlock |= 128; break;
                        case 8: Tempnew_ButtonInterlock |= 64; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~128; break;
                        case 2: Tempnew_ButtonInterlock &= ~128; break;
                        case 3: Tempnew_ButtonInterlock &= ~128; break;
                        case 4: Tempnew_ButtonInterlock &= ~128; break;
                        case 5: Tempnew_ButtonInterlock &= ~128; break;
                        case 6: Tempnew_ButtonInterlock &= ~128; break;
                        case 7: Tempnew_ButtonInterlock &= ~128; break;
                        case 8: Tempnew_ButtonInterlock &= ~64; break;
                    }
                }
            }
        });

        // Opens a separate info dialog on top of the interlock dialog. Every click builds a new
        // one and overwrites the alertDialog field.
        Interlock_Check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is created from AlertBuilder but used through the plain
                // AlertDialog.Builder interface.
                AlertDialog.Builder builder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Interlock_Info_Message)
                        .setTitle(R.string.ButtonManagerFragment_Interlock_Info_Title)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Interlock_Info_Posbtn, new DialogInterface.OnClickListener() {
                            // The handler is empty because an AlertDialog button dismisses its
                            // dialog by default. That is all the info dialog needs.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                // The window views only exist once the dialog is shown, so the colour changes
                // below must come after show().
                alertDialog = builder.show();

                Window Win = alertDialog.getWindow();
                if (Win != null) {
                    Context context = Win.getContext();
                    // Looks up the framework's title divider by its fully qualified name, with no
                    // separate type or package.
                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = Win.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    // Looks up the framework's title text view by name, type and package.
                    TextView mTitle = (TextView) Win.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    mTitle.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

        // The same inflated view whose boxes got the labels, checks and listeners above becomes
        // the dialog body.
        InterlockBuilder.setView(Interlock_Checkbox_Layout);

        InterlockBuilder.setPositiveButton(R.string.ButtonManagerFragment_Interlock_Settings_Posbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // OK only logs the edited mask. The value stays in Tempnew_ButtonInterlock after
                // the dialog closes.
                Log.d(TAG, "         InterlockBuilder.setPositiveButton onClick()  Tempnew_ButtonInterlock = " + String.valueOf(Tempnew_ButtonInterlock));
                // Only OK and Cancel close this dialog, because it is not cancelable, so every
                // close goes through one of the two step changes.
                AdvancedMenu_Step += 1;
            }
        });

        InterlockBuilder.setNegativeButton(R.string.ButtonManagerFragment_Interlock_Settings_Negbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // Cancel does not restore Tempnew_ButtonInterlock. Bits toggled before Cancel stay
                // in it.
                Log.d(TAG, "         InterlockBuilder.setNegativeButton onClick()  Cancel");
                AdvancedMenu_Step = AdvancedMenu_Step - 3;
            }
        });

        // Back and outside touches cannot dismiss the dialog, so AdvancedMenu_Step is always
        // changed by either OK or Cancel.
        InterlockBuilder.setCancelable(false);

        // This local variable shadows the alertDialog field, so the field is not updated for the
        // interlock dialog.
        AlertDialog alertDialog = InterlockBuilder.create(); // creating alert dialog
        alertDialog.show(); // displaying the alert dialog

        // The interlock dialog gets the same divider and title colours as the info dialog. This
        // must also come after show(), because the title views only exist once the dialog is
        // shown.
        Window Win = alertDialog.getWindow();
        if (Win != null) {
            Context context = Win.getContext();
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = Win.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

            TextView mTitle = (TextView) Win.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            mTitle.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }

    }
}
