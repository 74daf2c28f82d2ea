/*
 * Shows a text file as pages on a custom View, laying the text out character by character into two
 * off-screen bitmaps and sliding them sideways on each page turn. The first draw calls setUpPages,
 * which sizes the font from the view width and opens two readers through openReaders: one for
 * layout, one that CountChars reads in the background to total the file. A release in the lower
 * half runs DownMove, which calls nextPage; a release in the upper half runs UpMove, which calls
 * previousPage; upb lets only one turn start at a time. jump reopens the file at a percentage of
 * charCount, and pageOffset is stored in shared preferences by autoSave or by one of the ten slots
 * in the dialog from onCreateDialog.
 */
package com.xu.vipc.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.format.Time;
import android.text.method.NumberKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.com.read.listen.vicp.net.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged text view. Two full-screen bitmaps sit side by side at offsets x1 and x2, and a page turn
 * slides both by m pixels per step. pageOffset is the character offset of the page being shown, and it
 * is what the save slots store.
 */
public class MyView extends View{
	/**
	 * Dialog id that onCreateDialog matches to build the save-slot list; for any other id it
	 * returns null.
	 */
	final int LIST_DIALOG=10;
	/**
	 * name holds slot file names read from keys A0 to J0 and name02 holds their save times from
	 * TA0 to TJ0, where an absent time shows as the literal text "null".
	 */
	private String[] name=new String[10];
	private String[] name02=new String[10];
	private int imageIds[] = new int[10];
	/**
	 * x and y are the view width and height; after each slide one of x1 and x2 is 0, the bitmap on
	 * screen, and the other is x, just off the right edge.
	 */
	int x,x1,x2,y;
	int year=0,month=0,day=0,hour=0,minute=0,second=0;
	String dir=null;
	String saveTime=null;
	FileInputStream fis=null;
	BufferedReader in=null;
	BufferedReader in02=null;
	/**
	 * First three bytes of the file, read by openReaders and openSpeakReader to choose a charset.
	 */
	byte[] b=new byte[3];
	char c[]=new char[4096];
	int cIndex=0;
	/**
	 * jump is the start offset given to the constructor; while it is nonzero, the next
	 * previousPage draws the last h rows, as it does after a jump.
	 */
	boolean skipPending = true;
	long jump;
	long jumptxt=0;
	Canvas canvas01 = null;
	Canvas canvas02 = null;
	boolean txtc=true;
	int fontSize = 24;
	int h = 0;
	int w = 0;
	/**
	 * Scratch buffer that CountChars reads into; only the counts it returns are used.
	 */
	char[] countBuffer=new char[5120];
	int charCount=0;
	int pageOffset=0;
	int m;
	StringBuffer sb;
	Paint paint;
	Context context;
	Bitmap bitmap01, bitmap02;
	SharedPreferences save;
	SharedPreferences.Editor editor=null;
	/**
	 * Only the path, start offset and preferences are stored here; paint and bitmaps wait for the
	 * first draw, because the view has no size yet.
	 */
	public MyView(Context context,String dir,int fonts,long jump) {
		super(context);
		this.jump=jump;
		this.dir=dir;
		this.context = context;
		canvas01 = new Canvas();
		canvas02 = new Canvas();
		this.save=context.getSharedPreferences("save", Context.MODE_PRIVATE);
		this.editor=save.edit();
		this.jumptxt=jump;
	}
	@Override
	public void draw(Canvas canvas) {
		// cb is set only until the first draw, by which point getWidth and getHeight give the real
		// size that setUpPages divides.
		if (cb) {
			setUpPages();
			cb = false;
		}
		canvas.drawBitmap(bitmap01, x1, 0, null);
		canvas.drawBitmap(bitmap02, x2, 0, null);
		super.draw(canvas);
	}
	
	/**
	 * c is cleared first so that a short read at end of file leaves zeros rather than characters
	 * from the previous block. Only the first read after skipPending is set skips jumptxt characters.
	 */
	public void txtRead() {
		for (int c_c = 0; c_c < c.length; c_c++) {
			c[c_c] = 0;
		}
		try {
			if (skipPending) {
				in.skip(jumptxt);
				skipPending = false;
			}
			in.read(c, 0, c.length);
		} catch (IOException e) {
		}
	}

