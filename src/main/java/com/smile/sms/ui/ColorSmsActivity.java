/*
 * Lets the user write an SMS, pick emoticons from a grid dialog, choose a text color from a popup
 * and cycle a frame behind the message, then sends it and shows toasts for the sent and delivered
 * reports. onCreate wires the views, builds the emoticon map, copies its codes into the grid's
 * list and builds the color popup, and the list copy has to follow the map. Frame and color picks
 * are kept in FrameColor and the static TEXT_COLOR_IDENTIFIER. The send step writes both as digits
 * after a marker, ahead of the plain text. Contact picking fills the phone field with a name and a
 * bracketed number, which the send step reduces to digits.
 */
package com.smile.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.framework.utils.CommonsSmile;
import com.smile.popup.ActionItem;
import com.smile.popup.QuickAction;
import com.smile.sms.data.CustomeEmoji;
import com.selbera.resource.R;
import com.selbera.resource.SkeltonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for the send, smiley, frame and cancel buttons, the message editor's
 * actions and taps in the emoticon grid.
 */
public class ColorSmsActivity extends SkeltonActivity implements View.OnClickListener,TextView.OnEditorActionListener,AdapterView.OnItemClickListener {
	private EditText txtPhoneNo,txtMessage;
	private Button contacts;
	private ImageButton send,smiley;
	private ImageButton textColor;
	QuickAction mQuickAction;
	private ImageButton frame;
	private ImageButton Cancel;
    /**
     * Maps each emoticon code to its drawable. getSmiledText, the picker adapter and the grid's
     * code list all read it, and as a HashMap it iterates in no set order, not the order of the
     * puts.
     */
    private HashMap<String,Integer> emoticons=new HashMap<String,Integer>();
    private CharSequence resChar;
    CustomeEmoji customeEmoji;
    private GridView grid;
    public static final int PICK_CONTACT = 840; 
    AlertDialog alertDialog;
    Resources res;
    private TypedArray colors;
    private Dialog dialog;
    AlertDialog.Builder builder;
    private int frameIndex;
    private int index;
    /**
     * Static, so the last color picked carries over to any later instance of this screen. It holds
     * the popup position, which is sent as one hex digit.
     */
    public static int TEXT_COLOR_IDENTIFIER = 0;
    public static final String FRAME_SMS_IDENTIFIER = "";
    /**
     * Marker put at the start of every sent body, ahead of the two style digits.
     */
    public static final String SMILE_SMS_IDENTIFIER = "-$%Sm$";
    /**
     * 0 until the first frame press, then 1 to 4. A value n means frames[n-1] is showing.
     */
    public int FrameColor;
    BitmapDrawable gridBackground;
    /**
     * Emoticon codes for the grid, in the map's iteration order, filled once in onCreate.
     */
    private ArrayList<String> arrayList= new ArrayList<String>();
    /**
     * Receivers for the latest send's reports. Both are set together, so a non-null sentReceiver
     * means both are registered.
     */
    BroadcastReceiver sentReceiver, deliveredReceiver;
    private  boolean emojiFlag = true;
    // Frames
    public int[] frames = { R.drawable.greenheart,
            			 R.drawable.blue1,
            			 R.drawable.red,
            			 R.drawable.pink };
    String []colorArray={"ff0000","00ff00","0000ff","ffff00","ff00ff","00ffff",
    		"912cee","0000ee","00bfff","40e0d0","00ee00","800000","ffffff","000000"};

	/**
	 * Ids handed to the popup items. The click listener reads the item position, not these ids.
	 */
	private static final int ID_RED = 1;
	private static final int ID_BLACK = 2;

	private static final int ID_YELLOW = 3;
	private static final int ID_GREEN = 4;

	private static final int ID_PINK = 5;
	private static final int ID_PURPLE = 6;

	private static final int ID_BLUE = 7;
	private static final int ID_TURQUOISE = 8;

