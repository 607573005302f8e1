/*
 * Shows the six images of one page in a horizontal pager, each with its description, starting at
 * the cell the user tapped. onCreate reads the "items" id list and the "id" position from the
 * intent, inflates one page per id through loadDataToView, and then jumps to that position. Ads
 * load while the "isFull" preference is false and are resumed on restart.
 */
package com.mirivia.anime_tarot.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.mirivia.anime_tarot.AnimeApplication;
import com.mirivia.anime_tarot.HorizontalPagerView;
import com.mirivia.anime_tarot.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import ru.begun.adlib.AdView;
import ru.begun.adlib.Callback;
import ru.begun.adlib.RequestParam;

public class IdzinDetailActivity extends SherlockActivity {
	public static final String TAG = "GameActivity";
	
	/**
	 * Asset numbers in grid order, as sent by IczinActivity; pager screen indexes follow this
	 * order.
	 */
	private ArrayList<Integer> itemsId;
	private AnimeApplication mApp;
	private ViewFlipper flipper;
	/**
	 * Index into itemsId of the page to show first; it is 0 when the extra is absent.
	 */
	private int currentId;
	private AdView ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.act_idzin_detail);
		BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
        mApp = (AnimeApplication) getApplication();
        
        itemsId = getIntent().getIntegerArrayListExtra("items");
        currentId = getIntent().getIntExtra("id", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		HorizontalPagerView realViewSwitcher = (HorizontalPagerView)findViewById(R.id.horizontal_pager);
		try{
			//inflater
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Pages are added in itemsId order so that currentId selects the tapped image. A page
			// whose asset fails to load is still added, so indexes stay aligned; any other
			// exception stops adding the remaining pages.
			for (Integer id : itemsId) {
				View v = inflater.inflate(R.layout.ada_idzin_detail, null);
				try {
					loadDataToView(v, id);
				} catch (IOException e) {
					e.printStackTrace();
				}
				realViewSwitcher.addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		Log.i("ffg", "currentId: " + currentId);
		realViewSwitcher.setCurrentScreen(currentId, false);

		if(!isFull())
			loadBegun();
	}
	
	boolean isFull() {
		return getSharedPreferences(getApplicationInfo().name,
				Context.MODE_PRIVATE).getBoolean("isFull", false);
	}
	
	/**
	 * Image and text use different bases: the asset path is the folder, then the id, then the
	 * format, while the text list is indexed from 0. For id 7 that means the file for 7 and text
	 * index 6.
	 */
	private void loadDataToView(View v, int id) throws IOException {
		Log.i("ffg", "loadDataToView");
		
		// set image and text
		ImageView image = (ImageView) v.findViewById(R.id.image);
		image.setImageBitmap(mApp.getBitmapFromAsset(mApp.idzinFolder + id + mApp.getFormat()));
		
		TextView content = (TextView) v.findViewById(R.id.content);
		content.setText(String.valueOf(mApp.getIdzinText(id-1)));
	}
	
	private class LoadContentTask extends AsyncTask<URL, View, Integer> {
		private ProgressDialog dialog;

		@Override
		protected Integer doInBackground(URL... params) {
			Log.i("ffg", "doInBackground");
			
			try{
				//inflater
				LayoutInflater inflater = (LayoutInflater) IdzinDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (Integer id : itemsId) {
					View v = inflater.inflate(R.layout.ada_idzin_detail, null);
					try {
						loadDataToView(v, id);
					} catch (IOException e) {
						e.printStackTrace();
						BugSenseHandler.log("IdzinDetailActivity", e);
					}
					publishProgress(v);
				}
			}catch(Exception e){
				BugSenseHandler.log("IdzinDetailActivity", e);
			}
			BugSenseHandler.readLogs();
			return itemsId.size();
		}

		@Override
		protected void onProgressUpdate(View... progress) {
			Log.i("ffg", "onProgressUpdate");
			flipper.addView(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.i("ffg", "onPostExecute");
			
			BugSenseHandler.readLogs();
			int i = 0;
			for(; i < itemsId.size(); i++){
				if(i == currentId) break;
				flipper.showNext();
			}
			
			flipper.setVisibility(View.VISIBLE);
			if (dialog != null && dialog.isShowing()) {
	            dialog.cancel();
	            dialog.dismiss();
	        }
			BugSenseHandler.readLogs();
		}
		
		@Override
		protected void onPreExecute() {
			Log.i("ffg", "onPreExecute");
			super.onPreExecute();
			
			flipper.setVisibility(View.INVISIBLE);

			dialog =
				ProgressDialog.show(IdzinDetailActivity.this, "",
						getString(R.string.please_wait_while_loading), true);
			dialog.show();
		}
	}
	
	private final HorizontalPagerView.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPagerView.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {
            Log.d("HorizontalPager", "switched to screen: " + screen);
        }
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// finish() closes this screen and returns to the previous one in the back stack instead of
		// starting a new activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Same ad setup as in IczinActivity: initAd with the placement parameter on init, and startAd
	 * once AdLoaded arrives.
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
        if(!isFull()){
	    	Log.d("BEGUN_AD", "resumeAd");
	    	ad.api("resumeAd");
        }
    }
}