	/**
	 * Set by jump so the next backward turn includes the final row cut off at pageOffset.
	 */
	Boolean jp=false;
	public void setUpPages() {
		Typeface typeface;
		x = this.getWidth();
		y = this.getHeight();
		// The stored FontSize is a count of cells across the screen, not a pixel size: width 720
		// with the default 13 gives fontSize 55.
		fontSize=x/save.getInt("FontSize", 13);
		paint = new Paint();
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ps.otf");
		paint.setTypeface(typeface);
		openReaders();
		txtRead();
		// charCount holds the full character count only after CountChars finishes. A jump made earlier
		// divides a partial total.
		new Thread(new CountChars()).start();
		// Pixels moved per animation frame; width 720 gives m = 18, so a full slide takes 40
		// frames of 14 ms.
		m=x/40;
		x1 = 0;
		x2 = x;
		// Full-width cells per row and rows per page: 720 by 1280 with fontSize 55 gives w = 13
		// and h = 23.
		w=x/fontSize;
		h = y/fontSize;// 计算出画布高和宽能容纳的字符数量,并赋值
		bitmap01 = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		bitmap02 = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		// The first page goes into bitmap01, which starts on screen at x1 = 0.
		nextPage(bitmap01, canvas01);
	}

	int numList = 0;// 向上翻页时当前屏幕所显示的字符数

