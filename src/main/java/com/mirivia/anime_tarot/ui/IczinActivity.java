/*
 * Shows a grid of six images drawn from a shuffled range of numbers between the "min" and "max"
 * intent extras, and pages through that range from the refresh menu item. Tapping a cell opens
 * IdzinDetailActivity with the six ids of the current page. nextImage slices the GameHelper list,
 * loads the bitmaps through AnimeApplication and records the ids in itemsId, and
 * updateRandomImages pushes the bitmaps to the adapter while advancing the page. Menu items and a
 * book button show dialogs: help, a game picker that restarts this screen with a new range, and a
 * random text from a language-specific asset. Ads load only when max is under 500 and the "isFull"
 * preference is false.
 */
package com.mirivia.anime_tarot.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.mirivia.anime_tarot.GameHelper;
import com.mirivia.anime_tarot.IczinAdapter;
import com.mirivia.anime_tarot.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ru.begun.adlib.AdView;
import ru.begun.adlib.Callback;
import ru.begun.adlib.RequestParam;

public class IczinActivity extends SherlockActivity {
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; the Activity creates each dialog
	 * once per id and reuses it afterwards.
	 */
	private static final int DIALOG_HELP = 1;
	private static final int DIALOG_CHANGE_GAME = 2;
	private static final int DIALOG_INFO_BOOK = 3;
	private static final int DIALOG_INFO_IDZIN = 4;
	
