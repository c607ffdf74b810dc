/*
 * Shows the user's friends and groups in a searchable list and forwards a batch of messages,
 * handed over in the launching intent, to whichever one the user taps. onCreate loads both lists,
 * and the adapter draws and filters the rows. A tap asks for confirmation, sets the shared static
 * Const.GroupORFriend flag, and then starts ForwardMessageBackTask. That task stores each message
 * as a new outgoing row in the local database through sendMyMessage and makes sure ServiceQue is
 * running. It then returns the receiver id with RESULT_OK, while the up arrow returns
 * RESULT_CANCELED instead.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Bean.DataWrapper;
import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Service.ServiceQue;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class MyFriendActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Messages to forward. This stays an empty list if the intent extra is missing or unreadable,
	 * because onCreate swallows that exception; the task then sends nothing but still finishes
	 * with RESULT_OK.
	 */
	ArrayList<ConversationBean> forwardMsgList = new ArrayList<ConversationBean>();

	/**
	 * The same list object is handed to the adapter, whose filter clears and refills it in place,
	 * so it always holds exactly the rows currently shown.
	 */
	ArrayList<FriendBean> frnd_list = new ArrayList<FriendBean>();
	ListView mUserList;
	String TAG = MyFriendActivity.class.getSimpleName();
	ListViewAdapter adapter;
	Handler thhandler = null;
	/**
	 * The user's own id, built from the stored "mobno" value plus Const.Extension; sendMyMessage
	 * compares each message's sender against it to tell own messages from received ones.
	 */
	String MyId;
	FriendUID F_UID;
	ConversationUID C_UID;
	Tracker myTracker;

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		super.onCreateOptionsMenu(menu);

		Log.e("Friend ", "onCreateOptionsMenu");

		getSupportMenuInflater().inflate(R.menu.myfriend_menu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();

		if (null != searchView) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);
			searchView.setQueryHint(Html
					.fromHtml("<font color = #04B404></font>"));
		}

		// Both a submitted query and every keystroke re-filter the list, so results update while
		// typing.
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

			public boolean onQueryTextSubmit(String query) {
				if (adapter != null) {
					adapter.filter(query);
				}
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				if (adapter != null) {
					adapter.filter(newText);
				}
				return true;
			}
		};
		searchView.setOnQueryTextListener(queryTextListener);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled here; any other item returns false and is left to
		// default handling.
		boolean result = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			result = true;
			break;

		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		@SuppressWarnings("unused")
		Tracker tmpTracker = analytics.newTracker("UA-XXXXXXXX-X");

		// The application's tracker is kept in a field because sendMyMessage also uses it to
		// report database errors.
		myTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		myTracker.setScreenName("Forward Message View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		
		Log.e("Friend ", "onCreate");

		setContentView(R.layout.myfriend_layout);

		try {
			// The extra must be a DataWrapper under "forwardmsg"; a missing extra makes dw null,
			// and the resulting exception is caught below.
			DataWrapper dw = (DataWrapper) getIntent().getSerializableExtra("forwardmsg");
			forwardMsgList = dw.getForwardMessages();
		} catch (Exception e) {

		}
		MyId = Pref.getValue(MyFriendActivity.this, "mobno", "") + Const.Extension;
		F_UID = new FriendUID(MyFriendActivity.this);
		C_UID = new ConversationUID(MyFriendActivity.this);
		// Friends and groups are loaded once here; the adapter copies this list as its unfiltered
		// source.
		frnd_list = F_UID.getAllFriendAndGroup();

		Log.e(TAG, "length--" + frnd_list.size());

		mUserList = (ListView) findViewById(R.id.listView1);

		FontHelper.applyFont(MyFriendActivity.this,
				findViewById(R.id.rel_chatheader1), "ARIALBD_0.TTF");

		mUserList.setOnItemClickListener(this);
		adapter = new ListViewAdapter(this, frnd_list);

		mUserList.setAdapter(adapter);

		getSupportActionBar().setTitle("Forward message");
		getSupportActionBar().setSubtitle(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);

		Resources r = this.getResources();
		// Looks up the platform's action bar title view; an id of 0 means the platform has none,
		// so the ActionBarSherlock title id is used instead.
		int titleId = r.getSystem().getIdentifier("action_bar_title", "id",
				"android");
		if (titleId == 0) {
			titleId = R.id.abs__action_bar_title;
		}

		TextView abTitle = (TextView) findViewById(titleId);
		abTitle.setTextColor(getResources().getColor(R.color.white_color));
		abTitle.setBackgroundDrawable(null);
		// Returning false leaves every touch on the title unconsumed, so normal handling still
		// applies.
		abTitle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		Typeface font = Typeface.createFromAsset(getAssets(),
				"AVENIRLTSTD-BOOK_0.OTF");

		abTitle.setTypeface(font);
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, final int position,
			long arg3) {

		// Position indexes frnd_list, which after filtering holds only the visible rows, so the
		// tapped row and the chosen friend match.
		final String name = frnd_list.get(position).getFriend_Name();
		final String id = frnd_list.get(position).getFriend_id();

		// The part after the first '@' decides group versus friend. The static flag is set once the
		// user confirms and read later by sendMyMessage, so it must be set before the task starts.
		String splitid[] = id.split("@");
		final String extenstion = splitid[1];
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MyFriendActivity.this);

		alertDialog.setMessage("Forward to " + name + "?");

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if(extenstion.equalsIgnoreCase(Const.GroupExtension)){
							Const.GroupORFriend = "group";
						}
						else{
							Const.GroupORFriend = "friend";
						}
						// The handler is created on the UI thread inside the click callback, so
						// the task is started there 50 ms after the dialog is cancelled;
						// AsyncTask.execute must be called from that thread.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {

								new ForwardMessageBackTask()
										.execute(id);

							}
						}, 50);

					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();

	}

	/**
	 * Shows a progress dialog, sends every message to the chosen receiver off the UI thread, then
	 * dismisses the dialog and ends the activity with the receiver id.
	 */
	public class ForwardMessageBackTask extends
			AsyncTask<String, String, String> {

		private ProgressDialog pDialog;

		/**
		 * Empty means every send succeeded; "error" means at least one threw. The field is also
		 * the value that doInBackground returns.
		 */
		String erroMessage = "";

		/**
		 * Saved from the task argument so onPostExecute can put it into the result intent.
		 */
		String myReceiverid = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = ProgressDialog.show(MyFriendActivity.this, "",
					"Please wait...");
		}

		/**
		 * Sends each message in order; a message that fails is skipped and sets erroMessage, so
		 * the later ones are still forwarded.
		 */
		@Override
		protected String doInBackground(String... args) {

			String Receiverid = "";
			Receiverid = args[0];

			myReceiverid = args[0];

			Log.e("doInBackground ", "doInBackground receiverid==>" + Receiverid);

			ConversationBean mybean;
			int i = 0;

			try {

				for (i = 0; i < forwardMsgList.size(); i++) {
					mybean = forwardMsgList.get(i);
					try {
						sendMyMessage(mybean, Receiverid);
					} catch (Exception e) {
						Log.e("ForwardMsg", "doInBackground==>" + e.toString());
						erroMessage = "error";
					}
				}

			} catch (Exception e) {
				Log.e("ForwardMsg", "doInBackground==>" + e.toString());
			}

			// This returns "" on full success and "error" otherwise; onPostExecute reads the
			// field, which holds the same value.
			return erroMessage;
		}

		/**
		 * Always ends with RESULT_OK and the receiver id; the user is told if some messages failed.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (erroMessage.length() > 0) {
				Utils.showToast(MyFriendActivity.this, "Some messages could not be forwarded");
			}

			// An exception while dismissing is only logged, so the result is still set and the
			// activity still finishes.
			try {

				if (pDialog != null) {
					pDialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("ForwardMsg", "onPostExecute ==>" + e.toString());
			}

			Intent returnIntent = new Intent();
			// The caller reads the receiver id from the "result" extra.
			returnIntent.putExtra("result", myReceiverid);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	/**
	 * Builds a fresh outgoing ConversationBean from an existing one, addressed from MyId to the
	 * receiver, and stores it in the database. It reads Const.GroupORFriend, so onItemClick must
	 * set that flag before the task runs.
	 */
	protected void sendMyMessage(ConversationBean mybean, String Receiverid) {

		String text = "";
		String tranText = "";

		// For the user's own message the original and translated texts are kept as they are. For a
		// received message the two swap, so the received translation becomes the new message body
		// and the received original becomes its translation.
		if (mybean.getSender_id().equals(MyId)) {
			text = mybean.getOrg_message();
			tranText = mybean.getTranslated_msg();
		} else {

			// Only the text after the first GroupSeparator is kept, trimmed. For example,
			// "Ann<sep> hello" becomes "hello", and a split limit of 2 keeps any later separators
			// in the body.
			if (mybean.getTranslated_msg().contains(Const.GroupSeparator)) {
				text = mybean.getTranslated_msg().split(
						Const.GroupSeparator, 2)[1].trim();
			} else {
				text = mybean.getTranslated_msg();
			}

			tranText = mybean.getOrg_message();
		}

		// One timestamp is used for both the send and deliver times and for the receiver's
		// last-activity time below.
		String time = Utils.getCurrentDateTime();

		ConversationBean bean = new ConversationBean();
		bean.setCaption_image("" + mybean.getCaption_image());
		bean.setSend_timestamp(time);
		bean.setDeliver_timestamp(time);
		bean.setOrg_message(text);
		bean.setSender_id(MyId);
		bean.setReceiver_id(Receiverid);
		bean.setTranslated_msg(tranText);
		// The server message id field carries the "group" or "friend" flag chosen in onItemClick.
		bean.setServer_msg_id(Const.GroupORFriend);
		bean.setType(mybean.getType());
		bean.setUrl(mybean.getUrl());
		bean.setStatus("0");
		bean.setIs_read("1");
		bean.setMsg_lang(mybean.getMsg_lang());

		try {
			DBHelper dbh = new DBHelper(MyFriendActivity.this);
			// The row id returned by the insert becomes the message's sendmsg_id.
			long rowId = dbh.addMessage(bean);
			dbh.close();
			bean.setSendmsg_id((int) rowId);

			F_UID.UpdateTimeStemp(Receiverid, time);

		} catch (Exception e) {
			
			// A storage failure is reported to analytics as non-fatal and logged, but it is not
			// rethrown, so doInBackground does not count it in erroMessage.
			myTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false).build());

			e.printStackTrace();
			Log.e("ChatFragment ", "insert message in db time error "
					+ e.toString());
		}

		// ServiceQue is started only when the activity manager does not already list it as
		// running.
		if (!isMyServiceRunning()) {
			startService(new Intent(MyFriendActivity.this, ServiceQue.class));
		}
	}

	/**
	 * Scans all running services and matches on the fully qualified ServiceQue class name.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (ServiceQue.class.getName().equals(
					service.service.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * friendList is the activity's frnd_list itself, so filtering changes the list that
	 * onItemClick indexes and positions keep matching the visible rows. allFriends is a separate
	 * copy of the full list that filtering rebuilds from.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<FriendBean> friendList = null;

		Context mContext;

		LayoutInflater inflater;
		/**
		 * The last filter text, lowercased, which getView uses to bold matching word prefixes.
		 * While it is empty, every word "matches" with an empty bold part, so names are shown
		 * unchanged.
		 */
		String prefixString = "";
		private ArrayList<FriendBean> allFriends;
		CircularImageView round;

		ConversationUID C_UID;

		ImageLoaderOriginal image_loader;

		XMPPConnection connection;

		/**
		 * allFriends is copied once here, so friends added to the source list later are not seen
		 * by filter.
		 */
		@SuppressLint("UseSparseArrays")
		public ListViewAdapter(Context context,
				List<FriendBean> friendList) {
			mContext = context;
			this.friendList = friendList;
			inflater = LayoutInflater.from(mContext);
			this.allFriends = new ArrayList<FriendBean>();
			this.allFriends.addAll(friendList);
			round = new CircularImageView(mContext);
			C_UID = new ConversationUID(mContext);
			image_loader = new ImageLoaderOriginal(mContext);

			connection = XMPPLogic.getInstance().getConnection();
		}

		public class ViewHolder {
			CircularImageView imgUserImage;
			TextView txtUserName;
			ImageView imgIsQualaro;
		}

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public FriendBean getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id because rows have no stable ids of their
			// own.
			return position;
		}

		@SuppressLint("DefaultLocale")
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;

			// A row view is inflated and its child views cached in a ViewHolder only when no
			// recycled view is offered; a recycled row reuses its holder and keeps the font
			// already set.
			if (view == null) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflator.inflate(R.layout.contact_item, null);
				holder = new ViewHolder();

				holder.imgUserImage = (CircularImageView) view.findViewById(R.id.imageView1);
				holder.txtUserName = (TextView) view.findViewById(R.id.txtusername);
				holder.imgIsQualaro = (ImageView) view.findViewById(R.id.ImageButton1);

				final Typeface font = Typeface.createFromAsset(getAssets(),
						"AVENIRLTSTD-BOOK_0.OTF");
				holder.txtUserName.setTypeface(font);

				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}

			FriendBean friend = friendList.get(position);
			holder.txtUserName.setText(friend.getFriend_Name());

			try {

				Log.e(TAG, friend.getFriend_Number() + "--"
						+ friend.getFriend_id());

				// Rows whose number is "group" are groups. Both branches build the image URL from
				// Const.GroupImage_URL, but the group branch passes the URL as the third
				// DisplayImage argument and the friend branch passes "friend".
				if (friend.getFriend_Number().equalsIgnoreCase("group")) {

					String imagename = Utils.groupImageName(friend.getFriend_id());

					String url = Const.GroupImage_URL + imagename + Const.ImageExtension;
					
					Log.e(TAG, url + "--group");

					image_loader.DisplayImage(url, holder.imgUserImage, url);

				} else {

					String imagename = Utils.UserImageName(friend.getFriend_id());

					String url = Const.GroupImage_URL + imagename + Const.ImageExtension;

					Log.e("downlaod Url ", "" + url);

					Log.e(TAG, url + "--friend");
					image_loader.DisplayImage(url, holder.imgUserImage,
							"friend");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// Bold the part of each word that matches the current search prefix
			String name = friendList.get(position).getFriend_Name();

			// Matching is per word and by prefix, while filter matches anywhere in the name. For
			// example, the prefix "jo" bolds "Jo" in both words of "John Jones", but after
			// filtering on "ohn" the name is shown without bold.
			String[] words = name.split(" ");
			String highlightedName = "";
			for (int i = 0; i < words.length; i++) {
				String word = words[i];
				String rep = word;

				if (word.toLowerCase().startsWith(
						prefixString.toLowerCase())) {

					String upToNCharacters = word.substring(0,
							Math.min(word.length(),
									prefixString.length()));

					rep = "<b>" + "<font color=#0096fd>" + upToNCharacters
							+ "</font>" + "</b>"
							+ word.substring(prefixString.length());
				}

				highlightedName = highlightedName + rep + " ";
			}
			// Removes the trailing space added after the last word.
			highlightedName = highlightedName.trim();
			holder.txtUserName.setText(Html.fromHtml(highlightedName));

			// The icon is hidden on every row in this list.
			holder.imgIsQualaro.setVisibility(View.GONE);

			return view;
		}

		@SuppressLint("DefaultLocale")
		public void filter(String charText) {
			// The query is lowercased with the default locale, the same locale that getView's
			// toLowerCase uses, so highlighting and matching agree on case.
			charText = charText.toLowerCase(Locale.getDefault());

			prefixString = charText;

			// This rebuilds friendList, which is the activity's frnd_list, from the full copy. Any
			// substring match of the name is kept, and an empty query restores every entry.
			friendList.clear();
			if (charText.length() == 0) {
				friendList.addAll(allFriends);
			} else {
				for (FriendBean friend : allFriends) {
					if (friend.getFriend_Name()
							.toLowerCase(Locale.getDefault()).contains(charText)) {
						friendList.add(friend);
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Maps a presence to a number: dnd gives 3, away or xa gives 2, and otherwise online gives
		 * 1 and offline gives 0. The mode is checked first, so a dnd user counts as 3 even when
		 * isOnline is false.
		 */
		public int retrieveState_mode(Presence.Mode userMode, boolean isOnline) {

			int userState = 0;

			if (userMode == Presence.Mode.dnd) {
				userState = 3;
				Log.e(TAG, "Presence--dnd");
			} else if (userMode == Presence.Mode.away
					|| userMode == Presence.Mode.xa) {
				userState = 2;
				Log.e(TAG, "Presence--away");
			} else {
				if (isOnline) {
					userState = 1;
					Log.e(TAG, "Presence--isOnline");
				} else {
					userState = 0;
					Log.e(TAG, "Presence--offline");
				}
			}

			return userState;
		}
	}
}
