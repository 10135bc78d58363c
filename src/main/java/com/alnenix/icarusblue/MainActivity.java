/*
 * Runs an Android screen that links to one Bluetooth LE receiver module through MelodySmartDevice,
 * reads its settings with a timer-driven state machine and swaps fragments behind a slide-out
 * drawer. HandleConnectTimer steps through connect, connect-data, button names, button configs,
 * memory rows and password, and polls static byte arrays such as Button1NameReceive and MemReceive
 * for each reply. Every command is a 20-byte frame built with ClearSendArray and sent by
 * SendToModuleArray, which puts a CRC-8 of bytes 0 to 17 into bytes 18 and 19 as hex characters.
 * An XML file on external storage keeps saved devices, with CRC-checked addresses, and a
 * disclaimer entry.
 */
package com.alnenix.icarusblue;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixmezo.melodysmart.BLEError;
import com.ixmezo.melodysmart.DataService;
import com.ixmezo.melodysmart.DeviceDatabase;
import com.ixmezo.melodysmart.I2CService;
import com.ixmezo.melodysmart.MelodySmartDevice;
import com.ixmezo.melodysmart.MelodySmartListener;
import com.ixmezo.melodysmart.RemoteCommandsService;
import com.alnenix.icarusblue.adapter.NavDrawerItem;
import com.alnenix.icarusblue.adapter.NavDrawerListAdapter;
import com.alnenix.wingliner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Registered with BLUEdevice in onCreate as its MelodySmartListener, so onDeviceConnected and
 * onDeviceDisconnected arrive here. Both post their work to the UI thread with runOnUiThread,
 * where HandleConnectTimer's steps also run, so the shared static fields are changed from that one
 * thread by these paths.
 */
public class MainActivity  extends Activity implements MelodySmartListener{

    String TAG = "MainActivity";
    private ProgressDialog MyProgressDialog;
    private AlertDialog alertDialog;
    /**
     * Single MelodySmartDevice taken from getInstance in onCreate and set to null in onDestroy.
     * The static send helpers use it, and SendToModuleArray's try/catch logs any exception from
     * it, including a null device after onDestroy, instead of letting it escape.
     */
    public static MelodySmartDevice BLUEdevice;
    /**
     * Built in onCreate from the external storage directory plus the
     * R.string.BrandedXML_fileNamePath resource; every XML read, delete and write in this class
     * uses this one path.
     */
    public static String xmlFilePath = "";
    /**
     * Set just before the activity finishes when the whole app should end; onDestroy then kills
     * the process after releasing the Bluetooth resources, before super.onDestroy is reached.
     */
    public static boolean Close_app_bool = false;

    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    public static ActionBarDrawerToggle mDrawerToggle;

    private String[] navMenuTitles;

    /**
     * Last fragment built by displayView. It keeps its value between calls, so a displayView case
     * that builds none leaves the older instance here for the commit that follows the switch.
     */
    public Fragment fragment = null;
    /**
     * Number of drawer rows made by CreateSlideMenu: 5 with the button manager row, 4 without.
     * SlideMenuClickListener and Set_SlideMenuPosition compare it with 5 to shift between drawer
     * positions and displayView ids.
     */
    public int SlideMenu_Items_cnt = 0;
    public static ActionBar actionBar;
    int ErrorStatus = 0;
    /**
     * Set once HandleConnectTimer has read a complete, consistent configuration; while it is true
     * onResume leaves the state machine where it is instead of restarting it at step 0. onCreate
     * resets it for each new activity.
     */
    public boolean ConfigRead_OK_flg = false;

    /**
     * True only after findDataService finds the data service on the module; step 1 of
     * HandleConnectTimer waits for it, CreateSlideMenu offers the button manager only while it
     * holds, and onDeviceDisconnected clears it.
     */
    public static boolean DeviceConnected_flg = false;
    public static int DeviceCounter = 0;
    /**
     * Address and name of the module to connect to, taken from the launching Intent; step 0 passes
     * deviceAddress to BLUEdevice.connect. getStringExtra returns null when the Intent lacks them,
     * and cancelling a connect sets both to empty strings.
     */
    public static String deviceAddress = "";
    public static String deviceName = "";
    /**
     * Copied from deviceAddress and deviceName in step 2 once the link stands, and cleared on
     * disconnect. The safety-warning step looks this address up among the saved XML devices to
     * find its unsafe-accepted mark.
     */
    public static String ConnectedDeviceAddress = "";
    public static String ConnectedDeviceName = "";
    /**
     * Set from the Intent in onCreate. Step 0 tests GoToDeviceLearnManager_flg first and
     * GoToDeviceManager_flg second, clears the one it acts on and shows that view instead of
     * connecting; the connection-fail dialog sets the second again.
     */
    public static boolean GoToDeviceLearnManager_flg = false;
    public static boolean GoToDeviceManager_flg = false;
    public static boolean DeviceManager_SearchCompletedFromStartupActivity = false;
    /**
     * Scan results handed over by the Intent. onCreate replaces these 24-slot arrays with whatever
     * the Intent carries, which is null when the extra is absent, so code reading them must allow
     * for null.
     */
    public static String[] DeviceNameArray = new String[24];
    public static String[] DeviceAddressArray = new String[24];

    public static double Voltage_Value = 0;

    /**
     * Set when the user cancels the connect progress dialog; onDeviceDisconnected clears it and
     * skips its disconnect dialog once for the disconnect that the cancel causes.
     */
    static boolean DeviceConnect_Abort = false;
    /**
     * Set true just before BLUEdevice.connect in step 0 and back to false once the link is up in
     * steps 1 and 4, so onDeviceDisconnected treats a disconnect during the attempt as wanted and
     * shows no dialog for it.
     */
    public static boolean Wanted_Disconnect = false;
    public static int RxStillComming_tmr = 0;

    /**
     * Filled at the config-complete step from ReceivePassword_Array: enabled when the length
     * character at index 2 is not zero, with ReceivedPassword holding the characters that follow.
     * displayView then asks for this password before it opens the button manager.
     */
    public static boolean Password_Enabled = false;
    public static String ReceivedPassword = "";

    public static String BootloaderSW = "";
    public static String IcarusBlueSW = "";
    public static String IcarusBlueFrmwr = "";
    /**
     * Cleared in step 0 before a new connect so step 3 waits for a fresh connect-data reply; step
     * 2 also tests it together with ReceiverInBootloader_flg to decide on the no-application
     * dialog.
     */
    public static boolean ConnectData_Received_flg = false;
    /**
     * Software numbers of the connected receiver. Connected_APP_SoftwareNr below 10 without
     * IcarusBluePLUS_Connected_flg selects the short read path in step 11 and the button manager
     * row in CreateSlideMenu; the config-complete step compares it with the HexFileData update
     * versions.
     */
    public static short Connected_BOOT_SoftwareNr = 0;
    public static short Connected_APP_SoftwareNr = 0;
    /**
     * While set, steps 2 and 3 never go on to reading names; step 2 then offers the receiver
     * update view or closing the app. RestartConnect_tmr clears it.
     */
    public static boolean ReceiverInBootloader_flg = false;
    /**
     * Selects the PLUS hex table in OTAP_ProgrammingHex, the longer memory read up to row 8 in
     * step 12, the extra checks on MemReceive rows 2 to 5 and the PLUS update version.
     */
    public static boolean IcarusBluePLUS_Connected_flg = false;


    public static boolean LargeController_flg = false;

    /**
     * Backup_restored_justDone_flg keeps step 2 from renaming the action bar and keeps step 201
     * and the declined-update path from reading outputs and showing home; step 202 clears it on
     * its next tick.
     */
    public static boolean Backup_restored_flg = false;
    public static boolean Backup_restored_justDone_flg = false;
    /**
     * Id of the view last committed by displayView, or 100 for none. displayView ignores a request
     * equal to it, so callers set it to 100 first when the same view must be rebuilt.
     */
    public static int LastDisplayView = 100;
    /**
     * displayView ids. Drawer positions equal them only while the button manager row is present;
     * ids 5 to 7 have no drawer row of their own.
     */
    public static final int displayView_Home = 0;
    public static final int displayView_ButtonManager = 1;
    public static final int displayView_DeviceManager = 2;
    public static final int displayView_AddDevice = 3;
    public static final int displayView_About = 4;
    public static final int displayView_ButtonManager_ExtraSettings = 5;
    public static final int displayView_AanleerFragment = 6;
    public static final int displayView_OTAP_Fragment = 7;

    /**
     * Element names in the saved-device XML file: one disclaimer element holding
     * dontshow_disclaimer, and one device element per saved module holding its encoded address,
     * its description and its unsafe-accepted text.
     */
    static final String NODE_SHOW_DISCLAIMER = "dontshow_disclaimer";
    static final String NODE_DISCLAIMER = "disclaimer";

    static final String NODE_DEVICE = "device";
    static final String NODE_DEVICEADDRESS = "deviceaddress";
    static final String NODE_DESCRIPTION = "devicedescription";
    static final String NODE_UNSAFEACCEPTED = "device_unsafeAccepted";


    /**
     * Filled by ReadXmlFile in document order, so index i matches the i-th device element that
     * deleteXMLDevice removes. Each holds 24 entries; a file with more device elements throws on
     * the 25th inside ReadXmlFile, is caught there, and leaves XMLAantalDevices at 24.
     */
    static String[] XMLdeviceAddressArray = new String[24];
    static String[] XMLdeviceDescriptionArray = new String[24];
    static boolean[] XMLDeviceUnsafeAccepted = new boolean[24];
    /**
     * Count of valid entries in the arrays above; WriteXMLFile starts a brand-new document when it
     * is 0.
     */
    static int XMLAantalDevices = 0;
    /**
     * Index of the connected module in the XML arrays, found in the safety-warning step, or -1
     * when the module is not saved.
     */
    static int XMLConnectedPosition =0;

    /**
     * Values for the second argument of ConvertToAscii: MSB (true) selects the high nibble and LSB
     * (false) the low one.
     */
    static boolean MSB = true;
    static boolean LSB = false;

    public static boolean Output1_flg = false;
    public static boolean Output2_flg = false;
    public static boolean Output3_flg = false;
    public static boolean Output4_flg = false;
    public static boolean Output5_flg = false;
    public static boolean Output6_flg = false;
    public static boolean Output7_flg = false;
    public static boolean Output8_flg = false;

    public static boolean Button1_Echo_flg = false;
    public static boolean Button2_Echo_flg = false;
    public static boolean Button3_Echo_flg = false;
    public static boolean Button4_Echo_flg = false;
    public static boolean Button5_Echo_flg = false;
    public static boolean Button6_Echo_flg = false;
    public static boolean Button7_Echo_flg = false;
    public static boolean Button8_Echo_flg = false;

    /**
     * Single-bit masks; Bit0 of byte 2 in a button config (and in MemReceive rows 2 to 5 for PLUS)
     * is what the config-complete step tests to choose the safety warning.
     */
    public static final int Bit0 = 0x01;
    public static final int Bit1 = 0x02;
    public static final int Bit2 = 0x04;
    public static final int Bit3 = 0x08;

    public static boolean GritActivity = false;
    /**
     * State of HandleConnectTimer: Connect_tmr_Step picks the case, Connect_tmr counts ticks
     * inside the current step, Connect_tmr_TryToConnect_cnt counts connect attempts that ended in
     * a disconnect, and TryToGetConnectDataReply counts resent connect-data requests.
     */
    public static int Connect_tmr_Step = 0;
    public static int Connect_tmr = 0;
    public static int Connect_tmr_TryToConnect_cnt = 0;
    public static int TryToGetConnectDataReply = 0;

    /**
     * Both start true, so a disconnect that arrives before the first onResume takes
     * onDeviceDisconnected's closing branch. onPause and onStop set them, onResume clears them,
     * and displayView commits no fragment while either is set.
     */
    public static boolean AppStatus_Pause = true;
    public static boolean AppStatus_Stop = true;

    /**
     * Step numbers after the read chain: 200 waits for the password reply, 201 reads outputs and
     * shows home, 202 is the idle step, 299 shows the safety warning, 12 reads memory rows. Step
     * 300 holds the machine while a dialog waits; no case handles it, so it does nothing until a
     * button moves it on.
     */
    public static final int SendCount_ConfigCmplt_stp = 200;
    public static final int SendCount_LatestConfigStep = 12;
    public static final int SendCount_ReadOutputsts_stp = 201;
    public static final int SendCount_UnsafeMessage_stp = 299;
    public static final int SendCount_Latest_stp = 202;

    /**
     * Icon table for ChangeIconButton, which takes 1-based numbers: number 1 shows ImageIDs[0] and
     * number 91 the last of the 91 entries. The numbers index the table directly, so entries must
     * keep their order and new ones go at the end.
     */
    public static int[] ImageIDs =
            {
                    R.drawable.ic_arrow_up,                //[0]
                    R.drawable.ic_arrow_down,               //[1]
                    R.drawable.ic_arrow_left,               //[2]
                    R.drawable.ic_arrow_right,
                    R.drawable.ic_arrowturn1,
                    R.drawable.ic_arrowturn2,
                    R.drawable.ic_arrowturn3,
                    R.drawable.ic_arrowturn4,
                    R.drawable.ic_arrowturn5,
                    R.drawable.ic_arrowturn6,
                    R.drawable.ic_arrowturn7,
                    R.drawable.ic_arrowturn8,
                    R.drawable.ic_winch1,
                    R.drawable.ic_winch2,
                    R.drawable.ic_winch3,
                    R.drawable.ic_winch4,                   //[15]
                    R.drawable.ic_tailgate_close,           //[16]
                    R.drawable.ic_tailgate_in,
                    R.drawable.ic_tailgate_open,
                    R.drawable.ic_tailgate_out,
                    R.drawable.ic_slope_up,
                    R.drawable.ic_slope_down,
                    R.drawable.ic_slope_in,
                    R.drawable.ic_slope_out,
                    R.drawable.ic_tarpaulin_open,
                    R.drawable.ic_tarpaulin_close,
                    R.drawable.ic_tarpaulin_open_upsidedown,
                    R.drawable.ic_tarpaulin_close_upsidedown, //[27]
                    R.drawable.ic_axcel_in,                  //[28]
                    R.drawable.ic_axcel_out,
                    R.drawable.ic_bell,
                    R.drawable.ic_lamp,
                    R.drawable.ic_trailer_down,
                    R.drawable.ic_trailer_up,
                    R.drawable.ic_stabilizer_down,          //[34]
                    R.drawable.ic_stabilizer_up,            //[35]
                    R.drawable.ic_platform_up,              //[36]
                    R.drawable.ic_platform_down,            //[37]
                    R.drawable.ic_bollard_down,             //[38]
                    R.drawable.ic_bollard_up,               //[39]
                    R.drawable.ic_wingl_hoog,               //[40]
                    R.drawable.ic_wingl_omlaag,             //[41]
                    R.drawable.ic_wingl_hoog_d,             //[42]
                    R.drawable.ic_wingl_laag_d,             //[43]
                    R.drawable.ic_multikappen_dicht,        //[44]
                    R.drawable.ic_multikappen_open,         //[45]
                    R.drawable.ic_standby,                  //[46]
                    R.drawable.ic_start_text,               //[47]
                    R.drawable.ic_stop_text,                //[48]
                    R.drawable.ic_tipper_up,                //[49]
                    R.drawable.ic_tipper_down,               //[50]
                    R.drawable.ic_backcover_up,             //[51]
                    R.drawable.ic_backcover_down,           //[52]
                    R.drawable.ic_arrow_up_open,            //[53]
                    R.drawable.ic_arrow_down_close,         //[54]
                    R.drawable.ic_wheeliebin_up,            //[55]
                    R.drawable.ic_wheeliebin_down,          //[56]
                    R.drawable.ic_movingfloor_in,           //[57]
                    R.drawable.ic_movingfloor_out,          //[58]
                    R.drawable.ic_carlight_1,               //[59]
                    R.drawable.ic_carlight_2,               //[60]
                    R.drawable.ic_carlight,                 //[61]
                    R.drawable.ic_em_light,                 //[62]
                    R.drawable.ic_autoa_up,                 //[63]
                    R.drawable.ic_autoa_down,               //[64]
                    R.drawable.ic_autoa_left,               //[65]
                    R.drawable.ic_autoa_right,              //[66]
                    R.drawable.ic_boatlift_down,            //[67]
                    R.drawable.ic_boatlift_up,              //[68]
                    R.drawable.ic_boatlift_v2_down,         //[69]
                    R.drawable.ic_boatlift_v2_up,           //[70]
                    R.drawable.ic_gangway_v2_down,          //[71]
                    R.drawable.ic_gangway_v2_in,            //[72]
                    R.drawable.ic_gangway_v2_out,           //[73]
                    R.drawable.ic_gangway_v2_up,            //[74]
                    R.drawable.ic_bed_bottomdown,           //[75]
                    R.drawable.ic_bed_bottomup,             //[76]
                    R.drawable.ic_bed_topdown,              //[77]
                    R.drawable.ic_bed_topup,                //[78]
                    R.drawable.ic_double_arrow_down,        //[79]
                    R.drawable.ic_double_arrow_up,          //[80]
                    R.drawable.ic_aux1,
                    R.drawable.ic_aux2,                   //[82]

                    R.drawable.ic_cabinecontrol_01_black,      //[83]
                    R.drawable.ic_cabinecontrol_02_black,      //[84]
                    R.drawable.ic_cabinecontrol_03_black,    //[85]
                    R.drawable.ic_cabinecontrol_04_black,
                    R.drawable.ic_cabinecontrol_05_black,      //[87]
                    R.drawable.ic_cabinecontrol_06_black,      //[88]
                    R.drawable.ic_cabinecontrol_07_black,      //[89]
                    R.drawable.ic_cabinecontrol_08_black,       //[90]

            };

