/*
 * Shows the module's extra settings screen and drives three jobs against the connected module,
 * each by filling 20-byte frames and handing them to MainActivity.SendToModuleArray. Setting or
 * changing the password checks the entries in a dialog and sends one frame headed 'p','w'. The
 * battery dialog loads its controls from MainActivity.MemReceive[0] and, on save, resends an 'm'
 * frame about once a second until that row starts with 'M' again. Reset to defaults runs a 100 ms
 * state machine that either sends default frames one at a time and waits for each echo, or sends a
 * single 'r','b' frame and waits for MainActivity.Backup_restored_flg. Each timer tick checks its
 * own running flag and then does its work on the UI thread through runOnUiThread, where it reads
 * and writes MainActivity's static fields and the fields below.
 */
package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every action starts from one of the listener fields wired in onCreateView, and the two timers
 * further down carry a battery save or a reset on after the dialog that started it has closed.
 */
public class ButtonManager_ExtraSettingsFragment extends Fragment
{
    /**
     * Log tag used by every Log call in this fragment.
     */
    String TAG = "ButtonManagerSettings";

    /**
     * Battery frame filled by the save button and then resent unchanged on each send of the
     * battery timer. It is a field rather than a local for that reason, and it must be filled
     * before startBatteryEEPROMSendTimer runs.
     */
    byte[] M_SP_SendArray = new byte[20];

    /**
     * Bound in onCreateView; onResume reads the password and reset buttons, so binding must happen
     * before the first resume.
     */
    Button SetPassword_btn;
    ImageButton PasswordInfo_btn;
    Button ResetToDefault_btn;
    ImageButton ResetToDefaultInfo_btn;
    Button BatterySettings_btn;
    ImageButton BatterySettingsInfo_btn;

    /**
     * Created once in onCreateView and reused for every reset. startDefaultsTimer only configures
     * and shows it when it is not already showing, and stopDefaultsTimer dismisses it.
     */
    private ProgressDialog MyProgressDialog;

    /**
     * Timer for the reset run. stopDefaultsTimer sets it to null after cancelling, and
     * startDefaultsTimer then builds a new one, because a cancelled java.util.Timer rejects any
     * further schedule call.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Static, so it is shared by every instance of this fragment. It decides whether the reset
     * task does any work on a tick and whether stopDefaultsTimer shows the completion dialog. It
     * is set by startDefaultsTimer and cleared by stopDefaultsTimer and onDestroy.
     */
    public static boolean DefaultsTimerRunning_flg = false;

    /**
     * Default frames for the older reset protocol, sent in this order: four button names, four
     * button configs, then the password frame. The name and config frames start with their
     * button's digit and the password frame with 'P', which is what the reset task compares with
     * byte 0 of the matching receive buffer. Each holds exactly 20 bytes, the size of the frame it
     * is copied into. Before sending, byte 1 is overwritten with 'n' or 'c', or bytes 0 and 1 with
     * 'p','w'.
     */
    static final byte[] BC118_Default_Knop1_Name = {'1','N','B','U','T','T','O','N',' ','1','`','`','`','`','`','`','`','`','f','9'};
    static final byte[] BC118_Default_Knop1_Config = {'1','C','0','0','1','1','0','0','0','0','0','0','0','0','0','0','0','0','2','2'};
    static final byte[] BC118_Default_Knop2_Name = {'2','N','B','U','T','T','O','N',' ','2','`','`','`','`','`','`','`','`','a','a'};
    static final byte[] BC118_Default_Knop2_Config = {'2','C','0','0','2','1','0','0','0','0','0','0','0','0','0','0','0','0','F','0'};
    static final byte[] BC118_Default_Knop3_Name = {'3','N','B','U','T','T','O','N',' ','3','`','`','`','`','`','`','`','`','6','c'};
    static final byte[] BC118_Default_Knop3_Config = {'3','C','0','0','3','1','0','0','0','0','0','0','0','0','0','0','0','0','B','E'};
    static final byte[] BC118_Default_Knop4_Name = {'4','N','B','U','T','T','O','N',' ','4','`','`','`','`','`','`','`','`','0','c'};
    static final byte[] BC118_Default_Knop4_Config = {'4','C','0','0','4','1','0','0','0','0','0','0','0','0','0','0','0','0','4','D'};
    static final byte[] BC118_Default_ConfigPassword = {'P','W','0','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','3','4'};

 // -------------------------------PASSWORD------------------------------------------------------------------------------------------------------------------------------------------

