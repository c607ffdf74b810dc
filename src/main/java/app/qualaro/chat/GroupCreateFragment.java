/*
 * Runs the screen for creating a group chat: onCreateView builds a form where the user types a
 * group name and picks an icon, and the add-member action opens ContactDialogActivity with the
 * name, a freshly generated GUID and the chosen image path. Both that dialog and the image pickers
 * are started on the host activity, so their results arrive there; the public methods
 * addMemberList and updateImagepath are how results come back into this fragment. createRoom uses
 * the shared XMPP connection from XMPPLogic to create and configure a persistent room, invite each
 * entry of selectedList, save the room through F_UID and G_UID, and then switch to FrndListFrg.
 * F_UID and G_UID are assigned only in onCreateView, and selectedList is read without a null
 * check, so createRoom needs the view built and selectedList set first.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class GroupCreateFragment extends SherlockFragment {

	String TAG = "GroupCreateFragment";
	EditText edt_contact;
	public ListView lv_group;
	MyCustomAdapter dataAdapter;
	TextView txtAddMember;
	public String USERNAME;
	/**
	 * Used only by findMultiUser as the target of the kick and destroy calls.
	 */
	String number = "910000000000";
	ShowMyPopupMenu showMyPopupMenuListener;
	/**
	 * Static, so a single detector is shared by all instances; it is replaced each time
	 * onCreateView runs.
	 */
	static ConnectionDetector cd;
	public String profile_image;
	public ImageView img_group_profile;
	CircularImageView newGroupImageIcon;
	Tracker myTracker;
	FriendUID F_UID;
	GroupUID G_UID;
	ArrayList<FriendBean> selectedList;
	MultiUserChat muc = null;
	/**
	 * Stays empty until updateImagepath is called; its value at click time is what the contact
	 * dialog receives as "groupimage".
	 */
	String groupImagepath = "";
	CheckBox chk_add;
	final static Handler handler = new Handler();
	public final static int REQUEST_CODE_CROP_IMAGE = 3;
	private File mFileTemp;
	String uniqueID = "";
	/**
	 * Set to the hyphen-free form of uniqueID in onCreateView, so a new view gets a new GUID.
	 */
	String GUID= "";
	public final static int REQUEST_CODE_TAKE_PICTURE = 2;
	@Override
	public void onStart() {
		super.onStart();
		Log.print(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.print(TAG, "onStop");

	}

	/**
	 * calling in first time as fragment add on activity For reference which is
	 * passed in parameter in onAttach()
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		// The tracker kept is the application's APP_TRACKER, which replaces the one created just
		// before it.
		super.onAttach(activity);
		GoogleAnalytics mGaInstance = GoogleAnalytics
				.getInstance(getSherlockActivity());

		/* Initialize tracker. */
		myTracker = mGaInstance.newTracker("UA-00000000-0");
		// Get tracker.
		myTracker = ((MyApplication) getSherlockActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		try {
			// The host activity must implement ShowMyPopupMenu; the search menu item depends on
			// this listener.
			showMyPopupMenuListener = (ShowMyPopupMenu) activity;
		} catch (final ClassCastException e) {
			myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			// The failed cast is first reported to analytics as non-fatal and then rethrown with a
			// clearer message, so attaching to any other activity still fails.
			throw new ClassCastException(new StringBuilder(""
					+ activity.toString()).append(
					" must implemenet ShowMyPopupMenu.showMyPopupMenuListener")
					.toString());
		}
	}

	/** enables the options menu and sets up the action bar */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework would never invoke onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
		// Uses the platform action bar; any exception here, including a null bar on older devices,
		// is printed and ignored so creation continues.
		try {
			getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getActionBar().setDisplayShowCustomEnabled(false);
			getSherlockActivity().getActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}


	/** inflates the create group menu */
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		try {
			getSherlockActivity().getSupportMenuInflater().inflate(
					R.menu.create_group_menu_layout, menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/** here we prepare click of menu to proceed further */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		boolean isSelected = false;
		SherlockFragment frgment;
		// Each navigation case replaces the container and adds the step to the back stack, so
		// pressing back returns to this screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			isSelected = true;
			FriendUID F_UID = new FriendUID(getSherlockActivity());
			// Home goes to the friend list when any group or conversation is stored locally,
			// otherwise to the invite screen.
			if (F_UID.isGroupsExist() || F_UID.isConversationExist()) {
				frgment = new FrndListFrg();
			}else{
				frgment = new InviteFriendFragment();
			}
			FragmentTransaction ft = getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, frgment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.group_chat_popup_menu:
			isSelected = true;
			frgment = new InviteFriendFragment();
			FragmentTransaction ftr = getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ftr.replace(R.id.container, frgment);
			ftr.addToBackStack(null);
			ftr.commit();
			break;
	
		case R.id.search_popup_menu:
			isSelected = true;
			// Delegates to the host activity, passing "g" as the popup type.
			showMyPopupMenuListener.showMyPopupWindow("g");
			break;
			
		default:
			break;
		}
		// Only handled items return true, so any other item is left to the activity or other
		// fragments.
		return isSelected;
	};

	/**
	 * Implemented by the host activity to show its popup window.
	 */
	public interface ShowMyPopupMenu {
		public abstract void showMyPopupWindow(String type);
	}

	/**
	 * here we return the view in which our layout is rendered.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A screen view is sent every time the view is created, not once per fragment.
		myTracker.setScreenName("Create Group View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		View rootView = inflater.inflate(R.layout.group_create_layout,
				container, false);
		cd = new ConnectionDetector(getSherlockActivity());
		F_UID = new FriendUID(getSherlockActivity());
		G_UID = new GroupUID(getSherlockActivity());
		newGroupImageIcon=(CircularImageView) rootView.findViewById(R.id.img_group_profile);
		edt_contact = (EditText) rootView.findViewById(R.id.edt_group);
		txtAddMember = (TextView) rootView.findViewById(R.id.textView1);
		lv_group = (ListView) rootView.findViewById(R.id.list_group_friend);
		USERNAME = Pref.getValue(getSherlockActivity(), "mobno", "");

		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.rel_chatheader4),"AVENIRLTSTD-BOOK_0.OTF");
		profile_image = Pref.getValue(getSherlockActivity(), "profileimage",
				"");
		Log.print("PRofiel inmage firsttim", "" + profile_image);
		Typeface font = Typeface.createFromAsset(getSherlockActivity()
				.getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
		try {
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSherlockActivity().getSupportActionBar().setTitle("New Group");
			getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setSubtitle(null);
			// A result of 0 means the system has no such id, as on platforms where
			// ActionBarSherlock draws its own bar, so the title view from that library is used
			// instead.
			int titleId = getSherlockActivity().getResources().getSystem().getIdentifier("action_bar_title", "id", "android");
			if (titleId == 0) {
				titleId = R.id.abs__action_bar_title;
			}
			TextView abTitle = (TextView) getSherlockActivity()
					.findViewById(titleId);
			abTitle.setTextColor(getSherlockActivity().getResources().getColor(
					R.color.white_color));
			abTitle.setBackgroundDrawable(null);
			// Returning false consumes no touch events, so the title keeps its normal handling.
			abTitle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			abTitle.setTypeface(font);
			getSherlockActivity().getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#7A8790")));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		uniqueID = UUID.randomUUID().toString();
		// A random UUID has 36 characters including 4 hyphens, so GUID is 32 hex digits.
		GUID = uniqueID.replaceAll("-", "");
		android.util.Log.e(TAG," GUID  "+GUID);
		txtAddMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check counts characters: "abc" shows the toast, "abcd" opens the member
				// picker.
				if (edt_contact.getText().length() >= 4) {
					Intent intent = new Intent(getSherlockActivity(),
							ContactDialogActivity.class);
					intent.putExtra("groupname", ""
							+ edt_contact.getText().toString().toString());
					intent.putExtra("GUID", ""+ GUID);
					intent.putExtra("groupimage", ""+ groupImagepath);
					// Started on the activity with SELECT_MEMBER, so the result is delivered to
					// the activity's onActivityResult, not to this fragment.
					getSherlockActivity().startActivityForResult(intent, MainActivity.SELECT_MEMBER);
				} else {
					Utils.showToast(getSherlockActivity(),"Please enter minimum four character group name");

				}

			}
		});
	newGroupImageIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectNewGroupImage();
			}
		});

		return rootView;
	}

	/**
	 * Shows a three-button dialog: Cancel closes it, gallery picks from external images, and
	 * camera captures into a fixed file.
	 */
	public void selectNewGroupImage() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSherlockActivity());
		// set title
		alertDialogBuilder.setTitle("Group Icon");

		alertDialogBuilder
				.setIcon(R.drawable.ic_launcher)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
		        .setPositiveButton("From Gallery",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.print(TAG,"gallery called");
						Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The gallery result also goes to the activity, under GROUP_IMAGE_GALLERY.
						getSherlockActivity().startActivityForResult(intent, MainActivity.GROUP_IMAGE_GALLERY);

					}
				}).setNeutralButton("From Camera", new DialogInterface.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					public void onClick(DialogInterface dialog, int id) {
						Log.print(TAG,"camera called");
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							String fileName = "temp";
							// The file name is always "temp", so each capture overwrites the one
							// before.
							String filePath =  Const.DIR_APP_IMAGES+"/"+fileName+ Const.ImageExtension;
							File mFileTemp = new File(filePath);

							Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
							// Both paths are saved in preferences because the result handler
							// receives no File object and the activity may be recreated while the
							// camera is open.
							Pref.setValue(getSherlockActivity(),"croppath", "" + mFileTemp.getPath());
							Pref.setValue(getSherlockActivity(),"cropabsolutepath", "" + mFileTemp.getAbsolutePath());
							// EXTRA_OUTPUT asks the camera app to write the full-size image to
							// that URI.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
							intent.putExtra("return-data", true);
							getSherlockActivity().startActivityForResult(intent, MainActivity.GROUP_IMAGE_CAMERA);
						} catch (ActivityNotFoundException e) {
							myTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
							Log.error("Setting", "cannot take picture "+ e);
							}

					}
				});
		
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; a 2500-byte stream is written as 1024, 1024 and
	 * 452 bytes. Neither stream is closed here, so the caller still owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Acts on one room chosen by type: "kickParticipant" kicks, "destroy" destroys, and any other
	 * value leaves. It returns null when there is no live connection and an empty list otherwise.
	 */
	public List<String> findMultiUser(String roomName, String type) {
		XMPPConnection con = XMPPLogic.getInstance().getConnection();
		List<String> listUser = null;
		if (con != null && con.isConnected()) {
			// The room address is roomName@conference.<service name>, the same form createRoom
			// uses.
			MultiUserChat muc = new MultiUserChat(con, ""
					+ roomName + "@conference." + con.getServiceName());
			try {
				if (type.equalsIgnoreCase("kickParticipant")) {
					muc.kickParticipant(number, "bhag m ja");
				} else if (type.equalsIgnoreCase("destroy")) {
					muc.destroy("meri marzi tera kya jata h", number);
				} else {
					// Local records are deleted only in the branch where the user was not joined;
					// leaving a room already joined keeps them.
					if (muc.isJoined()) {
						muc.leave();
					} else {
						Log.print(TAG, "not join");
						// Joining first, with USERNAME as nickname, is done so that leave has a
						// session to end.
						muc.join(USERNAME, null);
						muc.leave();

						FriendUID friendUID = new FriendUID(getSherlockActivity());
						// Local rows are deleted by roomName@GroupExtension, a key different from
						// the conference address used for the room itself.
						friendUID.Delet(roomName + "@" + Const.GroupExtension);

						GroupUID g_UID=new GroupUID(getSherlockActivity());
						g_UID.Delet(roomName + "@" + Const.GroupExtension);
					}
				}

			} catch (XMPPException e) {
				myTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						new AnalyticsExceptionParser().getDescription(
								Thread.currentThread().getName(), e))
				.setFatal(false).build());
				e.printStackTrace();
			}

			listUser = new ArrayList<String>();
		} else {
			Log.print(TAG, "connection null in findMultiUser");
		}
		return listUser;
	}

	/**
	 * Returns the new room on success and null on an XMPP error; with no connection it returns the
	 * muc field unchanged, which is null unless an earlier call set it.
	 */
	public MultiUserChat createRoom(String user, String roomName,
			String password) {
		XMPPConnection con = XMPPLogic.getInstance().getConnection();

		if (con != null && con.isConnected()) {
			try {

				// All whitespace is removed for the room address only: "My Team" becomes
				// "MyTeam@conference.<service>", while "My Team" stays the display name and
				// nickname.
				String NewroomName = roomName.replaceAll("\\s+", "");
				Log.print("Rooma name ", " " + NewroomName);
				muc = new MultiUserChat(con, ""
						+ NewroomName + "@conference."
						+ con.getServiceName());
				// The display name is passed as the creator's nickname.
				muc.create(roomName);
				Form form = muc.getConfigurationForm();

				Form submitForm = form.createAnswerForm();
				// Every non-hidden field with a variable is first set to its server default, so
				// the answer form is complete before specific options are overridden.
				for (Iterator fields = form.getFields(); fields.hasNext();) {
					FormField field = (FormField) fields.next();
					if (!FormField.TYPE_HIDDEN.equals(field.getType())
							&& field.getVariable() != null) {
						submitForm.setDefaultAnswer(field.getVariable());
					}
				}
				List<String> owners = new ArrayList();
				// The owner is the current user's JID as reported by the connection.
				owners.add(con.getUser());
				submitForm.setAnswer("muc#roomconfig_roomname", roomName);
				submitForm.setAnswer("muc#roomconfig_roomowners", owners);
				// The room is set to persist after everyone leaves, to be open to non-members,
				// public, logged and open to invites by occupants.
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);
				submitForm.setAnswer("muc#roomconfig_membersonly", false);
				submitForm.setAnswer("muc#roomconfig_allowinvites", true);
				submitForm.setAnswer("muc#roomconfig_publicroom", true);
				submitForm.setAnswer("muc#roomconfig_enablelogging", true);
				submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
				submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
				submitForm.setAnswer("x-muc#roomconfig_registration", false);
				muc.sendConfigurationForm(submitForm);
				// The room is joined again with the display name as nickname.
				muc.join(roomName);

				// Each selected friend is invited by friend_id; an empty list sends no invites.
				for (int i = 0; i < selectedList.size(); i++) {
					muc.invite(selectedList.get(i).getFriend_id(),"Meet me in this in room");
					Log.print(TAG, "invite to " + selectedList.get(i).getFriend_id());
				}
				
				

				String time = Utils.getCurrentDateTime();
				FriendBean frBean = new FriendBean();
				frBean.setFriend_id(NewroomName + "@conference."+ con.getServiceName());
				frBean.setFriend_Name(roomName);// nick_name
				// Storing the room with number "group" lets it appear in the friend store
				// alongside contacts.
				frBean.setFriend_Number("group");
				frBean.setFriend_Status("unvailable");// present !availaible
				frBean.setTime_stemp(time);// Present Time
				frBean.setFriend_language("EN");
				F_UID.insert(frBean);
				
				GroupBean G_Bean = new GroupBean();
				// The group row uses the same conference address as the friend row.
				G_Bean.setGroup_id( NewroomName + "@conference."+ con.getServiceName());
				G_Bean.setGroup_Name(roomName);
				G_Bean.setIs_Active("active");
				G_UID.insert(G_Bean);						
				
				Utils.showToast(getSherlockActivity(),"Group added successfully");
				// After success the screen moves to the friend list, with this screen on the back
				// stack.
				FrndListFrg fr = new FrndListFrg();
				FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.container, fr);
				ft.addToBackStack(null);
				ft.commit();
			} catch (XMPPException e) {
				myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				e.printStackTrace();
				return null;
			}
		} else {
			Log.print(TAG, "Connection null in MultiUserChat");
		}
		return muc;
	}

	/**
	 * Only logs the rooms the current user has joined; any exception is reported and logged, not
	 * rethrown.
	 */
	public void getJoinedRooms() {
		XMPPConnection con = XMPPLogic.getInstance().getConnection();
		if (con != null && con.isConnected()) {
			try {
				Iterator iter = MultiUserChat.getJoinedRooms(con, con.getUser());
				while (iter.hasNext()) {
					String room = (String) iter.next();
					Log.print("test3 has joined Room ", "--" + room);

				}
			} catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				Log.error(TAG, e.toString());
			}

		} else {
			Log.print(TAG, "connection null in getJoinedRooms");
		}

	}

	public void addMemberList(ArrayList<FriendBean> friends) {

		// A new adapter is built on each call, so the list shows only the latest members passed
		// in.
		dataAdapter = new MyCustomAdapter(getSherlockActivity(),R.layout.groupcontact_item, friends);
		lv_group.setAdapter(dataAdapter);
	}
	public void updateImagepath(String picturePath)
	{
		groupImagepath=picturePath;
		// decodeFile returns null for an unreadable file, which clears the icon while
		// groupImagepath still keeps the path.
		Bitmap bitmap=BitmapFactory.decodeFile(groupImagepath);
		newGroupImageIcon.setImageBitmap(bitmap);
	}
	
	private class MyCustomAdapter extends ArrayAdapter<FriendBean> {

		/**
		 * Holds its own copy of the list, but the FriendBean objects are shared, so selection
		 * flags set here are seen by the caller's beans.
		 */
		private ArrayList<FriendBean> friendList = new ArrayList<FriendBean>();
		Context mContext;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<FriendBean> friendList) {
			super(context, textViewResourceId, friendList);
			this.friendList.addAll(friendList);
			this.mContext = context;
		}

		/**
		 * Caches row views so recycled rows skip repeated findViewById lookups.
		 */
		private class ViewHolder {
			TextView fname;
			CheckBox checkBox;
			ImageView imgUser;
			ImageButton imagebutton;
			RelativeLayout rel;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSherlockActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi
						.inflate(R.layout.groupcontact_item, null);

				holder = new ViewHolder();
				holder.fname = (TextView) convertView
						.findViewById(R.id.txt_fname);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				holder.imgUser = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.imagebutton = (ImageButton) convertView
						.findViewById(R.id.ImageButton1);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.d);
				convertView.setTag(holder);
				// Added once per inflated row; it reads the bean from the checkbox tag, which each
				// bind resets, so a recycled row updates the right friend.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						FriendBean tappedFriend = (FriendBean) cb.getTag();
						tappedFriend.setSelected(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FriendBean friend = friendList.get(position);
			// The row's image button is always hidden on this screen.
			holder.imagebutton.setVisibility(View.GONE);
			String name = friend.getFriend_Name();
			holder.fname.setText(name);
			// The check state is restored from the bean because a recycled view keeps the state of
			// its previous row.
			holder.checkBox.setChecked(friend.isSelected());
			holder.checkBox.setTag(friend);
			return convertView;
		}
	}
}
