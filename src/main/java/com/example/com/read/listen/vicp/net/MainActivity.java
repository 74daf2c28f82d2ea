/*
 * Provides the app's home screen, whose four image buttons open a file list, a dialog of ten saved
 * bookmark slots, the slot stored under the S keys, and a help screen. Bookmarks live in the
 * private preferences file "save" under lettered key groups: X0 is a display name, X1 a file path
 * and X2 a long offset. Opening a bookmark hands its path and offset to MyViewActivity. onCreate
 * fills the preferences with placeholders on first run, then must call findViews before setImage
 * and setListeners, because both of those use the four button fields.
 */
package com.example.com.read.listen.vicp.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.xu.vipc.view.MyViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import synolio.vicp.list.MyListActivity;

public class MainActivity extends Activity 
{
	ImageView  bt01=null;
	ImageView  bt02=null;
	ImageView  bt03=null;
	ImageView  bt04=null;
	
	/**
	 * One preferences object is shared by every method; the editor is only written through in
	 * saveDefaults.
	 */
	SharedPreferences  save=null;
	SharedPreferences.Editor editor=null;
	/**
	 * The same id ties showDialog and removeDialog to the case handled in onCreateDialog.
	 */
	final   int LIST_DIALOG=10; //书签对话框
	/**
	 * These three parallel arrays are indexed by slot, with 0 for A through 9 for J. iniSave fills
	 * them and onCreateDialog turns each index into one list row.
	 */
	private String[]name=new String[10];
	private String[]name02=new String[10];
	private int[]imageIds=new int[10];
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		save=this.getSharedPreferences("save",MODE_PRIVATE);
	    editor=save.edit();
	    
	    // A0 serves as the marker that the defaults exist, so saveDefaults runs only when A0 is absent,
	    // such as on first launch.
	    if(!save.contains("A0"))
	    {
	    	saveDefaults();
	    }


