/*
 * Lists the user's stored friends, narrows them with a search box, and adds a tapped friend to the
 * multi-user chat room named by the "group_id" intent extra. onCreate loads the friends into
 * frnd_list and hands that same list object to ListViewAdapter, whose filter() rewrites it in
 * place, so a position in onItemClick points at the row the user sees. A tap checks the local
 * participants table and then uses the live XMPP connection to invite the friend, grant membership
 * and voice, and record the participant locally. It also registers a listener that keeps the table
 * in step with later joins, leaves and kicks, and returns the friend id to the caller.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.UID.ParticipantsUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;
import app.qualaro.chat.interfaceListner.MucMovements;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class AddPartiFrndListFrg extends SherlockActivity implements AdapterView.OnItemClickListener{

	SherlockFragment fr;

	MucMovements mucMov;
	int mSlop;
	TextView txtnofriends;
	/**
	 * Mobile number from preferences with Const.Extension appended; set once in onCreate.
	 */
	String MyId;
	/**
	 * Bare mobile number with no extension; joined() compares it with room nicknames so the user's
	 * own arrival is not stored as a participant.
	 */
	String USERNAME = null;
	ParticipantsUID P_UID = null;
	Tracker myTracker;
	
	/**
	 * Replaced in onCreate by the stored friends and then shared with the adapter; filter() clears
	 * and refills this same object, so it holds the rows currently shown.
	 */
	ArrayList<FriendBean> frnd_list = new ArrayList<FriendBean>();
 
	ListViewAdapter adapter;
	
	ListView mUserList;
	FriendUID F_UID;
	 
	 LinearLayout llFriendYes;
	  RelativeLayout rrFriendNo;
	 
    String TAG = "FrndListFrg";
    GroupUID G_UID;
    
    int windowhieght;
    int windowwidth;
    int IMAGE_MAX_SIZE  ;


	boolean isReg_Receiver = false;
	ArrayList<String> G_list;
	
 
	Timer timer;
	/**
	 * Room address from the "group_id" extra; it names the MultiUserChat and is the group key in
	 * the participants table.
	 */
	String groupid;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Log.print("Friend ", "onCreateOptionsMenu");
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.addprti_menu_layout, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

	 	if (null != searchView) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);
			searchView.setQueryHint(Html.fromHtml("<font color = #04B404></font>"));
		}

	 	// Typing and submitting both run the same filter, so the list narrows on every keystroke;
	 	// the null check skips filtering until onCreate has built the adapter.
	 	SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				if (null != adapter) {
					adapter.filter(newText);
				}

				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				if (null != adapter) {
					adapter.filter(query);
				}

				return true;
			}
		};

		
		searchView.setOnQueryTextListener(queryTextListener);
		return true;
	}
	
	@Override   
    public boolean onOptionsItemSelected(MenuItem item) {   
        switch (item.getItemId()) {   
          
        // Finishing without setResult leaves the caller with RESULT_CANCELED, so nothing is added.
        case android.R.id.home:   
        	finish();   
            break; 
        // Consumed with no action, so the framework does not pass this item on.
        case R.id.friend_popup_menu:   
        	break; 
        default:   
            // Returning false lets other handlers process items this screen does not handle.
            return false;   
        }   
        return true;   
    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(AddPartiFrndListFrg.this);
	    googleAnalytics.newTracker("UA-00000000-0");
		MyApplication application = (MyApplication)getApplication();
		myTracker     = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
		myTracker.setScreenName("Add New Member In Group");

		myTracker.send(new HitBuilders.AppViewBuilder().build());
		
		// Converts 30dp to pixels for the current screen density; at density 2.0 this gives 60.
		mSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
		windowwidth  = getWindowManager().getDefaultDisplay().getWidth();
		windowhieght  = getWindowManager().getDefaultDisplay().getHeight();

		// Same conversion for 5dp; at density 2.0 this gives 10 pixels.
		IMAGE_MAX_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());

		Log.print("Friend ", "onCreate");
		setContentView(R.layout.partilayout);
		
		txtnofriends = (TextView) findViewById(R.id.txtnofriends);
		
		llFriendYes = (LinearLayout) findViewById(R.id.friend_ll);
		rrFriendNo = (RelativeLayout) findViewById(R.id.friend_ll_no);

		// The screen starts with the friend list shown and the no-friends panel hidden.
		llFriendYes.setVisibility(View.VISIBLE);
		rrFriendNo.setVisibility(View.GONE);
 	
  
 		MyId =  Pref.getValue(AddPartiFrndListFrg.this, "mobno", "")+Const.Extension;
		P_UID = new ParticipantsUID(AddPartiFrndListFrg.this);
		
		USERNAME = Pref.getValue(AddPartiFrndListFrg.this, "mobno", "");

        G_UID=new GroupUID(AddPartiFrndListFrg.this);
         F_UID=new FriendUID(AddPartiFrndListFrg.this);
        mucMov=new MucMovements(AddPartiFrndListFrg.this);

         // Must run before the adapter is built, because the adapter copies this list into its own
         // full list in its constructor.
         frnd_list= F_UID.getAllFriend();
        Log.print(TAG, "length--"+frnd_list.size());
         
        // getStringExtra returns null when the caller did not supply "group_id".
        groupid=getIntent().getStringExtra("group_id");
		mUserList=(ListView)findViewById(R.id.listView1);
		
		FontHelper.applyFont(AddPartiFrndListFrg.this, findViewById(R.id.rel_chatheader1),"ARIALBD_0.TTF");
		 
		mUserList.setOnItemClickListener(AddPartiFrndListFrg.this);
		
		// The adapter receives frnd_list itself rather than a copy, which is what keeps click
		// positions aligned with the filtered rows.
		adapter = new ListViewAdapter(AddPartiFrndListFrg.this, frnd_list);
		mUserList.setAdapter(adapter);
		
 
		 G_list=G_UID.getAllGroup();
 
		getSupportActionBar().setTitle("Qualaro");
		getSupportActionBar().setSubtitle(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
		
		Resources res = getResources();
		// getIdentifier returns 0 when the platform has no "action_bar_title" id; the title view
		// then comes from the Sherlock layout instead.
		int title = res.getSystem().getIdentifier("action_bar_title", "id", "android");
		if(title == 0){    //for actionbar sherlock
		    title = R.id.abs__action_bar_title;
		}
		final TextView abTitle  = (TextView) findViewById(title);

		
		abTitle.setTextColor(getResources().getColor(R.color.white_color));
		abTitle.setBackgroundDrawable(null);
		// Returning false leaves every touch to the title's default handling.
		abTitle.setOnTouchListener(new View.OnTouchListener() {

	        public boolean onTouch(View v, MotionEvent event) {
	            return false;
	        }
		});
		Typeface font = Typeface.createFromAsset(getAssets(),"AVENIRLTSTD-BOOK_0.OTF");
		abTitle.setTypeface(font);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790")));
	
		txtnofriends.setTypeface(font);
	
	}

 
	 
	

	/**
	 * Shows friends with name highlighting. allFriends is the full unfiltered copy;
	 * friendList is the shared visible list that filter() rewrites.
	 */
	public class ListViewAdapter extends BaseAdapter {

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder{
			CircularImageView imgUserImage;
			ImageView imgUserOnline;
			ImageView imgUser_offline;
			TextView txtUserName;
			TextView txtUserStatus;
			TextView txt_time;
			TextView txt_unread;
			TextView txt_language;
			ImageView Image_arrow;

		}
		Context mContext;
		LayoutInflater inflater;
		/**
		 * The same object as the activity's frnd_list; filter() empties and refills it, and
		 * getCount and getItem read it.
		 */
		private List<FriendBean> friendList = null;
		Bitmap bmp;
		/**
		 * Full list copied once in the constructor; every filter() rebuilds friendList from it.
		 */
		private ArrayList<FriendBean> allFriends;
		/**
		 * Lowercased current query used for highlighting; empty until filter() first runs.
		 */
		String prefixString ="";
		CircularImageView round;
		ConversationUID C_UID;
		ImageLoaderOriginal imageLoader;

		XMPPConnection	connection  ;
		public ListViewAdapter(Context context, List<FriendBean> friendList) {
			mContext = context;
			this.friendList = friendList;
			
			inflater = LayoutInflater.from(mContext);
			allFriends = new ArrayList<FriendBean>();
			allFriends.addAll(friendList);
			round = new CircularImageView(mContext);
			C_UID= new ConversationUID(mContext);
			imageLoader =new ImageLoaderOriginal(mContext);
			connection  = XMPPLogic.getInstance().getConnection();

		}

		public int getCount() {
			return friendList.size();
		}

		 
		public FriendBean getItem(int position) {
			return friendList.get(position);
		}

		 
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A new row is inflated only when no recycled view is passed in; either way each field is
		 * reset below, so no state leaks from the row's earlier friend.
		 */
		@SuppressLint("DefaultLocale")
		@Override
		public View getView(final int position, View view, ViewGroup parent) 
		{
			final ViewHolder holder;
			if (null == view) {
				
				  LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			      view = vi.inflate(R.layout.open_chat_row, null);
			      
				holder = new ViewHolder();
				
				holder.imgUserImage = (CircularImageView) view.findViewById(R.id.imageView1); 
				holder.imgUserOnline = (ImageView) view.findViewById(R.id.image_online);
				holder.Image_arrow = (ImageView) view.findViewById(R.id. Image_arrow);
				holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
				holder.txtUserName = (TextView) view.findViewById(R.id.txtusername);
				holder.txtUserStatus = (TextView) view.findViewById(R.id.txtuserstatus);
				holder.txt_unread = (TextView) view.findViewById(R.id.txt_unread);
				holder.txt_language = (TextView) view.findViewById(R.id.txt_language);

				// The font is loaded once per inflated row, not on every bind.
				Typeface font = Typeface.createFromAsset(getAssets(),"AVENIRLTSTD-BOOK_0.OTF");

				holder.txt_time.setTypeface(font); 
				holder.txtUserName.setTypeface(font);
				holder.txtUserStatus.setTypeface(font);
				
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();

			}
		  
			FriendBean friend = friendList.get(position);
			// Recycled rows may have been shown by other code paths, so these indicators are
			// hidden on every bind.
			holder.imgUserOnline.setVisibility( View.GONE);
		  	holder.Image_arrow.setVisibility(View.GONE);
			holder.txt_unread.setVisibility(View.GONE);
			holder.txt_language.setVisibility(View.GONE);
			holder.txt_time.setVisibility(View.GONE);
			
			// The plain name is replaced further down by the highlighted HTML version.
			holder.txtUserName.setText(friend.getFriend_Name());
             
			try{
				
				// The image name is the part of the friend id before '@'; for "12345@host" the URL
				// is Const.GroupImage_URL + "12345" + Const.ImageExtension. Any exception is only
				// printed, so the row still shows its name.
				String[] jidParts = friend.getFriend_id().split("@");
		        String url = Const.GroupImage_URL + jidParts[0]+Const.ImageExtension;
		         Log.print("downlaod Url ", url+"");
		         holder.txtUserStatus.setVisibility(View.GONE);
		         imageLoader.DisplayImage(url, holder.imgUserImage, "friend");
			}
			catch(Exception e){
			e.printStackTrace();
			}

			String name = friendList.get(position).getFriend_Name();
			 
			// The name is split on single spaces, and each word is tested on its own against the
			// query.
			String[] words = name.split(" ");
			String highlightedName ="";

			// highlight the part of each word that matches the search prefix
			for (int i = 0; i < words.length; i++) {
				String word = words[i];
			 
				String rep = word;
				if(word.toLowerCase().startsWith(
						prefixString.toLowerCase())){
					// startsWith guarantees the word is at least as long as the prefix, so the min
					// always yields the prefix length. For query "an" and word "Anna", "An" is
					// wrapped in bold blue and "na" follows. With an empty query every word
					// matches and gets an empty bold tag, which renders as plain text.
					String upToNCharacters = word.substring(0, Math
							.min(word.length(), prefixString.length()));			 

					rep = "<b><font color=#0096fd>" + upToNCharacters + "</font></b>"
							+ word.substring(prefixString.length());
				}
				
				highlightedName = highlightedName+rep+" ";
				 
		 	}
			// Removes the trailing space the loop adds after the last word.
			highlightedName = highlightedName.trim();
			holder.txtUserName.setText(Html.fromHtml(highlightedName));

			holder.txtUserStatus.setVisibility(View.GONE);
			
			holder.imgUserOnline.setVisibility(View.GONE);
 
			return view;
		}

		
		/**
		 * Matches the lowercased query anywhere in the name, while getView bolds only the starts
		 * of words. For example, "ea" keeps "Anna Dean" but bolds nothing. An empty query restores
		 * every friend from allFriends.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			prefixString =charText;
			friendList.clear();
			if (charText.length() == 0) {
				friendList.addAll(allFriends);
			} else {
				for (FriendBean friend : allFriends) {
					if (friend.getFriend_Name().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						
						friendList.add(friend);
						
					}
				}
			}
			// Redraws the list from the rebuilt shared list, with the new prefixString for
			// highlighting.
			notifyDataSetChanged();
		}

		/**
		 * Maps presence to a number: do-not-disturb gives 3, away or extended away gives 2, and
		 * otherwise 1 if isOnline is true, else 0. The mode is checked first, so (dnd, true) gives
		 * 3 and (available, false) gives 0.
		 */
		public int retrieveState_mode(Presence.Mode userMode, boolean isOnline) 
		{
			int userState;
			if (userMode == Presence.Mode.dnd) {
				userState = 3;
				Log.print(TAG, "Presence--dnd" );
			} else if ((userMode == Presence.Mode.away) || (userMode == Presence.Mode.xa)) {
				userState = 2;
				Log.print(TAG, "Presence--away" );
			}
			else if (isOnline == true) {
				userState = 1;	
				
				Log.print(TAG, "Presence--isOnline" );
			} 
			else {
				userState = 0;
				Log.print(TAG, "Presence--offline" );
			}
			return userState;
		}

		
	}
 

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3)
	{
		// frnd_list is the list filter() rewrites, so this position picks the tapped friend even
		// while a search is active.
		String name  = frnd_list.get(position).getFriend_Name();
		
		Log.print("****Click item name******", "--" + name +" , "+ frnd_list.get(position).getFriend_Number());
		final String id = frnd_list.get(position).getFriend_id();

				// Proceeds only when the local table has no row for this friend in this group;
				// otherwise the user gets a toast and nothing is sent.
				if(P_UID.isContactExist(id, groupid) == false){
					try{
  
		  				XMPPConnection connection = XMPPLogic.getInstance().getConnection();
		  				// Without a live connection the tap is only logged; the screen stays open
		  				// and nothing is stored.
		  				if(connection !=null && connection.isConnected()){
		  					
		  					
			 			final MultiUserChat	muc = new MultiUserChat(connection, groupid);
							


			 			// Invite, membership and voice are applied in order. Any other exception skips
			 			// the local insert and the result, and is reported as a non-fatal
			 			// analytics exception.
			 			muc.invite(id, "Meet me in this in room");
			 			muc.grantMembership(id);
							
			 			// no[0] is the friend's nickname in the room, the id text before '@'.
			 			String no[] = id.split("@");
			 			// Voice is granted by nickname, which is the part of the id before '@'. An
			 			// invitee who has not joined yet has no role to change, and the add goes on.
			 			try {
			 				muc.grantVoice(no[0]);
			 			} catch (XMPPException e) {
			 				Log.print(TAG, "no voice yet for " + no[0]);
			 			}
			 			
	 					Log.print(TAG+" ", "id  "+id);
	 					Log.print(TAG+" ", "full id  "+no[0]);
						// The local row is written only after invite and grantMembership have
						// returned without throwing; the status is the fixed text "My status".
						ParticipantsBean p_bean = new ParticipantsBean();
						p_bean.setGroup_id(groupid);
						p_bean.setIs_active("active");
						p_bean.setP_id(id);
						p_bean.setP_name(name);
						p_bean.setP_status("My status");
						new ParticipantsUID(AddPartiFrndListFrg.this).insert(p_bean);

						// This listener only logs role and affiliation changes; it acts only on
						// joined, left and kicked, which update the participants table.
						muc.addParticipantStatusListener(new DefaultParticipantStatusListener() {

		      				@Override
		      				public void voiceRevoked(String arg0) {
		      					Log.print(TAG+" addParti", "voiceRevoked  "+arg0);
		      				}
		      				
		      				@Override
		      				public void voiceGranted(String arg0) {
		      					Log.print(TAG+" addParti", "voiceGranted  "+arg0);
		      				}
		      				
		      				@Override
		      				public void ownershipRevoked(String arg0) {
		      					Log.print(TAG+" addParti", "ownershipRevoked  "+arg0);
		      				}
		      				
		      				@Override
		      				public void ownershipGranted(String arg0) {
		      					Log.print(TAG+" addParti", "ownershipGranted  "+arg0);
		      				}
		      				
		      				@Override
		      				public void nicknameChanged(String arg0, String arg1) {
		      					Log.print(TAG+" addParti", "nicknameChanged 1  ["+arg0+" ] [ "+arg1+"] ");
		      				}
		      				
		      				@Override
		      				public void moderatorRevoked(String arg0) {
		      					Log.print(TAG+" addParti", "moderatorRevoked   ["+arg0+" ]");
		      				}
		      				
		      				@Override
		      				public void moderatorGranted(String arg0) {
		      					Log.print(TAG+" addParti", "moderatorGranted   ["+arg0+" ]");
		      				}
		      				
		      				@Override
		      				public void membershipRevoked(String arg0) {
		      					Log.print(TAG+" addParti", "membershipRevoked   ["+arg0+" ]");
		      				}
		      				
		      				@Override
		      				public void membershipGranted(String arg0) {
		      					Log.print(TAG+" addParti", "membershipGranted   ["+arg0+" ]");
		      				}
		      				
		      				@Override
		      				public void left(String participant) {
		      					Log.print(TAG+" addParti", "left   ["+participant+" ]");
		  						Left_and_KickParti(participant);
		  			  
		      				}
		      				
		      				@Override
		      				public void kicked(String participant, String arg1, String arg2) {
		      					Log.print(TAG+" addParti", "kicked 1  ["+participant+" ] [ "+arg1+"] [ "+arg2+"]");
		      				 	Left_and_KickParti(participant);
		  						
		  				      }

		      				
		      				@Override
		      				public void joined(String id) {
		      					Log.print(TAG+" addParti", "joined   ["+id+" ]");
		      					
		      					// Participant strings have the form "room/nickname"; for
		      					// "room@muc/12345", [0] is "room@muc" and [1] is "12345". The
		      					// participant id is then "12345" + Const.Extension.
		      					String[] GroupDetails = id.split("/");
		      					 
		      					Log.print(TAG+"", "1 "+GroupDetails[1]+Const.Extension);
		      					Log.print(TAG+"", "0 "+GroupDetails[0]);

		      					// Skips anyone already recorded for this room, so repeated join
		      					// events do not insert duplicate rows.
		      					if(P_UID.isContactExist(GroupDetails[1]+Const.Extension, GroupDetails[0]) == false)
		      			    	{
		      						Log.print(TAG+"", "we are in false");
		      				      // The user's own nickname equals USERNAME, so the user's own
		      				      // join is never stored.
		      				      if(!GroupDetails[1].equalsIgnoreCase(USERNAME))
		      					  {

		      					   // The stored friend name is used when the joiner is a known
		      					   // friend; otherwise the nickname is stored as the name.
		      					   FriendBean F_bean= F_UID.getRecords(GroupDetails[1]+Const.Extension);
		      						
		      				   		ParticipantsBean P_Bean = new ParticipantsBean();
		        	 	  	    	P_Bean.setGroup_id(GroupDetails[0]);
		  				    		P_Bean.setP_id(GroupDetails[1]+Const.Extension);
		   				    		P_Bean.setP_status("My status");
		   				    		if(F_bean !=null){
			       				 	 P_Bean.setP_name(F_bean.getFriend_Name());
		   				    			
		   				    		}
		   				    		else{
			       				 	 P_Bean.setP_name(GroupDetails[1]);

		    				    		}
			       				    P_Bean.setIs_active("active");  
									P_UID.insert(P_Bean);
		      					  }
		      			    	}
		      			      
		      					
		      				}
		      				
		      				@Override
		      				public void banned(String arg0, String arg1, String arg2) {
		      					Log.print(TAG+" addParti", "banned   ["+arg0+" ] [ "+arg1+"] [ "+arg2+"]");
		      				}
		      				@Override
		      				public void adminRevoked(String arg0) {
		      					Log.print(TAG+" addParti", "adminRevoked   ["+arg0+" ]");
		      				}
		      				@Override
		      				public void adminGranted(String arg0){
		      					Log.print(TAG+" addParti", "adminGranted   ["+arg0+" ]");
		      				}
		      				 // Deletes the row keyed by room and nickname + Const.Extension, the
		      				 // same id form that joined() inserts.
		      				 protected void Left_and_KickParti(String participant) {
		      					 String[] group_id_parti = participant.split("/");
		      					 P_UID.DeletParti(group_id_parti[0],group_id_parti[1]+Const.Extension);
		      					 
		      					 
		      				 }
		      				
		      			});
						
						
		  				// Returns the added friend's id under "id" with RESULT_OK and closes the
		  				// screen, so each visit adds at most one friend.
		  				Intent intent = new Intent();
		  				intent.putExtra("id", id);
		  				setResult(RESULT_OK,intent);
		  				finish();
		  			}
		  			else
		  			{
		  				Log.print(TAG+"", "no xmpp connection");	
		  			}

		  		}
		  		catch(Exception e){
		  			// The description is built from the current thread name and the exception; the
		  			// screen stays open, so the user can tap again.
		  			myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(
		                    Thread.currentThread().getName(),e)).setFatal(false).build());
		  			e.printStackTrace();
		  		}
			}
			else{
				// Shown when the friend is already in the local participants table for this group.
				Utils.showToast(AddPartiFrndListFrg.this, name+" already exist in this group");
			}
	  
		
	}
	
}
