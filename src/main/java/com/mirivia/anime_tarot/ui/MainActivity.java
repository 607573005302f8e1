/*
 * Main menu screen that fills a grid from a fixed list of entries and sends each tap to another
 * screen, a dialog, an email chooser or a browser. On first launch it also loads the
 * application-wide IczinData list from the bundled idzin.xml asset in a background task, behind a
 * progress dialog. The list lives on AnimeApplication. It is created empty on the UI thread and
 * then filled from the worker thread. A boolean "isFull" preference decides whether the ad banner
 * loads, whether ads resume on restart, and whether game choices from index 2 up are locked.
 */
package com.mirivia.anime_tarot.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.mirivia.anime_tarot.AnimeApplication;
import com.mirivia.anime_tarot.AnimeBlankActivity;
import com.mirivia.anime_tarot.IczinData;
import com.mirivia.anime_tarot.IczinList;
import com.mirivia.anime_tarot.IdzinXMLHandler;
import com.mirivia.anime_tarot.MenuAdapter;
import com.mirivia.anime_tarot.MenuData;
import com.mirivia.anime_tarot.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ru.begun.adlib.AdView;
import ru.begun.adlib.Callback;
import ru.begun.adlib.RequestParam;

public class MainActivity extends SherlockActivity {
	/**
	 * Entries backing the grid; an entry's index is the position that the click switch below acts
	 * on.
	 */
	private ArrayList <MenuData> mItems = null;
	private GridView grid;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_CHOOSE_GAME = 0;
	private static final int DIALOG_HELP = 1;
	private AnimeApplication mApp;
	private final static String TAG = "MainActivity";
	private AdView ad;
	/**
	 * Kept so onDestroy can dismiss its progress dialog; stays null when the list was already
	 * loaded.
	 */
	private LoadContentTask loadTask;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before the content view is inflated, or the layout is built with
		// the default theme.
		this.setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		mApp = (AnimeApplication) this.getApplication();
		
		// Enable BugsenseHandler and reporting crashes
		BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
		mItems = new ArrayList <MenuData>();
		mItems.add(new MenuData(R.drawable.ic_hieroglyph, getString(R.string.txt_hieroglyph_name), getString(R.string.txt_hieroglyph_content)));
		mItems.add(new MenuData(R.drawable.ic_radio, getString(R.string.txt_radio_name), getString(R.string.txt_radio_content)));
		mItems.add(new MenuData(R.drawable.ic_news, getString (R.string.txt_news_name), getString (R.string.txt_news_content)));
		