		findViews();
		setImage();
		setListeners();
		
	}
	/**
	 * Writes "0" paths and names and 0 offsets for slots S and A to J, plus a false X3 flag for F
	 * to J only. commit writes synchronously, so the keys exist before any button can be pressed.
	 * The openBookmark methods depend on these keys, because they call contentEquals on the string
	 * they read.
	 */
	private void saveDefaults()  
	{
		editor.putString("S0", "0");  //系统运行文件名
		editor.putString("S1", "0");  //系统运行文件路径
		editor.putLong("S2",0);
		editor.putString("A0", "0");
		editor.putString("A1", "0");
		editor.putLong("A2",0);
		editor.putString("B0", "0");
		editor.putString("B1", "0");
		editor.putLong("B2",0);
		editor.putString("C0", "0");
		editor.putString("C1", "0");
		editor.putLong("C2",0);
		editor.putString("D0", "0");
		editor.putString("D1", "0");
		editor.putLong("D2",0);
		editor.putString("E0", "0");
		editor.putString("E1", "0");
		editor.putLong("E2",0);
		editor.putString("F0", "0");
		editor.putString("F1", "0");
		editor.putLong("F2",0);
		editor.putBoolean("F3",false);
		editor.putString("G0", "0");
		editor.putString("G1", "0");
		editor.putLong("G2",0);		
		editor.putBoolean("G3",false);
		editor.putString("H0", "0");
		editor.putString("H1", "0");
		editor.putLong("H2",0);
		editor.putBoolean("H3",false);
		editor.putString("I0", "0");
		editor.putString("I1", "0");
		editor.putLong("I2",0);
		editor.putBoolean("I3",false);
		editor.putString("J0", "0");
		editor.putString("J1", "0");
		editor.putLong("J2",0);
		editor.putBoolean("J3",false);
		editor.commit();	
    }
    
    public void findViews()
    {
    	bt01=findViewById(R.id.bt01);
    	bt02=findViewById(R.id.bt02);
    	bt03=findViewById(R.id.bt03);
    	bt04=findViewById(R.id.bt04);
    }   
    public void setImage()
    {
    	bt01.setImageResource(R.drawable.button01);
    	bt02.setImageResource(R.drawable.button02);
    	bt03.setImageResource(R.drawable.button03);
        bt04.setImageResource(R.drawable.button04);
    }

    public void setListeners()
    {

        bt01.setOnClickListener(new View.OnClickListener() {
            @Override
      	   public void onClick(View arg0) {
      		//判断SD卡上的状态
      		    String state = Environment.getExternalStorageState();
      		    // Any state other than MEDIA_MOUNTED, including read-only media, stops here with a
      		    // toast.
      		    if (!state.equals(Environment.MEDIA_MOUNTED)) {
      			Toast.makeText(MainActivity.this,"没有检测到SD卡，请检查SD卡是否存在。",Toast.LENGTH_LONG).show();
      			return;
      		     } 
      		    
      		  Intent intents = new Intent();  
      		  Bundle bundles=new Bundle();
                  intents.setClass(MainActivity.this, MyListActivity.class);   
          		 // The list activity receives the value 1 under the extra "select".
          		 bundles.putInt("select",1);           		 
          		 intents.putExtras(bundles);
                  MainActivity.this.startActivity(intents);                               
      	   	 }
        });
       
    	bt02.setOnClickListener(new View.OnClickListener() {			
    		@Override
    		public void onClick(View v) {
    			// showDialog alone would reuse the cached dialog built with old names. Removing it
    			// first makes onCreateDialog run again, so iniSave rereads the current
    			// preferences.
    			removeDialog(LIST_DIALOG);
    			showDialog(LIST_DIALOG);			
    		}
    	});
    	bt03.setOnClickListener(new View.OnClickListener() {			
    		@Override
    		public void onClick(View v) {
    			 // This button reads the S group, the path in S1 and the offset in S2, through the
    			 // activity's own openBookmark, so FontSize is passed along.
    			 openBookmark("S1","S2");
    		}
    	});
    	bt04.setOnClickListener(new View.OnClickListener() {			
    		@Override
    		public void onClick(View v) {
                Intent  intent=new Intent(MainActivity.this,Help.class);
                startActivity(intent);
    		}
    	});
    }   
	
    @Override
    public Dialog onCreateDialog(int id)
	{
		 Dialog  dialog =null;
		 // The arrays are refreshed before the switch, so each rebuild shows the latest saved
		 // names and labels.
		 iniSave();
		 switch(id)
		{
		case LIST_DIALOG:
			AlertDialog.Builder  b=new AlertDialog.Builder(MainActivity.this);
			b.setIcon(R.drawable.android);
            b.setTitle("读取书签");
            List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
         // Each of the ten slots becomes one row. The Img, Txt and Time values are bound in order
         // to header, name and name02 in R.layout.st.
         for(int i=0;i<name.length;i++)
	  	  {
      	   Map<String, Object> listItem = new HashMap<String, Object>();
      	   listItem.put("Img", imageIds[i]);
      	   listItem.put("Txt", name[i]);
      	   listItem.put("Time", name02[i]);
      	   listItems.add(listItem);
      	  }
         SimpleAdapter simpleAdapter = new SimpleAdapter(this,listItems, 
      		   R.layout.st, new String[] { "Img", "Txt","Time"}, 
      		   new int[] { R.id.header, R.id.name,R.id.name02});
		
          b.setAdapter(simpleAdapter, new DialogInterface.OnClickListener(){
		  @Override
		  public void onClick(DialogInterface  dialog, int  which){			
			// which is the tapped row's position. Rows follow iniSave's order, so for example row
			// 2 opens the C1 path at the C2 offset.
			switch(which)
			{
			case 0:
		    	 openBookmark("A1","A2");
				break;
			case 1:
				openBookmark("B1","B2");						
				break;
			case 2:
				openBookmark("C1","C2");
				break;
			case 3:
				openBookmark("D1","D2");
				break;
			case 4:
				openBookmark("E1","E2");
				break;
			case 5:
				openBookmark("F1","F2");
				break;
			case 6:
				openBookmark("G1","G2");
				break;
			case 7:
				openBookmark("H1","H2");
				break;
			case 8:
	    	    openBookmark("I1","I2");
				break;
			case 9:
				openBookmark("J1","J2");
				break;
			default:
				break;
			}
		 }
		   // This openBookmark shadows the activity's openBookmark inside this listener, so the switch above
		   // calls this one. It does not pass FontSize, and it reopens the bookmark list when the
		   // slot is empty.
		   protected void openBookmark(String pathKey,String offsetKey) 
		   {
			 String  s=save.getString(pathKey, null);
			 long j = save.getLong(offsetKey, 0);
			 if(s.contentEquals("0"))
			 {
               Toast.makeText(getApplicationContext(),"这个位置还没有存档",Toast.LENGTH_LONG).show();
               removeDialog(LIST_DIALOG);
               showDialog(LIST_DIALOG);
		     }
			else if(new File(s).exists()){   
			  	 Intent intent=new Intent(MainActivity.this,MyViewActivity.class);
			  	 Bundle  bundle=new Bundle();
			  	 bundle.putString("TxtPath", s);
			  	 // The saved offset travels as "jumptxt" next to the path in "TxtPath".
			  	 bundle.putLong("jumptxt",j);
			  	 intent.putExtras(bundle);
			  	 startActivity(intent);
		     }
		     else
		     {
		       	 // When the file has been moved or deleted, the list is rebuilt and shown again
		       	 // along with the toast, so the user can pick another slot.
		       	 removeDialog(LIST_DIALOG);
		      	 showDialog(LIST_DIALOG);
			 Toast.makeText(MainActivity.this,"文件不在原来的位置，可能移走或许已删除。",Toast.LENGTH_LONG).show();
           }
		  } 
  	   }
      );
         dialog=b.create();           
         break;
	    default:break;
	 }
		 return  dialog; 
   }
	 
    public void    iniSave()         //得到所有保存信息
    {
		name[0] = save.getString("A0", null);
		name[1] = save.getString("B0", null);
		name[2] = save.getString("C0", null);
		name[3] = save.getString("D0", null);
		name[4] = save.getString("E0", null);
		name[5] = save.getString("F0", null);
		name[6] = save.getString("G0", null);
		name[7] = save.getString("H0", null);
		name[8] = save.getString("I0", null);
		name[9] = save.getString("J0", null);
		
		// These label keys are never seeded by saveDefaults. An absent key therefore shows the
		// literal text "null" in the Time column.
		name02[0] = save.getString("TA0", "null");
		name02[1] = save.getString("TB0", "null");
		name02[2] = save.getString("TC0", "null");
		name02[3] = save.getString("TD0", "null");
		name02[4] = save.getString("TE0", "null");
		name02[5] = save.getString("TF0", "null");
		name02[6] = save.getString("TG0", "null");
		name02[7] = save.getString("TH0", "null");    		
		name02[8] = save.getString("TI0", "null");
		name02[9] = save.getString("TJ0", "null");
		
		// Every row uses the same icon; only the text columns differ per slot.
		imageIds[0] = R.drawable.txts;
		imageIds[1] = R.drawable.txts;
		imageIds[2] = R.drawable.txts;
		imageIds[3] = R.drawable.txts;
		imageIds[4] = R.drawable.txts;
		imageIds[5] = R.drawable.txts;
		imageIds[6] = R.drawable.txts;
		imageIds[7] = R.drawable.txts;
		imageIds[8] = R.drawable.txts;		
		imageIds[9] = R.drawable.txts;
		
	} 
	protected void openBookmark(String pathKey,String offsetKey) 
	{
		 String  s=save.getString(pathKey, null);
		 long j = save.getLong(offsetKey, 0);
         // If no FontSize was ever stored, the viewer is sent 20.
         int fontsize = save.getInt("FontSize", 20);
		 // "0" is the placeholder that saveDefaults writes, meaning nothing was recorded here.
		 if(s.contentEquals("0"))
		 {
            Toast.makeText(getApplicationContext(),"这个位置没有记录",Toast.LENGTH_LONG).show();
	     }
		 else if(new File(s).exists()){                                    //文件如果没有移动或是删除的话
		  	 Intent intent=new Intent(MainActivity.this,MyViewActivity.class);
		  	 Bundle  bundle=new Bundle();
		  	   bundle.putString("TxtPath", s);
		       bundle.putLong("jumptxt",j);
               bundle.putInt("FontSize",fontsize);
		  	 intent.putExtras(bundle);
		  	 startActivity(intent);
	     }
         else
	     {
		 Toast.makeText(MainActivity.this,"文件不在原来的位置，可能移走或许已删除。",Toast.LENGTH_LONG).show();
       }
	} 
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();    
	  }
      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event)
            {
    	boolean  t;
    	// Back finishes this activity and reports the key as handled. Every other key goes to the
    	// default handling.
    	if (keyCode==KeyEvent.KEYCODE_BACK)
    	{ 
    		this.finish();
    		t=true;
    	}
           else
    	   t=super.onKeyDown(keyCode, event);
    	return t;    	
            }
}
