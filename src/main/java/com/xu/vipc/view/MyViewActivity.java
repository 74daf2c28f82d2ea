/*
 * Shows a text file in a custom reading view and reads it aloud through a bound and started
 * MyService. onCreate takes the file path and start offset from the intent, builds MyView with the
 * stored font size, creates the static handlers and binds the service. The options menu opens
 * dialogs for saving, jumping, settings and speech, and each setting is written to the private
 * "save" preferences through one shared editor. Starting speech clears isMenu, which locks touch
 * and menu input until speech is stopped from the back-key dialog. isBound records the binding so
 * that lifecycle and dialog paths bind and unbind in step.
 */
package com.xu.vipc.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.com.read.listen.vicp.net.R;
import com.iflytek.speech.SpeechUtility;

public class MyViewActivity extends Activity {

	/**
	 * Request code handed to MyView.onCreateDialog when the save item is chosen.
	 */
	final int LIST_DIALOG = 10;
	protected static final int MENU_SAVE = Menu.FIRST;
	protected static final int MENU_JUMP = Menu.FIRST + 1;
	protected static final int MENU_FONT = Menu.FIRST + 2;
	protected static final int MENU_SPEAK = Menu.FIRST + 3;
	String dir = null;
	int jump = 0;
	SharedPreferences save = null;
	SharedPreferences.Editor editor = null;
	/**
	 * True while in reading mode. netSpeak and localSpeak set it false, and only the "stop speech"
	 * button in exit() sets it back to true.
	 */
	boolean isMenu = true; 
	/**
	 * Tracks whether mConnection is bound. onDestroy unbinds only when this is true, and the
	 * speech methods bind only when it is false.
	 */
	boolean isBound = true;
	
	PopupWindow waitPopup = null;
	View waitView = null;

	private MyService serviceBinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is used without a null check, so the launching intent must carry the
		// "TxtPath" and "jumptxt" extras.
		dir = this.getIntent().getExtras().getString("TxtPath");
		// The offset arrives as a long and is narrowed to int here, while resetView passes the
		// stored "S2" long straight to MyView.
		jump = (int) this.getIntent().getExtras().getLong("jumptxt");

		save = getSharedPreferences("save", MODE_PRIVATE);
		editor = save.edit();

		Drawable drawable = getResources().getDrawable(R.drawable.back);
		getWindow().setBackgroundDrawable(drawable);

		// 13 is the default font size, the same value as the "medium" choice in setFont.
		myView = new MyView(this, dir, save.getInt("FontSize", 13), jump);

		setContentView(myView);