    View.OnClickListener PasswordInfoButton_Listener = new View.OnClickListener()
    {
        // Read-only info dialog. Its button listener is empty because an AlertDialog closes itself
        // when one of its builder buttons is pressed.
        @Override
        public void onClick(View v)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
            alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordInfo_Message);
            alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordInfo_Title);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordInfo_PosBtn, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The dialog's views exist only after show(), so the title divider and title text are
            // recoloured here. Both ids are looked up by name among the platform's resources with
            // getIdentifier, not through R.
            Window window = alertDialog.getWindow();
            if (window != null)
            {
                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(DividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }
        }
    };

    /**
     * Same info-dialog pattern as the password info button, with the reset texts. Nothing is sent
     * to the module from this dialog.
     */
    View.OnClickListener ResetToDefaultInfoButton_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
            alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_ResetToDefaultInfo_Message);
            alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_ResetToDefaultInfo_Title);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_ResetToDefaultInfo_PosBtn,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            if (window != null) {
                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(DividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }
        }
    };

    View.OnClickListener ResetToDefault_btn_Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Asks for confirmation and, when a password is set, for that password, before the
            // reset starts. The reset itself is startDefaultsTimer; this listener only decides
            // whether and when it is called.
            Log.d(TAG, "         ResetToDefault_btn_Listener onClick()  ");

            AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
            alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_ResetToDefault_Message);
            alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_ResetToDefault_Title);
            alertDialogBuilder.setCancelable(true);

            // Placeholder listener. The real positive action is attached after show() further
            // down, so pressing the button no longer closes the dialog by itself; the dialog is
            // dismissed only once the reset has started.
            alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_ResetToDefault_PosBtn, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });

            // The negative button keeps the default behaviour and closes the dialog. No frame is
            // sent and no timer starts.
            alertDialogBuilder.setNegativeButton(R.string.ButtonManagerAdvancedFragment_ResetToDefault_NegBtn, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });

            // Final so the button handlers below can dismiss it once the reset has begun.
            final AlertDialog alertDialog2 = alertDialogBuilder.create();

            alertDialog2.show();
            Window window = alertDialog2.getWindow();
            if (window != null)
            {
                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(DividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }

            // getButton returns the button only after the dialog has been shown, which is why this
            // comes after show(). Setting a new View.OnClickListener replaces the dialog's own
            // handling, so the dialog stays open unless the code below dismisses it.
            Button okButton = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With a password set, the current password has to be entered first. Without
                    // one, the else branch starts the reset at once.
                    if (MainActivity.Password_Enabled) {

                        // Reuses the password layout but hides the old-password row and the second
                        // new-password row, so NewPassword1 is the only entry field left and is
                        // used for the current password.
                        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_passwordlayout, null, false);
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder2.setView(layout);

                        final TextView OldPassword_text_Info = layout.findViewById(R.id.OldPassword_text_info);
                        final EditText OldPassword = layout.findViewById(R.id.OldPassword);
                        final TextView NewPassword1_text_Info = layout.findViewById(R.id.NewPassword1_text_info);
                        final EditText NewPassword1 = layout.findViewById(R.id.NewPassword1);
                        final TextView NewPassword2_text_Info = layout.findViewById(R.id.NewPassword2_text_info);
                        final EditText NewPassword2 = layout.findViewById(R.id.NewPassword2);

                        NewPassword1_text_Info.setText(R.string.ButtonManagerFragment_PasswordMessage);
                        OldPassword_text_Info.setVisibility(View.GONE);
                        OldPassword.setVisibility(View.GONE);
                        NewPassword2_text_Info.setVisibility(View.GONE);
                        NewPassword2.setVisibility(View.GONE);

                        alertDialogBuilder2.setCancelable(true);
                        alertDialogBuilder2.setTitle(R.string.ButtonManagerFragment_PasswordActivate_Title);
                        alertDialogBuilder2.setPositiveButton(R.string.ButtonManagerFragment_Password_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setPositiveButton    onClick()");

                                // The entry must equal MainActivity.ReceivedPassword exactly,
                                // since String.equals is case-sensitive. On a match the reset
                                // starts and the confirmation dialog is dismissed. This prompt
                                // closes through the normal builder button handling whatever the
                                // outcome.
                                if (MainActivity.ReceivedPassword.equals(NewPassword1.getText().toString())) {

                                    startDefaultsTimer();
                                    // Hides the soft keyboard that the password field may have
                                    // opened. The same call follows most dialog closes in this
                                    // fragment.
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    alertDialog2.dismiss();

                                } else {

                                    // Wrong password. The confirmation dialog stays open beneath
                                    // this message, so its reset button can be pressed again for a
                                    // new attempt.
                                    AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                                    alertDialogBuilder.setMessage(R.string.ButtonManagerFragment_WrongPassword_Message);
                                    alertDialogBuilder.setTitle(R.string.ButtonManagerFragment_WrongPassword_Title);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setPositiveButton(R.string.ButtonManagerFragment_WrongPassword_PosBtn, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            dialog.cancel();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    Window window = alertDialog.getWindow();
                                    if (window != null) {
                                        int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                        View divider = window.findViewById(DividerId);
                                        divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                        TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                        title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                    }
                                }
                            }
                        });
                        // Cancelling the prompt leaves the confirmation dialog open and starts
                        // nothing.
                        alertDialogBuilder2.setNegativeButton(R.string.ButtonManagerFragment_Password_Negbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setNegativeButton    onClick()");
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder2.create();
                        alertDialog.show();
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                            View divider = window.findViewById(DividerId);
                            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                            TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                            title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                        }

                    }else {

                        // No password is set, so the reset starts straight from the confirmation
                        // dialog.
                        startDefaultsTimer();

                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alertDialog2.dismiss();
                    }
                }
            });

        }
    };

    View.OnClickListener SetPassword_btn_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // One dialog serves both setting a first password and changing an existing one.
            // MainActivity.Password_Enabled picks the title, the button text, whether the
            // old-password row is shown and which check path runs on OK.
            Log.d(TAG, "         TCheckBox_Password_Enabled_Listener onClick()  ");

            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_passwordlayout, null, false);
            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
            alertDialogBuilder2.setView(layout);

            final TextView OldPassword_text_Info = layout.findViewById(R.id.OldPassword_text_info);
            final EditText OldPassword = layout.findViewById(R.id.OldPassword);
            final TextView NewPassword1_text_Info = layout.findViewById(R.id.NewPassword1_text_info);
            final EditText NewPassword1 = layout.findViewById(R.id.NewPassword1);
            final EditText NewPassword2 = layout.findViewById(R.id.NewPassword2);

            NewPassword1_text_Info.setText(R.string.ButtonManagerAdvancedFragment_PasswordNew1);

            // The old-password row is shown only when a password already exists, and only the
            // change path reads it.
            if (!MainActivity.Password_Enabled)
            {
                OldPassword_text_Info.setVisibility(View.GONE);
                OldPassword.setVisibility(View.GONE);
            }
            else
            {
                OldPassword_text_Info.setVisibility(View.VISIBLE);
                OldPassword.setVisibility(View.VISIBLE);
            }

                // Not cancelable, so Back or a touch outside cannot close it. It closes through
                // the negative button or a successful save.
                alertDialogBuilder2.setCancelable(false);

            String text = "";

            if (!MainActivity.Password_Enabled)
            {
                alertDialogBuilder2.setTitle(R.string.ButtonManagerAdvancedFragment_SetPasswordTitle);
                text = getResources().getString(R.string.ButtonManagerAdvancedFragment_PasswordSet_Posbtn);
            }
            else
            {
                alertDialogBuilder2.setTitle(R.string.ButtonManagerAdvancedFragment_ChangePasswordTitle);
                text = getResources().getString(R.string.ButtonManagerAdvancedFragment_PasswordChange_Posbtn);
            }

            // Placeholder, as in the reset dialog. The validating handler is attached to this
            // button after show(), so a failed check keeps the entered text in place.
            alertDialogBuilder2.setPositiveButton(text,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setPositiveButton    onClick()");
                    }
                });

                // Any exception while hiding the keyboard or cancelling is caught and logged under
                // TAG. If the exception comes before dialog.cancel(), the dialog stays open.
                alertDialogBuilder2.setNegativeButton(R.string.ButtonManagerAdvancedFragment_Password_Negbtn,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        try {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setNegativeButton    onClick()");
                            dialog.cancel();
                        } catch (Exception e) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                        }
                    }
                });

                // Runs however the dialog closes, because cancel also ends in dismiss. The
                // keyboard is therefore hidden after a successful save as well as after
                // cancelling.
                alertDialogBuilder2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {

                            Log.d(TAG, "        alertDialogBuilder onDismiss1   " + getActivity().getCurrentFocus());
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        } catch (Exception e) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                        }
                    }
                });

                // Final so the OK handler below can dismiss it after a successful save.
                final AlertDialog alertDialog2 = alertDialogBuilder2.create();

                alertDialog2.show();
                Window window = alertDialog2.getWindow();
            if (window != null)
            {
                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(DividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }

            // Same override as in the reset dialog. The dialog closes only through the
            // alertDialog2.dismiss() calls inside this handler.
            final Button okButton = alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Log.d(TAG, "         CheckBox_Password_Enabled_Listener.getButton BUTTON_POSITIVE    onClick()");

                    // First-password path. There is no old password to check; the two new entries
                    // must match and the length must be between 1 and 15.
                    if (!MainActivity.Password_Enabled)
                    {
                        // Get new Password
                        String NewPassWord = NewPassword1.getText().toString();

                        // controle checken
                        if (NewPassWord.equals(NewPassword2.getText().toString()))
                        {
                            // Each character takes one byte from index 3 of the 20-byte frame, so
                            // the largest allowed entry of 15 characters ends at index 17. After
                            // this message the password dialog is still open.
                            if (NewPassWord.length()>15)
                            {
                                AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                                alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_Title);
                                alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_Message);
                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_PosBtn, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int id)
                                    {
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                Window window = alertDialog.getWindow();
                                if (window != null)
                                {
                                    int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = window.findViewById(DividerId);
                                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                    TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                    title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                }
                            }
                            else if (NewPassWord.length()==0)
                            {
                                // An empty entry is rejected here. On this path every saved
                                // password therefore has at least one character, and
                                // Password_Enabled below always becomes true.
                                AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                                alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordNOChars_Title);
                                alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordNOChars_Message);
                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordNOChars_PosBtn, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int id)
                                    {
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                Window window = alertDialog.getWindow();
                                if (window != null)
                                {
                                    int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = window.findViewById(DividerId);
                                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                    TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                    title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                }
                            }
                            else
                            {
                                // Frame layout: 'p','w', a length character from
                                // MainActivity.ConvertToAscii, then one byte per character. For
                                // example, "abc" gives length 3 and bytes 'a','b','c' at indices 3
                                // to 5. The cast keeps only the low byte of each char.
                                char[] NewPassWordChar = NewPassWord.toCharArray();

                                byte[] SendArray = new byte[20];
                                // ClearSendArray sets the frame's bytes first, and the header and
                                // password bytes are then written over that starting state.
                                MainActivity.ClearSendArray(SendArray);

                                SendArray[0] = 'p';
                                SendArray[1] = 'w';

                                // SET Password to send array
                                byte Len = (byte)NewPassWord.length();
                                // Len is at most 15 on this path, so the byte cast keeps its
                                // value.
                                SendArray[2] = MainActivity.ConvertToAscii(Len,MainActivity.LSB);
                                for (int i=0;i<Len;i++)
                                {
                                    SendArray[i+3] =  (byte)( NewPassWordChar[i]);
                                }

                                // The local copy below is updated right after the send, without
                                // waiting for any reply. Later password checks, including the
                                // reset prompt, compare against MainActivity.ReceivedPassword.
                                MainActivity.SendToModuleArray(SendArray);

                                MainActivity.ReceivedPassword = NewPassWord;
                                // Always true on this path, because an empty entry was rejected
                                // above.
                                MainActivity.Password_Enabled = (Len>0);

                                // Dismissing also runs the dismiss listener, which hides the
                                // keyboard a second time.
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                alertDialog2.dismiss();
                            }
                        }
                        else
                        {

                            // The two new entries differ. The message opens over the password
                            // dialog, which keeps everything typed so far.
                            AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                            alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_Message);
                            alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_Title);
                            alertDialogBuilder.setCancelable(true);
                            alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_PosBtn, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            Window window = alertDialog.getWindow();
                            if (window != null)
                            {
                                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = window.findViewById(DividerId);
                                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                            }
                        }
                    }
                    else
                    {
                        // Test Old password
                        String OldPassWord = OldPassword.getText().toString();

                        // Change path. The old entry must equal MainActivity.ReceivedPassword
                        // before either new entry is looked at; otherwise the wrong-password
                        // message at the end is shown.
                        if (MainActivity.ReceivedPassword.equals(OldPassWord))
                        {
                            // Get new Password
                            String NewPassWord = NewPassword1.getText().toString();

                            // controle checken
                            if (NewPassWord.equals(NewPassword2.getText().toString()))
                            {
                                // Same 15-character limit as the first-password path. This path
                                // has no empty check, so two empty new entries count as matching
                                // and go on to the send branch.
                                if (NewPassWord.length()>15)
                                {
                                    AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                                    alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_Title);
                                    alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_Message);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_PosBtn, new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog,int id)
                                        {
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            dialog.cancel();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    Window window = alertDialog.getWindow();
                                    if (window != null)
                                    {
                                        int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                        View divider = window.findViewById(DividerId);
                                        divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                        TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                        title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                    }
                                }
                                else
                                {
                                    // Builds the same 'p','w' frame as the first-password path.
                                    char[] NewPassWordChar = NewPassWord.toCharArray();

                                    byte[] SendArray = new byte[20];
                                    MainActivity.ClearSendArray(SendArray);

                                    SendArray[0] = 'p';
                                    SendArray[1] = 'w';

                                    // SET Password to send array
                                    byte Len = (byte)NewPassWord.length();
                                    // The length character follows the header at index 2; the
                                    // password bytes follow it from index 3.
                                    SendArray[2] = MainActivity.ConvertToAscii(Len,MainActivity.LSB);
                                    for (int i=0;i<Len;i++)
                                    {
                                        SendArray[i+3] =  (byte)( NewPassWordChar[i]);
                                    }

                                    MainActivity.SendToModuleArray(SendArray);

                                    // With an empty new password, Len is 0 and the loop above
                                    // writes nothing. Password_Enabled then becomes false and
                                    // ReceivedPassword empty, so an empty new password leaves the
                                    // password turned off.
                                    MainActivity.ReceivedPassword = NewPassWord;
                                    MainActivity.Password_Enabled = (Len>0);
                                    // The password dialog is closed before the confirmation opens,
                                    // so only the changed message remains on screen.
                                    alertDialog2.dismiss();

                                    AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                                    alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordChanged_Message);
                                    alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordChanged_Title);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordChanged_PosBtn, new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            dialog.cancel();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    Window window = alertDialog.getWindow();
                                    if (window != null)
                                    {
                                        int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                        View divider = window.findViewById(DividerId);
                                        divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                        TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                        title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                    }
                                }
                            }
                            else
                            {
                                // Old password correct but the two new entries differ. Nothing is
                                // sent and the password dialog stays open.
                                AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                                alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_Message);
                                alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_Title);
                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_PosBtn, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                Window window = alertDialog.getWindow();
                                if (window != null)
                                {
                                    int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = window.findViewById(DividerId);
                                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                    TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                    title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                }
                            }
                        }
                        else
                        {
                            // The old password did not match, and the new entries are never
                            // checked. Nothing is sent.
                            AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                            alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_WrongPassword_Message);
                            alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_WrongPassword_Title);
                            alertDialogBuilder.setCancelable(true);
                            alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_WrongPassword_PosBtn, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            Window window = alertDialog.getWindow();
                            if (window != null)
                            {
                                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = window.findViewById(DividerId);
                                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                            }
                        }
                    }
                }
            });
        }
    };

 //-----------------BATTERY SETTINGS SP ------------------------------------------------------------------------------------------------------------------------------------------

    View.OnClickListener BatterySettings_btn_Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Fills the battery dialog with the last values read into MemReceive[0], keeps the
            // three display choices exclusive, limits the voltage entry, and on save builds the
            // 'm' frame and hands it to the battery timer.
            Log.d(TAG, "         TCheckBox_Password_Enabled_Listener onClick()  ");

            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_button_manager_battery, null, false);
            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
            alertDialogBuilder2.setView(layout);

            final RadioButton Battery_DontShow = layout.findViewById(R.id.Battery_DontShow);
            final RadioButton Battery_ShowUnder = layout.findViewById(R.id.Battery_ShowUnder);
            final RadioButton Battery_ShowAlways = layout.findViewById(R.id.Battery_ShowAlways);
            ImageButton Battery_DontShowinfo =  layout.findViewById(R.id.Battery_DontShowinfo);
            ImageButton Battery_ShowUnderinfo =  layout.findViewById(R.id.Battery_ShowUnderinfo);
            ImageButton Battery_ShowAlwaysinfo =  layout.findViewById(R.id.Battery_ShowAlwaysinfo);
            ImageButton Undervoltageinfo =  layout.findViewById(R.id.Undervoltage_info);
            final LinearLayout Group_UndervoltageSettings = layout.findViewById(R.id.Group_UndervoltageSettings);
            // Hidden by default and shown only for display values '1' and '2' below, the two modes
            // that use the undervoltage settings.
            Group_UndervoltageSettings.setVisibility(View.GONE);

            final CheckBox checkBox_Battery_BlockFunctions = layout.findViewById(R.id.checkBox_Battery_BlockFunctions);
            final ImageButton checkBox_Battery_BlockFunctionsinfo = layout.findViewById(R.id.checkBox_Battery_BlockFunctionsinfo);
            final EditText Battery_editText = layout.findViewById(R.id.Battery_editText);

            // Only a row whose byte 0 is 'M' is read. Otherwise every control keeps its layout
            // default. Byte 2 holds the display mode '0', '1' or '2', bytes 3 to 5 hold three
            // digits that are shown as tens, units and tenths, and byte 6 is '1' when functions
            // are blocked.
            if(MainActivity.MemReceive[0][0] == ('M'))
            {
                if (MainActivity.MemReceive[0][2] == '0')
                    Battery_DontShow.setChecked(true);
                else  if (MainActivity.MemReceive[0][2] == '1')
                {
                    Battery_ShowUnder.setChecked(true);
                    Group_UndervoltageSettings.setVisibility(View.VISIBLE);
                }
                else  if (MainActivity.MemReceive[0][2] == '2')
                {
                    Battery_ShowAlways.setChecked(true);
                    Group_UndervoltageSettings.setVisibility(View.VISIBLE);
                }

                // Examples: bytes '1','2','5' give "12.5". Bytes '0','9','0' give "9.0", because a
                // leading '0' is left out. Bytes '0','0','0' give "0.0".
                String Voltage = "";

                if (MainActivity.MemReceive[0][3] != '0')
                    Voltage += (char)MainActivity.MemReceive[0][3];

                Voltage += (char)MainActivity.MemReceive[0][4];
                Voltage += '.';
                Voltage += (char)MainActivity.MemReceive[0][5];
                Battery_editText.setText(Voltage);

                if (MainActivity.MemReceive[0][6] == '1')
                    checkBox_Battery_BlockFunctions.setChecked(true);
                else
                    checkBox_Battery_BlockFunctions.setChecked(false);
            }

            // When its button becomes checked, each of the three mode listeners unchecks the other
            // two, so at most one mode is selected at a time. Choosing this mode also clears the
            // block box and hides the undervoltage group.
            Battery_DontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked)
                    {
                        Battery_ShowUnder.setChecked(false);
                        Battery_ShowAlways.setChecked(false);
                        checkBox_Battery_BlockFunctions.setChecked(false);
                        Group_UndervoltageSettings.setVisibility(View.GONE);
                    }
                }
            });

            Battery_ShowUnder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked) {
                        // The check runs before the line below unchecks Battery_DontShow, so it
                        // still sees the previous mode. For example, a stored '0','0','0' shows as
                        // "0.0"; moving from 'don't show' to this mode replaces it with "9.0".
                        if (Battery_DontShow.isChecked())
                        {
                            if (Battery_editText.getText().toString().contains("0.0"))
                                Battery_editText.setText("9.0");
                        }

                        Battery_DontShow.setChecked(false);
                        Battery_ShowAlways.setChecked(false);
                        Group_UndervoltageSettings.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same as the listener above, for the mode that is always shown.
            Battery_ShowAlways.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked)
                    {
                        if (Battery_DontShow.isChecked())
                        {
                            if (Battery_editText.getText().toString().contains("0.0"))
                                Battery_editText.setText("9.0");
                        }

                        Battery_ShowUnder.setChecked(false);
                        Battery_DontShow.setChecked(false);
                        Group_UndervoltageSettings.setVisibility(View.VISIBLE);
                    }
                }
            });

            Battery_editText.addTextChangedListener(new TextWatcher()
            {
                // Snapshot of the text taken before each edit. onTextChanged writes it back when
                // the new text breaks one of the rules.
                String BatteryValueBeforeTextChanged = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    BatteryValueBeforeTextChanged = Battery_editText.getText().toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // The rules are checked on the full new text, read back from the field rather
                    // than from the changed range.
                    final String Battery_value = Battery_editText.getText().toString();

                    final int BatteryValueStrLen = Battery_value.length();
                    final int indexComma = Battery_value.indexOf(',');
                    final int indexPoint = Battery_value.indexOf('.');

                    double BatteryVolt = 0.0;

                    // Text that cannot be parsed, such as "12,5" or an empty field, leaves
                    // BatteryVolt at 0.
                    try
                    {
                        BatteryVolt = Double.parseDouble(Battery_value);
                    }
                    catch (Exception e)
                    {
                    }

                    int decimals = 0;

                    // Counts the digits after the separator. For example, "12.55" has length 5 and
                    // '.' at index 2, giving 5 - 1 - 2 = 2 decimals, which the check below
                    // rejects. The > 0 tests mean a separator at index 0, as in ".5", counts no
                    // decimals.
                    if (indexComma>0)
                        decimals = BatteryValueStrLen - 1 - indexComma;
                    else if (indexPoint>0)
                        decimals = BatteryValueStrLen - 1 - indexPoint;

                    // Examples of reverted edits: "125" (no separator, three characters), "12.55"
                    // (two decimals), "0" and "29" (0, or above 28). Because && binds tighter than
                    // ||, the non-empty test belongs only to the value rule. An empty field is
                    // therefore kept, while any non-empty text that fails to parse counts as 0 and
                    // is reverted.
                    if ( (   (indexComma == -1) && (indexPoint==-1)  && (BatteryValueStrLen >= 3) ) ||      // when no . or , and 3 or more digits are in EditText
                            ( (decimals > 1) ) ||                                                               // when more than 1 decimal
                            ((BatteryVolt == 0) || (BatteryVolt > 28.0)) && ( BatteryValueStrLen > 0 ) )        // when Value is 0 or above 28
                    {
                        // Restores the snapshot and moves the cursor to the end of the restored
                        // text.
                        Battery_editText.setText(BatteryValueBeforeTextChanged);
                        Battery_editText.setSelection(Battery_editText.getText().length());
                    }
                }

                @Override public void afterTextChanged(Editable s)
                {
                }
            });

            // Each info button opens a one-button message through ShowMessage with its own title,
            // text and button label.
            Battery_DontShowinfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMessage(  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowNever_Title)      ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowNever_Message)    ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowNever_PosBtn)    );
                }
            });

            Battery_ShowUnderinfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMessage(  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowOnlyUV_Title)      ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowOnlyUV_Message)    ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowOnlyUV_PosBtn)    );
                }
            });

            Battery_ShowAlwaysinfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMessage(  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowAlways_Title)      ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowAlways_Message)    ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryShowAlways_PosBtn)    );
                }
            });

            Undervoltageinfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMessage(  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryVoltageUV_Title)      ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryVoltageUV_Message)    ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryVoltageUV_PosBtn)    );
                }
            });

            checkBox_Battery_BlockFunctionsinfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMessage(  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryBlockUV_Title)      ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryBlockUV_Message)    ,
                                  getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryBlockUV_PosBtn)    );
                }
            });

            // Not cancelable, so the dialog closes only through its negative button or a
            // successful save.
            alertDialogBuilder2.setCancelable(false);
            alertDialogBuilder2.setTitle(R.string.ButtonManagerAdvancedFragment_BatterySave_Title);
            // Placeholder, replaced after show() by the handler that builds and queues the frame.
            alertDialogBuilder2.setPositiveButton(R.string.ButtonManagerAdvancedFragment_BatterySave_PosBtn,new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog,int id)
                {
                    Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setPositiveButton    onClick()");
                }
            });

            alertDialogBuilder2.setNegativeButton(R.string.ButtonManagerAdvancedFragment_BatterySave_Negbtn,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    try {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setNegativeButton    onClick()");
                        dialog.cancel();
                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }
                }
            });

            alertDialogBuilder2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {

                        Log.d(TAG, "        alertDialogBuilder onDismiss1   " + getActivity().getCurrentFocus());
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }
                }
            });

            // Final so the save handler below can close it.
            final AlertDialog BatteryFunctions = alertDialogBuilder2.create();

            BatteryFunctions.show();
            Window window = BatteryFunctions.getWindow();
            if (window != null)
            {
                int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(DividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                title.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }

            // Same override as the password dialog. This handler always closes the dialog, but
            // only after the frame is ready and the battery timer has started.
            final Button okButton = BatteryFunctions.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Byte 0 is blanked before the save starts, so an 'M' left from the earlier
                    // report cannot be taken for the module's reply. The battery timer stops only
                    // when byte 0 reads 'M' again.
                    MainActivity.MemReceive[0][0] = ' ';

                    // The frame is built in the M_SP_SendArray field because the battery timer
                    // resends this same array.
                    MainActivity.ClearSendArray(M_SP_SendArray);

                    M_SP_SendArray[0] ='m';
                    M_SP_SendArray[1] =' ';
                    // If no mode is checked, which can happen when no 'M' row was loaded and none
                    // was picked, byte 2 keeps whatever ClearSendArray left there.
                    if (Battery_DontShow.isChecked())
                        M_SP_SendArray[2] = '0';
                    else if (Battery_ShowUnder.isChecked())
                        M_SP_SendArray[2] = '1';
                    else if (Battery_ShowAlways.isChecked())
                        M_SP_SendArray[2] = '2';

                    // Read again at save time instead of being taken from the watcher, so the text
                    // the field holds at this moment is what is sent.
                    final String Battery_value = Battery_editText.getText().toString();

                    double BatteryVolt = 0.0;
                    try
                    {
                       BatteryVolt = Double.parseDouble(Battery_value);
                    }
                    catch (Exception e)
                    {
                    }

                    // The voltage is sent in tenths. For example, "12.5" gives 125.0, then 125,
                    // then "125"; "9.0" gives 90, then "090" after padding. The int cast cuts off
                    // any fraction, and an empty or unparsable entry gives "000".
                    BatteryVolt =  BatteryVolt * 10;

                    final int Battery_int = (int) BatteryVolt;

                    // Three digits, zero padded
                    String Battery_Digits = String.valueOf(Battery_int);
                    while (Battery_Digits.length() < 3) Battery_Digits = "0" + Battery_Digits;

                    // The three digits go to indices 3 to 5, the same places the dialog reads back
                    // from MemReceive[0].
                    M_SP_SendArray[3] = (byte)Battery_Digits.charAt(0);
                    M_SP_SendArray[4] = (byte)Battery_Digits.charAt(1);
                    M_SP_SendArray[5] = (byte)Battery_Digits.charAt(2);

                    // Block flag at index 6: '1' when checked, otherwise '0', matching the byte
                    // the dialog reads.
                    M_SP_SendArray[6] = '0';
                    if (checkBox_Battery_BlockFunctions.isChecked())
                        M_SP_SendArray[6] = '1';

                    // The whole row is blanked too, so the dialog shows no stored values until a
                    // new row starting with 'M' arrives.
                    for(int i = 0; i<MainActivity.MemReceive[0].length;i++)
                    {
                       MainActivity.MemReceive[0][i] = ' ';
                    }

                    // The frame is not sent here. The battery timer sends it on its first tick and
                    // repeats until the reply arrives. cancel() also runs the dismiss listener,
                    // which hides the keyboard.
                    startBatteryEEPROMSendTimer();
                    BatteryFunctions.cancel();
                }
            });

        }
    };

    /**
     * Opens the battery status info text through ShowMessage. Nothing is sent.
     */
    View.OnClickListener BatterySettings_Info_btn_Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ShowMessage(    getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryStatusInfo_Title)      ,
                            getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryStatusInfo_Message)    ,
                            getResources().getString(R.string.ButtonManagerAdvancedFragment_BatteryStatusInfo_PosBtn)    );
        }
    };


    // END ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------


