/*
 * Lets the user pick an icon for one button and sends the new button setup as a 20-byte text frame
 * over the MelodySmart BLE data service. onCreate fills a GridView with every bitmap in
 * MainActivity.ImageIDs, so a grid position equals an index into that array. A click runs
 * SendToButtonManager. It reads the button's current settings from ButtonManagerFragment's static
 * fields, stores the new icon number back there, and encodes each field as lowercase hex
 * characters. SendToModuleArray then appends a two-character CRC8 and sends the frame. After the
 * send, a dialog confirms the write and its button closes the activity.
 */
package com.alnenix.icarusblue.Gridview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixmezo.melodysmart.MelodySmartDevice;
import com.alnenix.icarusblue.AlertBuilder;
import com.alnenix.icarusblue.ButtonManagerFragment;
import com.alnenix.icarusblue.ImageItem;
import com.alnenix.icarusblue.MainActivity;
import com.alnenix.wingliner.R;

import java.util.ArrayList;

/**
 * The 20-byte frame is built in ButtonConfigSendArray and reused on each click: bytes 0 to 17 hold
 * the payload and bytes 18 and 19 hold the CRC.
 */
public class GritViewActivity extends Activity {

	/**
	 * ButtonNr is parsed from the intent on each send; IconNr is the one-based icon number derived
	 * from the grid position.
	 */
	byte ButtonNr = 0, IconNr = 0;
	/**
	 * Flags passed as the second argument of ConvertToAscii: MSB (1) selects the high nibble and
	 * LSB (0) the low nibble.
	 */
	byte MSB = 1, LSB = 0;
	/**
	 * Stays -1 until the first click; the click handler only sends when it lies within
	 * MainActivity.ImageIDs.
	 */
	int OnItemClickPosition = -1; //item not selected
	String TAG = "GritViewActivity";
	/**
	 * Text of the "buttonNr" intent extra, parsed by Byte.parseByte in SendToButtonManager; a
	 * missing or non-numeric value makes that call throw NumberFormatException.
	 */
	String Buttonnumber = "";
	private MelodySmartDevice device;
	private GridView gridView;
	private GridViewAdapter gridAdapter;
	/**
	 * Only indices 0 to 19 are used: ClearSendArray and the lowercase loop cover 0 to 17, and
	 * SendToModuleArray writes the CRC into 18 and 19.
	 */
	byte[] ButtonConfigSendArray = new byte[20];
	/**
	 * Public and static, so other classes can reach this activity's action bar; it is assigned in
	 * onCreate.
	 */
	public static ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		
		//----------------------- Toolbar
		actionBar = getActionBar();	
		// getActionBar returns null when the theme has no action bar, so all styling is skipped in
		// that case.
		if (actionBar != null)
        {
            //--HOME
            Drawable myDrawable1 = getResources().getDrawable(R.mipmap.ic_menu);
        	Drawable myDrawable2 = getResources().getDrawable(R.mipmap.ic_arrow_back);
            myDrawable2.setColorFilter(getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
            myDrawable1.setColorFilter(getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setLogo(R.mipmap.ic_arrow_back);
            actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor)+ ">"
                                                            + getResources().getString(R.string.Menu_IconPicker) + "</font>"));
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Actionbar_Color)));
        }
        // Static flag on MainActivity that records this activity was opened; its readers live in
        // MainActivity.
        MainActivity.GritActivity = true;
		
		// SendToModuleArray sends through this shared instance, so it must be set before any grid
		// click.
		device = MelodySmartDevice.getInstance(); // init BLE class
		
		Buttonnumber = getIntent().getStringExtra("buttonNr");// which button number the menu is called for
		gridView = (GridView) findViewById(R.id.gridView);
		// getData decodes every icon before the adapter exists, so the grid shows all icons as
		// soon as it is set.
		gridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout, getData());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				//---------------------------------------------------------------------------
				OnItemClickPosition = position;
				Log.d(TAG, "                           onItemClick = "+ String.valueOf(OnItemClickPosition)+"  "+ String.valueOf(MainActivity.ImageIDs.length));
				
				//---------------------------------------------------------------------------
				if((OnItemClickPosition >=0)&&(OnItemClickPosition < MainActivity.ImageIDs.length))
				{
					
					// The frame is sent before the dialog appears, so the message reports a write
					// that has already been queued; closing the dialog with its button also
					// finishes the activity.
					SendToButtonManager(OnItemClickPosition);// send item selcted
					AlertDialog.Builder builder = new AlertBuilder(GritViewActivity.this);         
					builder.setMessage(R.string.IconManagerActivity_SettingsWritten_Message);
					builder.setTitle(R.string.IconManagerActivity_SettingsWritten_Title);
			        builder.setCancelable(true);
			        builder.setPositiveButton(R.string.IconManagerActivity_SettingsWritten_PosBtn,
			                                  new DialogInterface.OnClickListener() 
			        {
			            @Override
			            public void onClick(DialogInterface dialog, int id) 
			            {
			            	GritViewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			                dialog.cancel();
			                GritViewActivity.this.finish(); // exit this activity			            
			            }
			        });
			        builder.show();  
			        GritViewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		});

		Log.d(TAG, "          onCreate");
	}

		@Override
	public void onDestroy() 
	{ 
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.d(TAG, "          onDestroy");
		
		// Both the adapter's own list and the ArrayAdapter contents are emptied before the
		// references are dropped, so the decoded bitmaps can be collected.
		gridAdapter.ClearList();
		gridAdapter.clear();
		gridView = null;
		gridAdapter = null;
		Runtime.getRuntime().gc();
		System.gc();	

		super.onDestroy();
	}
	    
	/**
	 * Builds the whole payload from the button's stored settings plus the new icon, then hands it
	 * to SendToModuleArray for the CRC and the send. For a ButtonNr outside 1 to 8 no case
	 * matches: bytes 0 to 2, 5 and 15 to 17 keep '0' (0x30), and OnOff and TypeTimer keep 0xff.
	 */
	public void SendToButtonManager(int position)
	{
		ButtonNr = Byte.parseByte(Buttonnumber);

		// Resets bytes 0 to 17 to '0' so that no field from an earlier send remains in the reused
		// array.
		ClearSendArray(ButtonConfigSendArray);
		// Grid positions are zero-based and icon numbers are one-based, so position 0 sends icon
		// 1.
		IconNr = (byte) (position + 1);
		byte OnOff 			= (byte)0xff;
		byte TypeTimer 		= (byte)0xff;
		int 	Value 		= 0;
		// Each case fills the button's ID bytes (0 and 1), its function (2) and its on/off byte
		// (5), and the interlock and or-function bytes (15 to 17). It also writes IconNr into that
		// button's static ButtonXIcon field, so the fragment sees the new icon without reading it
		// back.
		switch (ButtonNr)
		{
			// Buttons 1 to 4 send their own number as a hex digit in byte 0 and 99 in byte 1,
			// while buttons 5 to 8 use the fixed pairs 109 with 34 to 37.
			case 1:
				ButtonConfigSendArray[0] 	= ConvertToAscii(ButtonNr,LSB);//  ASCII 1
				ButtonConfigSendArray[1] 	= (byte) 99;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_1Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_1OnOff;
				
				OnOff 		= ButtonManagerFragment.Button_1OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_1TypeTimer;
				Value 		= ButtonManagerFragment.Timer__1_Value;				
				
				
				ButtonManagerFragment.Button_1Icon = IconNr;// update all status arrays
				// OR-ing with 0x30 makes the masked value readable text: interlock 3 gives 0x33,
				// which is '3'. Bytes 16 and 17 take the low and high byte of the or-function
				// through mask 0x4F.
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_1Interlock  &0x0F));	//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_1Orfunction&0x4F)); 	//or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_1Orfunction>>8&0x4F));// or function
				    				    
				break;
			case 2:
				ButtonConfigSendArray[0] 	= ConvertToAscii(ButtonNr,LSB);//  ASCII 2
				ButtonConfigSendArray[1] 	= (byte) 99;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_2Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_2OnOff;
			    
				OnOff 		= ButtonManagerFragment.Button_2OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_2TypeTimer;
				Value 		= ButtonManagerFragment.Timer__2_Value;
			    
				ButtonManagerFragment.Button_2Icon = IconNr;// update status array
				ButtonConfigSendArray[15] = (byte)(0x30 | (ButtonManagerFragment.Button_2Interlock & 0x0F));//interlock
				ButtonConfigSendArray[16] = (byte)(0x30 | (ButtonManagerFragment.Button_2Orfunction & 0x4F));// or function
				ButtonConfigSendArray[17] = (byte)(0x30 | (ButtonManagerFragment.Button_2Orfunction>>8 & 0x4F));// or function
				

				break;
			case 3:
				ButtonConfigSendArray[0] 	= ConvertToAscii(ButtonNr,LSB);//  ASCII 3
				ButtonConfigSendArray[1] 	= (byte)99;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_3Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_3OnOff;
			    
				OnOff 		= ButtonManagerFragment.Button_3OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_3TypeTimer;
				Value 		= ButtonManagerFragment.Timer__3_Value;
			    
				ButtonManagerFragment.Button_3Icon = IconNr;// update status array
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_3Interlock& 0x0F));//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_3Orfunction&0x4F));// or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_3Orfunction>>8&0x4F));// or function

				break;
			case 4:
				ButtonConfigSendArray[0] 	= ConvertToAscii(ButtonNr,LSB);//  ASCII 4
				ButtonConfigSendArray[1] 	= (byte)99;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_4Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_4OnOff;
				    
				OnOff 		= ButtonManagerFragment.Button_4OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_4TypeTimer;
				Value 		= ButtonManagerFragment.Timer__4_Value;
			    
				ButtonManagerFragment.Button_4Icon = IconNr;// update status array
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_4Interlock& 0x0F));//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_4Orfunction&0x4F));// or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_4Orfunction>>8&0x4F));// or function

				break;
			case 5:
				ButtonConfigSendArray[0] 	= (byte)109;
				ButtonConfigSendArray[1] 	= (byte)34;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_5Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_5OnOff;
				    
				OnOff 		= ButtonManagerFragment.Button_5OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_5TypeTimer;
				Value 		= ButtonManagerFragment.Timer__5_Value;
				    
				ButtonManagerFragment.Button_5Icon = IconNr;// update status array
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_5Interlock& 0x0F));//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_5Orfunction&0x4F));// or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_5Orfunction>>8&0x4F));// or function
				    
				break;
			case 6:
				ButtonConfigSendArray[0] 	= (byte)109;
				ButtonConfigSendArray[1] 	= (byte)35;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_6Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_6OnOff;
				    
				OnOff 		= ButtonManagerFragment.Button_6OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_6TypeTimer;
				Value 		= ButtonManagerFragment.Timer__6_Value;
				    
				ButtonManagerFragment.Button_6Icon = IconNr;// update status array
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_6Interlock& 0x0F));//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_6Orfunction&0x4F));// or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_6Orfunction>>8&0x4F));// or function
				    
				break;
			case 7:
				ButtonConfigSendArray[0] 	= (byte)109;
				ButtonConfigSendArray[1] 	= (byte)36;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_7Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_7OnOff;
				    
				OnOff 		= ButtonManagerFragment.Button_7OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_7TypeTimer;
				Value 		= ButtonManagerFragment.Timer__7_Value;				
				    
				ButtonManagerFragment.Button_7Icon = IconNr;// update status array
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_7Interlock & 0x0F));//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_7Orfunction & 0x4F));// or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_7Orfunction>>8 & 0x4F));// or function
				    
				break;
			case 8:
				ButtonConfigSendArray[0] 	= (byte)109;
				ButtonConfigSendArray[1] 	= (byte)37;
				ButtonConfigSendArray[2] 	= ButtonManagerFragment.Button_8Function;//function
				ButtonConfigSendArray[5] 	= ButtonManagerFragment.Button_8OnOff;
				    
				OnOff 		= ButtonManagerFragment.Button_8OnOff;
				TypeTimer 	= ButtonManagerFragment.Button_8TypeTimer;
				Value 		= ButtonManagerFragment.Timer__8_Value;				
				    
				ButtonManagerFragment.Button_8Icon = IconNr;// update status array
				ButtonConfigSendArray[15] 	= (byte)(0x30 | (ButtonManagerFragment.Button_8Interlock & 0x0F));//interlock
				ButtonConfigSendArray[16] 	= (byte)(0x30 | (ButtonManagerFragment.Button_8Orfunction & 0x4F));// or function
				ButtonConfigSendArray[17] 	= (byte)(0x30 | (ButtonManagerFragment.Button_8Orfunction>>8 & 0x4F));// or function
				    
				break;				
		}
		// Icon number as two hex characters, high nibble first; icon 26 (0x1A) becomes '1' and
		// 'a'.
		ButtonConfigSendArray[ 3] = ConvertToAscii(IconNr,MSB);//ASCII and MSbit
		ButtonConfigSendArray[ 4] = ConvertToAscii(IconNr,LSB);//ASCII and LSbit
		// When on/off is '0' (0x30), the timer type is sent as '0' and Value is forced to 0 on the
		// next line, so no timer data goes out for a switched-off button.
		ButtonConfigSendArray[ 6] = OnOff!=(byte)0x30 ? TypeTimer: 0x30;// no timer value and on/off off (no timer used)
		Value = OnOff!=(byte)0x30 ?  Value : 0;
		byte Byte1 = (byte)(Value & 0xff);
		byte Byte2 = (byte)((Value>>8) & 0xff);
		byte Byte3 = (byte)((Value>>16) & 0xff);
		byte Byte4 = (byte)((Value>>24) & 0xff);
		ButtonConfigSendArray[ 7] = ConvertToAscii(Byte4,MSB);// MSB Byte4 ASCII 
		ButtonConfigSendArray[ 8] = ConvertToAscii(Byte4,LSB);// LSB Byte4 ASCII 
		ButtonConfigSendArray[ 9] = ConvertToAscii(Byte3,MSB);// MSB Byte3 ASCII
		ButtonConfigSendArray[10] = ConvertToAscii(Byte3,LSB);// LSB Byte3 ASCII
		ButtonConfigSendArray[11] = ConvertToAscii(Byte2,MSB);// MSB Byte2 ASCII
		ButtonConfigSendArray[12] = ConvertToAscii(Byte2,LSB);// LSB Byte2 ASCII
		ButtonConfigSendArray[13] = ConvertToAscii(Byte1,MSB);// MSB Byte1 ASCII
		ButtonConfigSendArray[14] = ConvertToAscii(Byte1,LSB);// LSB Byte1 ASCII
		    		    
		// Setting bit 0x20 leaves digits and 'a' to 'f' unchanged but lowercases any uppercase
		// letters in the raw copied bytes 2 and 5, so 0x41 becomes 0x61. The CRC is computed after
		// this loop and so covers the final bytes.
		Log.d(TAG, "send icon number  IconNr = "+IconNr+"  ButtonNr = "+ButtonNr);
	    // send serial
		for(int i=0;i<18;i++) ButtonConfigSendArray[i] |= 0x20; //set lower case
		SendToModuleArray(ButtonConfigSendArray);
	}

	// Load all icons for the gridview
	private ArrayList<ImageItem> getData() 
	{
		// Each item's title is its index as text. The list order must match MainActivity.ImageIDs,
		// because the click handler maps the position straight to an icon number.
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		for (int i = 0; i < MainActivity.ImageIDs.length; i++) 
		{
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), MainActivity.ImageIDs[i]);
			imageItems.add(new ImageItem(bitmap, "" + i));
		}
		return imageItems;
	}


	
	/**
	 * The home button set up in onCreate closes the activity without sending anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "onOptionsItemSelected");
		switch (item.getItemId()) 
		{
	        case android.R.id.home:
	        {
	            // app icon in action bar clicked; close this activity.
	        	Log.d(TAG, "onOptionsItemSelected   Finish");
	        	finish();
	            return true;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }

	}
	//------------------------------------------------------CRC8------------------------------------------------------
	 public short CRC8_Calculation(byte[] pBuffer,int Offset, int Count)
	 {
		// Runs an 8-bit CRC with initial value 0, taking each byte's bits least significant first
		// against the reflected polynomial 0x8C; the result always lies in 0 to 255. With Count 0
		// the loop is skipped and the result is 0.
		short Max = (short)(Count);// size
		short i =0, j =0;
		short Crc = (short)0;// init status
		short SumAndMask = (short)0x01;// gen: sum and mask
		short CrcMask    = (short)0x8C;// gen: crc mask
	
		for(i = 0; i <= (Max-1); i++)// for all items
		{
			short Temp= (short)(pBuffer[i+Offset]&0xFF) ;// select
			for(j=0; j<=7;j++)// for all bits
			{  
				// Only bit 0 of data XOR CRC matters: it decides whether the polynomial is applied
				// after both values shift right by one.
				short Sum = (short)((short)(Temp)^(short)(Crc)); // new xor result
				Sum = (short)((short)(Sum) & (short)(SumAndMask)); // mask
				Sum =(short)(Sum&0xFF);
				// The &0xFF masks keep the shorts within 8 bits, so the right shifts bring in
				// zeros, as an unsigned byte would.
				Crc = (short)(Crc>>1); // rotate
				Crc = (short)(Crc&0xFF);
				Temp = (short)((short)(Temp)>>1); // rotate
				Temp = (short)(Temp&0xFF);
				if(Sum!=(short)0) // check xor
				{  
					Crc = (short)((short)(Crc) ^  CrcMask);
					Crc = (short)(Crc&0xFF); // xor crc
				} 
			} // for each bit
		} // for each item
		return Crc;
	 }
	//-------------------------Clear Send Array---------------------------------------------------
	public void ClearSendArray(byte[] pSendBuffer)
	{
		// Fills only indices 0 to 17; the CRC bytes 18 and 19 are left as they are, because
		// SendToModuleArray always overwrites them.
		for(byte i=0;i<=17;i++)// for all send array items
		{  
			pSendBuffer[i]= (byte) 0x30;// value
		}
	}
	//-----send string first we must find CRC block and add ---------------------------------------
	public void SendToModuleArray(byte [] _SendArray)
	{
		// Integer.toHexString gives lowercase hex with no padding, so CRCs below 0x10 yield one
		// character; 0x0B gives "b", which is padded to '0','b'.
		String CrcString = Integer.toHexString((CRC8_Calculation(_SendArray,0,18)&0xFF));
		byte[] CrcByte = CrcString.getBytes();
		if(CrcByte.length<2)// if only one char in string
		{
			_SendArray[18]= (byte) 0x30;// leading zero
			_SendArray[19]=(byte)CrcByte[0];// first character
		}
		else
		{
			_SendArray[18]=(byte)CrcByte[0];// first character
			_SendArray[19]=(byte)CrcByte[1];// second character
		}
		// Sends the full 20-byte array, including the CRC that was just written into the caller's
		// buffer.
		device.getDataService().send(_SendArray);// send it out
	}
	//--------------------------Convert To ASCII----------------------------------------------------
	public byte ConvertToAscii(byte ConvertThis,byte MSB)
	{
	  // get 4 bit value
	  if(MSB==1)
	  {  
		  // Shifting a negative byte right brings in sign bits, but the 0x0F mask that follows
		  // removes them: 0xA5 gives 0xFA, then 0x0A, which maps to 'a'.
		  ConvertThis = (byte)(ConvertThis>>4);
	  } 
	  // get 4 bit value
	  ConvertThis = (byte)(ConvertThis&0x0F);
	  // create ASCII
	  switch(ConvertThis)
	  {
		  // After masking, the value is 0 to 15 and maps to '0' to '9' or lowercase 'a' to 'f',
		  // which matches the case used for the CRC characters.
		  case 0:ConvertThis =0x30;break;
		  case 1:ConvertThis =0x31;break;
		  case 2:ConvertThis =0x32;break;
		  case 3:ConvertThis =0x33;break;
		  case 4:ConvertThis =0x34;break;
		  case 5:ConvertThis =0x35;break;
		  case 6:ConvertThis =0x36;break;
		  case 7:ConvertThis =0x37;break;
		  case 8:ConvertThis =0x38;break;
		  case 9:ConvertThis =0x39;break;
		  case 10:ConvertThis =0x61;break;
		  case 11:ConvertThis =0x62;break;
		  case 12:ConvertThis =0x63;break;
		  case 13:ConvertThis =0x64;break;
		  case 14:ConvertThis =0x65;break;
		  case 15:ConvertThis =0x66;break;
		  default:ConvertThis =0;break;
		}
	  return ConvertThis;
	}
}
