package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import com.alnenix.wingliner.R;

import java.lang.reflect.Field;

public class ButtonManagerFragment extends Fragment
{
    String TAG = "ButtonManagerFragment";

    public AlertDialog alertDialog;

    int     HandleListener_Buttonnr             = 0;
    /**
     * OK increments this step counter and Cancel sets it to 200.
     */
    int     AdvancedMenu_Step;                                  // Teller voor hoever stap van Advanced menu gebruiker is

    ///////////////////////////////////////// ICON MENU
    RadioButton   RadioButton_Timer_Disabled;
    RadioButton   RadioButton_Timer_Opkom;
    RadioButton   RadioButton_Timer_Afval;
    RadioButton   RadioButton_Timer_Impuls;

    ImageButton   ImageButton_Timer_Disabled_Info;
    ImageButton   ImageButton_Timer_OnDelay_Info;
    ImageButton   ImageButton_Timer_OffDelay_Info;
    ImageButton   ImageButton_Timer_Impuls_Info;

    TableLayout      NumberPicker_Table;
    NumberPicker     NumberPicker_Hours;
    NumberPicker     NumberPicker_Minutes;
    NumberPicker     NumberPicker_Seconds;
    NumberPicker     NumberPicker_miliSeconds;
    //////////////////////////////////////////////////////////////////////
    ////// Oude settings
    byte            Oldstart_ButtonTypeTimer            = 48;                           // Startwaarde voor Timer
    /**
     * Timer values are in tenths of a second: 36000 per hour, 600 per minute, 10 per second. Type
     * codes run from 48 (disabled) to 51 (impulse).
     */
    int             Oldstart_TimerValue                 = 0;                            // Startwaarde voor Timer in ms stappen*10
    ////// Nieuwe settings
    byte            Tempnew_ButtonTypeTimer            = 48;                            // Startwaarde voor Timer
    /**
     * These are written only by the OK button of the timer dialog. If the user cancels, they keep
     * their previous values.
     */
    int             Tempnew_TimerValue                 = 0;                             // Startwaarde voor Timer in ms stappen*10
    ////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////// ADVANCED options Timer///////////////////////////////////////////////////
    void HandleAdvanced_options_timer()
    {
        // Shows the timer settings dialog for button HandleListener_Buttonnr. It is preset from
        // Oldstart_ButtonTypeTimer and Oldstart_TimerValue. On OK it writes the result to
        // Tempnew_ButtonTypeTimer and Tempnew_TimerValue; the Oldstart fields are only read here.
        AlertDialog.Builder TimerBuilder = new AlertDialog.Builder(getActivity());
        // Give the dialog box a caption
        TimerBuilder.setTitle(getResources().getString(R.string.ButtonManagerFragment_TimerSettings_Title_Front) + " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_TimerSettings_Title_Rear));

        View               customlayout      = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_button_manager_timer_layout, null, false);

        ///////////////////////////////////////////// Icoon menu //////////////////////////////////////////////////////////////////////////
        RadioButton_Timer_Disabled      = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Disabled);
        RadioButton_Timer_Opkom         = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Opkom);
        RadioButton_Timer_Afval         = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Afval);
        RadioButton_Timer_Impuls        = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Impuls);

        RadioButton_Timer_Disabled.setDrawingCacheBackgroundColor(Color.parseColor("#FF0000"));

        ImageButton_Timer_Disabled_Info  = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerDisabledinfo);
        ImageButton_Timer_OnDelay_Info   = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerOnDelayinfo);
        ImageButton_Timer_OffDelay_Info  = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerOffDelayinfo);
        ImageButton_Timer_Impuls_Info    = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerImpulsinfo);

        NumberPicker_Table          = (TableLayout)customlayout.findViewById(R.id.Table_NumberPicker);
        NumberPicker_Hours          = (NumberPicker)customlayout.findViewById(R.id.numberPicker_Hours);
        NumberPicker_Minutes        = (NumberPicker)customlayout.findViewById(R.id.numberPicker_Minutes);
        NumberPicker_Seconds        = (NumberPicker)customlayout.findViewById(R.id.numberPicker_Seconds);
        NumberPicker_miliSeconds    = (NumberPicker)customlayout.findViewById(R.id.numberPicker_miliSeconds);

        // All four pickers share the popup divider colour, so their dividers match the coloured
        // line under the dialog titles.
        int color = getResources().getColor(R.color.PopupDeviderColor);

        setDividerColor(NumberPicker_Hours, color);
        setDividerColor(NumberPicker_Minutes, color);
        setDividerColor(NumberPicker_Seconds, color);
        setDividerColor(NumberPicker_miliSeconds, color);

        // Haal uur, minuten, seconden en milliseconden uit Oldstart_TimerValue
        int Value      = Oldstart_TimerValue;
        int Hours      = 0;
        int Minuten    = 0;
        int Seconden   = 0;

        // Timer values count tenths of a second, so 36000 is one hour, 600 one minute and 10 one
        // second. The remainder left in Value is 0..9 tenths. For example, 36612 splits into 1 h,
        // 1 min, 1 s and a remainder of 2, which the milliseconds picker shows as "200".
        while(Value >= 36000)   { Value -= 36000;   Hours++; }
        while(Value >= 600)     { Value -= 600;     Minuten++;     }
        while(Value >= 10)      { Value -= 10;      Seconden++;     }

        // Hours
        NumberPicker_Hours.setMinValue(0);
        NumberPicker_Hours.setMaxValue(23);
        NumberPicker_Hours.setWrapSelectorWheel(true);
        NumberPicker_Hours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        // Hours above 23 cannot be shown, so the picker stays at its minimum of 0. The minutes and
        // seconds checks below can never be out of range, because the loops above always leave
        // them at 0..59.
        if((Hours > 0) && (Hours <= 23))
        {
            NumberPicker_Hours.setValue(Hours);
        }

        // Minuten
        NumberPicker_Minutes.setMinValue(0);
        NumberPicker_Minutes.setMaxValue(59);
        NumberPicker_Minutes.setWrapSelectorWheel(true);
        NumberPicker_Minutes.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        if((Minuten > 0) && (Minuten <= 59))
        {
            NumberPicker_Minutes.setValue(Minuten);
        }

        // Seconden
        NumberPicker_Seconds.setMinValue(0);
        NumberPicker_Seconds.setMaxValue(59);
        NumberPicker_Seconds.setWrapSelectorWheel(true);
        NumberPicker_Seconds.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        if((Seconden > 0) && (Seconden <= 59))
        {
            NumberPicker_Seconds.setValue(Seconden);
        }

        // MilliSeconden
        String oldValues [] = new String[10];
        // These labels are picker values 1..10 in order, each one a step of 100 ms.
        oldValues[0] = "000";
        oldValues[1] = "100";
        oldValues[2] = "200";
        oldValues[3] = "300";
        oldValues[4] = "400";
        oldValues[5] = "500";
        oldValues[6] = "600";
        oldValues[7] = "700";
        oldValues[8] = "800";
        oldValues[9] = "900";
        // setDisplayedValues needs as many entries as the picker has values, from MinValue to
        // MaxValue. The array of 10 covers 1..10 exactly.
        NumberPicker_miliSeconds.setMinValue(1);
        NumberPicker_miliSeconds.setMaxValue(10);
        NumberPicker_miliSeconds.setWrapSelectorWheel(true);
        NumberPicker_miliSeconds.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        NumberPicker_miliSeconds.setDisplayedValues(oldValues);
        if(Value > 0)
        {
            // The milliseconds picker runs 1..10 so that its value minus one indexes oldValues. A
            // remainder of 2 therefore becomes picker value 3, showing "200". A remainder of 0
            // leaves the picker at its minimum of 1, which is "000".
            NumberPicker_miliSeconds.setValue(Value+1);
        }

        // Init Radiobuttons en NumberPicker
        switch(Oldstart_ButtonTypeTimer)
        {
            // This runs before the listeners are attached, so setting the initial check state here
            // fires none of them. A type code outside 48..51 checks no button and leaves the
            // picker table as the layout defines it.
            case 48:
                RadioButton_Timer_Disabled.setChecked(true);
                RadioButton_Timer_Opkom.setChecked(false);
                RadioButton_Timer_Afval.setChecked(false);
                RadioButton_Timer_Impuls.setChecked(false);
                NumberPicker_Table.setVisibility(View.GONE);
                break;

            case 49:
                RadioButton_Timer_Disabled.setChecked(false);
                RadioButton_Timer_Opkom.setChecked(true);
                RadioButton_Timer_Afval.setChecked(false);
                RadioButton_Timer_Impuls.setChecked(false);
                NumberPicker_Table.setVisibility(View.VISIBLE);
                break;

            case 50:
                RadioButton_Timer_Disabled.setChecked(false);
                RadioButton_Timer_Opkom.setChecked(false);
                RadioButton_Timer_Afval.setChecked(true);
                RadioButton_Timer_Impuls.setChecked(false);
                NumberPicker_Table.setVisibility(View.VISIBLE);
                break;

            case 51:
                RadioButton_Timer_Disabled.setChecked(false);
                RadioButton_Timer_Opkom.setChecked(false);
                RadioButton_Timer_Afval.setChecked(false);
                RadioButton_Timer_Impuls.setChecked(true);
                NumberPicker_Table.setVisibility(View.VISIBLE);
                break;
        }
        // Listener voor radioknop DISABLED
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_Disabled_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    // This guard is what stops the four listeners from triggering each other
                    // endlessly. Unchecking the other buttons fires their listeners with isChecked
                    // false, and those calls do nothing. Re-checking this button does not change
                    // its state, so it fires no second call.
                    RadioButton_Timer_Disabled.setChecked(true);
                    RadioButton_Timer_Opkom.setChecked(false);
                    RadioButton_Timer_Afval.setChecked(false);
                    RadioButton_Timer_Impuls.setChecked(false);
                    // Disabled hides the time pickers, while every other mode shows them. Any
                    // hidden picker values are discarded when OK is pressed.
                    NumberPicker_Table.setVisibility(View.GONE);
                }
            }
        };
        RadioButton_Timer_Disabled.setOnCheckedChangeListener(RadioButton_Timer_Disabled_Listener);

        // Listener voor radioknop OPKOMVERTRAGING
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_OnDelay_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(false);
                    RadioButton_Timer_Opkom.setChecked(true);
                    RadioButton_Timer_Afval.setChecked(false);
                    RadioButton_Timer_Impuls.setChecked(false);
                    NumberPicker_Table.setVisibility(View.VISIBLE);
                }
            }
        };
        RadioButton_Timer_Opkom.setOnCheckedChangeListener(RadioButton_Timer_OnDelay_Listener);

        // Listener voor radioknop AFVALVERTRAGING
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_OffDelay_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(false);
                    RadioButton_Timer_Opkom.setChecked(false);
                    RadioButton_Timer_Afval.setChecked(true);
                    RadioButton_Timer_Impuls.setChecked(false);
                    NumberPicker_Table.setVisibility(View.VISIBLE);
                }
            }
        };
        RadioButton_Timer_Afval.setOnCheckedChangeListener(RadioButton_Timer_OffDelay_Listener);

        // Listener voor radioknop IMPULS
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_Impuls_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(false);
                    RadioButton_Timer_Opkom.setChecked(false);
                    RadioButton_Timer_Afval.setChecked(false);
                    RadioButton_Timer_Impuls.setChecked(true);
                    NumberPicker_Table.setVisibility(View.VISIBLE);
                }
            }
        };
        RadioButton_Timer_Impuls.setOnCheckedChangeListener(RadioButton_Timer_Impuls_Listener);

        // Listener voor uitklap DISABLED
        final View.OnClickListener ImageButton_Timer_Disabled_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each info button opens its own small dialog, which can be closed by tapping
                // outside it. The settings dialog underneath stays open.
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_Off_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_Off_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            // Left empty because the positive button already dismisses the dialog
                            // on its own.
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                // This field holds only the most recently opened info dialog. Each info button
                // overwrites it.
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_Disabled_Info.setOnClickListener(ImageButton_Timer_Disabled_Listener);

        // Listener voor uitklap OPKOMVERTRAGING
        final View.OnClickListener ImageButton_Timer_OnDelay_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_OnDelay_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_OnDelay_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_OnDelay_Info.setOnClickListener(ImageButton_Timer_OnDelay_Listener);

        // Listener voor uitklap AFVALVERTRAGING
        final View.OnClickListener ImageButton_Timer_OffDelay_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_OffDelay_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_OffDelay_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_OffDelay_Info.setOnClickListener(ImageButton_Timer_OffDelay_Listener);

        // Listener voor uitklap IMPULS
        final View.OnClickListener ImageButton_Timer_Impuls_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_Impuls_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_Impuls_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_Impuls_Info.setOnClickListener(ImageButton_Timer_Impuls_Listener);
        /////////////////////////////////////////////////////////////////////////////////////////////////////

        TimerBuilder.setView(customlayout);

        // Set up the buttons
        TimerBuilder.setPositiveButton(R.string.ButtonManagerFragment_Timer_Settings_Posbtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // retrieve selected values
                int Tempmiliseconden  = NumberPicker_miliSeconds.getValue()-1;
                int TempSeconden      = NumberPicker_Seconds.getValue();
                int TempMinuten       = NumberPicker_Minutes.getValue();
                int TempUren          = NumberPicker_Hours.getValue();

                Tempnew_TimerValue         = Tempmiliseconden;
                Tempnew_TimerValue        += TempSeconden*10;
                Tempnew_TimerValue        += TempMinuten*600;
                Tempnew_TimerValue        += TempUren*36000;

                // verwerk gemaakte instelling voor iedere radioknop
                if(RadioButton_Timer_Disabled.isChecked())
                {
                    // With the timer disabled, the stored value is always 0, whatever the pickers
                    // show.
                    Tempnew_ButtonTypeTimer  = 48;
                    Tempnew_TimerValue       = 0;
                }
                else if(RadioButton_Timer_Opkom.isChecked())
                {
                    Tempnew_ButtonTypeTimer  = 49;
                }
                else if(RadioButton_Timer_Afval.isChecked())
                {
                    Tempnew_ButtonTypeTimer  = 50;
                }
                else if(RadioButton_Timer_Impuls.isChecked())
                {
                    Tempnew_ButtonTypeTimer  = 51;
                }
                // Logged as a char, so the codes 48..51 print as the digits '0'..'3'.
                Log.d(TAG, "         TimerBuilder.setPositiveButton onClick()  ButtonTypeTimer = " + (char) Tempnew_ButtonTypeTimer);
                Log.d(TAG, "         TimerBuilder.setPositiveButton onClick()  TimerValue = " + Tempnew_TimerValue);
                dialog.cancel();
                dialog.dismiss();
                // OK moves the advanced menu on by one step.
                AdvancedMenu_Step++;
            }
        });
        TimerBuilder.setNegativeButton(R.string.ButtonManagerFragment_Timer_Settings_Negbtn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Log.d(TAG, "         TimerBuilder.setNegativeButton onClick()  Cancel");
                dialog.cancel();
                dialog.dismiss();
                // Cancel sets the step to 200, out of the normal sequence, rather than advancing
                // it.
                AdvancedMenu_Step      = 200;
            }
        });
        // With back and outside taps disabled, the dialog only closes through the two buttons.
        // This means AdvancedMenu_Step is always updated when it closes.
        TimerBuilder.setCancelable(false);  // Tijdens Advanced menu kan je dialog niet wegklikken

        AlertDialog Timerdialog = TimerBuilder.create();
        Timerdialog.show();

        // The title views only exist once the dialog has been shown, so styling has to come after
        // show().
        Window window = Timerdialog.getWindow();
        if(window != null)
        {
            // The divider and title are platform views with no public id constant, so their ids
            // are looked up by name.
            int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider       = window.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
            TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }
    }

    // Sets the selection divider colour through the NumberPicker's private field
    private void setDividerColor(NumberPicker picker, int color)
    {
        // The selection divider is a private field of NumberPicker, so it is reached through
        // reflection. If no field has that name, the loop finds nothing and the picker keeps its
        // default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields)
        {
            if (pf.getName().equals("mSelectionDivider"))
            {
                pf.setAccessible(true);
                try
                {
                    // Reflection errors are printed but not rethrown. When one occurs, the picker
                    // simply keeps its default divider.
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only one field can match the name, so stop searching once it is handled.
                break;
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