//*********************************************************************************************************
//*****************************                                     ***************************************
//*****************************            ONCREATEVIEW             ***************************************
//*****************************                                     ***************************************
//*********************************************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Binds the six buttons to their listener fields. The password and reset buttons are
        // enabled later, in onResume.
        View rootview = inflater.inflate(R.layout.fragment_button_manager_extra_settings, container, false);

        SetPassword_btn = rootview.findViewById(R.id.Password_btn);
        SetPassword_btn.setOnClickListener(SetPassword_btn_Listener);

        PasswordInfo_btn = rootview.findViewById(R.id.Password_Info_btn);
        PasswordInfo_btn.setOnClickListener(PasswordInfoButton_Listener);

        ResetToDefault_btn = rootview.findViewById(R.id.ResetToDefault_btn);
        ResetToDefault_btn.setOnClickListener(ResetToDefault_btn_Listener);

        ResetToDefaultInfo_btn = rootview.findViewById(R.id.ResetDefault_Info_btn);
        ResetToDefaultInfo_btn.setOnClickListener(ResetToDefaultInfoButton_Listener);

        BatterySettings_btn = rootview.findViewById(R.id.BatterySettings_btn);
        BatterySettings_btn.setOnClickListener(BatterySettings_btn_Listener);

        BatterySettingsInfo_btn = rootview.findViewById(R.id.BatterySettings_Info_btn);
        BatterySettingsInfo_btn.setOnClickListener(BatterySettings_Info_btn_Listener);

        // Battery settings are offered only when the connected app software number is at least 10
        // or the PLUS flag is set. The same test picks the reset protocol in initializeTimerTask.
        if ((MainActivity.Connected_APP_SoftwareNr<10) && !MainActivity.IcarusBluePLUS_Connected_flg)
        {
            BatterySettings_btn.setVisibility(View.GONE);
            BatterySettingsInfo_btn.setVisibility(View.GONE);
        }
        else
        {
            BatterySettings_btn.setVisibility(View.VISIBLE);
            BatterySettingsInfo_btn.setVisibility(View.VISIBLE);
        }

        // All three action buttons get the same menu-button border drawable.
        SetPassword_btn.setBackgroundResource(R.drawable.button_border_menubutton);
        ResetToDefault_btn.setBackgroundResource(R.drawable.button_border_menubutton);
        BatterySettings_btn.setBackgroundResource(R.drawable.button_border_menubutton);

        Log.d(TAG, "         onCreateView()");

        // Must exist before any reset, since startDefaultsTimer calls isShowing on it without a
        // null check.
        MyProgressDialog = new ProgressDialog(getActivity());

        return rootview;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Log.d(TAG, "                     onResume()  ");

        // Enable the Password and Reset buttons depending on whether the module is connected.
        SetPassword_btn.setEnabled(MainActivity.DeviceConnected_flg);
        ResetToDefault_btn.setEnabled(MainActivity.DeviceConnected_flg);
    }

    @Override
    public void onDestroy()
    {
        // A save or reset still waiting for its reply ends with the screen: its timer would
        // otherwise go on after the fragment has left its activity. The reset then shows no
        // completion dialog.
        stopBatteryEEPROMSendtimertask();
        // Clearing the flag before stopDefaultsTimer is what holds the completion dialog back,
        // because stopDefaultsTimer shows it only while the flag is set.
        DefaultsTimerRunning_flg = false;
        stopDefaultsTimer();
        super.onDestroy();
    }

    /**
     * One-button message used by the info buttons and the battery timer. It can be cancelled, its
     * button only closes it, and after show() its title divider and title text get the same
     * colours as every other dialog here.
     */
    public void ShowMessage( String Title , String Text , String PosBtn  )
    {
        AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
        alertDialogBuilder.setMessage(Text);
        alertDialogBuilder.setTitle(Title);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(PosBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = window.findViewById(DividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
            TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            title.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }
    }
//*********************************************************--------------------*********************************************************
//*********************************************************    Battery Timers      *********************************************************
//*********************************************************--------------------*********************************************************

    Timer BatteryEEPROMSendtimer;
    /**
     * The flag prevents a second timer from starting while one runs, and makes a later run of the
     * task do nothing once stopped. The value counts 10 ms ticks between sends.
     */
    TimerTask BatteryEEPROMSendtimerTask;
    boolean BatteryEEPROMSendTimerRunning_flg=false;
    int BatteryEEPROMSendTimer_value = 0;

    /**
     * Starts the save loop once; a call while it runs does nothing. The task is built fresh each
     * time because a TimerTask can be scheduled only once. The first tick comes after 100 ms, then
     * one every 10 ms.
     */
    private void startBatteryEEPROMSendTimer()
    {
        if (!BatteryEEPROMSendTimerRunning_flg)
        {
            BatteryEEPROMSendtimer = new Timer();
            BatteryEEPROMSendinitializeTimerTask();

            BatteryEEPROMSendTimerRunning_flg = true;
            BatteryEEPROMSendTimer_value = 0;
            BatteryEEPROMSendtimer.schedule(BatteryEEPROMSendtimerTask, 100, 10);
        }
    }

    /**
     * Called from the tick that sees the reply and from onDestroy. Clearing the flag makes later
     * runs of the task skip their work and lets startBatteryEEPROMSendTimer create a new timer.
     */
    public void stopBatteryEEPROMSendtimertask()
    {
        //stop the timer, if it's not already null
        if (BatteryEEPROMSendtimer != null)
        {
            BatteryEEPROMSendtimer.cancel();
            BatteryEEPROMSendtimer = null;
        }
        BatteryEEPROMSendTimerRunning_flg=false;
    }

    /**
     * Builds the battery task. The flag is checked on the timer thread, and the rest runs on the
     * UI thread because it shows dialogs and reads MainActivity state.
     */
    public void BatteryEEPROMSendinitializeTimerTask()
    {
        BatteryEEPROMSendtimerTask = new TimerTask()
        {
            public void run()
            {
                if (BatteryEEPROMSendTimerRunning_flg)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Byte 0 of MemReceive[0] was blanked when the save started, so an 'M'
                            // here comes from a row received since then. The loop stops and the
                            // saved message appears.
                            if (MainActivity.MemReceive[0][0] == ('M'))
                            {
                                stopBatteryEEPROMSendtimertask();
                                ShowMessage(    getResources().getString(R.string.ButtonManagerAdvancedFragment_BatterySettingsSaved_Title)      ,
                                                getResources().getString(R.string.ButtonManagerAdvancedFragment_BatterySettingsSaved_Message)    ,
                                                getResources().getString(R.string.ButtonManagerAdvancedFragment_BatterySettingsSaved_PosBtn)    );
                            }
                            else
                            {
                                // Resend spacing: the counter is 0 on the first tick, which sends,
                                // and rises by one each tick. On the tick where it reads 101 it
                                // goes back to 0 and the frame is sent again. Sends are therefore
                                // 101 ticks apart, about 1.01 s. If the device is not connected on
                                // a 0 tick, nothing is sent and the next try comes 101 ticks
                                // later.
                                if (BatteryEEPROMSendTimer_value > 100)
                                    BatteryEEPROMSendTimer_value = 0;

                                if (BatteryEEPROMSendTimer_value == 0)
                                {
                                    if (MainActivity.DeviceConnected_flg)
                                    {
                                        MainActivity.SendToModuleArray(M_SP_SendArray);

                                        // Logs the first 19 bytes of the frame as characters.
                                        String test = "";
                                        for (int i = 0; i < 19; i++)
                                        test += (char)M_SP_SendArray[i];
                                        Log.d(TAG, "              M_SP SEND = " + test);

                                        BatteryEEPROMSendTimer_value = 0;
                                    }
                                }
                            }
                            // Runs on every tick, including the one that stopped the loop. The
                            // next start sets the counter back to 0.
                            BatteryEEPROMSendTimer_value++;
                        }
                    });
                }
            }
        };
    }

