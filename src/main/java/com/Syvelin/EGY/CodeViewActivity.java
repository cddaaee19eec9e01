/*
 * Shows one code snippet handed over by the launching intent: its title, the code text, and an
 * explanation built from text and images that can be shown or hidden, plus an image that opens a
 * link. onCreate binds views and listeners through initialize, then fills them through
 * initializeLogic, either at once or after the storage permission request returns. The code can be
 * shared as plain text, copied to the clipboard, or saved as a .txt file in the Download folder,
 * and saving also loads an interstitial ad that is shown once it arrives. The share and copy icons
 * grow to 1.2x and a single shared Timer scales them back after 122 ms. The deprecated public
 * helpers at the end are not called anywhere in this class.
 */
package com.Syvelin.EGY;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CodeViewActivity extends AppCompatActivity {
	
	/**
	 * Request code for filePicker results; onActivityResult has no case for it, so such a result
	 * falls to the default branch.
	 */
	public final int REQ_CD_FILE_PICKER = 101;
	
	/**
	 * One builder, reused for every save tap; each tap sets its title and buttons again and then
	 * builds a new dialog from it.
	 */
	private AlertDialog.Builder saveDialog;
	private String shareSubject = "";
	private String shareText = "";
	/**
	 * Holds the most recent scale-reset task only. Each scheduled task is also held by the Timer,
	 * so a second tap that overwrites this field does not stop an earlier reset from running.
	 */
	private TimerTask scaleReset;
	private InterstitialAd interstitialAd;
	private AdListener _interstitial_ad_listener;
	private Intent filePicker = new Intent(Intent.ACTION_GET_CONTENT);
	
	private LinearLayout linear40;
	private LinearLayout linear42;
	private LinearLayout linear2;
	private LinearLayout linear43;
	private AdView adview6;
	private LinearLayout linear1;
	private ImageView share_code;
	private ImageView copy_code;
	private TextView link_click;
	private TextView textview1;
	private LinearLayout linear3;
	private LinearLayout linear5;
	private LinearLayout linear6;
	private ScrollView vscroll2;
	private ScrollView vscroll1;
	private TextView textview2;
	private Button button1;
	private LinearLayout linear24;
	private LinearLayout linear25;
	private LinearLayout linear27;
	private LinearLayout linear34;
	private LinearLayout linear35;
	private LinearLayout linear29;
	private LinearLayout linear36;
	private LinearLayout linear30;
	private LinearLayout linear37;
	private LinearLayout linear31;
	private LinearLayout linear38;
	private LinearLayout linear32;
	private LinearLayout linear39;
	private LinearLayout linear26;
	private LinearLayout linear33;
	private TextView text1;
	private ImageView imageview1;
	private TextView text2;
	private ImageView on_click;
	private ImageView imageview3;
	private TextView text3;
	private ImageView imageview4;
	private TextView text4;
	private ImageView imageview5;
	private TextView text5;
	private ImageView imageview6;
	private TextView text6;
	private ImageView imageview7;
	private FloatingActionButton _fab;
	
	/**
	 * Runs the scale-reset tasks on its own background thread, which is why each task hands its
	 * view change to runOnUiThread.
	 */
	private Timer _timer = new Timer();
	/**
	 * Reused for every link tap; its action and data are replaced each time before it is started.
	 */
	private Intent linkIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.code_view);
		initialize(_savedInstanceState);
		
		// Both read and write storage access must already be granted to skip the request. If
		// either is missing, both are requested and initializeLogic waits for the callback below.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Code 1000 matches the request in onCreate. initializeLogic runs here without reading
		// _grantResults.
		switch (_requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_fab = (FloatingActionButton) findViewById(R.id._fab);
		linear40 = (LinearLayout) findViewById(R.id.linear40);
		linear42 = (LinearLayout) findViewById(R.id.linear42);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear43 = (LinearLayout) findViewById(R.id.linear43);
		adview6 = (AdView) findViewById(R.id.adview6);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		share_code = (ImageView) findViewById(R.id.share_code);
		copy_code = (ImageView) findViewById(R.id.copy_code);
		link_click = (TextView) findViewById(R.id.link_click);
		textview1 = (TextView) findViewById(R.id.textview1);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		vscroll2 = (ScrollView) findViewById(R.id.vscroll2);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		textview2 = (TextView) findViewById(R.id.textview2);
		button1 = (Button) findViewById(R.id.button1);
		linear24 = (LinearLayout) findViewById(R.id.linear24);
		linear25 = (LinearLayout) findViewById(R.id.linear25);
		linear27 = (LinearLayout) findViewById(R.id.linear27);
		linear34 = (LinearLayout) findViewById(R.id.linear34);
		linear35 = (LinearLayout) findViewById(R.id.linear35);
		linear29 = (LinearLayout) findViewById(R.id.linear29);
		linear36 = (LinearLayout) findViewById(R.id.linear36);
		linear30 = (LinearLayout) findViewById(R.id.linear30);
		linear37 = (LinearLayout) findViewById(R.id.linear37);
		linear31 = (LinearLayout) findViewById(R.id.linear31);
		linear38 = (LinearLayout) findViewById(R.id.linear38);
		linear32 = (LinearLayout) findViewById(R.id.linear32);
		linear39 = (LinearLayout) findViewById(R.id.linear39);
		linear26 = (LinearLayout) findViewById(R.id.linear26);
		linear33 = (LinearLayout) findViewById(R.id.linear33);
		text1 = (TextView) findViewById(R.id.text1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		text2 = (TextView) findViewById(R.id.text2);
		on_click = (ImageView) findViewById(R.id.on_click);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		text3 = (TextView) findViewById(R.id.text3);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		text4 = (TextView) findViewById(R.id.text4);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		text5 = (TextView) findViewById(R.id.text5);
		imageview6 = (ImageView) findViewById(R.id.imageview6);
		text6 = (TextView) findViewById(R.id.text6);
		imageview7 = (ImageView) findViewById(R.id.imageview7);
		// Configures the picker for any MIME type with multiple selection allowed.
		filePicker.setType("*/*");
		filePicker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		saveDialog = new AlertDialog.Builder(this);
		
		share_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Subject and body are read from the views at tap time, so they reflect what
				// initializeLogic put there.
				shareSubject = textview1.getText().toString();
				shareText = textview2.getText().toString();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				// Wrapping the intent in a chooser shows the app list every time instead of
				// reusing a default app.
				startActivity(Intent.createChooser(intent, "مشاركة عبر"));
				// The enlarged scale is a brief tap feedback; the task below restores scale 1
				// after 122 ms.
				share_code.setScaleX(1.2f);
				share_code.setScaleY(1.2f);
				scaleReset = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// View properties must be changed on the UI thread, not on
										// the Timer thread that runs this task.
										share_code.setScaleX(1);
										share_code.setScaleY(1);
									}
								});
					}
				};
				_timer.schedule(scaleReset, 122);
			}
		});
		
		copy_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				copy_code.setScaleX(1.2f);
				copy_code.setScaleY(1.2f);
				scaleReset = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
									@Override
									public void run() {
										copy_code.setScaleX(1);
										copy_code.setScaleY(1);
									}
								});
					}
				};
				_timer.schedule(scaleReset, 122);
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", textview2.getText().toString()));
				SketchwareUtil.showMessage(getApplicationContext(), "\"تم النسخ\"");
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// explanationShown only moves between 0 and 1. At 0 the explanation is hidden and the
				// button is dark, which matches the state set in initializeLogic.
				if (explanationShown == 0) {
					button1.setText("إخفاء الشرح");
					vscroll2.setVisibility(View.VISIBLE);
					button1.setTextColor(0xFF212121);
					_round(button1, 15, "#BDBDBD");
					explanationShown = explanationShown + 1;
				}
				else {
					button1.setText("شرح تركيب الكود");
					vscroll2.setVisibility(View.GONE);
					button1.setTextColor(0xFFFFFFFF);
					_round(button1, 15, "#212121");
					explanationShown = explanationShown - 1;
				}
			}
		});
		
		// Treats the link text as a URI and asks the system to view it, so the handling app
		// depends on its scheme.
		on_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				linkIntent.setAction(Intent.ACTION_VIEW);
				linkIntent.setData(Uri.parse(link_click.getText().toString()));
				startActivity(linkIntent);
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				saveDialog.setTitle("حفظ الكود في الهاتف");
				saveDialog.setPositiveButton("تأكيد", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// A new interstitial is created on every confirm. Loading is asynchronous,
						// and the shared listener shows it from onAdLoaded.
						interstitialAd = new InterstitialAd(getApplicationContext());
						// _interstitial_ad_listener is assigned at the end of initialize, before any
						// tap can reach this callback, so the field is already set when it is read
						// here.
						interstitialAd.setAdListener(_interstitial_ad_listener);
						interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
						AdRequest interstitialAdRequest = new AdRequest.Builder().build();
						interstitialAd.loadAd(interstitialAdRequest);
						// The file write does not wait for the ad. The path is the external
						// storage directory plus "/Download/", the title and ".txt"; a title of
						// Hello gives .../Download/Hello.txt, holding the code text.
						FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/Download/".concat(textview1.getText().toString().concat(".txt"))), textview2.getText().toString());
						SketchwareUtil.showMessage(getApplicationContext(), "تم الحفظ في مجلد \"Download\"");
					}
				});
				saveDialog.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				// Built fresh on each tap, so the builder's current title and buttons are used.
				saveDialog.create().show();
			}
		});
		
		// Only onAdLoaded acts: it reads the interstitialAd field, which holds the ad created by
		// the latest confirm.
		_interstitial_ad_listener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int _errorCode) {
				
			}
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
			@Override
			public void onAdOpened() {
				
			}
			@Override
			public void onAdClosed() {
				
			}
		};
	}
	
	private void initializeLogic() {
		// Starts hidden with the dark button, which is the state the button1 toggle expects when
		// explanationShown is 0.
		explanationShown = 0;
		_round(button1, 15, "#212121");
		vscroll2.setVisibility(View.GONE);
		// Every string here comes from an extra of the launching intent: "name" and "code" for the
		// title and code, text1 to text6 for the explanation text, and "link" for the link.
		textview1.setText(getIntent().getStringExtra("name"));
		textview2.setText(getIntent().getStringExtra("code"));
		text1.setText(getIntent().getStringExtra("text1"));
		// Image extras are string URIs. Glide loads them asynchronously into the matching image
		// view; there is no img2 extra, and the "onclick" image fills the link view.
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("img1"))).into(imageview1);
		link_click.setText(getIntent().getStringExtra("link"));
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("onclick"))).into(on_click);
		text2.setText(getIntent().getStringExtra("text2"));
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("img3"))).into(imageview3);
		text3.setText(getIntent().getStringExtra("text3"));
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("img4"))).into(imageview4);
		text4.setText(getIntent().getStringExtra("text4"));
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("img5"))).into(imageview5);
		text5.setText(getIntent().getStringExtra("text5"));
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("img6"))).into(imageview6);
		text6.setText(getIntent().getStringExtra("text6"));
		Glide.with(getApplicationContext()).load(Uri.parse(getIntent().getStringExtra("img7"))).into(imageview7);
		// The code text uses one bundled font and the title, button and explanation texts use
		// another, both loaded from the assets folder.
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/amiri_bold.ttf"), Typeface.NORMAL);
		button1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		text3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		text4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		text5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		text6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		text2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jajawal.ttf"), Typeface.NORMAL);
		// Starts the banner ad request only after the content is filled.
		AdRequest adview6Request = new AdRequest.Builder().build();
		adview6.loadAd(adview6Request);
		// Hides both scroll bars and the overscroll glow on the code's scroll view.
		vscroll1.setHorizontalScrollBarEnabled(false);
		vscroll1.setVerticalScrollBarEnabled(false);
		vscroll1.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		switch (_requestCode) {
			
			default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes this screen directly rather than going through the default back handling.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer's thread would otherwise stay alive after the screen is gone.
		_timer.cancel();
	}
	/**
	 * Stored as a double but only ever set to 0 or 1 by initializeLogic and the button1 toggle.
	 */
	private double explanationShown;
	private double number;
	private HashMap<String, Object> map = new HashMap<>();
	private ArrayList<HashMap<String, Object>> list_map = new ArrayList<>();
	
	
	/**
	 * Paints _view with a solid color and rounded corners of _round_corner, used as given in
	 * pixels. Color.parseColor accepts forms such as "#212121"; an unparseable string throws,
	 * which is caught and shown in an error dialog instead of crashing.
	 */
	private void _round(final View _view, final double _round_corner, final String _color) {
		try {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(Color.parseColor(_color));
			shape.setCornerRadius((float)_round_corner);
			_view.setBackground(shape);
		}catch (Exception e) {
			Log.e("Error: " , e.toString());
			String error = e.toString();
			AlertDialog.Builder dialog = new AlertDialog
				.Builder(CodeViewActivity.this);
			dialog.setTitle("Error")
				.setMessage(error)
				.setCancelable(false)
				.setNegativeButton("\u041e\u041a",
				new DialogInterface.OnClickListener() {
					// The dialog's only button has no action of its own, so pressing it just
					// dismisses the dialog.
					public void onClick(
						DialogInterface dialoginterface, int i) {
						
					}
				});
			dialog.create().show();
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows _s as a short toast on the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Coordinates are relative to the window holding the view, not the whole screen; index 0
		// is x.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Index 1 of the window location is y.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// The bound is inclusive of both ends. For _min 3 and _max 7, nextInt(5) gives 0 to 4, and
		// adding 3 gives 3 to 7. If _max is below _min, the bound is zero or less and nextInt
		// throws IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can also hold entries for positions whose value is false, so each
		// entry's value is tested. For entries 2 true, 5 false and 7 true, the result is [2.0,
		// 7.0].
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts density-independent pixels to pixels for the current display; 16 dp at density
		// 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Width of the current display metrics in pixels, which follows the current orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		// Height of the current display metrics in pixels, which also follows the orientation.
		return getResources().getDisplayMetrics().heightPixels;
	}
}