		MenuAdapter adapter = new MenuAdapter(getApplicationContext(), mItems, true); 
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter); 
        
        // The list sits on the application object, so it outlives this activity. Installing the
        // empty list before starting the task means later instances skip loading, even while a
        // load is still running.
        if (mApp.getIdzin() == null) { 
		  mApp.setIdzin(new ArrayList<IczinData>());
		  loadTask = new LoadContentTask();
		  loadTask.execute();
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 opens the game chooser, 1 the radio screen, 2 the news feed (online
			// only), 3 an email chooser, 4 the support page, and 5 the help dialog.
			switch (position) {
			case 0:
				showDialog (DIALOG_CHOOSE_GAME);
				break;
			case 1:
				Intent intent = new Intent (MainActivity.this, RadioActivity.class);
				startActivity (intent);
				break;
			case 2:
				if (mApp.isInternetAvailable()) {
					intent = new Intent (MainActivity.this, RssActivity.class);
					startActivity (intent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
				i.putExtra(Intent.EXTRA_SUBJECT, "L2LCafe App");

				startActivity(Intent.createChooser(i, getString (R.string.send_mail)));
				break;
			case 4:
				String link = "http://www.support.example/links/support/en/";
				// getDisplayLanguage names the language in the default locale's own language, so a
				// Russian device yields the Russian word tested here; any other language keeps the
				// English link.
				String locale = Locale.getDefault().getDisplayLanguage();
				if (locale.equals("русский")) {
					link = "http://www.support.example/links/support/ru/";
				}
				Intent intent2 = new Intent(Intent.ACTION_VIEW,  Uri.parse(link)); 
				startActivity(intent2);
				break;
			case 5:
				showDialog (DIALOG_HELP);
			}
		}
        });
        
        // Ads are shown only to users without the full flag.
        if (!isFull()) {
			loadBegun();
		}
	}
	
	/**
	 * Reads from a private preferences file named by the application info's name; it defaults to
	 * false when the file or key is absent.
	 */
	boolean isFull () {
		return getSharedPreferences(getApplicationInfo().name, Context.MODE_PRIVATE).getBoolean("isFull", false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.txt_info_name)
		.setIcon(R.drawable.ic_menu_info_details)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu item was added without an id, so it is matched by title; true is returned for
		// every item, consuming unhandled ones too.
		if (item.getTitle().equals(getString(R.string.txt_info_name))) {
			showDialog (DIALOG_HELP);
		}
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
	    Dialog dialog;
	    switch (id) {
	    case DIALOG_CHOOSE_GAME:
	    	final CharSequence[] items = getResources().getStringArray(R.array.games);
	    	AlertDialog.Builder builderd = new AlertDialog.Builder(this);
	    	builderd.setTitle(R.string.dialog_title_choose_game);
	    	builderd.setItems(items, new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int item) {
	    	    	Intent i;
	    	        // Choices from index 2 up are locked unless full. For example, item 3 without
	    	        // the flag opens AnimeBlankActivity when online, while with the flag it opens
	    	        // IczinActivity with max 500.
	    	        if ((item > 1 && !isFull())) {
	    	        	if (mApp.isInternetAvailable()) {
	    	        		i = new Intent(MainActivity.this, AnimeBlankActivity.class);
	    	        		startActivity (i);
	    	        	} else {
	    	        		Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
	    	        	}
					} else {
						// The min and max extras bound the range the next screen works on; item 6
						// gets no extras, and any index past 6 in the games array falls to the
						// 1–100 default.
						switch (item) {
						case 0:
							i = new Intent (MainActivity.this, AnimeTaroActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 10);
							break;
						case 1:
							i = new Intent (MainActivity.this, IczinActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 10);
							break;
						case 2:
							i = new Intent (MainActivity.this, IczinActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 100);
							break;
						case 3:
							i = new Intent (MainActivity.this, IczinActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 500);
							break;
						case 4:
							i = new Intent (MainActivity.this, IczinActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 1000);
							break;
						case 5:
							i = new Intent (MainActivity.this, IczinActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 1878);
							break;
						case 6:
							i = new Intent (MainActivity.this, DiapazonGameActivity.class);
							break;
						default:
							i = new Intent (MainActivity.this, IczinActivity.class);
							i.putExtra("min", 1);
							i.putExtra("max", 100);
							break;
						}
						// If the target activity is already in the task, the activities above it
						// are cleared instead of stacking a new copy.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity (i);
					}
	    	    }
	    	});
	    	dialog = builderd.create();
	        break;
	    case DIALOG_HELP:
	        CustomDialog.Builder builder = new CustomDialog.Builder(this);
	         
	        builder.setTitle(R.string.txt_info_name)
	        .setMessage(R.string.txt_about)
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	dialog.dismiss();
		            }
		        });
	        dialog = builder.create();
	        break;
	    default:
	      dialog = null;
	    }
	    return dialog;
	}
	
	/**
	 * Runs on the worker thread. It SAX-parses the asset with IdzinXMLHandler, then appends one
	 * IczinData per parsed entry to the application list, which must already be non-null. A parse
	 * error adds nothing, but an error inside the copy loop leaves the entries added so far.
	 * Exceptions are logged and reported, not rethrown.
	 */
	public void loadIczinFromXml (){
        try{
        	 
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	SAXParser sp;

			sp = spf.newSAXParser();
        	XMLReader xr = sp.getXMLReader();
        	IdzinXMLHandler myXMLHandler = new IdzinXMLHandler();
        	xr.setContentHandler(myXMLHandler);
        	InputStream in = getResources().getAssets().open("idzin.xml");
        	try {
        		xr.parse(new InputSource(in));
        	} finally {
        		in.close();
        	}

        	IczinList list = myXMLHandler.getSitesList();
        	for (int i = 0; i < list.getSize(); i++) {
        		mApp.getIdzin().add(new IczinData (list.getId(i), list.getEn(i), list.getRu(i)));
        	}
		} catch (Exception e) { 
			Log.e("err", e.getMessage(), e);
			BugSenseHandler.log(TAG, e);
		}
	}
	
	/**
	 * Runs the XML load off the UI thread. onPreExecute shows an indeterminate progress dialog on
	 * the UI thread before doInBackground starts, and onPostExecute removes it once loading ends.
	 */
	private class LoadContentTask extends AsyncTask<URL, View, Integer > {
		private ProgressDialog dialog;
		protected Integer  doInBackground(URL...urls) {
			loadIczinFromXml();
			return 0;
		}

		protected void onProgressUpdate(View... progress) {

		}

		protected void onPostExecute(Integer  result) {

			// The dialog may already be gone, for example after onDestroy dismissed it.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog.dismiss();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait_while_loading), true);
			dialog.show();
		}
	}
	
	/**
	 * Sets up the AdView from the layout. Its init callback sends initAd with an environmentVars
	 * parameter, and the ad is started only after the library reports "AdLoaded".
	 */
	private void loadBegun () {
		runOnUiThread(new Runnable() {
			public void run() {				                  
				ad = (AdView) findViewById(R.id.ad);
	            ad.onDebug = true; 
	            ad.setOnApiListener(new Callback() {
	                @Override
	                public void init() {
	                	 ArrayList<RequestParam> al = new ArrayList<RequestParam>();
	                     RequestParam rp = new RequestParam();
	                     rp.name = "environmentVars";
	                     rp.value = "pad_id:YOUR_PAD_ID|block_id:YOUR_BLOCK_ID";
	                     al.add(rp);
	                     ad.api("initAd", al);
	                }
	                @Override
	                public void callback(String c, String msg) {
	                        // Every other event name is ignored.
	                        if (c.equals("AdLoaded")){
	                        	ad.api("startAd");
	                        }
	                }
	            });        
	            ad.init();
			}
		});
		
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// the loading dialog belongs to this activity and must not outlive it
    	if (loadTask != null && loadTask.dialog != null)
    		loadTask.dialog.dismiss();
    }

	@Override
    protected void onRestart() {
    	super.onRestart();
    	// Relies on ad having been assigned by loadBegun under the same isFull check in onCreate.
    	if (!isFull()) {
    		ad.api("resumeAd"); 
    	}
    }
}
