/*
 * Lets the user pick contacts for a new group and then creates that group as a persistent XMPP
 * multi-user chat room. onCreate reads the group name, icon path and GUID from the launching
 * intent, loads friends from the local store and shows them in a checkable list that the search
 * box narrows by name prefix. Selection is stored on the FriendBean objects themselves, so it
 * survives every adapter swap. The create action gathers the ticked beans and, when online, calls
 * createRoom. createRoom configures the room, invites and records each pick, stores the group
 * locally, keeps participant rows in step with room events, starts the icon upload and finishes
 * with RESULT_OK.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.UploadGroupIconServcie;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.UID.ParticipantsUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;
import app.qualaro.chat.interfaceListner.MucMovements;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Activity that holds the pick list and the room-creation state; the fields below are filled in
 * onCreate and read by createRoom, so createRoom expects onCreate to have run.
 */
@SuppressLint("DefaultLocale")
public class ContactDialogActivity extends SherlockActivity
{

	ListView listView;
	MyCustomAdapter dataAdapter;
	/**
	 * friendList holds every friend loaded in onCreate and is what the search box filters;
	 * matchList is cleared and refilled on each keystroke and then handed to a fresh adapter.
	 */
	ArrayList<FriendBean> friendList,matchList;
	EditText mySearch;
	String searchString;
	/**
	 * Rebuilt on each create-action tap from the beans marked selected; createRoom reads it for
	 * invites, participant rows and the cleanup after a failure.
	 */
	ArrayList<FriendBean> selectedList;
	FriendUID F_UID;
	ParticipantsUID P_UID;
	Handler thhandler = null;
	String TAG = "ContactDialogActivity";
	GroupUID G_UID;
	ArrayList<String> G_list;

	/**
	 * Taken from the "GUID" intent extra; createRoom joins it to the squashed room name with "#"
	 * to form the room's local id.
	 */
	String GUID="";
	MucMovements mucMov;
	/**
	 * Room built by the latest createRoom call; it stays set after a failure and is the value
	 * createRoom returns.
	 */
	MultiUserChat muc = null;
	int textlength = 0;
	/**
	 * Value stored under "mobno" in preferences: the room nickname, the name skipped in join
	 * events, and, with Const.Extension appended, the stored group owner.
	 */
	String USERNAME = "";
	String group_name = "";
	String groupImagePath = "";
	Tracker myTracker;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getSupportMenuInflater();
		// The inflated menu carries the group_create action handled in onOptionsItemSelected.
		inflater.inflate(R.menu.select_member_menu_layout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = false;
		switch (item.getItemId())
		{

		case android.R.id.home:
			finish();
			res = true;
			break;
		// Reads dataAdapter, the adapter made in onCreate, not one the search may have swapped in;
		// all of them hold the same FriendBean objects, so a friend ticked in a filtered list is
		// still found here.
		case R.id.group_create:
			selectedList = new ArrayList<FriendBean>();
			ArrayList<FriendBean> friendList = dataAdapter.friendList;
			for (int i = 0; i < friendList.size(); i++)
			{
				FriendBean friend = friendList.get(i);
				if (friend.isSelected())
				{
					selectedList.add(friend);
				}
			}

			// The internet check runs before the selection check, so with no connection the user
			// sees that message even when nothing is picked.
			ConnectionDetector cd = new ConnectionDetector(ContactDialogActivity.this);
			if (cd.isConnectingToInternet())
			{
				if (selectedList.size()  > 0)
				{
					// The group name is passed both as the room name and as the password argument.
					createRoom(USERNAME, group_name, group_name);
				}
				else
				{
					Utils.showToast(ContactDialogActivity.this, "Please select participants");
				}
			}
			else
			{
				Utils.showToast(ContactDialogActivity.this, "No internet Connection");
			}

			res = true;
			break;

		default:
			break;
		}

		return res;

	}

	@Override
	public void  onBackPressed()
	{
		super.onBackPressed();

		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		GoogleAnalytics analytics =GoogleAnalytics.getInstance(this);
		Tracker  t = analytics.newTracker("UA-XXXXXXXX-X");

		// Screen views and the non-fatal exceptions reported in this class go to the app-wide
		// tracker from MyApplication.
		myTracker   = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	

		
		setContentView(R.layout.contact_activity_layout);
		
		
			
			
		   myTracker.setScreenName("Select Member of Group");
			//Send a screen view.
		   myTracker.send(new HitBuilders.AppViewBuilder().build());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Add Group Member");
		getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setSubtitle(null);

		Resources res = getResources();
		// Looks up the platform's action bar title id; getIdentifier returns 0 when there is none,
		// and the action bar library's own title id is used instead.
		int titleId = res.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId == 0)
		{
			titleId = R.id.abs__action_bar_title;
		}