		// The handlers must exist before the service is bound and started, because they are how
		// speech progress comes back to this activity.
		handleIni();
		Intent intent = new Intent(MyViewActivity.this, MyService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE); 
		isBound = true;
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to MyService.MyBinder, so the service must return that type from
			// its bind call. serviceBinder stays null until this callback runs.
			serviceBinder = ((MyService.MyBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While speech runs, touches are consumed with a toast instead of turning pages, so the
		// view's position stays in step with what is being read.
		if (isMenu) {
			myView.onTouchEvent(event);
			return super.onTouchEvent(event);
		} else {
			Toast.makeText(this, "必须要先停止语音", Toast.LENGTH_LONG).show();
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENU_SAVE, 0, "保存").setIcon(R.drawable.save);
		menu.add(0, MENU_JUMP, 0, "跳转").setIcon(R.drawable.jump);
		menu.add(0, MENU_FONT, 0, "设置").setIcon(R.drawable.fontsize);
		menu.add(0, MENU_SPEAK, 0, "语音阅读").setIcon(R.drawable.horn);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE: {
			// Saving is handled by a dialog that MyView builds itself, keyed by LIST_DIALOG.
			myView.onCreateDialog(LIST_DIALOG).show();
			break;
		}
		case MENU_JUMP:
			myView.jump();
			break;
		case MENU_FONT:
			setSystem();
			break;
		case MENU_SPEAK:
			 // The boolean result is not used here; the method itself opens either the install
			 // prompt or the synthesis choice.
			 isInstall();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void setSystem() {

		String[] data = new String[] { "字体大小", "发音人", "语速", "合成音量" };

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("设　置");
		ab.setIcon(R.drawable.fontsize);

		ab.setItems(data, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item index follows the order of the data array: 0 is font size, 1 is voice,
				// 2 is speed and 3 is volume.
				switch (which) {
				case 0:
					setFont();
					break;
				case 1:
					speakExplain();
					break;
				case 2:
					setSpeed();
					break;
				case 3:
					setVolume();
					break;
				}
			}
		});

		ab.show();
	}

	
	public void setSpeed() {
		final EditText et = new EditText(this);
		// The field is pre-filled with the stored speed, or 50 if none has been saved.
		et.setText(new StringBuilder().append(save.getInt("speed", 50))
				.toString());
		et.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				// Only digits are accepted, so a negative number cannot be typed. An empty field
				// or a value too large for int still fails to parse.
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0' };
				return numberChars;
			}
		});

		new AlertDialog.Builder(this)
				.setTitle("请输入")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					int value = 0;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// If parsing fails, for example on an empty field or on "99999999999",
							// which overflows int, the handler returns and the dialog closes
							// without saving.
							value = new Integer(et.getText().toString());
						} catch (NumberFormatException ex) {
							return;
						}
						// Values from 0 to 100 are saved. Anything else, such as 150, reopens this
						// dialog with the stored value and shows a range toast.
						if (value >= 0 && value <= 100) {
							editor.putInt("speed", value);
							editor.commit();
						} else {
							setSpeed();
							Toast.makeText(MyViewActivity.this, "语速取值在0-100之间", Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton("默认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "default" button resets speed to 50, the same fallback used when
						// reading the value.
						editor.putInt("speed", 50);
						editor.commit();
					}
				}).show();
	}

	/**
	 * Works like setSpeed, but with the "volume" key. Default and fallback are both 50, and
	 * out-of-range input such as 101 reopens the dialog.
	 */
	public void setVolume() {
		final EditText et = new EditText(this);
		et.setText(new StringBuilder().append(save.getInt("volume", 50))
				.toString());
		et.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0' };
				return numberChars;
			}
		});

		new AlertDialog.Builder(this)
				.setTitle("请输入")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					int value = 0;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							value = new Integer(et.getText().toString());
						} catch (NumberFormatException ex) {
							return;
						}
						// Same 0 to 100 rule as speed. Only an in-range value is committed.
						if (value >= 0 && value <= 100) {
							editor.putInt("volume", value);
							editor.commit();
						} else {
							setVolume();
							Toast.makeText(MyViewActivity.this, "音量取值在0-100之间", Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton("默认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "default" button stores 50 as the volume.
						editor.putInt("volume", 50);
						editor.commit();
					}
				}).show();
	}


	public void speakExplain() {
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the user reaches the voice list only through the
		// confirm button.
		ab.setTitle("说　明").setCancelable(false)
		.setMessage(
				"1、" + "  语言为中英文的发音人可以支持中英文的混合朗读；" + 
				"2、" + "  英文发音人只能朗读英文，中文无法朗读；" +
				"3、" + "  汉语发音人只能朗读中文，遇到英文会以单个字母的方式进行朗读。")
		.setPositiveButton("确　定", new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setSpeakName();
			}
		});
		
		
		ab.show();
	}
	
	
	/**
	 * Lists 18 voice descriptions. Selecting one stores a matching identifier under "name", with
	 * the mapping fixed by list position.
	 */
	public void setSpeakName() {

		String[] data = new String[] { "小燕  青年女声  中英文（普通话）",
				"小宇  青年男声  中英文（普通话）",
				"凯瑟琳  青年女声  英文",
				"亨利  青年男声  英文",
				"玛丽  青年女声  英文",
				"小研  青年女声  中英文（普通话） ",
				"小琪  青年女声  中英文（普通话）",
				"小峰  青年男声  中英文（普通话）",
				"小梅  青年女声  中英文（粤语）",
				"小莉  青年女声  中英文（台湾普通话）",
				"小蓉  青年女声  汉语（四川话）",
				"小芸  青年女声  汉语（东北话）",
				"小坤  青年男声  汉语（河南话）",
				"小强  青年男声  汉语（湖南话）",
				"小莹  青年女声  汉语（陕西话）",
				"小新  童年男声  汉语（普通话）",
				"楠楠  童年女声  汉语（普通话）",
				"老孙  老年男声  汉语（普通话）" };

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("字体大小");
		ab.setIcon(R.drawable.fontsize);

		ab.setItems(data, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each case index must match the position of its description in data. Reordering
				// either side without the other stores the wrong voice.
				switch (which) {
				case 0:
					editor.putString("name", "xiaoyan");
					editor.commit();
					break;
				case 1:
					editor.putString("name", "xiaoyu");
					editor.commit();
					break;
				case 2:
					editor.putString("name", "Catherine");
					editor.commit();
					break;
				case 3:
					editor.putString("name", "henry");
					editor.commit();
					break;
				case 4:
					editor.putString("name", "vimary");
					editor.commit();
					break;
				case 5:
					editor.putString("name", "vixy");
					editor.commit();
					break;
				case 6:
					editor.putString("name", "vixq");
					editor.commit();
					break;
				case 7:
					editor.putString("name", "vixf");
					editor.commit();
					break;
				case 8:
					editor.putString("name", "vixm");
					editor.commit();
					break;
				case 9:
					editor.putString("name", "vixl");
					editor.commit();
					break;
				case 10:
					editor.putString("name", "vixr");
					editor.commit();
					break;
				case 11:
					editor.putString("name", "vixyun");
					editor.commit();
					break;
				case 12:
					editor.putString("name", "vixk");
					editor.commit();
					break;
				case 13:
					editor.putString("name", "vixqa");
					editor.commit();
					break;
				case 14:
					editor.putString("name", "vixying");
					editor.commit();
					break;
				case 15:
					editor.putString("name", "vixx");
					editor.commit();
					break;
				case 16:
					editor.putString("name", "vinn");
					editor.commit();
					break;
				case 17:
					editor.putString("name", "vils");
					editor.commit();
					break;
				}
			}
		});

		ab.show();
	}
	
	protected void setFont() {
		// Indices 0, 1 and 2 map to font sizes 10, 13 and 17.
		String[] data = new String[] { "大", "中", "小" };

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("字体大小");
		ab.setIcon(R.drawable.fontsize);

		ab.setItems(data, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The new size is committed before the view is rebuilt, so onCreate also uses
					// it the next time the activity starts.
					editor.putInt("FontSize", 10);
					editor.commit();
					// Saves the old view's state before resetView replaces it with a new view built
					// from the stored "S2" offset.
					myView.autoSave();
					resetView(10);
					break;
				case 1:
					editor.putInt("FontSize", 13);
					editor.commit();
					myView.autoSave();
					resetView(13);
					break;
				case 2:
					editor.putInt("FontSize", 17);
					editor.commit();
					myView.autoSave();
					resetView(17);
					break;
				}
			}
		});

		ab.show();
	}

	/**
	 * Builds a fresh MyView at the given size, positioned at the offset stored under "S2" (0 if
	 * none), and makes it the content view.
	 */
	protected void resetView(int size) {
		myView = new MyView(this, dir, size, save.getLong("S2", 0));
		setContentView(myView);
	}

	protected void onRestart() {
		// Unlike onCreate, this intent uses the application context, but it targets the same
		// MyService class.
		Intent intent = new Intent(getApplicationContext(), MyService.class);
		// Rebinds after "minimize" unbound, so nextPageHandler can reach the service again.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE); 
		isBound = true;
		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		// The guard avoids unbinding when a dialog path has already unbound and cleared isBound.
		if (isBound)
			unbindService(mConnection);
		Intent intent = new Intent(MyViewActivity.this, MyService.class);
		// Speech is stopped along with the activity, even if the user had earlier minimized with
		// speech still playing.
		stopService(intent);
		
		// The popup is dismissed before the activity goes away, because it is attached to this
		// activity's window.
		if (waitPopup!=null && waitPopup.isShowing())
			waitPopup.dismiss();

		// onStop also saves. Saving again here covers a destroy that happens while the activity is
		// still visible.
		myView.autoSave();

		super.onDestroy();
	}

	
	protected void onStop() {
		// Saves the reading state each time the activity leaves the screen, including after
		// "minimize".
		myView.autoSave();
		
		super.onStop();
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// While speech runs, the menu key is swallowed and the back key opens the exit dialog. In
		// reading mode both keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && !isMenu) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isMenu) {
			exit();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void chooseSynthesis() {

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("注  意")
				.setMessage(
						"选择网络合成会使用一定的网络流量可，请尽量在有wifi的环境中使用。这样不会产生任何费用。本地合成不会产生任何网络流量。")
				.setPositiveButton("网络合成",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Network and local synthesis differ only in the "ispk" extra sent
								// to the service.
								netSpeak();



							}
						})
				.setNeutralButton("本地合成",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								localSpeak();
							}
						});

		ab.show();
	}

	MyView myView;

	public void netSpeak() {

		// Locks the reader first, then shows the wait popup, which the service later removes
		// through hideWaitHandler.
		isMenu = false;


		showWait();
		// The next chunk of text comes from MyView, and the service receives it in the "control"
		// extra of the start intent.
		String text = myView.nextSpeakText();
		Intent intent = new Intent(this, MyService.class);
		// Binding again is only needed after a dialog path has unbound. The isBound field is not
		// updated here.
		if (!isBound)
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		intent.putExtra("control", text);
		// The "ispk" extra is not the isBound field. Here true selects network synthesis, and
		// localSpeak() sends false for local synthesis. Both methods are otherwise identical.
		intent.putExtra("ispk", true);
		startService(intent);
	}

	/**
	 * These are static so they can be reached without a reference to this activity. handleIni
	 * replaces them on each onCreate, so they always act on the latest instance.
	 */
	public static Handler nextPageHandler = null, hideWaitHandler = null,
			showWaitHandler = null, errorHandler = null;

	public void handleIni() {

		nextPageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// This dereferences serviceBinder, so it depends on the connection having been
				// established. It loads the next text, plays it, and moves the view forward to
				// match.
				serviceBinder.text = myView.nextSpeakText();
				serviceBinder.play();
				myView.dMove();

				super.handleMessage(msg);
			}
		};

		hideWaitHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The popup may be absent or already hidden, so the handler checks both before
				// dismissing.
				if (waitPopup!=null && waitPopup.isShowing())
					waitPopup.dismiss();

				super.handleMessage(msg);
			}
		};

		showWaitHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showWait();

				super.handleMessage(msg);
			}
		};

		errorHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						MyViewActivity.this);
				// The dialog cannot be cancelled and its button does nothing extra. The activity
				// stays in speech mode until the user stops it through exit().
				ab.setTitle("错  误")
						.setCancelable(false)
						.setMessage("语音出错，请确认已连接网络或重试")
						.setPositiveButton("确　定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				ab.show();

				super.handleMessage(msg);
			}
		};
	}

	public void showWait() {

		// Each call inflates a new popup, 320 by 200 pixels, non-focusable and anchored at the
		// bottom. waitPopup keeps only the latest one, which is the one later dismissed.
		waitView = LayoutInflater.from(this).inflate(R.layout.mypopuwait,
				null);
		waitPopup = new PopupWindow(waitView, 320, 200, false);

		waitPopup.showAtLocation(waitView, Gravity.BOTTOM, 0, 0);
	}

	public void exit() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("退  出")
				.setCancelable(false)
				.setPositiveButton("退　出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Quit unbinds, stops the service and finishes the activity, which
								// leads to onDestroy.
								unbindService(mConnection);
								isBound = false;

								Intent intent = new Intent(MyViewActivity.this,
										MyService.class);
								stopService(intent);
								finish();
							}
						})
				.setNeutralButton("最小化",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Minimize unbinds but does not stop the service, so a started
								// service can keep speaking after the task moves to the back.
								// onRestart binds again.
								serviceBinder.setTaskbarIcon();

								unbindService(mConnection);
								isBound = false;

								moveTaskToBack(true);
							}
						})
				.setNegativeButton("停止语音",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Stop speech dismisses the popup, unbinds and stops the service,
								// and keeps the activity open.
								if (waitPopup!=null && waitPopup.isShowing())
									waitPopup.dismiss();

								// Returns to reading mode. Touch and menu become available again,
								// and the next speech request binds again because isBound is false.
								isMenu = true;
								// Sets MyView's isone flag back to true when leaving speech mode.
								myView.isone = true;

								unbindService(mConnection);
								isBound = false;

								Intent intent = new Intent(MyViewActivity.this,
										MyService.class);
								stopService(intent);
							}
						});

		ab.show();
	}
	
	/**
	 * Returns true when no speech engine is available and the install prompt is shown. Returns
	 * false when engines exist and the synthesis choice is shown instead.
	 */
	public boolean isInstall() {
		SpeechUtility util = SpeechUtility.getUtility(this);
		String[] engines = util.queryAvailableEngines();
		// A null or empty engine array both count as "not installed".
		if (engines == null || engines.length <= 0){
			askInstall();
			return true;
		}else{
			chooseSynthesis();
			return false;
		}
	}
	
	public void askInstall( ){

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("提  示")
				.setMessage(
						"文本朗读需要首先安装讯飞语言+，现再开始安装吗?")
				.setPositiveButton("安  装",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The component URL is fetched and passed along, but
								// processInstall installs only from the bundled asset file named
								// below.
								String url = SpeechUtility.getUtility(MyViewActivity.this).getComponentUrl();
								String  assetsApk="SpeechService.apk";
								processInstall(MyViewActivity.this, url, assetsApk);
							}
						})
				.setNeutralButton("取  消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

		ab.show();
	}
	
	/**
	 * Returns the result of the asset install, and on failure first shows a dialog pointing the
	 * user to an app store.
	 */
	private boolean processInstall(Context context, String url, String assetsApk) {
		if (!ApkInstaller.installFromAssets(context, assetsApk)) {
			showInstallFailed();
			return false;
		}

		return true;
	}
	
	public void showInstallFailed() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("提  示")
				.setMessage(
						"对不起，本地安装失败。请从网上下载“讯飞语音+”之后方可以使用本功能，“讯飞语音+”从各大手机应用市场都可以下载到。")
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		ab.show();
	}
	
	/**
	 * Opens the download page for the given URL through ApkInstaller. The asset name is not used
	 * here.
	 */
	public void netInstall(Context context, String url, String assetsApk) {
		ApkInstaller.openDownloadWeb(context, url);
	}

	/**
	 * Local-synthesis twin of netSpeak. It follows the same lock, wait, bind and start steps, but
	 * sends "ispk" as false.
	 */
	public void localSpeak(){
		isMenu = false;


		showWait();
		String text = myView.nextSpeakText();
		Intent intent = new Intent(this, MyService.class);
		if (!isBound)
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		intent.putExtra("control", text);
		intent.putExtra("ispk", false);
		startService(intent);
	}
	
}