	/**
	 * Previous page. The file is reopened up to w*h*3 characters before pageOffset, rows are laid out
	 * from there up to pageOffset, and the last h rows are drawn.
	 */
	public void previousPage(Bitmap bitmap, Canvas canvas) {
		// Collects each laid-out row; the last h entries are the ones drawn.
		List<String> list = new ArrayList<String>();
		int txtY = fontSize;
		int txtX = 0;
		boolean flag = false;
		// sb is created by nextPage, so previousPage depends on nextPage having run first, as
		// setUpPages does.
		sb.delete(0, sb.length());
		numList = 0;
		try {
			this.in.close();
		} catch (IOException e3) {
			e3.printStackTrace();
		}
		// With w=13 and h=23 this steps back 897 characters. Near the file start the offset clamps
		// to 0 and only pageOffset characters are laid out.
		jumptxt=(this.pageOffset) - (w * h * 3);
		int js=w*h*3;
		if(jumptxt<0){
			jumptxt=0;
			js=this.pageOffset;
		}
		skipPending=true;
		cIndex=0;
		openReaders();
		try {
			// openReaders opens both readers, but only in is needed for this backward pass, so the
			// new in02 is closed at once.
			in02.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		txtRead();
		// Uses nextPage's wrap rules: '\r' ends a row, characters below 127 take fontSize/2,
		// others take fontSize, and a row ends once txtX passes x-fontSize. With x = 720 and
		// fontSize 55 that is 13 full-width or 25 narrow characters per row. Layout stops when
		// cIndex reaches js, the position of pageOffset.
		for (int j = 0; j < h * 7 && flag == false; j++) {
			while (true) {
				if (js == cIndex) {
					flag = true;
					break;
				}
				if (c[cIndex] == '\r') {
					// '\r' is kept in the row here so numList counts it, just as save02 counts it
					// in nextPage.
					sb.append(c[cIndex]);
					txtY += fontSize;
					cIndex++;
					txtX = 0;
					break;
				} else if (c[cIndex] < 127) {
					sb.append(c[cIndex]);
					txtX += fontSize / 2;
					cIndex++;
					if (txtX <= x-fontSize) {
						continue;
					}
					txtY += fontSize;
					txtX = 0;
					break;
				} else {
					sb.append(c[cIndex]);
					txtX += fontSize;
					cIndex++;
					if (txtX <= x-fontSize) {
						continue;
					}
					txtY += fontSize;
					txtX = 0;
					break;
				}
			}
			// When the stop is reached, the row cut off at pageOffset, often empty, is still added
			// as the last entry.
			list.add(sb.toString());
			sb.delete(0, sb.length());
		}
		canvas.setBitmap(bitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		txtY = fontSize;
		// The jump case draws the last h rows including that cut-off row; the normal case shifts
		// the window one row earlier. When fewer than h rows exist near the file start, list.get
		// throws and drawing stops early.
		if (jump != 0||jp) {
			jump = 0;
			jp=false;
			try {
				for (int j = 0; j < h; j++) {
					canvas.drawText(list.get(list.size() - h + j), 0, txtY,paint);
					txtY += fontSize;
					this.numList += list.get(list.size() - h + j).length();
				}
			} catch (Exception e) {
			}
		} else {
			try {
				for (int j = 0; j < h; j++) {
					canvas.drawText(list.get(list.size() - h + j - 1), 0,txtY, paint);
					txtY += fontSize;
					this.numList += list.get(list.size() - h + j - 1).length();
				}
			} catch (Exception e) {
			}
		}
		// pageOffset now marks the start of the page just drawn, for example 5000 minus 600 gives
		// 4400; fnum makes the next nextPage add numList back instead of save02.
		this.pageOffset-=numList;
		fnum=true;
	}

	boolean fnum=false;
	int save02=0;
	/**
	 * Next page. pageOffset first advances by the previous page's count (save02, or numList after a
	 * backward turn), so it marks the start of the page drawn here. c is refilled whenever cIndex
	 * reaches its end.
	 */
	public void nextPage(Bitmap bitmap, Canvas canvas) {
		int txtY = fontSize;
		int txtX = 0;
		if(fnum){
			pageOffset+=numList;
			fnum=false;
		}else{
			pageOffset+=save02;
		}
		// save02 then counts every character consumed, '\r' included, so it equals this page's
		// length for the next advance.
		save02=0;
		sb = new StringBuffer();
		canvas.setBitmap(bitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// txtc is set only for the first layout and after a jump. It pins pageOffset to the requested
		// offset.
		if(txtc){
			this.pageOffset=(int) this.jumptxt;
			txtc=false;
		}
		// At end of file c holds zeros, which are laid out as narrow characters, so the last page
		// still fills h rows.
		for (int j = 0; j < h; j++) {
			while (true) {
				save02++;
				if (cIndex == c.length) {
					txtRead();
					cIndex = 0;
				}
				// '\r' ends a row without being drawn; a following '\n' is below 127 and begins
				// the next row as a narrow character.
				if (c[cIndex] == '\r') {
					canvas.drawText(sb.toString(), 0, txtY, paint);
					txtY += fontSize;
					cIndex++;
					sb.delete(0, sb.length());
					txtX = 0;
					break;
				} else if (c[cIndex] < 127) {
					sb.append(c[cIndex]);
					txtX += (fontSize/2);
					cIndex++;
					if (txtX <= x-fontSize) {
						continue;
					}
					canvas.drawText(sb.toString(), 0, txtY, paint);
					txtY += fontSize;
					sb.delete(0, sb.length());
					txtX = 0;
					break;
				} else {
					sb.append(c[cIndex]);
					txtX += fontSize;
					cIndex++;
					if (txtX <= x-fontSize) {
						continue;
					}
					canvas.drawText(sb.toString(), 0, txtY, paint);
					txtY += fontSize;
					sb.delete(0, sb.length());
					txtX = 0;
					break;
				}
			}
		}
	}
	
	boolean upb = true;// 线程标志位
	boolean cb=true;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lower-half release: upb stays false until DownMove finishes its slide, so touches during
		// a slide start nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > y / 2 && upb) {
			upb = false;
			dMove();
		}
		// Upper-half release turns back only when pageOffset is above 0, the start of the file.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < y / 2 && upb&&this.pageOffset!=0) {
			upb = false;
			new Thread(new UpMove()).start();
		}
		return super.onTrackballEvent(event);
	}

	class UpMove implements Runnable {
		boolean stt = true;