//*********************************************************--------------------*********************************************************
//*********************************************************    Defaults    TIMER  *********************************************************
//*********************************************************--------------------*********************************************************

    int TimerValue = 0;
    /**
     * TimerValue counts 100 ms ticks since the last reset frame was sent and stops at 250, well
     * above the 5- and 15-tick limits. TimerStep is the reset state machine's current step.
     * startDefaultsTimer sets both to 0.
     */
    int TimerStep = 0;

    /**
     * Starts a reset. It reuses an existing timer, opens the spinner if needed, builds a new task
     * and schedules it every 100 ms. The task then runs until a step calls stopDefaultsTimer, or
     * until onDestroy stops it.
     */
    private void startDefaultsTimer()
    {
        if (timer == null)
        {
            timer = new Timer();
            Log.d(TAG, "                            DeviceManagerFragment NewTimer()");
        }

        // Initialize ProgressDialog
        if (!MyProgressDialog.isShowing())
        {
            // Set up only when not already showing, so a second start keeps the current spinner.
            // It is not cancelable and stays until stopDefaultsTimer dismisses it.
            MyProgressDialog.setTitle("");
            MyProgressDialog.setMessage(getResources().getString(R.string.ButtonManagerAdvancedFragment_WritingDefaults_Message));
            MyProgressDialog.setCancelable(false);
            MyProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            MyProgressDialog.show();

            Window dialogWindow = MyProgressDialog.getWindow();

            if (dialogWindow != null)
            {
                int DividerId = dialogWindow.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialogWindow.findViewById(DividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                TextView title = dialogWindow.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                title.setTextColor(getResources().getColor(R.color.PopupTextColor));

                // The message text is set to size 15 after show(), once its view exists.
                TextView messageView = MyProgressDialog.findViewById(android.R.id.message);
                messageView.setTextSize(15);
            }
        }

        // The task is built and the counters cleared before the flag is set and the task
        // scheduled, so the first tick begins at step 0 with a count of 0.
        initializeTimerTask();
        TimerValue = 0;
        TimerStep = 0;
        DefaultsTimerRunning_flg = true;

        //schedule the timer, after the first 100ms the TimerTask will run every 100ms
        timer.schedule(timerTask, 100, 100);
        Log.d(TAG, "                            DeviceManagerFragment Timer running()");
    }

    /**
     * Ends a reset: cancels the timer, closes the spinner and shows the completion dialog only if
     * the run is still flagged as active. It is called by the reset task when the last step
     * succeeds, and by onDestroy after the flag has been cleared.
     */
    public void stopDefaultsTimer()
    {
        // stop the timer, if it's not already null

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (MyProgressDialog != null)
        {
            if (MyProgressDialog.isShowing())
            {
                MyProgressDialog.dismiss();
            }
        }

        // Show the defaults written message
        if (DefaultsTimerRunning_flg)
        {
            {
                // Completion message. It can be cancelled, so closing it with Back skips the
                // actions in its button handler.
                AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity());
                alertDialogBuilder.setMessage(R.string.ButtonManagerAdvancedFragment_DefaultsOK_Message);
                alertDialogBuilder.setTitle(R.string.ButtonManagerAdvancedFragment_DefaultsOK_Title);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(R.string.ButtonManagerAdvancedFragment_DefaultsOK_PosBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.cancel();

                        // Runs only from this button: it asks MainActivity to restart the
                        // connection with the argument 2 and sets Backup_restored_justDone_flg.
                        MainActivity.RestartConnect_tmr(2);
                        MainActivity.Backup_restored_justDone_flg = true;
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                if (window != null) {
                    int DividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = window.findViewById(DividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                    TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        }

        // Cleared last, so ticks already queued do nothing and a later call shows no second
        // message.
        DefaultsTimerRunning_flg = false;

        Log.d(TAG, "                            DeviceManagerFragment Extra Timer stopped()");
    }

    /**
     * Builds the reset task. The flag is checked on the timer thread so that ticks after a stop do
     * nothing. The steps run on the UI thread because they can open and close dialogs.
     */
    public void initializeTimerTask()
    {
        timerTask = new TimerTask()
        {
            public void run()
            {
                if (DefaultsTimerRunning_flg) {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run() {
                            Log.d(TAG, "                            DeviceManagerFragment Extra TimerStep = " + TimerStep + "    TimerValue = " + TimerValue);

                            // Raised at the top of every tick, before the step runs; a step that
                            // sends a frame then sets it back to 0.
                            if (TimerValue < 250)
                                TimerValue++;

                            // A new 20-byte array on every tick, so any byte not copied or set
                            // below is 0.
                            byte[] SendArray = new byte[20];

                            // Older protocol, used when the app software number is below 10 and
                            // the PLUS flag is clear; it is the same test that hides the battery
                            // buttons.
                            if ((MainActivity.Connected_APP_SoftwareNr<10) && !MainActivity.IcarusBluePLUS_Connected_flg)
                            {
                                // Worked timing for one retry. A frame goes out with TimerValue =
                                // 0, and the following ticks raise it to 1..6. On the sixth tick
                                // (about 600 ms) the step is moved back, and the seventh tick
                                // sends the frame again. Retries are therefore about 700 ms apart,
                                // and only leaving the screen (onDestroy) stops them.
                                switch (TimerStep) {
                                    case 0: // Clear the stored configs

                                        // Runs once per reset. A step back from step 2 lands on
                                        // step 1, so this step is never reached again during the
                                        // run.
                                        MainActivity.ClearConfigs(false);
                                        TimerValue = 0;
                                        TimerStep++;
                                        break;
                                    case 1:

                                        // Sends button 1's name with byte 1 set to 'n' and moves
                                        // on without waiting. Step 2 steps back to here when it
                                        // needs a resend.
                                        System.arraycopy(BC118_Default_Knop1_Name, 0, SendArray, 0, BC118_Default_Knop1_Name.length);
                                        SendArray[1] = 'n';
                                        MainActivity.SendToModuleArray(SendArray);
                                        TimerValue = 0;
                                        TimerStep++;
                                        break;
                                    case 2:

                                        // Waits for byte 0 of Button1NameReceive to be '1', then
                                        // sends the next default frame. Steps 3 to 9 follow the
                                        // same pattern, each checking the buffer for the frame it
                                        // sent last.
                                        if (MainActivity.Button1NameReceive[0] != '1') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            System.arraycopy(BC118_Default_Knop2_Name, 0, SendArray, 0, BC118_Default_Knop2_Name.length);
                                            SendArray[1] = 'n';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 3:
                                        if (MainActivity.Button2NameReceive[0] != '2') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            System.arraycopy(BC118_Default_Knop3_Name, 0, SendArray, 0, BC118_Default_Knop3_Name.length);
                                            SendArray[1] = 'n';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 4:
                                        if (MainActivity.Button3NameReceive[0] != '3') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            System.arraycopy(BC118_Default_Knop4_Name, 0, SendArray, 0, BC118_Default_Knop4_Name.length);
                                            SendArray[1] = 'n';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 5:
                                        if (MainActivity.Button4NameReceive[0] != '4') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            // Once the fourth name is confirmed, the config frames
                                            // begin with byte 1 set to 'c'. A step back from step
                                            // 6 lands here, and resends config 1 only while
                                            // Button4NameReceive[0] still reads '4'.
                                            System.arraycopy(BC118_Default_Knop1_Config, 0, SendArray, 0, BC118_Default_Knop1_Config.length);
                                            SendArray[1] = 'c';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;

                                    case 6:

                                        if (MainActivity.Button1ConfigReceive[0] != '1') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            System.arraycopy(BC118_Default_Knop2_Config, 0, SendArray, 0, BC118_Default_Knop2_Config.length);
                                            SendArray[1] = 'c';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 7:
                                        if (MainActivity.Button2ConfigReceive[0] != '2') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            System.arraycopy(BC118_Default_Knop3_Config, 0, SendArray, 0, BC118_Default_Knop3_Config.length);
                                            SendArray[1] = 'c';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 8:
                                        if (MainActivity.Button3ConfigReceive[0] != '3') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            System.arraycopy(BC118_Default_Knop4_Config, 0, SendArray, 0, BC118_Default_Knop4_Config.length);
                                            SendArray[1] = 'c';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 9:
                                        if (MainActivity.Button4ConfigReceive[0] != '4') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            // Copies the default password frame and sets bytes 0
                                            // and 1 to 'p','w', the same header the password
                                            // dialog sends.
                                            System.arraycopy(BC118_Default_ConfigPassword, 0, SendArray, 0, BC118_Default_ConfigPassword.length);
                                            SendArray[0] = 'p';
                                            SendArray[1] = 'w';
                                            MainActivity.SendToModuleArray(SendArray);
                                            TimerValue = 0;
                                            TimerStep++;
                                        }
                                        break;
                                    case 10:

                                        // Last step. A 'P' in ReceivePassword_Array[0] clears the
                                        // local password state to match, and the run ends through
                                        // stopDefaultsTimer, which shows the completion dialog
                                        // because the flag is still set.
                                        if (MainActivity.ReceivePassword_Array[0] != 'P') {
                                            if (TimerValue > 5)
                                                TimerStep--;
                                        } else {
                                            MainActivity.Password_Enabled = false;
                                            MainActivity.ReceivedPassword = "";
                                            stopDefaultsTimer();
                                            break;
                                        }
                                }
                            }
                            else
                               {
                                // Newer protocol: one frame, then a wait for Backup_restored_flg.
                                switch (TimerStep) {
                                    case 0:

                                        // Bytes 0 to 18 are set to 0x55, then bytes 0 and 1 are
                                        // overwritten with 'r','b'. Byte 19 stays 0 from the new
                                        // array.
                                        for (int i = 0; i < 19; i++)
                                            SendArray[i] = 0x55;
                                        SendArray[0] = 'r';
                                        SendArray[1]='b';
                                        MainActivity.SendToModuleArray(SendArray);
                                        TimerValue = 0;
                                        TimerStep++;
                                        break;

                                    case 1:
                                        // Until the flag is set, the step waits. After more than
                                        // 15 ticks it steps back so step 0 sends again, which
                                        // spaces resends about 1.7 s apart: 16 waiting ticks plus
                                        // the tick that sends.
                                        if (!MainActivity.Backup_restored_flg)
                                        {
                                            if (TimerValue > 15)
                                                TimerStep--;
                                        } else
                                        {
                                            // The flag is set back to false before stopping, so a
                                            // later reset waits for a new one.
                                            MainActivity.Backup_restored_flg = false;
                                            stopDefaultsTimer();
                                        }
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        };
    }

}