	private static final int ID_ORANGE = 9;
	private static final int ID_BROWN = 10;

	private static final int ID_WHITE = 11;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's own layout goes inside the parent's skeltonLayout, so the findViewById
        // calls below find their views only after this inflate.
        inflater.inflate(R.layout.colorsms, (ViewGroup) findViewById(R.id.skeltonLayout));
        
		mCommons = CommonsSmile.getMyInstance();
		mCommons.setContext(this);
		mCommons.addActivity(this);
		mCommons.handleApplicationCrash();
		super.setContextForCurrent(this, ColorSmsActivity.class.getSimpleName());
		
        // initVariables looks up txtPhoneNo, so it has to run before the phone field is filled
        // below.
        initVariables();
	    // A number passed in the "phone" extra fills the field only on first creation. When the
	    // screen is restored from saved state, the field is cleared instead.
	    if (savedInstanceState == null) {
		      Bundle extras = getIntent().getExtras();
		      if(extras == null) {
		          txtPhoneNo.setText("");
		      } else {
		    	  txtPhoneNo.setText(getIntent().getStringExtra("phone"));
		      }
		 } else {
		      txtPhoneNo.setText("");	
		 }
        // fillArrayList copies the map's keys, so it has to follow fillEmoticons.
        fillEmoticons();
        fillArrayList();
        createColorPopup();
        
        send=(ImageButton)findViewById(R.id.send);
        smiley=(ImageButton)findViewById(R.id.smiley);
        Cancel=(ImageButton)findViewById(R.id.Cancel);
        frame=(ImageButton)findViewById(R.id.frame);
        txtMessage=(EditText)findViewById(R.id.txtMessage);
        // The message starts on the pink frame, which is frames[3], while FrameColor is still 0.
        txtMessage.setBackgroundResource(R.drawable.pink);
        
        contacts=(Button)findViewById(R.id.contacts);
        
        contacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				// The picked contact comes back in onActivityResult under PICK_CONTACT.
				startActivityForResult(intent, PICK_CONTACT);
			}
		});
    
        txtMessage.setOnEditorActionListener(this);  
        smiley.setOnClickListener(this);
        send.setOnClickListener(this);
        Cancel.setOnClickListener(this);
        frame.setOnClickListener(this);
        // One tiled background is built here and shared by every emoji grid the smiley button
        // creates.
        gridBackground = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.emoji_bg));
        gridBackground.setTileModeX(Shader.TileMode.REPEAT);
        gridBackground.setTileModeY(Shader.TileMode.REPEAT);   
    }
    /**
     * Maps the emoticon codes to their drawables.
    */ 
    private void fillEmoticons() {
        emoticons.put(";!",R.drawable.s1);
        emoticons.put(":P",R.drawable.s2);
        emoticons.put(":D",R.drawable.s3);
        emoticons.put(":>",R.drawable.s4);
        emoticons.put(":0",R.drawable.s5);
        emoticons.put(":-",R.drawable.s6);
        emoticons.put(":B",R.drawable.s7);
        emoticons.put(":<",R.drawable.s8);
        emoticons.put(":!",R.drawable.s9);
        emoticons.put(":&",R.drawable.s10);
        emoticons.put(":=",R.drawable.s11);
        emoticons.put(":!",R.drawable.s12);
        emoticons.put(":@",R.drawable.s13);
        emoticons.put(":#",R.drawable.s14);
        emoticons.put(":%",R.drawable.s15);
        
        //symbol Smilies added
        
        emoticons.put(";;<",R.drawable.sym1);
        emoticons.put(":/S",R.drawable.sym3);
        emoticons.put(":a",R.drawable.sym4);
        emoticons.put("O:>",R.drawable.sym5);
        emoticons.put("=;",R.drawable.sym6);
        emoticons.put(":/$",R.drawable.sym8);
        emoticons.put(":O>",R.drawable.sym9);
        emoticons.put("#:a",R.drawable.sym10);
        emoticons.put(":/?",R.drawable.sym11);
        emoticons.put("=D>",R.drawable.sym12);
        emoticons.put("%%-",R.drawable.sym13);
        emoticons.put("=:",R.drawable.sym14);
        emoticons.put(":/L",R.drawable.sym15);
        emoticons.put("$->",R.drawable.sym16);
        emoticons.put("/:>",R.drawable.sym17);
        emoticons.put(":/B",R.drawable.sym18);
        emoticons.put(":/&",R.drawable.sym19);
        emoticons.put("x-C",R.drawable.sym20);
        emoticons.put("B-",R.drawable.sym21);
        emoticons.put(">:-",R.drawable.sym22);
        emoticons.put(">-<",R.drawable.sym23);
        emoticons.put(";-:",R.drawable.sym24);
        emoticons.put(":^O",R.drawable.sym25);
        emoticons.put("$-<",R.drawable.sym26);
        emoticons.put("ba<",R.drawable.sym27);
        emoticons.put("#->",R.drawable.sym28);
        emoticons.put("b->",R.drawable.sym29);
        emoticons.put(">O",R.drawable.sym30);
        emoticons.put("~O>",R.drawable.sym31);
        // Some codes share a prefix, such as ":@" and ":@#", so which of them getSmiledText
        // matches first depends on the map's order.
        emoticons.put(":@#",R.drawable.sym32);
        emoticons.put("#-O",R.drawable.sym33);
        emoticons.put("8->",R.drawable.sym34);
    }
    
    /**
     * Here set your Variables and Views 
    */ 
    private void initVariables() {
        res=getResources();
        // Read by the popup listener, indexed by the picked position. An index with no entry gives
        // the default 0.
        colors = res.obtainTypedArray(R.array.color_array);
        txtPhoneNo=(EditText)findViewById(R.id.txtPhoneNo);
        textColor=(ImageButton)findViewById(R.id.button2);                                
        textColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mQuickAction is created later, in createColorPopup. A tap can only arrive after
                // onCreate has finished, so it is set by then.
                mQuickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
                mQuickAction.show(v);
            }
        }); 
    }
    /**
     * Collects the emoticon codes shown in the picker grid.
    */ 
    private void fillArrayList() {
        // A HashMap returns its keys in no set order, so the grid order need not follow the order
        // of the puts.
        Iterator<Map.Entry<String, Integer>> iterator =
                emoticons.entrySet().iterator();
             
        while(iterator.hasNext()) {
            Map.Entry<String,Integer> mapEntry = iterator.next();
            arrayList.add(mapEntry.getKey());
        }
    }
    /**
     * Builds the text color popup.
    */ 
    private void createColorPopup() {
            	    
        ActionItem blackItem = new ActionItem(ID_BLACK, "Black", getResources().getDrawable(R.drawable.black));
        ActionItem redItem = new ActionItem(ID_RED, "Red", getResources().getDrawable(R.drawable.red_color));
        ActionItem yellowItem = new ActionItem(ID_YELLOW, "Yellow", getResources().getDrawable(R.drawable.yello));
        ActionItem greenItem = new ActionItem(ID_GREEN, "Green", getResources().getDrawable(R.drawable.green));
        ActionItem pinkItem = new ActionItem(ID_PINK, "Pink", getResources().getDrawable(R.drawable.pink_color));
        ActionItem purpleItem = new ActionItem(ID_PURPLE, "Purple", getResources().getDrawable(R.drawable.purple));
        ActionItem blueItem = new ActionItem(ID_BLUE, "Blue", getResources().getDrawable(R.drawable.blue_color));
        ActionItem turquoiseItem = new ActionItem(ID_TURQUOISE, "Turquoise", getResources().getDrawable(R.drawable.turquoise));
        ActionItem orangeItem = new ActionItem(ID_ORANGE, "Orange", getResources().getDrawable(R.drawable.orange));
        ActionItem brownItem = new ActionItem(ID_BROWN, "Brown", getResources().getDrawable(R.drawable.brown));
        ActionItem whiteItem = new ActionItem(ID_WHITE, "White", getResources().getDrawable(R.drawable.white));
        
        // Items are added in this order, Black first and White eleventh. The listener's pos
        // indexes color_array and also becomes the sent color digit.
        mQuickAction 	= new QuickAction(this);
                
        mQuickAction.addActionItem(blackItem);
        mQuickAction.addActionItem(redItem);
        mQuickAction.addActionItem(yellowItem);
    
        mQuickAction.addActionItem(greenItem);
        mQuickAction.addActionItem(pinkItem);
        mQuickAction.addActionItem(purpleItem);
        mQuickAction.addActionItem(blueItem);
        mQuickAction.addActionItem(turquoiseItem);
        mQuickAction.addActionItem(orangeItem);
        mQuickAction.addActionItem(brownItem);
        mQuickAction.addActionItem(whiteItem);
        
      //setup the action item click listener
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
    		@Override
    		public void onItemClick(QuickAction source, int pos, int actionId) {
    			// Stored even when only part of the text is colored. The sent body carries this
    			// one value, not colors per character.
    			TEXT_COLOR_IDENTIFIER = pos;
				int color=colors.getColor(pos, 0);
				
				// With no selection, the color applies to the whole field.
				if(txtMessage.getSelectionEnd()==txtMessage.getSelectionStart()){
					txtMessage.setTextColor(color);
				}else{
					

					// Rebuilding from toString() keeps only the characters. Color spans and
					// emoticon image spans already in the field are not carried into the new text.
					String text = txtMessage.getText().toString();
					SpannableString coloredText = new SpannableString(text);
					Log.d("Selections", "start"+txtMessage.getSelectionStart()+"end"+txtMessage.getSelectionEnd());
					// A selection made backwards has its end before its start, so either branch
					// sets the span from the smaller index to the larger.
					if(txtMessage.getSelectionEnd()>txtMessage.getSelectionStart()){
					coloredText.setSpan(new ForegroundColorSpan(color), txtMessage.getSelectionStart(), txtMessage.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						coloredText.setSpan(new ForegroundColorSpan(color), txtMessage.getSelectionEnd(), txtMessage.getSelectionStart(), Spannable.SPAN_INTERMEDIATE);

					}
					
					// Only the display carries this span. The send step reads toString(), so the
					// sent text has no color per character.
					txtMessage.setText(coloredText);
				}
    		}
    	});	      
    }
    
	/**
	 * Dispatches the four buttons wired in onCreate by view id. The contacts and color buttons
	 * have their own listeners.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.frame:
			// The frame shown is frames[frameIndex], taken before the increment. FrameColor records
			// the incremented value, so it runs 1..4 and stays 0 until the first press. The fourth
			// press shows frames[3], sets FrameColor to 4 and wraps frameIndex back to 0.
			txtMessage.setBackgroundResource(frames[frameIndex]);
			this.frameIndex++;
			FrameColor=frameIndex;
			if (this.frameIndex > frames.length-1)
				this.frameIndex = 0;
			break;
		case R.id.smiley:
			// A new grid and adapter are built on every press. grid keeps the latest one, and
			// onItemClick reads it.
			grid = new GridView(this);
            customeEmoji = new CustomeEmoji(this,emoticons,arrayList);
            builder = new AlertDialog.Builder(this);
            grid.setId(2222222);
            grid.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.FILL_PARENT));
            grid.setBackgroundDrawable(gridBackground);
            grid.setNumColumns(GridView.AUTO_FIT);
            grid.setColumnWidth(30);
            grid.setVerticalSpacing(5);
            grid.setHorizontalSpacing(5);
            // Spare width goes to the 30px columns.
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setOnItemClickListener(this);
            grid.setAdapter(customeEmoji);
            builder.setView(grid); 
            // alertDialog holds this dialog so that onItemClick can close it after a pick.
            alertDialog = builder.create();
            alertDialog.show();
			break;
		case R.id.send:
			String phoneNo = txtPhoneNo.getText().toString();
			// toString() drops all spans, so colors and images are not sent. Emoticons travel as
			// their code characters.
			String message = txtMessage.getText().toString();
			Log.i("text1: "," "+message);
            
			// An empty phone or message field only shows a toast and sends nothing.
			if (phoneNo.length() > 0 && message.length() > 0){
                 // A picked "Ann 2\n(+1 555-0100)" keeps the number between the brackets, then
                 // only digits: "15550100". A leading '+' is dropped as well.
                 phoneNo = phoneNo.replaceAll("(?s).*\\((.*)\\)$", "$1").replaceAll("\\D+","");
                 System.out.println("example--->"+phoneNo+"---FrameColor---->"+FrameColor);
                 
                 try {
					 // The SMS body is the marker, then FrameColor and TEXT_COLOR_IDENTIFIER as
					 // one digit each (the color in hex, White is "a"), then the plain text. For example,
					 // after one frame press and picking the fourth color, "hi" is sent as "-$%Sm$13hi".
					 sendSMSTakeReport(phoneNo, SMILE_SMS_IDENTIFIER +FrameColor+ Character.forDigit(TEXT_COLOR_IDENTIFIER, 16) +message);
                     // The fields are cleared once the send returns without throwing,
                     // before any sent or delivered report arrives.
                     txtPhoneNo.setText("");
                     txtMessage.setText("");
					 
				} catch (Exception e) {
					// Any exception from building or sending the message lands here, and both
					// fields keep their text.
					Toast.makeText(this, getBaseContext().getString(R.string.TOAST_FAILED_SEND_SMS), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else
				Toast.makeText(getBaseContext(),
						getBaseContext().getString(R.string.TOAST_ENTER_NUM_MSSG), Toast.LENGTH_SHORT)
						.show();
			break;
			
			
		// Clears both fields. The frame and color choices stay as they are.
		case R.id.Cancel:
			 txtPhoneNo.setText("");
			 txtMessage.setText("");
            break;
		}
    	
    }
	//method to get feedback of sms sent or not.
    private void sendSMSTakeReport(String phoneNumber, String message){        
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";        
        // The fixed SENT and DELIVERED actions tie these intents to the two receivers registered
        // below by IntentFilter.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);        
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,new Intent(DELIVERED), 0);        
        // The previous send's receivers are dropped, so each report is shown once.
        if (sentReceiver != null) {
            unregisterReceiver(sentReceiver);
            unregisterReceiver(deliveredReceiver);
        }
        //---when the SMS has been sent---
        registerReceiver(sentReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1){
                switch (getResultCode()){
                case Activity.RESULT_OK:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMS_SENT),Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMSNOTSENT_GENFLR),Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_RADIO_OFF),Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_NULL_PDU),Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_NO_SRVC),Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }, new IntentFilter(SENT));        
        //---when the SMS has been delivered---
        registerReceiver(deliveredReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1){
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMS_DELD),Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.TOAST_SMS_NOT_DELD),Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }, new IntentFilter(DELIVERED));
        SmsManager sms = SmsManager.getDefault();
        // A text longer than one SMS goes as several parts, each with the same report intents.
        ArrayList<String> parts = sms.divideMessage(message);
        if (parts.size() > 1) {
            ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>(), deliveredPIs = new ArrayList<PendingIntent>();
            // Each part gets the same sentPI and deliveredPI, so the receivers can fire once per
            // part and show one toast each time.
            for (int n = 0; n < parts.size(); n++) {
                sentPIs.add(sentPI);
                deliveredPIs.add(deliveredPI);
            }
            sms.sendMultipartTextMessage(phoneNumber, null, parts, sentPIs, deliveredPIs);
        } else
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }
    
    /**
     * Replaces the emoticon codes in the text with their images.
     */ 
    public Spannable getSmiledText(Context context, String text) {
    	System.out.println("testxxt --  "+text);
    	// The characters stay as given. Image spans are laid over each matched code.
    	SpannableStringBuilder builder = new SpannableStringBuilder(text);
    	Set<Map.Entry<String, Integer>> set = emoticons.entrySet();
        // At each index the codes are tried in the map's order and the first match wins, so at
        // ":@#" either ":@" or ":@#" may be taken.
        for (int i = 0; i < builder.length(); i++) {
            for (Map.Entry<java.lang.String, java.lang.Integer> entry : set) {
                int length = entry.getKey().length();
                if (i + length <= builder.length() && builder.subSequence(i, i + length).toString().equals(entry.getKey())) {
                    builder.setSpan(new ImageSpan(context, entry.getValue()), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skips past the match. In "a:Db", ":D" matches at index 1, i becomes 2, and
                    // the loop's ++ resumes at 3.
                    i += length - 1;
                    break;
                }
            }
        }
        // Empty text returns an empty builder with no spans.
        return builder;
    }
    /**
     * Here send Msg
    */
    private void sendSmsMessage(String address, String message) throws Exception {

    // Sends one message with no report intents, so no toast follows either outcome.
    SmsManager smsMgr = SmsManager.getDefault();
    smsMgr.sendTextMessage(address, null, message, null, null);
}
    //Appends the emoticon picked in the grid to the message

    public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
        
    	// getSmiledText keeps the item's characters, so the appended code stays in the text under
    	// its image, and the send step reads those characters.
    	final String value = grid.getAdapter().getItem(position).toString();
        final Spannable wordtoSpan = getSmiledText(ColorSmsActivity.this, value);
        System.out.println("spannable-  "+wordtoSpan);
        txtMessage.append(wordtoSpan);
        // Closes the dialog after one pick. The next smiley press builds a new one.
        alertDialog.cancel();
        
    }
    //for picking a contact from the phonebook
    
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
        case (PICK_CONTACT):
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // The picked contact's URI is queried for its name, its id and whether it has a
                // phone number.
                Cursor c = getContentResolver().query(contactData, null,null,null,null);

                String name = "";
                String phoneNumber="";
                while (c.moveToNext()) {

              name= c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
              System.out.println("name--->"+name);
              String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
              System.out.println("contactId--->"+contactId);
              String hasPhone = c.getString(c.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ));
              System.out.println("hasPhone--->"+hasPhone);
              // HAS_PHONE_NUMBER is read as text and parsed here. The phone table is queried by
              // contact id only when the value is above 0.
              if(Integer.parseInt(hasPhone) > 0){

              // You know it has a number now, so try to get it like this

              Cursor phones = getContentResolver().query(
            		  ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                      null,
                      ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                      new String[] { contactId }, null);

              
               // With several numbers, each one overwrites the one before, so the last row read is
               // kept.
               while (phones.moveToNext()) {
            	  phoneNumber=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            	  System.out.println("name-->"+name+"phoneNumber-->"+phoneNumber+"contactId-->"+contactId);

               }

                phones.close();
              }

                }
                c.close();
                
                if(phoneNumber.length()>0){
                    // Writes "name\n(number)". The send step keeps what sits inside the final
                    // brackets and strips every non-digit.
                    txtPhoneNo.setText(name +"\n"+"("+ phoneNumber+")");
                }else{
                	Toast.makeText(this, getBaseContext().getString(R.string.TOAST_NO_NUMBER), Toast.LENGTH_LONG).show();
                }
        }
            break;
        }
             
    }
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;  
		// Only Enter key events count. Actions that arrive with no KeyEvent return false and get
		// the default handling.
		if (null != event && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
	        // Returning true marks the Enter as consumed once the keyboard is hidden.
	        handled = true;  
	    }    

		
	    return handled;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The last send's status receivers go with the screen.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}
		super.onDestroy();
	}
	

	
}