		TextView abTitle = (TextView) findViewById(titleId);
		abTitle.setTextColor(getResources().getColor(R.color.white_color));
		Typeface font = Typeface.createFromAsset(getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
		abTitle.setTypeface(font);
		abTitle.setBackgroundDrawable(null);
		// The listener returns false, so touches on the title are not consumed and pass on as
		// usual.
		abTitle.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));

		F_UID = new FriendUID(ContactDialogActivity.this);
		P_UID = new ParticipantsUID(ContactDialogActivity.this);
		G_UID = new GroupUID(ContactDialogActivity.this);
		mucMov = new MucMovements(ContactDialogActivity.this);
		// All three extras come from the launching intent, which must carry a Bundle; createRoom
		// later calls length() on groupImagePath, so "groupimage" must be present, possibly empty.
		USERNAME = Pref.getValue(ContactDialogActivity.this, "mobno", "");
		group_name = getIntent().getExtras().getString("groupname");
		groupImagePath = getIntent().getExtras().getString("groupimage");
		GUID = getIntent().getExtras().getString("GUID");
		Log.e(TAG," GUID  "+ GUID);

		mySearch = (EditText) findViewById(R.id.input_search_query);
		listView = (ListView) findViewById(R.id.listView1);

		// Beans loaded here are shared by every adapter built below, which is how a tick survives
		// the search swapping adapters.
		friendList = F_UID.getAllFriend();
		
		app.qualaro.chat.Utils.Log.print("====size of friendList======", String.valueOf(friendList.size()));
		// create an ArrayAdapter from the friend list
		dataAdapter = new MyCustomAdapter(ContactDialogActivity.this, R.layout.selected_friend_layout,
				friendList);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);
		matchList = new ArrayList<FriendBean>();
		mySearch.addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable s)
			{

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each change rebuilds the list: all whitespace is stripped from the query, which
				// is then matched, ignoring case, against the start of the full name, and friends
				// already selected are left out. For example, " Ra " becomes "ra", which matches
				// "Rahul K" but not "Karan".
				matchList.clear();
				searchString = (mySearch.getText().toString().trim().replaceAll("\\s", ""));
				textlength = searchString.length();

				if (friendList.size() > 0 && searchString.length() > 0

				)
				{
					for (FriendBean friend : friendList)
					{
						if (friend.getFriend_Name().toLowerCase().startsWith(searchString.toLowerCase()))
						{
							if (!friend.isSelected())
							{
								matchList.add(friend);
							}

						}
					}

					// A fresh adapter is set each time instead of going through getFilter, so this
					// path never sets the adapter's prefixString.
					listView = (ListView) findViewById(R.id.listView1);
					MyCustomAdapter adapter = new MyCustomAdapter(ContactDialogActivity.this, R.layout.selected_friend_layout,
							matchList);
					listView.setAdapter(adapter);
				}
				else
				{
					// An empty query, or an empty friend list, brings back the full list,
					// including friends already selected.
					matchList.clear();
					listView = (ListView) findViewById(R.id.listView1);
					MyCustomAdapter adapter = new MyCustomAdapter(ContactDialogActivity.this, R.layout.selected_friend_layout,
							friendList);
					listView.setAdapter(adapter);
				}

			}

		});

	}

	/**
	 * Row adapter that keeps its own copy of the list it is given; getCount, getItem and getView
	 * read that copy, and ArrayFilter may replace it with a filtered list.
	 */
	private class MyCustomAdapter extends ArrayAdapter<FriendBean>
	{

		private ArrayList<FriendBean> friendList = new ArrayList<FriendBean>();
		Context mContext;
		private ImageLoaderOriginal imgloader_org;
		/**
		 * Snapshot of friendList taken on the first filtering, so every later filter starts from
		 * the list the adapter was built with.
		 */
		private ArrayList<FriendBean> mUnfilteredData;
		private ArrayFilter mFilter;

		Bitmap bmp;
		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<FriendBean> friendList)
		{
			super( context, textViewResourceId, friendList);
			// The list is also passed to super, but the overrides below read only this copy.
			this.friendList.addAll(friendList);
			mContext = context;
			imgloader_org = new ImageLoaderOriginal(mContext);
		}

		private class ViewHolder
		{
			TextView fname;
			CheckBox checkBox;
			CircularImageView imgUser;
			ImageButton imagebutton;
		}
		
		 @Override
			public int getCount()
			{
				return friendList == null ? 0 : friendList.size();
			}

			@Override
			public FriendBean getItem(int position)
			{
				return friendList.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}
			
			/**
			 * Last non-empty prefix seen by ArrayFilter; getView highlights it at the start of
			 * words. While it is empty it matches every word, so each word is shown as an empty
			 * highlighted part followed by the whole word, which looks unhighlighted.
			 */
			String prefixString = "";

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder = null;

			// Rows are recycled: a view is inflated only when none is offered, and its child views
			// are cached in a ViewHolder stored as the tag.
			if (convertView == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.selected_friend_layout, null);

				holder = new ViewHolder();
				holder.fname = (TextView) convertView.findViewById(R.id.txt_fname);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.imgUser = (CircularImageView) convertView.findViewById(R.id.imageView1);
				holder.imagebutton = (ImageButton) convertView.findViewById(R.id.ImageButton1);
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			FriendBean friend = friendList.get(position);
			// The row layout's image button is hidden for every row in this list.
			holder.imagebutton.setVisibility(View.GONE);
			
			  String name = friendList.get(position).getFriend_Name();  
				
				// The name is split on single spaces, and each word that starts with the prefix
				// has that part wrapped in a blue bold font tag. For example, prefix "jo" and
				// "John Jones" give "Jo" in blue bold followed by "hn", then the same for "Jones",
				// joined by spaces and trimmed.
				String [] words =name.split(" ");
				  
				String highlightedName = "";
				
				// highlight the typed prefix at the start of each word
				for (String word : words) {
					
					
					String rep=word;
					if (word.toLowerCase().startsWith(prefixString.toLowerCase())) {
						
						
						String matched = word.substring(
								0, Math.min(word.length(), prefixString.length()));
						rep= "<b><font color=#0096fd>" + matched + "</font></b>" + word
								.substring(prefixString.length());
					}

				
					highlightedName = highlightedName + rep + " ";
				}
				
				highlightedName = highlightedName.trim();
				
				// Html.fromHtml turns the bold and font tags into styled spans for the TextView.
				holder.fname.setText(Html.fromHtml(highlightedName));

		
			// The image name is the friend id's part before "@"; an id "9876@host" asks for
			// GroupImage_URL + "9876" + ImageExtension.
			String[] num = friendList.get(position).getFriend_id().split("@");
			
			String url = Const.GroupImage_URL+ num[0]+Const.ImageExtension;
			app.qualaro.chat.Utils.Log.print(TAG, "url " + url);
			ImageView img = holder.imgUser;

			// A failed load is reported to analytics as non-fatal, and the row still renders.
			try
			{
				imgloader_org.DisplayImage(url, img,"friend");
			}
			catch (Exception e)
			{ 
				myTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new AnalyticsExceptionParser().getDescription(
								Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
					e.printStackTrace();
			}
			
			// The listener reads the bean from the tag at click time, because a recycled row gets
			// a new tag on each bind. It listens for clicks, not check changes, so the setChecked
			// call below does not write back into any bean.
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					FriendBean tappedFriend = (FriendBean) cb.getTag();
					tappedFriend.setSelected(cb.isChecked());
				}
			});

			holder.checkBox.setChecked(friend.isSelected());
			holder.checkBox.setTag(friend);

			return convertView;

		}
		
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		/**
		 * performFiltering runs off the UI thread and publishResults runs on it. It keeps friends
		 * whose name starts with the prefix, ignoring case, and drops those already selected. A
		 * null or empty prefix returns the whole snapshot, selected friends included.
		 */
		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				if (mUnfilteredData == null) {
					mUnfilteredData = new ArrayList<FriendBean>(friendList);
				}

				if (prefix == null || prefix.length() == 0) {
					ArrayList<FriendBean> list = mUnfilteredData;
					results.values = list;
					results.count = list.size();
				} else {
					// Stores the prefix in the adapter field for getView's highlighting; the local
					// declared next shadows it only inside this block.
					prefixString = prefix.toString();

					String prefixString = prefix.toString();
					ArrayList<FriendBean> unfilteredValues = mUnfilteredData;
					int count = unfilteredValues.size();

					ArrayList<FriendBean> newValues = new ArrayList<FriendBean>(count);

					for (int i = 0; i < count; i++) {
						FriendBean pc = unfilteredValues.get(i);
						// Beans that are null, or whose name is null, are skipped rather than
						// compared.
						if (pc != null && pc.getFriend_Name() != null) {
							if(pc.getFriend_Name().toLowerCase().startsWith(prefixString.toLowerCase())) {
							// skip contacts that are already selected
							if (!pc.isSelected()) {
								newValues.add(pc);
							}

						}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// noinspection unchecked
				friendList = (ArrayList<FriendBean>) results.values;
				// With zero results the list's data is invalidated instead of just refreshed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		
	}

	/**
	 * Hides the soft keyboard when a touch ends outside the EditText that had focus before
	 * dispatch. The raw screen point is shifted into the view's parent coordinates: with the view
	 * at screen x 100 and left 20, a tap at raw x 90 gives x = 90 + 20 - 100 = 10, which is left
	 * of 20, so the keyboard hides.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		View v = getCurrentFocus();
		// The event is dispatched first so the child still receives it; focus is read again
		// afterwards because dispatch can move it.
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText)
		{
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Creates and configures the room on the current XMPP connection, then invites and records
	 * each selected friend. Returns the room on success and null after an XMPPException. With no
	 * live connection it returns whatever muc already held.
	 */
	@SuppressLint("DefaultLocale")
	public MultiUserChat createRoom(String user, String roomName, String password)
	{
		XMPPConnection connection = XMPPLogic.getInstance().getConnection();

		if (connection != null && connection.isConnected())
		{
			try
			{
				// Whitespace is removed and the result lowercased only for the room id. "My Team"
				// with GUID "42" gives "myteam#42", addressed as "myteam#42@" plus
				// Const.GroupExtension. The unmodified name stays the displayed room name.
				String NewroomName = roomName.replaceAll("\\s+", "");
				NewroomName = NewroomName.toLowerCase();
				Log.e("Rooma name ", " " + NewroomName.toLowerCase());
				String GroupID = NewroomName + "#" + GUID;

				muc = new MultiUserChat(connection, GroupID + "@" + Const.GroupExtension);
				// create joins as owner with USERNAME as the nickname; the new room stays locked
				// until the configuration form below is sent.
				muc.create(USERNAME);
				Form form = muc.getConfigurationForm();
				Form submitForm = form.createAnswerForm();

				// Every non-hidden field with a variable gets the server's default answer, and the
				// three answers that follow override the room name, persistence and owners.
				for (Iterator<FormField> fields = form.getFields(); fields.hasNext();)
				{
					FormField field = fields.next();
					if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null)
					{

						submitForm.setDefaultAnswer(field.getVariable());
					}
				}

				List<String> owners = new ArrayList<String>();
				// The owner is the full user string from the connection, not USERNAME.
				owners.add(connection.getUser());

				submitForm.setAnswer("muc#roomconfig_roomname", roomName);
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);
				submitForm.setAnswer("muc#roomconfig_roomowners", owners);
				
				muc.sendConfigurationForm(submitForm);
				
				// For each selected friend, the invite and the membership grant use the full
				// friend id, the voice grant uses the part before "@" (an invitee not yet in the
				// room gets none), and a participant row is stored. Another XMPPException partway
				// removes the rows already inserted and skips the rest of the method, including
				// finish().
				for (int i = 0; i < selectedList.size(); i++)
				{
					
					muc.invite(selectedList.get(i).getFriend_id(), "Meet me in this in room");
					muc.grantMembership(selectedList.get(i).getFriend_id());
					String no[] = selectedList.get(i).getFriend_id().split("@");
					try {
						muc.grantVoice(no[0]);
						app.qualaro.chat.Utils.Log.print(TAG, "grant voice to " + no[0]);
					} catch (XMPPException e) {
						// An invitee who has not joined yet has no role to change; the room goes on.
						app.qualaro.chat.Utils.Log.print(TAG, "no voice yet for " + no[0]);
					}
					app.qualaro.chat.Utils.Log.print(TAG, "invite to " + selectedList.get(i).getFriend_id());
					app.qualaro.chat.Utils.Log.print(TAG, "invite to " + selectedList.get(i).getFriend_id());
					ParticipantsBean p_bean = new ParticipantsBean();
					p_bean.setGroup_id(GroupID + "@" + Const.GroupExtension);
					p_bean.setIs_active("active");
					p_bean.setP_id(selectedList.get(i).getFriend_id());
					p_bean.setP_name(selectedList.get(i).getFriend_Name());
					p_bean.setP_status("My status");
					P_UID.insert(p_bean);

				}

				// These steps run only after every invite and membership grant has succeeded. The
				// group is stored as a friend row with number "group" and as a group row owned by
				// USERNAME plus Const.Extension.
				String time = Utils.getCurrentDateTime();
				FriendBean frBean = new FriendBean();
				frBean.setFriend_id(GroupID + "@" + Const.GroupExtension);
				frBean.setFriend_Name(roomName);
				frBean.setFriend_Number("group");
				frBean.setFriend_Status("unvailable");
				frBean.setTime_stemp(time);
				frBean.setFriend_language("EN");
				F_UID.insert(frBean);

				GroupBean G_Bean = new GroupBean();
				G_Bean.setGroup_id(GroupID + "@" + Const.GroupExtension);
				G_Bean.setGroup_Name(roomName);
				G_Bean.setIs_Active("active");
				G_Bean.setGroup_owner(USERNAME + Const.Extension);
				G_UID.insert(G_Bean);

				Utils.showToast(ContactDialogActivity.this, "Group added successfully");
				// G_list is reloaded from the store after the group insert.
				G_list = G_UID.getAllGroup();

				// The listener remains on the room after this activity finishes and keeps
				// participant rows in step: a join adds a row, a leave or a kick deletes one, and
				// every other event is only logged.
				muc.addParticipantStatusListener(new DefaultParticipantStatusListener()
				{

					@Override
					public void voiceRevoked(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "voiceRevoked  " + arg0);
					}

					@Override
					public void voiceGranted(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "voiceGranted  " + arg0);
					}

					@Override
					public void ownershipRevoked(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "ownershipRevoked  " + arg0);
					}

					@Override
					public void ownershipGranted(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "ownershipGranted  " + arg0);
					}

					@Override
					public void nicknameChanged(String arg0, String arg1)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "nicknameChanged 1  [" + arg0 + " ] [ "
								+ arg1 + "] ");
					}

					@Override
					public void moderatorRevoked(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "moderatorRevoked   [" + arg0 + " ]");
					}

					@Override
					public void moderatorGranted(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "moderatorGranted   [" + arg0 + " ]");
					}

					@Override
					public void membershipRevoked(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "membershipRevoked   [" + arg0 + " ]");
					}

					@Override
					public void membershipGranted(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "membershipGranted   [" + arg0 + " ]");
					}

					@Override
					public void left(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "left   [" + arg0 + " ]");
						Left_and_KickParti(arg0);
					}

					@Override
					public void kicked(String arg0, String arg1, String arg2)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "kicked 1  [" + arg0 + " ] [ " + arg1
								+ "] [ " + arg2 + "]");
						Left_and_KickParti(arg0);
					}

					@Override
					public void joined(String arg0)
					{

						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "joined   [" + arg0 + " ]");

						// arg0 is "room@service/nickname"
						String[] GroupDetails = arg0.split("/");

						app.qualaro.chat.Utils.Log.print(TAG, "1 " + GroupDetails[1] + Const.Extension);
						app.qualaro.chat.Utils.Log.print(TAG, "0 " + GroupDetails[0]);

						// A row is added only when none exists for this nickname plus
						// Const.Extension in this room, and never for the user's own nickname. The
						// name comes from the stored friend when one is found, and otherwise is
						// the raw nickname.
						if (!P_UID.isContactExist(GroupDetails[1] + Const.Extension, GroupDetails[0]))
						{
							app.qualaro.chat.Utils.Log.print(TAG, "we are in false");

							if (!GroupDetails[1].equalsIgnoreCase(USERNAME))
							{

								FriendBean F_bean = F_UID.getRecords(GroupDetails[1] + Const.Extension);
								ParticipantsBean P_Bean = new ParticipantsBean();
								P_Bean.setGroup_id(GroupDetails[0]);
								P_Bean.setP_id(GroupDetails[1] + Const.Extension);
								P_Bean.setP_status("My status");

								if (F_bean != null)
								{
									P_Bean.setP_name(F_bean.getFriend_Name());
								}
								else
								{
									P_Bean.setP_name(GroupDetails[1]);
								}
								P_Bean.setIs_active("active");
								P_UID.insert(P_Bean);

							}

						}

					}

					@Override
					public void banned(String arg0, String arg1, String arg2)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "banned   [" + arg0 + " ] [ " + arg1 + "] [ "
								+ arg2 + "]");
					}

					@Override
					public void adminRevoked(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "adminRevoked   [" + arg0 + " ]");
					}

					@Override
					public void adminGranted(String arg0)
					{
						app.qualaro.chat.Utils.Log.print(TAG + " addParti", "adminGranted   [" + arg0 + " ]");
					}

					// Splits the occupant address at "/" into room and nickname, then deletes the
					// participant keyed by the nickname plus Const.Extension.
					protected void Left_and_KickParti(String arg0)
					{
						String[] group_id_parti = arg0.split("/");
						P_UID.DeletParti(group_id_parti[0], group_id_parti[1] + Const.Extension);
					}
				});

				// The icon upload runs in a service, which gets GroupID without the service part;
				// an empty path skips the upload.
				if (groupImagePath.length() > 0)
				{
					Intent serviceIntent = new Intent(ContactDialogActivity.this, UploadGroupIconServcie.class);
					serviceIntent.putExtra("groupname", GroupID);
					serviceIntent.putExtra("imagepath", groupImagePath);
					serviceIntent.putExtra("fromstring", "newgroup");
					startService(serviceIntent);
				}
				
				
				// The empty result intent only signals RESULT_OK to the caller before the activity
				// finishes.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);

				finish();

				
			}
			catch (XMPPException e1)
			{
				myTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new AnalyticsExceptionParser().getDescription(
								Thread.currentThread().getName(), e1))
				.setFatal(false)
				.build());
						e1.printStackTrace();
				// On an XMPP failure the rows stored for the friends invited so far go, the user is
				// told, and this returns null. The muc field may still hold the room that was
				// created before the failure.
				for (int i = 0; i < selectedList.size(); i++)
				{
					// Deletion is keyed on muc.getRoom() and each selected friend id.
					P_UID.DeletParti(muc.getRoom(), selectedList.get(i).getFriend_id());
				}
				Utils.showToast(ContactDialogActivity.this, "The group can not be created right now. Please try again.");
				return null;

			}

		}
		else
		{
			// With no live connection only a toast and a log entry follow: no rows are written and
			// the activity stays open.
			Utils.showToast(ContactDialogActivity.this, "Temporary connection is lost, Please restart app.");
			app.qualaro.chat.Utils.Log.print(TAG, "Connection null in MultiUserChat");
		}
		return muc;
	}

	/**
	 * Shows the cached original-size image for num, or the placeholder, at once, then refreshes it
	 * in the background. A HEAD request checks the URL: a 404 sets the placeholder again, and any
	 * other status downloads, decodes and stores the image, then signals thhandler to redraw from
	 * the stored file.
	 */
	private void downloadParticipentImage(final String num, final ImageView P_image)
	{

		String url;

		url = Const.GroupImage_URL + num + "_original" + Const.ImageExtension;

		app.qualaro.chat.Utils.Log.print(TAG, "D_Profileimage --url--" + url);

		// FilenameUtils.getName keeps the text after the last separator, so the cached file is
		// named after the URL's last segment.
		final String Image_Name = FilenameUtils.getName(url);

		app.qualaro.chat.Utils.Log.print(TAG, "--Image_Name-" + Image_Name);

		try
		{
			Storage.verifyAppImages();
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}

		String filePath = Const.DIR_APP_IMAGES + "/" + Image_Name;

		File file = new File(filePath);
		if (file.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			P_image.setImageBitmap(bitmap);

		}
		else
		{
			P_image.setImageResource(R.drawable.profile_pic);
		}

		// Network work runs on a plain thread; view changes go back to the UI thread through
		// runOnUiThread or the handler.
		new Thread()
		{
			public void run()
			{
				final HttpClient client = new DefaultHttpClient();
				HttpHead headMethod = new HttpHead(url);
				try
				{
					HttpResponse response;
					response = client.execute(headMethod);
					if (response.getStatusLine().getStatusCode() == 404)
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								P_image.setImageResource(R.drawable.profile_pic);
							}
						});
					}
					else
					{

						URL myurl = new URL(url);
						URLConnection ucon;

						ucon = myurl.openConnection();

						InputStream in = ucon.getInputStream();

						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();

						// The handler reads the stored file back from DIR_APP_IMAGES instead of
						// using this bitmap directly.
						Utils.storeImage(bitmap, Image_Name);

						/* Sending a message to the handler */
						thhandler.sendEmptyMessage(0);
					}
				}
				catch (ClientProtocolException e)
				{
					// Protocol and I/O failures are reported as non-fatal and leave whichever
					// image was set first.
					myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
							e.printStackTrace();
					app.qualaro.chat.Utils.Log.error("image check ", "error 1" + e.toString());
				}
				catch (IOException e)
				{
					myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
							e.printStackTrace();
					app.qualaro.chat.Utils.Log.error("image check ", "error 2" + e.toString());
				}

			}
		}.start();

		/* handler has responded the request of the image downloading thread */

		thhandler = new Handler()

		{
			// A Handler built with no Looper binds to the thread that runs this method, so a call
			// from the UI thread redraws there; each call replaces the thhandler field.
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				/*
				 * Getting the UI of the Activity from the Main Thread, so that
				 * to show the loaded image.
				 */

				try
				{
					Storage.verifyAppImages();
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}

				try
				{

					// Rebuilds the path from num instead of reusing Image_Name; a missing or
					// undecodable file gives a null bitmap and so the placeholder.
					String filePath = Const.DIR_APP_IMAGES + "/" + num + "_original" + Const.ImageExtension;
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);

					if (bitmap != null)
					{
						P_image.setImageBitmap(bitmap);
					}
					else
					{

						P_image.setImageResource(R.drawable.profile_pic);
					}
				}
				catch (Exception e)
				{
					myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
					P_image.setImageResource(R.drawable.profile_pic);
				}

			}
		};
	}

	/**
	 * Background task that creates a persistent room: the room is addressed as groupId plus "@",
	 * joined with the connection's user as nickname, and described by the roster group's name. An
	 * XMPPException is printed and the task yields null; onPostExecute adds nothing beyond the
	 * base call.
	 */
	public class createMucRoom extends AsyncTask<Void, Void, MultiUserChat>
	{

		private XMPPConnection conn;

		private RosterGroup group;

		private String groupId;

		private String groupName;

		public createMucRoom(XMPPConnection conn, RosterGroup group, String groupId, String groupName)
		{
			this.group = group;
			this.conn = conn;
			this.groupId = groupId;
			this.groupName = groupName;
		}

		@Override
		protected MultiUserChat doInBackground(Void... arg0)
		{
			// The room description comes from the roster group's name, not from the groupName
			// passed to the constructor.
			String groupTag = group.getName();
			MultiUserChat chat = null;
			try
			{
				chat = createGroupChat(conn, groupId, groupTag, conn.getUser());
			}
			catch (XMPPException e)
			{
				e.printStackTrace();
			}

			return chat;
		}

		@Override
		protected void onPostExecute(MultiUserChat muc)
		{
			super.onPostExecute(muc);
			
		}

		/**
		 * Follows the same configuration steps as createRoom: create, default answers for
		 * non-hidden fields, then owners, persistence and description. Any XMPPException is passed
		 * to the caller.
		 */
		private MultiUserChat createGroupChat(XMPPConnection conn, String groupId, String groupName, String nickname) 
				throws XMPPException
		{
			MultiUserChat muc = new MultiUserChat(conn, groupId + "@");
			muc.create(nickname);
			Form form = muc.getConfigurationForm();

			Form submitForm = form.createAnswerForm();
			for (Iterator<FormField> fields = form.getFields(); fields.hasNext();)
			{
				FormField field = fields.next();
				if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null)
				{
					submitForm.setDefaultAnswer(field.getVariable());
				}
			}

			List<String> owners = new ArrayList<String>();
			owners.add("");
			submitForm.setAnswer("muc#roomconfig_roomowners", owners);
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			submitForm.setAnswer("muc#roomconfig_roomdesc", groupName);
			muc.sendConfigurationForm(submitForm);

			return muc;
		}
	}
}