    /**
     * Tells the module about focus changes only while the home view is shown and only when focus
     * really changes. LatestFocus, declared below, starts false, so the first gain of focus sends
     * ConnectData(true).
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (LatestFocus != hasFocus) {

            if (LastDisplayView == displayView_Home) {
                ConnectData(hasFocus, TAG);
            }
            LatestFocus = hasFocus;
        }

    }

    boolean LatestFocus = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FontsOverride.setDefaultFont(this, "DEFAULT",               "fonts/MyFont.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE",             "fonts/MyFont.ttf");
        FontsOverride.setDefaultFont(this, "SERIF",                 "fonts/MyFont.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF",            "fonts/MyFont.ttf");

        // Every uncaught exception on any thread goes to ExceptionHandler, which is built with
        // this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        xmlFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getResources().getString(R.string.BrandedXML_fileNamePath);

        // Preparing MelodySmart device
        BLUEdevice = MelodySmartDevice.getInstance();
        // init and registerListener must come before any connect, since step 0 of the timer
        // started in onResume calls BLUEdevice.connect and the connect callbacks come back to this
        // listener.
        BLUEdevice.init(this);
        BLUEdevice.registerListener(this);

        actionBar = this.getActionBar();

        if (actionBar != null) {
            actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor) + ">" + this.getResources().getString(R.string.SlideMenu_Home) + "</font>"));
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Actionbar_Color)));
        }

        Log.d(TAG                                          , "          onCreate ()");
        // These statics outlive any single activity instance, so each is reset here before the new
        // instance uses it.
        DeviceConnected_flg = false;
        LastDisplayView = 100;
        Close_app_bool = false;
        setContentView(R.layout.activity_main);
        ConfigRead_OK_flg = false;

        // get parameters from  previous page
        deviceAddress                  = getIntent().getStringExtra("deviceAddress");
        deviceName                     = getIntent().getStringExtra("deviceName");
        GoToDeviceManager_flg          = getIntent().getBooleanExtra("GoToDeviceManager_flg", false);
        DeviceManager_SearchCompletedFromStartupActivity          = getIntent().getBooleanExtra("DeviceManager_SearchCompletedFromStartupActivity", false);
        DeviceAddressArray             = getIntent().getStringArrayExtra("deviceAddressArray");
        DeviceNameArray                = getIntent().getStringArrayExtra("deviceNameArray");
        DeviceCounter                  = getIntent().getIntExtra("DeviceCounter", 0);
        GoToDeviceLearnManager_flg     = getIntent().getBooleanExtra("GoToDeviceLearnManager", false);


        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Built before any connection, so the first drawer has four rows; the config-complete step
        // and onDeviceDisconnected call it again when the button manager row may change.
        CreateSlideMenu();

        // Loads the saved devices now so step 0 can choose its not-found message from
        // XMLAantalDevices.
        ReadXmlFile();

        // Created once and reused by step 0 for every connect attempt; steps 1, 2 and 200 and
        // onDeviceDisconnected dismiss it.
        MyProgressDialog = new ProgressDialog(MainActivity.this);

    }


    /**
     * Rebuilds the drawer whenever the connection state changes: titles go into navMenuTitles,
     * icons into NavDrawerItem rows, and a new ActionBarDrawerToggle replaces the field set on the
     * previous call.
     */
    public void CreateSlideMenu() {

        SlideMenu_Items_cnt = 0;
        // Always five slots; without the button manager row only four are filled and the last slot
        // stays null.
        navMenuTitles = new String[5];

        navMenuTitles[SlideMenu_Items_cnt] = this.getResources().getString(R.string.SlideMenu_Home);
        SlideMenu_Items_cnt++;
        // Because && binds tighter than ||, the row appears when MemReceive row 1 starts with 0x4D
        // 0x21 and its third byte is not 0x31, or an older non-PLUS receiver (software below 10)
        // is connected, or a PLUS receiver is connected. The same test below picks the icon rows,
        // so both must change together.
        if ((DeviceConnected_flg)) {
            if (MemReceive[0x01][0x00] == 0x4D && MemReceive[0x01][0x01] == 0x21 && MemReceive[0x01][0x02] != 0x31 ||
                    (Connected_APP_SoftwareNr < 10 && !IcarusBluePLUS_Connected_flg) ||
                    IcarusBluePLUS_Connected_flg){
                navMenuTitles[SlideMenu_Items_cnt] = this.getResources().getString(R.string.SlideMenu_ButtonManager);
                SlideMenu_Items_cnt++;
            }
        }
        navMenuTitles[SlideMenu_Items_cnt] = this.getResources().getString(R.string.SlideMenu_DeviceManager);
        SlideMenu_Items_cnt++;
        navMenuTitles[SlideMenu_Items_cnt] = this.getResources().getString(R.string.SlideMenu_DeviceLearn);
        SlideMenu_Items_cnt++;
        navMenuTitles[SlideMenu_Items_cnt] = this.getResources().getString(R.string.SlideMenu_About);
        SlideMenu_Items_cnt++;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);   //createSlideMenu


        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);


        ArrayList<NavDrawerItem> navDrawerItems;


        navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        // Home
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], R.mipmap.ic_home));
        // Button manager item only when it is in the title list
        int ButtonManagerItem_cnt = 1;
        if (DeviceConnected_flg) {
            if (MemReceive[0x01][0x00] == 0x4D && MemReceive[0x01][0x01] == 0x21 && MemReceive[0x01][0x02] != 0x31 ||
                    (Connected_APP_SoftwareNr < 10 && !IcarusBluePLUS_Connected_flg) ||
                    IcarusBluePLUS_Connected_flg) {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], R.mipmap.ic_settings_white));
            } else {
                ButtonManagerItem_cnt = 0;
            }
        } else {
            ButtonManagerItem_cnt = 0;

        }
        // ButtonManagerItem_cnt is 1 when the button manager item is present and 0 otherwise, so
        // the later titles come from the right slots. SlideMenuClickListener and
        // Set_SlideMenuPosition apply their own shift between list positions and displayView ids.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[ButtonManagerItem_cnt+1], R.mipmap.ic_device_manager));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[ButtonManagerItem_cnt+2], R.mipmap.ic_add));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[ButtonManagerItem_cnt+3], R.mipmap.ic_info_white));

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        Context context = getApplicationContext();
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(context, navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // enabling action bar app icon and behaving it as toggle button
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);

            Drawable backArrow = this.getResources().getDrawable(R.mipmap.ic_menu);
            final Drawable upArrow = this.getResources().getDrawable(R.mipmap.ic_arrow_back);
            upArrow.setColorFilter(this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

            backArrow.setColorFilter(this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

            actionBar.setLogo(R.mipmap.ic_menu);
            actionBar.setIcon(R.mipmap.ic_menu);
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.SlideMenu_Home, // nav drawer open - description for accessibility
                R.string.SlideMenu_Home  // nav drawer close - description for accessibility
        ) {
            @Override
            public void onDrawerClosed(View view) {
                Log.d(TAG, "                 onCreate()  onDrawerClosed  invalidateOptionsMenu SlideMenu  LastDisplayView = " + LastDisplayView);
                // For the AanleerFragment view no options menu is rebuilt, which matches
                // onCreateOptionsMenu inflating none for that view.
                if (LastDisplayView != displayView_AanleerFragment) {
                    invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
                // On the home view, closing the drawer sends ConnectData(true) and opening it
                // sends ConnectData(false), the same signal onWindowFocusChanged sends when focus
                // changes.
                if (LastDisplayView == displayView_Home ) {
                    ConnectData(true, TAG);
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.d(TAG, "                 onCreate()  onDrawerOpened  invalidateOptionsMenu  SlideMenu  LastDisplayView = " + LastDisplayView);
                if (LastDisplayView != displayView_AanleerFragment) {
                    invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    if (LastDisplayView == displayView_Home ) {
                        ConnectData(false, TAG);
                    }
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }



    /**
     * Tear-down order: dismiss dialogs, tell a connected module ConnectData(false), drop the three
     * service listeners and the device listener, then disconnect and close. Any exception on the
     * way is only logged so the remaining steps and the process kill still run.
     */
    @Override
    public void onDestroy() {

        Log.d(TAG                                                          , "              onDestroy()" );
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            if ((MyProgressDialog != null) && MyProgressDialog.isShowing()) {
                MyProgressDialog.dismiss();
            }
            if (DeviceConnected_flg) {
                ConnectData(false, TAG);
            }
            BLUEdevice.getDataService().unregisterListener(dataServiceListener);
            BLUEdevice.getRemoteCommandsService().unregisterListener(remoteCommandsListener);
            BLUEdevice.getI2CService().unregisterListener(i2cListener);
            BLUEdevice.unregisterListener(this);

            //Clean up MelodySmart resources
            BLUEdevice.disconnect();
            BLUEdevice.close(this);
            // With BLUEdevice null, any static send after this ends in the catch of
            // SendToModuleArray and is only logged.
            BLUEdevice = null;
            System.gc();
        }
        catch (Exception e) {
            Log.d(TAG                                                          , "              onDestroy()   Exception = " + e.toString() );
        }

        // killProcess ends the app here, so super.onDestroy below runs only when the app is not
        // being closed.
        if (Close_app_bool) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        super.onDestroy();

    }

    /**
     * A connected module gets 'A','D' with '0' padding, then the timer stops so HandleConnectTimer
     * posts no steps while the activity is paused.
     */
    @Override
    public void onPause() {
        Log.d(TAG                                                          , "              onPause()" );
        if (DeviceConnected_flg) {
            byte[] SendByte = new byte[20];
            MainActivity.ClearSendArray(SendByte);
            SendByte[0] = 0x41;     // A
            SendByte[1] = 0x44;     // D
            MainActivity.SendToModuleArray(SendByte);
        }

        stopConnectTimer();

        AppStatus_Pause     = true;
        super.onPause();

    }

    /**
     * A connected module gets ConnectData(false) on stop; onResume sends ConnectData(true) again
     * when the link is still up.
     */
    @Override
    public void onStop() {
        Log.d(TAG                                                          , "              onStop()" );
        if (DeviceConnected_flg) {
            MainActivity.ConnectData(false, TAG);
        }
        AppStatus_Stop  = true;
        super.onStop();

    }

    /**
     * Starts a fresh timer, since onPause cancelled the previous one and set the field to null.
     */
    @Override
    public void onResume() {
        Log.d(TAG                                                          , "              onResume()   DeviceConnected_flg = " + DeviceConnected_flg);
        super.onResume();

        startConnectTimer();
        // Restarts the connect chain at step 0 only while no configuration has been read and the
        // machine is not parked at 202 or 300; an idle link or a dialog waiting for the user is
        // left as it was.
        if (!ConfigRead_OK_flg) {
            if ((Connect_tmr_Step != SendCount_Latest_stp) && (Connect_tmr_Step != 300)) {
                RestartConnect_tmr(0);
            }
        }

         if (DeviceConnected_flg) {
             MainActivity.ConnectData(true, TAG);
        }

        AppStatus_Stop  = false;
        AppStatus_Pause     = false;

    }

    @Override
    protected  void onActivityResult( int requestCode, int resultCode, Intent data) {
        Log.d(TAG                                                          , "              onActivityResult()   requestCode = " + requestCode + "    resultCode = " + resultCode);
        Log.d(TAG, "                            onActivityResult  requestCode = " + requestCode + " resultCode = " + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // DeviceManagerFragment and DeviceLearnManagerFragment ask through this activity: hand the answer to the shown fragment.
        Fragment shownFragment = getFragmentManager().findFragmentById(R.id.frame_container);
        if (shownFragment != null) shownFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fills receive buffers with 0x20 so the state machine's checks on their first bytes fail
     * until fresh replies arrive. With NietVolledig true only the four button configs and
     * MemReceive rows 2 to 5 are cleared; with false names, configs, password and all 121
     * MemReceive rows are cleared, rows 2 to 5 twice.
     */
    public static void ClearConfigs(boolean NietVolledig) {
        int i = 0;
          if (NietVolledig) {
            for(i = 0; i < 20; i++){
                MainActivity.Button1ConfigReceive[ i]     = 0x20;
                MainActivity.Button2ConfigReceive[ i]     = 0x20;
                MainActivity.Button3ConfigReceive[ i]     = 0x20;
                MainActivity.Button4ConfigReceive[ i]     = 0x20;
                MainActivity.MemReceive[0x02][ i]         = 0x20;
                MainActivity.MemReceive[0x03][ i]         = 0x20;
                MainActivity.MemReceive[0x04][ i]         = 0x20;
                MainActivity.MemReceive[0x05][ i]         = 0x20;
            }
        } else {
            for(i = 0; i < 20; i++){
                MainActivity.Button1NameReceive[ i]       = 0x20;
                MainActivity.Button1ConfigReceive[ i]     = 0x20;
                MainActivity.Button2NameReceive[ i]       = 0x20;
                MainActivity.Button2ConfigReceive[ i]     = 0x20;
                MainActivity.Button3NameReceive[ i]       = 0x20;
                MainActivity.Button3ConfigReceive[ i]     = 0x20;
                MainActivity.Button4NameReceive[ i]       = 0x20;
                MainActivity.Button4ConfigReceive[ i]     = 0x20;
                MainActivity.MemReceive[0x02][ i]         = 0x20;
                MainActivity.MemReceive[0x03][ i]         = 0x20;
                MainActivity.MemReceive[0x04][ i]         = 0x20;
                MainActivity.MemReceive[0x05][ i]         = 0x20;
                MainActivity.ReceivePassword_Array[ i]    = 0x20;
            }

            for(int j = 0; j < MainActivity.MemReceive.length; j++) {
                for(int k = 0; k < 20; k++) {
                    MainActivity.MemReceive[j][ k] = 0x20;
                }
            }
        }
    }

    /**
     * Reply buffers of 20 bytes read by the state machine: byte 0 of each name or config buffer
     * must equal its button digit, '1' to '4' (0x31 to 0x34), before the next read goes out.
     */
    static byte[] Button1NameReceive = new byte[20];
    static byte[] Button1ConfigReceive  = new byte[20];
    static byte[] Button2NameReceive = new byte[20];
    static byte[] Button2ConfigReceive  = new byte[20];
    static byte[] Button3NameReceive = new byte[20];
    static byte[] Button3ConfigReceive  = new byte[20];
    static byte[] Button4NameReceive = new byte[20];
    static byte[] Button4ConfigReceive  = new byte[20];
    /**
     * Password reply: bytes 0 and 1 must be 'P','W' (0x50, 0x57), byte 2 is the length as one hex
     * character, and the password characters start at byte 3.
     */
    static byte[] ReceivePassword_Array = new byte[20];

    /**
     * 121 rows of 20 bytes. Step 12 waits for byte 0 of row MemoryRead_step to be 0x4D, reading
     * rows 0 and 1, or 0 to 8 for a PLUS receiver; CreateSlideMenu tests row 1 and the
     * config-complete step rows 2 to 5.
     */
    static byte[][] MemReceive = new byte[121][20];

    static byte Send_Package_cnt = 0;
    static byte Receive_Package_cnt = 0;
    /**
     * Update progress shared with the update view; OTAP_StopProgramming sets
     * OTAP_ModuleStopProgramming_Send and OTAP_ProgrammingHex fills the two Tx address bytes.
     */
    public static boolean OTAP_ModuleInBootloader_Received = false;
    public static boolean OTAP_ModuleStopProgramming_Send = false;
    public static boolean OTAP_ModuleStartProgramming_Received = false;
    public static int OTAP_TotalHexPartCounter = 0;
    public static int OTAP_HexPartSendCounter = 0;
    /**
     * Set by onDeviceDisconnected and cleared before each connect; steps 1 and 2 use it to return
     * to step 0 and count a failed attempt.
     */
    public static boolean DeviceDisconnected = false;
    public static byte OTAP_Tx_Flashadress0 = 0;
    public static byte OTAP_Tx_Flashadress1 = 0;
    public static byte OTAP_Rx_Flashadress0 = 0;
    public static byte OTAP_Rx_Flashadress1 = 0;

    /**
     * Allows one silent disconnect-and-retry when the receiver never answers the connect-data
     * request; step 3 resets it once a reply arrives and the update dialog's button resets it too.
     */
    int NotRespondingTryToConnect_cnt = 0;
    /**
     * Exists between startConnectTimer and stopConnectTimer. java.util.Timer runs its tasks on its
     * own background thread, which is why HandleConnectTimer posts the real work to the UI thread.
     */
    Timer ConnectTimer;

    /**
     * The three update commands share the 'S','P' prefix: GoToBootloader puts '1' at byte 2 and
     * leaves byte 3 as padding '0', StartProgramming puts '1','1', and StopProgramming puts
     * '0','0','1' and records that it was sent.
     */
    public static void OTAP_GoToBootloader() {
        Log.d("OTAP", "       Send GoToBootloader()");
        byte[] SendByte = new byte[20];
        ClearSendArray(SendByte);
        SendByte[0] = 0x53; // S
        SendByte[1] = 0x50; // P
        SendByte[2] = 0x31; // 1
        SendToModuleArray(SendByte);
    }

    public static void OTAP_StartProgramming() {
        Log.d("OTAP", "       Send StartProgramming()");
        byte[] SendByte = new byte[20];
        ClearSendArray(SendByte);
        SendByte[0] = 0x53; // S
        SendByte[1] = 0x50; // P
        SendByte[2] = 0x31; // 1
        SendByte[3] = 0x31; // 1
        SendToModuleArray(SendByte);
    }

    public static void OTAP_StopProgramming() {
        Log.d("OTAP", "       Send StopProgramming()");
        byte[] SendByte = new byte[20];
        ClearSendArray(SendByte);
        SendByte[0] = 0x53; // S
        SendByte[1] = 0x50; // P
        SendByte[2] = 0x30; // 0
        SendByte[3] = 0x30; // 0
        SendByte[4] = 0x31; // 1
        SendToModuleArray(SendByte);
        OTAP_ModuleStopProgramming_Send = true;
    }

    /**
     * Sends one line of the update image. The line at HexPartCounter must hold at least 40
     * characters or getChars throws; IcarusBluePLUS_Connected_flg picks the PLUS or the standard
     * table.
     */
    public static void OTAP_ProgrammingHex(int HexPartCounter) {
        byte[] SendByte = new byte[20];
        char[] Charss = new char[40];
        if (IcarusBluePLUS_Connected_flg) {
            HexFileData.HexFileDataPLUS[HexPartCounter].getChars(0, 40, Charss, 0);
        } else {
            HexFileData.HexFileData[HexPartCounter].getChars(0, 40, Charss, 0);
        }
        // 40 hex characters become 20 bytes
        int Char_cnt = 0;
        // Example: the characters '1','2','a','B' become bytes 0x12 and 0xAB, since ConvertToHex
        // accepts both cases. All 20 bytes are filled, but SendToModuleArray then overwrites bytes
        // 18 and 19 with the CRC characters, so only bytes 0 to 17 of the line reach the module as
        // decoded.
        for (int cntText = 0; cntText < 20; cntText++) {
            SendByte[cntText] = (byte)ConvertToHex((byte)Charss[Char_cnt], (byte)Charss[Char_cnt+1]);
            Char_cnt = Char_cnt + 2;
        }

        // The first two decoded bytes are kept in the Tx address fields, where other code can read
        // them once the line is sent.
        MainActivity.OTAP_Tx_Flashadress0 = SendByte[0];
        MainActivity.OTAP_Tx_Flashadress1 = SendByte[1];

        SendToModuleArray(SendByte);
    }

    /**
     * Pads bytes 0 to 17 with '0' (0x30); bytes 18 and 19 are left for the CRC that
     * SendToModuleArray writes. The array must have at least 18 bytes.
     */
    public static void ClearSendArray(byte[] SendArray) {
        for(byte Data_cnt = 0; Data_cnt <= 17; Data_cnt++){
            SendArray[Data_cnt] = 0x30;
        }
    }

    // CRC-8 with reflected polynomial 0x8C
    public static short CRC8_Calculation(byte[] CrcArray, int Start_cnt, int Lng) {

        short CrcField = 0x00;
        short Clkbit = 0;
        // Each byte is taken least significant bit first: the bit is XORed with the CRC's low bit,
        // the CRC shifts right, and 0x8C is XORed in when that XOR was 1. Worked example: the
        // single byte 0x01 passes through 0x8C, 0x46, 0x23, 0x9D, 0xC2, 0x61, 0xBC and ends at
        // 0x5E. A length of 0 returns 0.
        for (int CRCin_cnt = 0; CRCin_cnt <= (Lng - 1); CRCin_cnt++) {
            // & 0xFF turns the signed Java byte into 0 to 255, so the right shifts bring in zeros
            // rather than copies of the sign bit.
            short Datain = (short) (CrcArray[Start_cnt + CRCin_cnt] & 0xFF) ;
            for (short Bit_cnt = 0; Bit_cnt <= 7; Bit_cnt++) {
                Clkbit = (short) (((short)(Datain ^ CrcField) & (short) 0x01) & 0xFF);
                Datain = (short) ((short)((short) Datain >> 1) & 0xFF);
                CrcField = (short) ((short)(CrcField >> 1) & 0xFF);
                if ( Clkbit != 0 ) { CrcField = (short) ((short)( CrcField ^ 0x8C) & 0xFF); }
            }
        }
        return(CrcField);
    }

    // Bytes 18 and 19 carry the CRC of bytes 0..17 as two hex characters
    public static void SendToModuleArray(byte[] SendArray) {

        // Example: a CRC of 0x0A prints as "a", one character, so bytes 18 and 19 become '0','a';
        // a CRC of 0x5E gives '5','e'. The digits are lowercase because Integer.toHexString prints
        // them that way, and & 0xFF keeps a CRC above 0x7F from printing as a negative int.
        byte Crc_pos = 18;
        byte Crc_value = (byte) CRC8_Calculation(SendArray,0, Crc_pos);
        byte[] CRC_string = (Integer.toHexString(Crc_value & 0xFF).getBytes());

        if (CRC_string.length < 2) {
            SendArray[Crc_pos] = 0x30;
            SendArray[Crc_pos + 1] = CRC_string[0];
        } else {
            SendArray[Crc_pos] = CRC_string[0];
            SendArray[Crc_pos + 1] = CRC_string[1];
        }

        try {
            // A send failure is only logged; the state machine's tick timeouts resend any read
            // that got no reply.
            BLUEdevice.getDataService().send(SendArray);
        } catch (Exception e) {
            Log.d("Some Activity", "              SendToModuleArray catch: " + e.getMessage());
        }
    }

    /**
     * Encodes an address for the XML file: its characters plus two CRC characters, each written as
     * its hex code. Example: "A1" is bytes 0x41 0x31, then the two lowercase hex characters of
     * their CRC follow, so the output is "4131" plus those two characters' codes, eight hex digits
     * in all. Characters from 0x10 to 0x7F give two digits each, which Get_mDeviceAddress relies
     * on.
     */
    public static String Calc_mDeviceAddress(String Text2) {
        char[] Chars = Text2.toCharArray();

        byte[] DeviceAddressArray = new byte[Chars.length + 2];
        for (int Data_cnt = 0; Data_cnt < Chars.length; Data_cnt++) {
            DeviceAddressArray[Data_cnt] = (byte)Chars[Data_cnt];
        }

        byte iii = (byte) CRC8_Calculation(DeviceAddressArray, 0, Chars.length);
        byte[] CRC_string = (Integer.toHexString(iii & 0xFF).getBytes());

        if (CRC_string.length < 2) {
            DeviceAddressArray[Chars.length] = 0x30;
            DeviceAddressArray[Chars.length + 1] = CRC_string[0];
        } else {
            DeviceAddressArray[Chars.length] = (CRC_string[0]);
            DeviceAddressArray[Chars.length + 1] = CRC_string[1];
        }

        StringBuilder TextField = new StringBuilder();
        for (int jj = 0; jj < (Chars.length + 2); jj++) {
            TextField.append(Integer.toHexString(DeviceAddressArray[jj]));
        }
        Text2 = TextField.toString();
        return Text2;
    }

    /**
     * Reverses Calc_mDeviceAddress: each pair of hex characters becomes a byte, the last two bytes
     * are read back as the hex CRC, and the text before them is returned only when it matches
     * CRC8_Calculation of those bytes. A mismatch returns an empty string, so an altered entry
     * yields no usable address. An odd final character is dropped by the division by 2.
     */
    public static String Get_mDeviceAddress(String Text) {
        char[] Chars = Text.toCharArray();
        byte[] DeviceAddressArray = new byte[Chars.length / 2];
        int Char_cnt = 0;

        for (int cntText = 0; cntText < (Chars.length / 2); cntText++) {
            DeviceAddressArray[cntText] = (byte) ConvertToHex((byte) Chars[Char_cnt], (byte) Chars[Char_cnt + 1]);
            Char_cnt = Char_cnt + 2;
        }

        short T1 = CRC8_Calculation(DeviceAddressArray, 0, DeviceAddressArray.length - 2);
        // The two trailing bytes are ASCII hex characters, so ConvertToHex turns them back into
        // the CRC value, for example '5','e' into 0x5E.
        short T2 = ConvertToHex((byte) DeviceAddressArray[DeviceAddressArray.length - 2], (byte) DeviceAddressArray[DeviceAddressArray.length - 1]);

        StringBuilder TextField = new StringBuilder();
        if (T1 == T2) {
            for (int jj = 0; jj < (DeviceAddressArray.length - 2); jj++) {
                TextField.append((char) DeviceAddressArray[jj]);
            }
        }

        Text = TextField.toString();
        return Text;
    }

    /**
     * Puts the state machine at the given step with its tick count and attempt count at zero;
     * onResume uses step 0 to start a new connect.
     */
    public static void RestartConnect_tmr(int NewStepInt) {
        Connect_tmr_Step                         = NewStepInt;
        Connect_tmr                              = 0;
        Connect_tmr_TryToConnect_cnt  = 0;
        ReceiverInBootloader_flg                 = false;
    }

    /**
     * Schedules HandleConnectTimer every 20 ms after a 500 ms delay. It must be paired with
     * stopConnectTimer: a second call without a stop schedules another task on the same Timer, and
     * the two tasks together post twice as many ticks.
     */
    public void startConnectTimer() {
        if (ConnectTimer == null) {
            ConnectTimer = new Timer();
            Log.d(TAG                                                          , "                            DeviceLearnManagerFragment NewConnectTimer()" );
        }
        ConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HandleConnectTimer();
            }
        }, 500, 20);
        Connect_tmr_Running_flg = true;
    }

    /**
     * Clears Connect_tmr_Running_flg first, so a tick that fires from here on posts nothing; then
     * cancels the Timer, and purge removes the cancelled task from its queue.
     */
    public void stopConnectTimer() {
        Connect_tmr_Running_flg = false;
        if(ConnectTimer != null) {
            ConnectTimer.cancel();
            ConnectTimer.purge();
            ConnectTimer = null;
        }

    }

    boolean Connect_tmr_Running_flg = false;

    /**
     * Changing step always restarts Connect_tmr at 0, because each step measures its own wait from
     * the moment it is entered.
     */
    public void Next_Connect_tmr_Step(int NewStepInt) {
        Connect_tmr         = 0;
        Connect_tmr_Step    = NewStepInt;
    }
    public void Increment_Connect_tmr_Step() {
        Connect_tmr = 0;
        Connect_tmr_Step++;
    }

    // Connection state machine, called every 20 ms by ConnectTimer
    public void HandleConnectTimer() {
        // The timer thread only checks the running flag; every step runs on the UI thread so it
        // can touch views and dialogs. Connect_tmr therefore counts executed ticks, about 50 per
        // second, and waits are given in these ticks, for example 10 ticks is about 200 ms.
        if (Connect_tmr_Running_flg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if ((Connect_tmr_Step != SendCount_Latest_stp )){
                        Log.d(TAG                                                          , "                 MainActivity Connect_tmr_Step = " + Connect_tmr_Step + "    Connect_tmr = " + Connect_tmr);
                    }

                    switch (Connect_tmr_Step) {
                        // Step 0 chooses one of three starts: the learn view, the device-manager
                        // view (with a not-found message unless the startup scan already
                        // finished), or a connect attempt with a progress dialog. Both view starts
                        // park the machine at 202.
                        case 0:
                            if (!DeviceConnected_flg){
                                Log.d(TAG, "  deviceAddress = " + deviceAddress + "  GoToDeviceLearnManager_flg = " + String.valueOf(GoToDeviceLearnManager_flg) + "  GoToDeviceManager_flg = " + String.valueOf(GoToDeviceManager_flg));
                                if (GoToDeviceLearnManager_flg) {        // We  moeten een aanleerscherm tonen
                                    GoToDeviceLearnManager_flg = false;
                                    Connect_tmr_Step = SendCount_Latest_stp;
                                    // The step is parked before the view changes, so the next
                                    // ticks leave the learn view alone.
                                    displayView(displayView_AddDevice);
                                    try {
                                        actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceLearn) + "</font>"));
                                    } catch (Exception e) {
                                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                    }

                                } else {
                                    if (GoToDeviceManager_flg) {    // We  moeten een devices tonen
                                        GoToDeviceManager_flg = false;
                                        Connect_tmr_Step = SendCount_Latest_stp;
                                        String errorstring;
                                        // Message by saved-device count: one text for exactly one,
                                        // another for more than one, and an empty message when
                                        // none are saved.
                                        if (XMLAantalDevices == 1) {
                                            errorstring = getResources().getString(R.string.MainActivity_MyDevicesNotFoundMessageXMLIs1);
                                        } else {
                                            if (XMLAantalDevices > 1) {
                                                errorstring = getResources().getString(R.string.MainActivity_MyDevicesNotFoundMessageXMLIsmeerdan1);
                                            } else {
                                                errorstring = "";
                                            }
                                        }
                                        // The not-found dialog opens the device manager only from
                                        // its Ok button; when the startup scan already finished
                                        // the device manager opens at once.
                                        if (!DeviceManager_SearchCompletedFromStartupActivity) {

                                            AlertDialog.Builder TempBuilder = new AlertBuilder(MainActivity.this)
                                                    .setMessage(errorstring)
                                                    .setTitle(R.string.MainActivity_MyDevicesNotFoundTitle)
                                                    .setCancelable(true)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            Log.d(TAG, "                            Er zijn geen aangeleerde devices gevonden");
                                                            displayView(displayView_DeviceManager);
                                                            try {
                                                                actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceManager) + "</font>"));

                                                            } catch (Exception e) {
                                                                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                                            }
                                                        }
                                                    });
                                            // Dialogs here are restyled after show(): the title
                                            // divider and the title text are looked up by their
                                            // platform ids and recoloured, which needs the window
                                            // to exist.
                                            alertDialog = TempBuilder.show();
                                            Window window = alertDialog.getWindow();
                                            if (window != null) {
                                                int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                                window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                                TextView alertTitle = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                                alertTitle.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                            }
                                        } else {
                                            displayView(displayView_DeviceManager);
                                            try {
                                                MainActivity.actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceManager) + "</font>"));
                                            } catch (Exception e) {
                                                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                            }
                                        }
                                    } else {
                                        // Moves to step 1 before connecting, so the catch below
                                        // can send it back to step 0 for another try on the next
                                        // tick.
                                        ConnectData_Received_flg = false;
                                        Increment_Connect_tmr_Step();
                                        // The progress dialog is set up only when not already
                                        // showing, since step 0 runs again after every failed
                                        // attempt and would otherwise stack dialogs.
                                        if (!MyProgressDialog.isShowing()) {
                                            MyProgressDialog.setTitle("");
                                            MyProgressDialog.setMessage(getResources().getString(R.string.MainActivity_ConnectingTo) + " " + deviceName);
                                            MyProgressDialog.setCancelable(false);
                                            MyProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );

                                            // Cancelling marks DeviceConnect_Abort so the
                                            // disconnect that follows raises no dialog, forgets
                                            // the target address and name, and parks the machine
                                            // at 202.
                                            MyProgressDialog.setButton( ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.MainActivity_CancelConnect_Negbtn),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Log.d(TAG                                                          , "                            Proces dialog cancel" );
                                                            displayView(displayView_DeviceManager);
                                                            try {
                                                                MainActivity.actionBar.setTitle(Html.fromHtml("<font color="+ MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceManager) + "</font>"));
                                                            } catch (Exception e) {
                                                                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                                            }
                                                            MainActivity.DeviceConnect_Abort = true;
                                                            MainActivity.ConnectedDeviceAddress                    = "";
                                                            MainActivity.deviceAddress                             = "";
                                                            MainActivity.deviceName                                = "";
                                                            BLUEdevice.disconnect();
                                                            MainActivity.Connect_tmr_Step        = SendCount_Latest_stp;
                                                        }
                                                    });

                                            MyProgressDialog.show();

                                            int DeviderColor;
                                            TextView alertTitle;

                                            TextView textView = (TextView) MyProgressDialog.findViewById(android.R.id.message);
                                            Window window = MyProgressDialog.getWindow();
                                            if (window != null) {
                                                DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                                window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                                alertTitle = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                                alertTitle.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                                textView.setTextSize(15);
                                            }
                                        }

                                        try {
                                            Log.d(TAG, "              MainActivity device.connect1" + "  deviceAddress = " + deviceAddress);
                                            // DeviceDisconnected is cleared first so step 1 reacts
                                            // only to a disconnect from this attempt;
                                            // Wanted_Disconnect set before connect makes such a
                                            // disconnect silent in onDeviceDisconnected.
                                            DeviceDisconnected = false;
                                            Wanted_Disconnect = true;
                                            BLUEdevice.connect(deviceAddress);
                                            Log.d(TAG, "              MainActivity device.connect2" + "  deviceAddress = " + deviceAddress);


                                        } catch (Exception e) {
                                            Log.d(TAG, "              MainActivity device.connect catch" + e.getMessage() + "\n   deviceAddress = " + deviceAddress);
                                            Connect_tmr_Step        = 0;
                                        }
                                    }
                                }
                            }

                            // Whichever branch ran, 2500 ticks in step 0 (about 50 s) park the
                            // machine; this is what ends step 0 when a link already stands and
                            // nothing else is requested.
                            if (Connect_tmr >= 2500) {
                                Connect_tmr_Step = SendCount_Latest_stp;
                            }
                            break;

                            // Waits for findDataService to set DeviceConnected_flg; a disconnect
                            // in the meantime sends the machine back to step 0 for a new attempt
                            // and counts it.
                            case 1:
                            Log.d(TAG                                                          , "              Wait for connection:  DeviceConnected_flg = " + DeviceConnected_flg + "  DeviceDisconnected = " + DeviceDisconnected + "  Connect_tmr = " + Connect_tmr + "  Connect_tmr_TryToConnect_cnt = " + Connect_tmr_TryToConnect_cnt);

                            if (DeviceConnected_flg) {
                                Wanted_Disconnect = false;
                                TryToGetConnectDataReply = 0;

                                Increment_Connect_tmr_Step();
                            }

                            if (DeviceDisconnected) {
                                Log.d(TAG                                                          , "              Wait for connection:  DeviceConnected_flg = " + DeviceConnected_flg + "  DeviceDisconnected = true" + "   Connect_tmr = " + Connect_tmr + "  Connect_tmr_TryToConnect_cnt = " + Connect_tmr_TryToConnect_cnt);
                                Connect_tmr                           = 0;
                                Connect_tmr_Step                    = 0;
                                Connect_tmr_TryToConnect_cnt++;
                            }

                            // Gives up after 1500 ticks (about 30 s) or 6 failed attempts. The
                            // dialog's button sets GoToDeviceManager_flg and step 0, so the next
                            // tick opens the device manager view.
                            if ((Connect_tmr == 1500) || (Connect_tmr_TryToConnect_cnt >= 6)) {
                                Log.d(TAG                                                          , "              Wait for connection:  DeviceConnected_flg = " + DeviceConnected_flg + "  DeviceDisconnected = " + DeviceDisconnected + "  Connect_tmr = " + Connect_tmr + "  Connect_tmr_TryToConnect_cnt = " + Connect_tmr_TryToConnect_cnt);
                                if ((MyProgressDialog != null) && MyProgressDialog.isShowing()) {
                                    MyProgressDialog.dismiss();
                                }
                                Connect_tmr_TryToConnect_cnt            = 0;
                                Connect_tmr_Step                         = SendCount_Latest_stp;

                                AlertDialog.Builder builder = new AlertBuilder(MainActivity.this);
                                builder.setTitle(R.string.MainActivity_ConnectionFail_Title)
                                        .setMessage(R.string.MainActivity_ConnectionFail_Message)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.MainActivity_ConnectionFail_Posbtn, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {/*  this is connnection fail */
                                                GoToDeviceManager_flg = true;
                                                MainActivity.Connect_tmr_Step = 0;
                                            }
                                        });
                                AlertDialog AlartDialogObject = builder.create();
                                AlartDialogObject.show();
                                Window window = AlartDialogObject.getWindow();
                                if (window != null) {
                                    int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                    window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                    TextView textView = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                    textView.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                               }
                            }
                            break;

                            // After 5 ticks on the new link: clears all receive buffers so replies
                            // from an earlier link cannot pass the checks ahead, sends
                            // ConnectData(true), records the connected address and name, and moves
                            // to step 3. Step 3 returns here every 10 ticks without a reply, so
                            // this repeats the request.
                            case 2:
                                if (Connect_tmr == 5) {
                                    ClearConfigs(false);
                                    ConnectData(true, TAG);
                                    ConnectedDeviceAddress = deviceAddress;
                                    ConnectedDeviceName = deviceName;
                                    Increment_Connect_tmr_Step();
                                    if (!Backup_restored_justDone_flg) {
                                        try {
                                            MainActivity.actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + ConnectedDeviceName + "</font>"));
                                        } catch (Exception e) {
                                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                        }
                                    }

                                    Log.d(TAG                                                          , "              Timer() case 2 ConnectedDeviceName = " + ConnectedDeviceName + "   ConnectedDeviceAddress = " + ConnectedDeviceAddress);
                                } else {
                                    // On other ticks, while 30 or fewer resends were made and no
                                    // bootloader was reported, a disconnect returns to step 0.
                                    // Beyond that, the first time without a bootloader report
                                    // disconnects and retries once from step 0; later the progress
                                    // dialog is dismissed on one tick and the no-application
                                    // dialog is shown on a following one.
                                    if (TryToGetConnectDataReply <= 30 && !ReceiverInBootloader_flg) {
                                        if (DeviceDisconnected) {
                                            Log.d(TAG                                                          , "              Wait for connection:  DeviceConnected_flg = " + DeviceConnected_flg + "  DeviceDisconnected = true" + "  Connect_tmr = " + Connect_tmr + "  Connect_tmr_TryToConnect_cnt = " + Connect_tmr_TryToConnect_cnt);
                                            Connect_tmr                                  = 0;
                                            Connect_tmr_Step                           = 0;
                                            Connect_tmr_TryToConnect_cnt++;
                                        }
                                    } else {

                                        if ((!ReceiverInBootloader_flg) && (NotRespondingTryToConnect_cnt < 1)) {
                                            NotRespondingTryToConnect_cnt++;
                                            ConnectedDeviceAddress = "";
                                            BLUEdevice.disconnect();
                                            Connect_tmr_Step        = 0;

                                        } else {
                                            if ((MyProgressDialog != null) && MyProgressDialog.isShowing()) {
                                                MyProgressDialog.dismiss();
                                            } else {
                                                // Dialogbox onbekende ontvanger
                                                if ((ConnectData_Received_flg && ReceiverInBootloader_flg) || (NotRespondingTryToConnect_cnt == 1)) {
                                                    // Step 300 holds the machine while the dialog waits.
                                                    // The update button opens the receiver update view
                                                    // and parks at 202; the other button ends the app.
                                                    Connect_tmr_Step = 300;
                                                    // Notification dialogbox
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                                            .setMessage(getResources().getString(R.string.RxUpdateNoAppDetected_Message))
                                                            .setTitle(getResources().getString(R.string.RxUpdateNoAppDetected_Title))
                                                            .setCancelable(false);
                                                    builder.setPositiveButton(getResources().getString(R.string.RxUpdateNoAppDetected_Posbtn),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    displayView(displayView_OTAP_Fragment);
                                                                    Connect_tmr_Step                       = SendCount_Latest_stp;
                                                                    NotRespondingTryToConnect_cnt            = 0;
                                                                }
                                                            });
                                                    builder.setNegativeButton(getResources().getString(R.string.RxUpdateNoAppDetected_Negbtn),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    Close_app_bool = true;
                                                                    MainActivity.this.finish();
                                                                    MainActivity.this.finishAffinity();
                                                                }
                                                            });
                                                    alertDialog = builder.create();
                                                    alertDialog.show();
                                                    Window window = alertDialog.getWindow();
                                                    if (window != null) {
                                                        int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                                        window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                                        TextView textView = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                                        textView.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            // Waits for the connect-data reply. Without one, or while the receiver
                            // reports its bootloader, every 10 ticks it steps back to 2 and counts
                            // a resend. Once the reply is in, the retry counter is cleared and the
                            // first name read ('1','N') goes out.
                            case 3:
                                if (!ConnectData_Received_flg || ReceiverInBootloader_flg) {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr           = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                        TryToGetConnectDataReply++;

                                    }
                                } else {
                                    NotRespondingTryToConnect_cnt        = 0;

                                    Read_ConfigPart((byte) 0x31, (byte) 'N');
                                    Increment_Connect_tmr_Step();
                                }
                                break;

                            // Steps 4 to 11 form a chain: each waits for byte 0 of its buffer to
                            // equal its button digit, then sends the next read. After 10 ticks
                            // without it the step goes back one; the earlier step still sees its
                            // own reply, so it resends this step's read and returns. Example: step
                            // 5 times out, step 4 finds Button1NameReceive[0] == '1' and resends
                            // '2','N'.
                            case 4:
                                Wanted_Disconnect = false;
                                if (Button1NameReceive[0] == 0x31) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart( (byte)'2', (byte)'N');
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            case 5:
                                if (Button2NameReceive[0] == 0x32) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart((byte)'3', (byte)'N');
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            case 6:
                                if (Button3NameReceive[0] == 0x33) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart((byte)'4', (byte)'N');
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            // After the fourth name arrives, the config reads start again from
                            // button 1 with 'C'.
                            case 7:
                                if (Button4NameReceive[0] == 0x34) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart((byte)'1', (byte)'C');
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            case 8:
                                if (Button1ConfigReceive[0] == 0x31) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart((byte)'2', (byte)'C');
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            case 9:
                                if (Button2ConfigReceive[0] == 0x32) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart((byte)'3', (byte)'C');
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            case 10:
                                if (Button3ConfigReceive[0] == 0x33) {
                                    Increment_Connect_tmr_Step();
                                    Read_ConfigPart((byte)'4', (byte)'C');
                                    // Set one step early so step 11 requests memory row 0
                                    // (position 0x20).
                                    MemoryRead_step = 0;
                                } else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            // Older non-PLUS receivers (software below 10) skip the memory rows
                            // and ask for the password ('P','W') at once, going to step 200; other
                            // receivers request memory row 0 and go to step 12.
                            case 11:
                                if (Button4ConfigReceive[0] == 0x34) {
                                    if ((Connected_APP_SoftwareNr < 10) && !IcarusBluePLUS_Connected_flg) {
                                        Next_Connect_tmr_Step(SendCount_ConfigCmplt_stp);

                                        Read_ConfigPart((byte) 'P', (byte) 'W');
                                    } else {
                                        Increment_Connect_tmr_Step();
                                        Read_ConfigPart((byte) 'M', (byte) (MemoryRead_step + 0x20));
                                    }
                                }  else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step--;
                                    }
                                }
                                break;

                            // Reads memory rows one per reply, with position byte 0x20 plus the
                            // row. A non-PLUS receiver stops after row 1 and a PLUS receiver after
                            // row 8, then the password is requested. Example for PLUS: rows 0 to 8
                            // use positions 0x20 to 0x28. Without a reply the same row is asked
                            // again every 10 ticks.
                            case SendCount_LatestConfigStep:
                                if (MemReceive[MemoryRead_step][0] == 0x4D) {
                                    if ((MemoryRead_step == 1 && !IcarusBluePLUS_Connected_flg) || (MemoryRead_step == 8)) {
                                        Next_Connect_tmr_Step(SendCount_ConfigCmplt_stp);
                                        Read_ConfigPart((byte) 'P', (byte) 'W');
                                    } else {
                                        MemoryRead_step++;
                                        Connect_tmr              = 0;
                                        Read_ConfigPart((byte) 'M', (byte) (MemoryRead_step + 0x20));
                                    }
                                }  else {
                                    if (Connect_tmr == 10) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Read_ConfigPart((byte) 'M', (byte) (MemoryRead_step + 0x20));
                                    }
                                }
                                break;

                            // Waits for a password reply starting 'P','W'. Every 20 ticks without
                            // it the machine goes back to step 12, which, when the last memory row
                            // is present, sends the password request again and returns here.
                            case SendCount_ConfigCmplt_stp:
                                if ((ReceivePassword_Array[0] == 0x50) && (ReceivePassword_Array[1] == 0x57)) {
                                    if ((MyProgressDialog != null) && MyProgressDialog.isShowing()) {
                                        MyProgressDialog.dismiss();
                                    }
                                    // All four button configs must begin with their digit, and for
                                    // PLUS MemReceive rows 2 to 5 with 0x4D; otherwise reading
                                    // restarts from step 3.
                                    boolean ButtonConfigurationSet = true;
                                    if (Button1ConfigReceive[0] != 0x31) {ButtonConfigurationSet = false;}
                                    if (Button2ConfigReceive[0] != 0x32) {ButtonConfigurationSet = false;}
                                    if (Button3ConfigReceive[0] != 0x33) {ButtonConfigurationSet = false;}
                                    if (Button4ConfigReceive[0] != 0x34) {ButtonConfigurationSet = false;}
                                    if (IcarusBluePLUS_Connected_flg) {
                                        if (MemReceive[2][  0] != 0x4D) {ButtonConfigurationSet = false;}
                                        if (MemReceive[3][  0] != 0x4D) {ButtonConfigurationSet = false;}
                                        if (MemReceive[4][  0] != 0x4D) {ButtonConfigurationSet = false;}
                                        if (MemReceive[5][  0] != 0x4D) {ButtonConfigurationSet = false;}
                                    }

                                    if (ButtonConfigurationSet) {
                                        ConfigRead_OK_flg = true;
                                        CreateSlideMenu();
                                        // LastDisplayView goes to 100 first because displayView
                                        // ignores a request for the view already shown; this
                                        // rebuilds that view with the configuration now loaded.
                                        int SaveLastDisplayView_int = LastDisplayView;
                                        LastDisplayView = 100;
                                        displayView(SaveLastDisplayView_int);

                                        // The length is the single hex character at index 2;
                                        // ConvertToHex with a zero high byte gives just that
                                        // digit. Example: 'P','W','3','a','b','c' gives length 3
                                        // and the password "abc".
                                        int PassWordLength =  ConvertToHex((byte) 0, ReceivePassword_Array[2]);
                                        if (PassWordLength == 0) {
                                            Password_Enabled = false;
                                            ReceivedPassword = "";

                                        } else {
                                            Password_Enabled = true;
                                            StringBuilder TextField = new StringBuilder();
                                            for (int Data_cnt = 0; Data_cnt < PassWordLength; Data_cnt++) {
                                                TextField.append((char) ReceivePassword_Array[Data_cnt + 3]);
                                            }

                                            ReceivedPassword = TextField.toString();
                                        }

                                        // A set Bit0 in byte 2 of any button config, or of rows 2
                                        // to 5 for PLUS, routes the machine to the safety-warning
                                        // step 299.
                                        boolean Safety_On_flg = false;
                                        if (((Button1ConfigReceive[2] & Bit0) == Bit0)) {Safety_On_flg = true;}
                                        if (((Button2ConfigReceive[2] & Bit0) == Bit0)) {Safety_On_flg = true;}
                                        if (((Button3ConfigReceive[2] & Bit0) == Bit0)) {Safety_On_flg = true;}
                                        if (((Button4ConfigReceive[2] & Bit0) == Bit0)) {Safety_On_flg = true;}

                                        if (IcarusBluePLUS_Connected_flg) {
                                            if (((MemReceive[2][2] & Bit0) == Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                            if (((MemReceive[3][2] & Bit0) == Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                            if (((MemReceive[4][2] & Bit0) == Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                            if (((MemReceive[5][2] & Bit0) == Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                        }

                                        // A HexFileData version newer than the connected software
                                        // (PLUS or standard by receiver type) offers the update
                                        // first; declining runs the same safety check as below and
                                        // then reads outputs or warns.
                                        if ( ((HexFileData.UpdateSoftwareVersion > Connected_APP_SoftwareNr) && !IcarusBluePLUS_Connected_flg) ||
                                                ((HexFileData.UpdateSoftwarePLUSVersion > Connected_APP_SoftwareNr) && IcarusBluePLUS_Connected_flg)) {
                                            Connect_tmr_Step = 300;
                                            // Notification dialogbox oude ontvanger
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                                    .setMessage(getResources().getString(R.string.RxUpdateNewerDetected_Message))
                                                    .setTitle(getResources().getString(R.string.RxUpdateNewerDetected_Title))
                                                    .setCancelable(false);
                                            builder.setPositiveButton(getResources().getString(R.string.RxUpdateNewerDetected_Posbtn),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            displayView(displayView_OTAP_Fragment);
                                                            Connect_tmr_Step = SendCount_Latest_stp;
                                                        }
                                                    });
                                            builder.setNegativeButton(getResources().getString(R.string.RxUpdateNewerDetected_Negbtn),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            boolean Safety_On_flg = false;
                                                            if (((MainActivity.Button1ConfigReceive[2] & MainActivity.Bit0) == MainActivity.Bit0)) {Safety_On_flg = true;}
                                                            if (((MainActivity.Button2ConfigReceive[2] & MainActivity.Bit0) == MainActivity.Bit0)) {Safety_On_flg = true;}
                                                            if (((MainActivity.Button3ConfigReceive[2] & MainActivity.Bit0) == MainActivity.Bit0)) {Safety_On_flg = true;}
                                                            if (((MainActivity.Button4ConfigReceive[2] & MainActivity.Bit0) == MainActivity.Bit0)) {Safety_On_flg = true;}

                                                            if (IcarusBluePLUS_Connected_flg) {
                                                                if (((MemReceive[2][2] & MainActivity.Bit0) == MainActivity.Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                                                if (((MemReceive[3][2] & MainActivity.Bit0) == MainActivity.Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                                                if (((MemReceive[4][2] & MainActivity.Bit0) == MainActivity.Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                                                if (((MemReceive[5][2] & MainActivity.Bit0) == MainActivity.Bit0) && IcarusBluePLUS_Connected_flg) {Safety_On_flg = true;}
                                                            }

                                                            if (Safety_On_flg) {
                                                                Log.d(TAG                                                          , "                 MainActivity SendCount = Safety melding");
                                                                Connect_tmr_Step = SendCount_UnsafeMessage_stp;
                                                            } else {
                                                                if (!Backup_restored_justDone_flg) {
                                                                    MainActivity.this.ReadOS();
                                                                    displayView(displayView_Home);
                                                                }
                                                                Connect_tmr_Step = SendCount_Latest_stp;
                                                            }
                                                        }
                                                    });
                                            alertDialog = builder.create();
                                            alertDialog.show();
                                            Window window = alertDialog.getWindow();
                                            if (window != null) {
                                                int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                                window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                                TextView textView = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                                textView.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                            }
                                        } else {
                                            if (Safety_On_flg) {
                                                Log.d(TAG                                                          , "                 MainActivity SendCount = Safety melding");
                                                Connect_tmr_Step = SendCount_UnsafeMessage_stp;
                                            } else {
                                                // Incrementing from 200 lands on 201, the
                                                // output-read step.
                                                Increment_Connect_tmr_Step();
                                            }
                                        }
                                    } else {
                                        // An incomplete configuration restarts reading at step 3,
                                        // which, with the connect-data reply still recorded,
                                        // resends the first name read at once.
                                        Connect_tmr_Step        = 3;
                                        Connect_tmr              = 0;/*  repeat */
                                    }

                                } else {
                                    if (Connect_tmr == 20) {
                                        Connect_tmr              = 0;/*  repeat */
                                        Connect_tmr_Step        = SendCount_LatestConfigStep;

                                    }
                                }

                                break;

                            // Waits 3 ticks, then reads the outputs and shows home unless a backup
                            // restore has just happened, and parks at 202.
                            case SendCount_ReadOutputsts_stp:
                                if (Connect_tmr == 3) {
                                    if (!Backup_restored_justDone_flg) {
                                        ReadOS();
                                        displayView(displayView_Home);
                                    }
                                    Connect_tmr_Step = SendCount_Latest_stp;
                                }
                                break;

                            // Idle step; it only clears Backup_restored_justDone_flg, so that flag
                            // lasts until the first tick after the machine parks.
                            case SendCount_Latest_stp:
                                Backup_restored_justDone_flg = false;
                                break;

                            case SendCount_UnsafeMessage_stp:
                                // Reloads the XML file first so the lookup sees entries written
                                // since the activity started.
                                ReadXmlFile();

                                // Setting Data_cnt to the count ends the loop at the first match.
                                // With no match, XMLConnectedPosition stays -1: the warning shows
                                // and no saved entry is rewritten.
                                XMLConnectedPosition = -1;
                                for (int Data_cnt = 0; Data_cnt < XMLAantalDevices; Data_cnt++) {
                                    if (ConnectedDeviceAddress.equals(XMLdeviceAddressArray[Data_cnt])) {
                                        XMLConnectedPosition = Data_cnt;
                                        Data_cnt = XMLAantalDevices;
                                    }
                                }
                                // Step 300 holds the machine while the warning waits for a button;
                                // both buttons move it on or end the app.
                                if (XMLConnectedPosition < 0 || !XMLDeviceUnsafeAccepted[XMLConnectedPosition]) {
                                    Connect_tmr_Step = 300;
                                    AlertDialog.Builder TempBuilder = new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(R.string.MainActivity_SafetyWarningMessage)
                                            .setTitle(R.string.MainActivity_SafetyWarningTitle)
                                            .setCancelable(false);

                                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                                    final View customView = inflater.inflate(R.layout.messagedialog_checkbox_layout, null, false);
                                    final CheckBox UnsafeDoNotShowAgain = (CheckBox) customView.findViewById(R.id.UnsafeAccept_Checkbox);
                                    UnsafeDoNotShowAgain.setEnabled(true);
                                    UnsafeDoNotShowAgain.setChecked(false);
                                    UnsafeDoNotShowAgain.setText(R.string.MainActivity_SafetyWarningDoNotShowAgain);

                                    TempBuilder.setView(customView);
                                    TempBuilder.setPositiveButton(R.string.MainActivity_SafetyWarningOKbtn,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    Log.d(TAG, "                            Safety is off melding");
                                                    Connect_tmr_Step = SendCount_ReadOutputsts_stp;
                                                    Connect_tmr = 0;
                                                    // With the box ticked and the device saved, its
                                                    // entry is removed and written again with unsafe
                                                    // accepted true. WriteXMLFile appends, so the entry
                                                    // moves to the end of the list and later indexes
                                                    // shift by one. An unsaved device gets no entry.
                                                    if (UnsafeDoNotShowAgain.isChecked() && XMLConnectedPosition >= 0) {
                                                        String TempXMLAddress = XMLdeviceAddressArray[XMLConnectedPosition];
                                                        String TempXMLDescription = XMLdeviceDescriptionArray[XMLConnectedPosition];
                                                        deleteXMLDevice(XMLConnectedPosition);
                                                        WriteXMLFile( TempXMLAddress, TempXMLDescription, true);
                                                    }
                                                }
                                            });

                                    TempBuilder.setNegativeButton(R.string.MainActivity_SafetyWarningCancelbtn,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    // Refusing the warning ends the whole app through
                                                    // Close_app_bool and onDestroy.
                                                    Close_app_bool = true;
                                                    MainActivity.this.finish();
                                                    MainActivity.this.finishAffinity();
                                                }
                                            });
                                    alertDialog = TempBuilder.create();
                                    alertDialog.show();
                                    Window window = alertDialog.getWindow();
                                    if (window != null) {
                                        int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                        window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                        TextView alertTitle = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                        alertTitle.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                    }
                                } else {
                                    Log.d(TAG, "                            Temp_XML_unsafe_accepted");
                                    Connect_tmr_Step = SendCount_ReadOutputsts_stp;
                                    Connect_tmr = 0;
                                }
                                break;

                        default:
                        break;
                    }

                    // Ticks stop at 999999 so the int cannot overflow while parked; the steps test
                    // exact tick values such as 5, 10 or 1500, which a one-by-one count always
                    // meets.
                    if (Connect_tmr < 999999) { Connect_tmr++; }
                }
            });
        }
    }



    /**
     * Row of MemReceive that step 12 is reading; step 10 resets it to 0.
     */
    int MemoryRead_step  = 0;

    /**
     * The service lookups are posted to the UI thread. findDataService runs last and sets
     * DeviceConnected_flg, which is what lets step 1 continue; an exception in an earlier lookup
     * skips it.
     */
    @Override
    public void onDeviceConnected() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "             onDeviceConnected");

                try {
                    findI2CService();
                    findRemoteCommandsService();
                    findDataService();

                } catch (Exception e) {
                    Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Registers the reply listener and enables notifications before setting DeviceConnected_flg,
     * so replies to the first request sent in step 2 can arrive. Without the service the link
     * never counts as connected and step 1 eventually gives up.
     */
    void findDataService() {
        boolean isAvailable = BLUEdevice.getDataService().isAvailable();
        Log.d(TAG, (isAvailable ? "Connected" : "Not connected") + " to MelodySmart data service");

        if (isAvailable) {
            BLUEdevice.getDataService().registerListener(dataServiceListener);
            BLUEdevice.getDataService().enableNotifications(true);
            DeviceConnected_flg = true;

        } else {
            // Service not found
            Toast.makeText(this, "Service not found on the remote device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Built with this activity; registered in findDataService and unregistered in onDestroy.
     */
    private DataService.Listener dataServiceListener = new DataServiceListener(MainActivity.this);


    private void findRemoteCommandsService() {
        boolean isAvailable = BLUEdevice.getRemoteCommandsService().isAvailable();
        Log.d(TAG, (isAvailable ? "Connected " : "Not connected  ") + "to remote commands service");

        if (isAvailable) {
            BLUEdevice.getRemoteCommandsService().registerListener(remoteCommandsListener);
        }
    }


    /**
     * The remote-commands and I2C listeners only log; they are registered when their services
     * exist so onDestroy can unregister them.
     */
    private RemoteCommandsService.Listener remoteCommandsListener = new RemoteCommandsService.Listener() {
        @Override
        public void onNotificationsEnabled(boolean isEnabled) {
            Log.d(TAG, "RemoteCommandsService  onNotificationsEnabled   state =  " + String.valueOf(isEnabled));
        }

        @Override
        public void handleReply(byte[] data) {

        }
    };


    private void findI2CService() {
        boolean isAvailable = BLUEdevice.getI2CService().isAvailable();
        Log.d(TAG, (isAvailable ? "Connected" : "Not connected") + " to I2C service");
        if (isAvailable) {
            BLUEdevice.getI2CService().registerListener(i2cListener);
        }
    }


    private I2CService.Listener i2cListener = new I2CService.Listener() {
        @Override
        public void onNotificationsEnabled(boolean isEnabled) {
            Log.d(TAG, "I2CService  onNotificationsEnabled   state =  " + String.valueOf(isEnabled));
        }

        @Override
        public void handleReply(boolean ack, byte[] readBytes) {
        }
    };

    @Override
    public void onDeviceDisconnected(BLEError err) {

        // Set at once, before the UI post, for steps 1 and 2 to see on their next tick.
        DeviceDisconnected = true;

        if (err.getType() == BLEError.Type.NO_ERROR) {
            Log.d(TAG, "      onDeviceDisconnected()  error.getType() = " + err.getType().toString());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the activity is in front: during retries (10 or fewer attempts, machine
                // not parked) only the state below is cleared. Otherwise dialogs close and, unless
                // the disconnect was wanted or aborted, the user chooses between ending the app
                // and the device manager.
                if (!(AppStatus_Stop || AppStatus_Pause)) {
                    Log.d(TAG, "      onDeviceDisconnected()  TryToConnect_cnt = " + String.valueOf(Connect_tmr_TryToConnect_cnt) + "  Devicemanager_Disconnect = " + String.valueOf(Wanted_Disconnect) + "  DeviceConnect_Abort = " + String.valueOf(DeviceConnect_Abort) + "  SendCount = " + String.valueOf(Connect_tmr_Step));

                    if ((Connect_tmr_TryToConnect_cnt > 10) || (Connect_tmr_Step == SendCount_Latest_stp)) {
                        Connect_tmr_Step = SendCount_Latest_stp;
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                        if ((MyProgressDialog != null) && MyProgressDialog.isShowing()) {
                            MyProgressDialog.dismiss();
                        }


                        if (Wanted_Disconnect) {
                            Wanted_Disconnect = false;
                            Log.d(TAG, "      onDeviceDisconnected()  Devicemanager_Disconnect");
                        } else {
                            if (DeviceConnect_Abort) {
                                DeviceConnect_Abort = false;
                                Log.d(TAG, "      onDeviceDisconnected()  DeviceConnect_Abort");
                            } else {
                                final String DialogBoxMessageString;
                                final String DialogBoxTitleString;

                                // The message depends on whether the link had been set up: a lost
                                // connection names the device, a failed one asks to reconnect.
                                if (DeviceConnected_flg) {
                                    DialogBoxMessageString = getResources().getString(R.string.MainActivity_Disconnect_Message_Front) + " " + ConnectedDeviceName + " " + getResources().getString(R.string.MainActivity_Disconnect_Message_Rear);
                                    DialogBoxTitleString = getResources().getString(R.string.MainActivity_Disconnect_Title);
                                } else {
                                    DialogBoxMessageString = getResources().getString(R.string.MainActivity_Reconnect_Message);
                                    DialogBoxTitleString = getResources().getString(R.string.MainActivity_Reconnect_Title);
                                }

                                Connect_tmr_Step = SendCount_Latest_stp;
                                AlertDialog AlartDialogObject = new AlertBuilder(MainActivity.this)
                                        .setMessage(DialogBoxMessageString)
                                        .setTitle(DialogBoxTitleString)
                                        .setCancelable(true)
                                        .setPositiveButton(R.string.MainActivity_Disconnect_Posbtn,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        Log.d(TAG, "              MainActivity onDeviceDisconnected()  Finish");

                                                        Close_app_bool = true;
                                                        MainActivity.this.finish();
                                                        MainActivity.this.finishAffinity();
                                                    }
                                                })
                                        .setNegativeButton(R.string.MainActivity_Disconnect_Negbtn, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                displayView(displayView_Home);
                                                GoToDeviceLearnManager_flg = false;
                                                try {
                                                    MainActivity.actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceManager) + "</font>"));

                                                } catch (Exception e) {
                                                    Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                                }
                                                displayView(displayView_DeviceManager);
                                                dialog.cancel();
                                            }
                                        }).create();

                                AlartDialogObject.show();
                                Window window = AlartDialogObject.getWindow();
                                if (window != null) {
                                    int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                    window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                    TextView textView = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                    textView.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                }


                            }
                        }
                    }
                    // The drawer is rebuilt without the button manager row and the current view is
                    // rebuilt for the new state, except the button manager, update and
                    // AanleerFragment views, which stay on screen.
                    DeviceConnected_flg = false;
                    ConnectedDeviceAddress = "";
                    ConnectedDeviceName = "";
                    CreateSlideMenu();
                    int SlideMenuPosition_OdDrawer = LastDisplayView;
                    if (!(SlideMenuPosition_OdDrawer == displayView_ButtonManager || SlideMenuPosition_OdDrawer == displayView_OTAP_Fragment || SlideMenuPosition_OdDrawer == displayView_AanleerFragment)) {
                        LastDisplayView = 100;
                        displayView(SlideMenuPosition_OdDrawer);
                    }
                } else {
                    // When the disconnect arrives while paused or stopped, dontshow_disclaimer is
                    // written as true and the app ends.
                    WriteXML_DontShowDisclaimer(true);
                    Close_app_bool = true;
                    MainActivity.this.finish();
                    MainActivity.this.finishAffinity();
                }
            }


        });

    }

    @Override
    public void onReadRemoteRssi(int rssi) {
        Log.d(TAG, "onReadRemoteRssi: " + rssi);
    }

    @Override
    public void onOtauAvailable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "     onOtauAvailable ");
            }
        });

    }

    @Override
    public void onOtauRecovery(DeviceDatabase.DeviceData device) {
        Log.d(TAG, "     onOtauRecovery ");
    }


    /**
     * Builds an 'R','D' read request with the part and position bytes and 0x60 padding in bytes 4
     * to 17. Callers send '1' to '4' with 'N' or 'C', 'M' with 0x20 plus a row number, and
     * 'P','W'.
     */
    public void Read_ConfigPart(byte Part, byte Position) {
        byte[] SendByte = new byte[20];

        SendByte[0] = 0x52;// R
        SendByte[1] = 0x44;// D

        SendByte[2] = Part;
        SendByte[3] = Position;

        SendByte[4] = 0x60;// Gebruikt als vlagveld
        SendByte[5] = 0x60;
        SendByte[6] = 0x60;
        SendByte[7] = 0x60;
        SendByte[8] = 0x60;
        SendByte[9] = 0x60;
        SendByte[10] = 0x60;
        SendByte[11] = 0x60;
        SendByte[12] = 0x60;
        SendByte[13] = 0x60;
        SendByte[14] = 0x60;
        SendByte[15] = 0x60;
        SendByte[16] = 0x60;
        SendByte[17] = 0x60;

        Log.d(TAG                                          , "              Mainactivity ReadConfigPart.XX   Write RD: " + Part + " " + Position);
        SendToModuleArray(SendByte);

    }



    /**
     * Sends 'C','D','1' with '1' at byte 3 when AppICP_Symbol is true, or the padding '0' when it
     * is false. SendString is only the log tag; any exception is logged instead of reaching the
     * caller.
     */
    public static void ConnectData(boolean AppICP_Symbol, String SendString) {
        try { //separate from calling module
            Log.d(SendString                                          , "              ConnectData() AppICP = 1  Safemode = " + AppICP_Symbol);
            byte[] SendByte = new byte[20];
            ClearSendArray(SendByte);
            SendByte[0] = 0x43;// C
            SendByte[1] = 0x44;// D

            SendByte[2] = 0x31; // AppICP = 1
            if (AppICP_Symbol)                {SendByte[3] = 0x31;}    //AppSymbol
            SendToModuleArray(SendByte);
        }
        catch (Exception e) {
            Log.d(SendString                                          , "              ConnectData catch: " + e.getMessage());
        }
    }


    /**
     * Turns one nibble into a lowercase hex character. With LSB_HSB_flg true the byte is shifted
     * right by 4 first, and & 0xF drops the sign bits the arithmetic shift brings in. Example:
     * 0xA7 gives 'a' (0x61) with true and '7' (0x37) with false.
     */
    public static byte ConvertToAscii(short input,boolean LSB_HSB_flg) {
        short LSB_HSB = input;

        if (LSB_HSB_flg) {LSB_HSB = (short)((byte)((byte)input >> 4)); }

        switch ((byte)(LSB_HSB & 0xF)) {
            case 0x00:          return ((byte) 0x30);

            case 0x01:          return ((byte) 0x31);

            case 0x02:          return ((byte) 0x32);

            case 0x03:          return ((byte) 0x33);

            case 0x04:          return ((byte) 0x34);

            case 0x05:          return ((byte) 0x35);

            case 0x06:          return ((byte) 0x36);

            case 0x07:          return ((byte) 0x37);

            case 0x08:          return ((byte) 0x38);

            case 0x09:          return ((byte) 0x39);

            case 0x0A:          return ((byte) 0x61);

            case 0x0B:          return ((byte) 0x62);

            case 0x0C:          return ((byte) 0x63);

            case 0x0D:          return ((byte) 0x64);

            case 0x0E:          return ((byte) 0x65);

            case 0x0F:          return ((byte) 0x66);

            default:            return((byte) 0x00);
        }
    }

    /**
     * Turns two ASCII hex characters into a value 0 to 255, upper or lower case. Any other
     * character counts as 0, so ('3','F') gives 0x3F and ('z','5') gives 0x05.
     */
    public static short ConvertToHex(byte HSB_Byte, byte LSB_byte) {
        short Hex_value = 0;
        switch (HSB_Byte) {                                  // Inputbyte HIGH value
            case 0x30:          Hex_value = (short) 0x0;          break;
            case 0x31:          Hex_value = (short) 0x1;          break;
            case 0x32:          Hex_value = (short) 0x2;          break;
            case 0x33:          Hex_value = (short) 0x3;          break;
            case 0x34:          Hex_value = (short) 0x4;          break;
            case 0x35:          Hex_value = (short) 0x5;          break;
            case 0x36:          Hex_value = (short) 0x6;          break;
            case 0x37:          Hex_value = (short) 0x7;          break;
            case 0x38:          Hex_value = (short) 0x8;          break;
            case 0x39:          Hex_value = (short) 0x9;          break;
            case 0x61:          Hex_value = (short) 0xA;          break;
            case 0x62:          Hex_value = (short) 0xB;          break;
            case 0x63:          Hex_value = (short) 0xC;          break;
            case 0x64:          Hex_value = (short) 0xD;          break;
            case 0x65:          Hex_value = (short) 0xE;          break;
            case 0x66:          Hex_value = (short) 0xF;          break;
            case 0x41:          Hex_value = (short) 0xA;          break;
            case 0x42:          Hex_value = (short) 0xB;          break;
            case 0x43:          Hex_value = (short) 0xC;          break;
            case 0x44:          Hex_value = (short) 0xD;          break;
            case 0x45:          Hex_value = (short) 0xE;          break;
            case 0x46:          Hex_value = (short) 0xF;          break;

            default:                           break;
        }

        // The high digit moves into bits 4 to 7 before the low digit is added, so the sum never
        // carries.
        Hex_value = (short) ((Hex_value << 4) & 0xFF);

        switch (LSB_byte) {                                  // Inputbyte LOW value
            case 0x30:          break;
            case 0x31:          Hex_value    += (short) 0x1;          break;
            case 0x32:          Hex_value    += (short) 0x2;          break;
            case 0x33:          Hex_value    += (short) 0x3;          break;
            case 0x34:          Hex_value    += (short) 0x4;          break;
            case 0x35:          Hex_value    += (short) 0x5;          break;
            case 0x36:          Hex_value    += (short) 0x6;          break;
            case 0x37:          Hex_value    += (short) 0x7;          break;
            case 0x38:          Hex_value    += (short) 0x8;          break;
            case 0x39:          Hex_value    += (short) 0x9;          break;
            case 0x61:          Hex_value    += (short) 0xA;          break;
            case 0x62:          Hex_value    += (short) 0xB;          break;
            case 0x63:          Hex_value    += (short) 0xC;          break;
            case 0x64:          Hex_value    += (short) 0xD;          break;
            case 0x65:          Hex_value    += (short) 0xE;          break;
            case 0x66:          Hex_value    += (short) 0xF;          break;
            case 0x41:          Hex_value    += (short) 0xA;          break;
            case 0x42:          Hex_value    += (short) 0xB;          break;
            case 0x43:          Hex_value    += (short) 0xC;          break;
            case 0x44:          Hex_value    += (short) 0xD;          break;
            case 0x45:          Hex_value    += (short) 0xE;          break;
            case 0x46:          Hex_value    += (short) 0xF;          break;
            default:                           break;
        }
        return((short) (Hex_value & 0xFF));
    }




    /**
     * From home, or with no view (100), back parks the machine and ends the app; sub-views go to
     * home, extra settings goes to the button manager, and back is ignored on the update and
     * AanleerFragment views.
     */
    @Override
    public void onBackPressed() {
        if (LastDisplayView != 100) {
            switch (LastDisplayView) {
                case displayView_Home:
                    Connect_tmr_Step = SendCount_Latest_stp;
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_Home (" + String.valueOf(LastDisplayView) + ")");
                    Close_app_bool = true;
                    this.finish();
                    this.finishAffinity();

                    break;

                case displayView_ButtonManager:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_ButtonManager (" + String.valueOf(LastDisplayView) + ")");
                    displayView(displayView_Home);
                    break;

                case displayView_DeviceManager:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_DeviceManager (" + String.valueOf(LastDisplayView) + ")");
                    displayView(displayView_Home);
                    break;

                case displayView_AddDevice:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_AddDevice (" + String.valueOf(LastDisplayView) + ")");
                    displayView(displayView_Home);
                    break;

                case displayView_About:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_About (" + String.valueOf(LastDisplayView) + ")");
                    displayView(displayView_Home);
                    break;

                case displayView_ButtonManager_ExtraSettings:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_ButtonManager_ExtraSettings (" + String.valueOf(LastDisplayView) + ")");
                    displayView(displayView_ButtonManager);
                    break;

                case displayView_AanleerFragment:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_AanleerFragment (" + String.valueOf(LastDisplayView) + ")");
                    break;

                case displayView_OTAP_Fragment:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = displayView_OTAP_Fragment (" + String.valueOf(LastDisplayView) + ")");
                    break;
                default:
                    Log.d(TAG, "              onBackPressed()  LastDisplayView = case default (" + String.valueOf(LastDisplayView) + ")");
                    break;
            }
        } else {
            Connect_tmr_Step = SendCount_Latest_stp;
            Close_app_bool = true;
            this.finish();
            this.finishAffinity();
        }

    }

    /**
     * Both action items stay hidden; for the AanleerFragment view nothing is inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "              onCreateOptionsMenu() SlideMenu    LastDisplayView = " + LastDisplayView);
        // Inflate the menu; this adds items to the action bar if it is present.

        if (LastDisplayView != displayView_AanleerFragment) {
            getMenuInflater().inflate(R.menu.actionbar, menu);

            MenuItem TempItem = menu.findItem(R.id.menu_stop);
            TempItem.setVisible(false);

            TempItem = menu.findItem(R.id.menu_search);
            TempItem.setVisible(false);
        }
            return true;

    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (LastDisplayView != displayView_AanleerFragment) {
            boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);

            Log.d(TAG, "              onPrepareOptionsMenu()  SlideMenu menu = " + menu + "   drawerOpen = " + drawerOpen + "   LastDisplayView = " + LastDisplayView);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * The action-bar home icon opens the drawer only on the home view; elsewhere it acts like
     * back, except that it never ends the app.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "              onOptionsItemSelected() SlideMenu item.getItemId() = " + item.getItemId());
        switch (item.getItemId())
        {
            case R.id.action_settings:
                break;
            case android.R.id.home:
                Log.d(TAG, "              onOptionsItemSelected() android.R.id.home    LastDisplayView = " + LastDisplayView);
                if (LastDisplayView == displayView_Home) {
                    if (mDrawerToggle.onOptionsItemSelected(item)) {
                        Log.d(TAG, "              onOptionsItemSelected() SlideMenu mDrawerToggle");
                        return true;
                    }
                } else  if (LastDisplayView == displayView_ButtonManager_ExtraSettings) {
                    displayView(displayView_ButtonManager);
                } else  if (LastDisplayView == displayView_AanleerFragment) {
                    Log.d(TAG, "          LastDisplayView == displayView_AanleerFragment ");
                } else if (LastDisplayView == displayView_OTAP_Fragment) {
                    Log.d(TAG, "          LastDisplayView == displayView_OTAP_Fragment");
                } else  {
                    displayView(displayView_Home);
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }





    /// SLIDEMENU

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "              onItemClick() SlideMenu position = " + position);
            int TempPosition = position;
            // Positions after home add one to reach the displayView id when CreateSlideMenu left
            // out the button manager row. Example: disconnected, position 1 (device manager) becomes id 2.
            if (TempPosition > 0) {  // dealer menu
                if (SlideMenu_Items_cnt < 5) {
                    TempPosition++; // Extra added item enduser
                }
            }

            // display view for selected nav drawer item
            displayView(TempPosition);
        }

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
        Log.d(TAG                                          , "                onConfigurationChanged  SlideMenu  newConfig = " + newConfig );
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
        Log.d(TAG, "                onPostCreate SlideMenu");
    }





    /**
     * Builds the fragment for an id, sets logo and title, marks the drawer row and replaces
     * frame_container. A request for the view already shown does nothing, and the commit and
     * LastDisplayView update happen only while neither AppStatus_Stop nor AppStatus_Pause is set.
     */
    public void displayView(int SlideMenuPosition) {
        Log.d(TAG, "                 displayView() LastDisplayView = " + String.valueOf(LastDisplayView) + "    ToOpenDisplayView = " + String.valueOf(SlideMenuPosition) );
        if (LastDisplayView != SlideMenuPosition) {
            // update the main content by replacing fragments
            switch (SlideMenuPosition) {
                case displayView_Home:
                    try {
                        actionBar.setLogo(R.mipmap.ic_menu);
                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }

                    if (DeviceConnected_flg) {
                        try {
                            actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor) + ">" + ConnectedDeviceName + "</font>"));
                        } catch (Exception e) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                        }
                        Log.d(TAG                                          , "                 displayView() " + ConnectedDeviceName + " DeviceConnected_flg = " + DeviceConnected_flg);
                    } else {
                        try {
                            actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_Home) + "</font>"));
                        } catch (Exception e) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                        }
                        Log.d(TAG                                          , "                 displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_Home) + " DeviceConnected_flg = " + DeviceConnected_flg);
                    }


                    fragment = new HomeFragment();
                    Bundle args1 = new Bundle();
                    Set_SlideMenuPosition(SlideMenuPosition);
                    fragment.setArguments(args1);
                    break;

                case displayView_ButtonManager:
                    // With a password set, the button manager opens only from the dialog's
                    // positive button, which commits its own fragment; coming from extra settings
                    // skips the question. Meanwhile the code after the switch still runs and, with
                    // an earlier fragment in the field, commits it again and records the button
                    // manager id.
                    if (Password_Enabled && (LastDisplayView != displayView_ButtonManager_ExtraSettings)) {
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        final View customView = inflater.inflate(R.layout.messagedialog_passwordlayout, null, false);
                        AlertDialog.Builder TempBuilder = new AlertDialog.Builder(MainActivity.this);
                        TempBuilder.setView(customView);

                        final TextView OldPassword_text_info = (TextView) customView.findViewById(R.id.OldPassword_text_info);
                        final EditText OldPassword = (EditText) customView.findViewById(R.id.OldPassword);
                        final TextView NewPassword1_text_info = (TextView) customView.findViewById(R.id.NewPassword1_text_info);
                        final EditText NewPassword1 = (EditText) customView.findViewById(R.id.NewPassword1);
                        final TextView NewPassword2_text_info = (TextView) customView.findViewById(R.id.NewPassword2_text_info);
                        final EditText NewPassword2 = (EditText) customView.findViewById(R.id.NewPassword2);

                        NewPassword1_text_info.setText(R.string.ButtonManagerFragment_PasswordMessage);
                        OldPassword_text_info.setVisibility(View.GONE);
                        OldPassword.setVisibility(View.GONE);
                        NewPassword2_text_info.setVisibility(View.GONE);
                        NewPassword2.setVisibility(View.GONE);

                        TempBuilder.setCancelable(true);
                        TempBuilder.setTitle(R.string.ButtonManagerFragment_PasswordActivate_Title);
                        TempBuilder.setPositiveButton(R.string.ButtonManagerFragment_Password_Posbtn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setPositiveButton    onClick()");

                                        // The typed text is compared with the password received
                                        // from the module, character for character.
                                        if (ReceivedPassword.equals(NewPassword1.getText().toString())) {
                                            try {
                                                Drawable backArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_menu);
                                                final Drawable upArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_arrow_back);
                                                upArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

                                                backArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                                                actionBar.setLogo(R.mipmap.ic_arrow_back);
                                                actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_ButtonManager) + "</font>"));
                                            } catch (Exception e) {
                                                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                                            }

                                            Log.d(TAG                                          , "                  displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_ButtonManager));
                                            fragment = new ButtonManagerFragment();
                                            Bundle args1 = new Bundle();
                                            Set_SlideMenuPosition(SlideMenuPosition);
                                            fragment.setArguments(args1);
                                            if (fragment != null) {
                                                FragmentManager fragmentManager = MainActivity.this.getFragmentManager();
                                                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                                            } else {
                                                Log.d("MainActivity", "Error in creating fragment");
                                            }

                                            System.gc();
                                        } else {

                                            AlertDialog.Builder Temp2Builder = new AlertBuilder(MainActivity.this);
                                            Temp2Builder.setMessage(R.string.ButtonManagerFragment_WrongPassword_Message);
                                            Temp2Builder.setTitle(R.string.ButtonManagerFragment_WrongPassword_Title);
                                            Temp2Builder.setCancelable(true);
                                            Temp2Builder.setPositiveButton(R.string.ButtonManagerFragment_WrongPassword_PosBtn,

                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            MainActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                            dialog.cancel();
                                                            // LastDisplayView already holds the button manager
                                                            // id from the code after the switch, so 100 lets the
                                                            // next attempt past the same-view check.
                                                            LastDisplayView = 100;

                                                        }
                                                    });


                                            AlertDialog alertDialog2 = Temp2Builder.create();
                                            alertDialog2.show();
                                            Window window = alertDialog2.getWindow();
                                            if (window != null) {
                                                int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                                                window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                                                TextView textView = (TextView) window.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                                textView.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                                            }
                                        }
                                    }

                                });

                        // Back or a tap outside lets the next request for the button manager
                        // past the same-view check too.
                        TempBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                LastDisplayView = 100;
                            }
                        });
                        TempBuilder.setNegativeButton(R.string.ButtonManagerFragment_Password_Negbtn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        MainActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        Log.d(TAG, "         CheckBox_Password_Enabled_Listener.setNegativeButton    onClick()");
                                        dialog.cancel();
                                        LastDisplayView = 100;

                                    }
                                });
                        AlertDialog AlertDialog2Object = TempBuilder.create();
                        AlertDialog2Object.show();
                        Window window2 = AlertDialog2Object.getWindow();
                        if (window2 != null) {

                            int DeviderColor = MainActivity.this.getResources().getColor(R.color.PopupDeviderColor);
                            window2.findViewById(window2.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(DeviderColor);
                            TextView textView = (TextView) window2.findViewById(MainActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                            textView.setTextColor(MainActivity.this.getResources().getColor(R.color.PopupTextColor));
                        }
                    } else {
                        try {
                            Drawable backArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_menu);
                            final Drawable upArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_arrow_back);
                            upArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

                            backArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                            actionBar.setLogo(R.mipmap.ic_arrow_back);

                            actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_ButtonManager) + "</font>"));
                        } catch (Exception e) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                        }

                        Log.d(TAG                                          , "                  displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_ButtonManager));
                        fragment = new ButtonManagerFragment();
                        Bundle argsButton = new Bundle();
                        Set_SlideMenuPosition(SlideMenuPosition);
                        fragment.setArguments(argsButton);
                    }
                    break;

                case displayView_ButtonManager_ExtraSettings:

                    try {
                        Drawable backArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_menu);
                        final Drawable upArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_arrow_back);
                        upArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

                        backArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                        actionBar.setLogo(R.mipmap.ic_arrow_back);

                        actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_ButtonManager_Extra) + "</font>"));
                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }

                    Log.d(TAG                                          , "                 displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_ButtonManager_Extra));
                    fragment = new ButtonManager_ExtraSettingsFragment();
                    Bundle args2 = new Bundle();
                    // Extra settings keep the button manager item selected
                    Set_SlideMenuPosition(displayView_ButtonManager);
                    fragment.setArguments(args2);
                    break;

                case displayView_DeviceManager:
                    try {
                        Drawable backArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_menu);
                        final Drawable upArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_arrow_back);
                        upArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

                        backArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                        actionBar.setLogo(R.mipmap.ic_arrow_back);

                        actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceManager) + "</font>"));
                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }

                    Log.d(TAG                                          , "                 displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceManager));
                    fragment = new DeviceManagerFragment();
                    Bundle args3 = new Bundle();
                    Set_SlideMenuPosition(SlideMenuPosition);
                    fragment.setArguments(args3);
                    break;


                case displayView_AddDevice:
                    try {
                        Drawable backArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_menu);
                        final Drawable upArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_arrow_back);
                        upArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

                        backArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                        actionBar.setLogo(R.mipmap.ic_arrow_back);
                        actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceLearn) + "</font>"));
                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }

                    Log.d(TAG                                          , "                 displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_DeviceLearn));
                    fragment = new DeviceLearnManagerFragment();
                    Bundle args4 = new Bundle();
                    Set_SlideMenuPosition(SlideMenuPosition);
                    fragment.setArguments(args4);
                    break;

                case displayView_About:
                    try {
                        Drawable backArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_menu);
                        final Drawable upArrow = MainActivity.this.getResources().getDrawable(R.mipmap.ic_arrow_back);
                        upArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);

                        backArrow.setColorFilter(MainActivity.this.getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                        actionBar.setLogo(R.mipmap.ic_arrow_back);
                        actionBar.setTitle(Html.fromHtml("<font color=" + MainActivity.this.getResources().getColor(R.color.Actionbar_TextColor) + ">" + MainActivity.this.getResources().getString(R.string.SlideMenu_About) + "</font>"));
                    } catch (Exception e) {
                        Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
                    }

                    Log.d(TAG                                          , "                 displayView() " + MainActivity.this.getResources().getString(R.string.SlideMenu_About));
                    fragment = new AboutFragment();
                    Bundle args5 = new Bundle();
                    Set_SlideMenuPosition(SlideMenuPosition);
                    fragment.setArguments(args5);
                    break;

                // Builds nothing, so the fragment field still holds the last built instance when
                // the commit below runs.
                case displayView_AanleerFragment:
                    break;


                // The update view calls no Set_SlideMenuPosition, so the drawer keeps its previous
                // selection.
                case displayView_OTAP_Fragment:
                    actionBar.setLogo(R.mipmap.ic_empty);
                    fragment = new RxUpdate_Fragment();

                    Bundle args7 = new Bundle();
                    fragment.setArguments(args7);
                    break;


            }   // switch

            // LastDisplayView changes only when a fragment is committed, so a request made while
            // paused or stopped leaves the old id and can be made again later.
            if (fragment != null && !AppStatus_Stop && !AppStatus_Pause) {
                LastDisplayView = SlideMenuPosition;
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            } else {
                Log.d("MainActivity", "Error in creating fragment");
            }

            System.gc();
        }   // if
    }


    void Set_SlideMenuPosition(int selectedItem_int)  {
        // update selected item and title, then close the drawer
        int TempInt = selectedItem_int;
        // Maps a displayView id to a drawer position, one lower after home when CreateSlideMenu
        // left out the button manager row. Example: such a drawer showing the device manager (id
        // 2) selects position 1.
        if (selectedItem_int > 0) {
            if (SlideMenu_Items_cnt < 5) { // enduser view of verbindings fouten rond config inlezen
                TempInt--;
            }
        }


        mDrawerList.setItemChecked(TempInt, true);
        mDrawerList.setSelection(TempInt);
        setTitle(navMenuTitles[TempInt]);
        mDrawerLayout.closeDrawer(mDrawerList);
    }


    /**
     * Shows an icon by 1-based number. Icon 0 or a number past the table shows the not-available
     * image or nothing, by Show_not_available; any exception falls back to the not-available
     * image.
     */
    public static void ChangeIconButton(ImageButton TempImageButton, short Icon_number, Boolean Show_not_available, String SendString) {
        try {
            Log.d(SendString                                          , "                           ChangeIconButton = " + Icon_number + "  " + ImageIDs.length);
            // Example: Icon_number 5 shows ImageIDs[4], ic_arrowturn1 in table order.
            if ((Icon_number >= 1) && (Icon_number <= ImageIDs.length)) {
                TempImageButton.setImageResource(ImageIDs[Icon_number -1]);
                Log.d(SendString                                          , "                           ChangeIconButton = valid");
            } else {
                if (Show_not_available) {
                    TempImageButton.setImageResource(R.drawable.ic_img_not_available);
                    Log.d(SendString                                          , "                           ChangeIconButton = not available");
                } else {
                    TempImageButton.setImageResource(android.R.color.transparent);
                    Log.d(SendString                                          , "                           ChangeIconButton = transparant");
                }

            }
        } catch(Exception e) {
            Log.d(SendString                                          , "                           ChangeIconButton = exception");
            TempImageButton.setImageResource(R.drawable.ic_img_not_available);
        }
    }




    /**
     * Sends 'R','D','O','S' with 0x7E in bytes 4 to 9 and 0x60 in bytes 10 to 17; called once a
     * configuration is complete, from step 201 or the declined-update path.
     */
    public void ReadOS() {
        Log.d(TAG                                          , "              HomeFragment ReadOS()" );
        byte[] SendByte = new byte[20];
        ClearSendArray(SendByte);
        SendByte[0] = 0x52;// R
        SendByte[1] = 0x44;// D

        SendByte[2] = 0x4F; // Read OS
        SendByte[3] = 0x53;

        SendByte[4] = 0x7E;// Gebruikt als vlagveld
        SendByte[5] = 0x7E;
        SendByte[6] = 0x7E;
        SendByte[7] = 0x7E;
        SendByte[8] = 0x7E;
        SendByte[9] = 0x7E;
        SendByte[10] = 0x60;
        SendByte[11] = 0x60;
        SendByte[12] = 0x60;
        SendByte[13] = 0x60;
        SendByte[14] = 0x60;
        SendByte[15] = 0x60;
        SendByte[16] = 0x60;
        SendByte[17] = 0x60;
        SendToModuleArray(SendByte);
    }

    // Parser factory that refuses DOCTYPE declarations (and with them external entities) where supported
    private static DocumentBuilderFactory newXmlDocumentBuilderFactory() {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException er) {
            // When the parser lacks that feature, entity references are left unexpanded instead.
            builderFactory.setExpandEntityReferences(false);
        }
        return builderFactory;
    }

    /**
     * Removes the first disclaimer element and rewrites the file only when one existed. A missing
     * file is logged; a parse failure leaves the document null and the file untouched.
     */
    public void deleteXML_DontShowDisclaimer() {
        try {
            FileInputStream fileIS = new FileInputStream(xmlFilePath);
            DocumentBuilderFactory builderFactory = newXmlDocumentBuilderFactory();
            Document doc = null;
            DocumentBuilder builder;

            try {
                builder = builderFactory.newDocumentBuilder();
                InputSource is = new InputSource(fileIS);
                doc = builder.parse(is);
            } catch (ParserConfigurationException er) {
                Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + er.getMessage());
            } catch (SAXException er) {
                Log.d(TAG, "                           XMLDOMParser SAXException() = " + er.getMessage());
            } catch (IOException er) {
                Log.d(TAG, "                           XMLDOMParser IOException() = " + er.getMessage());
            }

            NodeList disclaimerlist;
            int Item_cnt = 0;
            Element deleteNode;
            if (doc != null) {
                disclaimerlist = doc.getElementsByTagName(NODE_DISCLAIMER);
            } else {
                disclaimerlist = null;
            }
            if (disclaimerlist != null) {
                Item_cnt = disclaimerlist.getLength();
            }

            // Only the first disclaimer element is removed, so a file holding several keeps the
            // rest.
            if (Item_cnt > 0) {
                deleteNode = (Element) disclaimerlist.item(0);
                deleteNode.getParentNode().removeChild(deleteNode);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(new File(xmlFilePath));
                transformer.transform(source, result);
            }
            Log.d(TAG, "                           deleteXML_DontShowDisclaimer Item position = 0 is deleted");
        } catch(TransformerException e) {
            Log.d(TAG, "                           deleteXML_DontShowDisclaimer TransformerException() = " + e.toString());
        }
        catch(FileNotFoundException e) {
            Log.d(TAG, "                           deleteXML_DontShowDisclaimer FileNotFoundException() = " + e.toString());
        }
    }


    /**
     * Writes a new disclaimer element holding dontshow_disclaimer as "true" or "false" under the
     * root element and rewrites the file; without a readable file nothing is written.
     */
    public void WriteXML_DontShowDisclaimer(boolean tempdisclaimer) {
        Document doc = null;
        try {
            // Deleting first keeps a single disclaimer element when the file held at most one
            // before.
            deleteXML_DontShowDisclaimer();
            Element e = null;
            try {
                FileInputStream fileIS = new FileInputStream(xmlFilePath);
                DocumentBuilderFactory builderFactory = newXmlDocumentBuilderFactory();
                DocumentBuilder builder;

                try {
                    builder = builderFactory.newDocumentBuilder();
                    InputSource is = new InputSource(fileIS);
                    doc = builder.parse(is);
                    if (doc != null) {
                        e = doc.getDocumentElement();
                    }
                } catch (ParserConfigurationException er) {
                    Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + er.getMessage());
                } catch (SAXException er) {
                    Log.d(TAG, "                           XMLDOMParser SAXException() = " + er.getMessage());
                } catch (IOException er) {
                    Log.d(TAG, "                           XMLDOMParser IOException() = " + er.getMessage());
                }
            } catch (Exception er) {
                // no readable file: nothing is written
            }

            if (doc != null) {
                Element rootDevice = doc.createElement(NODE_DISCLAIMER);
                if (e != null) {
                    e.appendChild(rootDevice);
                }
                Element nodeDisclaimer = doc.createElement(NODE_SHOW_DISCLAIMER);

                if (tempdisclaimer) {
                    nodeDisclaimer.appendChild(doc.createTextNode("true"));
                    Log.d(TAG                                          , "                           WriteXML_DontShowDisclaimer Node true ");
                } else {
                    nodeDisclaimer.appendChild(doc.createTextNode("false"));
                    Log.d(TAG                                          , "                           WriteXML_DontShowDisclaimer Node false ");
                }
                rootDevice.appendChild(nodeDisclaimer);

                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(new File(xmlFilePath));
                transformer.transform(source, result);

                Log.d(TAG                                          , "                           WriteXML_DontShowDisclaimer done");
            }
        } catch(TransformerException e) {
            Log.d(TAG                                          , "                           WriteXML_DontShowDisclaimer TransformerException() = " + e.toString());
        }
    }


    /**
     * Appends one device element with the encoded address, the description and the unsafe-accepted
     * text, then rereads the file so the XML arrays include it. A parse failure leaves the
     * document null and nothing is written.
     */
    public void WriteXMLFile( String XMLaddress, String XMLdescription, boolean UnsafeAccepted) {
        Document doc = null;
        try
        {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            Element e = null;
            // With no devices counted, the new document replaces the whole file, so elements
            // already in it, such as a disclaimer, are not kept.
            if (MainActivity.XMLAantalDevices == 0) { // no devices yet: start a new device list
                doc = db.newDocument();
                e = doc.createElement("devicelist");
                doc.appendChild(e);
            } else {

                    try {
                        FileInputStream fileIS = new FileInputStream(MainActivity.xmlFilePath);
                        DocumentBuilderFactory builderFactory = newXmlDocumentBuilderFactory();
                        DocumentBuilder builder;

                        try {
                            builder = builderFactory.newDocumentBuilder();
                            InputSource is = new InputSource(fileIS);
                            doc = builder.parse(is);
                            if (doc != null) {
                                e = doc.getDocumentElement();
                            }
                        } catch (ParserConfigurationException er) {
                            Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + er.getMessage());
                            doc = null;
                        } catch (SAXException er) {
                            Log.d(TAG, "                           XMLDOMParser SAXException() = " + er.getMessage());
                            doc = null;
                        } catch (IOException er) {
                            Log.d(TAG, "                           XMLDOMParser IOException() = " + er.getMessage());
                            doc = null;
                        }
                    } catch (IOException er) {
                        Log.d(TAG, "                           CreateXMLFile exeption() = " + er.toString());
                    }

            }

            // The address is stored through Calc_mDeviceAddress, so ReadXmlFile can check it with
            // Get_mDeviceAddress when loading.
            if (doc != null) {
                    Element rootDevice = doc.createElement(NODE_DEVICE);
                    e.appendChild(rootDevice);

                    Element node1 = doc.createElement(NODE_DEVICEADDRESS);
                    node1.appendChild(doc.createTextNode(Calc_mDeviceAddress(XMLaddress)));
                    rootDevice.appendChild(node1);

                    Element nodeDescription = doc.createElement(NODE_DESCRIPTION);
                    nodeDescription.appendChild(doc.createTextNode(XMLdescription));
                    rootDevice.appendChild(nodeDescription);

                    // UnsafeAccepted
                    Element nodeUnsafeAccepted = doc.createElement(NODE_UNSAFEACCEPTED);
                    if (UnsafeAccepted) {
                        nodeUnsafeAccepted.appendChild(doc.createTextNode("true"));
                    } else {
                        nodeUnsafeAccepted.appendChild(doc.createTextNode("false"));
                    }
                    rootDevice.appendChild(nodeUnsafeAccepted);


                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = tf.newTransformer();
                    DOMSource source = new DOMSource(doc);
                    StreamResult result = new StreamResult(new File(xmlFilePath));
                    transformer.transform(source, result);

                    Log.d(TAG, "                           WriteXMLFile done");
                    ReadXmlFile();
            }

        }  catch(ParserConfigurationException pce) {
            Log.d(TAG, "                           WriteXMLFile ParserConfigurationException() = " + pce.toString());
        } catch(TransformerException tfe) {
            Log.d(TAG, "                           WriteXMLFile TransformerException() = " + tfe.toString());
        }
    }


    /**
     * Removes the device element at UnSelected_pos in document order, the same order ReadXmlFile
     * gives the arrays. It does not reread the file, so the XML arrays keep the old entries until
     * ReadXmlFile runs.
     */
    public void deleteXMLDevice(int UnSelected_pos) {
        try {
            FileInputStream fileIS = new FileInputStream(xmlFilePath);
            DocumentBuilderFactory builderFactory = newXmlDocumentBuilderFactory();
            Document doc = null;
            DocumentBuilder builder;

            try {
                builder = builderFactory.newDocumentBuilder();
                InputSource is = new InputSource(fileIS);
                doc = builder.parse(is);
            } catch (ParserConfigurationException er) {
                Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + er.getMessage());
            } catch (SAXException er) {
                Log.d(TAG, "                           XMLDOMParser SAXException() = " + er.getMessage());
            } catch (IOException er) {
                Log.d(TAG, "                           XMLDOMParser IOException() = " + er.getMessage());
            }

            NodeList devicelist;
            Element myDevice = null;
            if (doc != null) {
                devicelist = doc.getElementsByTagName(NODE_DEVICE);
            } else  {
                devicelist = null;
            }

            if (devicelist != null) {
                myDevice = (Element) devicelist.item(UnSelected_pos);
            }

            // A position with no element removes nothing, but the file below is still rewritten.
            if (myDevice != null) {
                myDevice.getParentNode().removeChild(myDevice);
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(xmlFilePath));
            transformer.transform(source, result);

            Log.d(TAG, "                           deleteXMLDevice Item position = " + UnSelected_pos + " is deleted");
        } catch (TransformerException e) {
            Log.d(TAG, "                           deleteXMLDevice TransformerException() = " + e.toString());
        } catch (FileNotFoundException e) {
            Log.d(TAG, "                           deleteXMLDevice FileNotFoundException() = " + e.toString());
        }
    }


    /**
     * Refills the XML arrays and count from the file. Addresses pass through Get_mDeviceAddress,
     * so an entry whose CRC does not match gets an empty address, and a missing unsafe-accepted
     * element reads as false.
     */
    public void ReadXmlFile() {
        Document doc = null;
        try {

            FileInputStream fileIS = new FileInputStream(xmlFilePath);
            DocumentBuilderFactory builderFactory = newXmlDocumentBuilderFactory();
            DocumentBuilder builder;

            try {
                builder = builderFactory.newDocumentBuilder();
                InputSource is = new InputSource(fileIS);
                doc = builder.parse(is);

            } catch (ParserConfigurationException er) {
                Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + er.getMessage());
            } catch (SAXException er) {
                Log.d(TAG, "                           XMLDOMParser SAXException() = " + er.getMessage());
            } catch (IOException er) {
                Log.d(TAG, "                           XMLDOMParser IOException() = " + er.getMessage());
            }

            NodeList devicelist=null;
            if (doc != null) {
                devicelist = doc.getElementsByTagName(NODE_DEVICE);
            }

            // The count is reset only after the file opened, so a missing file leaves the earlier
            // count and arrays as they were, while a parse failure leaves the count at 0.
            MainActivity.XMLAantalDevices = 0;
            if(devicelist != null) {
                for (int w = 0; w < devicelist.getLength(); w++) {

                    Element myDevice = (Element) devicelist.item(w);

                    XMLdeviceAddressArray[w]                = Get_mDeviceAddress(getValue(myDevice, NODE_DEVICEADDRESS));
                    XMLdeviceDescriptionArray[w]            = getValue(myDevice, NODE_DESCRIPTION);
                    // getValue returns an empty string for a missing element, which compares
                    // unequal to "true" and so counts as not accepted.
                    XMLDeviceUnsafeAccepted[w]              = getValue(myDevice, NODE_UNSAFEACCEPTED).equals("true");
                    XMLAantalDevices++;
                }

            }
        }
        catch (Exception e) {
            Log.e(TAG                                          , "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());
        }
    }




    // identified by TAG_key
    public String getValue(Element item, String TAG_key) {
        // Text of the first descendant element named TAG_key, or an empty string when there is
        // none.
        NodeList nodes = item.getElementsByTagName(TAG_key);
        return this.getTextNodeValue(nodes.item(0));
    }

    /**
     * Returns the first text child only; an element with no text child, or a null node, gives an
     * empty string.
     */
    private String getTextNodeValue(Node node) {
        Node child;
        if (node != null && node.hasChildNodes()) {
            for (child = node.getFirstChild(); child != null;
                 child = child.getNextSibling()) {

                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }

            }
        }
        return "";
    }

}