		public void run() {
			// x2 != 0 means bitmap01 is on screen. The previous page goes into bitmap02, is parked
			// at -x and slides right. upb is set again once the slide ends.
			if (x2 != 0) {// x轴滚动，绘制好的屏幕向右移动
				previousPage(bitmap02, canvas01);
				x2 = 0 - x;
				x1 = 0;
				while (stt) {
					// The slide stops once x2 is within m of 0 and snaps both offsets; with x =
					// 730 and m = 18, x2 ends at -10 and is set to 0.
					if (x2 == 0 || x2 > -m) {
						x2 = 0;
						x1 = x;
						stt = false;
						break;
					}
					x1 += m;
					x2 += m;
					postInvalidate();
					try {
						Thread.sleep(14);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// bitmap02 is on screen, so the previous page goes into bitmap01, parked at -x,
				// and both slide right.
				previousPage(bitmap01, canvas02);
				x1 = 0 - x;
				x2 = 0;
				while (stt) {
					if (x1 == 0 || x1 > -m) {
						x1 = 0;
						x2 = x;
						stt = false;
						break;
					}
					x1 += m;
					x2 += m;
					postInvalidate();
					try {
						Thread.sleep(14);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Set again only after the slide ends, allowing the next touch to start a turn.
			upb = true;
		}
	}

	/**
	 * Reads in02 to the end in 5120-character chunks only to total charCount, then closes it.
	 */
	class CountChars implements Runnable {
		int jumpi=0;
		public void run() {
			try {
				// read returns -1 at end of stream; each chunk's count is added, so charCount
				// grows while pages are already being shown.
				while((jumpi=in02.read(countBuffer, 0, countBuffer.length))!=-1){
					charCount+=jumpi;
				}
				in02.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 根据文件头字节判断文本编码
	public void openReaders() {
		try {
			this.fis = new FileInputStream(dir);
			this.fis.read(b);
			this.fis.close();
			// EF BB BF is the UTF-8 byte order mark, FF FE makes Java's "UTF-16" decode
			// little-endian, FE FF is big-endian, one further three-byte prefix also selects
			// UTF-8, and everything else is read as GBK. Both readers share the charset so in02's
			// count is in the same character units as in's offsets.
			if (b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"));
				in02 = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"));
			} else if (b[0] == (byte) 0xE3 && b[1] == (byte) 0x80 && b[2] == (byte) 0x8A) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"));
				in02 = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"));
			} else if (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-16"));
				in02 = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-16"));
			} else if (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-16BE"));
				in02 = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-16BE"));
			} else {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "GBK"));
				in02 = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "GBK"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prompts for a position from 0 to 100, taken as a share of charCount. For example, charCount 250000
	 * gives j = 2500, and input 40 reopens at character 100000. Non-numeric input closes silently;
	 * out-of-range input opens the prompt again.
	 */
	public void jump() {
		final EditText et=new EditText(getContext());
		// Only digits can be typed, and the phone-style input type brings up a numeric keypad.
		et.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
			char[] numberChars = {'1','2','3','4','5','6','7','8','9','0'};
			return numberChars;
		}
						public int getInputType() {
							return InputType.TYPE_CLASS_PHONE;
			}
		});
		new AlertDialog.Builder(getContext())
				.setTitle("请输入")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					int it=0;
					public void onClick(DialogInterface dialog,int which){
						try{
							// Empty or non-numeric text throws here and the dialog closes with no
							// jump.
							it = new Integer(et.getText().toString());
						}catch (NumberFormatException e){
							return;
						}
						if(it < 0 ||it > 100){
							jump();
							Toast.makeText(getContext(), "对不起，跳转数字不能大于100或小于0", Toast.LENGTH_LONG).show();
						}else{
							try {
								in.close();
								// Integer division, so a charCount below 100 gives j = 0 and every
								// jump lands at the start of the file.
								int j=charCount/100;
								cIndex = 0;
								jumptxt = (it * j);
								// txtc makes nextPage set pageOffset to the new offset. jp makes the
								// next backward turn draw the last h rows.
								txtc = true;
								skipPending = true;
								save02 = 0;
								jp = true;
								openReaders();
								txtRead();
								// The target page is drawn into bitmap02 and shown at once at x2 =
								// 0 with no slide, while bitmap01 is parked at x.
								nextPage(bitmap02, canvas01);
								x2 = 0;
								x1 = x;
								postInvalidate();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	/**
	 * Writes the current file name, path and pageOffset to keys S0, S1 and S2; commit writes them
	 * synchronously.
	 */
	public void autoSave(){
		editor.putString("S0", new File(dir).getName());
		editor.putString("S1", dir);
		editor.putLong("S2", this.pageOffset);
		editor.commit();
	}
	public Dialog onCreateDialog(int id) {
		// Slot labels are reread from preferences each time the dialog is built, so they reflect
		// the latest saves.
		name[0]=save.getString("A0", null);
		name[1]=save.getString("B0", null);
		name[2]=save.getString("C0", null);
		name[3]=save.getString("D0", null);
		name[4]=save.getString("E0", null);
		name[5]=save.getString("F0", null);
		name[6]=save.getString("G0", null);
		name[7]=save.getString("H0", null);
		name[8]=save.getString("I0", null);
		name[9]=save.getString("J0", null);
		name02[0]=save.getString("TA0", "null");
		name02[1]=save.getString("TB0", "null");
		name02[2]=save.getString("TC0", "null");
		name02[3]=save.getString("TD0", "null");
		name02[4]=save.getString("TE0", "null");
		name02[5]=save.getString("TF0", "null");
		name02[6]=save.getString("TG0", "null");
		name02[7]=save.getString("TH0", "null");
		name02[8]=save.getString("TI0", "null");
		name02[9]=save.getString("TJ0", "null");
		imageIds[0]=R.drawable.txts;
		imageIds[1]=R.drawable.txts;
		imageIds[2]=R.drawable.txts;
		imageIds[3]=R.drawable.txts;
		imageIds[4]=R.drawable.txts;
		imageIds[5]=R.drawable.txts;
		imageIds[6]=R.drawable.txts;
		imageIds[7]=R.drawable.txts;
		imageIds[8]=R.drawable.txts;
		imageIds[9]=R.drawable.txts;
		Dialog dialog = null;
		switch (id) {
		case LIST_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setIcon(R.drawable.save);
			b.setTitle("　　　存　档");
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// One row per slot; the keys Img, Txt and Time are bound to header, name and name02 in
			// layout st.
			for (int i = 0; i < name.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("Img", imageIds[i]);
				listItem.put("Txt", name[i]);
				listItem.put("Time", name02[i]);
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
					R.layout.st, new String[] { "Img", "Txt", "Time" },
					new int[] { R.id.header, R.id.name, R.id.name02 });
			b.setAdapter(simpleAdapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Row index 0 to 9 maps to slot letters A to J; each slot keeps name
							// in X0, path in X1, offset in X2 and save time in TX0.
							switch (which) {
							case 0:
								txtsave("A0", "A1", "A2", "TA0");
								break;
							case 1:
								txtsave("B0", "B1", "B2", "TB0");
								break;
							case 2:
								txtsave("C0", "C1", "C2", "TC0");
								break;
							case 3:
								txtsave("D0", "D1", "D2", "TD0");
								break;
							case 4:
								txtsave("E0", "E1", "E2", "TE0");
								break;
							case 5:
								txtsave("F0", "F1", "F2", "TF0");
								break;
							case 6:
								txtsave("G0", "G1", "G2", "TG0");
								break;
							case 7:
								txtsave("H0", "H1", "H2", "TH0");
								break;
							case 8:
								txtsave("I0", "I1", "I2", "TI0");
								break;
							case 9:
								txtsave("J0", "J1", "J2", "TJ0");
								break;
							default:
								break;
							}
						}
						protected void txtsave(String a0, String a1,String a2, String b0) {
							getSaveTime();
							// A slot is treated as empty only when its stored name equals "0",
							// ignoring case; any other value asks before overwriting.
							if(!save.getString(a0, null).equalsIgnoreCase("0")){
								txtIsTrue(a0, a1, a2, b0);
							}else{
								editor.putString(a0, new File(dir).getName());
								editor.putString(a1, dir);
								editor.putLong(a2, pageOffset);
								editor.putString(b0, saveTime);
								editor.commit();
								Toast.makeText(getContext(), "存储成功",Toast.LENGTH_SHORT).show();
							}
						}
						// On confirm, the time is taken again so the slot records when the
						// overwrite happened, not when the list was tapped.
						protected void txtIsTrue(final String S0, final String S1, final String S2, final String S3) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setIcon(R.drawable.android);
							builder.setMessage("存档已存在，要覆盖吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									getSaveTime();
									editor.putString(S0, new File(dir).getName());
									editor.putString(S1, dir);
									editor.putLong(S2, pageOffset);
									editor.putString(S3, saveTime);
									editor.commit();
									Toast.makeText(getContext(), "存储成功",Toast.LENGTH_SHORT).show();
								}
							});
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							});
							builder.create().show();
						}
					});
			dialog = b.create();
			break;
		}
		return dialog;
	}
	/**
	 * Time.month is zero-based, hence the +1; the label is built from year, month, day, hour,
	 * minute and second.
	 */
	public String getSaveTime(){
		Time t=new Time(); 
		t.setToNow();
		year=t.year;  
		month=t.month+1;  
		day=t.monthDay; 
		hour=t.hour;
		minute=t.minute;  
		second=t.second;
		saveTime=(year+"年"+month+"月"+day+"日"+hour+"点"+minute+"分"+second+"秒");
		return saveTime;
	}
	Boolean isone=true;
	BufferedReader speak=null;
	/**
	 * Same charset choice as openReaders, but it opens a single reader kept in speak for
	 * nextSpeakText.
	 */
	public void openSpeakReader() {
		try {
			this.fis = new FileInputStream(dir);
			this.fis.read(b);
			this.fis.close();
			if (b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
				speak = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"));
			} else if (b[0] == (byte) 0xE3 && b[1] == (byte) 0x80 && b[2] == (byte) 0x8A) {
				speak = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"));
			} else if (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {
				speak = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-16"));
			} else if (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) {
				speak = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-16BE"));
			} else {
				speak = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "GBK"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Buffer and position for nextSpeakText, kept apart from c and cIndex so reading for speech
	 * leaves page layout untouched.
	 */
	char sp[]=new char[4096];
	int spCIndex=0;
	/**
	 * Returns the text of the next page through a separate reader and its own buffer, using the
	 * same wrap rules but dropping '\r'. Only the first call skips to pageOffset; later calls continue
	 * from spCIndex.
	 */
	public String nextSpeakText(){
		int txtY = fontSize;
		int txtX = 0;
		sb = new StringBuffer();
		try {
			// isone is cleared after the first call, so later calls never skip again even if
			// pageOffset has changed.
			if(isone){
				openSpeakReader();
				speak.skip(pageOffset);
				isone=false;
				sp=new char[4096];
				int s=speak.read(sp, 0, sp.length);
				if(s!=-1){
					spCIndex=0;
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// Rows are joined with no separator; '\r' is dropped but a following '\n', being below
		// 127, stays in the text.
		for(int j=0;j<h;j++){
			while(true){
				if(spCIndex==sp.length){
					// A fresh buffer, as on the first read, leaves zeros past the end of file rather
					// than characters from the previous block.
					sp=new char[4096];
					spCIndex=0;
					try {
						speak.read(sp, 0, sp.length);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (sp[spCIndex] == '\r') {
					txtY += fontSize;
					spCIndex++;
					txtX = 0;
					break;
				} else if (sp[spCIndex] < 127) {
					sb.append(sp[spCIndex]);
					txtX += fontSize/2;
					spCIndex++;
					if (txtX <= x-fontSize) {
						continue;
					}
					txtY += fontSize;
					txtX = 0;
					break;
				} else {
					sb.append(sp[spCIndex]);
					txtX += fontSize;
					spCIndex++;
					if (txtX <= x-fontSize) {
						continue;
					}
					txtY += fontSize;
					txtX = 0;
					break;
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Mirror of UpMove: the next page is drawn into the off-screen bitmap at +x and both bitmaps
	 * slide left by m per frame.
	 */
	class DownMove implements Runnable{
		public void run() {
			boolean stt=true;
			// x1 == 0 means bitmap01 is on screen, so bitmap02 receives the next page; canvas01 is
			// pointed at whichever bitmap nextPage is given.
			if (x1 == 0) {
				x2 = x;
				nextPage(bitmap02, canvas01);
				while (stt) {
					if (x2 == 0 || x2 < m) {
						x2=0;
						x1=x;
						break;
					}else{
						x2 -= m;
						x1 -= m;
						postInvalidate();
					}
					try {
						Thread.sleep(14);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
				x1 = x;
				nextPage(bitmap01, canvas01);
				while(stt){
					// Stops once x1 is within m of 0, then snaps bitmap01 to 0 and bitmap02 to x.
					if (x1 == 0 || x1 < m) {
						x1=0;
						x2=x;
						break;
					}else{
						x1 -= m;
						x2 -= m;
						postInvalidate();
					}
					try {
						Thread.sleep(14);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Allows the next touch to start a turn.
			upb = true;
		}
	}
	/**
	 * The slide runs on a new thread because DownMove sleeps between frames and redraws with
	 * postInvalidate.
	 */
	public void dMove() {
		new Thread(new DownMove()).start();
	}
}