	/**
	 * Bitmaps of the current page; this same list instance is given to the adapter, so it is
	 * refilled in place rather than replaced.
	 */
	private ArrayList<Bitmap> items;
	/**
	 * Asset numbers of the current page in grid order, so a cell position indexes straight into
	 * this list on the detail screen.
	 */
	private ArrayList<Integer> itemsId;
	private GameHelper helper;
	private AnimeApplication mApp;
	private GridView gridImage;
	private IczinAdapter adapter;
	/**
	 * True once onClickBook has picked a dream text for the current page; refreshing the page sets
	 * it back to false so the next tap picks a new text.
	 */
	private boolean change;
	private int min, max;
	private String dreamText;
	private AdView ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.act_iczin);
		BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
        mApp = (AnimeApplication) getApplication();
        // Both bounds default to 0 when the extra is absent; max also decides below whether ads
        // are shown.
        min = getIntent().getIntExtra("min", 0);
		max = getIntent().getIntExtra("max", 0);
		helper = new GameHelper(min, max);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		gridImage = (GridView) findViewById(R.id.gridView);
		
		items = new ArrayList<Bitmap>();
		itemsId = new ArrayList<Integer>();
		adapter = new IczinAdapter(getApplicationContext(), items);
		gridImage.setAdapter(adapter);

		// The first page is filled before the click listener exists; the adapter already holds
		// items, so the grid shows that page when it is laid out.
		nextImage();

		gridImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				Log.d("ffg", "value: " + position);

				Intent intent = new Intent(IczinActivity.this, IdzinDetailActivity.class);
				// position runs from 0 to 5 and is resolved against itemsId on the detail screen,
				// which keeps the same order as the grid.
				intent.putExtra("id", position);
				intent.putIntegerArrayListExtra("items", itemsId);
				startActivity(intent);
			}
		});

		change = false;
		// Ads are shown only for ranges below 500 and only while the preference flag is unset;
		// onRestart checks the same condition before resuming the ad.
		if (max < 500 && !isFull())
			loadBegun();
	}
	
	/**
	 * Reads the boolean "isFull" from the private preferences file named after the application
	 * info name; it is false when never written.
	 */
	boolean isFull() {
		return getSharedPreferences(getApplicationInfo().name,
				Context.MODE_PRIVATE).getBoolean("isFull", false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("choose").setIcon(R.drawable.ic_menu_moreoverflow)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("update").setIcon(R.drawable.ic_menu_refresh)
        	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("info").setIcon(R.drawable.ic_menu_info_details)
        	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their title strings, so these must stay equal to the ones added in
		// onCreateOptionsMenu; the home button has no such title and is matched by id.
		if (item.getTitle().equals("update")) {
			nextImage();
			// A new page also lets onClickBook choose a fresh dream text.
			change = false;
		} else if (item.getTitle().equals("info")) {
			showDialog(DIALOG_HELP);
		} else if (item.getTitle().equals("choose")) {
			showDialog(DIALOG_CHANGE_GAME);
		}  else if(item.getItemId() == android.R.id.home){
        	Intent intent = new Intent(this, MainActivity.class);
        	// CLEAR_TOP returns to an existing MainActivity in the back stack and closes the
        	// screens above it.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        }
		
		return true;
	}

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	Dialog dialog = null;
    	String content = "";
    	
    	switch(id) {
	    	case DIALOG_HELP:
	    		CustomDialog.Builder builder = new CustomDialog.Builder(this);
	    		
	    	       builder.setTitle(R.string.dialog_title_help)
	    	    		   .setMessage(R.string.dialog_content_help)
	    	       		.setPositiveButton(R.string.dialog_close_help, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	                dialog.dismiss();
	    	           }
	    	       });
	    	       dialog = builder.create();
	    	       break;
	    	case DIALOG_CHANGE_GAME:
	    		final CharSequence[] items = getResources().getStringArray(R.array.games); 
	    		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	    		builder1.setTitle(R.string.dialog_title_choose_game);
	    		builder1.setItems(items, new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog, int item) {
	    		    	Intent intent = null;
	    		    	// Choices past the second need the flag; without it they open
	    		    	// AnimeBlankActivity when online or show a toast, and the switch below is
	    		    	// skipped. For example, choosing index 3 with the flag set restarts this
	    		    	// screen with min 1 and max 500, which also turns ads off because max is
	    		    	// no longer under 500.
	    		    	if(item > 1 && !isFull()){
	    		    		if(mApp.isInternetAvailable()){
		    		    		intent = new Intent(IczinActivity.this, AnimeBlankActivity.class);
		    		    		startActivity(intent);
	    		    		} else Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
	    		    	} else {
		    		    	switch(item){
				    	       	case 0:
				    	       		intent = new Intent(IczinActivity.this, AnimeTaroActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 10);
				    	       		break;
				    	       	case 1:
				    	       		intent = new Intent(IczinActivity.this, IczinActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 10);
				    	       		break;
				    	       	case 2:
				    	       		intent = new Intent(IczinActivity.this, IczinActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 100);
				    	       		break;
				    	       	case 3:
				    	       		intent = new Intent(IczinActivity.this, IczinActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 500);
				    	       		break;
				    	       	case 4:
				    	       		intent = new Intent(IczinActivity.this, IczinActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 1000);
				    	       		break;
				    	       	case 5:
				    	       		intent = new Intent(IczinActivity.this, IczinActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 1878);
				    	       		break;
				    	       	case 6:
				    	       		intent = new Intent(IczinActivity.this, DiapazonGameActivity.class);
				    	       		break;
				    	       	default:
				    	       		intent = new Intent(IczinActivity.this, IczinActivity.class);
				    	       		intent.putExtra("min", 1);
				    	       		intent.putExtra("max", 100);
				    	       		break;
				    	    }
	    		    		// CLEAR_TOP brings an existing instance of the target in the back
	    		    		// stack forward instead of stacking another copy on top.
	    		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	    startActivity(intent);
	    		    	}
	    		    }
	    		});
	    		dialog = builder1.create();
	    		break;
	    	case DIALOG_INFO_BOOK:
				// The text is chosen only when the dialog is first created, because the Activity
				// reuses the dialog afterwards; on IOException content stays empty.
				String language, lang;
				try {
					language = Locale.getDefault().getDisplayLanguage();
					if(language.equals("русский")) lang = "ru"; else lang = "en";
					int max;
					// The Russian display name selects 64 texts and any other language 24;
					// nextInt(max - min + 1) + min then yields 1 to 64, or 1 to 24.
					if(language.equals("русский")) max = 64; else max = 24;
					int min = 1;
					Random rand = new Random();
					int val = rand.nextInt((max - min) + 1) + min;
					content = mApp.getStringFromAsset("text/dream/"+lang+"/"+val+".txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	    CustomDialog.Builder builderBook = new CustomDialog.Builder(this);

	    	       builderBook.setTitle(R.string.dialog_title_help)
	    	    		   .setMessage(content)
	    	       		.setPositiveButton(R.string.dialog_close_help, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	                dialog.cancel();
	                        dialog.dismiss();
	    	           }
	    	       });
	    	       dialog = builderBook.create();

	    	       break;
	    	case DIALOG_INFO_IDZIN:
	    		CustomDialog.Builder bInfo = new CustomDialog.Builder(this);
	    	    // args must be a Bundle carrying "content", because it is dereferenced without a
	    	    // check.
	    	    bInfo.setTitle(R.string.dialog_title_help)
	    	    	.setMessage(args.getString("content"))
	    	       		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	                dialog.dismiss();
	    	           }
	    	       });
	    	       dialog = bInfo.create();

	    		break;
	    	default: break;
	    }
    	return dialog;
    }
	
    /*
     * Вывод списка изображений, описание - по нажатию
     */
    private void nextImage() {
		try {
			// Each page is six consecutive entries of the shuffled list, starting at offset
			// (page - min) * 6. When a page would end past the list size, the list is
			// reshuffled and paging restarts from min, so subList never goes out of range. For
			// example, with size 60, min 1 and page 11, 10*6+6 = 66, so it resets.
			if((helper.getPage() - min)*6 + 6 > helper.getRandomList().size()){
				helper.initRandomList();
				helper.setPage(min);
			}
			
			// With min 1 and page 3 this takes entries 12 to 17.
			List<Integer> list = helper.getRandomList().subList((helper.getPage() - min)*6, (helper.getPage() - min)*6+6);
			List<Bitmap> imageList = mApp.getBitmaps(mApp.idzinFolder, list);
			
			itemsId.clear();
			for(Integer i : list)
				itemsId.add(i);
			
			updateRandomImages(imageList);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Clears and refills the adapter's list, then advances the page so the next nextImage call
     * takes the following six entries, and only then notifies the adapter.
     */
    private synchronized void updateRandomImages(List<Bitmap> bitmaps) throws IOException {
		items.clear();
		for(Bitmap bitmap : bitmaps) {
			items.add(bitmap);
		}
		
        Log.d("ffg", "items.size() => " + items.size());
		helper.setPage(helper.getPage() + 1);
		adapter.notifyDataSetChanged();
	}
    
    @SuppressWarnings("deprecation")
	public void onClickBook(View v){
    	CustomDialog alert;
    	
    	if(!change){
			String language, lang;
			try {
				language = Locale.getDefault().getDisplayLanguage();
				if(language.equals("русский")) lang = "ru"; else lang = "en";
				int max;
				if(language.equals("русский")) max = 64; else max = 24;
				int min = 1;
				Random rand = new Random();
				int val = rand.nextInt((max - min) + 1) + min;
				
				dreamText = mApp.getStringFromAsset("text/dream/"+lang+"/"+val+".txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
    		change = true;
    	}

	       // A new dialog is built on every tap, unlike the showDialog ones that the Activity
	       // caches.
	       CustomDialog.Builder builderBook = new CustomDialog.Builder(this);

	       builderBook.setTitle(R.string.dialog_title_help)
	    		   .setMessage(dreamText)
	       		.setPositiveButton(R.string.dialog_close_help, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	                dialog.dismiss();
	           }
	       });
	       alert = builderBook.create();
	       alert.show();
    }
    
    /**
     * Configures the ad view on the UI thread. The listener's init sends initAd with the placement
     * parameter, and once the library reports AdLoaded the callback sends startAd; ad.init() at
     * the end starts this exchange.
     */
    private void loadBegun() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ad = (AdView) findViewById(R.id.ad);
				ad.onDebug = true;
			    ad.setOnApiListener(new Callback() {
			    	@Override
			    	public void init() {
			    		Log.d("BEGUN_AD", "ad.api|initAd");
			    		ArrayList<RequestParam> al = new ArrayList<RequestParam>();
			    		RequestParam rp = new RequestParam();
		    			rp.name = "environmentVars";
		    			rp.value = "pad_id:YOUR_PAD_ID|block_id:YOUR_BLOCK_ID";
		    			
			    		al.add(rp);
			    		ad.api("initAd", al);
			    		Log.d("BEGUN_AD", "CALLBACK params: " + al.toString());
			    	}
			    	@Override
			    	public void callback(String c, String msg) {
			    		Log.d("BEGUN_AD", "CALLBACK API : " + c);
			    		if (c.equals("AdLoaded")) {
			    			Log.d("BEGUN_AD", "startAd " + c);
			    			ad.api("startAd");
			    		}
			    	}
			    });
			    Log.d("BEGUN_AD", "ad.init");
			    ad.init();
			}
		});
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if(max < 500 && !isFull()){
	    	Log.d("BEGUN_AD", "resumeAd");
	    	ad.api("resumeAd");
        }
    }
}
