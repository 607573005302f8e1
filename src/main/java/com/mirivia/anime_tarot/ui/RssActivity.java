/*
 * Shows the items of an RSS feed as a list, each row with its title, HTML content and a date using
 * localized month names. onCreate builds the list and adapter around one shared list and starts a
 * background task that downloads and parses the feed. Each parsed item is handed to the UI thread,
 * appended, and the list refreshed. A progress dialog blocks the screen until the task ends. An ad
 * view is set up and later resumed unless the "isFull" preference is true.
 */
package com.mirivia.anime_tarot.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mirivia.anime_tarot.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.begun.adlib.AdView;
import ru.begun.adlib.Callback;
import ru.begun.adlib.RequestParam;

public class RssActivity extends SherlockListActivity {
	/**
	 * Shared by reference with the adapter and appended only on the UI thread in onProgressUpdate.
	 */
	private ArrayList<RssData> items;
	private RssAdapter adapter;

	private AdView ad;	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				finish();

				return true;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the theme applies to every view the screen inflates.
		setTheme(R.style.Theme_Sherlock_Light);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rss);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.txt_hieroglyph_title));

		items = new ArrayList<RssData>();		
		adapter = new RssAdapter(this, items);
		setListAdapter(adapter);

		// Picks the feed by the default locale's display language: Russian gets the first URL,
		// every other language the second.
		String lang = Locale.getDefault().getDisplayLanguage();
		Log.d("ffg", "language: " + lang);
        new LoadRssTask().execute(lang.equals("русский") ? "http://feeds.example/ru/?feed=rss2" : "http://feeds.example/en/?feed=rss2");

        if (!isFull()) {
        	loadBegun();
        }        
	}

	private class RssData {
		String mTitle;
		String mContent;
		Date mDate;
		String mUrl;
		
		public RssData(String title, String content, Date date, String url)	{
			mTitle = title;
			mContent = content;
			mDate = date;
			mUrl = url;
		}
	}
	
	class LoadRssTask extends AsyncTask<String, RssData, Boolean> {

		/**
		 * Not cancelable, so it stays up until onPostExecute dismisses it.
		 */
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() 
		{		
			dialog = new ProgressDialog(RssActivity.this);
			dialog.setMessage(getString(R.string.please_wait_while_loading));
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Always reports true; any failure is only printed inside getRssDatas.
			getRssDatas(params[0]);

			return true;
		}

		@Override
		protected void onProgressUpdate(RssData... item ) {
			items.add(item[0]);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
		
		public void 	getRssDatas (String feedUrl)
		{
			HttpURLConnection conn = null;
			try 
			{
				URL url = new URL( feedUrl );
				conn = (HttpURLConnection)url.openConnection();
				int responseCode = conn.getResponseCode(); 

				// A non-OK response ends the load with no items, and the dialog is still dismissed
				// because the task returns normally.
				if ( responseCode != HttpURLConnection.HTTP_OK ) 
				{
					return;
				}

				InputStream it = conn.getInputStream();

				DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance(); 
				try
				{
					// keep the feed from pulling in external entities
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (Exception ignored)
				{
					// not supported by every parser
				}
				DocumentBuilder db = dbf.newDocumentBuilder(); 
				org.w3c.dom.Document doc = db.parse(it); 

				Element element = doc.getDocumentElement(); 

				// Collects every "item" element anywhere under the root, in document order.
				NodeList nodeList = element.getElementsByTagName("item"); 

				if ( nodeList.getLength() > 0 )
				{
					for ( int i = 0 ; i < nodeList.getLength() ; i++ )
					{
						Element entry = (Element)nodeList.item(i);
						// Takes the first element of each name; a missing element or empty text
						// throws, and the outer catch then stops the loop but keeps the items
						// already published.
						Element _titleE = (Element)entry.getElementsByTagName("title").item(0);
						Element _descriptionE = (Element)entry.getElementsByTagName("description").item(0);
						Element _pubDateE = (Element)entry.getElementsByTagName("pubDate").item(0);
						Element _linkE = (Element)entry.getElementsByTagName("link").item(0);
						String _title = _titleE.getFirstChild().getNodeValue() ;
						String _description = _descriptionE.getFirstChild().getNodeValue() ;
						// An unparseable pubDate throws and ends the loop in the same way.
						Date _pubDate = new Date(_pubDateE.getFirstChild().getNodeValue());
						String _link = _linkE.getFirstChild().getNodeValue();

						// Hands each item to onProgressUpdate on the UI thread, so the list grows
						// one row at a time.
						publishProgress(new RssData(_title, _description, _pubDate, _link));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block also disconnects after the early return for a non-OK response.
				if (conn != null)
					conn.disconnect();
			}
		}
	}
    
	public class RssAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context mContext;
		String months[];
		private ArrayList<RssData> mItems;

		public RssAdapter(Context context, ArrayList<RssData> items)
		{
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mItems = items;
			// Indexed by Date.getMonth(), which runs 0 to 11, so the array needs at least 12
			// entries.
			months = mContext.getResources().getStringArray(R.array.months);
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public RssData getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
        
		public void setItems(ArrayList<RssData> rssItems) {
        	// Replaces the list reference, after which the activity's own items list no longer
        	// feeds the adapter.
        	mItems = rssItems;
        	this.notifyDataSetChanged();
        }

		private class ViewHolder
		{
			TextView txtTitle;
			WebView webContent;
			TextView txtDate;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup par)
		{
			View rowView = convertView;

			ViewHolder holder;

			// Inflates a row only when none is recycled, and keeps its views in a tag holder so
			// findViewById runs once per row.
			if (convertView == null)
			{
				rowView = mInflater.inflate(R.layout.ada_rss, null);				
				holder = new ViewHolder();
				holder.txtTitle = (TextView)rowView.findViewById(R.id.txt_tile);
				holder.webContent = (WebView)rowView.findViewById(R.id.web_content);
				holder.txtDate = (TextView)rowView.findViewById(R.id.txt_date);
				rowView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)rowView.getTag();
			}

			final RssData data = mItems.get(position);

			holder.txtTitle.setText(data.mTitle);
			holder.webContent.loadDataWithBaseURL(null, data.mContent, "text/html", "utf-8", null);
			// A new listener is set at each bind and captures this row's data, so a recycled row
			// opens its current link.
			holder.webContent.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					Log.d("ffg", "onTouch");
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						Log.d("ffg", "mUrl: " + data.mUrl);
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data.mUrl));
						startActivity(i);
					}

					// Returns false so the WebView still gets the touch for its own handling.
					return false;
				}
			});

			// The month name goes into the pattern as a quoted literal; for example, day 5, month
			// index 2 and 14:07 give "05 <months[2]> <year>, 14:07".
			SimpleDateFormat sdf = new SimpleDateFormat("dd '" + months[data.mDate.getMonth()] + "' yyyy, HH:mm");
			holder.txtDate.setText(sdf.format(data.mDate));

			return rowView;
		}
	}
	
	 /**
	  * Closes the screen, as the up button does.
	  */
	 public void onClickBack(View v)
	 {
		 finish();
	 }
	   
	 boolean isFull() {
		  // Reads from the preferences file named after the application info's name; the default
		  // false means ads load when the flag was never stored.
		  return getSharedPreferences(getApplicationInfo().name, 0).getBoolean("isFull", false);
	 }
	 
		private void loadBegun() {
			// Called from onCreate on the UI thread, so the runnable runs at once.
			runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				ad = (AdView)findViewById(R.id.ad);				
				ad.onDebug = true;
				// On init, requests initAd with the environment parameters; when the callback
				// reports "AdLoaded", starts the ad.
				ad.setOnApiListener(new Callback() {
					@Override
					public void init() {
						Log.d("BEGUN_AD","ad.api|initAd");
						ArrayList<RequestParam> al = new ArrayList<RequestParam>();
						RequestParam rp = new RequestParam();
						rp.name = "environmentVars";
						rp.value = "pad_id:<PAD_ID>|block_id:<BLOCK_ID>";
						al.add(rp);
						ad.api("initAd", al);
						Log.d("BEGUN_AD","CALLBACK params: "+al.toString());
					}
					@Override
					public void callback(String c, String msg) {
						Log.d("BEGUN_AD","CALLBACK API : "+c);
						if(c.equals("AdLoaded")) {
							Log.d("BEGUN_AD","startAd "+c);
							ad.api("startAd");
						}
					}
				}); 
				Log.d("BEGUN_AD","ad.init");
				ad.init();
			  }
			});
		}
		
		@Override
		protected void onRestart() {
			super.onRestart();			
			// ad is only assigned in loadBegun, so this relies on isFull still being false, as it
			// was in onCreate.
			if (!isFull()) {
				Log.d("BEGUN_AD","resumeAd");
				ad.api("resumeAd");
			}
		}	
}
